/*
 * Runs one single-choice list whose choice also drives a second list. Choosing a row by radio
 * press or row tap does four things in order: it stores the bean's code in colorType, leaves only
 * that row checked in secaiList, refreshes this adapter (posted if the RecyclerView is
 * mid-layout), and then swaps the second list's data. That swap sets dataFormat to "jpg", puts
 * activity.checkFirstOnly's result for shuchuList or shuchuList2 into list2, and hands that list
 * to the adapter in mAdapter2 through setNewData. Every argument except activity and recyclerView
 * is a Ref.ObjectRef box shared with the caller.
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

class CadAdapter8(private val secaiList: Ref.ObjectRef<List<GuGeTypeBean>>, private val colorType: Ref.ObjectRef<String?>, private val recyclerView: RecyclerView?, private val dataFormat: Ref.ObjectRef<String?>, private val list2: Ref.ObjectRef<List<GuGeTypeBean>>, private val activity: FileListActivity, private val shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>, private val mAdapter2: Ref.ObjectRef<BaseQuickAdapter<GuGeTypeBean?, BaseViewHolder>?>, private val shuchuList2: Ref.ObjectRef<List<GuGeTypeBean>>) : BaseQuickAdapter<GuGeTypeBean?, BaseViewHolder>(R.layout.item_guge_list, secaiList.element) {
    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.getName())
        val button: CompoundButton? = holder?.getView(R.id.item_guge_list_check) as RadioButton?
        if (button != null) {
            // The listener still attached from the row's previous binding may fire on this
            // assignment. Its isPressed test keeps that call from reselecting anything.
            button.isChecked = bean?.isCheck()!!
            button.setOnCheckedChangeListener { button, b ->
                if (button!!.isPressed && b) {
                    colorType.element=(bean?.getCode()!!)
                    var i=0
                    // With 3 rows and a press at position 0, the flags become true, false, false.
                    // This keeps exactly one bean checked in the list held by secaiList at press
                    // time.
                    while (i<secaiList.element!!.size) {
                        secaiList.element!!.get(i).setCheck(i == holder?.layoutPosition)
                        i++
                    }
                    val ref=Ref.ObjectRef<CadAdapter8?>()
                    ref.element = this
                    // 布局计算中不能直接刷新，改为 post 延后执行
                    val b1 = recyclerView?.isComputingLayout!!
                    // RecyclerView throws IllegalStateException on notifyDataSetChanged during a
                    // layout pass. Posting waits until that pass ends.
                    if (b1) {
                        recyclerView?.post(NotifyRunnable(ref))
                    } else {
                        ref.element?.notifyDataSetChanged()
                    }
                    // 按所选颜色类型切换输出选项列表
                    if (colorType.element=="1"){
                        // Kotlin's == compares string contents here. A code of "1" selects
                        // shuchuList, and any other code, such as "2", selects shuchuList2. In
                        // both cases dataFormat goes back to "jpg".
                        dataFormat.element="jpg"
                        // list2 is replaced before setNewData, so its box and the second adapter
                        // hold the same list afterwards. If mAdapter2 is empty, only the box
                        // changes.
                        list2.element =activity.checkFirstOnly(shuchuList.element as List<GuGeTypeBean>?)
                        mAdapter2.element?.setNewData(list2.element)
                    }else{
                        dataFormat.element="jpg"
                        list2.element =activity.checkFirstOnly(shuchuList2.element as List<GuGeTypeBean>?)
                        mAdapter2.element?.setNewData(list2.element)
                    }
                }

            }
        }
        holder?.itemView?.setOnClickListener { view ->
            if (bean!!.isCheck){
                // Tapping the chosen row returns at once. colorType, dataFormat and the second
                // list are left as they are.
                return@setOnClickListener
            }else{
                // A row tap runs the same steps as the radio path in the same order. It has no
                // isPressed guard, because setting isChecked does not call this listener.
                colorType.element=(bean.getCode()!!)
                var i=0
                while (i<secaiList.element!!.size) {
                    secaiList.element!!.get(i).setCheck(i == holder?.layoutPosition)
                    i++
                }
                val ref=Ref.ObjectRef<CadAdapter8?>()
                ref.element = this
                val b1 = recyclerView?.isComputingLayout!!
                if (b1) {
                    recyclerView?.post(NotifyRunnable2(ref))
                } else {
                    ref.element?.notifyDataSetChanged()
                }
                // This branch picks the source list the same way as the radio path: "1" selects
                // shuchuList, and anything else selects shuchuList2.
                if (colorType.element=="1"){
                    dataFormat.element="jpg"
                    list2.element=activity.checkFirstOnly(shuchuList.element)
                    mAdapter2.element?.setNewData(list2.element)
                }else{
                    dataFormat.element="jpg"
                    list2.element=activity.checkFirstOnly(shuchuList2.element)
                    mAdapter2.element?.setNewData(list2.element)
                }
            }
        }
    }

    /**
     * Fetches the adapter from the box at run time and refreshes it once the posted task executes.
     */
    internal class NotifyRunnable(private val ref: Ref.ObjectRef<CadAdapter8?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }

    internal class NotifyRunnable2(private val ref: Ref.ObjectRef<CadAdapter8?>) : Runnable {
        override fun run() {
            ref.element?.notifyDataSetChanged()
        }
    }
}
