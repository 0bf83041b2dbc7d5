package com.tencent.tauth;

/** Stand-in for the QQ open SDK's callback (not served; a sign-in/share service). */
public interface IUiListener {
    void onComplete(Object response);

    void onError(UiError error);

    void onCancel();
}
