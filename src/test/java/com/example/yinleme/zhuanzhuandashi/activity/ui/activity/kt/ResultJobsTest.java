/*
 * Drives the result screen, its image and video previews and the document reader in Robolectric,
 * with ServerTestRunner's stub server running. Each test builds an activity from an Intent whose
 * path, title and type extras match how a tool opens it. It clicks the screen's buttons and then
 * checks three things: the Intent of the next activity started, the files that appear or vanish on
 * disk, and the labels and toasts shown. mount() runs before every test to get a storage root from
 * JobRun, and reset() runs after every test, so no test depends on another's files or account.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.manager.VideoPlayerIJK;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSurfaceView;
import org.robolectric.shadows.util.DataSource;

import stubserver.ServerTestRunner;
import unnamed.AppFileUtils;

/** What the user does with a result: the result screen (J36), its images and video (J39), and reading a document (J35). */
@RunWith(ServerTestRunner.class)
public class ResultJobsTest {
    /**
     * Storage root from JobRun.mountStorage for the current test. Inputs the user picks are
     * written under it, while result files are written to App.downloadDir.
     */
    private File root;

    @Before
    public void mount() {
        root = JobRun.mountStorage();
    }

    @After
    public void reset() {
        JobRun.reset();
    }

    /**
     * Creates any missing folders first, so callers can name a fresh subfolder. Files.write
     * replaces an existing file of the same name rather than appending to it.
     */
    private File write(File dir, String name, byte[] bytes) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), bytes);
        return f;
    }

    /**
     * Each entry holds its own name as UTF-8 bytes, so "p1.png" holds six bytes. Closing the
     * stream at the end of the try block writes the archive's directory, so readers see a complete
     * zip.
     */
    private File zip(String name, String... entries) throws Exception {
        File f = new File(App.downloadDir, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (String entry : entries) {
                out.putNextEntry(new ZipEntry(entry));
                out.write(entry.getBytes(StandardCharsets.UTF_8));
            }
        }
        return f;
    }

    /** The result screen as a tool opens it. */
    private static ConvertSuccessActivity result(File file, String title, String type) {
        // The down and filekey extras are empty strings, so the screen has only the local file to
        // work with. setup() runs the activity through create, start and resume before it is
        // returned.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ConvertSuccessActivity.class)
                .putExtra("path", file.getPath()).putExtra("title", title).putExtra("down", "")
                .putExtra("filekey", "").putExtra("type", type);
        return Robolectric.buildActivity(ConvertSuccessActivity.class, intent).setup().get();
    }

    /**
     * Reads the preview button's text, which the tests compare to tell which action the screen
     * chose for the given type.
     */
    private static String label(ConvertSuccessActivity screen) {
        return ((TextView) screen.findViewById(R.id.activity_convert_success_yulan_text)).getText().toString();
    }

    @Test
    public void memberRenamesAndSharesThePackedZip() throws Exception {
        // Logs in as a member so the packing is not stopped by the free-use check, which offers
        // membership to a guest instead.
        JobRun.becomeMember("13800000021");
        File a = write(new File(root, "Documents"), "a.txt", "a".getBytes(StandardCharsets.UTF_8));
        FileInForBean bean = new FileInForBean();
        bean.setPath(a.getPath());
        bean.setName(a.getName());
        bean.setSize(a.length());
        // The data extra is a JSON list, here holding a single bean, because the pack screen takes
        // several files.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipFileActivity.class)
                .putExtra("data", new Gson().toJson(List.of(bean))).putExtra("title", "ZIP压缩").putExtra("type", "filepack");
        ZipFileActivity pack = Robolectric.buildActivity(ZipFileActivity.class, intent).setup().get();
        ((EditText) pack.findViewById(R.id.activity_zip_file_name)).setText("pack");
        pack.findViewById(R.id.activity_zip_file_start_zhuanhuan).performClick();
        ConvertSuccessActivity screen = JobRun.follow(ConvertSuccessActivity.class);

        // Tapping the name opens the rename dialog, prefilled with the name without its extension:
        // "pack", not "pack.zip".
        screen.findViewById(R.id.activity_convert_success_name).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = dialog.findViewById(R.id.dialog_rename_edit);
        assertEquals("pack", name.getText().toString());
        name.setText("季度资料");
        dialog.findViewById(R.id.dialog_rename_ok).performClick();
        // Only the base name is typed and the .zip extension is kept. The rename is awaited
        // because the click can return before the file exists.
        File renamed = new File(App.downloadDir, "季度资料.zip");
        JobRun.await("the renamed file", renamed::exists);
        // The old name is gone, so the rename moved the file rather than copying it.
        assertFalse(new File(App.downloadDir, "pack.zip").exists());
        assertEquals("季度资料.zip", ((TextView) screen.findViewById(R.id.activity_convert_success_name)).getText().toString());

        // Sharing starts a chooser that wraps an ACTION_SEND Intent. Its stream Uri is compared
        // against the percent-encoded name, because the Uri's string form encodes the non-ASCII
        // characters.
        screen.findViewById(R.id.activity_convert_success_fenxiang).performClick();
        Intent chooser = shadowOf(screen).getNextStartedActivity();
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().endsWith(Uri.encode("季度资料.zip")));
    }

    @Test
    public void resultActionFollowsTheKindOfResult() throws Exception {
        // For pdftoword the button previews the file: TbsWebviewActivity gets the same path it was
        // given.
        ConvertSuccessActivity word = result(write(new File(App.downloadDir), "r.docx", new byte[10]), "PDF转Word", "pdftoword");
        assertEquals("预览文件", label(word));
        word.findViewById(R.id.activity_convert_success_yulan).performClick();
        Intent preview = shadowOf(word).getNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals(new File(App.downloadDir, "r.docx").getPath(), preview.getStringExtra("path"));

        // For cadtoimage the result is a zip, and the button unpacks it and hands the folder's
        // path to CadListActivity. File.list() has no fixed order, so the names are sorted before
        // comparing.
        ConvertSuccessActivity drawings = result(zip("plan.zip", "p1.png", "p2.png"), "CAD转图片", "cadtoimage");
        assertEquals("解压文件", label(drawings));
        drawings.findViewById(R.id.activity_convert_success_yulan).performClick();
        Intent list = shadowOf(drawings).getNextStartedActivity();
        assertEquals(CadListActivity.class.getName(), list.getComponent().getClassName());
        String[] unzipped = new File(list.getStringExtra("path")).list();
        Arrays.sort(unzipped);
        assertEquals(List.of("p1.png", "p2.png"), Arrays.asList(unzipped));

        // For imagegeshi the button copies the picture into AppFileUtils.getSaveDir() under the
        // same name and then closes the screen.
        File picture = write(new File(App.downloadDir), "out.png", new byte[]{1, 2, 3});
        ConvertSuccessActivity image = result(picture, "图片格式转换", "imagegeshi");
        assertEquals("保存至相册", label(image));
        image.findViewById(R.id.activity_convert_success_yulan).performClick();
        assertTrue(new File(AppFileUtils.getSaveDir(), "out.png").exists());
        assertTrue(image.isFinishing());
    }

    @Test
    public void pagesFromAPdfAreUnzippedAndSavedToTheAlbum() throws Exception {
        // For pdftoimage the zip is unpacked into ImageYuLanActivity. The save button's count
        // reaches 2 only after both pages are in, so the test waits on that text before counting
        // rows.
        ConvertSuccessActivity screen = result(zip("pages.zip", "page1.jpg", "page2.jpg"), "PDF转图片", "pdftoimage");
        screen.findViewById(R.id.activity_convert_success_yulan).performClick();
        ImageYuLanActivity pages = JobRun.follow(ImageYuLanActivity.class);
        TextView save = pages.findViewById(R.id.activity_image_yulan_daochu);
        JobRun.await("the unzipped pages", () -> save.getText().toString().equals("保存到相册（2）"));
        assertEquals(2, JobRun.laidOut((RecyclerView) pages.findViewById(R.id.activity_image_yulan_rv)).getChildCount());

        // Exported files are named after the archive plus a zero-based index, so page1.jpg and
        // page2.jpg become pages_0.jpg and pages_1.jpg. Files.walk also yields folders, which the
        // filter drops.
        save.performClick();
        JobRun.await("the export", pages::isFinishing);
        try (Stream<Path> album = Files.walk(new File(AppFileUtils.getSaveDir()).toPath())) {
            assertEquals(List.of("pages_0.jpg", "pages_1.jpg"), album.filter(Files::isRegularFile)
                    .map(p -> p.getFileName().toString()).sorted().collect(Collectors.toList()));
        }
        JobRun.awaitToast("导出完成!");
    }

    @Test
    public void compressedVideoPlaysInThePreview() throws Exception {
        File video = write(new File(App.downloadDir), "clip.mp4", new byte[100]);
        // ShadowMediaPlayer cannot decode anything, so the clip's path is registered with a 61,000
        // ms duration. That is 61 seconds, which the total-time label shows as "01:01".
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo(61_000, 0));
        ConvertSuccessActivity screen = result(video, "视频压缩", "videocompress");
        assertEquals("预览视频", label(screen));
        screen.findViewById(R.id.activity_convert_success_yulan).performClick();
        VideoYuLanActivity player = JobRun.follow(VideoYuLanActivity.class);

        VideoPlayerIJK view = player.findViewById(R.id.video_yu_lan_view);
        // The player's first child is its SurfaceView. Robolectric never fires surface callbacks
        // itself, so the test calls surfaceChanged with a 1080x720 size to let playback begin.
        SurfaceView surface = (SurfaceView) view.getChildAt(0);
        ShadowSurfaceView.FakeSurfaceHolder holder = shadowOf(surface).getFakeSurfaceHolder();
        for (SurfaceHolder.Callback callback : holder.getCallbacks()) {
            callback.surfaceChanged(holder, 0, 1080, 720);
        }
        TextView total = player.findViewById(R.id.activity_video_yu_lan_alltime);
        JobRun.await("the prepared video", () -> total.getText().toString().equals("01:01"));
        // getStatus() is true while playing, and one tap on the pause button turns it false.
        assertTrue(view.getStatus());
        player.findViewById(R.id.activity_video_yu_lan_btn_pause).performClick();
        assertFalse(view.getStatus());
    }

    @Test
    public void documentPreviewOffersTheToolsForItsType() throws Exception {
        // The document sits under the user's Documents folder. The reader reports by toast that it
        // cannot preview it, and the tools stay available anyway.
        File doc = write(new File(root, "Documents"), "报告.docx", new byte[10]);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), TbsWebviewActivity.class)
                .putExtra("path", doc.getPath()).putExtra("password", "").putExtra("title", "文档阅读");
        TbsWebviewActivity reader = Robolectric.buildActivity(TbsWebviewActivity.class, intent).setup().get();
        JobRun.awaitToast("不支持预览该文档!");

        // The convert button opens a dialog listing the tools that fit a .docx: three rows, with
        // Word转PDF first.
        reader.findViewById(R.id.activity_tbs_webview_zhuanhuan).performClick();
        RecyclerView tools = JobRun.laidOut(ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_zhuanhuan_tab_rv));
        assertEquals(3, tools.getChildCount());
        TextView first = tools.getChildAt(0).findViewById(R.id.item_zhuanhuan_tab_text);
        assertEquals("Word转PDF", first.getText().toString());
        tools.getChildAt(0).performClick();

        // Picking a tool starts PdfToWordActivity. Its data extra is a single JSON bean rather
        // than a list, and the reader finishes behind it.
        Intent next = shadowOf(reader).getNextStartedActivity();
        assertEquals(PdfToWordActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("Word转PDF", next.getStringExtra("title"));
        assertEquals(doc.getPath(), new Gson().fromJson(next.getStringExtra("data"), FileInForBean.class).getPath());
        assertTrue(reader.isFinishing());
    }
}
