/*
 * Binds a single-choice list of GuGeTypeBean options, one row per bean with its name and a radio
 * button, and keeps the chosen bean's code in the caller's dataFormat reference. The list and the
 * chosen code live in Ref.ObjectRef holders shared with the caller, which reads dataFormat later.
 * convert sets each row's radio state from isCheck and attaches a radio listener and a row click
 * listener. Both lead to companion functions that rewrite the isCheck flags, store the bean's
 * code, and redraw every row, waiting for the current layout pass to finish when needed.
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

class PfdToPdfSelectAdapter(
    private val shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
    private val dataFormat: Ref.ObjectRef<String>,
    private val recycler: RecyclerView
) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, shuchuList.element) {

    override fun convert(holder: BaseViewHolder?, bean: GuGeTypeBean?) {
        holder?.setText(R.id.item_guge_list_text, bean?.name)

        val checkBox: RadioButton? = holder?.getView(R.id.item_guge_list_check)
        // Each rebind resets the radio from the bean's isCheck; a null bean throws here.
        checkBox?.isChecked = bean!!.isCheck
        checkBox?.setOnCheckedChangeListener { buttonView, isChecked ->
            onButtonChecked(dataFormat, bean, shuchuList, this, recycler, holder, buttonView, isChecked)
        }

        holder?.itemView?.setOnClickListener { view ->
            onItemClicked(bean, dataFormat, shuchuList, this, recycler, holder, view)
        }
    }

    companion object {
        private fun onButtonChecked(
            dataFormat: Ref.ObjectRef<String>,
            bean: GuGeTypeBean?,
            shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: PfdToPdfSelectAdapter,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            buttonView: CompoundButton?,
            isChecked: Boolean
        ) {
            // Only a user press that turns the radio on counts; calls from convert on a recycled
            // row are not pressed and are ignored.
            if (buttonView!!.isPressed && isChecked) {
                dataFormat.element = bean?.code!!
                // The bean at the row's layout position becomes the one checked entry; for
                // position 0 of three, flags become true, false, false.
                shuchuList.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
                // Notifying during RecyclerView layout is not allowed, so in that case the refresh
                // is posted to the view's queue.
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
            dataFormat: Ref.ObjectRef<String>,
            shuchuList: Ref.ObjectRef<List<GuGeTypeBean>>,
            adapter: PfdToPdfSelectAdapter,
            recycler: RecyclerView?,
            holder: BaseViewHolder?,
            view: View
        ) {
            // Clicking an already checked row returns early and leaves dataFormat unchanged.
            if (bean!!.isCheck) return
            dataFormat.element = bean.code!!
            shuchuList.element.forEachIndexed { index, mbean -> mbean.isCheck = index == holder?.layoutPosition }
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
