/*
 * Abstract activity base that gives its subclasses a shared login flow (SMS code or WeChat), the
 * loading of account and package data into App's static fields, and a set of reusable hint
 * dialogs. A login starts in showLoginDialog. It then goes through loginWithPhoneCode, or through
 * wxLogin and loginWithWechat when a WxLoginEvent arrives on EventBus. Both paths store the token
 * in App and prefs and then call fetchUserInfo and fetchPackageList. fetchUserInfo fills App's VIP
 * fields, closes the loading and login dialogs and posts refresh events; the hint dialogs later
 * build their texts from App's static fields. Each dialog is kept in a field, created on first use
 * and laid out again on every show. onCreate registers with EventBus and ActivityTracker, and
 * onDestroy undoes both.
 */
package com.example.yinleme.zhuanzhuandashi.base;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.provider.Settings;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.LookTextActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.OpenVipActivity;
import com.example.yinleme.zhuanzhuandashi.bean.BaseSocketBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.example.yinleme.zhuanzhuandashi.bean.MyBean;
import com.example.yinleme.zhuanzhuandashi.bean.PackageListBean;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import io.reactivex.schedulers.Schedulers;
import unnamed.ActivityBindPhoneBinding;
import unnamed.ActivityTracker;
import unnamed.ApiClient;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.BaseEvent;
import unnamed.ConvertRecordManager;
import unnamed.DensityUtil;
import unnamed.LogUtils;
import unnamed.PayResultEvent;
import unnamed.ActionEvent;
import unnamed.PermissionHelper;
import unnamed.PreferenceManager;
import unnamed.SmsCountdownStore;
import unnamed.ToastUtil;
import com.blankj.utilcode.util.TimeUtils;
import unnamed.MessageEvent;
import unnamed.RefreshEvent;
import unnamed.WxLoginEvent;
import io.reactivex.disposables.Disposable;
import io.reactivex.Observable;
import io.reactivex.functions.Consumer;
import io.reactivex.android.schedulers.AndroidSchedulers;

/**
 * Subclasses supply createPresenter(). onCreate stores its result in presenter, and onDestroy
 * detaches it when it is not null.
 */
public abstract class BaseActivity<P extends ActivityBindPhoneBinding> extends AppCompatActivity {

    /**
     * Code that fetchUserInfo treats as an expired session. myBeanErrorBean also assigns it to
     * failed user-info requests whose exception text contains "401", so a network-level 401 takes
     * the same branch as a 401 returned in the response body.
     */
    private static final int ERROR_CODE_401 = 401;

    /**
     * Code the response handlers below compare against before they accept a response's data. Any
     * other code shows the server's message in the login paths and is ignored by fetchPackageList.
     */
    private static final int ERROR_CODE_SUCCESS = 1;

