/*
 * Shows a list of GuGeTypeBean background choices as rows with a label and a radio button, and
 * keeps the choice to one checked row. The adapter reads the list through the Ref's element. A
 * user press on the radio button, or a tap on an unchecked row, calls activity.setBackgroundColor
 * with the item's code. It then sets isCheck true only at the tapped layout position and rebinds
 * every row, which also updates the shared edit field.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_bg_edit
import com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_bg_rv
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * 功能：背景色选择适配器
 * 模式：RadioButton互斥选择
 */
class BackgroundAdapter(
    private val beijingList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val activity: CadToImageActivity
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, beijingList.element) {
    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val mRadioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        // Set before the new listener is attached. A recycled view still carries its old listener
        // at this point, which the isPressed guard below keeps quiet.
        mRadioButton?.isChecked = item?.isCheck!!
        // Every bound row writes the same shared edit field: a checked "-1" row shows it, and any
        // other row clears and hides it unless the "-1" row is checked.
        if ("-1" == item?.code && item?.isCheck!!) {
            activity.findViewById<EditText>(activity_cadtoimage_bg_edit).visibility = View.VISIBLE
        } else if (beijingList.element.none { "-1" == it.code && it.isCheck }) {
            activity.findViewById<EditText>(activity_cadtoimage_bg_edit).setText("")
            activity.findViewById<EditText>(activity_cadtoimage_bg_edit).visibility = View.GONE
        }
        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                activity.setBackgroundColor(item?.code!!)
                beijingList.element.forEachIndexed { index, guGeTypeBean ->
                    guGeTypeBean.isCheck = index == helper?.layoutPosition
                }
                // RecyclerView throws if notifyDataSetChanged runs during a layout pass, so the
                // refresh is then posted to run after it.
                if (activity.findViewById<RecyclerView>(activity_cadtoimage_bg_rv).isComputingLayout) {
                    activity.findViewById<RecyclerView>(activity_cadtoimage_bg_rv)?.post { notifyDataSetChanged() }
                } else {
                    notifyDataSetChanged()
                }
            }
        }
        helper?.itemView?.setOnClickListener {
            // Tapping the row that is already checked changes nothing and causes no rebind.
            if (item!!.isCheck) return@setOnClickListener

            activity.setBackgroundColor(item.code!!)
            beijingList.element.forEachIndexed { index, guGeTypeBean ->
                guGeTypeBean.isCheck = index == helper?.layoutPosition
            }
            if (activity.findViewById<RecyclerView>(activity_cadtoimage_bg_rv).isComputingLayout) {
                activity.findViewById<RecyclerView>(activity_cadtoimage_bg_rv)?.post { notifyDataSetChanged() }
            } else {
                notifyDataSetChanged()
            }
        }
    }
}
