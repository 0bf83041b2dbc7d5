/*
 * Robolectric tests that check when conversion is refused: a guest is offered membership, a member
 * is stopped at the package's daily count, files over the size caps are refused, and batch
 * selection follows the membership level. Each test starts and ends with ConvertJobs.freshDevice,
 * logs in through ConvertJobs where it needs a member, and opens screens with tool() or fileList.
 * It then waits on a dialog, toast or result. recordUses adds conversion records through the
 * server API, so the daily quota can be reached without running conversions first.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.await;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.awaitResult;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.awaitToast;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.click;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.fileList;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.tap;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.widget.TextView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.RandomAccessFile;

import stubserver.ServerTestRunner;
import unnamed.ApiClient;

/** The rules the conversion jobs rest on: the quota ladder (G1), the size caps and the batch rules (G2). */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ConvertRulesTest {

    @Before
    public void setUp() {
        // Runs before each test so every test starts from the same device state, whatever login or
        // counters the previous one left.
        ConvertJobs.freshDevice();
    }

    @After
    public void tearDown() {
        // Also runs after, so later test classes don't inherit the member logins made here.
        ConvertJobs.freshDevice();
    }

    /** The tool screen as the file list opens it for the file. */
    private static <T extends Activity> T tool(Class<T> type, File file, String title, String fileType) {
        // The bean carries path, name and size, serialised into the "data" extra the tool screen
        // reads, as the file list would send it.
        FileInForBean bean = new FileInForBean();
        bean.setPath(file.getPath());
        bean.setName(file.getName());
        bean.setSize(file.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), type).putExtra("data", new Gson().toJson(bean))
                .putExtra("title", title).putExtra("type", fileType).putExtra("password", "");
        // setup() takes the activity through create, start and resume, so its buttons can be
        // clicked at once.
        return Robolectric.buildActivity(type, intent).setup().get();
    }

    private static boolean showing(AlertDialog dialog) {
        // A dialog field is null until the screen creates it, so null counts as not showing.
        return dialog != null && dialog.isShowing();
    }

    /** Conversions of the logged-in member on this device, recorded for today. */
    private static void recordUses(int count) {
        for (int i = 0; i < count; i++) {
            // Each call adds one record under a unique id built from System.nanoTime() and tied to
            // this device's imei. blockingFirst waits for the server's answer, so the record
            // exists before a screen reads the count.
            ApiClient.getApi().addConvertRecord("use-" + System.nanoTime(), "a.pdf", "local", "pdftotxt", "1", "",
                    App.getInstance().imei, "", "").blockingFirst();
        }
    }

    /** A guest has no free conversion left in this build: every tool, the CAD one too, offers membership instead. */
    @Test
    public void aGuestIsOfferedMembership() throws Exception {
        File pdf = ConvertJobs.pdf("guest.pdf", 1, "");
        PdfToWordActivity word = tool(PdfToWordActivity.class, pdf, "PDF转TXT", "pdftotxt");
        click(word, R.id.activity_pdf_to_word_start_text);
        // The member hint comes after the click has been processed, so the test polls with await
        // instead of asserting at once.
        await(() -> showing(word.memberHintDialog));
        File dwg = ConvertJobs.file("guest.dwg", new byte[]{1});
        CadToImageActivity cad = tool(CadToImageActivity.class, dwg, "CAD转图片", "cadtoimage");
        click(cad, R.id.activity_cadtoimage_ok);
        await(() -> showing(cad.memberHintDialog));
        // No started activity shows that neither tool went on to a result screen.
        assertNull(shadowOf(word).getNextStartedActivity());
        assertNull(shadowOf(cad).getNextStartedActivity());
    }

    /** A member whose package allows five conversions a day converts with four on record and is stopped at five. */
    @Test
    public void aMembersDailyCount() throws Exception {
        // Package "3" is the package this test treats as allowing five conversions a day.
        ConvertJobs.logIn("13900000031", "3");
        File pdf = ConvertJobs.pdf("daily.pdf", 1, "");
        // With four records in place the conversion goes ahead, and its result intent carries the
        // path of the output file.
        recordUses(4);
        PdfToWordActivity within = tool(PdfToWordActivity.class, pdf, "PDF转TXT", "pdftotxt");
        click(within, R.id.activity_pdf_to_word_start_text);
        assertTrue(new File(awaitResult(within).getStringExtra("path")).isFile());
        // One more record brings the count to the limit, so a fresh screen for the same file shows
        // dailyLimitDialog instead of converting.
        recordUses(1);
        PdfToWordActivity past = tool(PdfToWordActivity.class, pdf, "PDF转TXT", "pdftotxt");
        click(past, R.id.activity_pdf_to_word_start_text);
        await(() -> showing(past.dailyLimitDialog));
        assertNull(shadowOf(past).getNextStartedActivity());
    }

    /** Past 100 MB a file is refused to a guest; a member is held to the package's own cap (50 MB for 3 days). */
    @Test
    public void fileSizeCaps() throws Exception {
        File big = ConvertJobs.file("big.pdf", new byte[]{1});
        try (RandomAccessFile grow = new RandomAccessFile(big, "rw")) {
            // setLength grows the one-byte file to 101 MB without writing the bytes, which puts it
            // just past the 100 MB guest cap.
            grow.setLength(101L * 1024 * 1024);
        }
        FileListActivity guest = fileList("pdftoword", "PDF转Word");
        tap(guest, big);
        assertTrue(showing(guest.convertHintDialog));
        // A refused file is never checked, so the count stays at zero.
        assertEquals(0, guest.countCheckedFiles());
        assertTrue(((TextView) guest.convertHintDialog.findViewById(R.id.dialog_piliang_hint_text)).getText().toString()
                .contains("您的文件大小已超过100M"));

        ConvertJobs.logIn("13900000032", "3");
        File medium = ConvertJobs.file("medium.pdf", new byte[]{1});
        try (RandomAccessFile grow = new RandomAccessFile(medium, "rw")) {
            // 60 MB is under the guest cap but over the 50 MB that the text above gives for this
            // package.
            grow.setLength(60L * 1024 * 1024);
        }
        FileListActivity member = fileList("pdftoword", "PDF转Word");
        // The member's cap arrives after the list opens, in App.maxPageCount; tapping before it
        // reads 50 would test the guest rule instead.
        await(() -> App.maxPageCount == 50);
        tap(member, medium);
        assertTrue(showing(member.fileSizeDialog));
        assertNull(shadowOf(member).getNextStartedActivity());
    }

    /**
     * Several files: a guest who chose two is offered membership at the convert button, a monthly member cannot
     * choose a second, a yearly member may choose five.
     */
    @Test
    public void batchSelection() throws Exception {
        // Six files, one more than the yearly member may check.
        File[] pdfs = new File[6];
        for (int i = 0; i < pdfs.length; i++) {
            pdfs[i] = ConvertJobs.pdf("batch" + i + ".pdf", 1, "");
        }
        FileListActivity guest = fileList("pdftotxt", "PDF转TXT");
        tap(guest, pdfs[0]);
        tap(guest, pdfs[1]);
        // Both files check for a guest; only the merge button brings up the membership offer.
        click(guest, R.id.activity_file_list_all_merge);
        await(() -> showing(guest.memberHintDialog));
        assertNull(shadowOf(guest).getNextStartedActivity());

        ConvertJobs.logIn("13900000033", "1");
        FileListActivity monthly = fileList("pdftotxt", "PDF转TXT");
        // Waits for the server's vip level, so the taps are judged as a monthly member's.
        await(() -> "1".equals(App.vipLevel));
        tap(monthly, pdfs[0]);
        tap(monthly, pdfs[1]);
        // The second tap is refused with this toast, leaving only the first file checked.
        awaitToast("您好，您开通的会员暂不支持批量转换功能。");
        assertEquals(1, monthly.countCheckedFiles());

        ConvertJobs.logIn("13900000034", "2");
        FileListActivity yearly = fileList("pdftotxt", "PDF转TXT");
        // Tapping starts only once App.failCount reads 1 after the yearly login.
        await(() -> App.failCount == 1);
        for (File pdf : pdfs) {
            tap(yearly, pdf);
        }
        // The sixth tap is refused, and the five before it stay checked.
        awaitToast("最多可以选择5份文件!");
        assertEquals(5, yearly.countCheckedFiles());
    }
}
