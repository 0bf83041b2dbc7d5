/*
 * Calls notifyDataSetChanged on whatever adapter the reference holds, so a caller can post a full
 * refresh for later.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import androidx.recyclerview.widget.RecyclerView

import kotlin.jvm.internal.Ref

class NotifyAdapterRunnable(private val ref: Ref.ObjectRef<out RecyclerView.Adapter<*>>) : Runnable {
    override fun run() {
        ref.element!!.notifyDataSetChanged()
    }
}
