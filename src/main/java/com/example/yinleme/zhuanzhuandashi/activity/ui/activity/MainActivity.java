/*
 * Runs the app's four-tab home screen and the flows that start from it: tab switching over cached
 * fragments, picking images for conversion tools, the membership purchase dialogs, daily update
 * checks and account syncing. Network calls go through ApiClient on the io scheduler and land on
 * the main thread. There the results are written into static App fields and posted over EventBus,
 * so other screens refresh from them. Image tools follow a fixed chain: startPickAction stores the
 * tool name in item, permissions are checked or requested, pickImages opens the gallery, and
 * handleSelectedImages starts the matching tool screen. Purchases go from showVipDialog,
 * optionally through the renewal dialogs, to requestPayment, which hands off to WeChat or to
 * Alipay on a worker thread that reports back through payHandler.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.alipay.sdk.app.PayTask;
import com.blankj.utilcode.util.AppUtils;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageCropActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageSizeActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfCompressActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.AllIconFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;
import com.example.yinleme.zhuanzhuandashi.adapter.AutoPollAdapter;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.example.yinleme.zhuanzhuandashi.bean.BuyPackBean;
import com.example.yinleme.zhuanzhuandashi.bean.ConfigBean;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.example.yinleme.zhuanzhuandashi.bean.ReNewTimeBean;
import com.example.yinleme.zhuanzhuandashi.bean.UpDataBean;
import com.example.yinleme.zhuanzhuandashi.bean.WechatBackInForBean;
import com.example.yinleme.zhuanzhuandashi.utils.Files;
import com.example.yinleme.zhuanzhuandashi.widget.AutoPollRecyclerView;
import com.example.yinleme.zhuanzhuandashi.widget.MyRecyclerViewDivider;
import com.google.gson.Gson;
import com.liulishuo.filedownloader.FileDownloader;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectModeConfig;
import com.luck.picture.lib.entity.LocalMedia;
import com.luck.picture.lib.interfaces.OnResultCallbackListener;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ActionEvent;
import unnamed.ActivityBindPhoneBinding;
import unnamed.PermissionHelper;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.ConvertToolCatalog;
import com.blankj.utilcode.util.TimeUtils;
import unnamed.DensityUtil;
import unnamed.FileSizeUtils;
import unnamed.TextClickSpan;
import unnamed.LogUtils;
import unnamed.MessageEvent;
import unnamed.PayResult;
import unnamed.PayResultEvent;
import unnamed.RefreshEvent;
import unnamed.ResIds;
import com.blankj.utilcode.util.ScreenUtils;
import unnamed.SelectorImageEngine;
import unnamed.ToastUtil;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * @description: 主页
 */
public class MainActivity extends BaseActivity<ActivityBindPhoneBinding> {

    /**
     * Points at the radio group that onCreate chose for the current layout variant; the tab
     * listener is attached only to this group.
     */
    public RadioGroup tabGroup;
    public View statusHeightView;
    public AlertDialog hintDialog; // 确认弹框
    public AlertDialog updateDialog; // 更新弹框
    public int tabId; // 当前内容栏的id

    public RadioButton homeTab;// 首页
    public RadioButton allTab;// 全部
    public RadioButton filesTab;// 文件
    public RadioButton myTab;//我的
    /**
     * Dot over the files tab. It is shown when the persisted "isShowRead" flag is true or a "read"
     * PayResultEvent arrives, and hidden when the files tab is opened or an "unread" event
     * arrives.
     */
    public View readBadge;//文件有未读提示
    /**
     * Raw map from Integer tab index 0 to 3 to that tab's fragment. initFragments fills it once
     * and switchTab reads it, so fragments are reused rather than recreated on each switch.
     */
    public HashMap fragments; // 各Fragment
    /**
     * The tab listener compares the tapped tab against this value, so checking the tab that is
     * already shown does nothing.
     */
    public int currentTab = 0; // 0=首页 1=全部 2=文件 3=我的
    /**
     * Placeholder so that the first showFragment call has something to hide; after that it holds
     * the fragment shown last.
     */
    public Fragment currentFragment = new Fragment(); //当前frgament
    public long lastBackTime = 0;// 记录上次按返回键的时间戳
    public boolean loading = false;


    public Bitmap photo = null;
    public BitmapDrawable photoDrawable = null;
    /**
     * Starts true and is overwritten only in onRequestPermissionsResult. checkForUpdate refuses to
     * start a download while it is false.
     */
    public boolean hasStoragePermission = true;
    public int count = 0;
    public Disposable helper = null;
    public boolean flag = false;
    public int maxCount = 3;
    /**
     * Tool name recorded by startPickAction. Permission callbacks and the return from settings
     * reopen the right picker from it, and ImageToPdfActivity receives it as its title; the value
     * "更新" lets a storage grant resume an update instead.
     */
    public String item = "";

    /**
     * Install or download button of the most recent update dialog, kept so that a
     * storage-permission grant can click it again.
     */
    public TextView update = null;
    public AlertDialog vipDialog = null;
    public String name = "";
    public String memo = "";
    public String exptime_text = "";


    public boolean firstLoad = true;
    public List<PackageListBean.Data> packageList;
    /**
     * Package id sent to getRenewTime and buyPackage. It is cleared whenever the purchase dialog
     * closes or a payment succeeds, and the "login" event resumes a purchase only while it is
     * non-empty.
     */
    public String packageId = "";
    public boolean canLoad = true;//套餐未被购买过，可以加载
    /**
     * A value of 1 sends the buy button through the renewal explanation and subscription dialogs
     * before paying; any other value pays at once.
     */
    public int isRenew;//是否续费
    public TextView xufeiText;//立即开通按钮
    public RadioButton dialog_start_vip_alipay1;//支付宝按钮
    public RadioButton dialog_start_vip_weixin1;//微信支付按钮
    public TextView dialog_weixin_fp_hint;
    public TextView dialog_alipay_fp_hint;
    public TextView xieyiText;//协议
    public TextView xufei_hint;//续费协议
    public RecyclerView startvip_taocan_rv1;//套餐选项列表
    public TextView dialog_start_vip_hint;
    public AutoPollRecyclerView startvip_taocan_banner1;//轮播view
    /**
     * Sent to buyPackage and read again when the order returns: "wechat" starts the WeChat
     * request, and any other value goes to Alipay. Only the payment radio group in the purchase
     * dialog changes it.
     */
    public String payType = "alipay";
    /**
     * showSubscribeDialog reads its expiry text, memo, money and name, so it must be set before
     * the renewal path reaches that dialog.
     */
    public PackageListBean.Data taocanBean;//当前选择的套餐
    public AlertDialog weekdialog = null;//续费对话框
    public AlertDialog dingdialog = null;//订阅选项对话框
    public AlertDialog permissionDialog2 = null;//权限对话框
    /**
     * Decides at the end of onRequestPermissionsResult whether PermissionHelper is cleared; it
     * becomes false only after a repeated denial.
     */
    public boolean isPermission = true;//是有有权限

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * Builds the screen in order. It picks the tab layout variant, sizes the status spacer and the
     * badge, and creates the fragments before the tab listener can switch between them. It then
     * loads the account, the config and the packages, and finally applies channel rules that hide
     * tabs.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Two tab layouts share the screen. The variant whose ids end in 1 serves the alternate
        // tab style or the lite multi-use main app, and the other serves every remaining case. All
        // later code goes through the fields set here, so both branches must fill every one of
        // them.
        if (AppConfig.isAltTabChannel(this) && AppConfig.isAltTabStyle() || AppConfig.isLiteEdition() && AppConfig.isMultiUseEnabled() && AppConfig.isMainApp()) {
            tabGroup = findViewById(R.id.main_radiogroup1);
            tabGroup.setVisibility(View.VISIBLE);
            filesTab = findViewById(R.id.main_files1);
            allTab = findViewById(R.id.main_all1);
            homeTab = findViewById(R.id.main_shouye1);
            myTab = findViewById(R.id.main_my1);
            readBadge = findViewById(R.id.main_read_view);
        } else {
            statusHeightView = findViewById(R.id.layout_status_height);
            statusHeightView.getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
            tabGroup = findViewById(R.id.main_radiogroup);
            tabGroup.setVisibility(View.VISIBLE);
            filesTab = findViewById(R.id.main_files);
            allTab = findViewById(R.id.main_all);
            homeTab = findViewById(R.id.main_shouye);
            myTab = findViewById(R.id.main_my);
            readBadge = findViewById(R.id.main_read_view);
        }
        // Runs for both variants, so the status bar spacer matches the status bar height even when
        // the first branch did not size it.
        statusHeightView = findViewById(R.id.layout_status_height);
        statusHeightView.getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        int screenWidth = ScreenUtils.getScreenWidth();
        // Places the dot with a left margin in pixels, using integer division. On a 1080 px wide
        // screen: 1080 / 4 * 3 = 810, minus 1080 / 16 = 67, gives 743, near the right end of the
        // third quarter of the width.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) readBadge.getLayoutParams();
        layoutParams.setMargins(screenWidth / 4 * 3 - screenWidth / 16, 5, 0, 0);

        // 初始化tab
        fragments = new HashMap();

        // Tools-home channels start on the all-tools tab. currentTab is set to 1 before
        // initFragments and before allTab is checked, so the listener sees no change and does not
        // show that fragment a second time.
        if (AppConfig.isToolsHome(this)) {
            tabId = R.id.main_all;
            currentTab = 1;
        } else {
            tabId = R.id.main_shouye;
        }
        initFragments();

        // A launch that carries a shared file forwards its path and password straight to the
        // preview screen, while the home screen keeps building behind it.
        if (getIntent().getBooleanExtra("isFenXiang", false)) {
            //文件分享,直接打开
            Intent intent = new Intent(MainActivity.this, TbsWebviewActivity.class);
            intent.putExtra("path", getIntent().getStringExtra("path"));
            intent.putExtra("password", getIntent().getStringExtra("password"));
            intent.putExtra("title", "预览");
            startActivity(intent);
        }
        // The unread badge survives restarts through the "isShowRead" preference.
        if (prefs.getBoolean("isShowRead", false)) {
            readBadge.setVisibility(View.VISIBLE);// 显示未读提示
        }

