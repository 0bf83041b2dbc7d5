/*
 * Error callback that discards any throwable and has no side effects.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object IgnoreErrorHandler : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {}
}
