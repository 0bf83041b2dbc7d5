/*
 * Runs later, from a post, to refresh a GugeAdapter after a radio button change.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class CheckedPostRunnable(val ref: Ref.ObjectRef<GugeAdapter>) : Runnable {
    override fun run() {
        ref.element.notifyDataSetChanged()
    }
}
