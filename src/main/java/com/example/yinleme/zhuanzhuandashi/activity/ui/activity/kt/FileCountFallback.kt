/*
 * Returns a new default FileCountBean for any Throwable, ignoring what failed.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

/**
 * 动作：文件计数错误降级
 * 模式：lambda降级函数
 */
object FileCountFallback : (Throwable) -> FileCountBean {
    override fun invoke(throwable: Throwable) = FileCountBean()
}
