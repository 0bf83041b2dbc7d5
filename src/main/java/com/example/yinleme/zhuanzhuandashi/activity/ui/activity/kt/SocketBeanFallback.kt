/*
 * Returns a new default BaseSocketBean for any Throwable, with no error details kept.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * 动作：Socket错误降级
 * 模式：lambda降级函数
 */
object SocketBeanFallback : (Throwable) -> BaseSocketBean {
    override fun invoke(throwable: Throwable) = BaseSocketBean()
}
