/*
 * Supplies a new default BaseSocketBean in place of any throwable, whatever its type.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

object ErrorToSocketBeanRetry : (Throwable) -> BaseSocketBean {
    override fun invoke(p1: Throwable) = BaseSocketBean()
}
