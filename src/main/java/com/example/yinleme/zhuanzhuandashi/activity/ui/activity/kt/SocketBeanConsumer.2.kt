package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * BaseSocketBean消费者
 */
object SocketBeanConsumer : (BaseSocketBean) -> Unit {
    /**
     * Accepting a bean has no effect. The value is discarded.
     */
    override fun invoke(t: BaseSocketBean) {
        accept(t)
    }

    private fun accept(it: BaseSocketBean) {

    }
}
