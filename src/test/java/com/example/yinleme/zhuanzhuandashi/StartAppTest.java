/*
 * Drives a first launch and then a relaunch through real activities, with native graphics so that
 * shot saves rendered pixels. setUp mounts external storage and points RxJava's io scheduler at
 * the trampoline, and tearDown resets the plugins so later tests get real schedulers again. The
 * test moves from StartPageActivity to MainActivity by building each next activity itself from the
 * recorded intent, and it checks tab switching with assertShown. It ends with a relaunch whose
 * behaviour depends on the consent flag stored earlier in the same test.
 */
package com.example.yinleme.zhuanzhuandashi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.AllIconFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.HomePageFragment;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.MyFragment;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import stubserver.ServerTestRunner;
import unnamed.PreferenceManager;

/**
 * The start (README): the launcher starts StartPageActivity with the server stand-in running, a new user sees the
 * consent dialog, agrees, skips the guide and gets MainActivity on its home tab; each tab then shows its fragment, and
 * the next launch goes to MainActivity without asking again. Screenshots: target/screens/start-consent.png and
 * target/screens/main-home.png.
 */
@RunWith(ServerTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartAppTest {

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        // Trampoline runs each io task on the calling thread before returning, so network results
        // are already in place by the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    /** The launcher's intent for this app, as the home screen sends it. */
    static Intent launcherIntent() {
        Context app = RuntimeEnvironment.getApplication();
        // The package manager builds this intent from the manifest's launcher entry, with the MAIN
        // action and LAUNCHER category that a home screen sends.
        return app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
    }

    @Test
    public void newUserAgreesAndReachesTheFourTabs() throws Exception {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, launcherIntent()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        assertTrue(consent.isShowing());
        shot(consent.getWindow().getDecorView(), "start-consent");

        consent.findViewById(R.id.dialog_yinsi_ok).performClick();
        // Runs the work the agree click posted to the main looper, so the stored flag and the
        // guide layout can be checked.
        shadowOf(Looper.getMainLooper()).idle();
        // The relaunch at the end of this test relies on this flag staying true under the key
        // isXieYi.
        assertTrue(PreferenceManager.getInstance().getBoolean("isXieYi", false));
        assertEquals(View.VISIBLE, start.findViewById(R.id.activity_start_page_splashpagelayout).getVisibility());
        start.findViewById(R.id.activity_start_page_skip).performClick();
        // getNextStartedActivity removes the intent it returns, so later checks on this activity
        // see only newer starts.
        Intent next = shadowOf(start).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(start.isFinishing());

        // Robolectric only records startActivity, so the next screen is built here from the
        // captured intent.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        assertShown(main, HomePageFragment.class);
        shot(main.getWindow().getDecorView(), "main-home");
        // The two arrays are parallel: clicking tabs[i] must show fragments[i]. Home comes last,
        // so the loop also checks returning to it after the other three tabs.
        int[] tabs = {R.id.main_all, R.id.main_files, R.id.main_my, R.id.main_shouye};
        Class<?>[] fragments = {AllIconFragment.class, FilesFragment.class, MyFragment.class, HomePageFragment.class};
        for (int i = 0; i < tabs.length; i++) {
            assertEquals(View.VISIBLE, main.findViewById(tabs[i]).getVisibility());
            main.findViewById(tabs[i]).performClick();
            // Lets the fragment switch triggered by the click finish before visibility is checked.
            shadowOf(Looper.getMainLooper()).idle();
            assertShown(main, fragments[i]);
        }

        // The next launch neither asks again nor shows the guide: MainActivity follows after a second.
        int dialogs = ShadowDialog.getShownDialogs().size();
        StartPageActivity again = Robolectric.buildActivity(StartPageActivity.class, launcherIntent()).setup().get();
        // An unchanged total shows that the second launch showed no dialog of any kind, not only
        // no consent dialog.
        assertEquals(dialogs, ShadowDialog.getShownDialogs().size());
        assertEquals(View.GONE, again.findViewById(R.id.activity_start_page_splashpagelayout).getVisibility());
        // Nothing starts during setup, and advancing the paused looper by one second releases the
        // delayed move to MainActivity.
        assertNull(shadowOf(again).getNextStartedActivity());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(MainActivity.class.getName(), shadowOf(again).getNextStartedActivity().getComponent().getClassName());
    }

    /** The one fragment of this type is visible and every other tab's fragment is hidden. */
    static void assertShown(FragmentActivity activity, Class<?> type) {
        // Only fragments in the fragment_content container are checked, so other fragments the
        // activity hosts do not count. Each must be visible exactly when it is an instance of
        // type, and a failure message names its class.
        for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
            if (f.getId() == R.id.fragment_content) {
                assertEquals(f.getClass().getSimpleName(), type.isInstance(f), f.isVisible());
            }
        }
    }

    /** Draws the view as the screen shows it and saves it as target/screens/NAME.png. */
    static void shot(View view, String name) throws Exception {
        // Lets posted layout and drawing run first so the view has its real size; createBitmap
        // throws on a zero width or height.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        Bitmap bitmap = Bitmap.createBitmap(view.getWidth(), view.getHeight(), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screenshot saved: " + file.getAbsolutePath());
    }
}
