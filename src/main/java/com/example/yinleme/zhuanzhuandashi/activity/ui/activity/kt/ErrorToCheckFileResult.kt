/*
 * Maps any throwable to a new, empty CheckFileResultBean, so an error yields a default result.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.CheckFileResultBean

object ErrorToCheckFileResult : (Throwable) -> CheckFileResultBean {
    override fun invoke(throwable: Throwable) = CheckFileResultBean()
}
