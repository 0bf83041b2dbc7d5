/*
 * Runs later, from a post, to refresh a GugeAdapter after a row tap.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class ClickPostRunnable(val ref: Ref.ObjectRef<GugeAdapter>) : Runnable
{
    override fun run() {
        ref.element.notifyDataSetChanged()
    }
}
