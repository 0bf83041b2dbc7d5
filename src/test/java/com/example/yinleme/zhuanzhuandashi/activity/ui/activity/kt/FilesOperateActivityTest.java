/*
 * Tests the batch operations screen of the file library. Before each test App.downloadDir points
 * at a temporary folder, and after each test the saved value is restored, because the static is
 * shared by the whole app. Each test creates files, starts FilesOperateActivity with the rows
 * FilesFragment.scanFiles() builds as JSON, and then drives select-all, delete and rename through
 * the screen and its dialogs. The assertions check the files on disk.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment;
import com.google.gson.Gson;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** 操作 in the file library: the rows FilesFragment lists are deleted or renamed on disk. */
@RunWith(RobolectricTestRunner.class)
public class FilesOperateActivityTest {
    /**
     * A new folder for each test, removed afterwards.
     */
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    private String downloadDir;

    /** BaseActivity asks Environment.isExternalStorageManager(), which needs a storage volume. */
    @Before
    public void pointTheLibraryAtATempFolder() {
        ShadowEnvironment.addExternalDir("sdcard");
        // Saved so restore() can put back the app-wide value.
        downloadDir = App.downloadDir;
        App.downloadDir = tmp.getRoot().getPath() + "/";
    }

    @After
    public void restore() {
        App.downloadDir = downloadDir;
    }

    /** Starts the screen with the rows FilesFragment would send for the library folder. */
    private FilesOperateActivity start() {
        // scanFiles reads App.downloadDir, so only the temp folder's files are listed. Files must
        // exist before start(), because the rows are taken once, here.
        String data = new Gson().toJson(new FilesFragment().scanFiles());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), FilesOperateActivity.class)
                .putExtra("type", 1).putExtra("data", data);
        return Robolectric.buildActivity(FilesOperateActivity.class, intent).setup().get();
    }

    private void clickRow(FilesOperateActivity activity, String name) {
        RecyclerView list = activity.findViewById(R.id.activity_files_operate_rv);
        // A RecyclerView creates no child rows until it is measured and laid out; the 10000 px
        // height lets every row become a child the loop can find.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 10000);
        shadowOf(Looper.getMainLooper()).idle();
        for (int i = 0; i < list.getChildCount(); i++) {
            View row = list.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_files_operate_name)).getText().toString().equals(name)) {
                row.performClick();
                return;
            }
        }
        // A name with no visible row fails the test.
        throw new AssertionError(name + " not listed");
    }

    private String text(FilesOperateActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void checkedFilesAreDeletedAfterConfirming() throws Exception {
        File a = tmp.newFile("a.pdf");
        File b = tmp.newFile("b.docx");
        FilesOperateActivity activity = start();
        activity.findViewById(R.id.activity_files_operate_all).performClick();
        // Selecting all of the two files puts the count into the delete button's label.
        assertEquals("删除（2）", text(activity, R.id.activity_files_operate_delete));
        activity.findViewById(R.id.activity_files_operate_delete).performClick();
        // Nothing is deleted until the confirmation dialog's OK.
        assertTrue(a.exists());
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        dialog.findViewById(R.id.dialog_caozuo2_hint_ok).performClick();
        assertFalse(a.exists());
        assertFalse(b.exists());
        // With every file gone, the empty-folder view is shown.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.activity_files_operate_nofile).getVisibility());
    }

    @Test
    public void renameKeepsTheExtensionAndRefusesATakenName() throws Exception {
        File a = tmp.newFile("a.pdf");
        tmp.newFile("b.pdf");
        FilesOperateActivity activity = start();
        clickRow(activity, "a.pdf");
        activity.findViewById(R.id.activity_files_operate_rename).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText edit = dialog.findViewById(R.id.dialog_rename_edit);
        // The rename field holds the name without its extension.
        assertEquals("a", edit.getText().toString());
        edit.setText("b");
        dialog.findViewById(R.id.dialog_rename_ok).performClick();
        // b.pdf already exists, so the rename is refused and the same dialog stays usable for the
        // next try.
        assertEquals("该文件名已存在!", ShadowToast.getTextOfLatestToast());
        assertTrue(a.exists());
        edit.setText("c");
        dialog.findViewById(R.id.dialog_rename_ok).performClick();
        assertFalse(a.exists());
        // The new name keeps the original .pdf extension.
        assertTrue(new File(tmp.getRoot(), "c.pdf").exists());
    }

    @Test
    public void renameNeedsExactlyOneCheckedFile() throws Exception {
        tmp.newFile("a.pdf");
        tmp.newFile("b.pdf");
        FilesOperateActivity activity = start();
        activity.findViewById(R.id.activity_files_operate_all).performClick();
        activity.findViewById(R.id.activity_files_operate_rename).performClick();
        assertEquals("请选择一个文件重命名!", ShadowToast.getTextOfLatestToast());
        // Two checked files bring up the toast and no rename dialog.
        assertEquals(null, ShadowAlertDialog.getLatestAlertDialog());
    }
}
