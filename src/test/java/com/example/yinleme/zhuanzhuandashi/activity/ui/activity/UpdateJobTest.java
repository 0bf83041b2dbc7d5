/*
 * Checks the update path from 我的 twice against the stub server: first a build published with a
 * checksum that does not match, which must be deleted and not installed, then the same build with
 * its real MD5, which must start the package installer. Before that the test grants the storage
 * and install permissions and binds FileDownloader's service inside the test process. apk() builds
 * the downloaded bytes as a small zip, and md5 formats a digest as 32 hex digits.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.await;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.AppRun.dialog;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.IBinder;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.liulishuo.filedownloader.services.FileDownloadService;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.math.BigInteger;
import java.security.MessageDigest;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;

/** J3: 我的 → 检查更新: the new version is downloaded by FileDownloader and installed only if its MD5 matches. */
@RunWith(ServerTestRunner.class)
@Config(instrumentedPackages = "com.tencent.mm.opensdk")
public class UpdateJobTest {

    @After
    public void close() {
        AppRun.close();
    }

    /** A build whose MD5 differs from the published one is deleted, not installed; the next, right one is installed. */
    @Test
    public void anUpdateIsInstalledOnlyWhenItsMd5Matches() throws Exception {
        MainActivity main = AppRun.startOnMyTab();
        Application app = RuntimeEnvironment.getApplication();
        // What the user allows: storage and installing apps; what the host does: bind FileDownloader's service.
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app.getPackageManager()).setCanRequestPackageInstalls(true);
        // The service is created in the test process and its binder registered for the bind
        // intent, so when the library binds, Robolectric hands it this binder.
        Intent bind = new Intent(app, FileDownloadService.SeparateProcessService.class);
        IBinder binder = Robolectric.buildService(FileDownloadService.SeparateProcessService.class, bind).create().get().onBind(bind);
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, bind.getComponent(), binder);
        // The path where the test expects the downloaded update to land.
        File file = new File(App.apkDir + "zzds2.apk");
        byte[] apk = apk();

        // The MD5 of a different byte string makes the published checksum wrong for the build that
        // is served.
        Dialog update = checkForUpdate(main, apk, md5("another build".getBytes()));
        AppRun.click(update, R.id.dialog_updata_ok);
        await("md5 refusal", () -> "APK文件MD5校验失败!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(update.isShowing());
        // After the refusal the file is gone and no install screen was started.
        assertFalse(file.exists());
        assertNull(shadowOf(app).getNextStartedActivity());

        update = checkForUpdate(main, apk, md5(apk));
        AppRun.click(update, R.id.dialog_updata_ok);
        // A one-element array, because the lambda can only capture effectively final locals yet
        // has to hand out the intent it found.
        Intent[] install = new Intent[1];
        await("install", () -> (install[0] = shadowOf(app).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, install[0].getAction());
        assertEquals("application/vnd.android.package-archive", install[0].getType());
        // The file size matches the served build, so the download was complete before the install
        // started.
        assertEquals(apk.length, file.length());
    }

    /** Publishes version 2 at the server and taps 检查更新 on 我的; returns the update dialog. */
    private static Dialog checkForUpdate(MainActivity main, byte[] apk, String md5) {
        ServerTestRunner.server().publishUpdate(2, "2.0", apk, md5);
        main.findViewById(R.id.fragment_updata).performClick();
        await("update dialog", () -> AppRun.showing(R.id.dialog_updata_ok));
        Dialog update = dialog(R.id.dialog_updata_ok);
        assertEquals("V2.0", ((TextView) update.findViewById(R.id.dialog_updata_version)).getText().toString());
        return update;
    }

    /**
     * One zip entry named AndroidManifest.xml holding 64 × 1024 = 65,536 zero bytes, so the
     * download has a body of real size.
     */
    private static byte[] apk() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
            zip.write(new byte[64 * 1024]);
        }
        return out.toByteArray();
    }

    private static String md5(byte[] data) throws Exception {
        // Signum 1 keeps the digest positive; %032x pads on the left, because BigInteger drops
        // leading zeros and a digest that starts with a zero byte would otherwise print fewer than
        // 32 digits.
        return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(data)));
    }
}
