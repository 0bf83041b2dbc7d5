/*
 * Renders background-colour choices as a single-select radio list and hands the chosen code to
 * PdfToWordActivity through setBgColor. Each bind copies the bean's isCheck flag to its radio and
 * shows or hides the activity's custom background input. A radio press or row click marks only the
 * tapped position as checked, then refreshes the list, posting the refresh when the RecyclerView
 * is mid-layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.view.View
import android.widget.EditText
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.R as ZzR
import com.example.yinleme.zhuanzhuandashi.bean.GuGeTypeBean
import kotlin.jvm.internal.Ref

/**
 * Rows come from the list held in beijingList at construction, while clicks later write flags
 * through beijingList.element, so both refer to the same list only while element is not
 * reassigned.
 */
class BgColorAdapter(val beijingList: Ref.ObjectRef<List<GuGeTypeBean>>, val activity: PdfToWordActivity) : BaseQuickAdapter<GuGeTypeBean, BaseViewHolder>(R.layout.item_guge_list, beijingList.element) {

  override fun convert(helper: BaseViewHolder?, item: GuGeTypeBean?) {
    helper?.setText(R.id.item_guge_list_text, item?.name)
    var radioButton = helper?.getView<RadioButton>(R.id.item_guge_list_check)
    // A recycled view still carries the previous bind's listener at this point, so this assignment
    // can reach it.
    radioButton?.isChecked = item!!.isCheck
    // The custom background input is only shown while the "-1" entry is checked
    if (item?.code == "-1" && item!!.isCheck) {
      activity.findViewById<EditText>(ZzR.id.activity_pdftoword_cad2pdf_bg_edit).visibility = View.VISIBLE
    } else if (beijingList.element.none { it.code == "-1" && it.isCheck }) {
      // The input is cleared and hidden only when no "-1" bean is checked anywhere, so binding
      // another row while "-1" is selected leaves it alone.
      activity.findViewById<EditText>(ZzR.id.activity_pdftoword_cad2pdf_bg_edit).setText("")
      activity.findViewById<EditText>(ZzR.id.activity_pdftoword_cad2pdf_bg_edit).visibility = View.GONE
    }
    // The isPressed guard ignores programmatic changes such as the isChecked assignment above, so
    // only a real touch selects.
    radioButton?.setOnCheckedChangeListener { buttonView, isChecked ->
      if (buttonView.isPressed()) {
        if (isChecked) {
          activity.setBgColor(item!!.code!!)
          var i = 0
          for (bean in beijingList.element) {
            // i++ compares the index before incrementing, e.g. tapping position 1 of three rows
            // yields false, true, false.
            bean.isCheck = i++ == helper?.getLayoutPosition()
          }
          val listAdapter = this
          if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_cad2pdf_bg_rv).isComputingLayout) {
            // 如果RecyclerView正在布局，延迟处理数据更新操作
            class SecondaryListClickRunnable(private val ref: Ref.ObjectRef<BgColorAdapter>) : Runnable {
              override fun run() {
                ref.element.notifyDataSetChanged();
              }
            }
            activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_cad2pdf_bg_rv)?.post(SecondaryListClickRunnable(Ref.ObjectRef<BgColorAdapter>().apply { element = listAdapter }))
          } else {
            // The refresh rebinds every row, which is what re-runs the input visibility logic in
            // convert.
            listAdapter.notifyDataSetChanged()
          }
        }
      }
    }
    helper?.itemView?.setOnClickListener {
      // Tapping the already selected row skips a repeat setBgColor and refresh.
      if (item!!.isCheck) {
        return@setOnClickListener
      }
      activity.setBgColor(item!!.code!!)
      var i = 0
      for (bean in beijingList.element) {
        bean.isCheck = i++ == helper?.getLayoutPosition()
      }
      val listAdapter = this
      if (activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_cad2pdf_bg_rv).isComputingLayout) {
        // 如果RecyclerView正在布局，延迟处理数据更新操作
        class SecondaryListCheckedRunnable(private val ref: Ref.ObjectRef<BgColorAdapter>) : Runnable {
          override fun run() {
            ref.element.notifyDataSetChanged();
          }
        }

        activity.findViewById<RecyclerView>(ZzR.id.activity_pdftoword_cad2pdf_bg_rv)?.post(SecondaryListCheckedRunnable(Ref.ObjectRef<BgColorAdapter>().apply { element = listAdapter }))
      } else {
        listAdapter.notifyDataSetChanged()
      }
    }
  }
}
