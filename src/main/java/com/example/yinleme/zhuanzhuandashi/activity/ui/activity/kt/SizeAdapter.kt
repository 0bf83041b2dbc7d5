/*
 * Binds each size option as a text row with a radio button; a user tap on the button or the row
 * stores that option's name in the activity and leaves only the tapped position checked.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_daxiao_rv
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean

/**
 * 功能：图片大小选择适配器
 * 模式：RadioButton互斥选择
 */
class SizeAdapter(
    private val daxiaoList: MutableList<GuGeTypeBean>,
    private val activity: CadToImageActivity
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, daxiaoList) {
    /**
     * A selection writes the row's name ("800*600") to activity.size, the form its default
     * "1152*864" has, which buildUploadBody sends as the last part of data_format.
     */
    override fun convert(helper: BaseViewHolder?, bean: GuGeTypeBean?) {
        // A null item throws here, while a null holder turns every later call into a no-op.
        val item = bean!!
        helper?.setText(R.id.item_guge_list_text, item.name)
        val mRadioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        mRadioButton?.isChecked = item.isCheck
        // isPressed is false for the isChecked assignment above, so rebinding a recycled row
        // cannot trigger a selection; only a touch does.
        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) select(item, helper)
        }
        helper?.itemView?.setOnClickListener {
            if (!item.isCheck) select(item, helper)
        }
    }

    private fun select(item: GuGeTypeBean, helper: BaseViewHolder?) {
        activity.size = item.name!!
        // Flags follow the holder's position: tapping position 1 of three rows gives false, true,
        // false, and a null holder clears them all.
        daxiaoList.forEachIndexed { index, guGeTypeBean ->
            guGeTypeBean.isCheck = index == helper?.layoutPosition
        }
        val rv = activity.findViewById<RecyclerView>(activity_cadtoimage_daxiao_rv)
        // Notifying while the RecyclerView is computing layout throws, so the refresh is posted
        // until layout ends.
        if (rv.isComputingLayout) {
            rv.post { notifyDataSetChanged() }
        } else {
            notifyDataSetChanged()
        }
    }
}
