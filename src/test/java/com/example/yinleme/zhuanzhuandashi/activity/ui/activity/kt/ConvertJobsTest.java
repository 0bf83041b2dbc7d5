/*
 * Drives each conversion tool end to end on a Robolectric device. Each test logs a new phone into
 * the test runner's server, saves its input files through the media store with ConvertJobs, and
 * taps them in FileListActivity. It then follows the started screen, presses its start button and
 * reads the file the result screen's intent points to. ConvertJobs.freshDevice runs before and
 * after every test, because App keeps the account state and limits that decide which screen opens.
 * Outputs are checked by parsing them with PDFBox, POI, ImageIO or java.util.zip, not by comparing
 * bytes, and the tall screen qualifier lets every list row be laid out for tap and tapRow.
 */
package com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt;

import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.awaitResult;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.awaitToast;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.click;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.fileList;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.next;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.tap;
import static com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ConvertJobs.tapRow;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.App;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.MainActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;

import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.Document;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

import javax.imageio.ImageIO;

import stubserver.ServerTestRunner;

/** The conversion jobs (J15–J27) from the tool's file list to the result, with the server stand-in converting. */
@RunWith(ServerTestRunner.class)
@Config(qualifiers = "w400dp-h3000dp")
public class ConvertJobsTest {

    @Before
    public void setUp() {
        // Resets storage, the downloader binding and App's account fields, so a previous test's
        // login, member level or counts cannot steer this one.
        ConvertJobs.freshDevice();
    }

    @After
    public void tearDown() {
        // Runs the same reset afterwards, leaving no token or member level in App for whatever
        // runs next in the process.
        ConvertJobs.freshDevice();
    }

    /** J15: a yearly member turns a PDF into text. */
    @Test
    public void pdfToTxt() throws Exception {
        // Package "2" is bought and paid before any screen opens, so the tool is reached as a
        // member; each test uses its own number because logIn registers the phone as new.
        ConvertJobs.logIn("13900000015", "2");
        File pdf = ConvertJobs.pdf("notes.pdf", 2, "");
        FileListActivity list = fileList("pdftotxt", "PDF转TXT");
        tap(list, pdf);
        // Pressing the all-merge button is the step after which next expects PdfToWordActivity to
        // have been started with the picked file.
        click(list, R.id.activity_file_list_all_merge);
        PdfToWordActivity tool = next(list, PdfToWordActivity.class);
        click(tool, R.id.activity_pdf_to_word_start_text);
        Intent done = awaitResult(tool);
        // Reads the output as UTF-8 and drops carriage returns, so the check holds whether the
        // converter ends lines with \r\n or \n.
        String text = new String(Files.readAllBytes(new File(done.getStringExtra("path")).toPath()), StandardCharsets.UTF_8);
        assertEquals("page 1\npage 2\n", text.replace("\r", ""));
        // The output keeps the stored input name, media store suffix included: notes-NNN.pdf comes
        // back as notes-NNN.txt.
        assertEquals(pdf.getName().replace(".pdf", ".txt"), new File(done.getStringExtra("path")).getName());
    }

    /** J15's file list: a PDF in the DingTalk folder, found by the folder scan and the media query both, is listed once. */
    @Test
    public void aDingTalkFileIsListedOnce() throws Exception {
        // Only a few bytes are written and no one logs in; the test only counts list rows, and no
        // conversion runs.
        File pdf = ConvertJobs.file("DingTalk", "memo.pdf", "%PDF-1.4".getBytes(StandardCharsets.UTF_8));
        FileListActivity list = fileList("pdftotxt", "PDF转TXT");
        RecyclerView rows = ConvertJobs.rows(list);
        // Counts the rows whose name equals the stored name; the same file reached by both the
        // folder scan and the media query would give 2 here.
        int listed = 0;
        for (int i = 0; i < rows.getChildCount(); i++) {
            TextView name = rows.getChildAt(i).findViewById(R.id.item_files_list3_name);
            listed += name.getText().toString().equals(pdf.getName()) ? 1 : 0;
        }
        assertEquals(1, listed);
        // The folder's tab label carries the count in brackets, so it must read 1 as well.
        assertEquals("钉钉(1)", ((TextView) list.findViewById(R.id.activity_file_list_dd)).getText().toString());
    }

