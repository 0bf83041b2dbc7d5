/*
 * Runs a PDF-to-image conversion from the tool screen as a paying member. The test logs in with an
 * SMS code, buys a package and marks the order paid on the stub server. It writes a three-page PDF
 * with PDFBox, clicks start and polls the main looper until the next activity starts. Finally it
 * opens the zip that activity received and reads each page image back with ImageIO to check its
 * name and pixel size.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertSuccessActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToImageActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.LoginBean;
import com.google.gson.Gson;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.PDPage;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipInputStream;

import javax.imageio.ImageIO;

import stubserver.ServerTestRunner;

/** A conversion on the server stand-in, started from a tool screen as a paying member would. */
@RunWith(ServerTestRunner.class)
public class FileConvertManagerTest {

    private static final String PHONE = "13900139000";

    /** BaseActivity asks Environment.isExternalStorageManager(), which needs a storage volume. */
    @Before
    public void addStorage() {
        ShadowEnvironment.addExternalDir("sdcard");
    }

    @After
    public void logOut() {
        // App keeps the token and VIP level in static state shared by the tests in this run, so
        // both are reset after each test.
        App.getInstance().setToken("");
        App.vipLevel = "0";
    }

    @Test
    public void aMembersPdfComesBackAsOneImagePerPage() throws Exception {
        // A member whose yearly package was paid: no page cap, no daily cap.
        ApiService api = ApiClient.getApi();
        api.sendCode(PHONE, "register").blockingFirst();
        LoginBean login = api.phoneLogin(PHONE, ServerTestRunner.server().lastCode(PHONE), "", "").blockingFirst();
        String token = login.getData().getUserInfo().getToken();
        App.getInstance().setToken(token);
        // The order reply's data, turned into a string, holds an out_trade_no parameter. The regex
        // keeps what follows it up to the next '&' or the end, so "a=1&out_trade_no=X9&b=2" gives
        // "X9". markPaid then records that order as paid.
        String order = api.buyPackage("2", "1", "alipay", "", "", "device", token).blockingFirst().getData().toString();
        ServerTestRunner.server().markPaid(order.replaceAll(".*out_trade_no=([^&]+).*", "$1"));

        // Three 200x300-point pages are written into the app's cache folder.
        File pdf = new File(RuntimeEnvironment.getApplication().getCacheDir(), "report.pdf");
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < 3; i++) {
                doc.addPage(new PDPage(new PDRectangle(200, 300)));
            }
            doc.save(pdf);
        }
        FileInForBean info = new FileInForBean();
        info.setPath(pdf.getPath());
        info.setName(pdf.getName());
        info.setSize(pdf.length());
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PdfToImageActivity.class)
                .putExtra("data", new Gson().toJson(info)).putExtra("title", "PDF转图片")
                .putExtra("type", "pdftoimage").putExtra("password", "");
        PdfToImageActivity activity = Robolectric.buildActivity(PdfToImageActivity.class, intent).setup().get();
        activity.findViewById(R.id.activity_pdf_to_image_ok).performClick();

        // Polls for up to 30 seconds. Each pass runs the main looper's posted work, checks for a
        // started activity and sleeps 50 ms so background threads can move on.
        Intent done = null;
        for (long end = System.currentTimeMillis() + 30000; done == null && System.currentTimeMillis() < end; ) {
            shadowOf(Looper.getMainLooper()).idle();
            done = shadowOf(activity).getNextStartedActivity();
            Thread.sleep(50);
        }
        assertNotNull("no result", done);
        assertEquals(ConvertSuccessActivity.class.getName(), done.getComponent().getClassName());
        // Quality 100 renders at twice the page size in points.
        List<String> pages = new ArrayList<>();
        // ImageIO.read on the ZipInputStream reads only the current entry's bytes. Result names
        // use the PDF's base name plus a one-based index, unlike the zero-based album export.
        try (ZipInputStream zip = new ZipInputStream(new FileInputStream(done.getStringExtra("path")))) {
            for (ZipEntry entry; (entry = zip.getNextEntry()) != null; ) {
                BufferedImage image = ImageIO.read(zip);
                pages.add(entry.getName() + " " + image.getWidth() + "x" + image.getHeight());
            }
        }
        assertEquals(List.of("report_1.png 400x600", "report_2.png 400x600", "report_3.png 400x600"), pages);
        // The tool screen finishes once it has handed the result to the next screen.
        assertTrue(activity.isFinishing());
    }
}
