/*
 * Wraps android.util.Log so debug and error lines are dropped unless the public enabled flag is
 * true. The one-argument forms use the app tag, and each message passes through String.valueOf, so
 * null prints as "null".
 */
package unnamed;

import android.util.Log;

/**
 * Debug logging, written only while {@link #enabled} is set (App.onCreate sets it).
 */
public class LogUtils {
    private static final String TAG = "zhuanzhuandashi";
    public static boolean enabled = false;

    public static void log(Object msg) {
        log(TAG, msg);
    }

    public static void log(String tag, Object msg) {
        if (enabled) {
            Log.d(tag, String.valueOf(msg));
        }
    }

    public static void error(Object msg) {
        error(TAG, msg);
    }

    public static void error(String tag, Object msg) {
        if (enabled) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
