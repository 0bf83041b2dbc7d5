/*
 * Shows a customer-service screen with three contact entries (phone, QQ and WeChat) whose
 * visibility, labels and targets depend on AppConfig checks for the CAD app and for phone-only
 * channels or markets. Each click listener forwards to a static handler that takes the activity as
 * this$0. The phone and QQ entries share one reusable confirm dialog. phoneClick stores
 * phoneNumber before calling showSureDialog so the prompt can read it, and the dialog's OK button
 * either runs callQq or hands the number to PhoneCallHelper. The WeChat entry opens a second
 * reusable dialog whose QR image can be long-pressed to save it to storage.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.blankj.utilcode.util.ImageUtils;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppConfig;
import unnamed.AppFileUtils;
import unnamed.ActivityBindPhoneBinding;
import unnamed.LogUtils;
import unnamed.PhoneCallHelper;
import unnamed.ToastUtil;

public final class CustomerServiceActivity extends BaseActivity<ActivityBindPhoneBinding> {
    /**
     * Created on the first showSureDialog and reused afterwards, so its content and listeners are
     * rebuilt on every show.
     */
    public AlertDialog sureDialog;
    /**
     * The number named in the dial prompt; it stays empty until phoneClick sets it, and the QQ
     * path never reads it.
     */
    public String phoneNumber = "";
    public AlertDialog weixinDialog;
    /**
     * Maps view ids to views found by findCachedView; only successful lookups are stored.
     */
    public Map viewCache = new LinkedHashMap<>();


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_customer_service);

        // Sizes the top spacer to the status bar height by changing its params object in place
        // before the first layout pass, so no setLayoutParams call is made.
        View layoutStatusHeight = this.findCachedView(R.id.layout_status_height);
        ViewGroup.LayoutParams layoutParams = layoutStatusHeight.getLayoutParams();
        layoutParams.height = AppFileUtils.getStatusBarHeight(this);

        ImageView atyCustomerBack = (ImageView) this.findCachedView(R.id.activity_customer_service_back);
        atyCustomerBack.setOnClickListener(view -> backClick(CustomerServiceActivity.this, view));

        TextView p_number = (TextView) this.findCachedView(R.id.activity_customer_service_phone);
        p_number.setOnClickListener(view -> phoneClick(CustomerServiceActivity.this, view));

        TextView p_qq = (TextView) this.findCachedView(R.id.activity_customer_service_online);
        p_qq.setOnClickListener(view -> onlineClick(CustomerServiceActivity.this, view));

        TextView p_weix = (TextView) this.findCachedView(R.id.activity_customer_service_weixin);
        p_weix.setOnClickListener(view -> weixinClick(CustomerServiceActivity.this, view));
        // The CAD app only relabels the phone entry. Phone-only channels and markets hide the QQ
        // and WeChat entries and relabel the phone entry, which leaves phone as the only contact
        // route. Other builds keep the layout's defaults.
        if (AppConfig.isCadApp(this)) {
            TextView p_number2 = (TextView) this.findCachedView(R.id.activity_customer_service_phone);
            p_number2.setText("13900000001");
        } else if (AppConfig.isPhoneOnlyChannel() || AppConfig.isPhoneOnlyMarket()) {
            TextView p_qq2 = (TextView) this.findCachedView(R.id.activity_customer_service_online);
            p_qq2.setText("QQ客服");
            TextView p_qq3 = (TextView) this.findCachedView(R.id.activity_customer_service_online);
            p_qq3.setVisibility(View.GONE);
            TextView p_weix2 = (TextView) this.findCachedView(R.id.activity_customer_service_weixin);
            p_weix2.setVisibility(View.GONE);
            TextView p_number3 = (TextView) this.findCachedView(R.id.activity_customer_service_phone);
            p_number3.setText("13900000001");
        }
    }

    /**
     * Creates a new ActivityBindPhoneBinding each time the base class asks for one; this screen
     * calls nothing on it itself.
     */
    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    /**
     * Returns the view for viewId and calls findViewById only on a cache miss. A null result is
     * not cached, so an id absent from the layout is searched again on every call and null is
     * returned.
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
     * Lambda targets receive the activity explicitly as this$0; the clicked view it is ignored.
     */
    public static final void onlineClick(CustomerServiceActivity this$0, View it) {
        this$0.showSureDialog("QQ");
    }

    public static final void weixinClick(CustomerServiceActivity this$0, View it) {
        this$0.showWeixinDialog();
    }

    /**
     * text is either "QQ" or a phone number. With "QQ" the prompt asks to open QQ; otherwise it
     * asks to dial phoneNumber, which phoneClick sets to the same value as text.
     */
    public final void showSureDialog(String text) {
        if (this.sureDialog == null) {
            this.sureDialog = new AlertDialog.Builder(this).create();
        }

        // show() runs before window.setContentView so the custom layout replaces the content the
        // AlertDialog installs when first shown; the cancel flags are then set on the live dialog.
        Dialog dialog = this.sureDialog;
        if (dialog != null) {
            dialog.show();
        }

        dialog = this.sureDialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog = this.sureDialog;
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        dialog = this.sureDialog;
        Window window;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }


        window.setContentView(R.layout.dialog_sure);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(131080);
        TextView sureCancle = window.findViewById(R.id.dialog_sure_cancle);
        TextView sureOk = window.findViewById(R.id.dialog_sure_ok);
        TextView sureText = window.findViewById(R.id.dialog_sure_text);
        if ("QQ".equals(text)) {
            sureText.setText("是否同意跳转到" + text);
        } else {
            sureText.setText("是否拨打" + this.phoneNumber);
        }

        // Listeners are reassigned on every call, so OK always acts on the latest text. For
        // example, a QQ confirmation followed by a phone confirmation dials rather than opening
        // QQ.
        sureCancle.setOnClickListener(view -> dismissSureDialog(CustomerServiceActivity.this, view));
        sureOk.setOnClickListener(view -> sureDialogOkClick(text, CustomerServiceActivity.this, view));
    }

    /**
     * When QQ is installed, phone-only channels and markets and the CAD app each open a fixed QQ
     * chat URI directly with a VIEW intent. All other builds load a web page in an offscreen
     * WebView and follow its redirects until a QQ chat link appears.
     */
    public final void callQq() {
        //判断用户是否安装QQ
        boolean flag = AppFileUtils.isQqInstalled(this);
        if (!flag) {
            ToastUtil.show("您还没有安装QQ!");
        } else {
            try {
                if (!AppConfig.isPhoneOnlyChannel() && !AppConfig.isPhoneOnlyMarket()) {
                    if (AppConfig.isCadApp(this)) {
                        Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=YOUR_QQ_UIN_1"));
                        this.startActivity(intent);
                    } else {
                        // The loading dialog stays up while the page redirects; the WebView client
                        // dismisses it once the QQ link is reached.
                        this.showLoadingDialog();
                        this.setLoadingText("正在跳转...");
                        // The WebView is never added to a layout; it only runs the page and its
                        // JavaScript to reach the redirect target.
                        WebView webView = new WebView(this);
                        webView.getSettings().setJavaScriptEnabled(true);
                        webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
                        webView.getSettings().setSupportZoom(false);
                        webView.getSettings().setUseWideViewPort(false);
                        webView.getSettings().setBuiltInZoomControls(false);
                        webView.setWebViewClient(new WebViewClient() {
                            @Override
                            public boolean shouldOverrideKeyEvent(WebView view, KeyEvent event) {
                                return super.shouldOverrideKeyEvent(view, event);
                            }

                            @Override
                            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                                // A URL with the mqqwpa scheme is handed to the system as a VIEW
                                // intent, and any other URL is loaded into the same WebView.
                                // Returning true in both cases keeps the WebView from handling the
                                // navigation itself.
                                if (url.startsWith("mqqwpa")) {
                                    LogUtils.log("url===" + url);
                                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse(url));
                                    intent.setAction("android.intent.action.VIEW");
                                    CustomerServiceActivity.this.startActivity(intent);
                                    CustomerServiceActivity.this.dismissLoading();
                                } else if (view != null) {
                                    view.loadUrl(url);
                                }

                                return true;
                            }

                            @Override
                            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                                return null;
                            }
                        });
                        webView.loadUrl("https://wpa1.qq.com/YOUR_WPA_ID?_type=wpa&qidian=true");
                    }
                } else {
                    Intent intent = new Intent("android.intent.action.VIEW", Uri.parse("mqqwpa://im/chat?chat_type=wpa&uin=YOUR_QQ_UIN_2"));
                    this.startActivity(intent);
                }
            } catch (Exception e) {
                e.printStackTrace();
                ToastUtil.show("您还没有安装QQ!");
            }
        }
    }

    /**
     * Uses the same lazy creation and show-then-setContentView order as showSureDialog, with the
     * WeChat layout. The CAD app swaps in its own QR image and WeChat ID, while other builds keep
     * what the layout defines.
     */
    public final void showWeixinDialog() {
        if (this.weixinDialog == null) {
            this.weixinDialog = new AlertDialog.Builder(this).create();
        }

        Dialog dialog = this.weixinDialog;
        if (dialog != null) {
            dialog.show();
        }

        dialog = this.weixinDialog;
        if (dialog != null) {
            dialog.setCanceledOnTouchOutside(true);
        }

        dialog = this.weixinDialog;
        if (dialog != null) {
            dialog.setCancelable(true);
        }

        dialog = this.weixinDialog;
        Window window;
        if (dialog != null) {
            window = dialog.getWindow();
        } else {
            window = null;
        }

        window.setContentView(R.layout.dialog_weixin);
        window.setBackgroundDrawableResource(R.color.transparency);
        window.clearFlags(131080);
        ImageView imageCancle = window.findViewById(R.id.dialog_weixin_cancel);
        ImageView imageOk = window.findViewById(R.id.dialog_weixin_image);
        TextView code = window.findViewById(R.id.dialog_weixin_code);
        if (AppConfig.isCadApp(this)) {
            imageOk.setImageDrawable(ContextCompat.getDrawable(this, R.drawable.cadqcode));
            code.setText("微信号：example_wechat");
        }

        imageCancle.setOnClickListener(view -> dismissWeixinDialog(CustomerServiceActivity.this, view));
        imageOk.setOnLongClickListener(view -> saveQrCodeLongClick(CustomerServiceActivity.this, view));
    }

    /**
     * Dismisses without clearing sureDialog, so the next showSureDialog reuses the same instance.
     */
    public static final void dismissSureDialog(CustomerServiceActivity this$0, View it) {
        Dialog dialog = this$0.sureDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Runs on the dialog's OK button and does not dismiss the dialog. Any text other than "QQ" is
     * passed on as the number to dial.
     */
    public static final void sureDialogOkClick(String text, CustomerServiceActivity this$0, View it) {
        if ("QQ".equals(text)) {
            this$0.callQq();
        } else {
            PhoneCallHelper.getInstance().call(text);
        }
    }

    public static final void dismissWeixinDialog(CustomerServiceActivity this$0, View it) {
        Dialog dialog = this$0.weixinDialog;
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    /**
     * Writes a JPEG to a fixed file name in AppFileUtils.getSaveDir(), so each save replaces the
     * previous one; the image is cadqcode for the CAD app and erweima otherwise. The raw resource
     * stream is decoded into a BitmapDrawable and closed right away, with close errors ignored.
     * After saving, the method passes the absolute path to AppFileUtils.scanFile, shows a success
     * toast and dismisses the WeChat dialog.
     */
    public static final boolean saveQrCodeLongClick(CustomerServiceActivity this$0, View it) {
        String path = AppFileUtils.getSaveDir() + "zzdscode.jpg";
        int resId = AppConfig.isCadApp(this$0) ? R.drawable.cadqcode : R.drawable.erweima;
        InputStream in = this$0.getResources().openRawResource(resId);
        BitmapDrawable draw = new BitmapDrawable(this$0.getResources(), in);
        try {
            in.close();
        } catch (IOException ignored) {
        }

        Bitmap bitmap = draw.getBitmap();

        // The saved image is the QR code shown in the dialog, decoded just for this call. The last
        // argument recycles that bitmap after writing, and it is not used afterwards.
        ImageUtils.save(bitmap, path, Bitmap.CompressFormat.JPEG, true);
        AppFileUtils.scanFile(this$0, (new File(path)).getAbsolutePath());

        ToastUtil.show("保存成功!");

        Dialog dialog = this$0.weixinDialog;
        if (dialog != null) {
            dialog.dismiss();
        }

        // Returning true consumes the long click.
        return true;
    }

    public static final void backClick(CustomerServiceActivity this$0, View it) {
        this$0.finish();
    }

    /**
     * Phone-only channels and markets and the CAD app use one number, and other builds use a
     * second one. phoneNumber is stored before showSureDialog because the prompt reads the field
     * while the OK button uses the argument.
     */
    public static final void phoneClick(CustomerServiceActivity this$0, View it) {
        if (!AppConfig.isPhoneOnlyChannel() && !AppConfig.isPhoneOnlyMarket()) {
            if (AppConfig.isCadApp(this$0)) {
                this$0.phoneNumber = "13900000001";
                this$0.showSureDialog("13900000001");
            } else {
                this$0.phoneNumber = "01000000002";
                this$0.showSureDialog("01000000002");
            }
        } else {
            this$0.phoneNumber = "13900000001";
            this$0.showSureDialog("13900000001");
        }
    }
}
