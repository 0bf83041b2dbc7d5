/*
 * Runs each media tool from start to finish under the server runner. Most tests first make a
 * paying member with JobRun.becomeMember, put a real file into shared storage, open the tool's
 * screen with the intent its caller would send and click through it, using JobRun.follow to reach
 * each next screen. The checks read the output's byte size, frame size or page count. Files are
 * made with ImageIO and ffmpeg and read back with ffprobe and PDFBox, so both tools must be on the
 * host's PATH. mount points App's folders into storage before each test and reset restores App's
 * static state afterwards.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.provider.MediaStore;
import android.database.Cursor;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.utils.imageucrop.CropImageView;
import com.google.android.material.tabs.TabLayout;
import com.google.gson.Gson;
import com.luck.picture.lib.basic.PictureSelector;
import com.luck.picture.lib.entity.LocalMedia;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.RandomAccessFile;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import javax.imageio.ImageIO;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import stubserver.ServerTestRunner;
import unnamed.AppFileUtils;

/** The device's media tools: video (J28) and image (J29) compression, images to PDF (J30), crop (J31), resize (J32). */
@RunWith(ServerTestRunner.class)
public class MediaToolJobsTest {
    /**
     * The external storage root that mountStorage returns; photos are written under it.
     */
    private File root;

    @Before
    public void mount() {
        // Also empties the save folder, which savedPicture relies on when it expects exactly one
        // picture.
        root = JobRun.mountStorage();
    }

    @After
    public void reset() {
        JobRun.reset();
    }

