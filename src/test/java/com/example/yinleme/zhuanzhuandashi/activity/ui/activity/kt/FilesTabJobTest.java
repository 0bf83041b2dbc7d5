/*
 * Tests the files tab of MainActivity. setUp mounts storage, writes three files of known size and
 * age into App.downloadDir, starts MainActivity with "isFlies" so it opens on this tab, finds the
 * FilesFragment and waits until three rows are listed. Helpers read the visible row names, pick
 * entries from the type and sort popups, run a search and open a row's more menu. The tests check
 * filtering, search, grid mode, rename, delete, sort orders and going back to the home tab.
 * JobRun.reset runs after each test.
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
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.fragment.kt.FilesFragment;

import java.io.File;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ServerTestRunner;

/** The file library tab (J37): the converted files on the device, found, filtered, sorted, renamed and deleted. */
@RunWith(ServerTestRunner.class)
public class FilesTabJobTest {
    private MainActivity main;
    private FilesFragment files;

    @Before
    public void openTheTab() throws Exception {
        JobRun.mountStorage();
        // Ages and sizes are chosen so each order differs. a.pdf is oldest (3 h) and largest
        // (300), 报告.docx newest (1 h) and smallest (100), and 合同.png in between.
        long now = System.currentTimeMillis();
        make("a.pdf", 300, now - 3 * 3600_000);
        make("报告.docx", 100, now - 3600_000);
        make("合同.png", 200, now - 2 * 3600_000);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra("isFlies", true);
        main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        // The tab's fragment is found among the activity's fragments; files stays null if none is
        // a FilesFragment.
        for (Fragment f : main.getSupportFragmentManager().getFragments()) {
            if (f instanceof FilesFragment) {
                files = (FilesFragment) f;
            }
        }
        // The library fills in after the activity is set up, so the test polls until all three
        // rows appear.
        JobRun.await("the library", () -> rows().size() == 3);
    }

    @After
    public void reset() {
        JobRun.reset();
    }

    private static void make(String name, int size, long time) throws Exception {
        File f = new File(App.downloadDir, name);
        try (RandomAccessFile r = new RandomAccessFile(f, "rw")) {
            // setLength gives the file its exact size without writing any content.
            r.setLength(size);
        }
        // Set after the file is sized, so that writing doesn't leave the modified time at now.
        f.setLastModified(time);
    }

    private RecyclerView list() {
        return files.requireView().findViewById(R.id.fragment_files_rv1);
    }

    private List<String> rows() {
        RecyclerView list = JobRun.laidOut(list());
        List<String> names = new ArrayList<>();
        // Grid and list rows use different name views, so the id follows the layout manager and
        // rows() works in both modes.
        int nameId = list.getLayoutManager() instanceof GridLayoutManager ? R.id.item_files_grid_name : R.id.item_files_list_name;
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(nameId)).getText().toString());
        }
        return names;
    }

    /** Opens a popup by its button and taps the row with the given text. */
    private void choose(int button, PopupWindow menu, String text) {
        files.requireView().findViewById(button).performClick();
        // The caller passes the popup that the button opens; its content view holds the option
        // list.
        RecyclerView options = JobRun.laidOut(menu.getContentView().findViewById(R.id.view_paixu_rv));
        for (int i = 0; i < options.getChildCount(); i++) {
            View row = options.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_files_type_list_text)).getText().toString().equals(text)) {
                row.performClick();
                return;
            }
        }
        throw new AssertionError(text + " not offered");
    }

    private void search(String text) {
        ((EditText) files.requireView().findViewById(R.id.fragment_files_edit)).setText(text);
        // Typing alone doesn't filter; the search runs on the seek button.
        files.requireView().findViewById(R.id.fragment_files_seek).performClick();
    }

    /** Taps a row's 更多 and then one of its menu entries. */
    private void rowMenu(int row, int entry) {
        JobRun.laidOut(list()).getChildAt(row).findViewById(R.id.item_files_list_more).performClick();
        // The latest popup is the menu the more button just opened.
        PopupWindow menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        menu.getContentView().findViewById(entry).performClick();
    }

    @Test
    public void libraryIsSearchedFilteredShownAsGridAndEdited() {
        // The default order is newest first.
        assertEquals(List.of("报告.docx", "合同.png", "a.pdf"), rows());
        search("报");
        assertEquals(List.of("报告.docx"), rows());
        // An empty search brings all rows back.
        search("");
        choose(R.id.fragment_files_type, files.getTypeMenu(), "仅图片");
        assertEquals(List.of("合同.png"), rows());
        choose(R.id.fragment_files_type, files.getTypeMenu(), "仅Word");
        assertEquals(List.of("报告.docx"), rows());
        // 所有文档 restores the full list before the grid check.
        choose(R.id.fragment_files_type, files.getTypeMenu(), "所有文档");

        // The first click switches to the grid with the same order; the second returns to the
        // list, because rowMenu looks for item_files_list_more in list rows.
        files.requireView().findViewById(R.id.fragment_files_moshi_layout).performClick();
        assertEquals(List.of("报告.docx", "合同.png", "a.pdf"), rows());
        files.requireView().findViewById(R.id.fragment_files_moshi_layout).performClick();

        // Row 2 is a.pdf in the current order.
        rowMenu(2, R.id.view_more_menu_reName);
        AlertDialog rename = ShadowAlertDialog.getLatestAlertDialog();
        EditText name = rename.findViewById(R.id.dialog_rename_edit);
        // The field shows the name without .pdf, which the rename adds back.
        assertEquals("a", name.getText().toString());
        name.setText("年报");
        rename.findViewById(R.id.dialog_rename_ok).performClick();
        assertTrue(new File(App.downloadDir, "年报.pdf").exists());
        assertEquals(List.of("报告.docx", "合同.png", "年报.pdf"), rows());

        // Row 1 is 合同.png.
        rowMenu(1, R.id.view_more_menu_delete);
        ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_caozuo2_hint_ok).performClick();
        assertFalse(new File(App.downloadDir, "合同.png").exists());
        assertEquals(List.of("报告.docx", "年报.pdf"), rows());
        // A fresh search shows the deleted file stays gone.
        search("");
        assertEquals(List.of("报告.docx", "年报.pdf"), rows());
    }

    @Test
    public void openedOnTheFilesTabTheHomeTabTakesTheUserBack() {
        assertTrue(main.filesTab.isChecked());
        main.homeTab.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The home tab hides the files fragment instead of leaving it shown.
        assertTrue(files.isHidden());
    }

    @Test
    public void sortOrdersPutTheNewestLargestOrLastNamedFirst() {
        choose(R.id.fragment_files_paixu, files.getSortMenu(), "按大小排序");
        // Size order is largest first: 300, 200, 100. Each order may apply after the click, hence
        // await.
        JobRun.await("size order", () -> rows().equals(List.of("a.pdf", "合同.png", "报告.docx")));
        choose(R.id.fragment_files_paixu, files.getSortMenu(), "按名称排序");
        // Name order as this app sorts it puts 合同.png ahead of 报告.docx and a.pdf last.
        JobRun.await("name order", () -> rows().equals(List.of("合同.png", "报告.docx", "a.pdf")));
        choose(R.id.fragment_files_paixu, files.getSortMenu(), "按时间排序");
        // Time order puts the newest first, the same as the default order.
        JobRun.await("time order", () -> rows().equals(List.of("报告.docx", "合同.png", "a.pdf")));
    }
}
