/*
 * Runs a single-choice list. Each row shows a GuGeTypeBean's name next to a radio button. Choosing
 * a row, either by pressing its radio or by tapping the row, does two things: it stores that
 * bean's name in the imageSize box, and it leaves only that row checked in daxiaoList. Both boxes
 * are Ref.ObjectRef values passed in by the caller, so the caller sees the choice. Every change
 * refreshes the whole list, either at once or through a posted NotifyRunnable if the RecyclerView
 * is in the middle of a layout.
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

class CadAdapter11(private val daxiaoList: Ref.ObjectRef<List<GuGeTypeBean>>, private val imageSize: Ref.ObjectRef<String?>, private val recyclerView: RecyclerView?) : BaseQuickAdapter<GuGeTypeBean?, BaseViewHolder>(R.layout.item_guge_list, daxiaoList.element) {
    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.getName())
        val button: CompoundButton? = holder?.getView(R.id.item_guge_list_check) as RadioButton?
        if (button != null) {
            // The state is set while the listener from the row's last binding is still attached,
            // so that old listener can fire here. Its isPressed check ignores this call.
            button.isChecked = bean?.isCheck()!!
            // The listener only reacts when the user presses the button and it becomes checked.
            // Programmatic changes and unchecking are ignored.
            button.setOnCheckedChangeListener { button, b ->
                if (button!!.isPressed && b) {
                    imageSize.element=(bean?.getName()!!)
                    var i=0
                    // The loop reads the list in the box at the moment of the press. With 3 rows
                    // and a press on position 1, the rows get false, true, false, so exactly one
                    // bean stays checked.
                    while (i<daxiaoList.element!!.size) {
                        daxiaoList.element!!.get(i).setCheck(i == holder?.layoutPosition)
                        i++
                    }
                    val ref= Ref.ObjectRef<CadAdapter11?>()
                    ref.element = this
                    // 布局计算中不能直接刷新，改为 post 延后执行
                    val b1 = recyclerView?.isComputingLayout!!
                    // RecyclerView throws IllegalStateException if notifyDataSetChanged is called
                    // during layout. Posting the runnable moves the refresh to a later pass of the
                    // main loop.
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
                // Tapping the row that is already chosen changes nothing and skips the refresh.
                return@setOnClickListener
            }else{
                // This is the same update as the radio path. It needs no isPressed guard, because
                // setting isChecked does not fire this listener.
                imageSize.element=(bean.name!!)
                var i=0
                while (i<daxiaoList.element!!.size) {
                    daxiaoList.element!!.get(i).setCheck(i == holder?.layoutPosition)
                    i++
                }
                val ref= Ref.ObjectRef<CadAdapter11?>()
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
     * Reads the adapter from the box when it runs and refreshes it. NotifyRunnable2 below does the
     * same.
     */
    internal class NotifyRunnable(private val ref: Ref.ObjectRef<CadAdapter11?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }

    internal class NotifyRunnable2(private val ref: Ref.ObjectRef<CadAdapter11?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }
}
