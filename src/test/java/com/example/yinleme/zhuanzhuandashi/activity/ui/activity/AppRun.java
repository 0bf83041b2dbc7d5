package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.CheckBox;
import android.widget.TextView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSystemClock;

import stubserver.ServerTestRunner;

/**
 * What the account job tests share: the app started as a new user starts it, the login dialog, waiting. Their classes
 * name com.tencent.mm.opensdk in {@code @Config(instrumentedPackages)}: the WeChat SDK's classes carry no stack-map
 * frames, which the JVM's verifier wants; instrumented by Robolectric they get them.
 */
final class AppRun {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();
    private static int starts;

    private AppRun() {
    }

    /**
     * Launcher → consent → guide skipped → MainActivity, as a new user; the VIP offer shown to guests stays open.
     * The host's part: the library provider that initialises the utility library at process start,
     * and a clock that runs on between tests as between app starts, so no sms wait is left over.
     */
    static MainActivity start() {
        ShadowSystemClock.advanceBy(Duration.ofHours(++starts));
        String pkg = RuntimeEnvironment.getApplication().getPackageName();
        Robolectric.buildContentProvider(UtilsFileProvider.class).create(RuntimeEnvironment.getApplication()
                .getPackageManager().resolveContentProvider(pkg + ".utilcode.fileprovider", 0));
        StartPageActivity start = open(StartPageActivity.class,
                RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage(pkg));
        click(dialog(R.id.dialog_yinsi_ok), R.id.dialog_yinsi_ok);
        await("sdk setup", () -> App.getApp().userInfo != null);
        start.findViewById(R.id.activity_start_page_skip).performClick();
        return open(MainActivity.class, next(start, MainActivity.class));
    }

    /** Guest start with the VIP offer closed, on the 我的 tab. */
    static MainActivity startOnMyTab() {
        MainActivity main = start();
        click(dialog(R.id.dialog_start_vip_close), R.id.dialog_start_vip_close);
        main.findViewById(R.id.main_my).performClick();
        idle();
        return main;
    }

    /** Builds a screen through its whole start, to be destroyed after the test. */
    static <T extends Activity> T open(Class<T> screen, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        idle();
        return controller.get();
    }

    /** Destroys what the test opened (so nothing stays registered for events) and resets the member state. */
    static void close() {
        for (int i = OPEN.size() - 1; i >= 0; i--) {
            try {
                OPEN.get(i).pause().stop().destroy();
            } catch (RuntimeException e) {
                // already finished and destroyed
            }
        }
        OPEN.clear();
        App.getInstance().setToken("");
        App.vipLevel = "0";
        App.notMemberText = "您尚不是会员";
    }

    /** Fills in the showing login dialog, asks for a code, reads it at the server and logs in. */
    static void logIn(String phone) {
        Dialog login = requestCode(phone);
        enterCode(login, ServerTestRunner.server().lastCode(phone));
        await("login", () -> !login.isShowing());
    }

    static Dialog requestCode(String phone) {
        Dialog login = dialog(R.id.dialog_login_phonelogin);
        click(login, R.id.dialog_login_phonelogin);
        ((TextView) login.findViewById(R.id.dialog_login_phonelogin_phone)).setText(phone);
        ((CheckBox) login.findViewById(R.id.dialog_login_phonelogin_xieyi_ok)).setChecked(true);
        String before = ServerTestRunner.server().lastCode(phone);
        click(login, R.id.dialog_login_phonelogin_getcode);
        await("sms code", () -> ServerTestRunner.server().lastCode(phone) != null && !ServerTestRunner.server().lastCode(phone).equals(before));
        return login;
    }

    static void enterCode(Dialog login, String code) {
        ((TextView) login.findViewById(R.id.dialog_login_phonelogin_code_text)).setText(code);
        click(login, R.id.dialog_login_phonelogin_ok);
    }

    /** The showing dialog that holds the view id. */
    static Dialog dialog(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return d;
            }
        }
        throw new AssertionError("no dialog showing " + RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id));
    }

    static boolean showing(int id) {
        for (Dialog d : ShadowDialog.getShownDialogs()) {
            if (d.isShowing() && d.findViewById(id) != null) {
                return true;
            }
        }
        return false;
    }

    static void click(Dialog dialog, int id) {
        dialog.findViewById(id).performClick();
        idle();
    }

    static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper, its clock going with the real one, until done holds, while the app's threads and the server work. */
    static void await(String what, BooleanSupplier done) {
        long end = System.currentTimeMillis() + 30_000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting for " + what);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        idle();
    }

    static Intent next(Activity activity, Class<?> screen) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(screen.getName(), intent.getComponent().getClassName());
        return intent;
    }
}
