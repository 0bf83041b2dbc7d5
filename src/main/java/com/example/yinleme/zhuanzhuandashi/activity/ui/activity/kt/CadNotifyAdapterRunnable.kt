/*
 * Refreshes whichever CadSelectAdapter adapterRef holds when run, so a refresh can be posted for
 * later.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

internal class CadNotifyAdapterRunnable(private val adapterRef: Ref.ObjectRef<CadSelectAdapter>) :
    Runnable {
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
