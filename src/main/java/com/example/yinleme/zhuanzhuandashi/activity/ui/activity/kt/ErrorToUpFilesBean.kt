/*
 * Replaces any throwable with a new default UpFilesBean, so a failure yields an empty result.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.UpFilesBean

object ErrorToUpFilesBean : (Throwable) -> UpFilesBean {
    override fun invoke(p1: Throwable) = UpFilesBean()
}
