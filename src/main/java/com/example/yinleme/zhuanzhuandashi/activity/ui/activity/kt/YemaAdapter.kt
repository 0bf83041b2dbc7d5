/*
 * Shows page-range choices as radio rows and stores the chosen row's code in the activity's
 * pageType. A touch on a row or on its radio button flags only that row in the shared list, then
 * refreshes the adapter. Each rebind then shows or hides the activity's page-number field,
 * depending on whether the "appoint" row is checked. No other list or setting is reloaded here.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.CompoundButton
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id as ZhuanzhuanId
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * 转换页码
 */
class YemaAdapter(
    private val yemianList: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val activity: PdfToWordActivity
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    yemianList.element
) {

    /**
     * Works only on touch-driven checks. Setting isChecked during binding, and the unchecking of
     * the previously chosen row, do nothing here.
     */
    private fun handleCheckChange(
        activity: PdfToWordActivity,
        bean: GuGeTypeBean?,
        yemianList: Ref.ObjectRef<List<GuGeTypeBean>>,
        adapter: YemaAdapter,
        holder: BaseViewHolder?,
        button: CompoundButton,
        checked: Boolean
    ) {
        if (button.isPressed) {
            if (checked) {
                // Throws if the bean or its code is null.
                activity.pageType = bean?.code!!
                // Rows are flagged by index against layoutPosition. For positions 0 to 2 with
                // position 2 pressed, only the last row stays true.
                for ((i, page) in yemianList.element.withIndex()) {
                    page.isCheck = i == holder?.layoutPosition
                }
                val rv: RecyclerView = activity.findViewById(ZhuanzhuanId.activity_pdftoword_yema_rv)
                // Posting avoids notifying while the RecyclerView is mid-layout, which throws.
                if (rv.isComputingLayout) {
                    rv.post {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Runs the same selection for taps on the whole row. It does not first check whether the row
     * is already selected, so every tap rewrites pageType and rebinds all rows.
     */
    private fun handleItemClick(
        activity: PdfToWordActivity,
        bean: GuGeTypeBean?,
        yemianList: Ref.ObjectRef<List<GuGeTypeBean>>,
        adapter: YemaAdapter,
        holder: BaseViewHolder?,
        v: View
    ) {
        activity.pageType = bean?.code!!
        for ((i, page) in yemianList.element.withIndex()) {
            page.isCheck = i == holder?.layoutPosition
        }
        val rv: RecyclerView = activity.findViewById(ZhuanzhuanId.activity_pdftoword_yema_rv)
        if (rv.isComputingLayout) {
            rv.post {
                adapter.notifyDataSetChanged()
            }
        } else {
            adapter.notifyDataSetChanged()
        }
    }

    /**
     * Binds the name and check state, updates the page field, then installs fresh listeners that
     * replace those from any earlier bind of this view. Because notifyDataSetChanged rebinds every
     * visible row, the visibility check below reruns after each selection.
     */
    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val radioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        radioButton?.isChecked = item!!.isCheck
        // The page field shows only while the "appoint" row is checked. Otherwise its text is
        // cleared and it is hidden.
        if (yemianList.element.any { it.code == "appoint" && it.isCheck }) {
            activity.findViewById<EditText>(ZhuanzhuanId.activity_pdftoword_yemaedit).visibility =
                View.VISIBLE
        } else {
            // Clearing on hide drops any range typed for "appoint" once another row is chosen.
            activity.findViewById<EditText>(ZhuanzhuanId.activity_pdftoword_yemaedit).setText("")
            activity.findViewById<EditText>(ZhuanzhuanId.activity_pdftoword_yemaedit).visibility =
                View.GONE
        }
        radioButton?.setOnCheckedChangeListener(fun(
                button: CompoundButton,
                checked:Boolean,
        ) {
            handleCheckChange(activity, item, yemianList, this, helper, button, checked)
        })
        helper?.itemView?.setOnClickListener(fun(v: View) {
            handleItemClick(activity, item, yemianList, this, helper, v)
        })
    }

}
