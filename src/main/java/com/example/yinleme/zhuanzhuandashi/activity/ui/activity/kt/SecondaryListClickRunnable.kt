package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Like SecondaryListCheckedRunnable: notifies BgColorAdapter when run later.
 */
class SecondaryListClickRunnable(private val ref: Ref.ObjectRef<BgColorAdapter>) : Runnable {
    override fun run() {
        ref.element.notifyDataSetChanged()
    }

}
