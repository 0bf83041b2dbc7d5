/*
 * Shows quality options as rows with a name and a RadioButton checked from each bean's isCheck. A
 * user press on the button, or a tap on an unchecked row, passes the item's code to
 * CadToImageActivity.setQuality, sets isCheck true only at the tapped position in the Ref's list
 * and redraws every row, since that list is the adapter's data from construction.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_zhiliang_rv
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * 功能：质量选择适配器
 * 模式：RadioButton互斥选择
 */
class CadQualityAdapter(
    private val zhiliangList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
    private val activity: CadToImageActivity
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, zhiliangList.element) {
    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val mRadioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        // A null item or null isCheck throws here; on a recycled row this also fires the listener
        // left from its earlier bind.
        mRadioButton?.isChecked = item?.isCheck!!
        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) {
                activity.setQuality(item?.code!!)
                zhiliangList.element.forEachIndexed { index, guGeTypeBean ->
                    guGeTypeBean.isCheck = index == helper?.layoutPosition
                }
                // RecyclerView throws if notified while computing layout, so then the redraw is
                // posted to run after that pass.
                if (activity.findViewById<RecyclerView>(activity_cadtoimage_zhiliang_rv).isComputingLayout) {
                    activity.findViewById<RecyclerView>(activity_cadtoimage_zhiliang_rv)?.post { notifyDataSetChanged() }
                } else {
                    notifyDataSetChanged()
                }
            }
        }
        helper?.itemView?.setOnClickListener {
            // Tapping the row already checked does nothing, so setQuality is not repeated.
            if (item!!.isCheck) return@setOnClickListener

            activity.setQuality(item.code!!)
            zhiliangList.element.forEachIndexed { index, guGeTypeBean ->
                guGeTypeBean.isCheck = index == helper?.layoutPosition
            }
            if (activity.findViewById<RecyclerView>(activity_cadtoimage_zhiliang_rv).isComputingLayout) {
                activity.findViewById<RecyclerView>(activity_cadtoimage_zhiliang_rv)?.post { notifyDataSetChanged() }
            } else {
                notifyDataSetChanged()
            }
        }
    }
}
