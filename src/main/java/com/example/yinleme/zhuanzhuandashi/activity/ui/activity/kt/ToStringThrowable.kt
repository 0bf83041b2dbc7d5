/*
 * An error callback that only calls toString on the throwable and discards the result.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

object ToStringThrowable : (Throwable) -> Unit {
    override fun invoke(p1: Throwable) {
        p1.toString()
    }
}