    /** J15: PDF to Word: the .docx holds each page's text, page after page. */
    @Test
    public void pdfToWord() throws Exception {
        ConvertJobs.logIn("13900000115", "2");
        File pdf = ConvertJobs.pdf("report.pdf", 2, "");
        FileListActivity list = fileList("pdftoword", "PDF转Word");
        tap(list, pdf);
        click(list, R.id.activity_file_list_all_merge);
        PdfToWordActivity tool = next(list, PdfToWordActivity.class);
        click(tool, R.id.activity_pdf_to_word_start_text);
        // Expects the two pages' lines with one blank line between them; words trims only the ends
        // of the extracted text.
        assertEquals("page 1\n\npage 2", words(new File(awaitResult(tool).getStringExtra("path"))));
    }

    /** J16: Word to PDF: the PDF holds the Word text, Chinese included. */
    @Test
    public void wordToPdf() throws Exception {
        ConvertJobs.logIn("13900000016", "2");
        // The second paragraph is Chinese, so the check below also covers non-Latin text making it
        // into the PDF and back out through the stripper.
        File doc = ConvertJobs.file("letter.docx", docx("Dear reader,", "转换器把文字放进PDF。"));
        FileListActivity list = fileList("wordtopdf", "Word转PDF");
        tap(list, doc);
        click(list, R.id.activity_file_list_all_merge);
        PdfToWordActivity tool = next(list, PdfToWordActivity.class);
        click(tool, R.id.activity_pdf_to_word_start_text);
        try (PDDocument result = PDDocument.load(new File(awaitResult(tool).getStringExtra("path")))) {
            // trim and the \r removal leave just the two paragraphs joined by one newline.
            assertEquals("Dear reader,\n转换器把文字放进PDF。", new PDFTextStripper().getText(result).trim().replace("\r", ""));
        }
    }

    /** J17: PPT to images: one picture a slide, in a zip. */
    @Test
    public void pptToImages() throws Exception {
        ConvertJobs.logIn("13900000117", "2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        // Builds a two-slide deck in memory, one text box a slide, so two pictures are expected
        // back.
        try (XMLSlideShow show = new XMLSlideShow()) {
            show.createSlide().createTextBox().setText("one");
            show.createSlide().createTextBox().setText("two");
            show.write(bytes);
        }
        File ppt = ConvertJobs.file("deck.pptx", bytes.toByteArray());
        FileListActivity list = fileList("ppttoimage", "PPT转图片");
        tap(list, ppt);
        click(list, R.id.activity_file_list_all_merge);
        // PPT to images runs on PdfToImageActivity as its tool screen.
        PdfToImageActivity tool = next(list, PdfToImageActivity.class);
        click(tool, R.id.activity_pdf_to_image_ok);
        List<String> pictures = new ArrayList<>();
        try (ZipFile zip = new ZipFile(awaitResult(tool).getStringExtra("path"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                BufferedImage picture = ImageIO.read(zip.getInputStream(entry));
                // Keeps the part of the entry name after its last underscore plus the picture's
                // size; the assert expects the first entry to end in 1.jpg, so pictures are
                // numbered from 1.
                pictures.add(entry.getName().replaceAll(".*_", "") + " " + picture.getWidth() + "x" + picture.getHeight());
            }
        }
        assertEquals(2, pictures.size());
        assertTrue(pictures.get(0), pictures.get(0).startsWith("1.jpg "));
    }

    /** J17: PDF rotation, turned a quarter counter-clockwise. */
    @Test
    public void pdfRotate() throws Exception {
        ConvertJobs.logIn("13900000017", "2");
        File pdf = ConvertJobs.pdf("scan.pdf", 2, "");
        FileListActivity list = fileList("pdfrotate", "PDF旋转");
        tap(list, pdf);
        // For this type the tap alone starts the tool screen; there is no merge button step.
        PdfToImageActivity tool = next(list, PdfToImageActivity.class);
        // Picks the second row of the tool's option list before starting; the checks below expect
        // both pages, not just the first, at 270 degrees.
        tapRow(tool, R.id.activity_pdf_to_image_rv, 1);
        click(tool, R.id.activity_pdf_to_image_ok);
        try (PDDocument result = PDDocument.load(new File(awaitResult(tool).getStringExtra("path")))) {
            assertEquals(2, result.getNumberOfPages());
            assertEquals(270, result.getPage(0).getRotation());
            assertEquals(270, result.getPage(1).getRotation());
        }
    }

    /** J18: PDF compression at 20 % quality re-encodes the picture and keeps the page. */
    @Test
    public void pdfCompress() throws Exception {
        ConvertJobs.logIn("13900000018", "2");
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (PDDocument doc = new PDDocument()) {
            PDPage page = new PDPage();
            doc.addPage(page);
            try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                // Draws the noise losslessly over 300x300 points of a default page, so the picture
                // is nearly all of the file's bytes.
                out.drawImage(LosslessFactory.createFromImage(doc, noise()), 0, 0, 300, 300);
            }
            doc.save(bytes);
        }
        File pdf = ConvertJobs.file("photo.pdf", bytes.toByteArray());
        File result = compressedAt20(pdf, "pdfcompress", "PDF压缩");
        // More than halving the size needs the picture itself re-encoded with loss, since the rest
        // of the file is small next to it.
        assertTrue(result.length() < pdf.length() / 2);
        try (PDDocument doc = PDDocument.load(result)) {
            assertEquals(1, doc.getNumberOfPages());
        }
    }

    /** J18: Word compression at 20 % quality: the picture re-encoded, the document smaller and still a Word file. */
    @Test
    public void wordCompress() throws Exception {
        ConvertJobs.logIn("13900000118", "2");
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(noise(), "png", png);
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument()) {
            XWPFRun run = doc.createParagraph().createRun();
            run.setText("photo");
            // 2000000 EMU is about 2.19 inches a side at 914400 EMU an inch; this sets only the
            // display size, the pixels stay 300x300.
            run.addPicture(new ByteArrayInputStream(png.toByteArray()), Document.PICTURE_TYPE_PNG, "noise.png", 2000000, 2000000);
            doc.write(bytes);
        }
        File word = ConvertJobs.file("photo.docx", bytes.toByteArray());
        File result = compressedAt20(word, "wordcompress", "Word压缩");
        assertTrue(result.length() < word.length() / 2);
        assertEquals("photo", words(result));
        try (XWPFDocument doc = new XWPFDocument(Files.newInputStream(result.toPath()))) {
            // The picture is still 300 pixels wide, so the size was saved by lowering quality, not
            // by scaling it down.
            assertEquals(300, ImageIO.read(new ByteArrayInputStream(doc.getAllPictures().get(0).getData())).getWidth());
        }
    }

