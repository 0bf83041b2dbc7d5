package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.view.View;
import android.widget.TextView;

import com.chad.library.adapter.base.BaseViewHolder;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;

import java.math.BigDecimal;

/**
 * Row click. Makes this package the only checked one, stores it as the selection, and switches the
 * payment options by its renew flag.
 */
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
        for (int i = 0; i < MainActivity.getPackageList(adapter.callback.activity).size(); i++) {
            MainActivity.getPackageList(adapter.callback.activity).get(i).setIscheck(i == holder.getLayoutPosition());
        }
        MainActivity.setSelectedPackage(adapter.callback.activity, MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()));//存储
        MainActivity.setRenewMode(adapter.callback.activity, MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getIsrenew());
        MainActivity.setExpireText(adapter.callback.activity, MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getExptime_text());
        MainActivity.setPackageId(adapter.callback.activity, MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getId());
        // An expire text containing "3天" marks a trial bonus, which changes the pay button's text.
        if (MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getExptime_text().contains("3天")) {//有3天赠送
            adapter.callback.payButton.setText("领取3天试用体验");
        } else {
            adapter.callback.payButton.setText("立即购买");
        }

        // Renew mode 1 hides WeChat and shows the agreement and renew texts. Any other value shows
        // WeChat and hides those texts.
        if (MainActivity.getRenewMode(adapter.callback.activity) == 1) {
            // Limited purchase handling
            userLimitedPurchasePackage(adapter.callback.activity, adapter.callback.hintView);
        } else {
            // Unlimited purchase handling
            userInLimitedPurchasePackage(adapter.callback.activity, adapter.callback.hintView);
        }

        // The money must be a plain numeric string. For example, "9.9" becomes 9.9. Anything else
        // throws NumberFormatException.
        App.memberPrice = new BigDecimal(MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getMoney());
        // Only the id "13" sets the special-package flag.
        App.isSpecialPackage = "13".equals(MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getId());
        App.selectedPackageId = MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getId();
        App.selectedPackageName = MainActivity.getPackageList(adapter.callback.activity).get(holder.getLayoutPosition()).getName();
        App.selectedPayType = 1;

        // Notifying during layout throws, so the refresh is deferred in that case.
        if (adapter.callback.packageRecycler.isComputingLayout()) {
            adapter.callback.packageRecycler.post(new NotifyDataChangedTask(this));
        } else {
            adapter.callback.packageRecycler.getAdapter().notifyDataSetChanged();
        }
    }

    private void userInLimitedPurchasePackage(MainActivity mainActivity, TextView hintView) {

        hintView.setVisibility(View.GONE);
        mainActivity.weixinRadio.setVisibility(View.VISIBLE);
        MainActivity.getWeixinHintText(mainActivity).setVisibility(View.VISIBLE);
        // Alipay is checked in both branches, so it is always the default payment after a
        // selection.
        mainActivity.alipayRadio.setChecked(true);
        MainActivity.getAgreementText(mainActivity).setVisibility(View.GONE);
        MainActivity.getRenewText(mainActivity).setVisibility(View.GONE);
    }

    private void userLimitedPurchasePackage(MainActivity mainActivity, TextView hintView) {
        hintView.setVisibility(View.VISIBLE);

        mainActivity.weixinRadio.setVisibility(View.GONE);
        MainActivity.getWeixinHintText(mainActivity).setVisibility(View.GONE);

        // Select Alipay
        mainActivity.alipayRadio.setChecked(true);

        MainActivity.getAgreementText(mainActivity).setVisibility(View.VISIBLE);
        MainActivity.getRenewText(mainActivity).setVisibility(View.VISIBLE);
    }


}
