package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Reads the adapter from the ref when run, so it refreshes whichever adapter the ref holds then.
 */
class RefreshAdapterTask(private val adapterRef: Ref.ObjectRef<PdfSelectAdapter>) : Runnable {
    override fun run() {
        adapterRef.element.notifyDataSetChanged()
    }
}
