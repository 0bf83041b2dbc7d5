/*
 * Function object that maps any Throwable to a newly constructed DownFileInForBean; the throwable
 * is never read, so every call returns a default bean.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.DownFileInForBean

/**
 * Throwable转DownFileInForBean映射器
 */
object ThrowableToDownFileBeanMapper : (Throwable) -> DownFileInForBean {
    override fun invoke(throwable: Throwable): DownFileInForBean {
        return toDownFileBean(throwable)
    }

    private fun toDownFileBean(throwable: Throwable): DownFileInForBean {
        return DownFileInForBean()
    }
}
