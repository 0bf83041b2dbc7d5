/*
 * Runnable that calls notifyDataSetChanged on the adapter currently held in the shared reference.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import kotlin.jvm.internal.Ref

class SelectCadAdapter11RefreshA(
    private val adapterRef: Ref.ObjectRef<CadAdapter11>
) : Runnable {
    override fun run() {
        adapterRef.element!!.notifyDataSetChanged()
    }
}
