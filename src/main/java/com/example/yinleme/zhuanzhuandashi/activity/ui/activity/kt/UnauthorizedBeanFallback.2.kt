package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

object UnauthorizedBeanFallback : (Throwable) -> MyBean {
    override fun invoke(p1: Throwable): MyBean {
        val myBean = MyBean()
        // Sets code 401 when the error text mentions 401, so callers can tell it from other
        // failures.
        if (p1.toString().contains("401")) {
            myBean.code = 401
        }
        return myBean
    }
}
