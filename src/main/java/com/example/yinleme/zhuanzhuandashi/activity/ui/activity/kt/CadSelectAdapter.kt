/*
 * Binds a single-choice list of GuGeTypeBean rows, copying each row's isCheck flag onto its radio
 * button and showing the input field while the row coded "-1" is checked. When the user taps a row
 * or presses its radio button, the row's code is stored in colorValue. The shared list's flags are
 * then rewritten so only that position stays checked, and the whole adapter is refreshed. The
 * refresh is handed to a posted runnable while RecyclerView is computing layout.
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

/**
 * CAD 选择对话框中的单选列表适配器，编码为 "-1" 的选项选中时显示输入框
 */
internal class CadSelectAdapter(
    private val beijingList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val inputEdit: EditText,
    private val colorValue: Ref.ObjectRef<String?>,
    private val recyclerView: RecyclerView?
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    beijingList.element
) {

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)

        val view = helper?.getView<RadioButton>(R.id.item_guge_list_check)

        // item must be non-null here, and the stored flag sets the button state, not the other way
        // round.
        view?.isChecked = item?.isCheck!!

        if (item?.code == "-1") {
            if (item?.isCheck == true) {
                inputEdit.visibility = View.VISIBLE
            } else {
                inputEdit.setText("")
                inputEdit.visibility = View.GONE
            }
        } else if (beijingList.element.none { it.code == "-1" && it.isCheck }) {
            inputEdit.setText("")
            inputEdit.visibility = View.GONE
        }

        view?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    colorValue.element = item?.code!!
                    // Single choice: selecting position 1 of three rows leaves the flags false,
                    // true, false.
                    for (index in beijingList.element!!.indices) {
                        beijingList.element!![index].isCheck = index == helper?.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<CadSelectAdapter>()
                    adapterRef.element = this
                    // RecyclerView does not allow notifyDataSetChanged during a layout pass, so in
                    // that case a runnable holding the adapter is posted instead.
                    if (recyclerView?.isComputingLayout!!) {
                        recyclerView?.post(CadNotifyAdapterRunnable(adapterRef))
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }

                }
            }
        }

        helper?.itemView?.setOnClickListener {
            // Tapping the row that is already selected returns early and changes nothing.
            if (item!!.isCheck){
                return@setOnClickListener
            }
            colorValue.element = item.code!!
            for (index in beijingList.element!!.indices) {
                beijingList.element!![index].isCheck = index == helper?.layoutPosition
            }
            val adapterRef = Ref.ObjectRef<CadSelectAdapter>()
            adapterRef.element = this
            if (recyclerView?.isComputingLayout!!) {
                recyclerView?.post(CadNotifyAdapterRunnableAlt(adapterRef))
            } else {
                adapterRef.element!!.notifyDataSetChanged()
            }
        }
    }
}