    /** J19: a text watermark stamped on every page. */
    @Test
    public void pdfWatermark() throws Exception {
        ConvertJobs.logIn("13900000019", "2");
        File pdf = ConvertJobs.pdf("contract.pdf", 2, "");
        FileListActivity list = fileList("pdfsign", "PDF添加水印");
        tap(list, pdf);
        // For this type the tap alone opens PdfSignActivity; the mark text is then set straight on
        // the field before pressing ok.
        PdfSignActivity tool = next(list, PdfSignActivity.class);
        ((EditText) tool.findViewById(R.id.activity_pdf_sign_edit_text)).setText("DRAFT");
        click(tool, R.id.activity_pdf_sign_ok);
        try (PDDocument result = PDDocument.load(new File(awaitResult(tool).getStringExtra("path")))) {
            PDFTextStripper stripper = new PDFTextStripper();
            // Reading from page 2 on checks that the mark reaches beyond the first page.
            stripper.setStartPage(2);
            assertTrue(stripper.getText(result).contains("DRAFT"));
        }
    }

    /** J20: an encrypted PDF is opened with its password (a wrong one is refused) and comes back without it. */
    @Test
    public void pdfDecrypt() throws Exception {
        ConvertJobs.logIn("13900000020", "2");
        File pdf = ConvertJobs.pdf("locked.pdf", 2, "s3cret");
        FileListActivity list = fileList("pdfdecode", "PDF解密");
        tap(list, pdf);
        // Tapping the encrypted file opens a password dialog rather than a tool screen, and the
        // latest dialog is that one.
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        EditText password = dialog.findViewById(R.id.dialog_pwd_edit_edit);
        password.setText("guess");
        dialog.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        // A wrong password shows the hint and keeps the list open.
        assertEquals(View.VISIBLE, dialog.findViewById(R.id.dialog_pwd_edit_hint).getVisibility());
        assertFalse(list.isFinishing());
        password.setText("s3cret");
        dialog.findViewById(R.id.dialog_pwd_edit_ok).performClick();
        // With the right password the list starts PdfToWordActivity for the file.
        PdfToWordActivity tool = next(list, PdfToWordActivity.class);
        click(tool, R.id.activity_pdf_to_word_start_text);
        try (PDDocument result = PDDocument.load(new File(awaitResult(tool).getStringExtra("path")))) {
            assertFalse(result.isEncrypted());
            assertEquals(2, result.getNumberOfPages());
        }
    }

