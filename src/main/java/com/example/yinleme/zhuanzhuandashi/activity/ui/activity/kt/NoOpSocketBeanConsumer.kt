/*
 * A callback that accepts a non-null BaseSocketBean and does nothing with it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

object NoOpSocketBeanConsumer : (BaseSocketBean) -> Unit {
    override fun invoke(p1: BaseSocketBean) {}
}
