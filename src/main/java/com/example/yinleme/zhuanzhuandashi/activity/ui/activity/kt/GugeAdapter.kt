/*
 * Binds a single-choice list of GuGeTypeBean rows, each a name and a radio button, for
 * PdfToWordActivity. Touching a button or tapping a row stores that row's code in
 * activity.dataVersion, marks only that row checked in the shared list, and refreshes the adapter.
 * While activity_pdftoword_secai_rv is computing layout, the refresh is posted through
 * CheckedPostRunnable or ClickPostRunnable instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class GugeAdapter(private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>, private val activity: PdfToWordActivity) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list.element) {
    override fun convert(helper: BaseViewHolder?, bean: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, bean?.name)
        val button = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        button?.isChecked = bean?.isCheck!!

        // Setting isChecked in code also fires this listener, so the isPressed test ignores
        // rebinds and acts only on a touch that turns the button on.
        button?.setOnCheckedChangeListener { _, isChecked ->
            if (button.isPressed && isChecked) {
                activity.dataVersion = bean?.code!!
                // Leaves exactly the bound row checked. Tapping the first of two rows
                // (layoutPosition 0) gives true, false.
                for ((i, it) in list.element.withIndex()) {
                    it.isCheck = helper != null && i == helper.layoutPosition
                }
                var ref = Ref.ObjectRef<GugeAdapter>()
                ref.element = this
                // Defer the refresh while the RecyclerView is computing its layout
                if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_secai_rv)?.isComputingLayout!!) {
                    // RecyclerView throws IllegalStateException if notified during layout, so the
                    // refresh runs on a later message loop turn.
                    activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_secai_rv)?.post(CheckedPostRunnable(ref))
                } else {
                    ref.element.notifyDataSetChanged()
                }
            }
        }

        helper?.itemView?.setOnClickListener {
            // A tap on the already selected row returns early, so there is no refresh and
            // dataVersion is not reassigned.
            if (bean!!.isCheck) return@setOnClickListener
            activity.dataVersion = bean.code!!
            for ((i, it) in list.element.withIndex()) {
                it.isCheck = helper != null && i == helper.layoutPosition
            }
            var ref = Ref.ObjectRef<GugeAdapter>()
            ref.element = this
            // Defer the refresh while the RecyclerView is computing its layout
            if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_secai_rv)?.isComputingLayout!!) {
                activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_secai_rv)?.post(ClickPostRunnable(ref))
            } else {
                ref.element.notifyDataSetChanged()
            }
        }

    }
}