    /** J21: a three-page PDF split page by page comes back as a zip of three PDFs. */
    @Test
    public void pdfSplit() throws Exception {
        ConvertJobs.logIn("13900000021", "2");
        File pdf = ConvertJobs.pdf("book.pdf", 3, "");
        FileListActivity list = fileList("pdfsplit", "PDF拆分");
        tap(list, pdf);
        PdfSplitActivity tool = next(list, PdfSplitActivity.class);
        // No split settings are changed; with the screen's defaults the three pages come back as
        // three parts.
        click(tool, R.id.activity_pdf_split_ok);
        List<String> parts = new ArrayList<>();
        try (ZipFile zip = new ZipFile(awaitResult(tool).getStringExtra("path"))) {
            for (ZipEntry entry : Collections.list(zip.entries())) {
                try (PDDocument part = PDDocument.load(zip.getInputStream(entry))) {
                    parts.add(new PDFTextStripper().getText(part).trim());
                }
            }
        }
        // The order check relies on the zip listing its parts in page order.
        assertEquals(List.of("page 1", "page 2", "page 3"), parts);
    }

    /** J22: a second PDF added from the file list is merged after the first. */
    @Test
    public void pdfMerge() throws Exception {
        ConvertJobs.logIn("13900000022", "2");
        File first = ConvertJobs.pdf("a.pdf", 1, "");
        File second = ConvertJobs.pdf("b.pdf", 2, "");
        // The list is opened with a hand-built intent carrying the merge extras, since this test
        // doesn't go through a tile.
        Intent tile = new Intent(RuntimeEnvironment.getApplication(), FileListActivity.class)
                .putExtra("type", "pdfmerge").putExtra("title", "PDF合并").putExtra("isMerge", true).putExtra("isFrish", true);
        FileListActivity list = ConvertJobs.fileList(tile);
        tap(list, first);
        PdfMergeActivity tool = next(list, PdfMergeActivity.class);
        // Tapping row 1 of the merge list starts a second FileListActivity for picking the next
        // file, which next checks.
        tapRow(tool, R.id.activity_pdf_merge_rv, 1);
        FileListActivity more = next(tool, FileListActivity.class);
        // Waits until both PDFs are listed in the second list before tapping, since its scan runs
        // after setup.
        ConvertJobs.await(() -> ConvertJobs.rows(more).getChildCount() == 2);
        tap(more, second);
        // The second list's result is handed back to the merge screen by hand, together with the
        // request it was started for, since nothing in the test delivers it otherwise.
        shadowOf(tool).receiveResult(shadowOf(tool).getNextStartedActivityForResult().intent,
                shadowOf(more).getResultCode(), shadowOf(more).getResultIntent());
        click(tool, R.id.activity_pdf_merge_ok);
        try (PDDocument result = PDDocument.load(new File(awaitResult(tool).getStringExtra("path")))) {
            // The expected text is a.pdf's single page, then b.pdf's two pages.
            assertEquals("page 1\npage 1\npage 2", new PDFTextStripper().getText(result).trim().replace("\r", ""));
        }
    }

