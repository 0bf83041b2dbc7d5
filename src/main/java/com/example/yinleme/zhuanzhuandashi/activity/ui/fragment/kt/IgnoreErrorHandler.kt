/*
 * Accepts any Throwable and does nothing with it, so handled errors are dropped.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

private val IgnoreErrorHandler: (Throwable) -> Unit = { e ->
    // ignore Error
}
