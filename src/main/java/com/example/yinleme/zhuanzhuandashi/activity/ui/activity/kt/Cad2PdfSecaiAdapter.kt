/*
 * Binds a single-choice list of GuGeTypeBean rows, each a name and a radio button, for
 * PdfToWordActivity. Touching a button or tapping a row stores that row's code in
 * activity.quality, marks only that row checked in the shared list, and refreshes the adapter.
 * While the RecyclerView is computing layout, the refresh is posted through
 * Cad2PdfCheckedPostRunnable or Cad2PdfClickPostRunnable instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

import kotlin.jvm.internal.Ref

class Cad2PdfSecaiAdapter(
    private val secaiList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val activity: PdfToWordActivity
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, secaiList.element) {

    override fun convert(helper: BaseViewHolder?, bean: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, bean?.name)
        val button = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        button?.isChecked = bean?.isCheck!!

        // Setting isChecked in code also fires this listener, so the isPressed test keeps a rebind
        // from changing the selection, and only a touch that turns the button on counts.
        button?.setOnCheckedChangeListener { _, isChecked ->
            if (button.isPressed && isChecked) {
                activity.quality = bean?.code!!

                // Clears every flag except the bound row's. With three rows and a tap on the
                // second (layoutPosition 1), the flags become false, true, false.
                secaiList.element.forEachIndexed { index, guGeTypeBean ->
                    guGeTypeBean.isCheck = helper != null && index == helper.layoutPosition
                }

                val ref = Ref.ObjectRef<Cad2PdfSecaiAdapter>()
                ref.element = this
                // Defer the refresh while the RecyclerView is computing its layout
                if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_cad2pdf_secai_rv)?.isComputingLayout!!) {
                    // RecyclerView throws IllegalStateException if notifyDataSetChanged is called
                    // during layout, so the refresh waits for the next message loop turn.
                    activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_cad2pdf_secai_rv)?.post(Cad2PdfCheckedPostRunnable(ref))
                } else {
                    ref.element.notifyDataSetChanged()
                }
            }
        }

        helper?.itemView?.setOnClickListener {
            // Tapping the row that is already selected changes nothing and skips the refresh.
            if (bean!!.isCheck) return@setOnClickListener
            activity.quality = bean.code!!

            secaiList.element.forEachIndexed { index, guGeTypeBean ->
                guGeTypeBean.isCheck = helper != null && index == helper.layoutPosition
            }

            val ref = Ref.ObjectRef<Cad2PdfSecaiAdapter>()
            ref.element = this
            // Defer the refresh while the RecyclerView is computing its layout
            if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_cad2pdf_secai_rv)?.isComputingLayout!!) {
                activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_pdftoword_cad2pdf_secai_rv)?.post(Cad2PdfClickPostRunnable(ref))
            } else {
                ref.element.notifyDataSetChanged()
            }
        }
    }
}
