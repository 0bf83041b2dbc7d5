package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * Failures end here with no log, retry or message.
 */
object ErrorIgnoringHandler : (Throwable) -> Unit {
    // Errors are deliberately ignored.
    override fun invoke(e: Throwable) {
    }
}
