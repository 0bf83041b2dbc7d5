/*
 * Binds a single-choice list of GuGeTypeBean rows to radio buttons and shows the input field while
 * the row coded "appoint" is bound as checked. When the user taps a row or presses its radio
 * button, the row's code is written to both pageType and dataFormat. Only that position is then
 * marked checked in the shared list, and the adapter is refreshed. If RecyclerView is computing
 * layout, the refresh is posted through a runnable instead.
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
 * 选择对话框中的单选列表适配器，编码为 "appoint" 的选项选中时显示输入框
 */
internal class SelectDialogAdapter(
    private val yemianList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val inputEdit: EditText,
    private val pageType: Ref.ObjectRef<String>,
    private val dataFormat: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    yemianList.element
) {

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)

        val view = helper?.getView<RadioButton>(R.id.item_guge_list_check)

        view?.isChecked = item?.isCheck!!

        if (item?.code == "appoint") {
            if (item?.isCheck == true) {
                inputEdit.visibility = View.VISIBLE
            } else {
                inputEdit.setText("")
                inputEdit.visibility = View.GONE
            }
        } else {
            inputEdit.setText("")
            inputEdit.visibility = View.GONE
        }

        view?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    pageType.element = item?.code!!
                    dataFormat.element = item?.code!!
                    // For example, choosing position 2 of four rows yields the flags false, false,
                    // true, false.
                    for (index in yemianList.element!!.indices) {
                        yemianList.element!![index].isCheck = index == helper?.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<SelectDialogAdapter>()
                    adapterRef.element = this
                    // Posting moves the refresh past the current layout pass, during which
                    // RecyclerView does not allow notifyDataSetChanged.
                    if (recyclerView?.isComputingLayout!!) {
                        recyclerView?.post(NotifyAdapterRunnable(adapterRef))
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }

                }
            }
        }

        helper?.itemView?.setOnClickListener {
            // There is no early return here, so tapping the already selected row writes the same
            // values again and refreshes again.
            pageType.element = item?.code!!
            dataFormat.element = item?.code!!
            for (index in yemianList.element!!.indices) {
                yemianList.element!![index].isCheck = index == helper?.layoutPosition
            }
            val adapterRef = Ref.ObjectRef<SelectDialogAdapter>()
            adapterRef.element = this
            if (recyclerView?.isComputingLayout!!) {
                recyclerView?.post(NotifyAdapterRunnableAlt(adapterRef))
            } else {
                adapterRef.element!!.notifyDataSetChanged()
            }
        }
    }
}
