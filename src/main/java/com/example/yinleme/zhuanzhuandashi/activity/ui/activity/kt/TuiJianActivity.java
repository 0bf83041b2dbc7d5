/*
 * Shows a recommendation screen whose share button sends the bundled apk_code drawable to WeChat
 * as an image message, through the OpenSDK API object held by App. onShareClick decodes the
 * drawable and turns a 150x150 scaled copy into PNG thumbnail bytes with bitmapToBytes. It then
 * tags the request with a time-based id from buildTransaction and sends it. Views come from
 * findCachedView, memoised in viewCache.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.base.BaseActivity;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.openapi.IWXAPI;

import java.io.ByteArrayOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import unnamed.AppFileUtils;
import kotlin.jvm.internal.Intrinsics;
import unnamed.ActivityBindPhoneBinding;
import unnamed.ToastUtil;

public final class TuiJianActivity extends BaseActivity<ActivityBindPhoneBinding> {
    public Map viewCache = new LinkedHashMap();

    @Override
    public ActivityBindPhoneBinding createPresenter() {
        return new ActivityBindPhoneBinding();
    }

    public static final void onBackClick(TuiJianActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        this$0.finish();
    }

    // Shares the app's QR code image to WeChat.
    public static final void onShareClick(TuiJianActivity this$0, View view) {
        Intrinsics.checkNotNullParameter(this$0, "this$0");
        IWXAPI iwxapi = this$0.app.getWxApi();
        // Stops with a toast when WeChat is not installed, before any bitmap is decoded.
        if (!iwxapi.isWXAppInstalled()) {
            ToastUtil.show("您还没有安装微信!");
            return;
        }
        Bitmap source = BitmapFactory.decodeResource(this$0.getResources(), R.drawable.apk_code);
        WXImageObject wXImageObject = new WXImageObject(source);
        WXMediaMessage wXMediaMessage = new WXMediaMessage();
        wXMediaMessage.mediaObject = wXImageObject;
        // The thumbnail is scaled from the source before the source is recycled, because a
        // recycled bitmap can no longer be read. The size is fixed at 150x150 whatever the aspect
        // ratio, so a 600x300 source is squeezed into a square.
        Bitmap bitmap = Bitmap.createScaledBitmap(source, 150, 150, true);
        source.recycle();
        Intrinsics.checkNotNullExpressionValue(bitmap, "thumbBmp");
        wXMediaMessage.thumbData = this$0.bitmapToBytes(bitmap);
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        req.transaction = this$0.buildTransaction("img");
        req.message = wXMediaMessage;
        // Scene 0 is SendMessageToWX.Req.WXSceneSession, which sends the image to a chat.
        req.scene = 0;
        iwxapi.sendReq(req);
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.activity_tui_jian);
        findCachedView(R.id.layout_status_height).getLayoutParams().height = AppFileUtils.getStatusBarHeight(this);
        ((ImageView)findCachedView(R.id.tuijian_back)).setOnClickListener(view -> onBackClick(this, view));
        ((TextView)findCachedView(R.id.tuijian_fenxiang)).setOnClickListener(view -> onShareClick(this, view));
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

    public final String buildTransaction(String type) {
        // Appends the current time in milliseconds. For example, type "img" at 1234 ms gives
        // "img1234", so ids differ unless two are built in the same millisecond.
        return type + System.currentTimeMillis();
    }

    public final byte[] bitmapToBytes(Bitmap bm) {
        Intrinsics.checkNotNullParameter(bm, "bm");
        ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect and the byte size depends only
        // on the image.
        bm.compress(Bitmap.CompressFormat.PNG, 100, byteArrayOutputStream);
        byte[] byteArray = byteArrayOutputStream.toByteArray();
        Intrinsics.checkNotNullExpressionValue(byteArray, "baos.toByteArray()");
        return byteArray;
    }
}
