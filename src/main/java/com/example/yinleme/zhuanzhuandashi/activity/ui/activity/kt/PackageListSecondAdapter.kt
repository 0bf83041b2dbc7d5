/*
 * Binds purchase packages into price cards on OpenVipActivity, and while binding also fills the
 * activity's comparison table outside the list from App's static fields. Each card is styled from
 * its isIscheck flag and from AppConfig.isSimpleStyle(). A tap stores the package in the activity
 * and in App, sets isIscheck true only at the tapped position of activity.getPackageList(), and
 * redraws every card, which writes the table again. The redraw is deferred when the list is
 * mid-layout.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R.id as AppId
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean

import java.math.BigDecimal

import kotlin.jvm.internal.Ref

import unnamed.AppConfig

/**
 * The tap handler changes flags in activity.getPackageList() and then redraws this adapter, so the
 * selection shows only when that list holds the same beans as data.
 */
class PackageListSecondAdapter(private val activity: OpenVipActivity, data: MutableList<PackageListBean.Data>?) : BaseQuickAdapter<PackageListBean.Data,BaseViewHolder>(R.layout.item_buy_pack_list,data) {
    override fun convert(helper: BaseViewHolder?, item: PackageListBean.Data?) {
        helper?.setText(R.id.item_buy_pack_list_title, item?.name)
        // Bold is set on the paint on every bind, so recycled views keep it.
        helper?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.paint?.typeface = Typeface.DEFAULT_BOLD
        helper?.getView<TextView>(R.id.item_buy_pack_list_title)?.paint?.typeface = Typeface.DEFAULT_BOLD
        // Holds the market price; it is shown struck through only in the non-simple style below.
        val textmarketing = helper?.getView<TextView>(R.id.item_buy_pack_list_yuanjia)

        // The first two positions describe the super and yearly packages; any other item the weekly one
        if (helper != null && helper.layoutPosition == 0) {
            App.superVipName = item?.name//超级会员名称
            // A file_limit_num of "0" gives "无限制"; any other value is joined to "份/日", so "5"
            // gives "5份/日" and null gives "null份/日".
            App.unlimitedText = if ("0" == item?.file_limit_num) {
                "无限制"
            } else item?.file_limit_num + "份/日"
            App.twoYearLabel = item?.exptime_text
            // App.threeMonthPrice takes file_maxsize, shown below as "≤" + value + "M", so "20"
            // gives "≤20M".
            App.threeMonthPrice = item?.file_maxsize
            // Only the exact string "0" shows week_vip_new_x; any other value, null included,
            // shows sup_vip_new_gou.
            if (item?.batch_process == "0") {
                this.activity.findViewById<ImageView>(AppId.cj_vip_piliang_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            } else  this.activity.findViewById<ImageView>(AppId.cj_vip_piliang_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.sup_vip_new_gou))
            // The watermark flag follows the same "0" rule as batch_process.
            if(item?.have_watermark == "0"){
                this.activity.findViewById<ImageView>(AppId.cj_vip_shuiyin_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.cj_vip_shuiyin_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.sup_vip_new_gou))
            // The merge flag also follows the "0" rule, setting the third icon of the first
            // column.
            if(item?.table_merge == "0"){
                this.activity.findViewById<ImageView>(AppId.cj_vip_hebing_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.cj_vip_hebing_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.sup_vip_new_gou))

            // These activity texts are rewritten each time position 0 is bound, including after
            // every redraw a tap causes.
            this.activity.findViewById<TextView>(AppId.activity_open_vip_cjtitle).text = App.superVipName
            this.activity.findViewById<TextView>(AppId.activity_open_vip_sup_size).text = "≤"+App.threeMonthPrice + "M"
            this.activity.findViewById<TextView>(AppId.activity_open_vip_cj_year).text = App.twoYearLabel
            this.activity.findViewById<TextView>(AppId.activity_open_vip_cj_number).text = App.unlimitedText
        }else if (helper != null && helper.layoutPosition == 1){
            // Position 1 fills App's year fields and the year_ views by the same rules as position
            // 0.
            App.yearlyVipLabel = item?.name
            App.unlimitedPages = if ("0" == item?.file_limit_num) {
                "无限制"
            } else item?.file_limit_num + "份/日"
            App.halfYearPrice = item?.exptime_text
            App.twoYearTerm = item?.file_maxsize
            // Integer.valueOf throws NumberFormatException when file_maxsize is null or not an
            // integer string; "20" gives 20.
            App.maxDownloadCount = Integer.valueOf(item?.file_maxsize)
            // The year column shows year_vip_new_gou when the flag is not "0".
            if (item?.batch_process == "0") {
                this.activity.findViewById<ImageView>(AppId.year_vip_piliang_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            } else  this.activity.findViewById<ImageView>(AppId.year_vip_piliang_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))
            if(item?.have_watermark == "0"){
                this.activity.findViewById<ImageView>(AppId.year_vip_shuiyin_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.year_vip_shuiyin_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))
            if(item?.table_merge == "0"){
                this.activity.findViewById<ImageView>(AppId.year_vip_hebing_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.year_vip_hebing_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))

            this.activity.findViewById<TextView>(AppId.activity_open_vip_yeartitle).text = App.yearlyVipLabel
            this.activity.findViewById<TextView>(AppId.activity_open_vip_niandu).text = App.halfYearPrice
            this.activity.findViewById<TextView>(AppId.activity_open_vip_year_number).text = App.unlimitedPages
            this.activity.findViewById<TextView>(AppId.activity_open_vip_year_size).text = "≤"+App.twoYearTerm + "M"
        }else{
            // App.trialPrice takes the money field, unlike the other two positions, which store no
            // price here.
            App.trialPrice = item?.money
            App.dailyLimitText = if ("0" == item?.file_limit_num) {
                "无限制"
            } else item?.file_limit_num + "份/日"
            App.weekPrice = item?.file_maxsize
            App.sevenDayTerm = item?.exptime_text
            App.weeklyVipName = item?.name
            // The week column shows the cross for "0" and year_vip_new_gou otherwise.
            if (item?.batch_process == "0") {
                this.activity.findViewById<ImageView>(AppId.week_vip_piliang_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            } else  this.activity.findViewById<ImageView>(AppId.week_vip_piliang_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))
            if(item?.have_watermark == "0"){
                this.activity.findViewById<ImageView>(AppId.week_vip_shuiyin_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.week_vip_shuiyin_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))
            if(item?.table_merge == "0"){
                this.activity.findViewById<ImageView>(AppId.week_vip_hebing_icon)
                    .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.week_vip_new_x))
            }
            else  this.activity.findViewById<ImageView>(AppId.week_vip_hebing_icon)
                .setImageDrawable(ContextCompat.getDrawable(activity,R.drawable.year_vip_new_gou))

