/*
 * Binds each IconListBean.Data to an item_icon_list row and sends taps to a package-level
 * handleItemClick, which picks the tool screen for a MenuInforBean. convert builds the bean from
 * the item's name through ConvertToolCatalog, shows its name and icon, and sets the click
 * listener. Because handleItemClick here is top-level rather than a member, any code in this
 * package can call it. Inside IconListAdapter2 and IconListAdapter3, their own member functions of
 * the same name take precedence.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt

import android.content.Intent
import android.view.View
import android.widget.TextView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FindVideoActivity
import com.example.yinleme.zhuanzhuandashi.bean.IconListBean
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean
import unnamed.AppFileUtils
import unnamed.ConvertToolCatalog

class IconListAdapter4(
    items: List<IconListBean.Data>,
    fragment: HomePageFragment
) :
    BaseQuickAdapter<IconListBean.Data, BaseViewHolder>(R.layout.item_icon_list, items) {
    private val fragment = fragment
    override fun convert(helper: BaseViewHolder?, item: IconListBean.Data?) {
        val v1 = helper?.getView<TextView>(R.id.item_icon_list_text)
        var bean = ConvertToolCatalog.getInstance().buildMenuInfo(
            fragment.activity,
            item?.name
        )
        v1?.text = bean.name
        AppFileUtils.bindIcon(v1, bean.drawable, App.STATE_IDLE)
        // This class has no member named handleItemClick, so the call resolves to the top-level
        // function below. The listener is replaced on each bind, so a recycled row uses its
        // current bean.
        helper?.itemView?.setOnClickListener { view -> handleItemClick(bean, fragment, view) }
    }
}

/**
 * Branches are tested top to bottom and the first match wins. Here the "PDF合并" test comes after
 * the "weizhi" test, but in IconListAdapter2 and IconListAdapter3 it comes before it. So a bean
 * typed "weizhi" and named "PDF合并" that is not a merge tool does nothing here, yet opens the merge
 * list in those adapters.
 */
fun handleItemClick(
    bean: MenuInforBean,
    fragment: HomePageFragment, view: View
) {
    if (bean.name == "图片压缩" || bean.name == "图片格式转换" || bean.name == "WEBP转图片" || bean.name == "GIF转图片") {
        val act = fragment.mainActivity
        act?.startPickAction(bean.name)
    } else if (bean.name == "图片转PDF") {
        val act = fragment.mainActivity
        act?.startPickAction(bean.name)
    } else if (ConvertToolCatalog.getInstance().isMergeTool(bean.name)) {
        val intent =
            Intent(
                fragment.activity,
                FileListActivity::class.java
            )
        intent.putExtra("type", bean.type)
        intent.putExtra("title", bean.name) // 标题
        intent.putExtra("isFileMerge", true)
        intent.putExtra("isFrish", true)
        fragment.startActivity(intent)
    } else if (bean.type == "weizhi") {
        // unknown type: nothing to open
    } else if (bean.name == "视频压缩") {
        val intent =
            Intent(
                fragment.activity,
                FindVideoActivity::class.java
            )
        intent.putExtra("type", bean.type)
        intent.putExtra("title", bean.name) // 标题
        fragment.startActivity(intent)
    } else if (bean.name == "PDF合并") {
        val intent =
            Intent(
                fragment.activity,
                FileListActivity::class.java
            )
        intent.putExtra("type", bean.type)
        intent.putExtra("title", bean.name) // 标题
        intent.putExtra("isMerge", true)
        intent.putExtra("isFrish", true)
        fragment.startActivity(intent)
    } else if (bean.name == "PDF解密") {
        fragment.mainActivity?.showConvertHint(
            "", FileListClickListener(fragment, bean), null
        )
    } else {
        // Only a tool the catalog marks disabled, while App.convertCount is 0, gets the batch hint
        // dialog; every other tool reaching this branch opens FileListActivity with just "type"
        // and "title".
        if (ConvertToolCatalog.getInstance().isDisabled(bean.name) && App.convertCount == 0) {
            fragment.mainActivity?.showBatchHintDialog(bean.name, null)
        } else {
            val intent =
                Intent(
                    fragment.activity,
                    FileListActivity::class.java
                )
            intent.putExtra("type", bean.type)
            intent.putExtra("title", bean.name) // 标题
            fragment.startActivity(intent)
        }
    }
}
