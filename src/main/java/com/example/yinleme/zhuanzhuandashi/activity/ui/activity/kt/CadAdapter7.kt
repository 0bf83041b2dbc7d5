/*
 * Runs a single-choice list of GuGeTypeBean rows, each with a radio button. Pressing a row's radio
 * or tapping the row writes that bean's code (not its name) into the dataFormat box and leaves
 * only that row checked in list2. Both boxes are Ref.ObjectRef values owned by the caller, so the
 * caller reads the current choice from them. After each choice the adapter refreshes itself,
 * posting the refresh through NotifyRunnable or NotifyRunnable2 while the RecyclerView is
 * computing a layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class CadAdapter7(private val list2: Ref.ObjectRef<List<GuGeTypeBean>>,private val dataFormat: Ref.ObjectRef<String?>,private val recyclerView: RecyclerView?) : BaseQuickAdapter<GuGeTypeBean?, BaseViewHolder>(R.layout.item_guge_list, list2.element) {
    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text,bean?.getName())
        val button: CompoundButton? = holder?.getView(R.id.item_guge_list_check) as RadioButton?
        if (button != null) {
            // A recycled row still carries the listener from its earlier binding when this runs.
            // That listener may fire now, and its isPressed check stops it from changing the
            // selection.
            button.isChecked = bean?.isCheck()!!
            button.setOnCheckedChangeListener { button, b ->
                if (button!!.isPressed && b) {
                    // The value stored is the bean's code. For example, choosing a bean whose code
                    // is "png" puts "png" into dataFormat.
                    dataFormat.element=(bean?.getCode()!!)
                    var i=0
                    // Only the row at the pressed layoutPosition is set to true; every other bean
                    // in the current list2 is cleared. With 4 rows and position 2 chosen, the
                    // flags become false, false, true, false.
                    while (i<list2.element!!.size) {
                        list2.element!!.get(i).setCheck(i == holder?.layoutPosition)
                        i++
                    }
                    val ref=Ref.ObjectRef<CadAdapter7?>()
                    ref.element = this
                    // 布局计算中不能直接刷新，改为 post 延后执行
                    val b1 = recyclerView?.isComputingLayout!!
                    // Calling notifyDataSetChanged during layout makes RecyclerView throw
                    // IllegalStateException. The post runs the refresh after layout finishes.
                    if (b1) {
                        recyclerView?.post(NotifyRunnable(ref))
                    } else {
                        ref.element?.notifyDataSetChanged()
                    }
                }

            }
        }
        holder?.itemView?.setOnClickListener { view ->
            if (bean!!.isCheck){
                // A tap on the row already chosen returns early, so nothing is written and nothing
                // is refreshed.
                return@setOnClickListener
            }else{
                // A row tap repeats the radio update. No pressed check is needed, because only the
                // radio listener fires when isChecked is set.
                dataFormat.element=(bean.getCode()!!)
                var i=0
                while (i<list2.element!!.size) {
                    list2.element!!.get(i).setCheck(i == holder?.layoutPosition)
                    i++
                }
                val ref=Ref.ObjectRef<CadAdapter7?>()
                ref.element = this
                val b1 = recyclerView?.isComputingLayout!!
                if (b1) {
                    recyclerView?.post(NotifyRunnable2(ref))
                } else {
                    ref.element?.notifyDataSetChanged()
                }
            }
        }
    }

    /**
     * Holds the adapter in a box and refreshes whatever the box contains when the posted task
     * runs.
     */
    internal class NotifyRunnable(private val ref: Ref.ObjectRef<CadAdapter7?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }

    internal class NotifyRunnable2(private val ref: Ref.ObjectRef<CadAdapter7?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }
}
