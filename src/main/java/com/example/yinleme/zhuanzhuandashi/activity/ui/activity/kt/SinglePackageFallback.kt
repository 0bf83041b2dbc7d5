/*
 * Maps any Throwable to a default SinglePackageBean, so callers get a bean instead of an error.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.SinglePackageBean

class SinglePackageFallback : Function1 <Throwable, SinglePackageBean>{

    companion object {
        val instance =SinglePackageFallback()
    }
     override fun invoke(throwable: Throwable): SinglePackageBean {
        // The throwable is ignored, and each call builds a new bean.
        return SinglePackageBean()
    }
}
