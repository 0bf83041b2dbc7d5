/*
 * Shows a single-choice list of background-value entries and writes the chosen entry's code into a
 * shared string holder. It also drives an edit text outside the list. Binding the entry with code
 * "-1" shows the edit text when that entry is checked. Binding any row empties and hides it unless
 * that entry is checked. So a custom value typed there is discarded once another entry is chosen
 * and the rows are redrawn. A radio tap or a row click leaves exactly one checked flag in the list
 * and refreshes all rows.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class ColorValueAdapter(
    private val beijingList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val editText: EditText,
    private val colorValue: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?
) :
    BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, beijingList.element){

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text,bean?.name)
        val radio:RadioButton?=holder?.getView<RadioButton>(R.id.item_guge_list_check)
        radio?.isChecked = bean?.isCheck!!
        // The entry with code "-1" shows the edit text while it is checked
        if(bean?.code=="-1"){
            if(bean!!.isCheck){
                editText.visibility=View.VISIBLE
            }
            else{
                // Clearing before hiding means a later return to the "-1" entry starts with an
                // empty field.
                editText.setText("")
                editText.visibility=View.GONE
            }
        }
        else{
            // Binding any other row also clears and hides the shared edit text unless "-1" is checked.
            if(beijingList.element.none { it.code=="-1" && it.isCheck }){
                editText.setText("")
                editText.visibility=View.GONE
            }
        }
        radio?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                colorValue.element=bean?.code!!
                for ((index, it) in beijingList.element.withIndex()) {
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
            // Clicking the row that is already checked does nothing, so the edit text is not reset
            // by a refresh.
            if (bean!!.isCheck) {
                return@setOnClickListener
            }
            colorValue.element=bean.code!!
            for ((index, it) in beijingList.element.withIndex()) {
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
