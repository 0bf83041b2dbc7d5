package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Same deferred CadAdapter9 refresh, and a no-op when ref.element is null.
 */
class CadNotifyAdapterRunnableAlt(private val ref: Ref.ObjectRef<CadAdapter9?>) : Runnable {
    override fun run() {
        ref.element?.notifyDataSetChanged()
    }
}
