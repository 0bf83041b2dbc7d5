/*
 * Binds a single-choice list of quality options and stores the chosen item's code in the shared
 * zhiliang holder. A radio-button press, or a tap on an unchecked row, marks only that row checked
 * and refreshes the list. When the RecyclerView is computing layout, the refresh is handed to a
 * task posted on it instead.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class ZhiLiangAdapter constructor(
    private val zhiliangList: Ref.ObjectRef<MutableList<GuGeTypeBean>?>,
    private val zhiliang: Ref.ObjectRef<String?>,
    private val recyclerView: RecyclerView?
): BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    zhiliangList.element
) {

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val check = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        check?.isChecked = item?.isCheck!!
        check?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    zhiliang.element = item?.code!!
                    // Clears every other flag so that one row stays checked; a tap at position 0
                    // of three gives [true, false, false].
                    zhiliangList.element!!.forEachIndexed { index, guGeTypeBean ->
                        guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<ZhiLiangAdapter>()
                    adapterRef.element = this
                    // RecyclerView throws when notified during a layout pass, so a posted task is
                    // used here instead of a direct call.
                    if (recyclerView?.isComputingLayout!!) {
                        recyclerView?.post(RefreshAdapterTask(adapterRef))
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                }
            }
        }
        helper?.itemView?.setOnClickListener {
            // Tapping the row that is already checked skips the rewrite and the refresh.
            if (!item!!.isCheck) {
                zhiliang.element = item.code!!
                zhiliangList.element!!.forEachIndexed { index, guGeTypeBean ->
                    guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
                }
                val adapterRef = Ref.ObjectRef<ZhiLiangAdapter>()
                adapterRef.element = this
                if (recyclerView?.isComputingLayout!!) {
                    recyclerView?.post(RefreshAdapterTaskB(adapterRef))
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }
            }
        }

    }
}
