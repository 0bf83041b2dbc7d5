package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Runs on a later main-loop pass, after layout has finished.
 */
internal class NotifyAdapterRunnable(private val adapterRef: Ref.ObjectRef<SelectDialogAdapter>) : Runnable {
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
