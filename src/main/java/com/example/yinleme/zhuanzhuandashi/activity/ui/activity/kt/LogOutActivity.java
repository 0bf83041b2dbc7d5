/*
 * Shows the account-cancellation screen, with two title lines whose paint flags are changed, an
 * agreement link and a confirm button. The agreement link opens LookTextActivity with a title
 * extra. The confirm button proceeds only when both condition checkboxes are ticked, then opens
 * LogOutSuccessActivity and closes this screen. Views come from findCachedView, which caches
 * successful lookups in viewCache, and every click listener forwards to a static handler that
 * takes the activity as this$0.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;
import unnamed.ToastUtil;

public final class LogOutActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache = new LinkedHashMap<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_log_out);

        View layoutStatusHeight = this.findCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = layoutStatusHeight.getLayoutParams();
        layoutParams.height = AppFileUtils.getStatusBarHeight(this);

        ImageView backLogo = (ImageView) this.findCachedView(R.id.activity_logout_back);
        backLogo.setOnClickListener(view -> backClick(LogOutActivity.this, view));

        TextView p_title2 = (TextView) this.findCachedView(R.id.activity_logout_title2);
        // setFlags replaces the paint's whole flag set, anti-aliasing included, so
        // setAntiAlias(true) is applied afterwards to restore smooth text; the same two steps
        // repeat for the first title.
        p_title2.getPaint().setFlags(32);
        p_title2 = (TextView) this.findCachedView(R.id.activity_logout_title2);
        p_title2.getPaint().setAntiAlias(true);

        TextView p_title1 = (TextView) this.findCachedView(R.id.activity_logout_title1);
        p_title1.getPaint().setFlags(32);
        p_title1 = (TextView) this.findCachedView(R.id.activity_logout_title1);
        p_title1.getPaint().setAntiAlias(true);

        TextView p_xieyi = (TextView) this.findCachedView(R.id.activity_logout_xieyi);
        p_xieyi.setOnClickListener(view -> agreementClick(LogOutActivity.this, view));

        TextView p_xieyitext = (TextView) this.findCachedView(R.id.activity_logout_xieyi);
        // The agreement label embeds the app's title_name string between Chinese book-title
        // brackets.
        p_xieyitext.setText("《" + getResources().getString(R.string.title_name) + "账号注销协议》");

        TextView ok = (TextView) this.findCachedView(R.id.activity_logout_ok);
        ok.setOnClickListener(view -> okClick(LogOutActivity.this, view));
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public View findCachedView(int viewId) {
        Map cache = this.viewCache;
        View view = (View) cache.get(viewId);
        if (view == null) {
            view = this.findViewById(viewId);
            if (view != null) {
                cache.put(viewId, view);
            } else {
                view = null;
            }
        }
        return view;
    }

    public static final void backClick(LogOutActivity this$0, View it) {
        this$0.finish();
    }

    public static final void agreementClick(LogOutActivity this$0, View it) {
        // LookTextActivity receives the cancellation-agreement title through the "title" extra.
        Intent intent = new Intent(this$0, LookTextActivity.class);
        intent.putExtra("title", "注销协议");
        this$0.startActivity(intent);
    }

    /**
     * The second checkbox is read only when the first is ticked, so confirmed ends true only when
     * both are. On success this activity finishes after starting LogOutSuccessActivity, so going
     * back skips the cancellation form; otherwise a toast asks the user to confirm the conditions
     * first.
     */
    public static final void okClick(LogOutActivity this$0, View it) {
        CheckBox checkBox = (CheckBox) this$0.findCachedView(R.id.activity_logout_ck1);

        boolean confirmed = checkBox.isChecked();
        if (confirmed) {
            checkBox = (CheckBox) this$0.findCachedView(R.id.activity_logout_ck2);
            confirmed = checkBox.isChecked();
        }
        if (confirmed) {
            Intent intent = new Intent(this$0, LogOutSuccessActivity.class);
            this$0.startActivity(intent);
            this$0.finish();
        } else {
            ToastUtil.show("请先确认上述条件是否满足");
        }
    }
}
