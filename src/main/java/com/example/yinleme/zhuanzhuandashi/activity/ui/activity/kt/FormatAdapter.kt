/*
 * Binds the output formats of CadToImageActivity as single-choice radio rows over formatList,
 * which is also the adapter's data. A user press on a radio button and a click on an unchecked row
 * both lead to select. select marks only the row at the holder's position and refreshes the list,
 * posting the refresh while the RecyclerView is computing layout. It then writes activity.format,
 * activity.list1 and activity.version and feeds list1 to activity.colorAdapter.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_geshi_rv
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * 功能：CAD版本转换的输出格式适配器
 * A selection sets activity.format and swaps the CAD version list: "dwg" offers versionList,
 * any other format versionList2, each starting checked at its first entry.
 */
class FormatAdapter(
    private val formatList: MutableList<GuGeTypeBean>,
    private val activity: CadToImageActivity,
    private val versionList: MutableList<GuGeTypeBean>,
    private val versionList2: MutableList<GuGeTypeBean>
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, formatList) {

    override fun convert(helper: BaseViewHolder?, bean: GuGeTypeBean?) {
        val item = bean!!
        helper?.setText(R.id.item_guge_list_text, item.name)
        val mRadioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        // The check state is assigned before the new listener is attached. Any listener this fires
        // is one left on a recycled view, and the isPressed test in that listener ignores checks
        // made in code.
        mRadioButton?.isChecked = item.isCheck
        mRadioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed && isChecked) select(item, helper, false)
        }
        helper?.itemView?.setOnClickListener {
            if (!item.isCheck) select(item, helper, true)
        }
    }

    private fun select(item: GuGeTypeBean, helper: BaseViewHolder?, fromClick: Boolean) {
        activity.format = item.code!!
        formatList.forEachIndexed { index, guGeTypeBean ->
            guGeTypeBean.isCheck = index == helper?.layoutPosition
        }
        val rv = activity.findViewById<RecyclerView>(activity_cadtoimage_geshi_rv)
        if (rv.isComputingLayout) {
            // The posted tasks receive the adapter through this Ref; fromClick chooses which task
            // class is posted.
            val ref = Ref.ObjectRef<FormatAdapter>().apply { element = this@FormatAdapter }
            rv.post(if (fromClick) NotifyAdapterTaskAlt(ref) else NotifyAdapterTask(ref))
        } else {
            notifyDataSetChanged()
        }
        // The version list is chosen only after activity.format has been set above.
        activity.list1 = activity.checkFirstItem(if (activity.format == "dwg") versionList else versionList2)
        // The version takes the first entry's code, so an empty version list throws here.
        activity.version = activity.list1[0].code!!
        activity.colorAdapter?.setNewData(activity.list1)
    }
}
