/*
 * Turns a Throwable into a ReNewTimeBean, so a failed call still yields a bean.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.ReNewTimeBean

class ReNewTimeFallback : Function1<Throwable,ReNewTimeBean> {

    companion object{
        val instance  =ReNewTimeFallback()
    }


    override fun invoke(throwable: Throwable): ReNewTimeBean {
        val bean = ReNewTimeBean()
        // Only text containing "401" sets the code; otherwise the bean keeps its defaults.
        if (throwable.toString().contains("401")) {
            bean.code = 401
        }
        return bean
    }

}
