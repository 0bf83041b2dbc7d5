package unnamed;

import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

/**
 * Receives the outcome of a QQ share; it is only logged.
 */
public class ResultCallback implements IUiListener {

    @Override
    public void onComplete(Object response) {
        LogUtils.log("QQ share complete: " + response);
    }

    @Override
    public void onError(UiError error) {
        LogUtils.log("QQ share error: " + (error != null ? error.errorCode + " " + error.errorMessage : ""));
    }

    @Override
    public void onCancel() {
        LogUtils.log("QQ share cancelled");
    }
}
