/*
 * Error callback that accepts any Throwable and does nothing with it.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object IgnoreErrorConsumer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) = Unit
}
