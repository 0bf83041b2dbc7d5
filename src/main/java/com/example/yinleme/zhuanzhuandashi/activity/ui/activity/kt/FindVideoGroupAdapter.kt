/*
 * Renders each VideoFileBean2 as a title row showing its data over a nested RecyclerView. Every
 * bind gives that nested list a new ThreeColumnLayoutManager and a new FileItemAdapter over the
 * group's list, so a recycled row never keeps another group's files.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.VideoFileBean2

internal class FindVideoGroupAdapter(
    private val activity: FindVideoActivity,
    list: MutableList<VideoFileBean2>?
) : BaseQuickAdapter<VideoFileBean2, BaseViewHolder>(R.layout.item_video_title_list, list) {

    override fun convert(holder: BaseViewHolder?, video2: VideoFileBean2?) {
        holder?.setText(R.id.item_video_title_text, video2?.data)
        val rv = holder?.getView<RecyclerView>(R.id.item_video_title_rv)
        val layoutManager = ThreeColumnLayoutManager(activity)
        // The item layout must contain item_video_title_rv, or this throws.
        rv!!.layoutManager = layoutManager
        val list = video2?.list
        rv.adapter = FileItemAdapter(activity, list)
    }
}
