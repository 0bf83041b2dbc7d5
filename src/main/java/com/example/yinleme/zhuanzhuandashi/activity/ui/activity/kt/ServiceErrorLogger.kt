/*
 * Error callback that ignores the throwable's details and shows a fixed toast.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.ToastUtil

object ServiceErrorLogger : (Throwable) -> Unit {
    override fun invoke(e: Throwable) {
        ToastUtil.show("服务异常!")
    }
}
