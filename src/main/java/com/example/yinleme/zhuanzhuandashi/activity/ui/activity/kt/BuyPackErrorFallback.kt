/*
 * Maps any Throwable to a newly built BuyPackBean on every call and never reads the error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BuyPackBean

internal object BuyPackErrorFallback : Function1<Throwable, BuyPackBean> {
    override fun invoke(throwable: Throwable): BuyPackBean {
        // 返回空对象作为默认值
        return BuyPackBean()
    }
}
