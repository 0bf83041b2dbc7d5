/*
 * Runs later, from a post, to refresh a Cad2PdfSecaiAdapter after a row tap made during layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class Cad2PdfClickPostRunnable(val ref: Ref.ObjectRef<Cad2PdfSecaiAdapter>) : Runnable {
    override fun run() {
        ref.element.notifyDataSetChanged()
    }
}
