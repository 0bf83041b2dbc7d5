/*
 * Replaces any throwable with a new default UpFilesOCRBean and discards the error details.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.UpFilesOCRBean

object ErrorToUpFilesOcrBean : (Throwable) -> UpFilesOCRBean {
    override fun invoke(p1: Throwable) = UpFilesOCRBean()
}
