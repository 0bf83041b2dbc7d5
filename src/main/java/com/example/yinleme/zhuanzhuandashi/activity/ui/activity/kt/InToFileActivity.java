/*
 * Shows an instruction screen that fills in the app's title_name string, both in a prompt line and
 * as a title, and displays the AppImages.LOGO2 logo after sizing the status-bar spacer. Views come
 * from findCachedView, which caches successful findViewById lookups in viewCache. The back button
 * forwards to backClick, which finishes the activity.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;
import unnamed.AppImages;

public final class InToFileActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache = new LinkedHashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_in_to_file);

        View layoutStatusHeight = this.findCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = layoutStatusHeight.getLayoutParams();
        layoutParams.height = AppFileUtils.getStatusBarHeight(this);

        ImageView backIv = (ImageView) this.findCachedView(R.id.into_file_back);
        backIv.setOnClickListener(view -> backClick(InToFileActivity.this, view));

        TextView intofileText = (TextView) this.findCachedView(R.id.into_file_text);
        // The prompt wraps the app name from the string resource in Chinese quotation marks, so it
        // follows whatever name the build's resources define.
        intofileText.setText("接着选择“" + getResources().getString(R.string.title_name) + "”");

        TextView titleName = (TextView) this.findCachedView(R.id.activity_in_to_file_name);
        titleName.setText(getResources().getString(R.string.title_name));

        ImageView titleLogo = (ImageView) this.findCachedView(R.id.activity_in_to_file_logo);
        // LOGO2 is held as a Number and converted with intValue to the resource id that
        // setImageResource expects.
        Number logo = AppImages.LOGO2;
        titleLogo.setImageResource(logo.intValue());
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * Only non-null lookups are cached, so an id missing from the layout is searched on every call
     * and yields null.
     */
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


    public static final void backClick(InToFileActivity this$0, View it) {
        this$0.finish();
    }
}
