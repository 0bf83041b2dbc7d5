/*
 * Maps any Throwable to a fresh MyBean, setting code 401 when the error text contains "401".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

private val UnauthorizedFallback: (Throwable) -> MyBean = { t ->
    val myBean = MyBean()
    if (t.toString().contains("401"))
        myBean.code = 401
    myBean
}
