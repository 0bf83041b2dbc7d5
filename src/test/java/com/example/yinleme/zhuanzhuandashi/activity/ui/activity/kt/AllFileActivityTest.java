/*
 * Tests the all-files browser with the plain Robolectric runner, with no stub server, against real
 * files created under the shadow external storage. start builds the screen with the extras it
 * reads, rows lays out the list so its rows exist as children, and click taps the row that carries
 * a given name. Each test opens a folder, picks a file or presses back, and then checks the result
 * code, the "path" and "pwd" extras and whether the screen is finishing.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The all-files browser (FileListActivity's request 10023) returns "path" and "pwd". */
@RunWith(RobolectricTestRunner.class)
public class AllFileActivityTest {
    /** BaseActivity asks Environment.isExternalStorageManager(), which needs a storage volume. */
    @Before
    public void addStorageVolume() {
        // Runs before each test, so the browser finds a storage volume.
        ShadowEnvironment.addExternalDir("sdcard");
    }


    /**
     * isMerge is always passed as the opposite of isFileMerge.
     */
    private AllFileActivity start(String type, boolean fileMerge) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AllFileActivity.class)
                .putExtra("type", type).putExtra("title", "标题")
                .putExtra("isMerge", !fileMerge).putExtra("isFrish", false).putExtra("isFileMerge", fileMerge);
        return Robolectric.buildActivity(AllFileActivity.class, intent).setup().get();
    }

    private RecyclerView rows(Activity activity) {
        RecyclerView list = activity.findViewById(R.id.activity_all_file_rv);
        // measure(0, 0) passes unspecified sizes; the 1080 × 10000 layout is tall enough for every
        // row of these small folders to become a child, and the idle runs any pending posts.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        return list;
    }

    /**
     * Names are read in child order, which is the order on screen.
     */
    private List<String> names(Activity activity) {
        RecyclerView list = rows(activity);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_files_list1_name)).getText().toString());
        }
        return names;
    }

    /**
     * Taps the row's layout, not the name text; if no row matches, the error lists what is shown.
     */
    private void click(Activity activity, String name) {
        RecyclerView list = rows(activity);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView text = list.getChildAt(i).findViewById(R.id.item_files_list1_name);
            if (text.getText().toString().equals(name)) {
                list.getChildAt(i).findViewById(R.id.item_files_list1_layout).performClick();
                return;
            }
        }
        // names relays the list out before listing the row names.
        throw new AssertionError(name + " not listed in " + names(activity));
    }

    /**
     * mkdirs also creates parents, so a path like "up/inner" gives two nested folders.
     */
    private File dirWith(String dir, String... files) throws Exception {
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        for (String name : files) {
            new File(folder, name).createNewFile();
        }
        return folder;
    }

    @Test
    public void returnsTheChosenFileOfTheToolsTypeFromAFolder() throws Exception {
        File folder = dirWith("docs", "a.docx", "b.txt");
        AllFileActivity activity = start("wordtopdf", false);
        click(activity, "docs");
        // Only a.docx is listed for the wordtopdf type; b.txt is filtered out.
        assertEquals(List.of("a.docx"), names(activity));
        click(activity, "a.docx");
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        Intent result = shadowOf(activity).getResultIntent();
        assertEquals(new File(folder, "a.docx").getAbsolutePath(), result.getStringExtra("path"));
        // An unencrypted file comes back with an empty password.
        assertEquals("", result.getStringExtra("pwd"));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void fileMergeGetsThePathAsAJsonList() throws Exception {
        File folder = dirWith("sheets", "t.xlsx");
        AllFileActivity activity = start("excelmerge", true);
        click(activity, "sheets");
        click(activity, "t.xlsx");
        String path = new File(folder, "t.xlsx").getAbsolutePath();
        // With isFileMerge set, path is a JSON array holding the one chosen path.
        assertEquals("[\"" + path + "\"]", shadowOf(activity).getResultIntent().getStringExtra("path"));
    }

    @Test
    public void backStepsUpAFolderBeforeClosing() throws Exception {
        dirWith("up/inner", "x.pdf");
        AllFileActivity activity = start("pdfmerge", false);
        click(activity, "up");
        click(activity, "inner");
        assertEquals(List.of("x.pdf"), names(activity));
        // The first back leaves inner and lists up again, where only inner is shown.
        activity.onBackPressed();
        assertEquals(List.of("inner"), names(activity));
        // The second back returns to the top level without closing; only the third closes the
        // screen, with RESULT_CANCELED.
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
    }

    @Test
    public void anEncryptedPdfIsReturnedOnlyWithItsPassword() throws Exception {
        File folder = dirWith("locked");
        try (PDDocument document = new PDDocument()) {
            document.addPage(new PDPage());
            // PDFBox encrypts the file with the owner password "owner" and the user password
            // "secret", using a 128-bit key.
            StandardProtectionPolicy policy = new StandardProtectionPolicy("owner", "secret", new AccessPermission());
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
            document.save(new File(folder, "s.pdf"));
        }
        AllFileActivity activity = start("pdfmerge", false);
        click(activity, "locked");
        click(activity, "s.pdf");
        // Picking an encrypted PDF asks for the password instead of returning.
        assertFalse(activity.isFinishing());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.dialog_pwd_edit_edit);
        edit.setText("wrong");
        dialog.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        assertFalse(activity.isFinishing());
        // A wrong password keeps the screen open and shows the retry hint in the dialog.
        assertEquals("密码错误，请重新输入", ((TextView) dialog.findViewById(R.id.dialog_pwd_edit_hint)).getText().toString());
        edit.setText("secret");
        dialog.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        assertTrue(activity.isFinishing());
        // The correct user password is returned as pwd, together with the file's path.
        assertEquals("secret", shadowOf(activity).getResultIntent().getStringExtra("pwd"));
        assertEquals(new File(folder, "s.pdf").getAbsolutePath(), shadowOf(activity).getResultIntent().getStringExtra("path"));
    }
}
