/*
 * Replaces any Throwable with a newly built BaseSocketBean, dropping the error so downstream code
 * gets a value.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * 错误到空 BaseSocketBean 的映射函数
 */
object ErrorToSocketBeanMapper : (Throwable) -> BaseSocketBean {
    override fun invoke(error: Throwable): BaseSocketBean = BaseSocketBean()
}
