package unnamed;

import android.app.Activity;

import com.umeng.analytics.MobclickAgent;

/**
 * Records the use of a tool (a screen opened, a limit reached, a conversion done) as an analytics
 * event named after the tool's type.
 */
public class ConvertRecordManager {

    private static volatile ConvertRecordManager instance;

    public static ConvertRecordManager getInstance() {
        if (instance == null) {
            synchronized (ConvertRecordManager.class) {
                if (instance == null) {
                    instance = new ConvertRecordManager();
                }
            }
        }
        return instance;
    }

    public void record(Activity activity, String type) {
        MobclickAgent.onEvent(activity, type);
    }
}
