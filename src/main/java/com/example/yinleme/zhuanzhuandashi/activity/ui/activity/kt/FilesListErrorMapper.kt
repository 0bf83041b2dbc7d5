/*
 * Error fallback that discards the throwable and returns a newly constructed FilesListBean, so a
 * failure becomes a plain value.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FilesListBean

object FilesListErrorMapper : (Throwable) -> FilesListBean {
    override fun invoke(throwable: Throwable): FilesListBean {
        return mapError(throwable)
    }

    private fun mapError(throwable: Throwable): FilesListBean = FilesListBean()
}
