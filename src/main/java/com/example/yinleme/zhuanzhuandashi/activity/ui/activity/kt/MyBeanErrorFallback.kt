/*
 * Maps an error to a new MyBean. Any "401" substring in the error's toString, such as "HTTP 401",
 * sets code to 401.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

/**
 * 出错时返回默认对象，错误信息包含 401 时标记 code
 */
internal object MyBeanErrorFallback : Function1<Throwable, MyBean> {
    override fun invoke(throwable: Throwable): MyBean {
        val data = MyBean()
        if (throwable.toString().contains("401")) {
            data.code = 401
        }
        return data
    }
}
