/*
 * Accepts any BaseSocketBean and does nothing with it, reading none of its fields.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * 动作：Socket消息消费
 * 模式：lambda消费函数
 */
object SocketBeanConsumer : (BaseSocketBean) -> Unit {
    override fun invoke(bean: BaseSocketBean) {}
}
