/*
 * Tests the feedback screen against the test server. One test opens it from the My tab, grants the
 * image permission, hands a picture to the picker's result listener, picks email and submits; it
 * then checks the server's stored feedback and downloads the image to compare bytes. The other
 * test checks the refusal toasts, then sends a QQ contact. setUp routes RxJava io work onto the
 * trampoline scheduler, so uploads and submits finish inside idle(); tearDown resets the hooks.
 * The helpers act as a user would: picking from the contact-type popup, filling both fields and
 * pressing submit.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.HelpScreensTest.idle;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.blankj.utilcode.util.UtilsFileProvider;
import com.example.yinleme.cadzhuanhuan.R;
import com.luck.picture.lib.config.SelectorProviders;
import com.luck.picture.lib.entity.LocalMedia;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;

/**
 * J40: feedback with a picked image and a contact, sent through the server's upload and submit.
 * The WeChat SDK's classes carry no stack maps; instrumenting them gives them frames the JVM can verify.
 */
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
@RunWith(ServerTestRunner.class)
public class FeedBackActivityTest {

    @Before
    public void setUp() {
        // Reset first, so a scheduler hook left by another test doesn't stay in force.
        RxJavaPlugins.reset();
        // A storage volume must exist before the public Pictures directory can be written.
        ShadowEnvironment.addExternalDir("sdcard");
        // Android creates the manifest's providers at process start; this one sets up the utilities (Utils.getApp()).
        Robolectric.buildContentProvider(UtilsFileProvider.class).create();
        // Trampoline runs io-scheduled work at once on the calling thread, so the server calls
        // complete before the assertions that follow idle().
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    static List<Map<String, String>> sent() {
        // The feedback items the server has received so far, each a map of form fields; tests
        // compare the size before and after a submit.
        return ServerTestRunner.server().feedback();
    }

    /** The user allows a permission: both the app's own check and the package manager's answer granted. */
    static void allow(String permission) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(permission);
        // The internal mutable PackageInfo is the live one, so the flag set below changes what the
        // package manager reports from then on.
        PackageInfo info = shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .getInternalMutablePackageInfo(RuntimeEnvironment.getApplication().getPackageName());
        for (int i = 0; i < info.requestedPermissions.length; i++) {
            if (permission.equals(info.requestedPermissions[i])) {
                // Only entries matching the permission get the granted bit; a permission the
                // manifest doesn't request is left unflagged.
                info.requestedPermissionsFlags[i] |= PackageInfo.REQUESTED_PERMISSION_GRANTED;
            }
        }
    }

    /** Picks the contact type from the drop-down as the user does. */
    static void chooseContactType(FeedBackActivity feedback, int row) {
        feedback.findViewById(R.id.factivity_feed_back_type).performClick();
        // Lets the popup show, so its list exists before it is read.
        idle();
        RecyclerView types = feedback.getPopupWindow().getContentView().findViewById(R.id.view_paixu_rv);
        // Rows are picked by adapter position; the tests use 3 for email and 1 for QQ.
        types.findViewHolderForAdapterPosition(row).itemView.performClick();
    }

    static void submit(FeedBackActivity feedback, String text, String contact) {
        ((EditText) feedback.findViewById(R.id.activity_feed_back_wenti)).setText(text);
        ((EditText) feedback.findViewById(R.id.factivity_feed_back_phone)).setText(contact);
        feedback.findViewById(R.id.factivity_feed_back_ok).performClick();
        // Runs the queued work, so the toast and any server call are done when the caller asserts.
        idle();
    }

    @Test
    public void feedbackWithAPictureAndAnEmailReachesTheServer() throws Exception {
        FeedBackActivity feedback = HelpScreensTest.openFromMyTab(HelpScreensTest.startApp(), R.id.fragment_my_fankui, FeedBackActivity.class);
        File picture = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), "layer.png");
        picture.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(picture)) {
            // An 8×8 PNG in public Pictures; its bytes are compared later with what the server
            // serves back.
            Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        // The add tile asks for the image permission; once allowed, the gallery opens.
        RecyclerView strip = feedback.findViewById(R.id.factivity_feed_back_rv);
        // At first the strip's first child is the add tile.
        assertTrue(strip.getChildAt(0).isShown());
        strip.getChildAt(0).performClick();
        // The screen asks with request code 60001, and the same code is passed back below.
        assertEquals(60001, shadowOf(feedback).getLastRequestedPermission().requestCode);
        // Clearing the started activities ensures the next one read is the one opened by the
        // permission result.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2)); // the user reads the request (the picker ignores taps within 600 ms of boot)
        allow(Manifest.permission.READ_MEDIA_IMAGES);
        // Robolectric doesn't answer permission requests itself, so the result is delivered by
        // hand.
        feedback.onRequestPermissionsResult(60001, new String[]{Manifest.permission.READ_MEDIA_IMAGES}, new int[]{PackageManager.PERMISSION_GRANTED});
        // The gallery that opens belongs to the picture selector library.
        assertTrue(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity().getComponent().getClassName().startsWith("com.luck.picture.lib"));
        LocalMedia media = new LocalMedia();
        media.setRealPath(picture.getPath());
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        chosen.add(media);
        // Calls the selector's result listener directly, as if the user had chosen the picture.
        SelectorProviders.getInstance().getSelectorConfig().onResultCallListener.onResult(chosen);
        idle();
        // One picture added makes two items in the strip.
        assertEquals(2, strip.getAdapter().getItemCount());

        chooseContactType(feedback, 3);
        // Counting first lets the test find its own item whatever earlier tests sent.
        int before = sent().size();
        submit(feedback, "导出的PDF缺少图层", "user@example.com");

        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertTrue(feedback.isFinishing());
        assertEquals(before + 1, sent().size());
        Map<String, String> item = sent().get(before);
        assertEquals("导出的PDF缺少图层", item.get("content"));
        assertEquals("user@example.com", item.get("contact"));
        assertEquals("email", item.get("contact_type"));
        // The images field holds a URL; reading it back proves the upload kept the picture's exact
        // bytes.
        try (InputStream in = new URL(item.get("images")).openStream()) {
            assertArrayEquals(Files.readAllBytes(picture.toPath()), in.readAllBytes());
        }
    }

    @Test
    public void anEmptyTextOrABadContactIsRefused() throws Exception {
        // Opened directly here, since the checks don't depend on the My tab.
        FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        idle();
        int before = sent().size();
        // Each refused submit sends nothing, which the size check after the email case confirms.
        submit(feedback, "", "13800000000");
        assertEquals("请输入要反馈的问题!", ShadowToast.getTextOfLatestToast());
        submit(feedback, "打不开", "");
        assertEquals("请输入您的联系方式!", ShadowToast.getTextOfLatestToast());
        // Under the default contact type the value must be a valid phone number, and this one is
        // refused.
        submit(feedback, "打不开", "2380000000");
        assertEquals("请输入正确的手机号!", ShadowToast.getTextOfLatestToast());
        chooseContactType(feedback, 3);
        // With the email type chosen the format is checked, and an address with no domain suffix
        // is refused.
        submit(feedback, "打不开", "user@example");
        assertEquals("请输入正确的邮箱!", ShadowToast.getTextOfLatestToast());
        assertEquals(before, sent().size());

        // A QQ number needs no format; it is sent with its own contact type.
        chooseContactType(feedback, 1);
        submit(feedback, "打不开", "12345");
        assertEquals("提交成功!", ShadowToast.getTextOfLatestToast());
        assertEquals("QQ", sent().get(before).get("contact_type"));
        // Without a picture the images field is sent empty.
        assertEquals("", sent().get(before).get("images"));
    }
}
