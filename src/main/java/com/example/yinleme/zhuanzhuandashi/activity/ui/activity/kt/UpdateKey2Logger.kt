/*
 * Logs a fixed upRecord message on an update error; the Throwable itself is never logged.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import unnamed.LogUtils

/**
 * 更新 key2 的日志处理器
 */
object UpdateKey2Logger : (Throwable) -> Unit {
    override fun invoke(error: Throwable) {
        LogUtils.log("upRecord", "更新结果的key2：")
    }
}
