/*
 * Maps any Throwable to a new default FileCountBean and ignores the error entirely.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

/**
 * 动作：文件计数默认降级
 * 模式：lambda默认降级函数
 */
object FileCountDefaultFallback : (Throwable) -> FileCountBean {
    override fun invoke(throwable: Throwable) = FileCountBean()
}
