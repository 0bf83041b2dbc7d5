/*
 * Shows the PDF to Word quality options as a single-choice list. Pressing a row's radio button, or
 * tapping an unchecked row, passes that row's code to the activity's setDpi. It then marks only
 * that row checked in zhiliangList.element and redraws the list, posting the redraw when the
 * RecyclerView is mid-layout.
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

class PdfToWordDpiAdapter(val zhiliangList: Ref.ObjectRef<List<GuGeTypeBean>>, val activity: PdfToWordActivity) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, zhiliangList.element) {

  override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
    helper?.setText(R.id.item_guge_list_text, item?.name)
    var radioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
    radioButton?.isChecked = item!!.isCheck
    radioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
      if (buttonView.isPressed()) {
        if (isChecked) {
          activity.setDpi(item!!.code!!)
          var i = 0
          for (bean in zhiliangList.element) {
            // Marks only the bean whose index equals the row's layout position, so tapping the
            // third row (position 2) leaves just element 2 checked.
            bean.isCheck = i++ == helper?.getLayoutPosition()
          }
          val listAdapter = this
          // RecyclerView throws if notified while computing layout, so the redraw is posted to run
          // after the current pass.
          if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_zhiliang_rv).isComputingLayout) {
            // 如果RecyclerView正在布局，延迟处理数据更新操作
            class QualityCheckedTask(private val ref: Ref.ObjectRef<PdfToWordDpiAdapter>) : Runnable {
              override fun run() {
                ref.element.notifyDataSetChanged();
              }
            }
            activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_zhiliang_rv)?.post(QualityCheckedTask(Ref.ObjectRef<PdfToWordDpiAdapter>().apply { element = listAdapter }))
          } else {
            listAdapter.notifyDataSetChanged()
          }
        }
      }
    }
    helper?.itemView?.setOnClickListener {
      // Tapping the already-checked row changes nothing and does not call setDpi again.
      if (item!!.isCheck) {
        return@setOnClickListener
      }
      activity.setDpi(item!!.code!!)
      var i = 0
      for (bean in zhiliangList.element) {
        bean.isCheck = i++ == helper?.getLayoutPosition()
      }

      val listAdapter = this
      if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_zhiliang_rv).isComputingLayout) {
        // 如果RecyclerView正在布局，延迟处理数据更新操作
        class QualityClickTask(private val ref: Ref.ObjectRef<PdfToWordDpiAdapter>) : Runnable {
          override fun run() {
            ref.element.notifyDataSetChanged();
          }
        }
        activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_zhiliang_rv)?.post(QualityClickTask(Ref.ObjectRef<PdfToWordDpiAdapter>().apply { element = listAdapter }))
      } else {
        listAdapter.notifyDataSetChanged()
      }
    }
  }
}
