/*
 * Turns any error from the code request into a new empty BaseSocketBean, so the stream emits a
 * value instead of failing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

internal object SendCodeErrorFallback : (Throwable) -> BaseSocketBean {
    override fun invoke(throwable: Throwable): BaseSocketBean {
        val emptyOrder = BaseSocketBean()
        return emptyOrder
    }
}
