/*
 * Binds a single-choice list of output formats, each row showing a name and a radio button, from
 * items held in a shared reference. Selecting a row, by its radio button or by tapping the row,
 * writes the row's code into the shared format holder, marks only that row checked and refreshes
 * the list. It then resets the shared version holder and reloads the version adapter from one of
 * two version lists. All state sits in Ref.ObjectRef holders passed in by the creator, so writes
 * made here are seen by every other holder of those references.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * The base adapter receives the list that shuchuList held at construction, while the click
 * handlers read shuchuList.element at click time, so reassigning that element later splits the
 * two.
 */
class OutputFormatAdapter constructor(
    private val shuchuList: Ref.ObjectRef<MutableList<GuGeTypeBean>?>,
    private val dataFormat: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?,
    private val dataVersion: Ref.ObjectRef<String>,
    private val list: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val activity: FileListActivity,
    private val banbenList1: Ref.ObjectRef<MutableList<GuGeTypeBean>?>,
    private val mAdapter: Ref.ObjectRef<BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>?>,
    private val banbenList2: Ref.ObjectRef<MutableList<GuGeTypeBean>?>
): BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    shuchuList.element
) {

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val check = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        check?.isChecked = item?.isCheck!!
        check?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    dataFormat.element = item?.code!!
                    // Every item is rewritten and only the tapped position stays true; with three
                    // formats, a tap on position 1 leaves [false, true, false].
                    shuchuList.element!!.forEachIndexed { index, guGeTypeBean ->
                        guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<OutputFormatAdapter>()
                    adapterRef.element = this
                    // RecyclerView throws IllegalStateException on notifyDataSetChanged during a
                    // layout pass, so in that case the refresh is posted to run afterwards.
                    if (recyclerView?.isComputingLayout!!) {
                        recyclerView?.post(PostRefreshA(adapterRef))
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                    //还原一下数据版本
                    if (dataFormat.element == "dwg") {
                        dataVersion.element = "33"
                        list.element = activity.checkFirstOnly(banbenList1.element)
                        mAdapter.element?.setNewData(list.element)
                    } else {
                        dataVersion.element = "33"
                        list.element = activity.checkFirstOnly(banbenList2.element)
                        mAdapter.element?.setNewData(list.element)
                    }
                }
            }
        }
        helper?.itemView?.setOnClickListener {
            // Tapping an already checked row does nothing, so the version list is reset only when
            // the format really changes.
            if (!item!!.isCheck) {
                dataFormat.element = item.code!!
                shuchuList.element!!.forEachIndexed { index, guGeTypeBean ->
                    guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
                }
                val adapterRef = Ref.ObjectRef<OutputFormatAdapter>()
                adapterRef.element = this
                if (recyclerView?.isComputingLayout!!) {
                    recyclerView?.post(PostRefreshB(adapterRef))
                } else {
                    adapterRef.element!!.notifyDataSetChanged()
                }
                //还原一下数据版本
                if (dataFormat.element == "dwg") {
                    dataVersion.element = "33"
                    list.element = activity.checkFirstOnly(banbenList1.element)
                    mAdapter.element?.setNewData(list.element)
                } else {
                    dataVersion.element = "33"
                    list.element = activity.checkFirstOnly(banbenList2.element)
                    mAdapter.element?.setNewData(list.element)
                }
            }
        }

    }

    /**
     * Posted to the RecyclerView so the full refresh runs once the current layout pass is over;
     * PostRefreshB below does the same for row taps.
     */
    class PostRefreshA constructor(
        private val adapterRef: Ref.ObjectRef<OutputFormatAdapter>
    ): Runnable {
        override fun run() {
            adapterRef.element!!.notifyDataSetChanged()
        }
    }

    class PostRefreshB constructor(
        private val adapterRef: Ref.ObjectRef<OutputFormatAdapter>
    ): Runnable {
        override fun run() {
            adapterRef.element!!.notifyDataSetChanged()
        }
    }
}
