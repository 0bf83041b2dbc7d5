/*
 * Calls notifyDataSetChanged on the adapter held in the ref, read only when the task runs.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * 用于处理列表刷新的内部静态任务类
 */
internal class AdapterRefreshTask(
    private val adapter: Ref.ObjectRef<PackageListSecondAdapter>
) : Runnable {
    override fun run() {
        adapter.element.notifyDataSetChanged()
    }
}
