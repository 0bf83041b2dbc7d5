/*
 * Opens the device camera for images through PictureSelector as soon as the screen is created,
 * with request code 188, and lets the cancel button launch the camera again. findCachedView
 * memoises view lookups in viewCache, which the constructor creates. Implementing the autosize
 * CancelAdapt marker keeps this screen out of that library's screen-density adaptation.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.config.SelectMimeType;

import java.util.LinkedHashMap;
import java.util.Map;

import me.jessyan.autosize.internal.CancelAdapt;

import unnamed.AppFileUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityBindPhoneBinding;

public final class TestImageActivity extends BaseActivity<ActivityBindPhoneBinding> implements CancelAdapt {
    public final int maxSelectCount = 100;
    public Map viewCache;

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public static final void onCancelClick(TestImageActivity testImageActivity, View v) {
        Intrinsics.checkNotNullParameter(testImageActivity, "this$0");
        // Cancel relaunches the camera rather than closing the screen.
        testImageActivity.openCamera2();
    }

    public static final void onOkClick(View view) {
    }

    public static final void onImageLayoutClick(TestImageActivity testImageActivity, View v) {
        Intrinsics.checkNotNullParameter(testImageActivity, "this$0");
        ((LinearLayout) testImageActivity.findCachedView(R.id.activity_test_image_imagelayout)).setVisibility(View.GONE);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results, including request 188 from the camera, are passed only to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_test_image);
        // Sizes the placeholder view to the status bar height so content starts below the bar.
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        // The camera opens after the layout is set but before the button listeners are attached.
        openCamera2();
        ((TextView)findCachedView(R.id.activity_test_image_cancel)).setOnClickListener(view -> onCancelClick(this, view));
        ((TextView)findCachedView(R.id.activity_test_image_ok)).setOnClickListener(view -> onOkClick(view));
        ((LinearLayout)findCachedView(R.id.activity_test_image_imagelayout)).setOnClickListener(view -> onImageLayoutClick(this, view));
    }

    // Looks up a view by id once and caches it.
    public View findCachedView(int i) {
        Map map = this.viewCache;
        // Returns the cached view on a hit. On a miss it calls findViewById and caches only
        // non-null results, so an absent id yields null and is searched again next time.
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

    public final void openCamera2() {
        // 188 is the request code the camera result comes back with in onActivityResult.
        PictureSelector.create(this).openCamera(SelectMimeType.ofImage()).forResultActivity(188);
    }

    public TestImageActivity() {
        // The cache must exist before onCreate makes its first findCachedView call.
        this.viewCache = new LinkedHashMap();
    }
}
