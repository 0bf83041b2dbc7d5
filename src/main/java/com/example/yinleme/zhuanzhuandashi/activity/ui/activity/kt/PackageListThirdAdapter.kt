/*
 * Binds purchase packages into price cards (item_buy_pack_list1) on OpenVipActivity, and during
 * binding also writes the activity's comparison table through App's static fields, by
 * layoutPosition. Card styling follows isIscheck and AppConfig.isCompactStyle(). Taps go through
 * the companion onPackageClick, which stores the package in the activity and App, sets the checked
 * flag only at the tapped index of activity.getPackageList() and redraws this adapter. That redraw
 * runs convert again for each card, and so rewrites the table.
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
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean

import java.math.BigDecimal

import kotlin.jvm.internal.Ref

import unnamed.AppConfig

/**
 * Selection shows only if data holds the same beans as activity.getPackageList(), since
 * onPackageClick flips flags there and redraws this adapter.
 */
class PackageListThirdAdapter(
    private val activity: OpenVipActivity,
    list: MutableList<PackageListBean.Data>?
) : BaseQuickAdapter<PackageListBean.Data, BaseViewHolder>(R.layout.item_buy_pack_list1,list) {

    companion object {

        /**
         * Takes the adapter and holder explicitly so the tap path lives outside convert; the
         * holder's layoutPosition is read here at tap time.
         */
        fun onPackageClick(
            activity: OpenVipActivity,
            data: PackageListBean.Data?,
            adapter: PackageListThirdAdapter,
            holder: BaseViewHolder?,
            it: View?
        ) {
            // A null package or id throws here, before the activity or App change.
            activity.setGoodsId(data?.id!!)
            activity.findViewById<TextView>(R.id.activity_open_vip_buy_allmoney).text = data.money
            // The name must be non-null; the activity gets it after the goods id and the total
            // price text.
            activity.onPackageNameSelected(data.name!!)

            // BigDecimal(String) throws NumberFormatException on a non-numeric money string, and
            // "9.9" stays exactly 9.9.
            App.memberPrice = BigDecimal(data.money)
            // True only when the id string equals "13".
            App.isSpecialPackage = data.id == "13"
            App.selectedPackageId = data.id
            App.selectedPackageName = data.name
            // Every tap resets the pay type to 1.
            App.selectedPayType =1
            // Only the expdate part of the summary is colored by Html.fromHtml.
            activity.findViewById<TextView>(R.id.activity_open_vip_buy_alltime).text = Html.fromHtml("购买至<font color=\"#FA991B\">" + data.expdate + "</font>")

            // Inside the lambda data is the list entry, not the tapped package; with a null holder
            // every entry ends unchecked.
            activity.getPackageList().forEachIndexed { index, data ->
                data.isIscheck = holder != null &&index == holder.layoutPosition
            }

            // The posted lambda reads the adapter through ref.element.
            val ref = Ref.ObjectRef<PackageListThirdAdapter>()
            ref.element = adapter
            // The activity must contain activity_open_vip_rv, because the !! below throws when it
            // is missing.
            val view = activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv)
            // notifying during a layout pass is not allowed, so defer it
            if (view?.isComputingLayout!!) {
                activity.findViewById<RecyclerView>(R.id.activity_open_vip_rv)?.post { ref.element!!.notifyDataSetChanged() }
            } else {
                ref.element!!.notifyDataSetChanged()
            }
        }
    }

    /**
     * Besides styling the card, this writes to App and to views outside the list, so binding order
     * decides what the table shows.
     */
    override fun convert(holder: BaseViewHolder?, data: PackageListBean.Data?) {
        holder?.setText(R.id.item_buy_pack_list_title, data?.name)
        holder?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.paint?.setTypeface(Typeface.DEFAULT_BOLD)
        holder?.getView<TextView>(R.id.item_buy_pack_list_title)?.paint?.setTypeface(Typeface.DEFAULT_BOLD)
        val yuanjia = holder?.getView<TextView>(R.id.item_buy_pack_list_yuanjia)

        // A null holder gives a null position and falls into the else branch.
        when (holder?.layoutPosition) {
            0 -> {
                App.superVipName = data?.name
                // "0" gives "无限制"; otherwise the value is joined to "份/日", so "3" gives "3份/日" and
                // null gives "null份/日".
                if ("0" == data?.file_limit_num) {
                    App.unlimitedText = "无限制"
                } else {
                    App.unlimitedText = data?.file_limit_num + "份/日"
                }
                App.twoYearLabel = data?.exptime_text
                // App.threeMonthPrice takes file_maxsize and is shown as "≤" + value + "M", so
                // "50" gives "≤50M".
                App.threeMonthPrice = data?.file_maxsize


                // Only the exact string "0" shows week_vip_new_x; any other value, null included,
                // shows sup_vip_new_gou.
                if (data?.batch_process == "0") {
                    activity.findViewById<ImageView>(R.id.cj_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.cj_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sup_vip_new_gou))
                }

                // The watermark flag uses the same "0" rule.
                if (data?.have_watermark == "0") {
                    activity.findViewById<ImageView>(R.id.cj_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.cj_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sup_vip_new_gou))
                }

                // The merge flag uses the "0" rule too.
                if (data?.table_merge == "0") {
                    activity.findViewById<ImageView>(R.id.cj_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.cj_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.sup_vip_new_gou))
                }
                // These are rewritten on every bind of position 0, including each redraw after a
                // tap.
                activity.findViewById<TextView>(R.id.activity_open_vip_cjtitle).text = App.superVipName
                activity.findViewById<TextView>(R.id.activity_open_vip_sup_size).text = "≤" + App.threeMonthPrice + "M"
                activity.findViewById<TextView>(R.id.activity_open_vip_cj_year).text = App.twoYearLabel
                activity.findViewById<TextView>(R.id.activity_open_vip_cj_number).text = App.unlimitedText

            }
            1 -> {

                // Position 1 fills App's year fields and the year_ views by the same rules.
                App.yearlyVipLabel = data?.name
                if ("0" == data?.file_limit_num) {
                    App.unlimitedPages = "无限制"
                } else {
                    App.unlimitedPages = data?.file_limit_num + "份/日"
                }
                App.halfYearPrice = data?.exptime_text
                App.twoYearTerm = data?.file_maxsize

                // Integer.valueOf throws NumberFormatException when file_maxsize is null or not an
                // integer string; "50" gives 50.
                App.maxDownloadCount  =Integer.valueOf(data?.file_maxsize)

                // For the year column, any value other than "0" shows year_vip_new_gou.
                if (data?.batch_process == "0") {
                    activity.findViewById<ImageView>(R.id.year_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.year_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }

                if (data?.have_watermark == "0") {
                    activity.findViewById<ImageView>(R.id.year_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.year_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }

                if (data?.table_merge == "0") {
                    activity.findViewById<ImageView>(R.id.year_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.year_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }
                activity.findViewById<TextView>(R.id.activity_open_vip_yeartitle).text = App.yearlyVipLabel
                activity.findViewById<TextView>(R.id.activity_open_vip_niandu).text = App.halfYearPrice
                activity.findViewById<TextView>(R.id.activity_open_vip_year_number).text = App.unlimitedPages
                activity.findViewById<TextView>(R.id.activity_open_vip_year_size).text = "≤" + App.twoYearTerm + "M"
            }
            else -> {
                // This branch alone stores the money field, into App.trialPrice.
                App.trialPrice = data?.money

                if ("0" == data?.file_limit_num) {
                    App.dailyLimitText = "无限制"
                } else {
                    App.dailyLimitText = data?.file_limit_num + "份/日"
                }
                App.weekPrice = data?.file_maxsize
                App.sevenDayTerm = data?.exptime_text
                App.weeklyVipName = data?.name

                // The week column shows year_vip_new_gou when the flag is not "0".
                if (data?.batch_process == "0") {
                    activity.findViewById<ImageView>(R.id.week_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.week_vip_piliang_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }

                if (data?.have_watermark == "0") {
                    activity.findViewById<ImageView>(R.id.week_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.week_vip_shuiyin_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }

                if (data?.table_merge == "0") {
                    activity.findViewById<ImageView>(R.id.week_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.week_vip_new_x))
                } else {
                    activity.findViewById<ImageView>(R.id.week_vip_hebing_icon)
                        .setImageDrawable(ContextCompat.getDrawable(activity, R.drawable.year_vip_new_gou))
                }
                // Every position from 2 upward writes these same views, so the last such item
                // bound is the one shown.
                activity.findViewById<TextView>(R.id.activity_open_vip_week_size).text = "≤"+App.weekPrice +  "M"
                activity.findViewById<TextView>(R.id.activity_open_vip_cj_week).text =App. sevenDayTerm
                activity.findViewById<TextView>(R.id.activity_open_vip_week_number).text = App.dailyLimitText

                activity.findViewById<TextView>(R.id.activity_open_vip_weektitle).text = App.weeklyVipName
            }
        }

        // The time reads "元/" joined to exptime_text, so "年" gives "元/年".
        holder?.setText(R.id.item_buy_pack_list_youhui, data?.money)
        holder?.setText(R.id.item_buy_pack_list_time, "元/" + data?.exptime_text)

        val icon = holder?.getView<ImageView>(R.id.item_buy_pack_list_jiaobiao)

        val mLayout = holder?.getView<LinearLayout>(R.id.item_buy_pack_list_zengsong_layout)

        val baseLayout = holder?.getView<RelativeLayout>(R.id.item_buy_pack_list_layout)
        val title = holder?.getView<TextView>(R.id.item_buy_pack_list_title)
        val unit = holder?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)
        val money = holder?.getView<TextView>(R.id.item_buy_pack_list_youhui)
        val time = holder?.getView<TextView>(R.id.item_buy_pack_list_time)
        val yuanjiaText = holder?.getView<TextView>(R.id.item_buy_pack_list_yuanjia_text)

        // Outside the compact style the market price is shown struck through and the card is set
        // to 123dp; in the compact style this step changes neither.
        if (!AppConfig.isCompactStyle()) {
            yuanjia?.visibility = View.VISIBLE
            yuanjia?.text = data?.market_price
            // Adds strike-through while keeping the other paint flags on this view.
            yuanjia?.paint?.let { it.flags = it.flags or Paint.STRIKE_THRU_TEXT_FLAG }
            // The cast requires the card's parent to be a RelativeLayout.
            val p = baseLayout?.layoutParams as RelativeLayout.LayoutParams
            p.height = activity.dpToPx(123)
            baseLayout.layoutParams = p
        }

        // Both branches set visibility, so a recycled card drops an earlier package's badge.
        if (data?.recommend == "1") {
            icon?.visibility = View.VISIBLE
        } else {
            icon?.visibility = View.GONE
        }



        // A null package or null isIscheck throws here.
        if ( data?.isIscheck!!) {
            if (!AppConfig.isCompactStyle()) {
                // In the non-compact style a selected card gets the btn_d0dfff_bk2_5 background,
                // 123dp height and white title, price, unit and time.
                baseLayout?.background = ContextCompat.getDrawable(activity, R.drawable.btn_d0dfff_bk2_5)

                val p = baseLayout?.layoutParams as RelativeLayout.LayoutParams
                p.height = activity.dpToPx(123)
                baseLayout.layoutParams = p

                yuanjia?.setTextColor(Color.parseColor("#ABB6FA"))
                title?.setTextColor(Color.parseColor("#FFFFFF"))
                unit?.setTextColor(Color.parseColor("#FFFFFF"))
                money?.setTextColor(Color.parseColor("#FFFFFF"))
                time?.setTextColor(Color.parseColor("#FFFFFF"))
                yuanjiaText?.setTextColor(Color.parseColor("#ABB6FA"))
            } else {
                // The compact style marks selection with a background and recolors only the price
                // and its unit.
                baseLayout?.background = ContextCompat.getDrawable(activity, R.drawable.btn_3c76f8_bk2_5)
                holder?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.setTextColor(Color.parseColor("#374ED4"))
                holder?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)?.setTextColor(Color.parseColor("#374ED4"))
            }
            // A non-empty include, with a channel not containing "other", shows a fixed message;
            // otherwise zengsong2 is hidden and this adapter never shows it again.
            if (data.include != null && data.include!!.size > 0
                && !(activity.app.channel.contains("other"))) {
                activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "购买后，会员在小程序、电脑网页端、电脑客户端同时生效~"
            } else {
                activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong2).visibility = View.GONE

                // The name must be non-null; names containing "天会员" get the daily-limit message,
                // others get "无".
                if (data.name!!.contains("天会员")) {
                    activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "每日仅可转换5份文件，文件大小≤15M。"
                } else {
                    activity.findViewById<TextView>(R.id.activity_open_vip_rv_zengsong).text = "无"
                }
            }

        } else {

            // Resetting the background in both styles clears a recycled card's selected look.
            baseLayout?.background = ContextCompat.getDrawable(activity, R.drawable.btn_eee_f4f4f4_bk_5)
            if (!AppConfig.isCompactStyle()) {
                val p = baseLayout?.layoutParams as RelativeLayout.LayoutParams
                // Unselected cards in the non-compact style are 111dp tall, 12dp shorter than
                // selected ones.
                p.height = activity.dpToPx(111)
                baseLayout.layoutParams = p

                val mMoneyBottomLayout = holder?.getView<LinearLayout>(R.id.lly_money_bottom)

                val bottomParams = mMoneyBottomLayout?.layoutParams as LinearLayout.LayoutParams
                // The selected branch never sets this margin, so it stays 0 once an unselected
                // bind has run on this view.
                bottomParams.topMargin = activity.dpToPx(0)
                mMoneyBottomLayout.layoutParams = bottomParams

                title?.setTextColor(Color.parseColor("#474747"))
                unit?.setTextColor(Color.parseColor("#333333"))
                money?.setTextColor(Color.parseColor("#333333"))
                time?.setTextColor(Color.parseColor("#333333"))
                yuanjia?.setTextColor(Color.parseColor("#999999"))
                yuanjiaText?.setTextColor(Color.parseColor("#999999"))
            } else {
                // The compact style resets only the price and unit colors, the only texts its
                // selected branch changes.
                holder?.getView<TextView>(R.id.item_buy_pack_list_youhui)?.setTextColor(Color.parseColor("#333333"))
                holder?.getView<TextView>(R.id.item_buy_pack_list_youhui_unit)?.setTextColor(Color.parseColor("#333333"))
            }
        }

        // Each bind sets a new listener capturing this bind's package and holder, so a tap acts on
        // the package shown at that moment.
        holder?.itemView?.setOnClickListener { ite ->
            onPackageClick(
                activity,
                data,
                this@PackageListThirdAdapter,
                holder,
                ite
            )

        }

    }
}
