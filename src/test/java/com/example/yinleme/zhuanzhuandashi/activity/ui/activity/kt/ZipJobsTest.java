package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ServerTestRunner;

/** Packing files into a zip (J33), unzipping one (J34) and browsing what was unzipped (J38). */
@RunWith(ServerTestRunner.class)
public class ZipJobsTest {
    private File root;

    @Before
    public void mount() {
        root = JobRun.mountStorage();
    }

    @After
    public void reset() {
        JobRun.reset();
    }

    private File write(File dir, String name, String text) throws Exception {
        dir.mkdirs();
        File f = new File(dir, name);
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private static FileInForBean bean(File f) {
        FileInForBean bean = new FileInForBean();
        bean.setPath(f.getPath());
        bean.setName(f.getName());
        bean.setSize(f.length());
        bean.setTime(f.lastModified());
        return bean;
    }

    private static List<String> rowNames(RecyclerView list) {
        JobRun.laidOut(list);
        List<String> names = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            names.add(((TextView) list.getChildAt(i).findViewById(R.id.item_files_list1_name)).getText().toString());
        }
        return names;
    }

    /** The unzip tool as FileListActivity opens it for an archive. */
    private PdfToWordActivity unzipScreen(File archive) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfToWordActivity.class)
                .putExtra("data", new Gson().toJson(bean(archive))).putExtra("password", "")
                .putExtra("title", "解压文件").putExtra("type", "unzipfile");
        return Robolectric.buildActivity(PdfToWordActivity.class, intent).setup().get();
    }

    @Test
    public void memberPacksTwoFilesIntoANamedZip() throws Exception {
        JobRun.becomeMember("13800000001");
        File docs = new File(root, "Documents");
        List<FileInForBean> chosen = List.of(bean(write(docs, "合同.txt", "contract")), bean(write(docs, "b.csv", "1,2")));
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipFileActivity.class)
                .putExtra("data", new Gson().toJson(chosen)).putExtra("title", "ZIP压缩").putExtra("type", "filepack");
        ZipFileActivity screen = Robolectric.buildActivity(ZipFileActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.activity_zip_file_name)).setText("资料");
        screen.findViewById(R.id.activity_zip_file_start_zhuanhuan).performClick();

        ConvertSuccessActivity result = JobRun.follow(ConvertSuccessActivity.class);
        File zip = new File(App.downloadDir, "资料.zip");
        assertEquals(zip.getPath(), result.getFilePath());
        try (ZipFile z = new ZipFile(zip)) {
            assertEquals("contract", new String(z.getInputStream(z.getEntry("合同.txt")).readAllBytes(), StandardCharsets.UTF_8));
            assertEquals("1,2", new String(z.getInputStream(z.getEntry("b.csv")).readAllBytes(), StandardCharsets.UTF_8));
        }
    }

    @Test
    public void memberUnzipsAnArchiveAndSeesItsFiles() throws Exception {
        JobRun.becomeMember("13800000002");
        File archive = new File(root, "Download/图纸包.zip");
        archive.getParentFile().mkdirs();
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(archive))) {
            out.putNextEntry(new ZipEntry("plan.dwg"));
            out.write("dwg".getBytes(StandardCharsets.UTF_8));
            out.putNextEntry(new ZipEntry("readme.txt"));
            out.write("read me".getBytes(StandardCharsets.UTF_8));
        }
        unzipScreen(archive).findViewById(R.id.activity_pdf_to_word_start_text).performClick();

        CadListActivity list = JobRun.follow(CadListActivity.class);
        assertEquals(List.of("plan.dwg", "readme.txt"), rowNames(list.findViewById(R.id.activity_cad_list_rv)));
        assertEquals("read me", Files.readString(new File(App.zipDownloadDir, "图纸包/readme.txt").toPath()));
    }

    @Test
    public void damagedArchiveFailsAndLeavesNoFolder() throws Exception {
        JobRun.becomeMember("13800000003");
        File archive = write(new File(root, "Download"), "broken.zip", "PK\u0003\u0004 this is no zip");
        unzipScreen(archive).findViewById(R.id.activity_pdf_to_word_start_text).performClick();

        JobRun.awaitToast("解压失败!");
        assertFalse(new File(App.zipDownloadDir, "broken").exists());
    }

    @Test
    public void guestPastTheFreeCountIsOfferedMembershipAndNothingIsPacked() throws Exception {
        File a = write(new File(root, "Documents"), "a.txt", "a");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ZipFileActivity.class)
                .putExtra("data", new Gson().toJson(List.of(bean(a)))).putExtra("title", "ZIP压缩").putExtra("type", "filepack");
        ZipFileActivity screen = Robolectric.buildActivity(ZipFileActivity.class, intent).setup().get();
        ((EditText) screen.findViewById(R.id.activity_zip_file_name)).setText("a");
        screen.findViewById(R.id.activity_zip_file_start_zhuanhuan).performClick();

        JobRun.await("the membership offer", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_vip_hint_open) != null);
        assertFalse(new File(App.downloadDir, "a.zip").exists());
    }

    @Test
    public void unzippedFolderIsBrowsedAndCheckedFilesDeleted() throws Exception {
        File folder = new File(App.zipDownloadDir, "图纸包");
        write(folder, "plan.dwg", "dwg");
        File readme = write(folder, "readme.txt", "read me");
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnZipListActivity.class)
                .putExtra("path", App.zipDownloadDir);
        UnZipListActivity screen = Robolectric.buildActivity(UnZipListActivity.class, intent).setup().get();
        RecyclerView rows = screen.findViewById(R.id.activity_un_zip_list_rv);
        assertEquals(List.of("图纸包"), rowNames(rows));

        rows.getChildAt(0).findViewById(R.id.item_files_list1_layout).performClick();
        List<String> inside = rowNames(rows);
        inside.sort(null);
        assertEquals(List.of("plan.dwg", "readme.txt"), inside);

        screen.findViewById(R.id.activity_un_zip_list_edit).performClick();
        JobRun.laidOut(rows);
        for (int i = 0; i < rows.getChildCount(); i++) {
            View row = rows.getChildAt(i);
            if (((TextView) row.findViewById(R.id.item_files_list1_name)).getText().toString().equals("readme.txt")) {
                CheckBox check = row.findViewById(R.id.item_files_list1_check);
                check.setPressed(true);
                check.performClick();
            }
        }
        screen.findViewById(R.id.activity_un_zip_list_delete).performClick();
        assertFalse(readme.exists());
        assertEquals(List.of("plan.dwg"), rowNames(rows));
        assertTrue(new File(folder, "plan.dwg").exists());
    }
}
