/*
 * Runnable that redraws the adapter currently stored in the shared reference when run.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class SelectCadAdapter11RefreshB(
    private val adapterRef: Ref.ObjectRef<CadAdapter11>
) : Runnable {
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
