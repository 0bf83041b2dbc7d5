/*
 * Builds a MyBean from a Throwable, setting code 401 only when the error's text contains "401".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.MyBean

/**
 * 动作：401错误降级
 * 模式：lambda降级函数提取错误码
 */
object UnauthorizedBeanFallback : (Throwable) -> MyBean {
    override fun invoke(throwable: Throwable): MyBean {
        val errorBean = MyBean()
        // Matches anywhere in toString, so "HTTP 401 Unauthorized" matches, as does any other text
        // with 401.
        if (throwable.toString().contains("401")) {
            errorBean.code = 401
        }
        return errorBean
    }
}
