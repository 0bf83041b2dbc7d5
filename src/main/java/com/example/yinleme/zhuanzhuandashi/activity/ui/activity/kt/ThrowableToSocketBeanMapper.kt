/*
 * Function object that maps any Throwable to a newly constructed BaseSocketBean; the throwable is
 * never read, so every call returns a default bean.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean

/**
 * Throwable转BaseSocketBean映射器
 */
object ThrowableToSocketBeanMapper : (Throwable) -> BaseSocketBean {
    override fun invoke(throwable: Throwable): BaseSocketBean {
        return toSocketBean(throwable)
    }

    private fun toSocketBean(throwable: Throwable): BaseSocketBean {
        return BaseSocketBean()
    }
}
