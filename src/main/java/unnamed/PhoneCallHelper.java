/*
 * Starts the dialler from the application context, which has no task of its own, so the intent
 * carries FLAG_ACTIVITY_NEW_TASK. ACTION_DIAL only fills in the number, and the user still places
 * the call.
 */
package unnamed;

import android.content.Intent;
import android.net.Uri;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Opens the dialler with a number filled in.
 */
public class PhoneCallHelper {
    private static final PhoneCallHelper INSTANCE = new PhoneCallHelper();

    public static PhoneCallHelper getInstance() {
        return INSTANCE;
    }

    public void call(String phoneNumber) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phoneNumber));
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        App.getInstance().startActivity(intent);
    }
}
