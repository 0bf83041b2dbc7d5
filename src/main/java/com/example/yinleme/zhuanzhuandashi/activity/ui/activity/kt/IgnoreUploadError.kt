/*
 * An error callback that receives any throwable and ignores it entirely.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object IgnoreUploadError : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {}
}
