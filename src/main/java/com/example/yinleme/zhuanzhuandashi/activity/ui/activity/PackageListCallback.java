/*
 * RxJava Consumer that receives the package-list response and turns it into the purchase list on
 * MainActivity. Nothing happens unless the bean is non-null, code is 1 and data is non-empty; then
 * the data replaces activity.packageList and the source string decides the rest. Source "3" checks
 * whether the stored packageId is in the list and, if it is, calls loadPackages again and shows
 * the week dialog. Source "1" re-checks the stored package. Any other source, or "3" without a
 * match, checks the recommended packages and copies their details into MainActivity and App.
 * Finally the adapter is rebuilt on packageRecycler.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.google.gson.Gson;

import java.math.BigDecimal;
import java.util.ArrayList;

import unnamed.LogUtils;
import unnamed.ToastUtil;
import io.reactivex.functions.Consumer;

public class PackageListCallback implements Consumer {
    public final MainActivity activity;
    public final String source;
    public final TextView payButton;
    public final TextView hintView;
    public final RecyclerView packageRecycler;

    public PackageListCallback(MainActivity activity, String source, TextView payButton, TextView hintView, RecyclerView packageRecycler) {
        this.activity = activity;
        this.source = source;
        this.payButton = payButton;
        this.hintView = hintView;
        this.packageRecycler = packageRecycler;
    }

    @Override
    public void accept(Object res) {
        PackageListBean packageListBean = (PackageListBean) res;
        // Serializes the whole response with Gson before the null check; for a null bean Gson
        // writes the text null rather than failing.
        LogUtils.log("packageListBean:" + new Gson().toJson(packageListBean));
        if (packageListBean != null) {
            if (packageListBean.getCode() == 1) {
                if (packageListBean.getData() != null && packageListBean.getData().size() > 0) {//套餐成功
                    activity.packageList = new ArrayList<>();//重置状态
                    activity.packageList = packageListBean.getData();
                    // Trace with ids 1, 5, 9 and packageId "5": id 1 sets canLoad to false, then
                    // id 5 reloads, sets canLoad to true and returns before any adapter is set
                    // here. With packageId "7", every pass sets canLoad to false, and the code
                    // falls through to the recommend branch and the toast.
                    if (source.equals("3")) {
                        for (int i = 0; i < activity.packageList.size(); i++) {
                            if (activity.packageList.get(i).getId().equals(activity.packageId)) {
                                activity.loadPackages(activity.startvip_taocan_rv1, payButton, hintView, "1");
                                activity.showWeekDialog();
                                activity.canLoad = true;
                                return;
                            } else {
                                activity.canLoad = false;
                            }
                        }
                    }
                    // Only ids equal to packageId are checked. Other entries keep whatever ischeck
                    // the response carried, and no App statics are touched.
                    if (source.equals("1")) {
                        // 选中当前套餐
                        for (int i = 0; i < activity.packageList.size(); i++) {
                            if (activity.packageList.get(i).getId().equals(activity.packageId)) {
                                activity.packageList.get(i).setIscheck(true);
                            }
                        }
                    } else {
                        for (int i = 0; i < activity.packageList.size(); i++) {
                            // Every entry with recommend "1" is checked and its fields copied. If
                            // several are recommended, all stay checked, while the last one's
                            // values are left in packageId, App and taocanBean. getRecommend()
                            // must not return null.
                            if (activity.packageList.get(i).getRecommend().equals("1")) {//自动选中推荐珍品
                                activity.packageList.get(i).setIscheck(true);
                                activity.packageList.get(i).setId(activity.packageList.get(i).getId());
                                activity.packageId = activity.packageList.get(i).getId();
                                activity.isRenew = activity.packageList.get(i).getIsrenew();
                                App.memberPrice = new BigDecimal(activity.packageList.get(i).getMoney()); // Convert string amount to BigDecimal
                                App.selectedPackageId = activity.packageList.get(i).getId(); // Store current vipPackageId
                                App.selectedPackageName = activity.packageList.get(i).getName(); // Store purchase tier name
                                App.selectedPayType = 1;
                                activity.isRenew = activity.packageList.get(i).getIsrenew();
                                activity.exptime_text = activity.packageList.get(i).getExptime_text();

                                // isrenew == 1 hides the weixin option and shows hintView and the
                                // two renewal texts. Otherwise only xieyiText and xufei_hint are
                                // hidden, and the weixin option is left as it was.
                                if (activity.packageList.get(i).getIsrenew() == 1) {
                                    // Limited purchase handling
                                    hintView.setVisibility(View.VISIBLE);
                                    activity.dialog_start_vip_weixin1.setVisibility(View.GONE);
                                    activity.dialog_weixin_fp_hint.setVisibility(View.GONE);
                                    // Select Alipay
                                    activity.dialog_start_vip_alipay1.setChecked(true);
                                    activity.xieyiText.setVisibility(View.VISIBLE);
                                    activity.xufei_hint.setVisibility(View.VISIBLE);
                                } else {
                                    activity.xieyiText.setVisibility(View.GONE);
                                    activity.xufei_hint.setVisibility(View.GONE);
                                }
                                if (activity.packageList.get(i).getExptime_text().contains("3天")) {//有3天赠送
                                    payButton.setText("领取3天试用体验");
                                } else {
                                    payButton.setText("立即购买");
                                }
                                activity.taocanBean = activity.packageList.get(i);
                            }

                        }
                    }
                    // For sources other than "3", canLoad keeps its earlier value, so a false left
                    // there still shows this toast.
                    if (!activity.canLoad) {
                        ToastUtil.showLong("已经购买过该套餐，无法重复购买。");
                    }
                    // A new adapter is built each time. It is bound to this callback so that row
                    // taps reach payButton, hintView and packageRecycler.
                    packageRecycler.setAdapter(new PackageListAdapter(this, R.layout.item_buy_pack_list3, activity.packageList));//套餐

                }
            }
        }
    }

}
