package com.tencent.tauth;

import android.content.Context;
import android.content.Intent;

/**
 * Stand-in for the QQ open SDK (not served; a sign-in/share service): there is no QQ app here, so an instance
 * shares nothing and a forwarded result reports that QQ is not installed.
 */
public class Tencent {
    private final String appId;

    private Tencent(String appId) {
        this.appId = appId;
    }

    public static Tencent createInstance(String appId, Context context, String authorities) {
        return new Tencent(appId);
    }

    public static boolean onActivityResultData(int requestCode, int resultCode, Intent data, IUiListener listener) {
        if (listener != null) listener.onError(new UiError(-1, "QQ is not installed", null));
        return false;
    }
}
