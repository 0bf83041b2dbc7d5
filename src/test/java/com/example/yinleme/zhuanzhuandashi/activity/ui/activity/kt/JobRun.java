package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.zhuanzhuandashi.App;

import java.io.File;
import java.util.function.BooleanSupplier;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;
import unnamed.ApiClient;
import unnamed.ApiService;
import unnamed.AppFileUtils;
import unnamed.PreferenceManager;

/** What the device-tool job tests share: the device's storage, a paying user, waiting for the app's threads. */
public final class JobRun {
    private static String downloadDir;
    private static String zipDownloadDir;

    private JobRun() {
    }

    /** Points the app's folders into the shared storage the runner mounted, as the app does when it starts. */
    static File mountStorage() {
        File root = Environment.getExternalStorageDirectory();
        downloadDir = App.downloadDir;
        zipDownloadDir = App.zipDownloadDir;
        App.downloadDir = root + "/" + App.appName + "/down/";
        App.zipDownloadDir = App.downloadDir + "zip/";
        new File(App.downloadDir).mkdirs();
        AppFileUtils.deleteDir(AppFileUtils.getSaveDir());
        return root;
    }

    /** Puts back what a test changed in App's static state. */
    static void reset() {
        App.downloadDir = downloadDir;
        App.zipDownloadDir = zipDownloadDir;
        App.vipLevel = "0";
        App.loginState = 0;
        App.maxBatchSize = 10;
        App.maxPageCount = 100;
        App.failCount = 0;
    }

    /** Logs in by sms code and buys the yearly package, which the server stand-in is told is paid. */
    static void becomeMember(String phone) {
        ApiService api = ApiClient.getApi();
        api.sendCode(phone, "register").blockingFirst();
        String token = api.phoneLogin(phone, ServerTestRunner.server().lastCode(phone), "", "")
                .blockingFirst().getData().getUserInfo().getToken();
        App.getInstance().setToken(token);
        PreferenceManager.getInstance().putString("token", token);
        Object order = api.buyPackage("2", "1", "alipay", "", "", "", token).blockingFirst().getData();
        Matcher m = Pattern.compile("out_trade_no=(\\d+)").matcher(String.valueOf(order));
        m.find();
        ServerTestRunner.server().markPaid(m.group(1));
    }

    /** Runs the main looper until done holds, while the app's worker threads and the server go on. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 60_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Waits for the app to start screen, skipping the others it starts, and starts it with that intent. */
    static <T extends Activity> T follow(Class<T> screen) {
        Intent[] found = new Intent[1];
        await(screen.getSimpleName(), () -> {
            Intent next;
            while ((next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(screen.getName())) {
                    found[0] = next;
                    return true;
                }
            }
            return false;
        });
        return Robolectric.buildActivity(screen, found[0]).setup().get();
    }

    /** Lays a list out on a phone-sized screen so its rows exist. */
    public static RecyclerView laidOut(RecyclerView list) {
        list.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(5000, View.MeasureSpec.AT_MOST));
        list.layout(0, 0, 1080, list.getMeasuredHeight());
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    static void awaitToast(String text) {
        await("the toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }
}
