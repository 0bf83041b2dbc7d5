/*
 * Error fallback that ignores the throwable and returns a newly constructed FileCountBean in place
 * of a result.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.example.yinleme.zhuanzhuandashi.bean.FileCountBean

object FileCountErrorMapper : (Throwable) -> FileCountBean {
    override fun invoke(throwable: Throwable): FileCountBean {
        return mapError(throwable)
    }

    private fun mapError(e: Throwable): FileCountBean = FileCountBean()
}
