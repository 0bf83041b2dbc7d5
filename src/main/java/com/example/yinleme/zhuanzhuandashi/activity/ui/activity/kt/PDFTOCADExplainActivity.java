/*
 * Displays a fixed explanation layout with only a status-bar spacer and a back button to wire up.
 * onCreate sets the layout, sizes the spacer to AppFileUtils.getStatusBarHeight and hooks the back
 * button to backClick, which finishes the activity. findCachedView keeps found views in viewCache
 * keyed by id and calls findViewById only on a miss.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppFileUtils;

/**
 * 转换说明
 */
public final class PDFTOCADExplainActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache = new LinkedHashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdftocad_explain);
        // The spacer's height is changed in place on its existing params before the first layout,
        // so the view keeps its original params object.
        View layoutStatusHeight = this.findCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = layoutStatusHeight.getLayoutParams();
        layoutParams.height = AppFileUtils.getStatusBarHeight(this);
        ImageView atyPdfCadBack = (ImageView) this.findCachedView(R.id.activity_pdftocad_explain_back);
        atyPdfCadBack.setOnClickListener(view -> backClick(PDFTOCADExplainActivity.this, view));
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * A lookup that returns null is not cached, so a missing id is searched again on each call and
     * null is returned.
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


    /**
     * The view argument is unused; every back click simply ends the activity.
     */
    public static final void backClick(PDFTOCADExplainActivity this$0, View it) {
        this$0.finish();
    }

}
