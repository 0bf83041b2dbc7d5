/*
 * Binds each IconListBean.Data to an item_icon_list row with a badge image and routes a tap on the
 * row to the matching tool screen. convert looks up a MenuInforBean for the item's name in
 * ConvertToolCatalog, sets the label and icon, and sets the badge's visibility from the VIP state.
 * It then attaches a listener that calls handleItemClick with that bean. handleItemClick follows
 * the same ordered branches as IconListAdapter2, where the first matching name or type picks the
 * picker, FileListActivity, FindVideoActivity or a hint dialog.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FindVideoActivity
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import unnamed.AppConfig
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog

class IconListAdapter3(items: List<IconListBean.Data>, fragment: HomePageFragment) : BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(R.layout.item_icon_list, items) {
    private val fragment = fragment
    override fun convert(helper: BaseViewHolder?, item: IconListBean.Data?) {
        val v1 = helper?.getView<TextView>(R.id.item_icon_list_text)
        val tuijian: ImageView? = helper?.getView<ImageView>(R.id.item_icon_list_pic)
        var bean : MenuInforBean = ConvertToolCatalog.getInstance().buildMenuInfo(fragment.activity, item?.name)
        v1?.text = bean.name
        // vipLevel is compared as the string "1"; when it matches, the badge is hidden for every
        // tool.
        if (App.vipLevel == "1") {
            tuijian?.visibility = View.GONE
        } else {
            // When vipLevel is not "1" and isVip is false, neither branch runs. The badge then
            // keeps whatever visibility the layout or an earlier bind of this recycled row gave
            // it.
            if (AppConfig.isVip(fragment.mainActivity)){
                // For VIP users only these three PDF conversions show the badge; for example
                // "PDF合并" hides it.
                if (bean.name == "PDF转Word" ||bean.name == "PDF转Excel" ||bean.name == "PDF转PPT"){
                    tuijian?.visibility = View.VISIBLE
                }else{
                    tuijian?.visibility = View.GONE
                }
            }
        }
        AppFileUtils.bindIcon(v1, bean.drawable, App.STATE_IDLE)
        // The listener is replaced on every bind, so a tap on a recycled row acts on the bean of
        // the item now shown.
        helper?.itemView?.setOnClickListener { view -> handleItemClick(bean, fragment, view) }


    }

    fun handleItemClick(bean: MenuInforBean,
                        fragment: HomePageFragment, view: View) {
        if (bean.name == "图片压缩" || bean.name == "图片格式转换" || bean.name == "WEBP转图片" || bean.name == "GIF转图片") {
            val act = fragment.mainActivity
            act?.startPickAction(bean.name)
        } else if (bean.name == "图片转PDF") {
            val act = fragment.mainActivity
            act?.startPickAction(bean.name)
        } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
            val intent = Intent(fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)// 标题
            intent.putExtra("isFileMerge", true)
            intent.putExtra("isFrish", true)
            fragment.startActivity(intent)
        } else if (bean.name == "PDF合并") {
            val intent = Intent(fragment.activity, FileListActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)// 标题
            intent.putExtra("isMerge", true)
            intent.putExtra("isFrish", true)
            fragment.startActivity(intent)
        } else if (bean.type == "weizhi") {
            // unknown type: nothing to open
        } else if (bean.name == "视频压缩") {

            val intent = Intent(fragment.activity, FindVideoActivity::class.java)
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name)// 标题
            fragment.startActivity(intent)

        } else if (bean.name == "PDF解密") {
            fragment.mainActivity?.showConvertHint("", FileListClickListener(fragment, bean), null
            )
        } else {
            // Only a tool the catalog marks disabled, while App.convertCount is 0, gets the batch
            // hint dialog instead of FileListActivity.
            if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.convertCount == 0) {
                fragment.mainActivity?.showBatchHintDialog(bean.name, null)
            } else {
                val intent = Intent(fragment.activity, FileListActivity::class.java)
                intent.putExtra("type", bean.type)
                intent.putExtra("title", bean.name)// 标题
                fragment.startActivity(intent)
            }
        }
    }
}
