/*
 * Shows the status-filter menu. A tap sets the fragment's status from waitTypesCode by row
 * position, copies the row's name onto the status CheckBox and closes the menu. It then resets
 * paging, rebuilds fileList by filtering allFiles and calls loadFiles.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.view.View
import android.widget.CheckBox
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.FilesPaiXuBean
import kotlin.jvm.internal.Ref

class FilesStatusAdapter(ref: Ref.ObjectRef<MutableList<FilesPaiXuBean>>, private val fragment: FilesFragment): BaseQuickAdapter<FilesPaiXuBean, BaseViewHolder>(R.layout.item_files_type_list, ref.element) {
    override fun convert(holder: BaseViewHolder?, bean: FilesPaiXuBean?) {
        holder?.setText(R.id.item_files_type_list_text,bean?.name)
        holder?.itemView?.setOnClickListener(View.OnClickListener {
            // The status code is looked up by row position, so waitTypesCode must line up with
            // the row order.
            fragment.status = fragment.waitTypesCode[holder!!.layoutPosition]
            // The CheckBox id comes from the zhuanzhuandashi R class, not from the cadzhuanhuan R
            // used for the layout. requireView throws if the fragment has no view.
            fragment.requireView().findViewById<CheckBox>(com.example.yinleme.zhuanzhuandashi.R.id.fragment_files_status).text = bean?.name
            fragment.statusMenu?.dismiss()
            fragment.page = 1
            fragment.loadingMore = false
            // Filtering starts from allFiles rather than the current fileList, so an earlier
            // status choice does not narrow the next one.
            fragment.fileList = fragment.filterFiles(fragment.allFiles)
            fragment.loadFiles()
        })
    }
}
