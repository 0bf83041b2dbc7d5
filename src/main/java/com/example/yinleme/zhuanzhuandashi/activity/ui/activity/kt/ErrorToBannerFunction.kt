/*
 * Error fallback that ignores the Throwable it is given and returns a new empty BannerBean in its
 * place, so a stream emits a value instead of an error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BannerBean
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

object ErrorToBannerFunction : (Throwable) -> BaseSocketBean {
    fun toBannerOnError(throwable: Throwable): BaseSocketBean {
        return BannerBean()
    }

    override fun invoke(throwable: Throwable): BaseSocketBean = toBannerOnError(throwable)
}
