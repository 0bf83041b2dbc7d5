/*
 * Runnable that, when run, redraws all rows of the adapter the holder then contains.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class RefreshAdapterTaskB constructor(
    private val adapterRef : Ref.ObjectRef<ZhiLiangAdapter>
): Runnable{
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
