/*
 * Runnable that refreshes the FormatAdapter held in the reference.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class NotifyAdapterTask(private val ref: Ref.ObjectRef<FormatAdapter>) : Runnable {
  override fun run() {
    ref.element.notifyDataSetChanged();
  }
}
