/*
 * Maps any Throwable to a new PackageListBean and ignores the error, so callers receive a bean
 * instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean

internal object PackageListErrorFallback : Function1<Throwable, PackageListBean> {
    override fun invoke(throwable: Throwable): PackageListBean {
        // 错误时返回空对象作为默认兜底数据
        return PackageListBean()
    }
}
