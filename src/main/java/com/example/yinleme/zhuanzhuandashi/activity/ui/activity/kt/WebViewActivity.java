/*
 * Hosts a WebView page and exposes this activity to the page's JavaScript under the name
 * "android". Its four annotated methods open the binding, membership or main screen and then close
 * this one. onCreate shows a loading dialog and calls setupWebView, which configures the settings
 * and installs LoadStateWebClient to dismiss the dialog when a page finishes or fails. It then
 * loads the "url" extra, adding the session token unless "isBeiAn" is set. The back button and the
 * hardware back key both step through the page history first and leave only when none is left.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppFileUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityBindPhoneBinding;

public final class WebViewActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache;

    /**
     * Page script calls this as android.goToBinding(). The platform runs such calls on a WebView
     * background thread, not the main thread.
     */
    @JavascriptInterface
    public final void goToBinding() {
        startActivity(new Intent(this, BindPhoneActivity.class));
        finish();
    }

    /**
     * Only closes this screen, returning to whatever activity lies beneath.
     */
    @JavascriptInterface
    public final void goToConvert() {
        finish();
    }

    @JavascriptInterface
    public final void goToOpenVip() {
        startActivity(new Intent(this, OpenVipActivity.class));
        finish();
    }

    /**
     * Opens MainActivity with the boolean extra "isFlies" set to true, then closes this screen.
     */
    @JavascriptInterface
    public final void goToShare() {
        Intent intent = new Intent(this, MainActivity.class);
        intent.putExtra("isFlies", true);
        startActivity(intent);
        finish();
    }

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public static final void onBackClick(WebViewActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        // Steps back in the page history when possible and closes the screen only when there is
        // none.
        if (((WebView)this$0.findCachedView(R.id.activity_webview_wb)).canGoBack()) {
            ((WebView)this$0.findCachedView(R.id.activity_webview_wb)).goBack();
        } else {
            this$0.finish();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);
        ((ImageView)findCachedView(R.id.activity_webview_back)).setOnClickListener(view -> onBackClick(this, view));
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        // The dialog is shown before loading starts, and LoadStateWebClient dismisses it.
        showLoadingDialog();
        setupWebView();
    }

    @Override
    public void onDestroy() {
        ((WebView)findCachedView(R.id.activity_webview_wb)).loadUrl("about:blank");
        ((WebView)findCachedView(R.id.activity_webview_wb)).setWebChromeClient(null);
        ((WebView)findCachedView(R.id.activity_webview_wb)).getSettings().setJavaScriptEnabled(false);
        ((WebView)findCachedView(R.id.activity_webview_wb)).clearCache(true);
        ((WebView)findCachedView(R.id.activity_webview_wb)).clearHistory();
        ((WebView)findCachedView(R.id.activity_webview_wb)).removeAllViews();
        ((WebView)findCachedView(R.id.activity_webview_wb)).destroy();
        // Above, the WebView is blanked, loses its chrome client and JavaScript, has its cache and
        // history cleared, and is destroyed, all before the superclass finishes the teardown.
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // 4 is KeyEvent.KEYCODE_BACK. Other keys, or back with no history, go to the default
        // handling, while a history step returns true to consume the key.
        if (keyCode != 4 || !((WebView)findCachedView(R.id.activity_webview_wb)).canGoBack()) {
            return super.onKeyDown(keyCode, event);
        }
        ((WebView)findCachedView(R.id.activity_webview_wb)).goBack();
        return true;
    }

    // Looks up a view by id once and caches it.
    public View findCachedView(int i) {
        // Returns the cached view on a hit. On a miss it calls findViewById and caches only
        // non-null results, so an absent id yields null and is searched again.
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

    public final void setupWebView() {
        WebSettings settings = ((WebView)findCachedView(R.id.activity_webview_wb)).getSettings();
        Intrinsics.checkNotNullExpressionValue(settings, "activity_webview_wb.getSettings()");
        // JavaScript must be on for the "android" interface added below to be reachable.
        settings.setJavaScriptEnabled(true);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        // 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network.
        settings.setCacheMode(2);
        settings.setDomStorageEnabled(true);
        settings.setAllowFileAccess(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadsImagesAutomatically(true);
        settings.setDefaultTextEncodingName("utf-8");
        ((WebView)findCachedView(R.id.activity_webview_wb)).addJavascriptInterface(this, "android");
        ((WebView)findCachedView(R.id.activity_webview_wb)).setWebViewClient(new LoadStateWebClient());
        // With isBeiAn the url is loaded unchanged, and a missing url throws from checkNotNull.
        // Otherwise "?token=" and the current token are appended, so url "p" with token "t" loads
        // "p?token=t".
        if (getIntent().getBooleanExtra("isBeiAn", false)) {
            WebView webView = (WebView)findCachedView(R.id.activity_webview_wb);
            String stringExtra = getIntent().getStringExtra("url");
            Intrinsics.checkNotNull(stringExtra);
            webView.loadUrl(stringExtra);
            return;
        }
        ((WebView)findCachedView(R.id.activity_webview_wb)).loadUrl(getIntent().getStringExtra("url") + "?token=" + this.app.getToken());
    }

    public WebViewActivity() {
        // The cache must exist before onCreate makes its first findCachedView call.
        this.viewCache = new LinkedHashMap();
    }

    // Hides the loading indicator once the page finished or failed to load.
    public final class LoadStateWebClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
            // Returns the default result, which lets the WebView load each link itself.
            return super.shouldOverrideUrlLoading(webView, webResourceRequest);
        }

        @Override
        public void onPageStarted(WebView webView, String str, Bitmap bitmap) {
            super.onPageStarted(webView, str, bitmap);
        }

        @Override
        public void onPageFinished(WebView webView, String str) {
            super.onPageFinished(webView, str);
            // The dialog is dismissed on every finished page, so redirects and later navigations
            // each call dismissLoading.
            WebViewActivity.this.dismissLoading();
        }

        @Override
        public void onLoadResource(WebView webView, String str) {
            super.onLoadResource(webView, str);
        }

        @Override
        public void onReceivedError(WebView webView, WebResourceRequest webResourceRequest, WebResourceError webResourceError) {
            super.onReceivedError(webView, webResourceRequest, webResourceError);
            // Errors also end the loading state, so a failed load does not leave the dialog
            // showing. This callback also fires for failed subresources, not only the main page.
            WebViewActivity.this.dismissLoading();
        }
    }
}
