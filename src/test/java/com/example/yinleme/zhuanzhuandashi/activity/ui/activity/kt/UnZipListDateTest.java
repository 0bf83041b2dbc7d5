/*
 * Checks that a row of UnZipListActivity shows its file's modification time, formatted in the
 * default time zone and cut to the minute. The test pins the zone for its run, and restoreZone
 * puts back the zone captured when the test object was made.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;

import java.io.File;
import java.util.TimeZone;

import org.junit.After;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import com.example.yinleme.zhuanzhuandashi.AppTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The unzipped-files list shows each file's modification time to the minute. */
@RunWith(AppTestRunner.class)
public class UnZipListDateTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();
    /**
     * Read when the field is initialised, before the test changes the default, so restoreZone can
     * return the JVM's original zone to later tests.
     */
    private final TimeZone zone = TimeZone.getDefault();

    @After
    public void restoreZone() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void rowShowsTheFilesModifiedTime() throws Exception {
        // A fixed UTC+8 zone makes the expected text the same on any machine.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        File file = tmp.newFile("a.pdf");
        // The time is given in epoch milliseconds, and its seconds are dropped from the displayed
        // text.
        file.setLastModified(1_700_000_000_000L);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), UnZipListActivity.class)
                .putExtra("path", tmp.getRoot().getPath());
        UnZipListActivity activity = Robolectric.buildActivity(UnZipListActivity.class, intent).setup().get();
        RecyclerView list = activity.findViewById(R.id.activity_un_zip_list_rv);
        // Without a window the list never lays itself out, so it is measured and laid out by hand.
        // Idling the main looper then lets the adapter bind the row.
        list.measure(0, 0);
        list.layout(0, 0, 1080, 1920);
        shadowOf(Looper.getMainLooper()).idle();
        TextView time = list.getChildAt(0).findViewById(R.id.item_files_list1_time);
        assertEquals("2023-11-15 06:13", time.getText().toString());
    }
}
