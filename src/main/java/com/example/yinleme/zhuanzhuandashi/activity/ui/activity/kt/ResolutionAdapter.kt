/*
 * Renders resolution choices as a single-select radio list and passes the chosen item's name to
 * PdfToWordActivity through setResolution. Binding copies each bean's isCheck flag to its radio. A
 * radio press or row click marks only the tapped position as checked across the list, then
 * refreshes the adapter, deferring the refresh with post while the RecyclerView is computing
 * layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R as ZzR
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

class ResolutionAdapter(val list: Ref.ObjectRef<List<GuGeTypeBean>>, val activity: PdfToWordActivity) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, list.element) {

  override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
    helper?.setText(R.id.item_guge_list_text, item?.name)
    var radioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
    radioButton?.isChecked = item!!.isCheck
    // Only real presses count, so setting isChecked during binding, which on a recycled view can
    // reach the listener left by the previous bind, never changes the selection.
    radioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
      if (buttonView.isPressed()) {
        if (isChecked) {
          activity.setResolution(item!!.name!!)
          var i = 0
          for (bean in list.element) {
            // Compares the index before incrementing: with four rows and position 2 tapped, the
            // flags become false, false, true, false.
            bean.isCheck = i++ == helper?.getLayoutPosition()
          }
          val listAdapter = this
          if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_secai_rv).isComputingLayout) {
            // 如果RecyclerView正在布局，延迟处理数据更新操作
            class ResolutionCheckedTask(private val ref: Ref.ObjectRef<ResolutionAdapter>) : Runnable {
              override fun run() {
                ref.element.notifyDataSetChanged();
              }
            }
            activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_secai_rv)?.post(ResolutionCheckedTask(Ref.ObjectRef<ResolutionAdapter>().apply { element = listAdapter }))
          } else {
            listAdapter.notifyDataSetChanged()
          }
        }
      }
    }
    helper?.itemView?.setOnClickListener {
      // An already selected row skips the repeat setResolution and refresh.
      if (item!!.isCheck) {
        return@setOnClickListener
      }
      // The item's name, not its code, is the value handed to the activity.
      activity.setResolution(item!!.name!!)
      var i = 0
      for (bean in list.element) {
        bean.isCheck = i++ == helper?.getLayoutPosition()
      }

      val listAdapter = this
      if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_secai_rv).isComputingLayout) {
        // 如果RecyclerView正在布局，延迟处理数据更新操作
        class ResolutionClickTask(private val ref: Ref.ObjectRef<ResolutionAdapter>) : Runnable {
          override fun run() {
            ref.element.notifyDataSetChanged();
          }
        }
        activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_secai_rv)?.post(ResolutionClickTask(Ref.ObjectRef<ResolutionAdapter>().apply { element = listAdapter }))
      } else {
        listAdapter.notifyDataSetChanged()
      }
    }
  }
}