        // Each case accepts the ids from both layout variants. The status spacer is resized only
        // in the alternate style: the my tab sets it to 0 and the other tabs restore the status
        // bar height.
        tabGroup.setOnCheckedChangeListener((group, checkedId) -> {
            switch (checkedId) {
                case R.id.main_shouye:
                case R.id.main_shouye1:
                    if (AppConfig.isAltTabChannel(MainActivity.this) && AppConfig.isAltTabStyle()) {
                        statusHeightView.getLayoutParams().height = AppFileUtils.getStatusBarHeight(MainActivity.this);
                    }
                    tabId = R.id.main_shouye;
                    tabId = R.id.main_shouye1;
                    // Skips the switch when this tab is already shown; switchTab updates
                    // currentTab itself.
                    if (currentTab != 0) {
                        switchTab(0);
                    }
                    break;
                case R.id.main_all:
                case R.id.main_all1:
                    if (AppConfig.isAltTabChannel(MainActivity.this) && AppConfig.isAltTabStyle()) {
                        statusHeightView.getLayoutParams().height = AppFileUtils.getStatusBarHeight(MainActivity.this);
                    }
                    tabId = R.id.main_all;
                    tabId = R.id.main_all1;
                    if (currentTab != 1) {
                        switchTab(1);
                    }
                    break;
                case R.id.main_files:
                case R.id.main_files1:
                    if (AppConfig.isAltTabChannel(MainActivity.this) && AppConfig.isAltTabStyle()) {
                        statusHeightView.getLayoutParams().height = AppFileUtils.getStatusBarHeight(MainActivity.this);
                    }
                    tabId = R.id.main_files;
                    tabId = R.id.main_files1;
                    if (currentTab != 2) {
                        switchTab(2);
                    }
                    // Opening the files tab counts as reading, so the badge and its persisted flag
                    // are cleared together and the badge stays hidden on the next launch as well.
                    readBadge.setVisibility(View.GONE);
                    prefs.putBoolean("isShowRead", false);
                    break;
                case R.id.main_my:
                case R.id.main_my1:
                    if (AppConfig.isAltTabChannel(MainActivity.this) && AppConfig.isAltTabStyle()) {
                        statusHeightView.getLayoutParams().height = 0;
                    }
                    tabId = R.id.main_my1;
                    tabId = R.id.main_my;
                    if (currentTab != 3) {
                        switchTab(3);
                    }
                    break;
            }
        });


