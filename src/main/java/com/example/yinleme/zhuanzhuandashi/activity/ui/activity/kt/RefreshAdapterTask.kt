/*
 * Runnable that redraws all rows of whichever adapter the holder contains when it runs.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class RefreshAdapterTask constructor(
    private val adapterRef : Ref.ObjectRef<ZhiLiangAdapter>
): Runnable{
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
