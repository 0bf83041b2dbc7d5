package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Refreshes CadAdapter9 later and does nothing if ref.element is null.
 */
class CadNotifyAdapterRunnable(private val ref: Ref.ObjectRef<CadAdapter9?>) : Runnable {
    override fun run() {
        ref.element?.notifyDataSetChanged()
    }
}