    public App app;
    /**
     * Created lazily by showLoginDialog and reused on later calls. fetchUserInfo dismisses it
     * after account data loads, so on the phone path it stays open until the login has fully
     * completed.
     */
    public AlertDialog loginDialog;
    public AlertDialog convertHintDialog;
    /**
     * Shared spinner. showLoadingDialog shows it, setLoadingText changes its label only while it
     * is showing, and dismissLoading closes it. The request callbacks in the login chain dismiss
     * it whether they succeed or fail.
     */
    public AlertDialog loadingDialog;
    public AlertDialog vipHintDialog;
    public AlertDialog fileSizeDialog;
    /**
     * Shared by showDailyLimitDialog and showRemainingCountDialog. Whichever of the two runs last
     * sets the layout, text and listeners of this single window.
     */
    public AlertDialog dailyLimitDialog;
    public AlertDialog batchHintDialog;
    public ActivityBindPhoneBinding presenter;
    public PowerManager.WakeLock wakeLock = null;
    /**
     * Key-value store. This class writes "token", "userid", "isVip", "isLogin" and
     * "isconvertsuccess" to it, and reads "isLogin" and "isconvertsuccess" back during login.
     */
    public PreferenceManager prefs = PreferenceManager.getInstance();
    /**
     * Seconds left before another SMS code may be requested. Each tick of countdownSubscription
     * decrements it, and its value is shown on the get-code button until it reaches zero.
     */
    public int countdown = 0;
    public AlertDialog pageHintDialog;
    public AlertDialog memberHintDialog;
    /**
     * Most recent interval timer that drives countdown. Starting a new timer replaces this
     * reference, and the login dialog's dismiss listener disposes whichever timer is current so
     * that it stops updating the button.
     */
    public Disposable countdownSubscription = null;
    public boolean pendingFlag = false;
    public boolean isPaused = false;
    public String[] storagePermissions = new String[]{"android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public String[] cameraStoragePermissions = new String[]{"android.permission.CAMERA", "android.permission.READ_EXTERNAL_STORAGE", "android.permission.WRITE_EXTERNAL_STORAGE"};
    public String[] cameraPermissions = new String[]{"android.permission.CAMERA"};
    public String[] cameraMediaPermissions = {"android.permission.CAMERA", "android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    public String[] mediaPermissions = {"android.permission.READ_MEDIA_IMAGES", "android.permission.READ_MEDIA_VIDEO"};
    public String[] imagePermissions = {"android.permission.READ_MEDIA_IMAGES"};
    public AlertDialog permissionDialog;

    public abstract ActivityBindPhoneBinding createPresenter();

    /**
     * These are fallbacks for onErrorReturn, so a failed request delivers an empty bean instead of
     * an error, to doOnNext wherever onErrorReturn comes before it.
     */
    public static BaseSocketBean socketErrorBean(Throwable e) {
        return new BaseSocketBean();
    }

    /**
     * Unlike the other fallbacks, this one keeps a 401 visible. If the exception's toString()
     * contains "401", the empty bean gets code 401, so fetchUserInfo clears the session instead of
     * showing a generic error. For example, an HTTP error whose message mentions 401 yields code
     * 401, while a timeout leaves the code at the bean's default.
     */
    public static MyBean myBeanErrorBean(Throwable e) {
        com.example.yinleme.zhuanzhuandashi.bean.MyBean myBean = new com.example.yinleme.zhuanzhuandashi.bean.MyBean();
        if (e.toString().contains("401")) {
            myBean.setCode(ERROR_CODE_401);
        }
        return myBean;
    }

    public static PackageListBean packageListErrorBean(Throwable e) {
        return new PackageListBean();
    }

    /**
     * Fallback for loginWithPhoneCode. Because onErrorReturn comes before doOnNext there, the
     * empty bean goes through the normal code check, which shows its message unless the default
     * code equals 1.
     */
    public static LoginBean phoneLoginErrorBean(Throwable e) {
        return new LoginBean();
    }

    /**
     * Fallback for loginWithWechat. It works the same way as the phone fallback: the empty bean
     * reaches doOnNext, and that method's code check decides what the user sees.
     */
    public static LoginBean wechatLoginErrorBean(Throwable e) {
        return new LoginBean();
    }

    /**
     * Fallback for sendDeviceInfo. Its callbacks ignore the bean, so a failed upload has no
     * visible effect.
     */
    public static BaseSocketBean heartbeatErrorBean(Throwable e) {
        return new BaseSocketBean();
    }

    /**
     * Does nothing when the dialog was never created or is already hidden. Any exception from
     * dismiss(), for example after the activity's window has gone, is swallowed, so callers can
     * call this freely on every outcome.
     */
    public void dismissLoading() {
        try {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
        } catch (Exception e) {
        }
    }

    /**
     * Converts density-independent pixels to pixels through DensityUtil. The result depends on the
     * screen density, not on this activity.
     */
    public int dpToPx(int dp) {
        return DensityUtil.dp2px(dp);
    }

    public final void checkNormalMode() {
        if (AppConfig.randomAdEnabled) {
            int nint = new Random().nextInt(2);

            if (nint == 0) {
                if ("normal".equals(AppConfig.primaryAdMode)) {
                    return;
                }
            } else {
                if ("normal".equals(AppConfig.secondaryAdMode)) {
                    return;
                }
            }
        } else {
            if ("normal".equals(AppConfig.secondaryAdMode)) {
                return;
            }
        }
    }

    /**
     * Asks the server to send an SMS code of type "register" to phone. The call runs on the io
     * scheduler and its result is delivered on the main thread. Because onErrorReturn comes before
     * doOnNext, a network failure arrives in doOnNext as an empty BaseSocketBean and its message
     * is toasted. doOnError only sees exceptions raised later in the chain, such as one thrown by
     * doOnNext itself. The loading dialog is dismissed on either path.
     */
    private void requestRegisterCode(String phone) {
        ApiClient.getApi().sendCode(phone, "register").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(BaseActivity::socketErrorBean).doOnNext(new Consumer<BaseSocketBean>() {
            @Override
            public void accept(BaseSocketBean tBaseSocketBean) {
                dismissLoading();
                if (tBaseSocketBean != null) {
                    ToastUtil.show(tBaseSocketBean.getMsg());
                } else {
                    ToastUtil.show("服务异常!");
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                dismissLoading();
                ToastUtil.show("服务异常!");
            }
        }).subscribe();
    }

    /**
     * Loads the account for token and copies it into App's static fields, which the hint dialogs
     * and other screens read later. The 401 fallback from myBeanErrorBean is placed before
     * doOnNext, so an expired token reaches the 401 branch below rather than doOnError. It ends
     * the login chain: both login methods call it, and it dismisses the loading dialog.
     */
    public final void fetchUserInfo(String token) {
        ApiClient.getApi().getUserInfo(token).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(BaseActivity::myBeanErrorBean).doOnNext(new Consumer<MyBean>() {
            @Override
            public void accept(MyBean tBaseSocketBean) {
                dismissLoading();
                if (tBaseSocketBean != null) {
                    if (tBaseSocketBean.getCode() == ERROR_CODE_SUCCESS) {
                        // On success these general fields are overwritten for every user, VIP or
                        // not. isVip is also written to prefs, so code that reads prefs sees the
                        // same level as App.vipLevel.
                        App.vipLevel = tBaseSocketBean.getData().getIsvip();
                        App.trialFlag = tBaseSocketBean.getData().getVip_type();
                        App.freeQuota = tBaseSocketBean.getData().getVip_times();
                        App.syncFlag = tBaseSocketBean.getData().getFree_times();
                        App.wechatPayTag = tBaseSocketBean.getData().getNickname();
                        App.payUrl = tBaseSocketBean.getData().getAvatar();
                        App.shareUrl = tBaseSocketBean.getData().getMobile();
                        App.selectedRenewFlag = tBaseSocketBean.getData().getHave_singleday_package();
                        prefs.putString("isVip", App.vipLevel);

                        // The VIP details below are filled only when isvip is "1". For any other
                        // user, the package name, limits and expiry text keep whatever values they
                        // held before, so a user who lost VIP still has the older values in App.
                        if ("1".equals(App.vipLevel)) {
                            if (tBaseSocketBean.getData().getVip() != null) {

                                App.selectedPackageName = tBaseSocketBean.getData().getVip().getName();
                            } else {
                                // With no package object, the VIP is labelled as a pay-per-use
                                // purchase, and selectedExpireText is left unchanged.
                                App.selectedPackageName = "按次购买";
                            }
                            if (tBaseSocketBean.getData().getVip() != null) {
                                App.selectedExpireText = tBaseSocketBean.getData().getVip().getName();
                            }
                            if (tBaseSocketBean.getData().getVip() != null && tBaseSocketBean.getData().getVip().getPackage_auth() != null) {
                                // The package limits arrive as strings and are parsed to int.
                                // maxPageCount, taken from file_maxsize, is the megabyte limit
                                // that showFileSizeDialog compares file sizes against, and
                                // maxBatchSize is the daily count that showDailyLimitDialog
                                // quotes.
                                App.maxPageCount = Integer.parseInt(tBaseSocketBean.getData().getVip().getPackage_auth().getFile_maxsize());
                                App.maxBatchSize = Integer.parseInt(tBaseSocketBean.getData().getVip().getPackage_auth().getFile_limit_num());
                                App.convertCount = Integer.parseInt(tBaseSocketBean.getData().getVip().getPackage_auth().getHave_watermark());
                                App.pendingCount = Integer.parseInt(tBaseSocketBean.getData().getVip().getPackage_auth().getTable_merge());
                                App.failCount = Integer.parseInt(tBaseSocketBean.getData().getVip().getPackage_auth().getBatch_process());
                            }
                            // For trial type "1", the expiry is a Unix time in seconds. It is
                            // multiplied by 1000 to get milliseconds, formatted as yyyy-MM-dd and
                            // suffixed with "到期", while the raw value is kept in App.orderNo.
                            // Otherwise the label shows the remaining count from vip_times in red
                            // HTML; for example, vip_times "3" gives "剩余3次".
                            if (tBaseSocketBean.getData().getVip() != null && "1".equals(App.trialFlag)) {
                                String stringMulti = tBaseSocketBean.getData().getVip().getExptime();
                                java.text.SimpleDateFormat sdf = new java.text.SimpleDateFormat("yyyy-MM-dd");
                                String notMember = TimeUtils.millis2String(Long.valueOf(tBaseSocketBean.getData().getVip().getExptime()) * 1000L, sdf) + "到期";
                                App.orderNo = stringMulti;
                                App.notMemberText = notMember;
                            } else {
                                App.notMemberText = "会员：<font color=\"#FB4F4B\">剩余" + App.freeQuota + "次" + "</font>";
                            }
                        }
                        // On the phone path the login dialog is still open at this point, so it
                        // closes only once the account data has loaded. The WeChat path already
                        // dismissed it when it sent the authorization request.
                        if (loginDialog != null) {
                            loginDialog.dismiss();
                        }
                        // Four events go out on the default EventBus to every subscriber
                        // registered for these types. The MessageEvent carries the package name
                        // set above, so subscribers receive the value that is current after this
                        // response.
                        org.greenrobot.eventbus.EventBus.getDefault().post(new RefreshEvent());
                        EventBus.getDefault().post(new MessageEvent("login", App.selectedPackageName));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new ActionEvent("login"));
                        org.greenrobot.eventbus.EventBus.getDefault().post(new PayResultEvent("login", "", "", "", "", 0));
                        ToastUtil.show("登录成功!");
                    } else if (tBaseSocketBean.getCode() == ERROR_CODE_401) {
                        // App's token holds the session (see loginWithPhoneCode). Clearing it and
                        // the "token" pref drops the session both in memory and in prefs, so the
                        // user must log in again.
                        app.setToken("");
                        prefs.putString("token", "");
                        ToastUtil.show("请重新登录!");
                    } else {
                        // Any code other than success or 401 shows the server's own message. App
                        // and prefs are left untouched.
                        ToastUtil.show(tBaseSocketBean.getMsg());
                    }
                } else {
                    ToastUtil.show("服务异常!");
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                dismissLoading();
                ToastUtil.show("服务异常!");
            }
        }).subscribe();
    }

    public final void fetchPackageList() {
        String reg = "";
        // reg is empty when the app's package name is this package name, otherwise it is that name. It is
        // sent with the request.
        if ("com.example.yinleme.zhuanzhuandashi".equals(AppUtils.getAppPackageName())) {
            reg = "";
        } else {
            reg = AppUtils.getAppPackageName();

        }
        // The request sends the token, the channel, reg and a fixed "1". It has no onErrorReturn
        // before doOnNext, so failures bypass the handler and go to doOnError, which schedules the
        // retry.
        ApiClient.getApi().getPackageList(app.getToken(), app.getChannel(), reg, "1").subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).doOnNext(new Consumer<PackageListBean>() {
            @Override
            public void accept(PackageListBean tBaseSocketBean) {
                // Data changes only when the code is success and the list is not empty. With an
                // empty list, a null list or another code, the App price and label fields keep
                // their previous values.
                if (tBaseSocketBean != null && tBaseSocketBean.getCode() == ERROR_CODE_SUCCESS) {
                    if (tBaseSocketBean.getData() != null && tBaseSocketBean.getData().size() > 0) {
                        List<PackageListBean.Data> data = tBaseSocketBean.getData();
                        // When AppConfig.hidePackageInfo returns true for this activity, the list
                        // is received but none of its values are copied into App.
                        if (!AppConfig.hidePackageInfo(BaseActivity.this)) {
                            // Entries are mapped by position. Index 0 and index 1 each fill their
                            // own fields, and every later index writes to the same third group.
                            // With four entries, index 3 overwrites what index 2 wrote, so only
                            // the last entry's values remain.
                            for (int i = 0; i < data.size(); i++) {
                                if (i == 0) {
                                    App.twoYearLabel = data.get(i).getExptime_text();
                                    App.threeMonthPrice = data.get(i).getFile_maxsize();
                                    App.superVipName = data.get(i).getName();
                                } else if (i == 1) {
                                    App.twoYearTerm = data.get(i).getFile_maxsize();
                                    App.halfYearPrice = data.get(i).getExptime_text();
                                    App.yearlyVipLabel = data.get(i).getName();
                                    // Index 1's file_maxsize is kept as text in twoYearTerm and
                                    // also parsed into maxDownloadCount. showVipHintDialog prints
                                    // maxDownloadCount as the VIP file-size limit in megabytes.
                                    App.maxDownloadCount = Integer.valueOf(data.get(i).getFile_maxsize());
                                } else {
                                    App.trialPrice = data.get(i).getMoney();
                                    // A limit of "0" means unlimited. Any other value is shown per
                                    // day; for example, "5" becomes "5份/日".
                                    if ("0".equals(data.get(i).getFile_limit_num())) {
                                        App.dailyLimitText = "无限制";
                                    } else {
                                        App.dailyLimitText = data.get(i).getFile_limit_num() + "份/日";
                                    }
                                    App.weekPrice = data.get(i).getFile_maxsize();
                                    App.sevenDayTerm = data.get(i).getExptime_text();
                                    App.weeklyVipName = data.get(i).getName();
                                }
                            }
                        }
                    }
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                // doOnError comes before onErrorReturn, so a failed request still reaches this
                // callback. It schedules a new fetchPackageList ten seconds later on a Handler of
                // the main thread, where results are observed. The retries continue for as long as
                // the requests keep failing. onErrorReturn then turns the error into an empty
                // bean, but it sits after doOnNext, so that bean is not processed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        fetchPackageList();

                    }
                }, 10000);
            }
        }).onErrorReturn(BaseActivity::packageListErrorBean).subscribe();
    }

