/*
 * A callback that logs a fixed tag and message for every received BaseSocketBean and ignores the
 * bean's fields.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

import unnamed.LogUtils

object LogCreateRecord : (BaseSocketBean) -> Unit {
    override fun invoke(p1: BaseSocketBean) {
        LogUtils.log("createRecord1", "su")
    }
}