    /**
     * J23: the PPT, Excel and Word merge tiles of 全部 open the file list to pick several files; Word merge gives one
     * .docx with the text of both files in the order the merge screen lists them (the file list's, newest first).
     */
    @Test
    public void wordMerge() throws Exception {
        ConvertJobs.logIn("13900000023", "2");
        File one = ConvertJobs.file("one.docx", docx("first file", "第一份"));
        File two = ConvertJobs.file("two.docx", docx("second file"));
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        click(main, R.id.main_all);
        Intent tile = null;
        // Label and type of each merge tile; each must start FileListActivity flagged isFileMerge,
        // and the loop keeps the last intent, Word merge, to open.
        String[][] tiles = {{"PPT合并", "pptmerge"}, {"Excel合并", "excelmerge"}, {"Word合并", "wordmerge"}};
        View tools = JobRun.laidOut(main.findViewById(R.id.fragment_all_rv2));
        for (String[] merge : tiles) {
            HelpScreensTest.tapText(tools, merge[0]);
            tile = shadowOf(main).getNextStartedActivity();
            assertEquals(FileListActivity.class.getName(), tile.getComponent().getClassName());
            assertEquals(merge[0] + " " + merge[1], tile.getStringExtra("title") + " " + tile.getStringExtra("type"));
            assertTrue(tile.getBooleanExtra("isFileMerge", false));
        }
        // The Word merge tile's intent is used just as the tile sent it.
        FileListActivity list = ConvertJobs.fileList(tile);
        tap(list, one);
        tap(list, two);
        click(list, R.id.activity_file_list_all_merge);
        MergeFileActivity tool = next(list, MergeFileActivity.class);
        // After ok is pressed the merge rows are read: two, saved later, heads the list.
        click(tool, R.id.activity_merge_file_ok);
        RecyclerView rows = ConvertJobs.laidOut(tool, R.id.activity_merge_file_rv);
        assertEquals(two.getName(), ((TextView) rows.getChildAt(0).findViewById(R.id.item_pdf_merge_name)).getText().toString());
        // The .docx holds two's paragraph, then both of one's, in the row order checked above.
        assertEquals("second file\nfirst file\n第一份", words(new File(awaitResult(tool).getStringExtra("path"))));
    }

    /** J24: CAD to image is not done by the stand-in; the screen shows the server's reason and the retry hint, and stays. */
    @Test
    public void cadToImageShowsTheFailure() throws Exception {
        ConvertJobs.logIn("13900000024", "2");
        // Only a few bytes are written; this test follows the failure path, so no real drawing is
        // needed.
        File dwg = ConvertJobs.file("plan.dwg", "AC1032".getBytes(StandardCharsets.US_ASCII));
        FileListActivity list = fileList("cadtoimage", "CAD转图片");
        tap(list, dwg);
        click(list, R.id.activity_file_list_all_merge);
        CadToImageActivity tool = next(list, CadToImageActivity.class);
        click(tool, R.id.activity_cadtoimage_ok);
        // awaitToast runs the looper until the server's refusal is shown as a toast.
        awaitToast("服务器暂不支持CAD转图片，请换用其他工具");
        TextView hint = tool.findViewById(R.id.activity_cadtoimage_hint);
        assertEquals(View.VISIBLE, hint.getVisibility());
        assertEquals("转换失败，请重试或联系客服", hint.getText().toString());
        // The screen stays open after the failure, with the hint shown, so the user can try again.
        assertFalse(tool.isFinishing());
    }

    /** J25: a monthly member, within the day's count, converts a CAD version; the stand-in cannot, and the screen says so. */
    @Test
    public void cadVersionShowsTheFailure() throws Exception {
        // Package "1" is the monthly membership; this job is expected to accept it within the
        // day's count.
        ConvertJobs.logIn("13900000025", "1");
        File dxf = ConvertJobs.file("site.dxf", "0\nEOF\n".getBytes(StandardCharsets.US_ASCII));
        FileListActivity list = fileList("cadversion", "CAD版本转换");
        tap(list, dxf);
        click(list, R.id.activity_file_list_all_merge);
        // CAD version conversion uses the same CadToImageActivity screen as CAD to image.
        CadToImageActivity tool = next(list, CadToImageActivity.class);
        click(tool, R.id.activity_cadtoimage_ok);
        awaitToast("服务器暂不支持CAD版本转换，请换用其他工具");
        assertEquals(View.VISIBLE, tool.findViewById(R.id.activity_cadtoimage_hint).getVisibility());
    }

    /** J26: a TIF picture turned into a PNG of the same size. */
    @Test
    public void tifToPng() throws Exception {
        ConvertJobs.logIn("13900000026", "2");
        ByteArrayOutputStream tif = new ByteArrayOutputStream();
        // A 64x48 RGB picture, all black as created; ImageIO writes TIFF from Java 9 on.
        ImageIO.write(new BufferedImage(64, 48, BufferedImage.TYPE_INT_RGB), "tiff", tif);
        File image = ConvertJobs.file("fax.tif", tif.toByteArray());
        FileListActivity list = fileList("imagegeshi", "TIF转图片");
        tap(list, image);
        click(list, R.id.activity_file_list_all_merge);
        ImageGeShiActivity tool = next(list, ImageGeShiActivity.class);
        ((RadioButton) tool.findViewById(R.id.activity_image_geshi_tif_png)).setChecked(true);
        click(tool, R.id.activity_image_geshi_ok);
        File result = new File(awaitResult(tool).getStringExtra("path"));
        assertTrue(result.getName().endsWith(".png"));
        BufferedImage png = ImageIO.read(result);
        // The same width and height as the input show the picture was not scaled.
        assertEquals(64, png.getWidth());
        assertEquals(48, png.getHeight());
    }

