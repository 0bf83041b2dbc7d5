package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * 忽略错误的处理器
 */
object IgnoreErrorHandler : (Throwable) -> Unit {
    /**
     * Every error is dropped without any log or report.
     */
    override fun invoke(it: Throwable) = Unit  // 空实现
}
