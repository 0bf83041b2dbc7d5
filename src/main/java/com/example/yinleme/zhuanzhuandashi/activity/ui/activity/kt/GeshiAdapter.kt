/*
 * Shows output-format choices as radio rows and marks at most one of them in the shared list. A
 * tap on a row, or a touch on its radio button, stores that row's code as the activity's
 * dataFormat and flags only that row's isCheck. It then refreshes this adapter and resets
 * dataVersion. Finally it fills list from one of two source lists and hands the result to the
 * activity's version adapter. The Ref.ObjectRef holders are shared, so assigning list.element here
 * is seen by every other holder of that Ref.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R.id as ZhuanzhuanId
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * 格式
 */
class GeshiAdapter(
    private val shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val activity: PdfToWordActivity,
    private val list: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val banbenList1: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val banbenList2: Ref.ObjectRef<List<GuGeTypeBean>>
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    shuchuList.element
) {
    /**
     * Acts only when isPressed is true, that is, on touch-driven changes. Setting isChecked while
     * binding can fire a listener left from an earlier bind of the recycled view, and that change
     * is ignored. Unchecking the old row is also ignored, because the newly checked row does the
     * work.
     */
    private fun handleCheckChange(
        activity: PdfToWordActivity,
        bean: GuGeTypeBean?,
        shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
        geshiAdapter: GeshiAdapter,
        list: Ref.ObjectRef<List<GuGeTypeBean>>,
        banbenList1: Ref.ObjectRef<List<GuGeTypeBean>>,
        banbenList2: Ref.ObjectRef<List<GuGeTypeBean>>,
        holder: BaseViewHolder?,
        button: CompoundButton,
        checked: Boolean
    ) {
        if (button.isPressed) {
            if (checked) {
                activity.dataFormat = bean?.code!!
                // Selection is by index against the holder's layoutPosition. With three rows and
                // position 1 the flags become false, true, false. A null holder leaves every row
                // unchecked.
                for ((i, page) in shuchuList.element.withIndex()) {
                    page.isCheck = i == holder?.layoutPosition
                }
                val rv: RecyclerView = activity.findViewById(ZhuanzhuanId.activity_pdftoword_geshi_rv)
                // Notifying the adapter while the RecyclerView is computing layout throws, so in
                // that case the refresh is posted to run after the current pass.
                if (rv.isComputingLayout) {
                    rv.post {
                        geshiAdapter.notifyDataSetChanged()
                    }
                } else {
                    geshiAdapter.notifyDataSetChanged()
                }
                // A "dwg" format takes its versions from banbenList1 and any other format from
                // banbenList2. Both branches set dataVersion to "33". The chosen list goes through
                // activity.checkFirstItem before it is stored in list and passed to the activity's
                // adapter.
                if (activity.dataFormat == "dwg") {
                    activity.dataVersion = "33"
                    list.element = activity.checkFirstItem(banbenList1.element)
                    activity.adapter?.setNewData(list.element)
                } else {
                    activity.dataVersion = "33"
                    list.element = activity.checkFirstItem(banbenList2.element)
                    activity.adapter?.setNewData(list.element)
                }
            }
        }
    }

    /**
     * Handles a tap on the whole row with the same steps as handleCheckChange. It returns at once
     * when the row is already checked, so repeated taps leave the format, the version and both
     * lists unchanged.
     */
    private fun handleItemClick(
        bean: GuGeTypeBean?,
        activity: PdfToWordActivity,
        shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
        geshiAdapter: GeshiAdapter,
        list: Ref.ObjectRef<List<GuGeTypeBean>>,
        banbenList1: Ref.ObjectRef<List<GuGeTypeBean>>,
        banbenList2: Ref.ObjectRef<List<GuGeTypeBean>>,
        holder: BaseViewHolder?,
        v: View
    ) {
        if (bean!!.isCheck) return
        activity.dataFormat = bean.code!!
        for ((i, page) in shuchuList.element.withIndex()) {
            page.isCheck = i == holder?.layoutPosition
        }
        val rv: RecyclerView = activity.findViewById(ZhuanzhuanId.activity_pdftoword_geshi_rv)
        if (rv.isComputingLayout) {
            rv.post {
                geshiAdapter.notifyDataSetChanged()
            }
        } else {
            geshiAdapter.notifyDataSetChanged()
        }
        if (activity.dataFormat == "dwg") {
            activity.dataVersion = "33"
            list.element = activity.checkFirstItem(banbenList1.element)
            activity.adapter?.setNewData(list.element)
        } else {
            activity.dataVersion = "33"
            list.element = activity.checkFirstItem(banbenList2.element)
            activity.adapter?.setNewData(list.element)
        }
    }

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val radioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        // The flag sets the radio state on every bind. Listeners are replaced only afterwards, so
        // an old listener may still see this change.
        radioButton?.isChecked = item!!.isCheck
        radioButton?.setOnCheckedChangeListener(fun(
                button: CompoundButton,
                checked: Boolean
        ) {
            handleCheckChange(activity, item, shuchuList, this, list, banbenList1, banbenList2, helper, button, checked)
        })

        // Inside these anonymous functions this is the adapter, which both handlers use to refresh
        // the list.
        helper?.itemView?.setOnClickListener(fun(v: View) {
            handleItemClick(item, activity, shuchuList, this, list, banbenList1, banbenList2, helper, v)
        })
    }

}
