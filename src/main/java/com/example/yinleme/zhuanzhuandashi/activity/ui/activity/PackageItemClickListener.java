/*
 * Handles a tap on a member-package row. It marks only the tapped row as checked and copies that
 * package's fields into MainActivity and the App statics. It then sets the pay button text and
 * payment widgets and refreshes the list. The row index comes from holder.getLayoutPosition at tap
 * time, so it follows the row even after items move. The two private helpers switch the pay UI
 * between the isrenew == 1 layout and the other one.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;

import java.math.BigDecimal;

public class PackageItemClickListener implements View.OnClickListener {
    public final PackageListAdapter adapter;
    public final BaseViewHolder holder;

    public PackageItemClickListener(PackageListAdapter adapter, BaseViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View v) {
        //点击
        for (int i = 0; i < adapter.callback.activity.packageList.size(); i++) {
            // Exactly one entry ends up checked: true at the tapped index and false everywhere
            // else. The adapter then draws that entry as highlighted.
            adapter.callback.activity.packageList.get(i).setIscheck(i == holder.getLayoutPosition());
        }
        adapter.callback.activity.taocanBean = adapter.callback.activity.packageList.get(holder.getLayoutPosition());//存储
        adapter.callback.activity.isRenew = adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getIsrenew();
        adapter.callback.activity.exptime_text = adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getExptime_text();
        adapter.callback.activity.packageId = adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getId();
        // This is a substring check, so any text containing 3天 matches. PackageListAdapter's
        // corner image, by contrast, needs an exact match.
        if (adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getExptime_text().contains("3天")) {//有3天赠送
            adapter.callback.payButton.setText("领取3天试用体验");
        } else {
            adapter.callback.payButton.setText("立即购买");
        }

        if (adapter.callback.activity.isRenew == 1) {
            // Limited purchase handling
            userLimitedPurchasePackage(adapter.callback.activity, adapter.callback.hintView);
        } else {
            // Unlimited purchase handling
            userInLimitedPurchasePackage(adapter.callback.activity, adapter.callback.hintView);
        }

        // new BigDecimal throws NumberFormatException when money is not a plain number. That stops
        // the handler after the UI updates above but before the selection statics below are
        // stored.
        App.memberPrice = new BigDecimal(adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getMoney());
        App.isSpecialPackage = "13".equals(adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getId());
        App.selectedPackageId = adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getId();
        App.selectedPackageName = adapter.callback.activity.packageList.get(holder.getLayoutPosition()).getName();
        App.selectedPayType = 1;

        // RecyclerView refuses notifyDataSetChanged while it is computing layout, so in that case
        // the refresh is posted to run after the pass.
        if (adapter.callback.packageRecycler.isComputingLayout()) {
            adapter.callback.packageRecycler.post(new NotifyDataChangedTask(this));
        } else {
            adapter.callback.packageRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    /**
     * Used when isrenew is not 1. It shows the weixin option and its hint, and hides hintView,
     * xieyiText and xufei_hint; alipay is checked either way.
     */
    private void userInLimitedPurchasePackage(MainActivity mainActivity, TextView hintView) {

        hintView.setVisibility(View.GONE);
        mainActivity.dialog_start_vip_weixin1.setVisibility(View.VISIBLE);
        mainActivity.dialog_weixin_fp_hint.setVisibility(View.VISIBLE);
        mainActivity.dialog_start_vip_alipay1.setChecked(true);
        mainActivity.xieyiText.setVisibility(View.GONE);
        mainActivity.xufei_hint.setVisibility(View.GONE);
    }

    /**
     * Used when isrenew is 1. It does the reverse: it hides the weixin option and shows hintView,
     * xieyiText and xufei_hint, with alipay checked.
     */
    private void userLimitedPurchasePackage(MainActivity mainActivity, TextView hintView) {
        hintView.setVisibility(View.VISIBLE);

        mainActivity.dialog_start_vip_weixin1.setVisibility(View.GONE);
        mainActivity.dialog_weixin_fp_hint.setVisibility(View.GONE);

        // Select Alipay
        mainActivity.dialog_start_vip_alipay1.setChecked(true);

        mainActivity.xieyiText.setVisibility(View.VISIBLE);
        mainActivity.xufei_hint.setVisibility(View.VISIBLE);
    }


}