    /** A photo with noise, so that JPEG quality changes its size. */
    private File photo(String name, int w, int h) throws Exception {
        // Seed 1 gives the same pixels on every run; random colours make JPEG size depend on
        // quality, while a flat image would compress to almost nothing either way.
        BufferedImage image = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        Random random = new Random(1);
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                image.setRGB(x, y, random.nextInt(0xFFFFFF));
            }
        }
        // Placed under DCIM/Camera inside shared storage, where the app's tools can read it.
        File f = new File(root, "DCIM/Camera/" + name);
        f.getParentFile().mkdirs();
        // Only a .png name is written as PNG; any other name gets JPEG data.
        ImageIO.write(image, name.endsWith(".png") ? "png" : "jpg", f);
        return f;
    }

    private static FileInForBean bean(File f) {
        // The bean copies the file's path, name, byte length and modified time.
        FileInForBean bean = new FileInForBean();
        bean.setPath(f.getPath());
        bean.setName(f.getName());
        bean.setSize(f.length());
        bean.setTime(f.lastModified());
        return bean;
    }

    private static Intent tool(Class<? extends Activity> screen, File file, String title, String type) {
        // Puts one bean as JSON under "data", an empty password, and the title and type that name
        // the tool.
        return new Intent(RuntimeEnvironment.getApplication(), screen).putExtra("data", new Gson().toJson(bean(file)))
                .putExtra("password", "").putExtra("title", title).putExtra("type", type);
    }

    private static String run(String... command) throws Exception {
        // stderr is merged into stdout so a failure message shows in one stream.
        Process p = new ProcessBuilder(command).redirectErrorStream(true).start();
        // All output is read before waitFor, so a full pipe cannot block the process while the
        // test waits on it.
        String out = new String(p.getInputStream().readAllBytes(), StandardCharsets.UTF_8);
        // A non-zero exit fails the test with the command's output as the message.
        assertEquals(out, 0, p.waitFor());
        return out.trim();
    }

    /** The one picture a save-to-album tool wrote into the pictures folder. */
    private static BufferedImage savedPicture() throws Exception {
        // Only .png files count, so both the crop and the resize tools are expected to save PNG
        // even from a JPEG input.
        File[] saved = new File(AppFileUtils.getSaveDir()).listFiles((d, n) -> n.endsWith(".png"));
        assertEquals(1, saved.length);
        return ImageIO.read(saved[0]);
    }

    @Test
    public void memberCompressesAVideoFoundOnThePhoneToHalfItsFrame() throws Exception {
        JobRun.becomeMember("13800000011");
        // Recorded as a camera app does: a row in the media index, then the file at the path it names.
        ContentValues camera = new ContentValues();
        camera.put(MediaStore.MediaColumns.DISPLAY_NAME, "clip.mp4");
        camera.put(MediaStore.MediaColumns.RELATIVE_PATH, "DCIM/Camera/");
        ContentResolver media = RuntimeEnvironment.getApplication().getContentResolver();
        // insert returns the new row's Uri, and the DATA column read back from it is the absolute
        // path the media index assigned.
        Uri recorded = media.insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, camera);
        File clip;
        try (Cursor c = media.query(recorded, new String[]{MediaStore.MediaColumns.DATA}, null, null, null)) {
            c.moveToFirst();
            clip = new File(c.getString(0));
        }
        // The file is only written after the row exists, at that path, so the index and the disk
        // agree.
        clip.getParentFile().mkdirs();
        // ffmpeg writes one second of a 320x240 test pattern at 10 frames a second.
        run("ffmpeg", "-v", "error", "-f", "lavfi", "-i", "testsrc=size=320x240:rate=10", "-t", "1", "-y", clip.getPath());
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), FindVideoActivity.class)
                .putExtra("type", "videocompress").putExtra("title", "视频压缩");
        FindVideoActivity finder = Robolectric.buildActivity(FindVideoActivity.class, tile).setup().get();
        RecyclerView days = finder.findViewById(R.id.activity_find_video_rv);
        // The list fills in asynchronously, so the wait lays it out on each poll until it shows
        // one group row.
        JobRun.await("the video list", () -> JobRun.laidOut(days).getChildCount() == 1);
        // The group row holds its own list; clicking its first item selects the clip, and the
        // merge button moves on to the compress screen.
        RecyclerView videos = JobRun.laidOut(days.getChildAt(0).findViewById(R.id.item_video_title_rv));
        videos.getChildAt(0).performClick();
        finder.findViewById(R.id.activity_find_video_all_merge).performClick();

        PdfCompressActivity compress = JobRun.follow(PdfCompressActivity.class);
        compress.findViewById(R.id.activity_pdf_compress_ok).performClick();
        ConvertSuccessActivity result = JobRun.follow(ConvertSuccessActivity.class);
        // The output is named after the input and written into App.downloadDir.
        assertEquals(App.downloadDir + clip.getName(), result.getFilePath());
        // ffprobe prints width,height as CSV; 160,120 is half of 320x240 on each side.
        assertEquals("160,120", run("ffprobe", "-v", "error", "-select_streams", "v:0", "-show_entries",
                "stream=width,height", "-of", "csv=p=0", result.getFilePath()));
    }

    @Test
    public void memberCompressesAPickedPhotoBelowTheChosenShare() throws Exception {
        JobRun.becomeMember("13800000012");
        // A 200x150 noisy JPEG, large enough for a lower quality to show in bytes.
        File photo = photo("IMG_1.jpg", 200, 150);
        List<FileInForBean> picked = List.of(bean(photo));
        Intent fromGallery = new Intent(RuntimeEnvironment.getApplication(), ImageToPdfActivity.class)
                .putExtra("data", new Gson().toJson(picked)).putExtra("title", "图片压缩");
        Robolectric.buildActivity(ImageToPdfActivity.class, fromGallery).setup().get()
                .findViewById(R.id.activity_image_to_pdf_ok).performClick();

        PdfCompressActivity compress = JobRun.follow(PdfCompressActivity.class);
        compress.findViewById(R.id.activity_pdf_compress_ok).performClick();
        ConvertSuccessActivity result = JobRun.follow(ConvertSuccessActivity.class);
        File out = new File(result.getFilePath());
        assertEquals(new File(App.downloadDir, "IMG_1.jpg"), out);
        // The output must be at most 70 percent of the input, in integer arithmetic, so an input
        // of 10,001 bytes allows 7,000.
        assertTrue(out.length() + " of " + photo.length(), out.length() <= photo.length() * 70 / 100);
        BufferedImage image = ImageIO.read(out);
        // Compression keeps the frame at 200x150; only the bytes shrink.
        assertEquals(200, image.getWidth());
        assertEquals(150, image.getHeight());
    }

    @Test
    public void memberTurnsTwoGalleryPhotosIntoATwoPagePdf() throws Exception {
        JobRun.becomeMember("13800000013");
        ArrayList<LocalMedia> chosen = new ArrayList<>();
        // Two photos in different formats and orientations, both in the PDF as one page each.
        for (File f : new File[]{photo("a.jpg", 80, 60), photo("b.png", 60, 80)}) {
            LocalMedia media = LocalMedia.create();
            // Both the path and the real path are set on each LocalMedia.
            media.setPath(f.getPath());
            media.setRealPath(f.getPath());
            chosen.add(media);
        }
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // The tool is chosen first, then the picker's result is delivered with request code 188,
        // as the picker would return it.
        main.startPickAction("图片转PDF");
        main.onActivityResult(188, Activity.RESULT_OK, PictureSelector.putIntentResult(chosen));

        ImageToPdfActivity images = JobRun.follow(ImageToPdfActivity.class);
        images.findViewById(R.id.activity_image_to_pdf_ok).performClick();
        ConvertSuccessActivity result = JobRun.follow(ConvertSuccessActivity.class);
        // PDFBox opens the output, and try-with-resources closes it after the page count is read.
        try (PDDocument pdf = PDDocument.load(new File(result.getFilePath()))) {
            assertEquals(2, pdf.getNumberOfPages());
        }
    }

    @Test
    public void guestIsRefusedImagesPastOneHundredMegabytes() throws Exception {
        // An 8x8 image is extended to 101 MiB; the limit check looks at the file size, so the
        // padding is enough to exceed 100 MiB.
        File big = photo("big.jpg", 8, 8);
        try (RandomAccessFile f = new RandomAccessFile(big, "rw")) {
            f.setLength(101L * 1024 * 1024);
        }
        Intent fromGallery = new Intent(RuntimeEnvironment.getApplication(), ImageToPdfActivity.class)
                .putExtra("data", new Gson().toJson(List.of(bean(big)))).putExtra("title", "图片转PDF");
        Robolectric.buildActivity(ImageToPdfActivity.class, fromGallery).setup().get()
                .findViewById(R.id.activity_image_to_pdf_ok).performClick();

        // Waits for both the dialog and its hint view, so the lookup after the wait cannot return
        // null.
        JobRun.await("the size hint", () -> ShadowAlertDialog.getLatestAlertDialog() != null
                && ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_piliang_hint_text) != null);
        TextView hint = ShadowAlertDialog.getLatestAlertDialog().findViewById(R.id.dialog_piliang_hint_text);
        assertEquals("您的文件大小已超过100M,\n请选择其他文件。", hint.getText().toString());
    }

    /** On a phone-sized screen, where the frame has room below the inputs. */
    @Test
    @Config(qualifiers = "w360dp-h800dp")
    public void memberCropsAPhotoToTheTypedSize() throws Exception {
        JobRun.becomeMember("13800000014");
        // A 160x120 PNG goes in through the crop tool's intent.
        ImageCropActivity crop = Robolectric.buildActivity(ImageCropActivity.class,
                tool(ImageCropActivity.class, photo("c.png", 160, 120), "图片裁剪", "imagecrop")).setup().get();
        ((TabLayout) crop.findViewById(R.id.activity_image_crop_tab_layout)).getTabAt(1).select();
        // Selecting the second tab shows the inputs for a typed width and height.
        assertEquals(View.VISIBLE, crop.findViewById(R.id.activity_image_crop_ziyoubili).getVisibility());
        ((EditText) crop.findViewById(R.id.activity_image_crop_width)).setText("100");
        ((EditText) crop.findViewById(R.id.activity_image_crop_height)).setText("50");
        crop.findViewById(R.id.activity_image_crop_sure).performClick();
        CropImageView frame = crop.findViewById(R.id.activity_image_crop_image);
        // Each poll draws the view into a scratch bitmap, at least 1x1 so createBitmap never gets
        // a zero size, then checks whether cropRect has become 100 by 50.
        JobRun.await("the new frame", () -> {
            frame.draw(new Canvas(Bitmap.createBitmap(Math.max(1, frame.getWidth()), Math.max(1, frame.getHeight()),
                    Bitmap.Config.ARGB_8888)));
            return frame.cropRect.width() == 100 && frame.cropRect.height() == 50;
        });
        crop.findViewById(R.id.activity_image_crop_save).performClick();

        // The screen closes once the picture is saved, so finishing marks the point where the file
        // exists.
        JobRun.await("the saved picture", crop::isFinishing);
        BufferedImage saved = savedPicture();
        assertEquals(100, saved.getWidth());
        assertEquals(50, saved.getHeight());
    }

    @Test
    public void memberResizesAPhotoToTheTypedSize() throws Exception {
        JobRun.becomeMember("13800000015");
        ImageSizeActivity size = Robolectric.buildActivity(ImageSizeActivity.class,
                tool(ImageSizeActivity.class, photo("s.jpg", 160, 120), "图片尺寸", "imagesize")).setup().get();
        ((EditText) size.findViewById(R.id.activity_image_size_width)).setText("80");
        ((EditText) size.findViewById(R.id.activity_image_size_height)).setText("40");
        size.findViewById(R.id.activity_image_size_sure).performClick();
        // The size label updates as soon as the sure button is tapped, before anything is saved.
        assertEquals("当前宽高：80X40", ((TextView) size.findViewById(R.id.activity_image_size_text)).getText().toString());
        size.findViewById(R.id.activity_image_size_save).performClick();

        // As with cropping, the screen closes after the picture is written, which then must be
        // 80x40.
        JobRun.await("the saved picture", size::isFinishing);
        BufferedImage saved = savedPicture();
        assertEquals(80, saved.getWidth());
        assertEquals(40, saved.getHeight());
    }
}
