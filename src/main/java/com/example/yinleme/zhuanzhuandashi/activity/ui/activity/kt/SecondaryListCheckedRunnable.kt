package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

/**
 * Calls notifyDataSetChanged on BgColorAdapter when run later from a post.
 */
class SecondaryListCheckedRunnable(private val ref: Ref.ObjectRef<BgColorAdapter>) : Runnable {
    override fun run() {
        ref.element.notifyDataSetChanged()
    }
}
