/*
 * Shows a confirmation screen whose two texts are rewritten to use this app's title. Confirming
 * posts a PayResultEvent tagged "chehui" on the default EventBus and closes the screen, while back
 * closes it without posting. Views are found through an id-to-view cache filled on first lookup.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import org.greenrobot.eventbus.EventBus;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;
import unnamed.PayResultEvent;
import kotlin.text.StringsKt;

public final class CheHuiActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache;

    /**
     * Only the first event argument carries data, and the rest are empty strings and 0.
     * Subscribers hear about this screen only on confirm, because back never posts.
     */
    public static final void onOkClick(CheHuiActivity cheHuiActivity, View view) {
        EventBus.getDefault().post(new PayResultEvent("chehui", "", "", "", "", 0));
        cheHuiActivity.finish();
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_che_hui);
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        CheHuiActivity cheHuiActivity = this;
        ((ImageView) findCachedView(R.id.activity_chehui_back)).setOnClickListener(view -> finishOnClick(cheHuiActivity, view));
        ((TextView) findCachedView(R.id.activity_chehui_ok)).setOnClickListener(view -> onOkClick(cheHuiActivity, view));
        // The texts are read from the layout first, and every occurrence of the literal "CAD转PDF"
        // is then replaced by the app title. For example, with a title X, "用CAD转PDF" becomes "用X".
        String obj = ((TextView) findCachedView(R.id.activity_chehui_text1)).getText().toString();
        String obj2 = ((TextView) findCachedView(R.id.activity_chehui_text2)).getText().toString();
        String string = getString(R.string.title_name);
        ((TextView) findCachedView(R.id.activity_chehui_text1)).setText(StringsKt.replace(obj, "CAD转PDF", string, false));
        ((TextView) findCachedView(R.id.activity_chehui_text2)).setText(StringsKt.replace(obj2, "CAD转PDF", string, false));
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public static final void finishOnClick(CheHuiActivity cheHuiActivity, View view) {
        cheHuiActivity.finish();
    }

    public CheHuiActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    /**
     * Only non-null results are cached, so an id that is missing from the layout is searched again
     * on every call and returns null.
     */
    public View findCachedView(int i) {
        Map cache = this.viewCache;
        View view = (View) cache.get(i);
        if (view == null) {
            View findViewById = findViewById(i);
            if (findViewById == null) {
                return null;
            }
            cache.put(i, findViewById);
            view = findViewById;
        }
        return view;
    }
}
