/*
 * Shows a single-choice list of output data formats, with a label and a radio button per row. It
 * stores the chosen entry's name, not its code, in a shared string holder that the caller reads. A
 * radio tap and a row click take the same path: store the name, set isCheck true only at the
 * tapped layout position, then redraw all rows.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class DataFormatAdapter(
    private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val dataFormatCADtoPDF: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?
) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list.element){

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text,bean?.name)
        val radio:RadioButton?=holder?.getView<RadioButton>(R.id.item_guge_list_check)
        radio?.isChecked = bean?.isCheck!!
        radio?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                dataFormatCADtoPDF.element=bean?.name!!
                // For example, tapping position 1 in a three-entry list leaves only index 1
                // checked. This matches rows to entries only while list.element is the list the
                // adapter displays.
                for ((index, it) in list.element.withIndex()) {
                    it.isCheck = holder?.layoutPosition == index
                }
                // Notifying during a layout pass is not allowed, so defer it
                if(recyclerView?.isComputingLayout!!){
                    recyclerView?.post{
                        notifyDataSetChanged()
                    }
                }
                else{
                    notifyDataSetChanged()
                }
            }
        }
        holder?.itemView?.setOnClickListener {
            // A row that is already checked returns early, leaving the stored name and the rows
            // untouched.
            if (bean!!.isCheck) {
                return@setOnClickListener
            }
            dataFormatCADtoPDF.element=bean.name!!
            for ((index, it) in list.element.withIndex()) {
                it.isCheck = holder?.layoutPosition == index
            }
            if(recyclerView?.isComputingLayout!!){
                recyclerView?.post{
                    notifyDataSetChanged()
                }
            }
            else{
                notifyDataSetChanged()
            }
        }
    }
}
