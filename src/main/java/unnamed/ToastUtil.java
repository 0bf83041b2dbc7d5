/*
 * Shows toasts on the application context from any thread. The private show wraps the toast in a
 * Runnable, runs it at once when already on the main thread, and posts it to the main looper
 * otherwise.
 */
package unnamed;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.widget.Toast;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Toasts on the application context, from any thread. An empty or null text shows nothing.
 */
public class ToastUtil {
    private static final Handler MAIN = new Handler(Looper.getMainLooper());

    public static void show(String text) {
        show(text, Toast.LENGTH_SHORT);
    }

    public static void showLong(String text) {
        show(text, Toast.LENGTH_LONG);
    }

    private static void show(final String text, final int duration) {
        // Also returns while App has no instance yet, since the toast is built on that context.
        if (TextUtils.isEmpty(text) || App.getInstance() == null) {
            return;
        }
        Runnable r = new Runnable() {
            @Override
            public void run() {
                Toast.makeText(App.getInstance(), text, duration).show();
            }
        };
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            MAIN.post(r);
        }
    }
}
