package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.ServiceAddressBean

/**
 * Any error yields a default ServiceAddressBean, and the throwable is dropped.
 */
object ServiceAddressFallback : (Throwable) -> ServiceAddressBean {
    override fun invoke(p1: Throwable): ServiceAddressBean {

        return ServiceAddressBean()
    }

}