        if (Build.VERSION.SDK_INT >= 26) {
            storagePermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        } else {
            storagePermissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE};
        }

        // The token persisted under "token" is first copied into the App instance, because
        // fetchUserInfo2 and the package requests read it from there.
        if (!TextUtils.isEmpty(prefs.getString("token"))) {
            app.setToken(prefs.getString("token"));// 读取token保存到内存中
        }
        // With a token, the account is refreshed with "1", which lets an expired token be cleared.
        // Without a token, a guest may see the VIP offer, subject to the count limits in
        // showPromoDialog.
        if (!TextUtils.isEmpty(app.getToken())) {
            fetchUserInfo2("1");
        } else {
            // 用户未登录状态弹框提示开通VIP,
            if (AppConfig.isVipPromoEnabled(this) && !AppConfig.isLiteEdition()) {
                showPromoDialog();
            }
        }


        // Checking the files tab fires the tab listener, which switches the fragment and clears
        // the unread badge.
        if (getIntent().getBooleanExtra("isFlies", false)) {
            filesTab.setChecked(true);
        }
        // 获取设备信息
        String[] heads = AppFileUtils.getDeviceInfo(this);
        for (int i = 0; i < heads.length; i++) {
            LogUtils.log("设备==" + heads[i]);
        }

        //加载APP配置文件信息
        loadAppConfig();
        //获取套餐信息
        fetchPackageList2();

        //统计，自定义事件
        MobclickAgent.onEvent(this, "main_page");

        // The visibility rules are applied one after another, so any rule that hides the all tab
        // wins. On tools-home channels the home tab is hidden and the all tab is checked instead.
        if (AppConfig.isToolsHome(MainActivity.this)) {
            homeTab.setVisibility(View.GONE);
            allTab.setChecked(true);
        } else if (AppConfig.isExtendedQuota() && AppConfig.isMainApp() && !AppConfig.isAllTabEnabled()) {
            allTab.setVisibility(View.GONE);
        } else if (AppConfig.isSimpleMode(MainActivity.this)) {
            allTab.setVisibility(View.GONE);
        }
        if (AppConfig.isAllTabHidden(MainActivity.this)) {
            allTab.setVisibility(View.GONE);
        }
        if (AppConfig.isLiteEdition() && AppConfig.isMultiUseEnabled() && AppConfig.isMainApp()) {
            allTab.setVisibility(View.GONE);
        }
        //   已有存储权限时初始化
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
            initStorageFeatures();
        }
        //清除缓存文件
        LogUtils.log("App.TBS_DOWN_PATH==" + App.tbsFileDir);
        // Empties the image cache folder on every launch; onDestroy does the same on the way out.
        AppFileUtils.deleteDir(App.imageCacheDir, false);
    }

    /**
     * 已有存储权限时，确保下载目录存在
     */
    private void initStorageFeatures() {
        // mkdirs also creates missing parent folders; its boolean result is ignored here.
        File file = new File(App.downloadDir);
        if (!file.exists()) {
            file.mkdirs();
        }
    }

    /**
     * 获取用户信息
     */
    private void fetchUserInfo2(String token) {
        // Refreshes the account and copies it into static App fields that the rest of the app
        // reads. The token parameter is compared with "1": the launch call passes "1", which
        // allows a 401 to clear the stored token, while the post-payment call passes "2".
        // onErrorReturn sits before doOnNext, so a failed request still arrives in doOnNext as the
        // bean built by fallbackMyBean.
        ApiClient.getApi().getUserInfo(app.getToken())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackMyBean(e))
                .doOnNext(new Consumer<MyBean>() {
                    @Override
                    public void accept(MyBean bean) {
                        dismissLoading();
                        if (bean != null) {
                            LogUtils.log("getInFor==" + bean.getCode() + "/" + bean.getMsg());
                            // Code 1 is success. These statics are overwritten on every refresh;
                            // the "isVip" preference keeps the VIP flag across restarts.
                            if (bean.getCode() == 1) {
                                App.vipLevel = bean.getData().getIsvip();
                                App.trialFlag = bean.getData().getVip_type();
                                App.freeQuota = bean.getData().getVip_times();
                                App.syncFlag = bean.getData().getFree_times();
                                App.getInstance().setMode(bean.getData().getUser_id());
                                App.wechatPayTag = bean.getData().getNickname();
                                App.payUrl = bean.getData().getAvatar();
                                App.shareUrl = bean.getData().getMobile();
                                App.selectedRenewFlag = bean.getData().getHave_singleday_package();

                                prefs.putString("isVip", App.vipLevel);
                                // Members get a package name and per-package limits. Without a vip
                                // object, the name falls back to the pay-per-use label "按次购买".
                                if ("1".equals(App.vipLevel)) {
                                    //是会员
                                    //会员类型
                                    if (bean.getData().getVip() != null) {
                                        App.selectedPackageName = (bean.getData().getVip().getName());
                                    } else {
                                        App.selectedPackageName = "按次购买";
                                    }
                                    App.selectedExpireText = (bean.getData().getVip().getName());
                                    if (bean.getData().getVip() != null) {
                                        if (bean.getData().getVip().getPackage_auth() != null) {
                                            // The package limits arrive as numeric strings and are
                                            // parsed into ints that other screens read;
                                            // pickImages, for one, reads App.failCount to choose
                                            // between single and multiple selection.
                                            App.maxPageCount = Integer.parseInt(bean.getData().getVip().getPackage_auth().getFile_maxsize());
                                            App.maxBatchSize = Integer.parseInt(bean.getData().getVip().getPackage_auth().getFile_limit_num());
                                            App.convertCount = Integer.parseInt(bean.getData().getVip().getPackage_auth().getHave_watermark());
                                            App.pendingCount = Integer.parseInt(bean.getData().getVip().getPackage_auth().getTable_merge());
                                            App.failCount = Integer.parseInt(bean.getData().getVip().getPackage_auth().getBatch_process());
                                        }
                                    }
                                    // Subscribers, where App.trialFlag is "1", get an expiry
                                    // label. exptime is in seconds, so it is multiplied by 1000 to
                                    // get milliseconds, then formatted as yyyy-MM-dd and followed
                                    // by "到期".
                                    if (bean.getData().getVip() != null && "1".equals(App.trialFlag)) {
                                        //是连续包月会员
                                        String time = bean.getData().getVip().getExptime();
                                        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
                                        String VIP_TIME = TimeUtils.millis2String(Long.valueOf(bean.getData().getVip().getExptime()) * 1000L, formatter) + "到期";
                                        App.orderNo = (time);
                                        App.notMemberText = (VIP_TIME);
                                        if ("13".equals(bean.getData().getVip().getPackage_id()) && TextUtils.isEmpty(App.shareUrl) && "1".equals(token)) {

                                        }
                                    } else {
                                        //是按次购买
                                        String VIP_TIME = "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次</font>";
                                        // Pay-per-use members see their remaining count instead.
                                        // For example, freeQuota "5" gives 会员：<font
                                        // color="#FB4F4B">剩余5次</font>.
                                        App.notMemberText = (VIP_TIME);// 会员信息字符串
                                    }
                                } else {
                                    // 是否提示开通会员
                                    if (AppConfig.isVipPromoEnabled(MainActivity.this) && !AppConfig.isLiteEdition()) {
                                        // Logged-in non-members go through the same limited promo
                                        // display as guests.
                                        showPromoDialog();
                                    }
                                }
                                // Both events go out after every successful refresh, member or
                                // not, so listeners redraw from the new App fields.
                                EventBus.getDefault().post(new RefreshEvent());
                                EventBus.getDefault().post(new MessageEvent("updata", App.selectedPackageName));
                            } else if (bean.getCode() == 401) {
                                // Only the launch-time call clears the token on a 401; the refresh
                                // after a payment leaves it in place.
                                if ("1".equals(token)) {
                                    //token失效
                                    app.setToken("");
                                    prefs.putString("token", "");// 清理缓存token
                                }
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dismissLoading();
                    }
                })
                .subscribe();
    }


    /*
获取会员套餐
 */
    private void fetchPackageList2() {
        // 套餐列表创建
        String packageName = "com.example.yinleme.zhuanzhuandashi".equals(AppUtils.getAppPackageName()) ? "" : AppUtils.getAppPackageName();
        // Loads the package list once at launch to fill the price and name labels kept in App
        // statics. The package parameter is empty when the application id is the base id, and any
        // other build sends its own id.
        ApiClient.getApi().getPackageList(app.getToken(),
                        app.getChannel(), packageName, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackPackageList(e))
                .doOnNext(new Consumer<PackageListBean>() {
                    @Override
                    public void accept(PackageListBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null && bean.getData().size() > 0) {
                                    List<PackageListBean.Data> list = bean.getData();
                                    String str = new Gson().toJson(list);
                                    LogUtils.log("listlist:" + str);

                                    // When the promo is disabled, labels are taken by position.
                                    // Index 0 fills one set and index 1 a second, and every index
                                    // from 2 on writes the third set, so with five packages the
                                    // fifth one's values remain. A file_limit_num of "0" becomes
                                    // 无限制, and any other value n becomes "n份/日"; for example, "5"
                                    // gives 5份/日.
                                    if (!AppConfig.isVipPromoEnabled(MainActivity.this)) {
                                        for (int i = 0; i < list.size(); i++) {
                                            if (i == 0) {
                                                App.introPrice = list.get(i).getMoney();
                                                if ("0".equals(list.get(i).getFile_limit_num())) {
                                                    App.unlimitedText = "无限制";
                                                } else {
                                                    App.unlimitedText = list.get(i).getFile_limit_num() + "份/日";
                                                }
                                                App.twoYearLabel = (list.get(i).getExptime_text());
                                                App.threeMonthPrice = list.get(i).getFile_maxsize();
                                                App.superVipName = list.get(i).getName();
                                            } else if (i == 1) {
                                                App.promoPrice = list.get(i).getMoney();
                                                if ("0".equals(list.get(i).getFile_limit_num())) {
                                                    App.unlimitedPages = "无限制";
                                                } else {
                                                    App.unlimitedPages = list.get(i).getFile_limit_num() + "份/日";
                                                }
                                                App.twoYearTerm = list.get(i).getFile_maxsize();
                                                App.halfYearPrice = list.get(i).getExptime_text();
                                                App.yearlyVipLabel = list.get(i).getName();
                                                // Integer.valueOf requires the second package's
                                                // file_maxsize to be a plain integer string.
                                                App.maxDownloadCount = Integer.valueOf(list.get(i).getFile_maxsize());
                                            } else {
                                                App.trialPrice = list.get(i).getMoney();
                                                if ("0".equals(list.get(i).getFile_limit_num())) {
                                                    App.dailyLimitText = "无限制";
                                                } else {
                                                    App.dailyLimitText = list.get(i).getFile_limit_num() + "份/日";
                                                }
                                                App.weekPrice = list.get(i).getFile_maxsize();
                                                App.sevenDayTerm = list.get(i).getExptime_text();
                                                App.weeklyVipName = list.get(i).getName();
                                            }
                                        }
                                    }
                                    // Sorts the list in place by ascending price, after the
                                    // positional labels above were read. The comparator truncates
                                    // the difference to int, so prices less than 1 apart count as
                                    // equal: 9.9 and 9.5 differ by 0.4, which casts to 0. Such
                                    // packages keep their received order, because Collections.sort
                                    // is stable.
                                    Collections.sort(list, new Comparator<PackageListBean.Data>() {
                                        @Override
                                        public int compare(PackageListBean.Data o1, PackageListBean.Data o2) {
                                            return (int) (Double.parseDouble(o1.getMoney()) - (Double.parseDouble(o2.getMoney())));
                                        }
                                    });
                                    //按价格升序后取最高价和最低价套餐
                                    App.yearlyVipName = list.get(list.size() - 1).getName();
                                    // After the sort, the last element is the most expensive
                                    // package and the first is the cheapest. The size check above
                                    // ensures the list is not empty here.
                                    App.monthlyQuota = list.get(list.size() - 1).getFile_maxsize();
                                    App.monthPrice = list.get(0).getMoney();
                                    App.monthlyVipName = list.get(0).getName();
                                    App.quarterPrice = list.get(0).getFile_maxsize();
                                    if ("0".equals(list.get(0).getFile_limit_num())) {
                                        App.dailyQuotaText = "无限制";
                                    } else {
                                        App.dailyQuotaText = list.get(0).getFile_limit_num() + "份/日";
                                    }

                                    LogUtils.log("minPrice:" + App.monthPrice);

                                }
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        // Schedules another fetchPackageList2 after 10000 ms, that is, 10 seconds.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //获取套餐
                                fetchPackageList2();
                            }
                        }, 10000);
                    }
                })
                .subscribe();
    }


    /**
     * Checks the two permissions that the gallery picker with its camera entry needs, and either
     * opens it or asks for what is missing. Android 13 (API 33) and later use READ_MEDIA_IMAGES
     * with request code 60002; older versions use READ_EXTERNAL_STORAGE with 10024.
     * onRequestPermissionsResult reopens the picker through pickImages(item) once the image
     * permission is granted.
     */
    public void requestPickPermissions(String str) {
        // image type
        if (Build.VERSION.SDK_INT >= 33) {
            // Both permissions are granted, so the picker opens right away for this tool name.
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                pickImages(str);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                // Each remaining branch requests only what is missing: the camera alone, the
                // camera plus media, or media alone.
                AppFileUtils.requestPermission(this, cameraPermissions, 60002);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                AppFileUtils.requestPermission(this, cameraMediaPermissions, 60002);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_MEDIA_IMAGES) != PackageManager.PERMISSION_GRANTED)) {
                AppFileUtils.requestPermission(this, mediaPermissions, 60002);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                AppFileUtils.requestPermission(this, cameraPermissions, 60002);
            } else {
                showPermissionDialog();
            }
        } else {
            if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED)) {
                pickImages(str);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                // Same split for older versions, under request code 10024.
                AppFileUtils.requestPermission(this, cameraPermissions, 10024);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
                    && (ContextCompat.checkSelfPermission(this, Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED)) {
                AppFileUtils.requestPermission(this, cameraStoragePermissions, 10024);
            } else if ((ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)) {
                AppFileUtils.requestPermission(this, storagePermissions, 10024);
            } else {
                showPermissionDialog();
            }
        }
    }

    /**
     * Maps the tool name to a request code, which handleSelectedImages uses to choose the target
     * screen, then opens the image gallery. The camera entry is shown except for the GIF and WEBP
     * tools, which instead switch on GIF or WEBP items.
     */
    public void pickImages(String str) {
        int requestCode;
        // Names mapped to 188 lead to ImageToPdfActivity, 203 to cropping and 204 to resizing.
        // Every other name, JPG转PNG included, gets 199, which opens PdfCompressActivity in
        // imagecompress mode.
        if ("图片格式转换".equals(str) || "图片压缩".equals(str) || "GIF转图片".equals(str) || "WEBP转图片".equals(str) || "图片转PDF".equals(str)) {
            requestCode = 188;
        } else if ("图片裁剪".equals(str)) {
            requestCode = 203;
        } else if ("图片尺寸".equals(str)) {
            requestCode = 204;
        } else {
            requestCode = 199;
        }
        // For these tools, VIP users whose App.failCount is 0 get single selection, except for
        // 图片转PDF. Everyone else, non-members included, may select several images. Tools outside
        // this list always pick a single image.
        if ("图片格式转换".equals(str) || "JPG转PNG".equals(str) || "图片压缩".equals(str) || "GIF转图片".equals(str) || "WEBP转图片".equals(str) || "图片转PDF".equals(str)) {
            //未开通批量处理的会员只能单选
            if ("1".equals(App.vipLevel) && App.failCount == 0 && !"图片转PDF".equals(str)) {
                PictureSelector.create(this)
                        .openGallery(1)
                        .isPreviewImage(false)
                        .setImageEngine(SelectorImageEngine.getInstance())
                        .isDisplayCamera(!("GIF转图片".equals(str) || "WEBP转图片".equals(str)))
                        .isGif("GIF转图片".equals(str))
                        .isWebp("WEBP转图片".equals(str))
                        .setSelectionMode(SelectModeConfig.SINGLE)
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> list) {
                                // Hands the result on together with the request code captured
                                // above, so one handler serves all three picker setups.
                                handleSelectedImages(requestCode, list);
                            }

                            @Override
                            public void onCancel() {
                                // onCancel Callback
                            }
                        });
            } else {

                PictureSelector.create(this)
                        .openGallery(1)
                        .isPreviewImage(false)
                        .isDisplayCamera(!("GIF转图片".equals(str) || "WEBP转图片".equals(str)))
                        .isGif("GIF转图片".equals(str))
                        .isWebp("WEBP转图片".equals(str))
                        .setSelectionMode(SelectModeConfig.MULTIPLE)//多选
                        .setImageEngine(SelectorImageEngine.getInstance())
                        .forResult(new OnResultCallbackListener<LocalMedia>() {
                            @Override
                            public void onResult(ArrayList<LocalMedia> list) {
                                handleSelectedImages(requestCode, list);
                            }

                            @Override
                            public void onCancel() {
                                // onCancel Callback
                            }
                        });
            }
        } else {
            PictureSelector.create(this)
                    .openGallery(1)
                    .isPreviewImage(false)
                    .setImageEngine(SelectorImageEngine.getInstance())
                    .isDisplayCamera(!("GIF转图片".equals(str) || "WEBP转图片".equals(str)))
                    .isGif("GIF转图片".equals(str))
                    .isWebp("WEBP转图片".equals(str))
                    .setSelectionMode(SelectModeConfig.SINGLE)
                    .forResult(new OnResultCallbackListener<LocalMedia>() {
                        @Override
                        public void onResult(ArrayList<LocalMedia> list) {
                            handleSelectedImages(requestCode, list);
                        }

                        @Override
                        public void onCancel() {
                            // onCancel Callback
                        }
                    });

        }
    }

    /**
     * Validates the picked images and starts the tool screen for the request code. Only the first
     * image's type is checked, so the list must hold at least one item. Each file is described by
     * a FileInForBean with its real path, name, size and modified time, serialized with Gson
     * because the intents carry JSON strings.
     */
    public final void handleSelectedImages(int requestCode, ArrayList<LocalMedia> list) {
        if (requestCode == 188) {
            // Compares the type with ConvertToolCatalog.UNSUPPORTED_IMAGE_TYPE in upper case; a
            // match stops here with a toast and nothing is launched.
            if (AppFileUtils.getFileType(list.get(0).getPath()).contains(ConvertToolCatalog.UNSUPPORTED_IMAGE_TYPE.toUpperCase())) {
                ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                return;
            }
            // 返回Data
            List<FileInForBean> fileInForBeans = new ArrayList<>();
            LogUtils.log("listlist:" + new Gson().toJson(list));
            // Every selected image becomes an entry, so ImageToPdfActivity receives a JSON array,
            // while the other tools receive a single JSON object.
            for (int i = 0; i < list.size(); i++) {
                String pathString = list.get(i).getRealPath();
                // 根据返回的路径获取文件
                File file = new File(pathString);
                FileInForBean fileInForBean = new FileInForBean();
                fileInForBean.setPath(pathString);
                fileInForBean.setName(file.getName());
                fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
                fileInForBean.setTime(file.lastModified());
                fileInForBeans.add(fileInForBean);
            }
            Intent imageToPdfIntent = new Intent(MainActivity.this, ImageToPdfActivity.class);
            imageToPdfIntent.putExtra("data", new Gson().toJson(fileInForBeans)); // ArrayList<FileInForBean>
            imageToPdfIntent.putExtra("title", item);  //工具名称
            startActivity(imageToPdfIntent);
        } else if (requestCode == 199) {
            // 图片压缩
            if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase()) ||
                    AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("heic".toUpperCase()) ||
                    AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("ico".toUpperCase()) ||
                    AppFileUtils.getFileType(list.get(0).getPath()).contains(ConvertToolCatalog.UNSUPPORTED_IMAGE_TYPE.toUpperCase())) {
                // Compression rejects TIF, HEIC and ICO by substring on the upper-cased type, so
                // "TIFF" also matches "TIF". It also rejects the catalog's unsupported type.
                ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                return;
            }
            String pathString = list.get(0).getRealPath();
            File file = new File(pathString);
            FileInForBean fileInForBean = new FileInForBean();
            fileInForBean.setPath(pathString);
            fileInForBean.setName(file.getName());
            fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
            fileInForBean.setTime(file.lastModified());
            Intent intent = new Intent(MainActivity.this, PdfCompressActivity.class);
            intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
            intent.putExtra("password", "");
            intent.putExtra("title", "图片压缩");
            // The type and title extras tell the target screen which tool it serves; the password
            // extra is always empty for images.
            intent.putExtra("type", "imagecompress");
            startActivity(intent);
        } else if (requestCode == 203) {
            //// 图片裁剪
            if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase())) {
                // Crop and resize reject only the TIF family of types.
                ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                return;
            }
            String pathString = list.get(0).getRealPath();
            File file = new File(pathString);
            FileInForBean fileInForBean = new FileInForBean();
            fileInForBean.setPath(pathString);
            fileInForBean.setName(file.getName());
            fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
            fileInForBean.setTime(file.lastModified());
            Intent intent = new Intent(MainActivity.this, ImageCropActivity.class);
            intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
            intent.putExtra("password", "");
            intent.putExtra("title", "图片裁剪");
            intent.putExtra("type", "imagecrop");
            startActivity(intent);
        } else if (requestCode == 204) {
            //图片尺寸
            if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase())) {
                ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                return;
            }
            String pathString = list.get(0).getRealPath();
            File file = new File(pathString);
            FileInForBean fileInForBean = new FileInForBean();
            fileInForBean.setPath(pathString);
            fileInForBean.setName(file.getName());
            fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
            fileInForBean.setTime(file.lastModified());
            Intent intent = new Intent(MainActivity.this, ImageSizeActivity.class);
            intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
            intent.putExtra("password", "");
            intent.putExtra("title", "图片尺寸");
            intent.putExtra("type", "imagesize");
            startActivity(intent);
        }
    }

    /**
     * 选择会员对话框
     */
    public void showVipDialog() {
        // Shows the full-screen purchase dialog. The AlertDialog is created once and reused, but
        // its content view and all view fields are rebound on each call, so the fields always
        // point at the latest showing. loadPackages fills the package list with "0"; the buy
        // button then asks the user to log in, opens the renewal dialogs, or pays.
        if (vipDialog == null) {
            vipDialog = new AlertDialog.Builder(this).create();
        }
        // show() has to run first: AlertDialog installs its own layout the first time it is shown,
        // which would replace a content view set earlier.
        vipDialog.show();
        vipDialog.setCanceledOnTouchOutside(false);
        Window window = vipDialog.getWindow();
        window.setContentView(R.layout.dialog_start_vip);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();
        //提示框的大小
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f;
        lp.verticalMargin = 0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these flags lets views in the custom layout take focus and bring up the soft
        // keyboard.
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        //全屏布局并设置黑色状态栏文字颜色
        window.getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        // 状态栏背景
        window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
        ImageView close = (ImageView) window.findViewById(R.id.dialog_start_vip_close);
        xufeiText = (TextView) window.findViewById(R.id.dialog_start_vip_ok);
        CheckBox checkBox = (CheckBox) window.findViewById(R.id.dialog_start_vip_CheckBox);
        TextView xieyi = (TextView) window.findViewById(R.id.dialog_start_vip_xieyi);
        xufei_hint = (TextView) window.findViewById(R.id.dialog_start_vip_xufei);
        xieyiText = (TextView) window.findViewById(R.id.dialog_start_vip_xieyi_he);
        startvip_taocan_rv1 = (RecyclerView) window.findViewById(R.id.dialog_start_vip_taocan_rv);
        dialog_start_vip_hint = (TextView) window.findViewById(R.id.dialog_start_vip_hint);
        startvip_taocan_banner1 = (AutoPollRecyclerView) window.findViewById(R.id.dialog_start_vip_taocan_banner);
        dialog_start_vip_alipay1 = (RadioButton) window.findViewById(R.id.dialog_start_vip_alipay1);
        dialog_start_vip_weixin1 = (RadioButton) window.findViewById(R.id.dialog_start_vip_weixin1);
        dialog_alipay_fp_hint = (TextView) window.findViewById(R.id.startpage_alipay_fp_hint);
        dialog_weixin_fp_hint = (TextView) window.findViewById(R.id.startpage_weixin_fp_hint);
        RadioGroup radioGroup = (RadioGroup) window.findViewById(R.id.dialog_start_vip_typegroup1);
        TextView dialog_start_vip_hint1 = (TextView) window.findViewById(R.id.dialog_start_vip_hint1);
        TextView dialog_start_vip_hint2 = (TextView) window.findViewById(R.id.dialog_start_vip_hint2);
        TextView dialog_start_vip_hint3 = (TextView) window.findViewById(R.id.dialog_start_vip_hint3);
        // 动态改变状态栏高度
        View statusHeightView = window.findViewById(R.id.layout_status_height2);
        // The window is laid out under the status bar through LAYOUT_FULLSCREEN, so this spacer is
        // set to the status bar height to push the content below it. The local variable shadows
        // the activity's spacer field.
        int height = AppFileUtils.getStatusBarHeight(this);
        statusHeightView.getLayoutParams().height = height;

        String xieyiHintText = "<font color=\"#1D2129\">付款：</font>" + "部分商品为自动续费套餐，确定购买后，会从您的账户中扣费。";
        dialog_start_vip_hint1.setText(Html.fromHtml(xieyiHintText));
        String qxDingYueText = "<font color=\"#1D2129\">取消续订：</font>" + "如需取消续订，请在当前订阅周期到期24小时前进行关闭操作，关闭后不再续费。";
        dialog_start_vip_hint2.setText(Html.fromHtml(qxDingYueText));
        String xuFeiHuiHuaText = "<font color=\"#1D2129\">续费会员：</font>" + "账户会在会员到期前24小时内扣费，扣费成功后会员有效期自动顺延一个周期。";
        dialog_start_vip_hint3.setText(Html.fromHtml(xuFeiHuiHuaText));
        //初始化轮播图
        List<Integer> listbanner = new ArrayList<>();
        // Four drawables scroll in the auto-polling banner. The start() call below is matched by
        // stop() in both the close button and the dismiss listener.
        listbanner.add(R.drawable.startvip_banner1_1);
        listbanner.add(R.drawable.startvip_banner1_2);
        listbanner.add(R.drawable.startvip_banner1_3);
        listbanner.add(R.drawable.startvip_banner1_4);
        AutoPollAdapter adapter = new AutoPollAdapter(this, listbanner);
        startvip_taocan_banner1.setLayoutManager(new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false));
        startvip_taocan_banner1.setAdapter(adapter);//初始化RecyclerView和Adapter
        startvip_taocan_banner1.start();
        // 套餐列表创建
        LinearLayoutManager manager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        startvip_taocan_rv1.setLayoutManager(manager);
        // Adds a 10 dp white divider between the package cards.
        startvip_taocan_rv1.addItemDecoration(new MyRecyclerViewDivider(this, 1, DensityUtil.dp2px(10.0F), ContextCompat.getColor(this, R.color.white)));
        // Fills the package list asynchronously through PackageListCallback. "0" is the renew
        // argument for a fresh showing; the "login" event reloads with "1" or "3".
        loadPackages(startvip_taocan_rv1, xufeiText, dialog_start_vip_hint, "0");

        //选择支付方式
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                switch (checkedId) {
                    case R.id.dialog_start_vip_alipay1:
                        payType = "alipay";
                        break;
                    case R.id.dialog_start_vip_weixin1:
                        payType = "wechat";
                        break;
                }
            }
        });
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LookTextActivity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        xufei_hint.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MainActivity.this, LookTextActivity.class);
                intent.putExtra("title", "续费协议");
                startActivity(intent);
            }
        });
        xufeiText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a token, the user must log in first; after login, the "login" event in
                // mainEvent resumes the purchase if a package is still selected. Otherwise isRenew
                // decides between the renewal explanation and paying at once.
                if (App.getInstance().getToken().isEmpty()) {
                    // 去登录
                    showLoginDialog();
                } else if (isRenew == 1) {
                    showWeekDialog();
                } else {
                    requestPayment();
                }
            }
        });
        // Closing clears packageId, so a later login event does not resume a purchase the user
        // abandoned.
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //只要销毁，轮播图就一定要结束，否则还是占内存
                startvip_taocan_banner1.stop();
                packageId = "";
                vipDialog.dismiss();
            }
        });
        // Dismissal by any route, including a successful payment in payHandler, runs the same
        // cleanup as the close button.
        vipDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                //只要销毁，轮播图就一定要结束，否则还是占内存
                startvip_taocan_banner1.stop();
                packageId = "";
                vipDialog.dismiss();
            }
        });

    }

    /**
     * 续费说明对话框
     */
    public final void showWeekDialog() {
        // Bottom sheet that explains automatic renewal and links to the renewal and membership
        // agreements. Confirming fetches the subscription dates and moves on to
        // showSubscribeDialog. Like the other dialogs, it is created once and laid out again on
        // every showing.
        if (weekdialog == null) {
            weekdialog = new AlertDialog.Builder(this).create();
        }
        weekdialog.show();
        weekdialog.setCanceledOnTouchOutside(true);
        weekdialog.setCancelable(true);

        Window window = weekdialog.getWindow();
        window.setContentView(R.layout.dialog_xufei);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();

        //提示框透明度
        lp.dimAmount = 0.2f;

        //提示框的大小
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        TextView ok = (TextView) window.findViewById(R.id.dialog_xuefei_ok);
        TextView xufei = (TextView) window.findViewById(R.id.dialog_xufei_xufei);
        ImageView close = (ImageView) window.findViewById(R.id.dialog_xuefei_close);
        xufei.setTextColor(Color.parseColor("#1D2129"));
        // Each agreement title is wrapped in a clickable span over its whole length. The
        // LinkMovementMethod set below is what lets the spans receive taps.
        SpannableString renewAgreement = new SpannableString("《自动续费服务协议》");
        SpannableString memberAgreement = new SpannableString("《会员协议》");
        TextClickSpan renewLink = new TextClickSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", "续费协议");
                intent.setClass(MainActivity.this, LookTextActivity.class);
                startActivity(intent);
            }
        };
        TextClickSpan memberLink = new TextClickSpan() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                intent.putExtra("title", "用户协议");
                intent.setClass(MainActivity.this, LookTextActivity.class);
                startActivity(intent);
            }
        };
        renewAgreement.setSpan(renewLink, 0, "《自动续费服务协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        memberAgreement.setSpan(memberLink, 0, "《会员协议》".length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        xufei.append(renewAgreement);
        xufei.append("和");
        xufei.append(memberAgreement);
        xufei.setMovementMethod(LinkMovementMethod.getInstance());
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // fetchRenewTime is asynchronous, so this dialog closes right away and the
                // subscription dialog appears when the dates arrive.
                fetchRenewTime();
                weekdialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                weekdialog.dismiss();
            }
        });
    }

    /**
     * 去续费，获取订阅时间
     */
    public final void fetchRenewTime() {
        // Asks the server for the renewal dates of packageId. A response with code 1 passes its
        // list of date strings to showSubscribeDialog, and any other code shows a toast.
        // onErrorReturn turns a failed request into an empty ReNewTimeBean that reaches doOnNext.
        ApiClient.getApi().getRenewTime(packageId)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackReNewTimeBean(e))
                .doOnNext(new Consumer<ReNewTimeBean>() {
                    @Override
                    public void accept(ReNewTimeBean bean) {
                        dismissLoading();
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                showSubscribeDialog(bean.getData());
                            } else {
                                ToastUtil.show("获取数据失败");
                            }
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dismissLoading();
                        ToastUtil.show("服务异常!");
                    }
                })
                .subscribe();
    }

    //订阅选项对话框
    public final void showSubscribeDialog(List<String> data) {
        // Shows today's date and the next two dates from data, so data must hold at least two
        // entries. The price lines come from taocanBean: a 3-day package shows its memo and a
        // fixed trial line. Otherwise, money "19.9" and exptime_text "月" give 续费价格为19.9元/月, plus
        // the name followed by :19.9元/月. Confirming shows the loading dialog and calls
        // requestPayment, whose response handler dismisses it.
        if (dingdialog == null) {
            dingdialog = new AlertDialog.Builder(this).create();
        }
        dingdialog.show();
        dingdialog.setCanceledOnTouchOutside(true);
        dingdialog.setCancelable(true);

        Window window = dingdialog.getWindow();
        window.setContentView(R.layout.dialog_dingyue);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        // 设置窗口弹出动画
        window.setWindowAnimations(R.style.dialogWindowAnim);
        WindowManager.LayoutParams lp = window.getAttributes();

        //提示框透明度
        lp.dimAmount = 0.2f;

        //提示框的大小
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        TextView ok = (TextView) window.findViewById(R.id.dialog_dingyue_ok);

        ImageView close = (ImageView) window.findViewById(R.id.dialog_dingyue_close);
        TextView time1 = (TextView) window.findViewById(R.id.dialog_dingyue_time1);
        TextView time2 = (TextView) window.findViewById(R.id.dialog_dingyue_time2);
        TextView time3 = (TextView) window.findViewById(R.id.dialog_dingyue_time3);
        TextView price3 = (TextView) window.findViewById(R.id.dialog_dingyue_price3);
        TextView price1 = (TextView) window.findViewById(R.id.dialog_dingyue_price1);
        // Today's date is formatted in the device's default time zone.
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String time = formatter.format(date);
        time1.setText(time);
        time2.setText(data.get(0));
        time3.setText(data.get(1));
        if (taocanBean.getExptime_text().contains("3天")) {
            price3.setText((taocanBean.getMemo()));
            price1.setText("1元畅享3天会员");
        } else {
            price3.setText("续费价格为" + taocanBean.getMoney() + "元/" + taocanBean.getExptime_text());
            price1.setText(taocanBean.getName() + ":" + taocanBean.getMoney() + "元/" + taocanBean.getExptime_text());
        }
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingDialog();
                requestPayment();
                dingdialog.dismiss();
            }
        });
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dingdialog.dismiss();
            }
        });

    }

    /**
     * 操作确认弹框
     */
    public final void showConfirmDialog(String text, AlertDialog dialog) {
        // Yes/no prompt shown over another dialog. Confirming also clears every FileDownloader
        // task and closes the dialog passed in; showUpdateDialog uses this so that cancelling an
        // update discards its download state.
        if (hintDialog == null) {
            hintDialog = new AlertDialog.Builder(this).create();
        }
        hintDialog.show();
        hintDialog.setCanceledOnTouchOutside(true);
        hintDialog.setCancelable(true);
        Window window = hintDialog.getWindow();
        window.setContentView(R.layout.dialog_caozuo_hint);
        // 提示框的背景在原有的基础上改成透明的，
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView hint = (TextView) window.findViewById(R.id.dialog_caozuo_hint_text);
        TextView ok = (TextView) window.findViewById(R.id.dialog_caozuo_hint_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_caozuo_hint_cancel);

        hint.setText(text);
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hintDialog.dismiss();
                FileDownloader.getImpl().clearAllTaskData();// 清除所有任务
                dialog.dismiss();
            }
        });
    }

    // 展示权限说明弹框2
    public void showPermissionDialog2() {
        // Explains all-files access, which Android 11 (Build.VERSION_CODES.R) and later require
        // here before picking images. Confirming opens the system all-files-access screen for this
        // package with request code 30003, and onActivityResult continues the pick once access is
        // granted. Below Android 11, confirming only closes the dialog.
        if (permissionDialog2 == null) {
            permissionDialog2 = new AlertDialog.Builder(this).create();
        }
        permissionDialog2.show();
        permissionDialog2.setCanceledOnTouchOutside(false);
        Window window = permissionDialog2.getWindow();
        window.setContentView(R.layout.dialog_permissoon);

        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);
        WindowManager.LayoutParams lp = window.getAttributes();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.horizontalMargin = 0f;
        window.setAttributes(lp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);
        TextView ok = (TextView) window.findViewById(R.id.dialog_permissoon_ok);
        TextView cancel = (TextView) window.findViewById(R.id.dialog_permissoon_cancel);
        ImageView image = (ImageView) window.findViewById(R.id.dialog_permissoon_image);
        TextView title = (TextView) window.findViewById(R.id.dialog_permissoon_title);
        TextView content = (TextView) window.findViewById(R.id.dialog_permissoon_content);
        image.setImageDrawable(ContextCompat.getDrawable(this, ResIds.permissionImage));
        title.setText(getString(R.string.title_name));
        content.setText("为了快速查看和保存文档、照片，请允许" + getString(R.string.title_name) + "访问设备上的文件。");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog2.dismiss();
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // If starting the settings screen throws, for example because no activity handles
                // the action, the exception is logged and the dialog still closes.
                try {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                        if (!Environment.isExternalStorageManager()) {
                            //  去开启权限
                            Intent intent = new Intent(Settings.ACTION_MANAGE_APP_ALL_FILES_ACCESS_PERMISSION);
                            // Builds a package: URI for this app, such as package:com.example.app,
                            // so the settings screen opens on this app's entry.
                            Uri uri = Uri.parse(String.format("package:%s", getPackageName()));
                            intent.setData(uri);
                            MainActivity.this.startActivityForResult(intent, 30003);
                        }
                    }
                } catch (Exception e) {
                    LogUtils.log("requestPermission Exception: " + e.getMessage());
                }
                permissionDialog2.dismiss();
            }
        });
    }

    /**
     * Entry point for the image tools. The tool name is kept in item because every later step,
     * including the permission callbacks and the return from settings, reopens the picker from it.
     * On Android 11 and later, all-files access is required first.
     */
    public void startPickAction(String item) {
        this.item = item;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (Environment.isExternalStorageManager()) {
                requestPickPermissions(item);
            } else {
                showPermissionDialog2();
            }
        } else {
            requestPickPermissions(item);
        }
    }

    /**
     * Update prompt that back presses and outside taps cannot dismiss. The type "install" relabels
     * the button for an APK that is already downloaded and verified; any other type keeps the
     * download label. The button is stored in the update field so that a later storage grant can
     * click it again.
     */
    public void showUpdateDialog(String type, UpDataBean dataBean, String mApkFile) {
        // 更新信息提示
        if (updateDialog == null) {
            updateDialog = new AlertDialog.Builder(this).create();
        }
        updateDialog.show();
        updateDialog.setCanceledOnTouchOutside(false);
        updateDialog.setCancelable(false);
        Window window = updateDialog.getWindow();
        window.setContentView(R.layout.dialog_updata);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM | WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE);

        TextView update = (TextView) window.findViewById(R.id.dialog_updata_ok);
        ImageView cancel = (ImageView) window.findViewById(R.id.dialog_updata_cancel);
        LinearLayout progressBarLayout = (LinearLayout) window.findViewById(R.id.dialog_updata_progressbar_layout);
        ProgressBar progressBar = (ProgressBar) window.findViewById(R.id.dialog_updata_progressbar);
        TextView progressBarText = (TextView) window.findViewById(R.id.dialog_updata_progressbar_txt);
        TextView version = (TextView) window.findViewById(R.id.dialog_updata_version);
        TextView upData_content = (TextView) window.findViewById(R.id.dialog_updata_content);

        if ("install".equals(type)) {
            update.setText("开始安装");
        }
        this.update = update;

        // 版本号信息
        version.setText("V" + dataBean.getData().getVersion_name());
        // The release notes arrive as HTML and are rendered with Html.fromHtml.
        upData_content.setText(Html.fromHtml(dataBean.getData().getContent()));

        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling asks for confirmation first; confirming there also clears the
                // downloader tasks and closes this update dialog.
                showConfirmDialog("是否确定取消更新?", updateDialog);
            }
        });

        update.setOnClickListener(new ApkInstallClickListener(MainActivity.this, update, mApkFile, dataBean, progressBarLayout, progressBar, progressBarText));

    }

    // 检查更新
    public void checkForUpdate(String type) {
        // Compares the server's version code with the installed one. The type "1" is the silent
        // daily check from onResume; "2" is a manual check that also reports up-to-date and error
        // results by toast. The loading dialog shown here is dismissed in doOnNext.
        String apiKey = app.getChannel();
        showLoadingDialog();
        ApiClient.getApi().checkUpdate(apiKey)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackUpdateBean(e))
                .doOnNext(new Consumer<UpDataBean>() {
                    @Override
                    public void accept(UpDataBean bean) {
                        dismissLoading();
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    // Only a strictly higher server version code counts as an
                                    // update; an equal or lower one leads to the up-to-date toast
                                    // on manual checks.
                                    if (bean.getData().getVersion_code() > AppUtils.getAppVersionCode()) {
                                        // 判断是否已经下载过最新版APK安装包
                                        String apkPath = App.apkDir + "zzds" + bean.getData().getVersion_code() + ".apk";
                                        // The APK path contains the version code: version 120
                                        // becomes App.apkDir followed by zzds120.apk, so files
                                        // from older versions never match. An existing file is
                                        // reused only if its MD5 equals the server's; otherwise it
                                        // is deleted and downloaded again.
                                        File mApkFile = new File(apkPath);// 先声明一个文件
                                        if (mApkFile.exists() && Files.verifyFileChecksum(mApkFile, bean.getData().getMd5(), Files.VerifierType.md5)) {
                                            // 直接安装
                                            showUpdateDialog("install", bean, apkPath);
                                        } else {
                                            // 先删除旧的下载文件
                                            if (mApkFile.exists()) {
                                                mApkFile.delete();
                                            }
                                            // 开始下载
                                            if (!TextUtils.isEmpty(bean.getData().getDownloadurl()) && hasStoragePermission) {
                                                // A download needs a non-empty URL and
                                                // hasStoragePermission. With the permission missing
                                                // the user gets a toast; with an empty URL nothing
                                                // happens.
                                                showUpdateDialog("down", bean, apkPath);
                                            } else if (!hasStoragePermission) {
                                                ToastUtil.show("请开启存储权限!");
                                            }
                                        }
                                    } else if (type.equals("2")) {
                                        ToastUtil.show("当前已经是最新版本!");
                                    }
                                } else {
                                    if (type.equals("2")) {
                                        ToastUtil.show("当前已经是最新版本!");
                                    }
                                }
                            } else {
                                //升级信息有误
                                if (type.equals("2")) {
                                    ToastUtil.show(bean.getMsg());
                                }
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dismissLoading();
                        if (type.equals("2")) {
                            ToastUtil.show("服务异常!");
                        }
                    }
                })
                .subscribe();
    }

    /**
     * Receives the Alipay result map. The activity object is built on the main thread, so this
     * no-argument Handler handles messages there, where the toasts, EventBus posts and dialog
     * dismissal below must run.
     */
    public Handler payHandler = new Handler() {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            PayResult payResult = new PayResult((Map<String, String>) msg.obj);
            String resultInfo = payResult.getResult();// 同步返回需要验证的信息
            String resultStatus = payResult.getResultStatus();
            // 判断resultStatus 为9000则代表支付成功
            if (TextUtils.equals(resultStatus, "9000")) {
                // On success, the VIP flag is set locally at once. The PayResultEvent of type
                // "updata" is the one mainEvent handles by refreshing the account a second later
                // and reporting the purchase.
                ToastUtil.show("支付成功");
                App.vipLevel = "1";
                // The amount, package id, package name and pay type come from App statics, and
                // this path reports its pay type as alibaba.
                EventBus.getDefault().post(new PayResultEvent("updata", App.memberPrice.toString(), "alibaba", App.selectedPackageId, App.selectedPackageName, App.selectedPayType));
                EventBus.getDefault().post(new ActionEvent("pay"));
                EventBus.getDefault().post(new MessageEvent("pay", App.selectedPackageName));
                //只要销毁，轮播图就一定要结束，否则还是占内存
                if (startvip_taocan_banner1 != null) {
                    startvip_taocan_banner1.stop();
                }
                packageId = "";
                vipDialog.dismiss();
            } else {
                // 支付失败或取消时提示返回信息
                ToastUtil.show(payResult.getMemo());
            }
        }

    };

    /*
    请求支付
     */
    public final void requestPayment() {
        // Creates an order for packageId with the chosen payType, and the server returns the
        // payment parameters. For WeChat, the code first checks that WeChat is installed and
        // supports payment, then parses the data into WechatBackInForBean and sends it as a PayReq
        // through the app's IWXAPI. Any other pay type hands the data string to payWithAlipay as
        // the order info.
        AppUtils.getAppPackageName();
        String packageName = "com.example.yinleme.zhuanzhuandashi" == packageId ? "" : AppUtils.getAppPackageName();
        ApiClient.getApi().buyPackage(packageId,
                        "1", payType, App.getInstance().getChannel(),
                        packageName, AppFileUtils.getDeviceId(), App.getInstance().getToken()
                )
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackBuyPackBean(e))
                .doOnNext(new Consumer<BuyPackBean>() {
                    @Override
                    public void accept(BuyPackBean bean) {
                        // Closes any loading dialog that was shown before the request.
                        dismissLoading();
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    if (payType.equals("wechat")) {
                                        if (AppFileUtils.isWeChatInstalled()) {
                                            if (AppFileUtils.isWeChatPaySupported()) {
                                                // bean.getData().toString() must yield JSON for Gson
                                                // here; its values are copied one to one into the
                                                // PayReq fields.
                                                WechatBackInForBean wechatBackInForBean = new Gson().fromJson(bean.getData().toString(), WechatBackInForBean.class);
                                                IWXAPI msgApi = app.getWxApi();
                                                PayReq request = new PayReq();
                                                request.appId = wechatBackInForBean.getAppid();
                                                request.partnerId = wechatBackInForBean.getPartnerid();
                                                request.prepayId = wechatBackInForBean.getPrepayid();
                                                request.packageValue = wechatBackInForBean.getmPackage();
                                                request.nonceStr = wechatBackInForBean.getNoncestr();
                                                request.timeStamp = wechatBackInForBean.getTimestamp();
                                                request.sign = wechatBackInForBean.getSign();
                                                msgApi.sendReq(request);
                                            } else {
                                                ToastUtil.show("当前微信版本不支持支付功能,请升级!");
                                            }
                                        } else {
                                            ToastUtil.show("该设备没有安装微信!");
                                        }
                                    } else {
                                        payWithAlipay(bean.getData().toString());
                                    }
                                }
                            } else {
                                ToastUtil.show("获取支付信息失败!");
                            }
                        } else {
                            ToastUtil.show(bean.getMsg());
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        dismissLoading();
                        ToastUtil.show("服务异常!");
                    }
                })
                .subscribe();
    }

    /*
    支付宝支付
     */
    public final void payWithAlipay(String data) {
        // PayTask.payV2 blocks until the user finishes the Alipay flow, so it runs on a new
        // thread; passing true asks the SDK to show its loading indicator. The result map goes to
        // payHandler in a message with what set to 1.
        Runnable payRunnable = new Runnable() {

            @Override
            public void run() {
                PayTask alipay = new PayTask(MainActivity.this);
                Map<String, String> result = alipay.payV2(data, true);

                Message msg = new Message();
                msg.what = 1;
                msg.obj = result;
                payHandler.sendMessage(msg);
            }
        };
        // 必须异步调用
        Thread payThread = new Thread(payRunnable);
        payThread.start();
    }


    /**
     * Looks up the cached fragment for the index and shows it; only indices 0 to 3 have fragments.
     */
    public final void switchTab(int tab) {
        Fragment fragment = (Fragment) fragments.get(tab);
        showFragment(fragment);
        currentTab = tab;
    }

    /**
     * Selects a tab by checking its radio button, which fires the group listener, so callers get
     * the same side effects as a tap; for example, 2 also clears the unread badge. Values outside
     * 0 to 3 do nothing.
     */
    public void checkTabRadio(int type) {
        switch (type) {
            case 0:
                homeTab.setChecked(true);
                break;
            case 1:
                allTab.setChecked(true);

                break;
            case 2:
                filesTab.setChecked(true);
                break;
            case 3:
                myTab.setChecked(true);
                break;
        }
    }

    /**
     * Handles picker results delivered through startActivityForResult, with the same request codes
     * as handleSelectedImages, and reads the list through PictureSelector.obtainSelectorList. The
     * 30003 branch is reached only when the result code is not RESULT_OK, and it continues the
     * pick only if all-files access is now granted.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == Activity.RESULT_OK) {
            // Same steps as handleSelectedImages for code 188, but the list comes from the result
            // intent.
            if (requestCode == 188) {
                List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                if (AppFileUtils.getFileType(list.get(0).getPath()).contains(ConvertToolCatalog.UNSUPPORTED_IMAGE_TYPE.toUpperCase())) {
                    ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                    return;
                }
                // 返回Data
                List<FileInForBean> fileInForBeans = new ArrayList<>();
                for (int i = 0; i < list.size(); i++) {
                    String pathString = list.get(i).getRealPath();
                    File file = new File(pathString);
                    FileInForBean fileInForBean = new FileInForBean();
                    fileInForBean.setPath(pathString);
                    fileInForBean.setName(file.getName());
                    fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
                    fileInForBean.setTime(file.lastModified());
                    fileInForBeans.add(fileInForBean);
                }
                Intent intent = new Intent(MainActivity.this, ImageToPdfActivity.class);
                intent.putExtra("data", new Gson().toJson(fileInForBeans)); // ArrayList<FileInForBean>
                intent.putExtra("title", item);  //工具名称
                startActivity(intent);
            } else if (requestCode == 199) {
                // 图片压缩
                List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase()) ||
                        AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("heic".toUpperCase()) ||
                        AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("ico".toUpperCase()) ||
                        AppFileUtils.getFileType(list.get(0).getPath()).contains(ConvertToolCatalog.UNSUPPORTED_IMAGE_TYPE.toUpperCase())) {
                    ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                    return;
                }
                String pathString = list.get(0).getRealPath();
                File file = new File(pathString);
                FileInForBean fileInForBean = new FileInForBean();
                fileInForBean.setPath(pathString);
                fileInForBean.setName(file.getName());
                fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
                fileInForBean.setTime(file.lastModified());
                Intent intent = new Intent(MainActivity.this, PdfCompressActivity.class);
                intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
                intent.putExtra("password", "");
                intent.putExtra("title", "图片压缩");
                intent.putExtra("type", "imagecompress");
                startActivity(intent);
            } else if (requestCode == 203) {
                //// 图片裁剪
                List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                String pathString = list.get(0).getRealPath();
                if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase())) {
                    ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                    return;
                }
                File file = new File(pathString);
                FileInForBean fileInForBean = new FileInForBean();
                fileInForBean.setPath(pathString);
                fileInForBean.setName(file.getName());
                fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
                fileInForBean.setTime(file.lastModified());
                Intent intent = new Intent(MainActivity.this, ImageCropActivity.class);
                intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
                intent.putExtra("password", "");
                intent.putExtra("title", "图片裁剪");
                intent.putExtra("type", "imagecrop");
                startActivity(intent);
            } else if (requestCode == 204) {
                //图片尺寸
                List<LocalMedia> list = PictureSelector.obtainSelectorList(data);
                if (AppFileUtils.getFileType(list.get(0).getPath()).toUpperCase().contains("tif".toUpperCase())) {
                    ToastUtil.show("该图片格式不支持此功能，请选择其他图片");
                    return;
                }
                String pathString = list.get(0).getRealPath();
                File file = new File(pathString);
                FileInForBean fileInForBean = new FileInForBean();
                fileInForBean.setPath(pathString);
                fileInForBean.setName(file.getName());
                fileInForBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));
                fileInForBean.setTime(file.lastModified());
                Intent intent = new Intent(MainActivity.this, ImageSizeActivity.class);
                intent.putExtra("data", new Gson().toJson(fileInForBean)); // FileInForBean
                intent.putExtra("password", "");
                intent.putExtra("title", "图片尺寸");
                intent.putExtra("type", "imagesize");
                startActivity(intent);
            }
        } else if (requestCode == 30003 && Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            //从设置回来后继续打开相册
            File file = new File(App.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            // permissionDialog2 exists at this point, because request 30003 is started only from
            // its confirm button.
            permissionDialog2.dismiss();
            requestPickPermissions(item);
        }
    }

    @Override
    public void onBackPressed() {
        // Exiting takes two presses within 2000 ms. A first press, or any press 2 s or more after
        // the recorded one, shows a hint and records its time. Presses at 10.0 s and 11.5 s finish
        // the activity; presses at 10.0 s and 12.5 s only show the hint twice.
        long now = System.currentTimeMillis();
        if (now - lastBackTime >= 2000) {
            ToastUtil.show("再按一次退出软件!");
            lastBackTime = now;
        } else {
            finish();
        }
    }

    /**
     * Hides the current fragment and either adds the target into fragment_content the first time
     * or shows it again later, so each tab's fragment keeps its state across switches.
     * commitAllowingStateLoss lets a switch after onSaveInstanceState go through instead of
     * throwing; that change is then not saved.
     */
    public final void showFragment(Fragment fragment) {
        FragmentManager fm = getSupportFragmentManager();
        FragmentTransaction ft = fm.beginTransaction();
        if (!fragment.isAdded()) {
            ft.hide(currentFragment).add(R.id.fragment_content, fragment).commitAllowingStateLoss();
        } else {
            ft.hide(currentFragment).show(fragment).commitAllowingStateLoss();
        }
        currentFragment = fragment;
    }

    /**
     * Writes progress as a whole percentage: 30 of 120 gives 30 / 120 * 100 = 25.0, shown as 25%.
     * The int cast truncates, so 119 of 120 shows 99%. When both values are 0, the text is left
     * unchanged.
     */
    public final void showProgressPercent(TextView progressPercent, int progress, int total) {
        if (progress == 0 && total == 0) {
        } else {
            final float percent = (float) progress / total * 100;
            progressPercent.setText((int) percent + "%");
        }
    }

    /**
     * Main-thread EventBus handler that dispatches on the event type: "updata" after a payment,
     * "read" and "unread" for the files badge, "chehui" for logout, and "login" to resume a
     * purchase started before logging in.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void mainEvent(PayResultEvent event) {
        if ("updata".equals(event.getType())) {
            // Refreshes the account with "2" after 1000 ms, so a 401 at this point does not clear
            // the token.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    //  获取用户信息
                    fetchUserInfo2("2");
                }
            }, 1000);
            // 充值成功后上报统计
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    // The pay_vip analytics event, sent after 500 ms, carries the pay type, the
                    // amount and an info string joining App.wechatPayTag, the type, the amount and
                    // the current millis with underscores, such as tag_alibaba_19.9_ followed by
                    // the millis.
                    Map<String, String> map = new HashMap<>();
                    map.put("paytype", event.getPayType());
                    map.put("money", event.getMoney());
                    map.put("infor", App.wechatPayTag + "_" + event.getPayType() + "_" + event.getMoney() + "_" + System.currentTimeMillis());
                    MobclickAgent.onEvent(MainActivity.this, "pay_vip", map);
                }
            }, 500);

            // Channels whose name contains either of these two strings also get the
            // __finish_payment event; its order id is just the current time in milliseconds.
            if (app.getChannel().contains("头条") || app.getChannel().contains("百度信息流")) {
                // 应用内购买统计
                Map<String, String> purchaseTrack = new HashMap<>();
                purchaseTrack.put("userid", app.getMode());
                purchaseTrack.put("orderid", "" + System.currentTimeMillis());
                purchaseTrack.put("item", event.getItem());
                purchaseTrack.put("amount", event.getMoney());
                MobclickAgent.onEvent(MainActivity.this, "__finish_payment", purchaseTrack);
            }
            if (TextUtils.isEmpty(App.shareUrl) && App.isSpecialPackage) {
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                    }
                }, 400);
            }


        } else if ("read".equals(event.getType())) {
            //显示tab的红点
            readBadge.setVisibility(View.VISIBLE);
        } else if ("unread".equals(event.getType())) {
            readBadge.setVisibility(View.GONE);
        } else if ("chehui".equals(event.getType())) {
            //退出账号
            app.setToken("");
            // Logout resets the in-memory token and mode; the persisted token, user id, VIP flag
            // and agreement flag; and every cached account and limit static to its logged-out
            // value (maxPageCount back to 100, the other limits to 0). It then closes the home
            // screen.
            app.setMode("0");
            prefs.putString("token", "");// 清理缓存token
            prefs.putString("userid", "");
            prefs.putString("isVip", "");
            prefs.putBoolean("isXieYi", false);
            App.vipLevel = "0";
            App.trialFlag = "0";
            App.freeQuota = "0";
            App.syncFlag = "0";
            App.wechatPayTag = "";
            App.payUrl = "";
            App.orderNo = "";
            App.notMemberText = "您尚不是会员";
            App.shareUrl = "";
            App.pendingList = new ArrayList<>();
            App.maxPageCount = 100;
            App.maxBatchSize = 0;
            App.convertCount = 0;
            App.pendingCount = 0;
            App.failCount = 0;
            this.finish();
        } else if ("login".equals(event.getType())) {
            //去购买页面登录成功
            if (vipDialog != null && !packageId.isEmpty()) {
                if (packageId.isEmpty()) {
                    ToastUtil.show("请先选择购买的套餐!");
                } else {
                    // A login while the purchase dialog still has a selected package resumes where
                    // the user left off. A 3-day renewal package reloads the list with "3"; other
                    // renewals reload with "1" and open the renewal dialog; a plain purchase
                    // reloads with "1" and pays directly.
                    if (isRenew == 1) {
                        //是续费
                        if (exptime_text.contains("3天")) {
                            loadPackages(startvip_taocan_rv1, xufeiText, dialog_start_vip_hint, "3");
                        } else {
                            loadPackages(startvip_taocan_rv1, xufeiText, dialog_start_vip_hint, "1");
                            showWeekDialog();
                        }
                    } else {
                        //是不续费,直接支付
                        loadPackages(startvip_taocan_rv1, xufeiText, dialog_start_vip_hint, "1");
                        requestPayment();
                    }
                }
            } else {
                // With no pending purchase, a login that turns out to be a VIP account closes the
                // purchase dialog.
                if (App.vipLevel.equals("1")) {
                    packageId = "";
                    if (vipDialog != null) {
                        vipDialog.dismiss();
                    }
                }
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        //  每天检查一次更新
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd");
        Date date = new Date(System.currentTimeMillis());
        String time = formatter.format(date);
        String realCheckVipTime = prefs.getString("checkData");// 读取上次检测时间点
        if (!time.equals(realCheckVipTime)) {
            // 读取是否提示更新信息
            boolean isUpDataHint = prefs.getBoolean("isUpDataHint", true);
            if (isUpDataHint) {
                // 设置检测时间为当天,存文件
                prefs.putString("checkData", time);
                // 检查更新
                checkForUpdate("1");
            }
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //清除缓存文件
        AppFileUtils.deleteDir(App.imageCacheDir, false);
    }

    @Override
    public void onNewIntent(Intent intent) {
        // An intent with "isFlies" delivered to the running activity switches to the files tab and
        // clears the badge and its persisted flag, matching what onCreate does on a fresh launch.
        super.onNewIntent(intent);
        boolean isFlies = intent.getBooleanExtra("isFlies", false);
        if (isFlies) {
            filesTab.setChecked(true);
            readBadge.setVisibility(View.GONE);
            prefs.putBoolean("isShowRead", false);
        }
    }

    //申请权限回调
    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Continues whichever flow asked for a permission, reading the grant back from
        // PackageManager rather than from grantResults. App.channelCode resumes an update by
        // clicking the stored button when item is "更新"; 10024 and 60002 reopen the picker for item
        // once the image permission is granted. The first denial only records
        // "isCheckPermissions"; a later one shows the explanation dialog and sets isPermission to
        // false.
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);

        if (requestCode == App.channelCode) {
            boolean granted = getPackageManager().checkPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            hasStoragePermission = granted;
            if (granted && "更新".equals(item)) {
                //用户已授权,继续更新
                if (update != null) {
                    update.performClick();
                }
                return;
            }
        } else if (requestCode == 10024) {
            // Only storage is read back here; the picker opens even if the camera permission was
            // denied.
            boolean granted = getPackageManager().checkPermission(Manifest.permission.READ_EXTERNAL_STORAGE, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            hasStoragePermission = granted;
            if (granted) {
                // 该文件夹不存在则重新创建
                File file = new File(App.downloadDir);
                if (!file.exists()) {
                    file.mkdirs();
                }
                isPermission = true;
                pickImages(item);
            } else {
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    isPermission = false;
                    showPermissionDialog();
                } else {
                    isPermission = true;
                    prefs.putBoolean("isCheckPermissions", true);
                }
            }
        } else if (requestCode == 60002) {
            boolean realMediaPermissions = getPackageManager().checkPermission(Manifest.permission.READ_MEDIA_IMAGES, getPackageName()) == PackageManager.PERMISSION_GRANTED;
            // 该文件夹不存在则重新创建
            File file = new File(App.downloadDir);
            if (!file.exists()) {
                file.mkdirs();
            }
            if (realMediaPermissions) {
                pickImages(item);
                isPermission = true;
            } else {
                if (prefs.getBoolean("isCheckPermissions", false)) {
                    isPermission = false;
                    showPermissionDialog();
                } else {
                    isPermission = true;
                    prefs.putBoolean("isCheckPermissions", true);
                }
            }
        }
        // PermissionHelper is cleared unless this result ended with the explanation dialog for a
        // repeated denial.
        if (isPermission) {
            PermissionHelper.getInstance().clear();
        }
    }

    /**
     * 按弹出次数和日期提示开通会员
     */
    public final void showPromoDialog() {
        // Limits the VIP offer with two preferences: the date of the last showing and a count. On
        // a fresh install (date "0") with a count below 2, it shows the offer, stores today and
        // counts 1. When AppFileUtils.compareWithToday returns a negative value for the stored
        // date, today is stored and the count restarts at 1. Otherwise the offer shows only while
        // the count is below 2, so between resets it appears at most twice.
        int times = prefs.getInt("tanchuangCADtimes", 0);
        String lastDate = prefs.getString("tanChuangCADDate", "0");
        if (lastDate.equals("0") && times < 2) {
            LogUtils.log("进来了1：" + times);
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            LogUtils.log("进来了1：" + today);
            prefs.putString("tanChuangCADDate", today);
            prefs.putInt("tanchuangCADtimes", times + 1);
            showVipDialog();
        } else if (AppFileUtils.compareWithToday(lastDate) < 0) {
            LogUtils.log("进来了2：" + AppFileUtils.compareWithToday(lastDate));
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            prefs.putString("tanChuangCADDate", today);
            prefs.putInt("tanchuangCADtimes", 1);
            showVipDialog();
        } else if (times < 2) {
            LogUtils.log("进来了3：" + times);
            prefs.putInt("tanchuangCADtimes", times + 1);
            showVipDialog();
        }
    }

    /**
     * 初始化各Fragment
     */
    public final void initFragments() {
        // Creates all four tab fragments up front under keys 0 to 3, matching currentTab, and
        // shows the starting one: key 1 on tools-home channels and key 0 otherwise. This must run
        // before the tab listener can fire, because switchTab reads this map.
        fragments.put(0, new HomePageFragment());
        fragments.put(1, new AllIconFragment());
        fragments.put(2, new FilesFragment());
        fragments.put(3, new MyFragment());
        if (AppConfig.isToolsHome(this)) {
            showFragment((Fragment) fragments.get(1));
        } else {
            showFragment((Fragment) fragments.get(0));
        }
    }

    /**
     * 校验并安装APK
     */
    public final void installApk(File file, String md5, AlertDialog dialog) {
        // Installs only a file that exists and whose MD5 matches; a missing file does nothing. On
        // Android 8 (API 26) and later without permission to install unknown apps, it opens that
        // settings page and returns, so the install has to be started again afterwards. A mismatch
        // deletes the file and closes the dialog, so the next update check downloads it again.
        if (file.exists()) {
            if (Files.verifyFileChecksum(file, md5, Files.VerifierType.md5)) {
                if (Build.VERSION.SDK_INT >= 26 && !AppFileUtils.canInstallUnknownApps()) {
                    ToastUtil.show("请打开允许安装未知来源应用权限!");
                    AppFileUtils.openInstallPermissionSettings();
                    return;
                }
                AppUtils.installApp(file);
            } else {
                ToastUtil.show("APK文件MD5校验失败!");
                dialog.dismiss();
                file.delete();
            }
        }
    }

    /**
     * 加载app配置文件信息
     */
    public final void loadAppConfig() {
        // Loads remote config into App statics: the VIP upload limit and another free-page value
        // when present. It also sets the multi-use limits from AppConfig: 500 each for the
        // multi-use main app and 0 otherwise, with an extra 100 each under extended quota. Here
        // doOnError comes before onErrorReturn, so a failed request schedules a retry after 10
        // seconds, and the fallback then keeps the error out of subscribe(), which has no error
        // consumer.
        String checkPackageName = "app";
        ApiClient.getApi().getConfig(checkPackageName)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .doOnNext(new Consumer<ConfigBean>() {
                    @Override
                    public void accept(ConfigBean bean) {
                        if (bean != null) {
                            if (bean.getCode() == 1) {
                                if (bean.getData() != null) {
                                    if (bean.getData().getUpload_limit_vip() != null) {
                                        App.maxPageCount = bean.getData().getUpload_limit_vip().getValue();
                                    }
                                    // The extended-quota branch differs only by also setting both
                                    // extras to 100; outside it, the extras keep whatever value
                                    // they already had.
                                    if (AppConfig.isExtendedQuota()) {
                                        App.multiUseLimit = 0;
                                        App.multiBuyLimit = 0;
                                        if (AppConfig.isMultiUseEnabled() && AppConfig.isMainApp()) {
                                            App.multiUseLimit = 500;
                                            App.multiBuyLimit = 500;
                                            App.multiUseExtra = 100;
                                            App.multiBuyExtra = 100;
                                        }
                                    } else {
                                        App.multiUseLimit = 0;
                                        App.multiBuyLimit = 0;
                                        if (AppConfig.isMultiUseEnabled() && AppConfig.isMainApp()) {
                                            App.multiUseLimit = 500;
                                            App.multiBuyLimit = 500;
                                        }
                                    }
                                    if (bean.getData().getOther_free_page() != null) {
                                        App.sortMode = bean.getData().getOther_free_page().getValue();
                                    }
                                }
                            }
                        }
                    }
                })
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //重新加载
                                loadAppConfig();
                            }
                        }, 10000);
                    }
                })
                .onErrorReturn(e -> fallbackConfigBean(e))
                .subscribe();
    }

    /**
     * 加载套餐信息
     * 不管有没有登录都加载
     */
    public final void loadPackages(RecyclerView recyclerView, TextView tv_top, TextView tv_bottom, String isRenew) {
        // 套餐列表创建
        String packageName = "com.example.yinleme.zhuanzhuandashi".equals(AppUtils.getAppPackageName()) ? "" : AppUtils.getAppPackageName();
        // Fetches the package list for a purchase dialog and hands the response to
        // PackageListCallback, together with the renew flag and the views it fills: the list plus
        // one text above and one below it. The package parameter follows the same rule as in
        // fetchPackageList2: empty for the base application id.
        ApiClient.getApi().getPackageList(app.getToken(),
                        app.getChannel(), packageName, "1")
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .onErrorReturn(e -> fallbackPackageListOnError(e))
                .doOnNext(new PackageListCallback(this,
                        isRenew, tv_top, tv_bottom, recyclerView))
                .doOnError(new Consumer<Throwable>() {
                    @Override
                    public void accept(Throwable e) {
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                //重新加载套餐信息
                                fetchPackageList2();
                            }
                        }, 10000);
                    }
                })
                .subscribe();
    }

    /**
     * Emitted by onErrorReturn, so a failed update check arrives in doOnNext as an empty
     * UpDataBean instead of as an error.
     */
    public static UpDataBean fallbackUpdateBean(Throwable e) {
        return new UpDataBean();
    }

    /**
     * Lets a failed order request reach doOnNext as an empty BuyPackBean.
     */
    public static BuyPackBean fallbackBuyPackBean(Throwable e) {
        return new BuyPackBean();
    }

    /**
     * Swallows a config failure after doOnError has scheduled the retry.
     */
    public static ConfigBean fallbackConfigBean(Throwable e) {
        return new ConfigBean();
    }

    // 401错误时标记token失效
    public static MyBean fallbackMyBean(Throwable e) {
        // Gives the fallback code 401 whenever the error text contains 401, as with an HTTP 401
        // exception. fetchUserInfo2 then treats it like a 401 from the server and clears the token
        // on the launch-time call.
        MyBean bean = new MyBean();
        if (e.toString().contains("401")) {
            bean.setCode(401);
        }
        return bean;
    }

    /**
     * Empty package list emitted when the launch-time package request fails.
     */
    public static PackageListBean fallbackPackageList(Throwable e) {
        return new PackageListBean();
    }

    /**
     * Empty package list emitted when the purchase dialog's package request fails.
     */
    public static PackageListBean fallbackPackageListOnError(Throwable e) {
        return new PackageListBean();
    }

    /**
     * Empty bean emitted when the renewal-date request fails.
     */
    public static ReNewTimeBean fallbackReNewTimeBean(Throwable e) {
        return new ReNewTimeBean();
    }

}
