/*
 * Accepts any Throwable and does nothing, returning Unit.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

/**
 * 动作：错误忽略
 * 模式：lambda消费函数
 */
object ErrorIgnoringConsumer : (Throwable) -> Unit {
    override fun invoke(throwable: Throwable) {}
}
