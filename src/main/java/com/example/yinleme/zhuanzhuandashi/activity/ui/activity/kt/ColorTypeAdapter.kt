/*
 * Shows a single-choice list of color-type entries, each row a label and a radio button, and
 * writes the chosen entry's code into a shared string holder that the caller reads. A user tap on
 * the radio and a click on the row take the same path: store the code, mark only the tapped
 * position as checked across the whole list, then redraw every row so the previous radio clears.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class ColorTypeAdapter(
    private val list: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val colorType: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?
) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list.element){

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text,bean?.name)
        val radio = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        radio?.isChecked = bean?.isCheck!!
        // The isPressed test lets only user touches through, so the isChecked assignment above,
        // made while a recycled view's earlier listener is still attached, cannot change the
        // selection.
        radio?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                colorType.element=bean?.code!!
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
            // Clicking the row that is already checked returns early, so the code is not rewritten
            // and no refresh runs.
            if (bean!!.isCheck) {
                return@setOnClickListener
            }
            colorType.element=bean.code!!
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
