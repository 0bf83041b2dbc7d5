/*
 * Single-choice list adapter: each row shows a GuGeTypeBean name beside a radio button, and
 * picking a row stores that bean's code in the caller's dataVersion reference. The bean list and
 * the chosen code sit in Ref.ObjectRef holders shared with the caller, which reads dataVersion
 * after the user picks. convert binds every row and sends both the radio listener and the row
 * click listener to companion functions. Those functions rewrite every bean's isCheck flag and
 * then redraw the whole list, deferring the redraw while the RecyclerView is laying out.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.CompoundButton
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class PdfToCadSelectAdapter(
    private val list: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val dataVersion: Ref.ObjectRef<String>,
    private val recycler: RecyclerView
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list.element) {

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)

        val checkBox: RadioButton? = holder?.getView(R.id.item_guge_list_check)
        // convert runs again on each rebind, so the radio state is reset from isCheck each time,
        // and a null bean throws here.
        checkBox?.isChecked = bean!!.isCheck

        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onButtonChecked(dataVersion, bean, list, this, recycler, holder, buttonView, isChecked)
        }

        holder?.itemView?.setOnClickListener { view ->
            onItemClicked(bean, dataVersion, list, this, recycler, holder, view)
        }
    }

    companion object {
        private fun onButtonChecked(
            dataVersion: Ref.ObjectRef<String>,
            bean: GuGeTypeBean?,
            list: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: PdfToCadSelectAdapter,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            buttonView: CompoundButton?,
            isChecked: Boolean
        ){
            // isPressed filters out changes made in code, such as convert setting isChecked on a
            // recycled row whose earlier listener is still attached.
            if (buttonView!!.isPressed && isChecked) {
                dataVersion.element = bean?.code!!
                // Sets isCheck true for the bean at this row's position and false for all others;
                // for position 2 in a list of four, flags become false, false, true, false.
                list.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
                // RecyclerView rejects notifyDataSetChanged during a layout pass, so the refresh
                // is posted to run after it.
                val isComputingLayout = recycler!!.isComputingLayout
                if (isComputingLayout) {
                    recycler.post(Runnable {adapter.notifyDataSetChanged()})
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        private fun onItemClicked(
            bean: GuGeTypeBean?,
            dataVersion: Ref.ObjectRef<String>,
            list: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: PdfToCadSelectAdapter,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            view: View
        ) {
            // Tapping the row that is already selected is ignored, so no redraw happens.
            if (bean!!.isCheck) return
            dataVersion.element = bean.code!!
            list.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
            val isComputingLayout = recycler!!.isComputingLayout
            if (isComputingLayout) {
                recycler.post(Runnable {adapter.notifyDataSetChanged()})
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
