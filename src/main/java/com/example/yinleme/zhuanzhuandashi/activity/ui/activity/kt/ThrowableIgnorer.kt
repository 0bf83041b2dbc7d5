/*
 * A Throwable handler that accepts any error and does nothing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * 忽略异常的错误处理器
 */
object ThrowableIgnorer : ((Throwable) -> Unit) {
    override fun invoke(e: Throwable) {
        // do nothing
    }
}
