package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;
import android.os.Looper;
import android.provider.MediaStore;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;

import com.liulishuo.filedownloader.FileDownloader;
import com.liulishuo.filedownloader.services.FileDownloadService;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import stubserver.ServerTestRunner;
import unnamed.ApiClient;
import unnamed.ApiService;

/**
 * What the conversion job tests share: a device with shared storage, a fresh account state, files made on the
 * storage, and the screens followed from one to the next as a user taps through them.
 */
final class ConvertJobs {

    /** FileDownloader's service, made once: the downloader keeps its connection for the whole run. */
    private static IBinder downloadService;

    private ConvertJobs() {
    }

    /**
     * Shared storage mounted; the downloader set up as the start page does, its service bound as the system would
     * bind it; nobody logged in, and App's account fields as at a fresh start.
     */
    static void freshDevice() {
        ShadowEnvironment.addExternalDir("sdcard");
        Application app = RuntimeEnvironment.getApplication();
        FileDownloader.setup(app);
        if (downloadService == null) {
            downloadService = Robolectric.buildService(FileDownloadService.SeparateProcessService.class).create().get()
                    .onBind(new Intent());
        }
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, FileDownloadService.SeparateProcessService.class), downloadService);
        App.getInstance().setToken("");
        App.getInstance().imei = "device-" + System.nanoTime();
        App.vipLevel = "0";
        App.trialFlag = "0";
        App.loginState = 0;
        App.maxPageCount = 100;
        App.maxBatchSize = 10;
        App.failCount = 0;
    }

    /** Logs a new phone in with the stand-in's sms code; a package id other than "" is bought and paid. */
    static String logIn(String phone, String packageId) {
        ApiService api = ApiClient.getApi();
        api.sendCode(phone, "register").blockingFirst();
        String token = api.phoneLogin(phone, ServerTestRunner.server().lastCode(phone), "", "")
                .blockingFirst().getData().getUserInfo().getToken();
        App.getInstance().setToken(token);
        if (!packageId.isEmpty()) {
            String order = api.buyPackage(packageId, "1", "alipay", "", "", "", token).blockingFirst().getData().toString();
            ServerTestRunner.server().markPaid(order.replaceAll(".*out_trade_no=([^&]+).*", "$1"));
        }
        return token;
    }

    /**
     * A file saved in the shared Download folder through the media store, as a downloading app saves it, so that
     * the file list's media query finds it. The media store makes the name unique: "notes.pdf" is stored as
     * "notes-NNN.pdf".
     */
    static File file(String name, byte[] data) throws Exception {
        return file(Environment.DIRECTORY_DOWNLOADS, name, data);
    }

    /** A file saved through the media store in the folder of the shared storage. */
    static File file(String folder, String name, byte[] data) throws Exception {
        ContentValues values = new ContentValues();
        values.put(MediaStore.MediaColumns.DISPLAY_NAME, name);
        values.put(MediaStore.MediaColumns.MIME_TYPE,
                MimeTypeMap.getSingleton().getMimeTypeFromExtension(name.substring(name.lastIndexOf('.') + 1)));
        values.put(MediaStore.MediaColumns.RELATIVE_PATH, folder + "/");
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = resolver.insert(MediaStore.Files.getContentUri("external"), values);
        File file;
        try (Cursor cursor = resolver.query(uri, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            cursor.moveToFirst();
            file = new File(cursor.getString(0));
        }
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), data);
        return file;
    }

    /** A PDF of pages 200x300 points, each with the line "page N"; a password other than "" encrypts it. */
    static File pdf(String name, int pages, String password) throws Exception {
        try (PDDocument doc = new PDDocument(); ByteArrayOutputStream out = new ByteArrayOutputStream()) {
            for (int i = 1; i <= pages; i++) {
                PDPage page = new PDPage(new PDRectangle(200, 300));
                doc.addPage(page);
                try (PDPageContentStream text = new PDPageContentStream(doc, page)) {
                    text.beginText();
                    text.setFont(PDType1Font.HELVETICA, 12);
                    text.newLineAtOffset(20, 250);
                    text.showText("page " + i);
                    text.endText();
                }
            }
            if (!password.isEmpty()) {
                StandardProtectionPolicy policy = new StandardProtectionPolicy("owner-" + password, password, new AccessPermission());
                policy.setEncryptionKeyLength(128);
                doc.protect(policy);
            }
            doc.save(out);
            return file(name, out.toByteArray());
        }
    }

    /** Opens the file list as a tool tile does and waits for the storage scan to list the files. */
    static FileListActivity fileList(String type, String title) {
        return fileList(new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("type", type).putExtra("title", title));
    }

    /** Opens the file list with the tile's intent and waits for the scan. */
    static FileListActivity fileList(Intent intent) {
        FileListActivity list = Robolectric.buildActivity(FileListActivity.class, intent).setup().get();
        await(() -> rows(list).getChildCount() > 0 || list.loadingDialog == null || !list.loadingDialog.isShowing());
        return list;
    }

    static RecyclerView rows(Activity activity) {
        return laidOut(activity, R.id.activity_file_list_rv);
    }

    /** A list of the screen, laid out so that its rows exist (the tests' screen is tall enough for all). */
    static RecyclerView laidOut(Activity activity, int id) {
        shadowOf(Looper.getMainLooper()).idle();
        return activity.findViewById(id);
    }

    /** Taps the row of the file. */
    static void tap(FileListActivity list, File file) {
        String name = file.getName();
        RecyclerView rows = rows(list);
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView text = rows.getChildAt(i).findViewById(R.id.item_files_list3_name);
            if (text.getText().toString().equals(name)) {
                rows.getChildAt(i).performClick();
                shadowOf(Looper.getMainLooper()).idle();
                return;
            }
        }
        StringBuilder listed = new StringBuilder();
        for (int i = 0; i < rows.getChildCount(); i++) {
            listed.append(' ').append(((TextView) rows.getChildAt(i).findViewById(R.id.item_files_list3_name)).getText());
        }
        throw new AssertionError(name + " is not listed:" + listed);
    }

    /** Taps the row at the index of one of the screen's lists. */
    static void tapRow(Activity activity, int listId, int index) {
        laidOut(activity, listId).getChildAt(index).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Taps a view of the screen. */
    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits until a toast has said the text. */
    static void awaitToast(String text) {
        await(() -> ShadowToast.showedToast(text));
    }

    /** Starts the screen the given one opened last, as the system would. */
    @SuppressWarnings("unchecked")
    static <T extends Activity> T next(Activity from, Class<T> type) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started from " + from.getClass().getSimpleName(), intent);
        if (!intent.getComponent().getClassName().equals(type.getName())) {
            throw new AssertionError("started " + intent.getComponent().getClassName());
        }
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    /** Waits for the conversion to open ConvertSuccessActivity, opens it, and returns its intent. */
    static Intent awaitResult(Activity tool) {
        Intent[] done = new Intent[1];
        await(() -> (done[0] = shadowOf(tool).getNextStartedActivity()) != null);
        if (!done[0].getComponent().getClassName().equals(ConvertSuccessActivity.class.getName())) {
            throw new AssertionError("started " + done[0].getComponent().getClassName());
        }
        ConvertSuccessActivity result = Robolectric.buildActivity(ConvertSuccessActivity.class, done[0]).setup().get();
        assertEquals(done[0].getStringExtra("title"),
                ((TextView) result.findViewById(R.id.activity_convert_success_title)).getText().toString());
        return done[0];
    }

    /** Runs the main looper, its clock going on with real time, until the condition holds, for at most 30 seconds. */
    static void await(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 30000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new IllegalStateException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        }
    }
}