    /** J27: a yearly member converts two PDFs to text in one batch. */
    @Test
    public void batchPdfToTxt() throws Exception {
        ConvertJobs.logIn("13900000027", "2");
        File one = ConvertJobs.pdf("one.pdf", 1, "");
        File two = ConvertJobs.pdf("two.pdf", 2, "");
        FileListActivity list = fileList("pdftotxt", "PDF转TXT");
        // Waits until App shows member level "1" and a failCount of 1 before tapping, so the taps
        // come only after those values are set.
        ConvertJobs.await(() -> "1".equals(App.vipLevel) && App.failCount == 1);
        tap(list, one);
        tap(list, two);
        click(list, R.id.activity_file_list_all_merge);
        // With two files picked, the same pdftotxt list starts PiLiangActivity instead of
        // PdfToWordActivity.
        PiLiangActivity batch = next(list, PiLiangActivity.class);
        // Waits until every file's status is 2 or -1, reading the batch screen's own file list.
        ConvertJobs.await(() -> batch.getFiles().stream().allMatch(f -> f.getStatus() == 2 || f.getStatus() == -1));
        List<String> texts = new ArrayList<>();
        for (FileInForBean file : batch.getFiles()) {
            // Strips from the first dash on, so one-NNN.pdf is labelled one and the check doesn't
            // depend on the media store's suffix.
            texts.add(file.getName().replaceAll("-.*", "") + ": "
                    + new String(Files.readAllBytes(new File(file.getNewFilePath()).toPath()), StandardCharsets.UTF_8).trim());
        }
        // Sorted, so the order in which the batch finishes or lists files doesn't matter.
        Collections.sort(texts);
        assertEquals(List.of("one: page 1", "two: page 1\npage 2"), texts);
    }

    /** Compresses the file with the tool's screen, its slider at 20 %, and returns the result. */
    private static File compressedAt20(File file, String type, String title) throws Exception {
        FileListActivity list = fileList(type, title);
        tap(list, file);
        click(list, R.id.activity_file_list_all_merge);
        PdfCompressActivity tool = next(list, PdfCompressActivity.class);
        ((SeekBar) tool.findViewById(R.id.activity_pdf_compress_seekbar)).setProgress(20);
        click(tool, R.id.activity_pdf_compress_ok);
        return new File(awaitResult(tool).getStringExtra("path"));
    }

    /** A 300 x 300 picture of random pixels, which compresses badly without loss. */
    private static BufferedImage noise() {
        BufferedImage noise = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        // The fixed seed 18 gives the same pixels on every run, so file sizes and the halving
        // checks repeat.
        Random random = new Random(18);
        for (int x = 0; x < 300; x++) {
            for (int y = 0; y < 300; y++) {
                // TYPE_INT_RGB keeps the low 24 bits of each random int as the pixel's colour.
                noise.setRGB(x, y, random.nextInt());
            }
        }
        return noise;
    }

    /** A .docx with a paragraph a line. */
    private static byte[] docx(String... lines) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        try (XWPFDocument doc = new XWPFDocument()) {
            for (String line : lines) {
                // Each line becomes its own paragraph with a single run, which words reads back
                // with one newline between paragraphs.
                doc.createParagraph().createRun().setText(line);
            }
            doc.write(bytes);
        }
        return bytes.toByteArray();
    }

    /** The text of a .docx. */
    private static String words(File file) throws Exception {
        try (XWPFDocument doc = new XWPFDocument(Files.newInputStream(file.toPath()));
             XWPFWordExtractor extractor = new XWPFWordExtractor(doc)) {
            // trim drops the newline the extractor leaves after the last paragraph, so expected
            // strings carry none.
            return extractor.getText().trim();
        }
    }
}