            // Every position from 2 upward writes these same views, so with several such items the
            // last one bound wins.
            this.activity.findViewById<TextView>(AppId.activity_open_vip_weektitle).text = App.weeklyVipName
            this.activity.findViewById<TextView>(AppId.activity_open_vip_cj_week).text = App.sevenDayTerm
            this.activity.findViewById<TextView>(AppId.activity_open_vip_week_number).text = App.dailyLimitText
            this.activity.findViewById<TextView>(AppId.activity_open_vip_week_size).text = "≤"+App.weekPrice + "M"
        }

        // The price reads money, and the time reads "元/" joined to exptime_text, so "月" gives
        // "元/月".
        helper?.setText(R.id.item_buy_pack_list_youhui,item?.money)
        helper?.setText(R.id.item_buy_pack_list_time, "元/" + item?.exptime_text)
        val tuijian = helper?.getView<ImageView>(R.id.item_buy_pack_list_jiaobiao)
        val zengsong = helper?.getView<LinearLayout>(R.id.item_buy_pack_list_zengsong_layout)
        val layout = helper?.getView<RelativeLayout>(R.id.item_buy_pack_list_layout)
        val title = helper?.getView<TextView>(R.id.item_buy_pack_list_title)
        val youhuiUnit = helper?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)
        val youhuiPrice = helper?.getView<TextView>(R.id.item_buy_pack_list_youhui)
        val time = helper?.getView<TextView>(R.id.item_buy_pack_list_time)
        val yuanjiaText = helper?.getView<TextView>(R.id.item_buy_pack_list_yuanjia_text)

        // Outside the simple style the market price is shown struck through and the card height is
        // set to 123dp; in the simple style this step leaves the layout's own values.
        if (!AppConfig.isSimpleStyle()) {
            textmarketing?.visibility = View.VISIBLE
            textmarketing?.text = item?.market_price//原价
            // Assigning the flag alone replaces every other paint flag on this view.
            textmarketing?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG
            val laY = layout?.layoutParams as RelativeLayout.LayoutParams
            laY.apply {
                height = activity.dpToPx(123)
                layout?.layoutParams = laY
            }
        }
        // Both branches set visibility, so a recycled card never keeps the badge of an earlier
        // package.
        if ("1" == item?.recommend) {
            tuijian?.visibility = View.VISIBLE
        } else {
            tuijian?.visibility = View.GONE
        }
        // A null item or null isIscheck throws here; true takes the selected styling.
        if (item?.isIscheck!!) {
            // In the non-simple style a selected card gets the btn_d0dfff_bk2_5 background, a
            // 123dp height, and white title, price, unit and time.
            if (!AppConfig.isSimpleStyle()) {
                layout?.background = ContextCompat.getDrawable(activity,R.drawable.btn_d0dfff_bk2_5)
                val laY = layout?.layoutParams as RelativeLayout.LayoutParams
                laY.apply {
                    height = activity.dpToPx(123)
                    layout?.layoutParams = laY
                }
                textmarketing?.setTextColor(Color.parseColor("#ABB6FA"))
                title?.setTextColor(Color.parseColor("#FFFFFF"))
                //价格
                youhuiUnit?.setTextColor(Color.parseColor("#FFFFFF"))
                youhuiPrice?.setTextColor(Color.parseColor("#FFFFFF"))

                time?.setTextColor(Color.parseColor("#FFFFFF"))
                yuanjiaText?.setTextColor(Color.parseColor("#ABB6FA"))
            } else {
                // The simple style marks selection with a background and only recolors the price
                // and its unit.
                layout?.background = ContextCompat.getDrawable(activity,R.drawable.btn_3c76f8_bk2_5)
                helper?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.setTextColor(Color.parseColor("#374ED4"))
                helper?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)?.setTextColor(Color.parseColor("#374ED4"))
            }
            // The activity's gift text follows the selected package: a non-empty include with a
            // channel not containing "other" shows a fixed message; otherwise zengsong2 is hidden
            // and this adapter never shows it again.
            if (item.include != null && item.include!!.size > 0
                && !activity.app.channel.contains("other")) {
                this.activity.findViewById<TextView>(AppId.activity_open_vip_rv_zengsong)
                    .setText("购买后，会员在小程序、电脑网页端、电脑客户端同时生效~")
            } else {
                this.activity.findViewById<TextView>(AppId.activity_open_vip_rv_zengsong2)
                    .setVisibility(View.GONE)
                // The name must be non-null; a name containing "天会员" gets the daily-limit message,
                // any other name gets "无".
                if(item.name!!.contains("天会员")){
                    this.activity.findViewById<TextView>(AppId.activity_open_vip_rv_zengsong)
                        .setText("每日仅可转换5份文件，文件大小≤15M。")
                }else{
                    this.activity.findViewById<TextView>(AppId.activity_open_vip_rv_zengsong)
                        .setText("无")
                }
            }
        } else {
            // The background is reset in both styles, so a recycled card drops its selected look.
            layout?.background = ContextCompat.getDrawable(activity,R.drawable.btn_eee_f4f4f4_bk_5)
            if (!AppConfig.isSimpleStyle()) {
                // Unselected cards in the non-simple style are 111dp tall, 12dp shorter than
                // selected ones.
                val laY = layout?.layoutParams as RelativeLayout.LayoutParams
                laY.apply {
                    height = activity.dpToPx(111)
                    layout?.layoutParams = laY
                }

                val bottomLayout = helper?.getView<LinearLayout>(R.id.lly_money_bottom)
                val bottom = bottomLayout?.layoutParams as LinearLayout.LayoutParams
                bottom.apply {
                    // The selected branch never sets this margin, so it stays 0 once an unselected
                    // bind has run on this view.
                    topMargin = activity.dpToPx(0)
                    bottomLayout?.layoutParams = this
                }
                title?.setTextColor(Color.parseColor("#474747"))
                time?.setTextColor(Color.parseColor("#333333"))
                yuanjiaText?.setTextColor(Color.parseColor("#999999"))
                textmarketing?.setTextColor(Color.parseColor("#999999"))
            }
            // Price and unit are reset here for both styles, because the non-simple block above
            // leaves them white from a selected bind.
            helper?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.setTextColor(Color.parseColor("#333333"))
            helper?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)?.setTextColor(Color.parseColor("#333333"))
        }
        // The listener captures this bind's item, and layoutPosition is read when the tap happens,
        // not when binding.
        helper?.itemView?.setOnClickListener {
            // A null id throws before any state changes.
            this.activity.setGoodsId(item?.id!!)

            this.activity.findViewById<TextView>(AppId.activity_open_vip_buy_allmoney).text = item.money

            activity.onPackageNameSelected(item.name!!)
            // BigDecimal(String) throws NumberFormatException for a non-numeric money string, and
            // "29.9" is kept as exactly 29.9.
            App.memberPrice = BigDecimal(item.money)
            // The id is compared as a string against "13".
            App.isSpecialPackage = item.id == "13"

            App.selectedPackageId = item.id
            App.selectedPackageName = item.name
            // Every package tap resets the pay type to 1.
            App.selectedPayType = 1
            // Html.fromHtml colors only the expdate inside the summary line.
            this.activity.findViewById<TextView>(AppId.activity_open_vip_buy_alltime).text = Html.fromHtml("购买至<font color=\"#FA991B\">" + item.expdate + "</font>")

            // i counts positions in the activity's list, so only the entry whose index equals the
            // tapped layoutPosition stays checked; a null helper unchecks all.
            var i = 0
            for (data in this.activity.getPackageList()) {
                val checkItem = data
                checkItem.isIscheck = helper != null && i == helper.layoutPosition
                i++
            }

            // RecyclerView rejects notifications while computing layout, so then this adapter is
            // handed in a Ref to an AdapterRefreshTask posted to the view's queue.
            activity.findViewById<RecyclerView>(AppId.activity_open_vip_rv).apply {
                if (isComputingLayout) {
                    post(AdapterRefreshTask(Ref.ObjectRef<PackageListSecondAdapter>().apply {
                        element = this@PackageListSecondAdapter
                    }))
                } else {
                    this@PackageListSecondAdapter.notifyDataSetChanged()
                }
            }
        }
    }
}
