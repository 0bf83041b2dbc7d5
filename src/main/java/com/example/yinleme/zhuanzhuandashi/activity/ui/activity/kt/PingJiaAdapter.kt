/*
 * Binds each PingJiaBean to an item_open_vip_pingjia row, filling the name, tag and content text
 * views and loading an image resource chosen by the bean's url, with head_icon as the fallback
 * drawable.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.widget.ImageView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.PingJiaBean

import unnamed.ImageLoader2

class PingJiaAdapter(list: MutableList<PingJiaBean>?) :
    BaseQuickAdapter<PingJiaBean, BaseViewHolder>(R.layout.item_open_vip_pingjia,list) {

    /**
     * The holder and bean are nullable, so every access uses a safe call.
     */
    override fun convert(holder: BaseViewHolder?, bean: PingJiaBean?) {
        holder?.setText(R.id.item_open_vip_pingjia_name, bean?.name)
        holder?.setText(R.id.item_open_vip_pingjia_tag, bean?.tag)

        holder?.setText(R.id.item_open_vip_pingjia_content, bean?.content)

        // The url string is parsed as an integer resource id, so a null bean or url passes null.
        ImageLoader2.load(bean?.url?.toInt(), holder?.getView<ImageView>(R.id.item_open_vip_pingjia_image), R.drawable.head_icon)
    }
}
