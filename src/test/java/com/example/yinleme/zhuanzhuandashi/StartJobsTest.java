/*
 * Exercises StartPageActivity's consent and file-opening paths and the tool grids on MainActivity,
 * with the same storage and RxJava io setup as StartAppTest. Helpers carry the shared steps.
 * agreed builds StartPageActivity from an intent and, only while the stored isXieYi flag is false,
 * accepts consent and skips the guide. pdf writes a one-page PDF, optionally password-protected,
 * to external storage with PDFBox. withText and shownAtTop locate views inside the tool lists.
 * Tests read started activities from the shadow's queue and build the next screen themselves when
 * they need to inspect it.
 */
package com.example.yinleme.zhuanzhuandashi;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.FileListActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.JobRun;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.StartPageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.TbsWebviewActivity;

import io.reactivex.plugins.RxJavaPlugins;
import io.reactivex.schedulers.Schedulers;

import java.io.File;
import java.io.FileInputStream;
import java.nio.file.Files;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import stubserver.ServerTestRunner;
import unnamed.PreferenceManager;

/** The first jobs after the start: declining the consent, a PDF opened from another app, the tool grids. */
@RunWith(ServerTestRunner.class)
public class StartJobsTest {

    /**
     * The Robolectric application, used here for its content resolver and package manager.
     */
    private final Context app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        ShadowEnvironment.addExternalDir("sdcard");
        // The trampoline makes io work finish inside the click that started it, so results are
        // there for the next assertion.
        RxJavaPlugins.setIoSchedulerHandler(s -> Schedulers.trampoline());
    }

    @After
    public void tearDown() {
        RxJavaPlugins.reset();
    }

    @Test
    public void decliningTheConsentAsksOnceMoreThenExits() {
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, StartAppTest.launcherIntent()).setup().get();
        Dialog consent = ShadowDialog.getLatestDialog();
        consent.findViewById(R.id.dialog_yinsi_nook).performClick();
        // Declining opens a second dialog. Its cancel button returns to the consent dialog, which
        // is still open, and the activity keeps running.
        Dialog hint = ShadowDialog.getLatestDialog();
        hint.findViewById(R.id.dialog_hint2_cancel).performClick();
        assertFalse(hint.isShowing());
        assertTrue(consent.isShowing());
        assertFalse(start.isFinishing());

        // The hint dialog captured above is clicked again, so the test expects the second decline
        // to show that same dialog object.
        consent.findViewById(R.id.dialog_yinsi_nook).performClick();
        hint.findViewById(R.id.dialog_hint2_ok).performClick();
        assertFalse(consent.isShowing());
        assertTrue(start.isFinishing());
        // Confirming the exit finishes the activity without starting another one. The flag stays
        // false, so the next start asks again.
        assertNull(shadowOf(start).getNextStartedActivity());
        assertFalse(PreferenceManager.getInstance().getBoolean("isXieYi", false));
    }

    @Test
    public void pdfSharedByAnotherAppOpensInThePreview() throws Exception {
        // The PDF goes to external storage and is then served through a content URI whose stream
        // is registered on the shadow resolver, so the app must read it through the resolver and
        // not by path.
        File pdf = pdf("Download/report.pdf", null);
        // A file manager hands the file on through its own content provider.
        Uri uri = Uri.parse("content://com.example.files.provider/Download/report.pdf");
        shadowOf(app.getContentResolver()).registerInputStream(uri, new FileInputStream(pdf));
        Intent view = new Intent(Intent.ACTION_VIEW).setDataAndType(uri, "application/pdf")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        // Checks that the manifest routes an application/pdf view intent to StartPageActivity.
        assertEquals(StartPageActivity.class.getName(), app.getPackageManager().resolveActivity(view, 0).activityInfo.name);

        // agreed returns the start activity, and its next started activity is the preview.
        Intent preview = shadowOf(agreed(view)).getNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), preview.getComponent().getClassName());
        assertEquals("预览", preview.getStringExtra("title"));
        // A PDF without protection gets an empty password extra.
        assertEquals("", preview.getStringExtra("password"));
        // The file named by the path extra must match the source byte for byte, which shows that
        // the whole content stream was read.
        assertArrayEquals(Files.readAllBytes(pdf.toPath()), Files.readAllBytes(new File(preview.getStringExtra("path")).toPath()));
        TbsWebviewActivity shown = Robolectric.buildActivity(TbsWebviewActivity.class, preview).setup().get();
        assertEquals(View.VISIBLE, shown.findViewById(R.id.activity_tbs_webview_pdfView).getVisibility());
    }

    @Test
    public void openedFilesOfUnknownTypeAreRefusedAndProtectedPdfsAskForThePassword() throws Exception {
        // Creates report.pdf to get the Download folder, then writes a three-byte file with an
        // unrecognised extension beside it.
        File other = new File(pdf("Download/report.pdf", null).getParentFile(), "notes.xyz");
        Files.write(other.toPath(), new byte[]{1, 2, 3});
        // The second call to agreed finds the flag already set and clicks nothing, so it only
        // builds the activity.
        StartPageActivity refused = agreed(new Intent(Intent.ACTION_VIEW, Uri.fromFile(other)));
        assertEquals("不支持该类型", ShadowToast.getTextOfLatestToast());
        assertTrue(refused.isFinishing());
        assertNull(shadowOf(refused).getNextStartedActivity());

        // The same string serves as the owner password and the user password.
        File pdf = pdf("Download/locked.pdf", "secret");
        StartPageActivity start = agreed(new Intent(Intent.ACTION_VIEW, Uri.fromFile(pdf)));
        Dialog ask = ShadowDialog.getLatestDialog();
        ((EditText) ask.findViewById(R.id.dialog_pwd_edit_edit)).setText("wrong");
        ask.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        // A wrong password leaves the dialog open and starts no activity.
        assertTrue(ask.isShowing());
        assertNull(shadowOf(start).getNextStartedActivity());
        ((EditText) ask.findViewById(R.id.dialog_pwd_edit_edit)).setText("secret");
        ask.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        Intent preview = shadowOf(start).getNextStartedActivity();
        assertEquals(TbsWebviewActivity.class.getName(), preview.getComponent().getClassName());
        // For a file URI the preview gets the original path, along with the password that was
        // typed in.
        assertEquals(pdf.getPath(), preview.getStringExtra("path"));
        assertEquals("secret", preview.getStringExtra("password"));
    }

    @Test
    public void toolTilesOpenTheFileListForTheirTool() {
        // Built without an intent. The idle lets the home fragment's posted work run before its
        // tiles are clicked.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        main.findViewById(R.id.fragment_home_pdftoword).performClick();
        Intent list = shadowOf(main).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        // The type and title extras select the tool, and FileListActivity shows the title in its
        // header.
        assertEquals("pdftoword", list.getStringExtra("type"));
        assertEquals("PDF转Word", list.getStringExtra("title"));
        FileListActivity files = Robolectric.buildActivity(FileListActivity.class, list).setup().get();
        assertEquals("PDF转Word", ((TextView) files.findViewById(R.id.activity_file_list_title)).getText().toString());

        // A guest gets the membership hint for the watermark tool instead of the file list.
        main.findViewById(R.id.fragment_home_pdfsign).performClick();
        // Nothing is started for this tile. The latest dialog must have its
        // dialog_piliang_hint_open view shown.
        assertNull(shadowOf(main).getNextStartedActivity());
        assertTrue(ShadowDialog.getLatestDialog().findViewById(R.id.dialog_piliang_hint_open).isShown());

        ShadowDialog.getLatestDialog().dismiss();
        main.findViewById(R.id.main_all).performClick();
        // After the tab switch settles, the CAD tile is found by its label in the second list, and
        // the click goes to the label's parent view, so the test expects the handler on that
        // enclosing view.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) withText(main.findViewById(R.id.fragment_all_rv2), "CAD转PDF").getParent()).performClick();
        // Reuses list for the intent started by the CAD tile.
        list = shadowOf(main).getNextStartedActivity();
        assertEquals(FileListActivity.class.getName(), list.getComponent().getClassName());
        assertEquals("cadtopdf", list.getStringExtra("type"));
        assertEquals("CAD转PDF", list.getStringExtra("title"));
    }

    @Test
    public void aTappedCategoryComesToTheTopOfTheToolList() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.main_all).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        RecyclerView categories = JobRun.laidOut(main.findViewById(R.id.fragment_all_rv1));
        RecyclerView tools = main.findViewById(R.id.fragment_all_rv2);
        // Before any tap, the first category's label must equal the title at the top of the tool
        // list.
        String first = ((TextView) categories.getChildAt(0).findViewById(R.id.item_all_icon_text)).getText().toString();
        assertEquals("the list opens on the first category", first, shownAtTop(tools));
        View category = categories.getChildAt(1);
        String name = ((TextView) category.findViewById(R.id.item_all_icon_text)).getText().toString();
        // Tapping the second category must scroll the tool list so that this category's title row
        // is the first visible row.
        category.performClick();
        assertEquals(name, shownAtTop(tools));
    }

    /** The category title at the top of the tool list, laid out on a 1080x1920 screen ("" for a row without one). */
    private static String shownAtTop(RecyclerView tools) {
        // Measures and lays out the list at a fixed 1080x1920 so the layout manager places rows
        // without a real screen. Each call repeats this, which picks up the scroll position left
        // by a tap.
        tools.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        tools.layout(0, 0, 1080, 1920);
        int top = ((LinearLayoutManager) tools.getLayoutManager()).findFirstVisibleItemPosition();
        TextView title = tools.getLayoutManager().findViewByPosition(top).findViewById(R.id.item_all_icon_list2_title);
        return title == null ? "" : title.getText().toString();
    }

    /** StartPageActivity started with this intent; a new user agrees and skips the guide. */
    private StartPageActivity agreed(Intent intent) {
        // The flag is read before the activity is built, because agreeing during the run sets it.
        // On a later call in the same test no dialog is expected and nothing is clicked.
        boolean asked = !PreferenceManager.getInstance().getBoolean("isXieYi", false);
        StartPageActivity start = Robolectric.buildActivity(StartPageActivity.class, intent).setup().get();
        if (asked) {
            ShadowDialog.getLatestDialog().findViewById(R.id.dialog_yinsi_ok).performClick();
            // Lets the agree click's posted work run so the guide is in place before skip is
            // clicked.
            shadowOf(Looper.getMainLooper()).idle();
            start.findViewById(R.id.activity_start_page_skip).performClick();
        }
        return start;
    }

    /** A one-page PDF on the device storage, protected by the password if one is given. */
    private static File pdf(String name, String password) throws Exception {
        // The name is relative to the external storage root, so Download/report.pdf lands in a
        // Download folder there, and mkdirs creates that folder if it is missing.
        File file = new File(Environment.getExternalStorageDirectory(), name);
        file.getParentFile().mkdirs();
        try (PDDocument doc = new PDDocument()) {
            doc.addPage(new PDPage());
            if (password != null) {
                // StandardProtectionPolicy takes the owner password, then the user password, then
                // the permissions. Both passwords are the same string here, with default access
                // permissions.
                doc.protect(new StandardProtectionPolicy(password, password, new AccessPermission()));
            }
            doc.save(file);
        }
        return file;
    }

    /**
     * Depth-first search that visits the view itself, then its children in index order. It returns
     * the first TextView whose text equals text exactly, or null when none matches.
     */
    private static TextView withText(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return (TextView) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextView found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
