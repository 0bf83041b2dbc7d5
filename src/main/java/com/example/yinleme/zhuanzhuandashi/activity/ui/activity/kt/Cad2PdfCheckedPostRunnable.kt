/*
 * Runs later, from a post, to refresh a Cad2PdfSecaiAdapter once the RecyclerView's layout pass
 * has finished.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class Cad2PdfCheckedPostRunnable(val ref: Ref.ObjectRef<Cad2PdfSecaiAdapter>): Runnable {
    override fun run() {
        ref.element.notifyDataSetChanged()
    }
}
