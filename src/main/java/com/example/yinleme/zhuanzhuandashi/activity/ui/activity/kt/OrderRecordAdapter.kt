/*
 * For each row, convert writes five texts from one OrderListBean.Data, picking the pay and status
 * labels from fixed string values.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt

import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.BaseViewHolder
import com.example.yinleme.cadzhuanhuan.R
import com.example.yinleme.zhuanzhuandashi.bean.OrderListBean

/**
 * One row per order: package and count, amount, time and pay type, paid or not, order number.
 */
class OrderRecordAdapter(list: MutableList<OrderListBean.Data>?) :
    BaseQuickAdapter<OrderListBean.Data, BaseViewHolder>(R.layout.item_order_record, list) {

    override fun convert(holder: BaseViewHolder?, bean: OrderListBean.Data?) {
        // A null field is concatenated as the text "null"; for example, num null gives "name
        // ×null".
        holder?.setText(R.id.item_order_record_name, bean?.package_name + " ×" + bean?.num)
        holder?.setText(R.id.item_order_record_money, "¥" + bean?.amount)
        holder?.setText(R.id.item_order_record_time,
            bean?.createtime + "  " + if (bean?.pay_type == "wechat") "微信支付" else "支付宝")
        // Only status "1" counts as paid; any other value, null included, shows 未支付.
        holder?.setText(R.id.item_order_record_status, if (bean?.status == "1") "已支付" else "未支付")
        holder?.setText(R.id.item_order_record_no, "订单号：" + bean?.order_no)
    }
}
