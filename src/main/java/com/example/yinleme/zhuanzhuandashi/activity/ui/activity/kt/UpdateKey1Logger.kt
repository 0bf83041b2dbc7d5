/*
 * Logs a fixed message under tag upRecord when a record update returns; the returned
 * BaseSocketBean is not inspected.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import unnamed.LogUtils

/**
 * 更新 key1 的日志处理器
 */
object UpdateKey1Logger : (BaseSocketBean) -> Unit {
    override fun invoke(socketBean: BaseSocketBean) {
        LogUtils.log("upRecord", "更新结果的key1：")
    }
}
