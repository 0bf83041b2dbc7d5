/*
 * Binds VIP package rows in a RecyclerView and turns a row click into the activity's current
 * purchase choice. While binding, each row also copies its name, daily limit, size and term into
 * static App fields and into header TextViews of OpenVipActivity. The row's position, not any
 * field of the data, picks which fields and views it writes. A click pushes the package into the
 * activity's setters and App's selection fields and rewrites each item's isIscheck flag in
 * activity.getPackageList(). It then redraws the list so convert applies the selected or plain
 * styling again.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import android.graphics.Color
import android.graphics.Paint
import android.graphics.Typeface
import android.text.Html
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RadioButton
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.App
import com.example.yinleme.zhuanzhuandashi.R.id as ZhuanzhuanId
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean
import java.math.BigDecimal

/**
 * 会员套餐列表适配器
 * 用于展示 VIP 套餐列表，支持单选、样式切换（普通 / 推荐）及价格信息展示
 */
internal class PackageListAdapter(
    private val activity: OpenVipActivity,
    data: List<PackageListBean.Data?>?
) : BaseQuickAdapter<PackageListBean.Data?, BaseViewHolder>(R.layout.item_buy_pack_list2, data) {

    /**
     * Runs each time a row is bound, including after every notifyDataSetChanged, so the App fields
     * and header texts below are written again on every refresh.
     */
    override fun convert(holder: BaseViewHolder?, data: PackageListBean.Data?) {
        // view对象
        val jiaobiao: ImageView? = holder?.getView(R.id.item_buy_pack_list2_jiaobiao)
        val layout: RelativeLayout? = holder?.getView(R.id.item_buy_pack_list2_layout)
        val title: TextView? = holder?.getView(R.id.item_buy_pack_list2_title)
        val youhuiUnit: TextView? = holder?.getView(R.id.item_buy_pack_list2_youhui_unit)
        val youhui: TextView? = holder?.getView(R.id.item_buy_pack_list2_youhui)
        val time: TextView? = holder?.getView(R.id.item_buy_pack_list2_time)
        val yuanjia: TextView? = holder?.getView(R.id.item_buy_pack_list2_yuanjia)
        val select: ImageView? = holder?.getView(R.id.item_buy_pack_list2_select)

        // 设置字体粗体
        title?.paint?.typeface = Typeface.DEFAULT_BOLD
        youhui?.paint?.typeface = Typeface.DEFAULT_BOLD

        // 原价设置删除线
        yuanjia?.paint?.flags = Paint.STRIKE_THRU_TEXT_FLAG

        // 根据数据刷新item
        title?.text = data?.name
        youhui?.text = data?.money
        time?.text = "/" + data?.exptime_text
        yuanjia?.text = "原价:" + data?.market_price

        // Row 0 and row 1 each own one header block. Every row from 2 onward writes the same third
        // block, so with four packages rows 2 and 3 overwrite each other and the one bound last
        // wins.
        when (holder?.layoutPosition) {
            0 -> {
                App.superVipName = data?.name

                // A file_limit_num of "0" means no daily cap; any other value, e.g. "5", becomes
                // "5份/日". The other two blocks use the same rule.
                if ("0" == data?.file_limit_num) {
                    App.unlimitedText = "无限制"
                } else {
                    App.unlimitedText = "${data?.file_limit_num}份/日"
                }

                App.twoYearLabel = data?.exptime_text
                App.threeMonthPrice = data?.file_maxsize
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_cjtitle).text = App.superVipName
                // The size label wraps file_maxsize, e.g. "100" gives "≤100M".
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_sup_size).text = "≤${App.threeMonthPrice}" + "M"
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_cj_year).text = App.twoYearLabel
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_cj_number).text = App.unlimitedText
            }

            1 -> {
                App.yearlyVipLabel = data?.name

                if ("0" == data?.file_limit_num) {
                    App.unlimitedPages = "无限制"
                } else {
                    App.unlimitedPages = "${data?.file_limit_num}份/日"
                }

                App.halfYearPrice = data?.exptime_text
                App.twoYearTerm = data?.file_maxsize
                // Integer.valueOf needs file_maxsize to be a decimal integer string here; null or
                // "10.5" throws NumberFormatException during binding.
                App.maxDownloadCount = Integer.valueOf(data?.file_maxsize)
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_yeartitle).text = App.yearlyVipLabel
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_niandu).text = App.halfYearPrice
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_year_number).text = App.unlimitedPages
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_year_size).text = "≤${App.twoYearTerm}" + "M"
            }

            else -> {
                App.trialPrice = data?.money

                if ("0" == data?.file_limit_num) {
                    App.dailyLimitText = "无限制"
                } else {
                    App.dailyLimitText = "${data?.file_limit_num}份/日"
                }

                App.weekPrice = data?.file_maxsize
                App.sevenDayTerm = data?.exptime_text
                App.weeklyVipName = data?.name
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_week_size).text = "≤${App.weekPrice}" + "M"
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_cj_week).text = App.sevenDayTerm
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_week_number).text = App.dailyLimitText
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_weektitle).text = App.weeklyVipName
            }
        }

        // Only the string "1" shows the corner badge; null or any other value hides it, which also
        // resets recycled views.
        when (data?.recommend) {
            "1" -> {
                jiaobiao?.visibility = View.VISIBLE
            }

            else -> {
                jiaobiao?.visibility = View.GONE
            }
        }

        // data must be non-null from here on. The isIscheck flag chooses between the highlighted
        // and plain colour sets and backgrounds, and both branches set every view, so a recycled
        // row never keeps the other state.
        if (data!!.isIscheck) {
            select?.visibility = View.VISIBLE
            title?.setTextColor(Color.parseColor("#683E0D"))
            youhuiUnit?.setTextColor(Color.parseColor("#683E0D"))
            youhui?.setTextColor(Color.parseColor("#683E0D"))
            time?.setTextColor(Color.parseColor("#683E0D"))
            yuanjia?.setTextColor(Color.parseColor("#E0BD94"))
            layout?.background = ContextCompat.getDrawable(activity, R.drawable.bg_fefbea_ffe9d1_10)

        } else {
            select?.visibility = View.GONE
            title?.setTextColor(Color.parseColor("#333333"))
            youhuiUnit?.setTextColor(Color.parseColor("#333333"))
            youhui?.setTextColor(Color.parseColor("#333333"))
            time?.setTextColor(Color.parseColor("#683E0D"))
            yuanjia?.setTextColor(Color.parseColor("#DDDDDD"))
            layout?.background = ContextCompat.getDrawable(activity, R.drawable.bg_ddd_fff_bk_10)
        }

        // Each bind replaces the listener and captures this row's data and holder, so a click acts
        // on the package shown now.
        holder?.itemView?.setOnClickListener {
            onPackageClick(activity, data, holder, it)
        }
    }

    /**
     * Activity state and App fields are set first, then the list's flags, and the refresh comes
     * last so that rebinding sees the new flags. Requires non-null id, isrenew, exptime_text and
     * name, and a non-null memo when isrenew is 1.
     */
    private fun onPackageClick(
        activity: OpenVipActivity,
        data: PackageListBean.Data?,
        holder: BaseViewHolder?,
        it: View
    ) {
        // 点击 Item 后，更新标记为"已选"

        activity.setSelectedPackage(data)
        activity.setGoodsId(data!!.id!!)
        activity.setIsRenew(data.isrenew!!)
        activity.setExptimeText(data.exptime_text!!)
        activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_buy_allmoney).text = data.money
        activity.onPackageNameSelected(data.name!!)
        // 更新选中的套餐信息
        App.memberPrice = BigDecimal(data.money) // 金额
        // Only id "13" sets true; every other id sets false.
        App.isSpecialPackage = data.id == "13" // 是否特殊套餐
        App.selectedPackageId = data.id // 套餐ID
        App.selectedPackageName = data.name // 套餐名称
        App.selectedPayType = 1 // 默认支付方式

        // Puts expdate inside a font tag, so the date renders in the #FA991B colour after "购买至".
        activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_buy_alltime).text = Html.fromHtml("购买至<font color=\"#FA991B\">${data.expdate}</font>")
        // 遍历集合，只将当前点击的 Item 设置为 true，其余设置为 false
        activity.getPackageList().forEachIndexed { index, item ->
            item?.isIscheck = (holder != null && index == holder.layoutPosition)
        }
        // A term containing "3天" relabels the main button for the trial offer; any other term
        // shows the plain buy label.
        if (data.exptime_text!!.contains("3天")) {
            activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_ok1).text = "领取3天试用体验"
        } else {
            activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_ok1).text = "立即购买"
        }
        // When isrenew is 1, the renewal hint and xufei text are shown, weixin1 is hidden and
        // alipay1 is pre-checked. Any other value reverses this and pre-checks weixin1.
        when (data.isrenew) {
            1 -> {
                activity.findViewById<LinearLayout>(ZhuanzhuanId.activity_open_vip_rv_hint).visibility = View.VISIBLE
                activity.findViewById<RadioButton>(ZhuanzhuanId.activity_open_vip_weixin1).visibility = View.GONE
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_xufei).visibility = View.VISIBLE
                activity.findViewById<RadioButton>(ZhuanzhuanId.activity_open_vip_alipay1).isChecked = true
                // A memo containing "后" is shown as given plus a cancel note; otherwise a fixed
                // auto-renew sentence is used.
                if(data.memo!!.contains("后")){
                    activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_xufei1_money).text = data.memo + ",可随时取消,详情可点击查看"
                }else{
                    activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_xufei1_money).text = "到期自动续费,可随时取消,详情可点击查看"
                }
            }

            else -> {
                activity.findViewById<LinearLayout>(ZhuanzhuanId.activity_open_vip_rv_hint).visibility = View.GONE
                activity.findViewById<RadioButton>(ZhuanzhuanId.activity_open_vip_weixin1).visibility = View.VISIBLE
                activity.findViewById<TextView>(ZhuanzhuanId.activity_open_vip_xufei).visibility = View.GONE
                activity.findViewById<RadioButton>(ZhuanzhuanId.activity_open_vip_weixin1).isChecked = true
            }
        }
        // RecyclerView 正在计算布局时，延后刷新列表
        val view: RecyclerView? = activity.findViewById<RecyclerView>(ZhuanzhuanId.activity_open_vip_rv1)
        // Calling notifyDataSetChanged while RecyclerView is computing layout throws
        // IllegalStateException, so the refresh is posted until after the current pass. The full
        // refresh moves the highlight, because the loop above only changed isIscheck flags.
        if (view?.isComputingLayout!!) {
            view?.post(PackageListRefreshTask(this))
        } else {
            notifyDataSetChanged()
        }
    }

    /**
     * 用于处理列表刷新的内部静态任务类
     */
    private class PackageListRefreshTask(private val adapter: PackageListAdapter) : Runnable {
        /**
         * Holds the adapter directly and refreshes whatever the list contains when it runs.
         */
        override fun run() {
            adapter.notifyDataSetChanged()
        }
    }
}
