/*
 * Shows the colour options of CAD to image and swaps the output format grid to match. Choosing a
 * colour by radio or by row writes its code to activity.colore, checks only that row, resets
 * format to "jpg" and gives specAdapter the format list with GIF for code "1", or the list without
 * GIF for any other code.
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
 * The format lists are star-typed Refs and are cast to List<GuGeTypeBean> when used; the caller
 * must wrap bean lists in them.
 */
class GuGeListAdapter(
        val secaiList: Ref.ObjectRef<MutableList<GuGeTypeBean>>,
        val activity: CadToImageActivity,
        val shuchuList: Ref.ObjectRef<*>,
        val shuchuList2: Ref.ObjectRef<*>
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, secaiList.element) {

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)
        var checkBox = holder?.getView<RadioButton>(R.id.item_guge_list_check)
        checkBox?.isChecked = bean!!.isCheck
        // isPressed ignores the isChecked assignment made while binding, so only a tap changes the
        // colour.
        checkBox?.setOnCheckedChangeListener { compoundButton, isCheck ->
            if (compoundButton.isPressed){
                if (isCheck) {
                    activity.colore = bean?.code!!
                    var i = 0
                    for (entity in secaiList.element) {
                        // Checks only the row at holder's layoutPosition.
                        entity.isCheck = i == holder?.layoutPosition
                        i++
                    }
                    val adapter2 = Ref.ObjectRef<GuGeListAdapter>()
                    adapter2.element = this

                    // Throws if the secai grid is missing; during a layout pass the refresh is
                    // posted, because calling it then throws.
                    if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_secai_rv)?.isComputingLayout!!) {
                        activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_secai_rv)?.post(object : Runnable {
                            override fun run() {
                                adapter2.element.notifyDataSetChanged()
                            }
                        })
                    } else {
                        adapter2.element.notifyDataSetChanged()
                    }
                    // colore "1" offers the shuchuList outputs and any other value offers
                    // shuchuList2. format is reset to "jpg" in both cases.
                    if (activity.colore == "1") {
                        activity.format = "jpg"
                        // checkFirstItem checks JPG in the new list, so the shown selection
                        // matches format "jpg".
                        activity.list = activity.checkFirstItem(shuchuList.element as List<GuGeTypeBean>)
                        activity.specAdapter?.setNewData(activity.list)
                    } else {
                        activity.format = "jpg"
                        activity.list = activity.checkFirstItem(shuchuList2.element as List<GuGeTypeBean>)
                        activity.specAdapter?.setNewData(activity.list)
                    }
                }
            }
        }

        holder?.itemView?.setOnClickListener {
            // A tap on the row that is already checked does nothing.
            if (bean!!.isCheck) return@setOnClickListener
            activity.colore = bean.code!!
            var i = 0
            for (entity in secaiList.element) {
                entity.isCheck = i == holder?.layoutPosition
                i++
            }
            val adapter2 = Ref.ObjectRef<GuGeListAdapter>()
            adapter2.element = this

            if (activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_secai_rv)?.isComputingLayout!!) {
                activity.findViewById<RecyclerView>(com.example.yinleme.zhuanzhuandashi.R.id.activity_cadtoimage_secai_rv)?.post(object : Runnable {
                    override fun run() {
                        adapter2.element.notifyDataSetChanged()
                    }
                })
            } else {
                adapter2.element.notifyDataSetChanged()
            }
            if (activity.colore == "1") {
                activity.format = "jpg"
                activity.list = activity.checkFirstItem(shuchuList.element as List<GuGeTypeBean>)
                activity.specAdapter?.setNewData(activity.list)
            } else {
                activity.format = "jpg"
                activity.list = activity.checkFirstItem(shuchuList2.element as List<GuGeTypeBean>)
                activity.specAdapter?.setNewData(activity.list)
            }
        }
    }

}
