/*
 * Maps any Throwable to a new default ServiceAddressBean, dropping the error so callers receive a
 * value.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

/**
 * 错误到空 ServiceAddressBean 的映射函数
 */
object ErrorToServiceAddressMapper : (Throwable) -> ServiceAddressBean {
    override fun invoke(error: Throwable): ServiceAddressBean = ServiceAddressBean()
}
