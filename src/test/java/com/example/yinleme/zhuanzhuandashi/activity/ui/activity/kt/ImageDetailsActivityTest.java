/*
 * Serialises two checked ImageToPdfBean entries to JSON under the "data" extra, opens
 * ImageDetailsActivity with that intent, and checks that the pager list holds one row per image
 * and that its index label starts at "1/2".
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.bean.ImageToPdfBean;
import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/** The preview gets the checked images the way ImageYuLanActivity sends them. */
@RunWith(RobolectricTestRunner.class)
public class ImageDetailsActivityTest {
    /** BaseActivity asks Environment.isExternalStorageManager(), which needs a storage volume. */
    @Before
    public void addStorageVolume() {
        ShadowEnvironment.addExternalDir("sdcard");
    }


    @Test
    public void showsEachSentImageAsAPage() {
        // Each bean gets a path and the checked flag; two paths give two pages.
        List<ImageToPdfBean> images = new ArrayList<>();
        for (String url : new String[]{"/x/1.png", "/x/2.png"}) {
            ImageToPdfBean bean = new ImageToPdfBean();
            bean.setUrl(url);
            bean.setIscheck(true);
            images.add(bean);
        }
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), ImageDetailsActivity.class)
                .putExtra("data", new Gson().toJson(images));
        ImageDetailsActivity activity = Robolectric.buildActivity(ImageDetailsActivity.class, intent).setup().get();
        RecyclerView pages = activity.findViewById(R.id.activity_image_details_rv);
        // The adapter's count must equal the number of beans sent in the JSON.
        assertEquals(2, pages.getAdapter().getItemCount());
        // The index label reads the first page over the total, 1 of 2 here.
        assertEquals("1/2", ((TextView) activity.findViewById(R.id.activity_image_details_index)).getText().toString());
    }
}
