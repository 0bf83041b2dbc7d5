/*
 * Callback for a successful update that ignores the bean and writes a fixed log line.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean
import unnamed.LogUtils

object UpdateSuccessHandler : (BaseSocketBean)->Unit {
    override fun invoke(bean: BaseSocketBean) {
        LogUtils.log("更新成功!")
    }
}
