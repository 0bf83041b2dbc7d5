/*
 * Value callback that takes any BaseSocketBean and drops it; invoke simply forwards to accept.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

object IgnoreSocketBeanConsumer : (BaseSocketBean) -> Unit {
    fun accept(bean: BaseSocketBean) = Unit

    override fun invoke(bean: BaseSocketBean) = accept(bean)
}
