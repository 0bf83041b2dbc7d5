/*
 * Posts notices through the system NotificationManager from the application context, so callers
 * need no Activity. On Android O and later it registers the channel before each notice and builds
 * against it, while older versions use the builder without a channel. Each notice gets a fresh id
 * from a counter, so earlier notices stay up instead of being replaced.
 */
package unnamed;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.os.Build;

import com.example.yinleme.zhuanzhuandashi.App;

/**
 * Posts the app's status-bar notices (a finished conversion) on one channel.
 */
public class NotificationHelper {

    private static final String CHANNEL_ID = "convert";

    private static volatile NotificationHelper instance;

    private int nextId = 1;

    public static NotificationHelper getInstance() {
        if (instance == null) {
            synchronized (NotificationHelper.class) {
                if (instance == null) {
                    instance = new NotificationHelper();
                }
            }
        }
        return instance;
    }

    /** Shows a notice that opens {@code intent} when tapped and then goes away. */
    public void showNotification(String title, String text, PendingIntent intent) {
        Context context = App.getInstance();
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification.Builder builder;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Creating a channel whose id already exists keeps a single channel, so this can run
            // before every notice.
            manager.createNotificationChannel(new NotificationChannel(CHANNEL_ID, "文件转换", NotificationManager.IMPORTANCE_DEFAULT));
            builder = new Notification.Builder(context, CHANNEL_ID);
        } else {
            builder = new Notification.Builder(context);
        }
        // The app's own icon from its ApplicationInfo is used as the small icon.
        builder.setSmallIcon(context.getApplicationInfo().icon)
                .setContentTitle(title)
                .setContentText(text)
                .setContentIntent(intent)
                .setAutoCancel(true);
        // nextId++ uses the current id and then advances it: the first notice gets 1, the next 2.
        // The count starts again at 1 in a new process.
        manager.notify(nextId++, builder.build());
    }
}
