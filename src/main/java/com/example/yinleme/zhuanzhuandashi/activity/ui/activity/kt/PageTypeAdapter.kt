/*
 * Binds a single-choice list of page options and toggles a separate EditText that is visible only
 * while the appoint option is checked. A selection by radio button or by row tap writes the item's
 * code into both the pageType and dataFormat holders, marks only that row checked and refreshes
 * the list. The refresh is posted for later when the RecyclerView is mid-layout. Each row binding
 * works out the EditText state again from the shared list.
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

class PageTypeAdapter constructor(
    private val yemianList: Ref.ObjectRef<MutableList<GuGeTypeBean>?>,
    private val text: EditText,
    private val pageType: Ref.ObjectRef<String>,
    private val dataFormat: Ref.ObjectRef<String>,
    private val recyclerView: RecyclerView?
): BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(
    R.layout.item_guge_list,
    yemianList.element
) {

    override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
        helper?.setText(R.id.item_guge_list_text, item?.name)
        val check = helper?.getView<RadioButton>(R.id.item_guge_list_check)
        check?.isChecked = item?.isCheck!!
        // Only a checked "appoint" row shows the input. Binding any other row clears the input and
        // hides it, unless an "appoint" row in the list is checked.
        if (item?.code == "appoint") {
            if (item?.isCheck!!)
                text.visibility = View.VISIBLE
            else {
                text.setText("")
                text.visibility = View.GONE
            }
        } else if (yemianList.element?.none { it?.code == "appoint" && it?.isCheck == true } != false) {
            text.setText("")
            text.visibility = View.GONE
        }
        check?.setOnCheckedChangeListener { buttonView, isChecked ->
            if (buttonView.isPressed) {
                if (isChecked) {
                    pageType.element = item?.code!!
                    dataFormat.element = item?.code!!
                    yemianList.element!!.forEachIndexed { index, guGeTypeBean ->
                        guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
                    }
                    val adapterRef = Ref.ObjectRef<PageTypeAdapter>()
                    adapterRef.element = this
                    if (recyclerView?.isComputingLayout!!) {
                        recyclerView?.post(PostRefreshA(adapterRef))
                    } else {
                        adapterRef.element!!.notifyDataSetChanged()
                    }
                }
            }
        }
        // Unlike the radio path there is no already-checked guard here, so tapping the selected
        // row rewrites both holders and refreshes again.
        helper?.itemView?.setOnClickListener {
            pageType.element = item?.code!!
            dataFormat.element = item?.code!!
            // Exactly the tapped position ends up true; with four rows and a tap at position 2,
            // the flags become [false, false, true, false].
            yemianList.element!!.forEachIndexed { index, guGeTypeBean ->
                guGeTypeBean!!.isCheck = helper != null && index == helper.layoutPosition
            }
            val adapterRef = Ref.ObjectRef<PageTypeAdapter>()
            adapterRef.element = this
            if (recyclerView?.isComputingLayout!!) {
                recyclerView?.post(PostRefreshB(adapterRef))
            } else {
                adapterRef.element!!.notifyDataSetChanged()
            }
        }

    }

    /**
     * Runs from the RecyclerView's queue after layout finishes; if either the reference or its
     * element is null, run throws.
     */
    class PostRefreshA constructor(
        private val adapterRef: Ref.ObjectRef<PageTypeAdapter>?
    ): Runnable {
        override fun run() {
            adapterRef?.element!!.notifyDataSetChanged()
        }
    }

    class PostRefreshB constructor(
        private val adapterRef: Ref.ObjectRef<PageTypeAdapter>?
    ): Runnable {
        override fun run() {
            adapterRef?.element!!.notifyDataSetChanged()
        }
    }
}