    public void hideKeyboard() {
        // Does nothing until the window has a decor view with a window token. The hide call itself
        // uses the focused view's token, and any exception, for example when no view has focus, is
        // swallowed.
        View view = getWindow().peekDecorView();
        if (view != null) {
            IBinder token = view.getWindowToken();
            if (token != null) {
                try {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * Empty by default; subclasses can override it.
     */
    public void onPageReady() {
    }

    /**
     * Picks one of two status-bar modes based on AppFileUtils.useTranslucentStatus(). In both
     * modes, the first child of the content root is set to fit system windows so that its content
     * is padded clear of the bars. If no content view has been set yet, there is no child and that
     * step is skipped.
     */
    public final void setupStatusBar() {
        final Window window = getWindow();
        final int statusBarColor = getResources().getColor(R.color.transparency);
        if (AppFileUtils.useTranslucentStatus()) {
            window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
            // In translucent mode, a plain view of status-bar height, filled with the transparency
            // colour, is added to the content root after its other children. The status bar colour
            // itself is not set in this mode.
            View statusBarTintView = new View(this);
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppFileUtils.getStatusBarHeight());
            statusBarTintView.setLayoutParams(params);
            statusBarTintView.setBackgroundColor(statusBarColor);
            mContentView.addView(statusBarTintView);
        } else {
            // 清除半透明状态栏
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);

            // 计算需要设置的系统UI可见性标志
            int systemUiVisibility = View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN;

            // 如果需要隐藏底部导航栏
            if (AppFileUtils.shouldHideNavigation(this)) {
                systemUiVisibility |= View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                        View.SYSTEM_UI_FLAG_IMMERSIVE;
            }

            // 应用系统UI可见性设置
            window.getDecorView().setSystemUiVisibility(systemUiVisibility);

            // 如果隐藏了底部导航栏，添加可见性变化监听器，当导航栏重新显示时自动隐藏它
            if (AppFileUtils.shouldHideNavigation(this)) {
                window.getDecorView().setOnSystemUiVisibilityChangeListener(
                        new View.OnSystemUiVisibilityChangeListener() {
                            @Override
                            public void onSystemUiVisibilityChange(int visibility) {
                                // 重新隐藏导航栏
                                window.getDecorView().setSystemUiVisibility(
                                        View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR |
                                                View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY |
                                                View.SYSTEM_UI_FLAG_IMMERSIVE |
                                                View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                                                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
                            }
                        });
            }

            // 设置状态栏颜色为透明
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.setStatusBarColor(statusBarColor);

            // 确保内容区域适配系统窗口
            ViewGroup mContentView = (ViewGroup) findViewById(Window.ID_ANDROID_CONTENT);
            View mChildView = mContentView.getChildAt(0);
            if (mChildView != null) {
                mChildView.setFitsSystemWindows(true);
            }
        }
    }

    /**
     * Changes the label only while the loading dialog is showing, because its layout exists only
     * after showLoadingDialog has run. The dialog's dismiss listener restores "正在处理…", so a custom
     * label lasts for one showing.
     */
    public void setLoadingText(String content) {
        try {

            if (loadingDialog != null && loadingDialog.isShowing()) {
                TextView text = loadingDialog.getWindow().findViewById(R.id.dialog_loading_text);
                text.setText(content);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Shows the shared two-button hint with one of three texts, chosen from content. Empty content
     * shows a fixed PDF-decryption note in 12dp text. Content containing "会员" switches the main
     * button to "立即开通" and shows the login row when no token is stored. Any other content is
     * rendered as HTML with the spacer visible. The main button runs onClickListener and the
     * secondary button runs onClickListener1; both are optional and the dialog closes after
     * either.
     */
    public void showConvertHint(String content, View.OnClickListener onClickListener, View.OnClickListener onClickListener1) {
        if (convertHintDialog == null) {
            convertHintDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        // The window content is replaced after show(), so every call inflates a fresh layout and
        // binds new listeners. Visibility or text set by an earlier call does not carry over to
        // the next one.
        convertHintDialog.show();
        convertHintDialog.setCanceledOnTouchOutside(false);
        convertHintDialog.setCancelable(false);
        Window window = convertHintDialog.getWindow();
        window.setContentView(R.layout.dialog_piliang_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        // Clearing these two flags lets views in the custom layout take focus and bring up the
        // soft keyboard. A plain AlertDialog without its own EditText otherwise keeps them set.
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_piliang_hint_open);
        TextView text = window.findViewById(R.id.dialog_piliang_hint_text);
        ImageView cancel = window.findViewById(R.id.dialog_piliang_hint_cancel);
        TextView one = window.findViewById(R.id.dialog_piliang_hint_one);
        View jianju = window.findViewById(R.id.dialog_piliang_hint_jianju);
        LinearLayout loginText = window.findViewById(R.id.dialog_piliang_hint_login_text);
        open.setText("确定");
        if (TextUtils.isEmpty(content)) {
            jianju.setVisibility(View.VISIBLE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 12);
            text.setText(Html.fromHtml("PDF加密文档需要输入文档密码后才能解密。<br />解密后可永久去除原PDF文件中的各种限制，<br />如PDF无法打印、无法复制等都可以解决。"));
        } else {
            text.setText(Html.fromHtml(content));
            if (content.contains("会员")) {
                if (TextUtils.isEmpty(app.getToken())) {
                    loginText.setVisibility(View.VISIBLE);
                }
                // This check sits inside the "会员" branch because "非会员" also contains "会员". Text
                // mentioning "非会员" reveals the free-page button, while text that only mentions
                // "会员" shows the spacer in its place.
                if (content.contains("非会员")) {
                    one.setVisibility(View.VISIBLE);
                } else {
                    jianju.setVisibility(View.VISIBLE);
                }
                open.setText("立即开通");
            } else {
                jianju.setVisibility(View.VISIBLE);
            }
            // The secondary button's label is set even when the button stays hidden, so it reads
            // the same whichever branch made it visible.
            one.setText("免费转换一页");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                convertHintDialog.dismiss();
            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoginDialog();
                convertHintDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener != null) {
                    onClickListener.onClick(v);
                }
                convertHintDialog.dismiss();

            }
        });
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onClickListener1 != null) {
                    onClickListener1.onClick(v);
                }
                convertHintDialog.dismiss();

            }
        });
    }

