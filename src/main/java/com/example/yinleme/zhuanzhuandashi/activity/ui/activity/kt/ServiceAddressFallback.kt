/*
 * Turns any Throwable into a new default ServiceAddressBean, discarding the error itself.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

/**
 * 动作：ServiceAddress错误降级
 * 模式：lambda降级函数
 */
object ServiceAddressFallback : (Throwable) -> ServiceAddressBean {
    override fun invoke(throwable: Throwable) = ServiceAddressBean()
}
