/*
 * BaseQuickAdapter that draws each PackageListBean.Data as a purchase row and sets a
 * PackageItemClickListener on it. convert fills in the name, price and validity, plus either the
 * memo or a struck-through market price. It shows the corner image for a package whose validity is
 * exactly "3天", and picks the highlighted or plain colour set from the item's ischeck flag.
 * Because the checked state lives in the data, it is the full notifyDataSetChanged after a tap
 * that moves the highlight.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.graphics.Color;
import android.graphics.Paint;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;

import java.util.List;

public class PackageListAdapter extends BaseQuickAdapter {
    public final PackageListCallback callback;

    public PackageListAdapter(PackageListCallback callback, int layoutResId, List data) {
        super(layoutResId, data);
        this.callback = callback;
    }


    /**
     * The List given to the constructor must hold only PackageListBean.Data, or the cast below
     * throws ClassCastException.
     */
    @Override
    public void convert(BaseViewHolder holder, Object item) {
        // Render package row
        PackageListBean.Data r = (PackageListBean.Data) item;
        TextView title = (TextView) holder.getView(R.id.item_buy_pack_list1_title);
        TextView unit = (TextView) holder.getView(R.id.item_buy_pack_list1_youhui_unit);
        TextView price = (TextView) holder.getView(R.id.item_buy_pack_list1_youhui);
        TextView hint = (TextView) holder.getView(R.id.item_buy_pack_list1_youhui_hint);
        TextView orig = (TextView) holder.getView(R.id.item_buy_pack_list1_yuanjia);
        ImageView recommend = (ImageView) holder.getView(R.id.item_buy_pack_list1_jiaobiao);
        RelativeLayout bg = (RelativeLayout) holder.getView(R.id.item_buy_pack_list1_layout);
        title.setText(r.getName());
        price.setText(r.getMoney());
        // The validity follows the price after a slash; for example, money "15" and exptime_text
        // "月" show as 15 and /月.
        hint.setText("/" + r.getExptime_text());
        // A memo containing "后" replaces the original-price line. Otherwise the line reads 原价:
        // plus market_price and is struck through; setFlags replaces the paint's whole flag set
        // with the strike-through flag.
        if (r.getMemo().contains("后")) {
            orig.setText(r.getMemo());
        } else {
            orig.setText("原价:" + r.getMarket_price());
            orig.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG);
        }

        // Exact comparison, so "30天" or "3天会员" get no corner image.
        if (r.getExptime_text().toString().equals("3天")) {
            recommend.setVisibility(View.VISIBLE);
        } else {
            recommend.setVisibility(View.GONE);
        }
        if (r.isIscheck()) {
            bg.setBackgroundResource(R.drawable.btn_feefec_ff7348_bg_7);
            title.setTextColor(Color.parseColor("#1F2531"));
            unit.setTextColor(Color.parseColor("#FF7348"));
            price.setTextColor(Color.parseColor("#FF7348"));
            hint.setTextColor(Color.parseColor("#FF7348"));
            orig.setTextColor(Color.parseColor("#9E8783"));
        } else {
            bg.setBackgroundResource(R.drawable.btn_f7f7f7_bg_7);
            title.setTextColor(Color.parseColor("#232323"));
            unit.setTextColor(Color.parseColor("#232323"));
            price.setTextColor(Color.parseColor("#232323"));
            hint.setTextColor(Color.parseColor("#232323"));
            orig.setTextColor(Color.parseColor("#999999"));
        }
        // Each bind creates a new listener that captures this holder; the holder's layout position
        // is read only when the row is tapped.
        holder.itemView.setOnClickListener(new PackageItemClickListener(this, holder));
    }


}
