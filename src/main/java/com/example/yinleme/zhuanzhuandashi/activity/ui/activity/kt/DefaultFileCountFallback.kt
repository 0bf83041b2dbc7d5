/*
 * Maps any Throwable to a new, default FileCountBean and ignores the error itself.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

object DefaultFileCountFallback : (Throwable) -> FileCountBean {
    override fun invoke(p1: Throwable): FileCountBean {
        return FileCountBean()
    }

}
