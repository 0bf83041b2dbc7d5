/*
 * Builds the about screen: a status-bar spacer, back button, filing number read from manifest
 * metadata, logo, version name and company line, plus taps that open the filing site and the two
 * agreement texts. onCreate wires every view in one pass and finds each one through
 * findCachedView, which keeps findViewById results in viewCache. Each tap goes to a static helper
 * that takes the activity as an argument and either finishes it or starts WebViewActivity or
 * LookTextActivity with extras. The company line is chosen from AppConfig build and device checks.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.AppUtils;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.ActivityBindPhoneBinding;
import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.DensityUtil;
import unnamed.AppIcons;

public final class AboutActivity extends BaseActivity<ActivityBindPhoneBinding> {
    /**
     * Maps view ids to views found by findCachedView; the constructor creates it, so it exists
     * before onCreate's first lookup.
     */
    public Map viewCache;

    /**
     * Starts WebViewActivity on the filing site with isBeiAn set to true; the keys "url" and
     * "isBeiAn" must match the ones that activity reads.
     */
    public static final void openBeianLink(AboutActivity aboutActivity, View view) {
        Intent intent = new Intent(aboutActivity, WebViewActivity.class);
        intent.putExtra("url", "https://beian.miit.gov.cn");
        intent.putExtra("isBeiAn", true);
        aboutActivity.startActivity(intent);
    }

    /**
     * The two agreement helpers differ only in the title extra passed to LookTextActivity.
     */
    public static final void openPrivacyPolicy(AboutActivity aboutActivity, View view) {
        Intent intent = new Intent(aboutActivity, LookTextActivity.class);
        intent.putExtra("title", "隐私政策");
        aboutActivity.startActivity(intent);
    }

    public static final void openUserAgreement(AboutActivity aboutActivity, View view) {
        Intent intent = new Intent(aboutActivity, LookTextActivity.class);
        intent.putExtra("title", "用户协议");
        aboutActivity.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_about);
        findCachedView(R.id.layout_status_height1).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        AboutActivity aboutActivity = this;
        ((ImageView) findCachedView(R.id.activity_about_back)).setOnClickListener(view -> finishOnClick(aboutActivity, view));
        ((TextView) findCachedView(R.id.activity_about_beian)).setText("备案号：" + AppFileUtils.getMetaData("BEIANID"));
        ((TextView) findCachedView(R.id.activity_about_beian)).setOnClickListener(view -> openBeianLink(aboutActivity, view));
        // AppIcons.ABOUT is unboxed with intValue(), so it must not be null.
        Integer logo = AppIcons.ABOUT;
        ((ImageView) findCachedView(R.id.activity_about_logo)).setImageDrawable(ContextCompat.getDrawable(aboutActivity, logo.intValue()));
        ((TextView) findCachedView(R.id.activity_about_version)).setText("V " + AppUtils.getAppVersionName());
        // Tablets get a 250dp top spacer, converted to pixels, which pushes the logo further down;
        // other devices keep the layout height.
        if (AppConfig.isTablet(aboutActivity)) {
            ViewGroup.LayoutParams layoutParams2 = findCachedView(R.id.activity_about_margintop_view).getLayoutParams();
            layoutParams2.height = DensityUtil.dp2px(250.0f);
            findCachedView(R.id.activity_about_margintop_view).setLayoutParams(layoutParams2);
        }
        ((TextView) findCachedView(R.id.activity_about_xieyi)).setOnClickListener(view -> openUserAgreement(aboutActivity, view));
        ((TextView) findCachedView(R.id.activity_about_zhengce)).setOnClickListener(view -> openPrivacyPolicy(aboutActivity, view));
        // Pick the company line for this build.
        if (!AppConfig.isPrivateBuild() && !AppConfig.isTestBuild()) {
            // The first match wins. A private or test build gets the fixed line in the outer else.
            // Otherwise, a main-channel build whose title is either of the two names gets the
            // first line. A main-channel release on a tablet or large screen gets the last else,
            // and every other case goes to the inner checks. Example: a main-channel release that
            // is neither tablet nor large screen, with another title and not a local build, gets
            // the inner first line when isPhone holds.
            if ("转转大师CAD转换器".equals(getResources().getString(R.string.title_name)) && AppConfig.isMainChannel()
                    || "图片格式转换手机版".equals(getResources().getString(R.string.title_name)) && AppConfig.isMainChannel()) {
                ((TextView) findCachedView(R.id.activity_about_company)).setText("北辰示例工作室");
            } else if (!AppConfig.isTablet(aboutActivity) && !AppConfig.isLargeScreen(aboutActivity)
                    || !AppConfig.isMainChannel() || !AppConfig.isRelease()) {
                // If neither inner check holds, no text is set and the view keeps its layout text.
                // For example, a non-release, non-local build on a device that is neither phone
                // nor foldable ends up here.
                if (AppConfig.isPhone(aboutActivity) && AppConfig.isMainChannel() && AppConfig.isRelease()
                        && !AppConfig.isLocalBuild()) {
                    ((TextView) findCachedView(R.id.activity_about_company)).setText("张三");
                } else if (AppConfig.isFoldable(aboutActivity) || AppConfig.isLocalBuild()) {
                    ((TextView) findCachedView(R.id.activity_about_company)).setText("南星示例工作室");
                }
            } else {
                ((TextView) findCachedView(R.id.activity_about_company)).setText("李四");
            }
        } else {
            ((TextView) findCachedView(R.id.activity_about_company)).setText("东岳示例工作室");
        }
    }

    public AboutActivity() {
        this.viewCache = new LinkedHashMap<>();
    }

    public static final void finishOnClick(AboutActivity aboutActivity, View view) {
        aboutActivity.finish();
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * Returns the cached view for id i, or else falls back to findViewById. Only non-null results
     * are stored, so an id that is absent from the layout returns null and is searched again on
     * every call.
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
