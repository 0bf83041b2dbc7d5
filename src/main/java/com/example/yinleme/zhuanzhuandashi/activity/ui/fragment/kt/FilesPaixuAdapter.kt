/*
 * Shows the sort-option menu. A tap on an entry flips its direction, relabels it, and re-sorts the
 * fragment's file list. The adapter shares the MutableList held in newPaiXuList with its caller
 * and edits its name and dec fields in place before notifyDataSetChanged. Each tap then updates
 * the fragment's sort and order, resets page and loadingMore, and gives fragment.sortFiles' result
 * to the main adapter.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.FilesPaiXuBean
import kotlin.jvm.internal.Ref

class FilesPaixuAdapter(private val newPaiXuList: Ref.ObjectRef<MutableList<FilesPaiXuBean>>,private val fragment: FilesFragment): BaseQuickAdapter<FilesPaiXuBean, BaseViewHolder>(R.layout.item_files_type_list, newPaiXuList.element) {
    override fun convert(holder: BaseViewHolder?, bean: FilesPaiXuBean?) {
        holder?.setText(R.id.item_files_type_list_text,bean?.name)
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            // Toggle the sort order of the tapped entry and update its label
            if (bean?.dec == ""){
                fragment.sort = "desc"
                if (bean?.name!!.contains("时间")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按时间(升序)"
                } else if (bean?.name!!.contains("大小")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按大小(升序)"
                } else {
                    newPaiXuList.element[holder!!.layoutPosition].name = "按名称(升序)"
                }
            } else if(bean?.dec== "desc"){
                fragment.sort = "asc"
                if (bean?.name!!.contains("时间")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按时间(降序)"
                } else if (bean?.name!!.contains("大小")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按大小(降序)"
                } else {
                    newPaiXuList.element[holder!!.layoutPosition].name = "按名称(降序)"
                }
            } else {
                fragment.sort = "desc"
                if (bean?.name!!.contains("时间")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按时间(升序)"
                } else if (bean?.name!!.contains("大小")){
                    newPaiXuList.element[holder!!.layoutPosition].name = "按大小(升序)"
                } else {
                    newPaiXuList.element[holder!!.layoutPosition].name = "按名称(升序)"
                }
            }
            // The sort key is picked by row position, so orderPinyin must keep the same order as
            // the rows in newPaiXuList.
            fragment.order = fragment.orderPinyin[holder!!.layoutPosition]
            // dec stores the direction just chosen, so the next tap on this row toggles from it.
            newPaiXuList.element[holder!!.layoutPosition].dec = fragment.sort
            notifyDataSetChanged()
            fragment.sortMenu?.dismiss()
            // Paging is reset to the first page so the re-sorted list is shown from the start.
            fragment.page = 1
            fragment.loadingMore = false
            // The re-sorted list replaces fileList and is pushed into the main adapter through
            // setNewData.
            fragment.fileList = fragment.sortFiles(fragment.fileList)
            fragment.adapter?.setNewData(fragment.fileList)
            fragment.adapter?.notifyDataSetChanged()
        })
    }
}
