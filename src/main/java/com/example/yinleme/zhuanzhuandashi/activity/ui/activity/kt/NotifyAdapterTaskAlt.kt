/*
 * Runnable that calls notifyDataSetChanged on the referenced FormatAdapter when run.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class NotifyAdapterTaskAlt(private val ref: Ref.ObjectRef<FormatAdapter>) : Runnable {
  override fun run() {
    ref.element.notifyDataSetChanged()
  }
}
