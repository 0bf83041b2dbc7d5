/*
 * Shows the user's profile screen. onCreate copies the name, membership, avatar, phone and package
 * extras from the launching Intent into fields and fills the views, then calls applyVipStyle to
 * colour the header by package name. Views are fetched through findCachedView, which memoises
 * lookups in viewCache. Click handlers lead to phone binding (answered through onActivityResult
 * with request code 10002), membership purchase, LogOutActivity, or logout. Logout wipes the
 * stored session and App-wide counters and broadcasts on the default EventBus. A CloseEvent
 * delivered on the main thread closes the screen.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import unnamed.ImageLoader2;
import unnamed.AppFileUtils;
import kotlin.text.StringsKt;
import unnamed.LogoutEvent;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityBindPhoneBinding;
import unnamed.CloseEvent;
import unnamed.AppConfig;
import unnamed.MessageEvent;

public final class PersonalInforActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public String packageName;
    /**
     * Maps a boxed view id to its View. findCachedView fills it lazily, and the constructor
     * creates it, so it exists before the first lookup.
     */
    public Map viewCache;
    public String vipTime;
    /**
     * These defaults hold only until onCreate overwrites them from Intent extras, where a missing
     * extra becomes the four-letter text "null" rather than null.
     */
    public String name = "立即登录";
    public String isVip = "0";
    public String vipTimeText = "您尚不是会员";
    public String head = "";
    public String phone = "";

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public static final void onBackClick(PersonalInforActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    public static final void onPhoneClick(PersonalInforActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Binding opens only while the label still reads "绑定手机". The label was set through
        // Html.fromHtml with a font tag, and toString() on that spanned text drops the tag, so the
        // comparison matches. Once a number is shown, taps do nothing.
        if (Intrinsics.areEqual(((TextView)this$0.findCachedView(R.id.activity_personal_infor_phone_text)).getText().toString(), "绑定手机")) {
            // Request code 10002 is the one onActivityResult checks before showing the returned
            // number.
            this$0.startActivityForResult(new Intent(this$0, BindPhoneActivity.class), 10002);
        }
    }

    public static final void onOpenVipClick(PersonalInforActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startActivity(new Intent(this$0, OpenVipActivity.class));
    }

    public static final void onExitClick(PersonalInforActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // The session is cleared in App, in preferences and in App's static fields before any
        // event is posted, so a subscriber that reads them in response sees the logged-out values.
        this$0.app.setToken("");
        this$0.app.setMode("0");
        this$0.prefs.putString("token", "");
        this$0.prefs.putString("userid", "");
        this$0.prefs.putString("isVip", "");
        App.vipLevel = "0";
        App.trialFlag = "0";
        App.freeQuota = "0";
        App.syncFlag = "0";
        App.wechatPayTag = "";
        App.payUrl = "";
        App.orderNo = "";
        App.notMemberText = "您尚不是会员";
        App.shareUrl = "";
        App.pendingList = new ArrayList();
        // maxPageCount goes back to 100, unlike the counters below, which go to 0.
        App.maxPageCount = 100;
        App.maxBatchSize = 0;
        App.convertCount = 0;
        App.pendingCount = 0;
        App.failCount = 0;
        // Two events go out, a LogoutEvent and then a MessageEvent tagged "exit", and the screen
        // finishes only after both are posted.
        EventBus.getDefault().post(new LogoutEvent());
        EventBus.getDefault().post(new MessageEvent("exit", ""));
        this$0.finish();
    }

    public static final void onLogOutClick(PersonalInforActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.startActivity(new Intent(this$0, LogOutActivity.class));
    }

    /**
     * ThreadMode.MAIN delivers this on the main thread whatever thread posted it. It fires only
     * while this instance is registered with the default EventBus.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public final void mainEvent(CloseEvent mainEvent) {
        Intrinsics.checkNotNullParameter(mainEvent, "mainEvent");
        finish();
    }

    @Override
    public void onActivityResult(int i, int i2, Intent intent) {
        super.onActivityResult(i, i2, intent);
        // -1 is Activity.RESULT_OK, so a cancelled binding leaves the label unchanged. A null
        // Intent passes null to setText, which shows an empty label, and either way an
        // "updataInfor" MessageEvent is posted.
        if (i == 10002 && i2 == -1) {
            ((TextView)findCachedView(R.id.activity_personal_infor_phone_text)).setText(intent != null ? intent.getStringExtra("phone") : null);
            EventBus.getDefault().post(new MessageEvent("updataInfor", ""));
        }
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_personal_infor);
        // Stretches the placeholder view to the status bar height so the content starts below the
        // bar.
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        // String.valueOf turns a missing extra into "null". For example, no "phone" extra gives
        // phone "null", which has length 4.
        this.name = String.valueOf(getIntent().getStringExtra("name"));
        this.isVip = String.valueOf(getIntent().getStringExtra("isVip"));
        this.vipTimeText = String.valueOf(getIntent().getStringExtra("vipTimeText"));
        this.vipTime = String.valueOf(getIntent().getStringExtra("vipTime"));
        this.head = String.valueOf(getIntent().getStringExtra("head"));
        this.phone = String.valueOf(getIntent().getStringExtra("phone"));
        this.packageName = String.valueOf(getIntent().getStringExtra("packName"));
        ((TextView)findCachedView(R.id.activity_personal_infor_id)).setText(this.name);
        ((TextView)findCachedView(R.id.activity_personal_infor_uid_text)).setText(this.app.getMode());
        // Both restriction checks must hold to hide the whole head block; 8 is View.GONE.
        if (AppConfig.isRestrictedVersion() && AppConfig.isRestricted()) {
            ((LinearLayout)findCachedView(R.id.activity_personal_head_layout_all)).setVisibility(8);
        }
        if (AppConfig.isRestrictedChannel(this) && AppConfig.isRestricted()) {
            // In the restricted channel the default non-member text is swapped for a fixed
            // greeting. Any other text is rendered as HTML, so markup inside the extra turns into
            // styling.
            if (Intrinsics.areEqual("您尚不是会员", this.vipTimeText)) {
                ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setText("欢迎使用");
            } else {
                ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setText(Html.fromHtml(this.vipTimeText));
            }
        } else {
            ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setText(Html.fromHtml(this.vipTimeText));
        }
        // Only the exact string "1" counts as a member. Anything else, including "null" from a
        // missing extra, gets the open-membership label.
        if (Intrinsics.areEqual(this.isVip, "1")) {
            ((TextView)findCachedView(R.id.activity_personal_infor_openvip)).setText("续费会员");
        } else {
            ((TextView)findCachedView(R.id.activity_personal_infor_openvip)).setText("开通会员");
        }
        // Styling runs after the texts are set and only changes the colours, backgrounds and tag
        // icon.
        applyVipStyle(this.packageName);
        ImageLoader2.load(this.head, (ImageView)findCachedView(R.id.activity_personal_infor_head), R.drawable.head_icon);
        ((ImageView)findCachedView(R.id.activity_personal_infor_back)).setOnClickListener(view -> onBackClick(this, view));
        // A non-empty phone is shown as is. Otherwise the red "绑定手机" prompt appears, and
        // onPhoneClick uses that prompt as its cue.
        if (this.phone.length() > 0) {
            ((TextView)findCachedView(R.id.activity_personal_infor_phone_text)).setText(this.phone);
        } else {
            ((TextView)findCachedView(R.id.activity_personal_infor_phone_text)).setText(Html.fromHtml("<font color=\"#FF5563\">绑定手机</font>"));
        }
        ((TextView)findCachedView(R.id.activity_personal_infor_weixin_text)).setText(Html.fromHtml("<font color=\"#FF5563\">绑定微信</font>"));
        ((LinearLayout)findCachedView(R.id.activity_personal_infor_phone)).setOnClickListener(view -> onPhoneClick(this, view));
        ((TextView)findCachedView(R.id.activity_personal_infor_openvip)).setOnClickListener(view -> onOpenVipClick(this, view));
        ((TextView)findCachedView(R.id.activity_personal_infor_exit)).setOnClickListener(view -> onExitClick(this, view));
        ((TextView)findCachedView(R.id.activity_personal_infor_zhuxiao)).setOnClickListener(view -> onLogOutClick(this, view));
    }

    // Looks up a view by id once and caches it.
    public View findCachedView(int i) {
        // A hit returns the cached view. A miss falls back to findViewById and caches only a
        // non-null result, so an absent id returns null and is searched again on the next call.
        Map map = this.viewCache;
        View viewFindViewById = (View)map.get(i);
        if (viewFindViewById == null) {
            viewFindViewById = findViewById(i);
            if (viewFindViewById != null) {
                map.put(i, viewFindViewById);
            } else {
                viewFindViewById = null;
            }
        }
        return viewFindViewById;
    }

    // Styles the header according to the membership package name.
    public final void applyVipStyle(String name) {
        // Keywords are tested in a fixed order and the first match wins. A name such as "超级年卡"
        // contains "年" and so gets the year style, never the super style. Matching is
        // case-sensitive because ignoreCase is false.
        if (StringsKt.contains(name, "周", false)) {
            // The tag icon is made visible (0 is View.VISIBLE) only outside the restricted
            // channel. Inside it, the tag's visibility is left as it was, while the background and
            // colours still change.
            if (!AppConfig.isRestrictedChannel(this) || !AppConfig.isRestricted()) {
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setVisibility(0);
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_week_vip_iocn));
            }
            ((LinearLayout)findCachedView(R.id.activity_personal_head_layout)).setBackground(ContextCompat.getDrawable(this, R.drawable.my_week_vip_bg));
            ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setTextColor(Color.parseColor("#FFFFFF"));
            ((TextView)findCachedView(R.id.activity_personal_infor_id)).setTextColor(Color.parseColor("#143B5A"));
            return;
        }
        if (StringsKt.contains(name, "年", false)) {
            if (!AppConfig.isRestrictedChannel(this) || !AppConfig.isRestricted()) {
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setVisibility(0);
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_year_vip_icon));
            }
            ((LinearLayout)findCachedView(R.id.activity_personal_head_layout)).setBackground(ContextCompat.getDrawable(this, R.drawable.my_year_vip_bg));
            ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setTextColor(Color.parseColor("#864108"));
            ((TextView)findCachedView(R.id.activity_personal_infor_id)).setTextColor(Color.parseColor("#874705"));
            return;
        }
        if (StringsKt.contains(name, "超级", false)) {
            if (!AppConfig.isRestrictedChannel(this) || !AppConfig.isRestricted()) {
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setVisibility(0);
                ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setImageDrawable(ContextCompat.getDrawable(this, R.drawable.my_sup_vip_icon));
            }
            ((LinearLayout)findCachedView(R.id.activity_personal_head_layout)).setBackground(ContextCompat.getDrawable(this, R.drawable.my_sup_vip_bg));
            ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setTextColor(Color.parseColor("#FBDEC3"));
            ((TextView)findCachedView(R.id.activity_personal_infor_id)).setTextColor(Color.parseColor("#FBDEC3"));
            return;
        }
        // The login branch and the fallback below set identical styles: tag hidden, plain user
        // background, grey status text and dark name text.
        if (StringsKt.contains(name, "登录", false)) {
            ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setVisibility(8);
            ((LinearLayout)findCachedView(R.id.activity_personal_head_layout)).setBackground(ContextCompat.getDrawable(this, R.drawable.my_user_bg_icon));
            ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setTextColor(Color.parseColor("#9094A6"));
            ((TextView)findCachedView(R.id.activity_personal_infor_id)).setTextColor(Color.parseColor("#382E25"));
            return;
        }
        ((ImageView)findCachedView(R.id.activity_personal_infor_tag)).setVisibility(8);
        ((LinearLayout)findCachedView(R.id.activity_personal_head_layout)).setBackground(ContextCompat.getDrawable(this, R.drawable.my_user_bg_icon));
        ((TextView)findCachedView(R.id.activity_personal_infor_vip)).setTextColor(Color.parseColor("#9094A6"));
        ((TextView)findCachedView(R.id.activity_personal_infor_id)).setTextColor(Color.parseColor("#382E25"));
    }

    /**
     * vipTime and packageName start empty, and the view cache is created here, before any
     * lifecycle method can call findCachedView.
     */
    public PersonalInforActivity() {
        this.vipTime = "";
        this.packageName = "";
        this.viewCache = new LinkedHashMap();
    }
}
