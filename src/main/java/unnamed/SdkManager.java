package unnamed;

import android.app.Activity;

/**
 * The splash screen's hook for third-party SDKs beyond those StartPageActivity.initSdks starts
 * itself. The only ones left are ad SDKs, which this build does not include, so there is nothing
 * to start.
 */
public class SdkManager {

    private static volatile SdkManager instance;

    public static SdkManager getInstance() {
        if (instance == null) {
            synchronized (SdkManager.class) {
                if (instance == null) {
                    instance = new SdkManager();
                }
            }
        }
        return instance;
    }

    public void init(Activity activity) {
    }
}
