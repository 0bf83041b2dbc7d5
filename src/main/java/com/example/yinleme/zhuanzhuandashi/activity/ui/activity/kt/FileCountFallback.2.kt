package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

/**
 * Turns any request error into a default FileCountBean instead of passing the throwable on.
 */
object FileCountFallback : (Throwable) -> FileCountBean {
    override fun invoke(p1: Throwable): FileCountBean {
        return FileCountBean()
    }
}
