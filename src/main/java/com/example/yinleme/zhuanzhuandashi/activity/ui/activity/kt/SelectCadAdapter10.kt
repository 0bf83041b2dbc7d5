/*
 * Binds a single-choice list of GuGeTypeBean options, each row showing its name and a radio
 * button, and writes the chosen bean's code into the caller's dataQuality reference. Both
 * zhiliangList and dataQuality are Ref.ObjectRef holders shared with the caller, so a pick here is
 * visible to it without a callback. convert fills each row from the bean and wires a radio
 * listener and a row click listener to companion functions. Both handlers mark the chosen row in
 * every bean's isCheck flag and redraw the whole list, posting the redraw if the RecyclerView is
 * mid-layout.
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

class SelectCadAdapter10(
    private val zhiliangList: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val dataQuality: Ref.ObjectRef<String>,
    private val recycler: RecyclerView
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, zhiliangList.element) {

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)

        val checkBox: RadioButton? = holder?.getView(R.id.item_guge_list_check)
        // A rebind sets the radio from isCheck before attaching the new listener; a null bean
        // throws here.
        checkBox?.isChecked = bean!!.isCheck
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onButtonChecked(dataQuality, bean, zhiliangList, this, recycler, holder, buttonView, isChecked)
        }

        holder?.itemView?.setOnClickListener { view ->
            onItemClicked(bean, dataQuality, zhiliangList, this, recycler, holder, view)
        }
    }

    companion object {
        private fun onButtonChecked(
            dataQuality: Ref.ObjectRef<String>,
            bean: GuGeTypeBean?,
            zhiliangList: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: SelectCadAdapter10,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            buttonView: CompoundButton?,
            isChecked: Boolean
        ) {
            // Changes not caused by a finger press, such as the isChecked assignment in convert,
            // fail isPressed and are ignored.
            if (buttonView!!.isPressed && isChecked) {
                dataQuality.element = bean?.code!!
                // Every flag is rewritten: true only at this row's layout position; choosing
                // position 1 of three gives false, true, false.
                zhiliangList.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
                // A refresh requested during layout would be rejected by RecyclerView, so it is
                // posted to run after the pass.
                val computing = recycler!!.isComputingLayout
                if (computing) {
                    recycler.post {
                        adapter.notifyDataSetChanged()
                    }
                } else {
                    adapter.notifyDataSetChanged()
                }
            }
        }

        private fun onItemClicked(
            bean: GuGeTypeBean?,
            dataQuality: Ref.ObjectRef<String>,
            zhiliangList: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: SelectCadAdapter10,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            view: View
        ) {
            // Returns early when the clicked row is already selected, so no state change or redraw
            // occurs.
            if (bean!!.isCheck) return
            dataQuality.element = bean.code!!
            zhiliangList.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
            val computing = recycler!!.isComputingLayout
            if (computing) {
                recycler.post {
                    adapter.notifyDataSetChanged()
                }
            } else {
                adapter.notifyDataSetChanged()
            }
        }
    }
}