    /**
     * The dialog field is created even for a finishing activity, but it is shown only while the
     * activity is not finishing, because showing a dialog on a window that is going away can fail.
     */
    public void showLoadingDialog() {
        if (loadingDialog == null) {
            loadingDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        if (!isFinishing()) {
            loadingDialog.show();
            loadingDialog.setCanceledOnTouchOutside(false);
            loadingDialog.setCancelable(false);
            Window window = loadingDialog.getWindow();
            window.setContentView(R.layout.dialog_loading_app);
            window.setBackgroundDrawableResource(R.color.transparency);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView imageView = window.findViewById(com.luck.picture.lib.R.id.loading);
            TextView loadingText = window.findViewById(R.id.dialog_loading_text);
            // The spinner image depends on the AppConfig style: load66, load_empty, or loadaa by
            // default. Each is loaded by Glide with the memory cache skipped and uses the same
            // drawable as its placeholder.
            if (AppConfig.useLoad66Style()) {
                RequestOptions options2 = new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.load66);
                Glide.with(this).load(R.drawable.load66).apply(options2).into(imageView);
            } else if (AppConfig.useEmptyLoadStyle()) {
                RequestOptions options2 = new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.load_empty);
                Glide.with(this).load(R.drawable.load_empty).apply(options2).into(imageView);
            } else {
                RequestOptions options2 = new RequestOptions().skipMemoryCache(true).placeholder(R.drawable.loadaa);
                Glide.with(this).load(R.drawable.loadaa).apply(options2).into(imageView);
            }
            // On dismiss, the image is cleared in every way the ImageView offers and the label is
            // reset. The next showing therefore starts from the default text, and the old drawable
            // is no longer held by the view.
            loadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {
                    imageView.setImageBitmap(null);
                    imageView.setBackground(null);
                    imageView.setImageDrawable(null);
                    imageView.setImageResource(0);
                    loadingText.setText("正在处理…");

                }
            });

        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registration happens first, so this activity can receive WxLoginEvent and BaseEvent.
        // onDestroy unregisters it, keeping the registration matched to the activity's lifetime.
        EventBus.getDefault().register(this);
        app = App.getInstance();
        //添加到Activity追踪列表
        ActivityTracker.add(this);
        // The presenter is created before setupStatusBar. Subclasses therefore cannot rely on the
        // status-bar setup having run inside createPresenter.
        presenter = createPresenter();
        setupStatusBar();
        // The app's folders are created only when storage access exists: either all-files access
        // on Android 11 and later, or a granted READ_EXTERNAL_STORAGE permission. Failures are
        // ignored, so the screen still opens when a folder cannot be made, and a later onCreate
        // tries again.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R && Environment.isExternalStorageManager()) {
            try {
                AppFileUtils.createDir(App.downloadDir);
                AppFileUtils.createDir(App.imageCacheDir);
                AppFileUtils.createDir(App.apkDir);
                AppFileUtils.createDir(App.zipDownloadDir);
            } catch (Exception e) {

            }
        } else if (ContextCompat.checkSelfPermission(this, "android.permission.READ_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            try {
                AppFileUtils.createDir(App.downloadDir);
                AppFileUtils.createDir(App.imageCacheDir);
                AppFileUtils.createDir(App.apkDir);
                AppFileUtils.createDir(App.zipDownloadDir);
            } catch (Exception e) {

            }

        }
    }

    /**
     * Bottom sheet that spans the screen width. The decor padding is removed and the width is set
     * to MATCH_PARENT so the sheet reaches both edges. The dialog cannot be cancelled by back or
     * by an outside tap, so only its close and open buttons dismiss it. The open button starts
     * OpenVipActivity before dismissing.
     */
    public void showMemberHintDialog() {
        if (memberHintDialog == null) {
            memberHintDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        memberHintDialog.show();
        memberHintDialog.setCanceledOnTouchOutside(false);
        memberHintDialog.setCancelable(false);
        Window window = memberHintDialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setContentView(R.layout.dialog_huiyuan_hint);
        window.getDecorView().setPadding(0, 0, 0, 0);//这2行设置弹窗布局左右边距
        window.setWindowAnimations(R.style.dialogWindowAnim); //添加动画
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.horizontalMargin = 0f;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_huiyuan_open);
        ImageView close = window.findViewById(R.id.dialog_huiyuan_hint_close);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                memberHintDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                startActivity(intent);
                memberHintDialog.dismiss();
            }
        });
    }

    /**
     * Reports that the daily free conversions are used up. It quotes App.selectedExpireText and
     * App.maxBatchSize, both set by fetchUserInfo for VIP users. For example, maxBatchSize 5 puts
     * "每天可免费转换5份文档" into the text. App.selectedExpireText must be non-null here, because
     * contains() is called on it.
     */
    public void showDailyLimitDialog() {
        if (dailyLimitDialog == null) {
            dailyLimitDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        dailyLimitDialog.show();
        dailyLimitDialog.setCanceledOnTouchOutside(false);
        dailyLimitDialog.setCancelable(false);
        Window window = dailyLimitDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_size_hint_open);
        TextView text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        open.setText("立即升级");
        if (App.selectedExpireText.contains("季")) {
            text.setText(Html.fromHtml(App.selectedExpireText + "每天可免费转换" + App.maxBatchSize + "份文档<br />如需转换更多文档，请升级到高级会员"));
        } else {
            text.setText(Html.fromHtml(App.selectedExpireText + "每天可免费转换" + App.maxBatchSize + "份文档<br />如需转换更多文档，请升级到高级会员"));
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyLimitDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyLimitDialog.dismiss();
            }
        });

    }

    /**
     * Uses the same dialog field and layout as showDailyLimitDialog but states count directly; for
     * example, count 2 gives "今日剩余转换次数：2次". The upgrade button dismisses first and then opens
     * OpenVipActivity.
     */
    public void showRemainingCountDialog(int count) {
        if (dailyLimitDialog == null) {
            dailyLimitDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        dailyLimitDialog.show();
        dailyLimitDialog.setCanceledOnTouchOutside(false);
        dailyLimitDialog.setCancelable(false);
        Window window = dailyLimitDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_size_hint_open);
        TextView text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        open.setText("立即升级");
        text.setText(Html.fromHtml("今日剩余转换次数：" + count + "次<br />如需转换更多文档，请升级到高级会员"));
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyLimitDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dailyLimitDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                startActivity(intent);
            }
        });
    }

    /**
     * conut 0 means the free trial is spent: the free button is hidden and only upgrading is
     * offered. Any other value shows the one-page trial text with the free button visible. The
     * upgrade button dismisses and then opens OpenVipActivity.
     */
    public void showPageHintDialog(int conut) {
        if (pageHintDialog == null) {
            pageHintDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        pageHintDialog.show();
        pageHintDialog.setCanceledOnTouchOutside(false);
        pageHintDialog.setCancelable(false);
        Window window = pageHintDialog.getWindow();
        window.setContentView(R.layout.dialog_page_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_page_hint_open);
        TextView text = window.findViewById(R.id.dialog_page_hint_text);
        ImageView close = window.findViewById(R.id.dialog_page_hint_close);
        TextView free = window.findViewById(R.id.dialog_page_hint_free);
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHintDialog.dismiss();
                showLoginDialog();
            }
        });
        if (conut == 0) {
            text.setText("免费试转次数已用完，开通会员享受更多权限");
            free.setVisibility(View.GONE);
        } else {
            text.setText("非会员部分功能可试转1页，开通会员畅享更多权限");
            free.setVisibility(View.VISIBLE);
        }
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHintDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageHintDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                startActivity(intent);
            }
        });
        free.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //免费试一页

            }
        });

    }

    /**
     * Unlike the other hints, this dialog closes on back and on outside taps. The refuse, close
     * and settings buttons and the dismiss listener each end by calling
     * PermissionHelper.getInstance().clear(), so it runs however the dialog is closed.
     */
    public void showPermissionDialog() {
        if (permissionDialog == null) {
            permissionDialog = new android.app.AlertDialog.Builder(BaseActivity.this).create();
        }
        permissionDialog.show();
        permissionDialog.setCanceledOnTouchOutside(true);
        permissionDialog.setCancelable(true);
        Window window = permissionDialog.getWindow();
        window.setContentView(R.layout.dialog_permission);
        window.setGravity(Gravity.CENTER);
        window.getDecorView().setPadding(0, 0, 0, 0);//这2行设置弹窗布局左右边距
        window.setWindowAnimations(R.style.dialogWindowAnim); //添加动画
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        // Dims the content behind the dialog to 20 percent.
        wlp.dimAmount = 0.2f;
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.horizontalMargin = 0f;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_permission_ok);
        TextView cancel = window.findViewById(R.id.dialog_permission_refuse);
        ImageView exit = window.findViewById(R.id.dialog_permission_close);
        TextView text = window.findViewById(R.id.dialog_permission_content);
        // The app's display name comes from the title_name string resource, so the settings path
        // in the message matches the name shown in system settings.
        text.setText("使用该功能需要先开启存储权限以及相机权限请到系统设置-" + getString(R.string.title_name) + "-权限，打开存储和相机权限");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                PermissionHelper.getInstance().clear();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens this app's details page in system settings so the user can grant storage
                // and camera permissions there. The result comes back to onActivityResult with
                // request code 10036.
                Intent intent = new Intent();
                intent.setAction(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
                Uri uri = Uri.fromParts("package", getPackageName(), null);
                intent.setData(uri);
                startActivityForResult(intent, 10036);
                permissionDialog.dismiss();
                PermissionHelper.getInstance().clear();
            }
        });
        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                permissionDialog.dismiss();
                PermissionHelper.getInstance().clear();
            }
        });
        permissionDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                permissionDialog.dismiss();
                PermissionHelper.getInstance().clear();
            }
        });

    }

    /**
     * Explains that the feature named by name needs a yearly or higher membership. For example,
     * name "批量转换" makes the text read "年度及以上会员可使用批量转换<br />如需批量转换请…", and that name also reveals
     * the free-trial button. Without a stored token, the login row is shown as well.
     */
    public void showBatchHintDialog(String name, View.OnClickListener onClickListener) {
        if (batchHintDialog == null) {
            batchHintDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        batchHintDialog.show();
        batchHintDialog.setCanceledOnTouchOutside(false);
        batchHintDialog.setCancelable(false);
        Window window = batchHintDialog.getWindow();
        window.setContentView(R.layout.dialog_piliang_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_piliang_hint_open);
        TextView text = window.findViewById(R.id.dialog_piliang_hint_text);
        ImageView cancel = window.findViewById(R.id.dialog_piliang_hint_cancel);
        LinearLayout loginText = window.findViewById(R.id.dialog_piliang_hint_login_text);
        TextView one = window.findViewById(R.id.dialog_piliang_hint_one);
        if (TextUtils.isEmpty(app.getToken())) {
            loginText.setVisibility(View.VISIBLE);
        }
        if ("批量转换".equals(name)) {
            one.setVisibility(View.VISIBLE);
        }
        // vipLevel "1" means the user is already a member and is asked to upgrade; any other value
        // asks the user to join. App.vipLevel is dereferenced here, so it must already hold a
        // value.
        if (App.vipLevel.equals("1")) {
            text.setText(Html.fromHtml("年度及以上会员可使用" + name + "<br />如需" + name + "请升级会员"));
            open.setText("立即升级");
        } else {
            text.setText(Html.fromHtml("年度及以上会员可使用" + name + "<br />如需" + name + "请开通会员"));
            open.setText("立即开通");
        }
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchHintDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchHintDialog.dismiss();
                Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                startActivity(intent);
            }
        });
        one.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The free button opens the login dialog only if its text contains "登录". Otherwise
                // it runs the caller's onClickListener, and either way the hint closes afterwards.
                if (one.getText().toString().contains("登录")) {
                    showLoginDialog();
                } else {
                    onClickListener.onClick(v);
                }
                batchHintDialog.dismiss();

            }
        });
        loginText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                batchHintDialog.dismiss();
                showLoginDialog();
            }
        });
    }

    /**
     * Explains why a file was rejected by size. It reuses the size-hint layout with a single
     * confirm button, and both buttons only close the dialog.
     */
    public void showFileSizeDialog(long size) {
        if (fileSizeDialog == null) {
            fileSizeDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        fileSizeDialog.show();
        fileSizeDialog.setCanceledOnTouchOutside(false);
        fileSizeDialog.setCancelable(false);
        Window window = fileSizeDialog.getWindow();
        window.setContentView(R.layout.dialog_size_hint);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        TextView open = window.findViewById(R.id.dialog_size_hint_open);
        TextView text = window.findViewById(R.id.dialog_size_hint_text);
        ImageView cancel = window.findViewById(R.id.dialog_size_hint_cancel);
        // size is in bytes and App.maxPageCount is in megabytes. With maxPageCount 10, the first
        // test is size > 10,485,760. A 20 MB file gets the upgrade text and a 150 MB file gets the
        // choose-another-file text. At or below the limit neither branch runs, and the layout's
        // own text stays.
        if (size > App.maxPageCount * 1024 * 1024 && size <= 100 * 1024 * 1024) {
            text.setText(Html.fromHtml("您的文件大小已超过" + App.maxPageCount + "M<br />需要升级会员才能继续转换"));
        } else if (size > 100 * 1024 * 1024) {
            text.setText(Html.fromHtml("您的文件大小已超过100M<br />请选择其它文件"));
        }
        open.setText("确定");
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileSizeDialog.dismiss();
            }
        });
        open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                fileSizeDialog.dismiss();
            }
        });
    }

    /**
     * In the load66 and empty-load styles no dialog is shown: the conversion type is recorded and
     * OpenVipActivity opens at once. Otherwise a full-width bottom sheet compares free and VIP
     * limits and fills its texts from App's static fields, so values loaded by fetchUserInfo and
     * fetchPackageList appear here.
     */
    public void showVipHintDialog(String type) {
        if (AppConfig.useLoad66Style() || AppConfig.useEmptyLoadStyle()) {
            ConvertRecordManager.getInstance().record(BaseActivity.this, type);
            Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
            startActivity(intent);
        } else {
            if (vipHintDialog == null) {
                vipHintDialog = new AlertDialog.Builder(BaseActivity.this).create();
            }
            vipHintDialog.show();
            vipHintDialog.setCanceledOnTouchOutside(true);
            Window window = vipHintDialog.getWindow();
            window.setContentView(R.layout.dialog_vip_hint);
            window.setGravity(Gravity.BOTTOM);
            window.getDecorView().setPadding(0, 0, 0, 0);//这2行设置弹窗布局左右边距
            window.setWindowAnimations(R.style.dialogWindowAnim); //添加动画
            android.view.WindowManager.LayoutParams wlp = window.getAttributes();
            wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
            wlp.horizontalMargin = 0f;
            window.setAttributes(wlp);
            window.setBackgroundDrawableResource(R.color.transparency);
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            ImageView exit = window.findViewById(R.id.dialog_vip_hint_exit);
            TextView login = window.findViewById(R.id.dialog_vip_hint_login);
            TextView open = window.findViewById(R.id.dialog_vip_hint_open);
            TextView ad = window.findViewById(R.id.dialog_vip_hint_ad);
            TextView text = window.findViewById(R.id.dialog_vip_hint_text);
            TextView yearSize = window.findViewById(R.id.dialog_vip_hint_year_size);
            TextView weekSize = window.findViewById(R.id.dialog_vip_hint_week_size);
            TextView weekNumber = window.findViewById(R.id.dialog_vip_hint_week_number);
            TextView weekFileSize = window.findViewById(R.id.dialog_vip_hint_file_size);
            TextView title = window.findViewById(R.id.dialog_vip_hint_title);
            TextView hutong = window.findViewById(R.id.dialog_vip_hint_hutong);
            TextView hutongHint = window.findViewById(R.id.dialog_vip_hint_hutong_hint);
            TextView yearFigure = window.findViewById(R.id.dialog_vip_hint_year_shuiyin);
            TextView yearBatch = window.findViewById(R.id.dialog_vip_hint_year_piliang);
            TextView yearMergge = window.findViewById(R.id.dialog_vip_hint_year_hebing);
            TextView weekName = window.findViewById(R.id.dialog_vip_hint_week_name);
            TextView cjTitle = window.findViewById(R.id.dialog_vip_hint_cj_title);
            cjTitle.setText(App.yearlyVipName);
            yearSize.setText("文件大小≤" + App.monthlyQuota + "M");
            weekName.setText(App.monthlyVipName);
            weekSize.setText("≤" + App.quarterPrice + "M");
            weekNumber.setText(App.dailyQuotaText);
            weekFileSize.setText("≤" + App.maxPreviewPages + "M");
            title.setText(getResources().getString(R.string.title_name) + " 专业·安全·可靠");
            // For channels whose name contains "other", both hutong views are hidden. For any
            // other channel they keep the layout's visibility.
            if (app.getChannel().contains("other")) {
                hutong.setVisibility(View.GONE);
                hutongHint.setVisibility(View.GONE);
            }

            // The two AppConfig checks can both apply. Each hides the watermark and merge rows and
            // shows the batch row, and the first check also hides the file-size row.
            if (AppConfig.showBatchOnlyWithoutSize(BaseActivity.this)) {
                yearFigure.setVisibility(View.GONE);
                yearMergge.setVisibility(View.GONE);
                weekFileSize.setVisibility(View.GONE);
                yearBatch.setVisibility(View.VISIBLE);
            }

            if (AppConfig.showBatchOnly(BaseActivity.this)) {
                yearFigure.setVisibility(View.GONE);
                yearMergge.setVisibility(View.GONE);
                yearBatch.setVisibility(View.VISIBLE);
            }
            // The body text changes only in single-page trial mode. When PDF page trial also
            // applies, the three PDF-to-Office types show the free page count from App.sortMode,
            // so "pdftoword" gets the page-count text. Any other type, or no PDF trial, uses
            // vip_hint_text1.
            if (AppConfig.isSinglePageTrial()) {
                if (AppConfig.isPdfPageTrial(BaseActivity.this)) {
                    if (type.equals("pdftoppt") || type.equals("pdftoword") || type.equals("pdftoexcel")) {
                        text.setText(Html.fromHtml("非会员免费转换" + App.sortMode + "页文件<br />如需继续转换，请先开通会员哦~"));
                    } else {
                        text.setText(getResources().getString(R.string.vip_hint_text1));
                    }
                } else {
                    text.setText(getResources().getString(R.string.vip_hint_text1));
                }
            }
            // The ad button appears when either ad mode is "normal" and single-page trial is off.
            // It is hidden when neither mode is "normal". If a mode is "normal" and trial is on,
            // it keeps the layout's default visibility.
            if (("normal").equals(AppConfig.secondaryAdMode) || "normal".equals(AppConfig.primaryAdMode)) {
                if (!AppConfig.isSinglePageTrial()) {

                    ad.setVisibility(View.VISIBLE);
                }
            } else {
                ad.setVisibility(View.GONE);
            }


            TextView zhuanhuancishu = window.findViewById(R.id.dialog_vip_hint_zhuanhuancishu);
            TextView wenjiandaxiao = window.findViewById(R.id.dialog_vip_hint_wenjiandaxiao);
            TextView wenjiandaxiaovip = window.findViewById(R.id.dialog_vip_hint_wenjiandaxiaovip);
            TextView imagehebingcishu = window.findViewById(R.id.dialog_vip_hint_imagehebingcishu);
            TextView pdfhebingcishu = window.findViewById(R.id.dialog_vip_hint_pdfhebingcishu);

            // In single-page trial mode, the three free-tier counts are shown as one use each.
            if (AppConfig.isSinglePageTrial()) {
                zhuanhuancishu.setText("≤1次");
                imagehebingcishu.setText("≤1次");
                pdfhebingcishu.setText("≤1次");
            }
            wenjiandaxiao.setText("≤" + App.maxConvertPages + "M");
            wenjiandaxiaovip.setText("≤" + App.maxDownloadCount + "M");

            LinearLayout loginTextView = window.findViewById(R.id.dialog_vip_hint_login_text);
            LinearLayout loginLayout = window.findViewById(R.id.dialog_vip_hint_login_layout);
            // The login prompt inside the sheet is shown only while no token is stored, so a
            // logged-in user sees just the membership offer.
            if (TextUtils.isEmpty(app.getToken())) {
                loginTextView.setVisibility(View.VISIBLE);
            } else {
                loginTextView.setVisibility(View.GONE);
            }
            // The button shows the lowest price from App.monthPrice in red HTML, followed by "元".
            open.setText(Html.fromHtml("开通会员，低至<font color=\"#FF0000\">" + App.monthPrice + "元</font>"));
            open.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The label set just above contains "会员", so this path records type through
                    // ConvertRecordManager and then opens OpenVipActivity. The login branch runs
                    // only if the label lacks that word.
                    if (open.getText().toString().contains("会员")) {
                        ConvertRecordManager.getInstance().record(BaseActivity.this, type);
                        Intent intent = new Intent(BaseActivity.this, OpenVipActivity.class);
                        startActivity(intent);
                    } else {
                        showLoginDialog();
                    }
                    vipHintDialog.dismiss();
                }
            });

            // This row acts only while no token is stored. After login, tapping it does nothing
            // and the sheet stays open.
            loginLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (TextUtils.isEmpty(app.getToken())) {
                        showLoginDialog();
                        vipHintDialog.dismiss();
                    }
                }
            });
            exit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    vipHintDialog.dismiss();
                }
            });
            login.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showLoginDialog();
                    vipHintDialog.dismiss();
                }
            });
            ad.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    checkNormalMode();
                }
            });
            vipHintDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface dialog) {

                }
            });
        }
    }

    /**
     * Bottom-sheet login with two routes: WeChat, or a phone number and SMS code revealed by the
     * phone button. The WeChat, get-code and confirm actions each require the agreement box to be
     * ticked first. When AppConfig requires the check, the box starts unticked; otherwise its
     * state comes from the layout.
     */
    public void showLoginDialog() {
        if (loginDialog == null) {
            loginDialog = new AlertDialog.Builder(BaseActivity.this).create();
        }
        loginDialog.show();
        loginDialog.setCanceledOnTouchOutside(true);
        Window window = loginDialog.getWindow();
        window.setContentView(R.layout.dialog_login);
        window.setGravity(Gravity.BOTTOM);
        window.getDecorView().setPadding(0, 0, 0, 0);//这2行设置弹窗布局左右边距
        window.setWindowAnimations(R.style.dialogWindowAnim); //添加动画
        android.view.WindowManager.LayoutParams wlp = window.getAttributes();
        wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
        wlp.horizontalMargin = 0f;
        window.setAttributes(wlp);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        ImageView exit = window.findViewById(R.id.dialog_login_exit);
        TextView phoneLogin = window.findViewById(R.id.dialog_login_phonelogin);
        LinearLayout weixin = window.findViewById(R.id.dialog_login_weixinlogin);
        EditText edit = window.findViewById(R.id.dialog_login_phonelogin_phone);
        LinearLayout code = window.findViewById(R.id.dialog_login_phonelogin_code);
        TextView ok = window.findViewById(R.id.dialog_login_phonelogin_ok);
        EditText codeText = window.findViewById(R.id.dialog_login_phonelogin_code_text);
        TextView getCode = window.findViewById(R.id.dialog_login_phonelogin_getcode);
        TextView xieyi = window.findViewById(R.id.dialog_login_phonelogin_xieyi);
        LinearLayout xieyiLayout = window.findViewById(R.id.dialog_login_phonelogin_xieyi_layout);
        TextView text = window.findViewById(R.id.dialog_login_title_text);
        TextView zhengce = window.findViewById(R.id.dialog_login_phonelogin_zhengce);
        CheckBox xieyiBox = window.findViewById(R.id.dialog_login_phonelogin_xieyi_ok);
        text.setText(getResources().getString(R.string.title_name) + " 专业·安全·可靠");
        if (AppConfig.requireAgreementCheck()) {
            xieyiLayout.setVisibility(View.VISIBLE);
            xieyiBox.setChecked(false);
        }
        // A countdown started earlier, even in an earlier dialog, is resumed from
        // SmsCountdownStore, so reopening the dialog does not reset the wait. For example, 42
        // seconds left shows "42秒后获取" and the label counts down once a second on the main thread.
        countdown = SmsCountdownStore.getInstance().getRemainingSeconds();
        if (countdown != 0) {
            getCode.setText(countdown + "秒后获取");
            countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                @Override
                public void accept(Long aLong) {
                    // At zero the label returns to "发送验证码". That is also the exact text the
                    // get-code click checks, so the button works again only when the timer has
                    // finished.
                    countdown--;
                    if (countdown > 0) {
                        getCode.setText(countdown + "秒后获取");
                    } else {
                        getCode.setText("发送验证码");
                        countdownSubscription.dispose();
                    }
                }
            });
        }

        exit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginDialog.dismiss();
            }
        });
        phoneLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Choosing phone login reveals the number, code and confirm views and hides both
                // route buttons. Nothing switches back while the dialog stays open, but reopening
                // it inflates the layout again and restores both routes.
                code.setVisibility(View.VISIBLE);
                edit.setVisibility(View.VISIBLE);
                ok.setVisibility(View.VISIBLE);
                phoneLogin.setVisibility(View.GONE);
                weixin.setVisibility(View.GONE);

            }
        });
        xieyi.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The agreement and privacy links both open LookTextActivity and differ only in
                // the "title" extra they pass.
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "用户协议");
                startActivity(intent);
            }
        });
        zhengce.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(BaseActivity.this, LookTextActivity.class);
                intent.putExtra("title", "隐私政策");
                startActivity(intent);
            }
        });
        weixin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // WeChat login needs the WeChat app installed, and the request asks for the
                // snsapi_userinfo scope. The dialog closes as soon as the request is sent. wxLogin
                // later passes the code from a WxLoginEvent to loginWithWechat.
                if (xieyiBox.isChecked()) {
                    //微信登录
                    if (!app.getWxApi().isWXAppInstalled()) {
                        ToastUtil.show("您还未安装微信客户端!");
                        return;
                    }
                    final SendAuth.Req req = new SendAuth.Req();
                    req.scope = "snsapi_userinfo";
                    req.state = "ufile_wx_login";
                    app.getWxApi().sendReq(req);
                    loginDialog.dismiss();
                } else {
                    ToastUtil.show("请先同意协议内容");
                }

            }
        });
        getCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xieyiBox.isChecked()) {
                    //获取验证码
                    if (!TextUtils.isEmpty(edit.getText().toString()) && edit.getText().toString().matches("^(1)\\d{10}$")) {
                        // A code is sent only while the label reads "发送验证码", which blocks resends
                        // during the countdown. The 60-second wait is recorded in
                        // SmsCountdownStore as well as in countdown, so a new dialog can resume
                        // it.
                        if (getCode.getText().toString().equals("发送验证码")) {
                            codeText.requestFocus();
                            requestRegisterCode(edit.getText().toString());
                            countdown = 60;
                            getCode.setText(countdown + "秒后获取");
                            SmsCountdownStore.getInstance().startCountdown();
                            countdownSubscription = Observable.interval(1L, TimeUnit.SECONDS).observeOn(AndroidSchedulers.mainThread()).subscribe(new Consumer<Long>() {
                                @Override
                                public void accept(Long aLong) {
                                    countdown--;
                                    if (countdown > 0) {
                                        getCode.setText(countdown + "秒后获取");
                                    } else {
                                        getCode.setText("发送验证码");
                                        countdownSubscription.dispose();
                                    }
                                }
                            });
                        }
                    } else {
                        ToastUtil.show("请输入正确的手机号!");
                    }
                } else {
                    ToastUtil.show("请先同意协议内容");
                }
            }
        });
        ok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (xieyiBox.isChecked()) {
                    //验证验证码
                    if (!TextUtils.isEmpty(edit.getText().toString()) && edit.getText().toString().matches("^(1)\\d{10}$")) {
                        // An empty code is rejected before any request is made, so no loading
                        // dialog appears.
                        if (TextUtils.isEmpty(codeText.getText().toString())) {
                            ToastUtil.show("请输入验证码!");
                            return;
                        }
                        // The loading dialog stays up through loginWithPhoneCode and on into
                        // fetchUserInfo, which dismisses it together with the login dialog.
                        showLoadingDialog();
                        loginWithPhoneCode(edit.getText().toString(), codeText.getText().toString());
                    } else {
                        ToastUtil.show("请输入正确的手机号!");
                    }
                } else {
                    ToastUtil.show("请先同意协议内容");
                }

            }
        });

        loginDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                // Stops the tick timer when the dialog closes, so it no longer updates a button
                // that is gone. The remaining time is still held by SmsCountdownStore for the next
                // time the dialog opens.
                if (countdownSubscription != null) {
                    if (!countdownSubscription.isDisposed()) {
                        countdownSubscription.dispose();
                    }
                }
            }
        });
    }

    /**
     * reg follows the same rule as in fetchPackageList. A success that includes user info stores
     * the token and user id in App and in prefs, records analytics, and then calls fetchUserInfo
     * and fetchPackageList. On this path fetchUserInfo is what closes the loading and login
     * dialogs; every failure path closes only the loading dialog here.
     */
    public final void loginWithPhoneCode(String phone, String code) {
        String reg = "";
        if ("com.example.yinleme.zhuanzhuandashi".equals(AppUtils.getAppPackageName())) {
            reg = "";
        } else {
            reg = AppUtils.getAppPackageName();

        }
        ApiClient.getApi().phoneLogin(phone, code, app.getChannel(), reg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(BaseActivity::phoneLoginErrorBean).doOnNext(new Consumer<LoginBean>() {
            @Override
            public void accept(LoginBean tBaseSocketBean) {
                if (tBaseSocketBean != null) {
                    if (tBaseSocketBean.getCode() == ERROR_CODE_SUCCESS) {
                        if (tBaseSocketBean.getData() != null && tBaseSocketBean.getData().getUserInfo() != null) {
                            // The 401 branch of fetchUserInfo sets the token to "" to drop the
                            // session.
                            App.getInstance().setToken(tBaseSocketBean.getData().getUserInfo().getToken());
                            App.getInstance().setMode(tBaseSocketBean.getData().getUserInfo().getUser_id());
                            prefs.putString("token", tBaseSocketBean.getData().getUserInfo().getToken());
                            prefs.putString("userid", tBaseSocketBean.getData().getUserInfo().getUser_id());
                            // isLogin marks that a login has happened before. The login_register
                            // analytics event is sent only on the first login, after which the
                            // flag stays true.
                            if (!prefs.getBoolean("isLogin", false)) {
                                prefs.putBoolean("isLogin", true);
                                MobclickAgent.onEvent(BaseActivity.this, "login_register");
                            }
                            // For two specific channel names, an extra "__register" analytics
                            // event carries the user id.
                            if (app.getChannel().contains("头条") || app.getChannel().contains("百度信息流")) {
                                Map<String, String> map = new HashMap<>();
                                map.put("userid", tBaseSocketBean.getData().getUserInfo().getUser_id());
                                MobclickAgent.onEvent(BaseActivity.this, "__register", map);
                            }
                            // A pending device-info upload, flagged by isconvertsuccess, is sent
                            // once and the flag is cleared, so it is not repeated on later logins.
                            if (prefs.getBoolean("isconvertsuccess", false)) {
                                sendDeviceInfo();
                                prefs.putBoolean("isconvertsuccess", false);
                            }

                            // fetchUserInfo receives the new token directly rather than reading it
                            // back from App.
                            fetchUserInfo(tBaseSocketBean.getData().getUserInfo().getToken());
                            fetchPackageList();
                        } else {
                            dismissLoading();
                            ToastUtil.show("登录异常!");
                        }
                    } else {
                        dismissLoading();
                        ToastUtil.show(tBaseSocketBean.getMsg());
                    }
                } else {
                    dismissLoading();
                    ToastUtil.show("服务异常!");
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                dismissLoading();
                ToastUtil.show("服务异常!");
            }
        }).subscribe();
    }

    /**
     * Same flow as loginWithPhoneCode, but it calls thirdLogin with the WeChat code and the type
     * "wechat". A request error becomes an empty LoginBean through onErrorReturn, so the code
     * check decides the outcome. Unless that code is 1, the loading dialog closes and the bean's
     * message is toasted.
     */
    public final void loginWithWechat(String code) {
        String reg = "";
        if ("com.example.yinleme.zhuanzhuandashi".equals(AppUtils.getAppPackageName())) {
            reg = "";
        } else {
            reg = AppUtils.getAppPackageName();

        }
        ApiClient.getApi().thirdLogin(code, "wechat", app.getChannel(), reg).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(BaseActivity::wechatLoginErrorBean).doOnNext(new Consumer<LoginBean>() {
            @Override
            public void accept(LoginBean loginBean) {
                // Logs the server's message and code before they are checked.
                LogUtils.log("loginBean1==" + loginBean.getMsg());
                LogUtils.log("loginBean2==" + loginBean.getCode());
                if (loginBean.getCode() == ERROR_CODE_SUCCESS) {
                    if (loginBean.getData() != null && loginBean.getData().getUserInfo() != null) {
                        App.getInstance().setToken(loginBean.getData().getUserInfo().getToken());
                        App.getInstance().setMode(loginBean.getData().getUserInfo().getUser_id());
                        prefs.putString("token", loginBean.getData().getUserInfo().getToken());
                        prefs.putString("userid", loginBean.getData().getUserInfo().getUser_id());
                        if (!prefs.getBoolean("isLogin", false)) {
                            prefs.putBoolean("isLogin", true);
                            MobclickAgent.onEvent(BaseActivity.this, "login_register");
                        }
                        if (app.getChannel().contains("头条") || app.getChannel().contains("百度信息流")) {
                            Map<String, String> map = new HashMap<>();
                            map.put("userid", loginBean.getData().getUserInfo().getUser_id());
                            MobclickAgent.onEvent(BaseActivity.this, "__register", map);
                        }
                        if (prefs.getBoolean("isconvertsuccess", false)) {
                            sendDeviceInfo();
                            prefs.putBoolean("isconvertsuccess", false);
                        }
                        fetchUserInfo(loginBean.getData().getUserInfo().getToken());
                        fetchPackageList();
                    } else {
                        dismissLoading();
                        ToastUtil.show("登录异常!");
                    }
                } else {
                    dismissLoading();
                    ToastUtil.show(loginBean.getMsg());
                }
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
                dismissLoading();
                ToastUtil.show("服务异常!");
            }
        }).subscribe();
    }

    /**
     * Fire-and-forget upload of app.getImei(). Both the response and any failure are ignored, and
     * no caller waits for the result.
     */
    public final void sendDeviceInfo() {
        ApiClient.getApi().uploadDeviceInfo(app.getImei()).subscribeOn(Schedulers.io()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(BaseActivity::heartbeatErrorBean).doOnNext(new Consumer<BaseSocketBean>() {
            @Override
            public void accept(BaseSocketBean baseSocketBean) {
            }
        }).doOnError(new Consumer<Throwable>() {
            @Override
            public void accept(Throwable e) {
            }
        }).subscribe();
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Undoes onCreate. Unregistering stops EventBus from delivering to a destroyed activity,
        // and the activity is removed from ActivityTracker.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (presenter != null) {
            presenter.detach();
        }
        //从追踪列表移除
        ActivityTracker.remove(BaseActivity.this);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void baseEvent(BaseEvent baseEvent) {
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void wxLogin(WxLoginEvent wxLoginEvent) {
        // Every live BaseActivity registers with EventBus, so one WxLoginEvent reaches all of
        // them. The static App.sessionToken holds the last code handled, so only the first
        // receiver logs in, and a repeat of the same code is ignored.
        if (!App.sessionToken.equals(wxLoginEvent.getCode())) {
            App.sessionToken = wxLoginEvent.getCode();
            showLoadingDialog();
            loginWithWechat(wxLoginEvent.getCode());
        }
    }

}
