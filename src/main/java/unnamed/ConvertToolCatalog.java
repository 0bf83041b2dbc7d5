/*
 * Central lookup table for the conversion tools. It holds slash-separated extension lists,
 * parallel label and icon arrays for each file family, and switch tables. The switch tables turn a
 * tool name into a type code, a menu entry with a drawable, or an Activity launch. A file path
 * usually goes through AppFileUtils.getFileType and is matched against the extension strings by
 * substring containment; that picks a family whose labels feed buildRelatedTools. A chosen label
 * then goes to getToolType and openToolActivity, which packs the file as Gson JSON into an Intent.
 * The only shared state is the lazily created singleton and the static extension strings, which
 * every lookup reads at call time.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import androidx.core.content.ContextCompat;

import com.example.yinleme.cadzhuanhuan.R;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.CadToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageGeShiActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.ImageToPdfActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfCompressActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfSplitActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToImageActivity;
import com.example.yinleme.zhuanzhuandashi.activity.ui.activity.kt.PdfToWordActivity;
import com.example.yinleme.zhuanzhuandashi.bean.FileInForBean;
import com.example.yinleme.zhuanzhuandashi.bean.ImageTextBean;
import com.example.yinleme.zhuanzhuandashi.bean.MenuInforBean;
import com.google.gson.Gson;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 转换工具相关的格式常量、工具名与图标表、菜单信息以及 Activity 跳转。
 *
 * 单例实现。
 */
public class ConvertToolCatalog {

    /**
     * Volatile so the double-checked locking in getInstance publishes a fully constructed object
     * to other threads; without it a second thread could see a non-null reference to an object
     * whose construction has not finished.
     */
    public static volatile ConvertToolCatalog instance;

    /**
     * Lazily creates the shared catalog on the first call; every later call returns the same
     * object, and once it exists no lock is taken.
     */
    public static ConvertToolCatalog getInstance() {
        // The first, unlocked check keeps the common path free of synchronization after the object
        // has been created.
        if (instance == null) {
            synchronized (ConvertToolCatalog.class) {
                // The second check, inside the lock, stops two threads that both passed the first
                // check from each creating and publishing a separate object.
                if (instance == null) {
                    instance = new ConvertToolCatalog();
                }
            }
        }
        // The object has no per-call state apart from the arrays set at construction, so all
        // callers share the same tables.
        return instance;
    }

    // ────────────────────────────────────────────────────────────────
    // 格式常量
    // ────────────────────────────────────────────────────────────────

    public static String pdfExt = ".pdf";
    /**
     * Each extension list is one string joined by '/', each entry with its leading dot. Lookups
     * either change the case of the whole string and test containment, or split on '/' as
     * getOfficeCategory does. These are non-final statics, so reassigning one changes every lookup
     * that reads it from then on.
     */
    public static String imageExts = ".jpg/.jpeg/.png/.bmp/.wmf/.tif/.gif/.emf/.ico/.heic/.webp";
    /**
     * The raw list is separate from imageExts. getFileIcon tests it before the image list, and
     * toUpperSuffix offers it for the raf2img type.
     */
    public static String rawExts = ".raf/.dng/.cr2";
    /**
     * wordExts includes .wps. getOfficeCategory therefore classifies a wps file as word, and
     * buildRelatedTools tests WPS before the office families.
     */
    public static String wordExts = ".doc/.docx/.wps";
    /**
     * pptExts includes .dps, so getOfficeCategory reports dps files as ppt, and getMimeType maps
     * dps to the same PowerPoint type as ppt.
     */
    public static String pptExts = ".ppt/.pptx/.dps";
    /**
     * excelExts includes .et, which getMimeType maps to the same spreadsheet type as xls.
     */
    public static String excelExts = ".xls/.xlsx/.et";
    public static String txtExt = ".txt";
    /**
     * bookExts overlaps pdf, txt and docx. getFileIcon tests those families first, so only epub
     * and mobi reach its book branch.
     */
    public static String bookExts = ".epub/.mobi/.txt/.pdf/.docx";
    public static String cadExts = ".dwg/.dxf/.dwf";
    /**
     * dwgDxfExts is cadExts without .dwf. The four CAD tool types in toUpperSuffix list only
     * .DWG/.DXF, while getFileIcon and isSpecialFormat use the full cadExts.
     */
    public static String dwgDxfExts = ".dwg/.dxf";
    public static String videoExts = ".mp4/.wmv/.avi/.mov/.flv/.m4v/.mkv/.mpg/.rmvb/.vob";
    public static String htmlExt = ".html";
    /**
     * archiveExts and rarExts differ only in .zip. isRarFormat uses rarExts, so zip answers false
     * there, while getFileIcon and isSpecialFormat still treat zip as an archive through
     * archiveExts.
     */
    public static String archiveExts = ".zip/.rar/.arj/.gz/.z/.7z/.br";
    public static String rarExts = ".rar/.arj/.gz/.z/.7z/.br";
    /**
     * The one image type the image-to-PDF and compress pickers turn away (the server cannot read
     * it; "WEBP转图片" converts it first).
     */
    public static String UNSUPPORTED_IMAGE_TYPE = "webp";

    // ────────────────────────────────────────────────────────────────
    // 工具名与图标表
    // ────────────────────────────────────────────────────────────────

    // PDF 文件相关工具
    public String[] pdfToolLabels = new String[]{
            "PDF转Word", "PDF转Excel", "PDF转PPT", "PDF转Html",
            "PDF转图片", "PDF转TXT", "PDF拆分", "PDF压缩",
            "PDF解密", "PDF图片获取", "PDF旋转", "PDF转CAD"
    };
    /**
     * Paired with pdfToolLabels by index: 12 entries in the same order. buildRelatedTools reads
     * icons[i] for each labels[i], so a shorter icon array throws ArrayIndexOutOfBoundsException
     * and a reordered one shows the wrong icon beside a label.
     */
    public int[] pdfToolIcons = new int[]{
            R.drawable.pdftoword2, R.drawable.pdftoexcel2,
            R.drawable.pdftoppt2, R.drawable.pdftohtml2,
            R.drawable.pdftoimage2, R.drawable.pdftotxt2,
            R.drawable.pdfsplit2, R.drawable.pdfcompress2,
            R.drawable.pdfdecode2, R.drawable.pdfgetimage2,
            R.drawable.pdfxuanzhuan2, R.drawable.pdftocad2
    };
    // Word 文件相关工具
    public String[] wordToolLabels = new String[]{"Word转PDF", "Word转图片", "Word压缩"};
    /**
     * Parallel to wordToolLabels by index, three entries; the same pairing rule holds for every
     * label and icon array below.
     */
    public int[] wordToolIcons = new int[]{R.drawable.wordtopdf2, R.drawable.wordtoimage2, R.drawable.wordcompress2};
    // wps
    public String[] wpsToolLabels = new String[]{"WPS转PDF"};
    /**
     * The WPS family offers one tool. buildRelatedTools picks it before the Word family because
     * .wps also sits in wordExts.
     */
    public int[] wpsToolIcons = new int[]{R.drawable.wpstopdf_tool};
    // Excel 文件相关工具
    public String[] excelToolLabels = new String[]{"Excel转PDF", "Excel转图片"};
    /**
     * Parallel to excelToolLabels, two entries.
     */
    public int[] excelToolIcons = new int[]{R.drawable.exceltopdf2, R.drawable.exceltoimage2};
    // PPT 文件相关工具
    public String[] pptToolLabels = new String[]{"PPT转PDF", "PPT转图片", "PPT压缩"};
    /**
     * Parallel to pptToolLabels, three entries.
     */
    public int[] pptToolIcons = new int[]{R.drawable.ppttopdf2, R.drawable.ppttoimage2, R.drawable.pptcompress2};
    // TXT 文件相关工具
    public String[] txtToolLabels = new String[]{"TXT转PDF"};
    /**
     * The TXT family has one tool. A .txt file gets only this one, because buildRelatedTools tests
     * TXT before the book types.
     */
    public int[] txtToolIcons = new int[]{R.drawable.txttopdf2};
    // 电子书格式相关工具
    public String[] bookToolLabels = new String[]{"转成PDF", "转成TXT", "转成Word"};
    /**
     * The book labels use the generic 转成PDF, 转成TXT and 转成Word names. getToolType and
     * buildMenuInfoByCode accept these spellings, while buildMenuInfo and buildToolInfo key on the
     * 电子书转… names and rename them to these labels.
     */
    public int[] bookToolIcons = new int[]{R.drawable.booktopdf2, R.drawable.booktotxt2, R.drawable.booktoword2};
    // CAD 文档格式转换工具
    public String[] cadToolLabels = new String[]{"CAD转PDF", "CAD版本转换", "CAD转图片", "CAD转DWF"};
    /**
     * Four CAD tools, paired by index. buildRelatedTools offers them for dwg and dxf types.
     */
    public int[] cadToolIcons = new int[]{R.drawable.cadtopdf2, R.drawable.cadversion2, R.drawable.cadtoimage2, R.drawable.cadtodwf2};
    //ofd 文件相关操作
    public String[] ofdToolLabels = new String[]{"OFD转图片", "OFD转PDF"};
    /**
     * OFD labels and icons, paired by index, offered by buildRelatedTools when the type contains
     * OFD.
     */
    public int[] ofdToolIcons = new int[]{R.drawable.ofdtoimage_icon, R.drawable.ofdtopdf_tool};
    //raw 文件相关操作
    public String[] rawToolLabels = new String[]{"RAW转图片"};
    /**
     * One raw tool. In buildRelatedTools only a type containing CR2 selects it.
     */
    public int[] rawToolIcons = new int[]{R.drawable.rawtoimage_tool};
    /**
     * The heic, tif, gif and zip families each offer a single tool. Each label array sits next to
     * its one-entry icon array and follows the same pairing by index.
     */
    public String[] heicToolLabels = new String[]{"HEIC转图片"};
    public int[] heicToolIcons = new int[]{R.drawable.heictoimage_tool};
    public String[] tifToolLabels = new String[]{"TIF转图片"};
    public int[] tifToolIcons = new int[]{R.drawable.tiftoimage_tool};
    public String[] gifToolLabels = new String[]{"GIF转图片"};
    public int[] gifToolIcons = new int[]{R.drawable.giftoimage_tool};
    public String[] zipToolLabels = new String[]{"解压文件"};
    public int[] zipToolIcons = new int[]{R.drawable.zip_pack_tool};

    // ────────────────────────────────────────────────────────────────
    // 基础工具：扩展名取大写、图标、判断等
    // ────────────────────────────────────────────────────────────────

    /**
     * 按业务 type 返回可选文件的后缀（大写，"/" 分隔），未知 type 返回空串。
     */
    public String toUpperSuffix(String type) {
        // Starts empty, so any type without a case below returns an empty string. Examples are
        // imagetopdf, giftoimage, webptoimage and imagecompress.
        String exts = "";
        // A switch on a String compares exactly and case-sensitively, and a null type throws
        // NullPointerException. The keys are the lowercase type codes that buildMenuInfo,
        // buildToolInfo and getToolType produce.
        switch (type) {
            case "xpstopdf":
                // Literals are passed through toUpperCase like the constants, so each branch
                // yields the same uppercase, slash-joined form.
                exts = (".XPS").toUpperCase();
                break;
            case "wordtopdf":
            case "wordmerge":
            case "wordcompress":
            case "wordtoimage":
                // The four Word tools share one list: .DOC/.DOCX/.WPS.
                exts = wordExts.toUpperCase();
                break;
            case "exceltoimage":
            case "excelmerge":
            case "exceltopdf":
                exts = excelExts.toUpperCase();
                break;
            case "ppttoimage":
            case "pptcompress":
            case "pptmerge":
            case "ppttopdf":
                exts = pptExts.toUpperCase();
                break;
            case "cadtoimage":
            case "cadtopdf":
            case "cadversion":
            case "cadtodwf":
                // All four CAD types get .DWG/.DXF only, so .dwf is not in their list even though
                // cadExts contains it.
                exts = dwgDxfExts.toUpperCase();
                break;
            case "wpstopdf":
                exts = (".WPS").toUpperCase();
                break;
            case "imagegeshi":
                // imagegeshi and tiff2img both resolve to .TIF alone. TIF转图片 is mapped to
                // imagegeshi by the menu builders and by getToolType, so it reaches this branch.
                exts = (".tif").toUpperCase();
                break;
            case "heic2img":
                exts = (".heic").toUpperCase();
                break;
            case "ofd2img":
                exts = (".ofd").toUpperCase();
                break;
            case "ofd2pdf":
                exts = (".ofd").toUpperCase();
                break;
            case "fileread":
                // Joins several constants with explicit '/' separators, because no constant ends
                // in one. Result: .PDF/.DOC/.DOCX/.WPS/.PPT/.PPTX/.DPS/.XLS/.XLSX/.ET/.EPUB/.TXT.
                exts = (pdfExt + "/" + wordExts + "/" + pptExts + "/" + excelExts + "/" + ".epub" + "/" + ".txt").toUpperCase();
                break;
            case "pdftoppt":
            case "pdftotxt":
            case "pdftocad":
            case "pdfcompress":
            case "pdfdelsign":
            case "pdfsign":
            case "pdfmerge":
            case "pdftoexcel":
            case "pdftoimage":
            case "pdfgetimage":
            case "pdfdecode":
            case "pdfrotate":
            case "pdftohtml":
            case "pdftoword":
            case "pdfsplit":
                // Every PDF-input tool, from conversion to watermark and rotation, shares the
                // single .PDF suffix.
                exts = pdfExt.toUpperCase();
                break;
            case "txttopdf":
                exts = txtExt.toUpperCase();
                break;
            case "filepack":
                // filepack takes the widest list: documents, every image and video extension,
                // html, all three CAD formats, epub and txt.
                exts = (pdfExt + "/" + wordExts + "/" + pptExts
                        + "/" + excelExts + "/" + imageExts + "/" + videoExts
                        + "/" + htmlExt + "/" + cadExts + "/" + ".epub" + "/" + ".txt").toUpperCase();
                break;
            case "unzipfile":
                exts = (archiveExts).toUpperCase();
                break;
            case "videocompress":
                exts = (videoExts).toUpperCase();
                break;
            case "booktopdf":
                // Each book tool omits its own target format. booktopdf drops .pdf, booktotxt
                // drops .txt and booktoword drops .docx; bookgeshi below takes the full bookExts
                // list.
                exts = (".epub/.mobi/.txt/.docx").toUpperCase();
                break;
            case "tiff2img":
                exts = (".tif").toUpperCase();
                break;
            case "booktotxt":
                exts = (".epub/.mobi/.pdf/.docx").toUpperCase();
                break;
            case "booktoword":
                exts = (".epub/.mobi/.txt/.pdf").toUpperCase();
                break;
            case "bookgeshi":
                exts = (bookExts).toUpperCase();
                break;
            case "raf2img":
                // raf2img offers all three raw extensions: .RAF/.DNG/.CR2.
                exts = (rawExts).toUpperCase();
                break;
        }
        return exts;
    }

    /**
     * 返回某种格式的图标。style 为 1 时使用一套资源，其他值使用另一套资源。
     */
    public Drawable getFileIcon(Context context, String ext, int style) {
        // Each branch tests whether the uppercased extension list contains the uppercased ext, so
        // ext may come with or without its dot and in any case. For example, 'jpg' and '.JPG' both
        // match inside '.JPG/.JPEG/...'. The first matching branch wins, which is why single
        // formats are tested before the lists that also contain them.
        int lis;
        // OFD uses one icon for both styles.
        if (".ofd".toUpperCase().contains(ext.toUpperCase())) {
                lis = R.drawable.ofdtopdf3;
        }else if (rawExts.toUpperCase().contains(ext.toUpperCase())) {
            // Only a style of exactly 1 selects the first resource set; any other value, including
            // 0 or a negative number, selects the second set.
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.jpg2;
            }
        }else if (".raw".toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.jpg2;
            }
        }else if (".emf".toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.emf_icon;
            }
        }else if (".wmf".toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.wmf_icon;
            }
        }else if (".tif".toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.tif_icon;
            }
        }else if (pdfExt.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.pdf;
            } else {
                lis = R.drawable.pdf2;
            }
        } else if (imageExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.jpg;
            } else {
                lis = R.drawable.jpg2;
            }
        } else if (wordExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.word;
            } else {
                lis = R.drawable.word2;
            }
        } else if (pptExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.ppt;
            } else {
                lis = R.drawable.ppt2;
            }
        } else if (excelExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.excel;
            } else {
                lis = R.drawable.excel2;
            }
        } else if (txtExt.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.txt;
            } else {
                lis = R.drawable.book2;
            }
        } else if (bookExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.txt;
            } else {
                lis = R.drawable.book2;
            }
        } else if (cadExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.cad;
            } else {
                lis = R.drawable.cad2;
            }
        } else if (videoExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.video;
            } else {
                lis = R.drawable.video2;
            }
        } else if (htmlExt.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.html;
            } else {
                lis = R.drawable.weizhi2;
            }
        } else if (archiveExts.toUpperCase().contains(ext.toUpperCase())) {
            if (1 == style) {
                lis = R.drawable.yasuo;
            } else {
                lis = R.drawable.yasuo2;
            }
        } else {
            if (1 == style) {
                lis = R.drawable.weizhi;
            } else {
                lis = R.drawable.weizhi2;
            }
        }
        // Every path above assigns lis, so the lookup always receives a resource id chosen by
        // format and style.
        return ContextCompat.getDrawable(context, lis);
    }

    /**
     * 按后缀判断文件属于 word、excel 还是 ppt，都不是时返回空串。
     */
    public final String getOfficeCategory(String filePath) {
        // An empty result means the file is in none of the three office families. Callers compare
        // the result with equals, so the exact strings word, excel and ppt matter.
        String fileType = "";
        // Splitting on '/' gives entries such as .doc, .docx and .wps. Each entry is tested for
        // containing the file's type, so 'doc' and 'docx' both land in word, and 'xlsx' lands in
        // excel.
        String[] wordExtArray = wordExts.split("/");
        String[] excelExtArray = excelExts.split("/");
        String[] pptExtArray = pptExts.split("/");

        for (int i = 0; i < wordExtArray.length; i++) {
            if (wordExtArray[i].toUpperCase().contains(AppFileUtils.getFileType(filePath).toUpperCase())) {
                fileType = "word";
                break;
            }
        }
        // Later families are tested only while nothing has matched, which fixes the order word,
        // excel, ppt. wps counts as word here because .wps is part of wordExts.
        if (TextUtils.isEmpty(fileType)) {
            for (int i = 0; i < excelExtArray.length; i++) {
                if (excelExtArray[i].toUpperCase().contains(AppFileUtils.getFileType(filePath).toUpperCase())) {
                    fileType = "excel";
                    break;
                }
            }
        }
        if (TextUtils.isEmpty(fileType)) {
            for (int i = 0; i < pptExtArray.length; i++) {
                if (pptExtArray[i].toUpperCase().contains(AppFileUtils.getFileType(filePath).toUpperCase())) {
                    fileType = "ppt";
                    break;
                }
            }
        }
        return fileType;
    }

    // ────────────────────────────────────────────────────────────────
    // 元数据表查询
    // ────────────────────────────────────────────────────────────────

    /**
     * 根据文件后缀返回与之相关的转换工具列表，不含当前 action 本身。
     */
    public List<ImageTextBean> buildRelatedTools(String action, String filePath) {
        // Returns an empty list, never null, when the type matches none of the branches.
        List<ImageTextBean> data = new ArrayList<ImageTextBean>();
        // Branch order decides the family. PDF comes first. WPS comes before getOfficeCategory
        // because .wps is in wordExts and would otherwise get the Word tools. TXT and the book
        // types come after the office checks.
        if (AppFileUtils.getFileType(filePath).toUpperCase().contains("PDF")) {
            // PDF 可以做一堆事情
            for (int i = 0; i < pdfToolLabels.length; i++) {
                // The current tool is dropped by exact, case-sensitive comparison, so action must
                // be spelled as in the label arrays, e.g. PDF转Word. For a PDF with action PDF压缩,
                // the list holds the other 11 PDF tools.
                if (!pdfToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(pdfToolLabels[i]);
                    // setUrl receives the drawable resource id taken from the parallel icon array
                    // at the same index.
                    bean.setUrl(pdfToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("WPS")) {
            // WPS 专属工具
            for (int i = 0; i < wpsToolLabels.length; i++) {
                if (!wpsToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(wpsToolLabels[i]);
                    bean.setUrl(wpsToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (getOfficeCategory(filePath).equals("word")) {
            // Word 专属工具
            for (int i = 0; i < wordToolLabels.length; i++) {
                if (!wordToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(wordToolLabels[i]);
                    bean.setUrl(wordToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (getOfficeCategory(filePath).equals("excel")) {
            // Excel 专属工具
            for (int i = 0; i < excelToolLabels.length; i++) {
                if (!excelToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(excelToolLabels[i]);
                    bean.setUrl(excelToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (getOfficeCategory(filePath).equals("ppt")) {
            // PPT 专属工具
            for (int i = 0; i < pptToolLabels.length; i++) {
                if (!pptToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(pptToolLabels[i]);
                    bean.setUrl(pptToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("TXT")) {
            // TXT
            for (int i = 0; i < txtToolLabels.length; i++) {
                if (!txtToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(txtToolLabels[i]);
                    bean.setUrl(txtToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("epub".toUpperCase())
                || AppFileUtils.getFileType(filePath).toUpperCase().contains("mobi".toUpperCase())
                || AppFileUtils.getFileType(filePath).toUpperCase().contains("azw3".toUpperCase())) {
            // 电子书
            for (int i = 0; i < bookToolLabels.length; i++) {
                if (!bookToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(bookToolLabels[i]);
                    bean.setUrl(bookToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("dwg".toUpperCase())
                || AppFileUtils.getFileType(filePath).toUpperCase().contains("dxf".toUpperCase())) {
            // CAD
            for (int i = 0; i < cadToolLabels.length; i++) {
                if (!cadToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(cadToolLabels[i]);
                    bean.setUrl(cadToolIcons[i]);
                    data.add(bean);
                }
            }
        } else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("ofd".toUpperCase())) {
            // OFD
            for (int i = 0; i < ofdToolLabels.length; i++) {
                if (!ofdToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(ofdToolLabels[i]);
                    bean.setUrl(ofdToolIcons[i]);
                    data.add(bean);
                }
            }
        }else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("cr2".toUpperCase())) {
            // raw
            for (int i = 0; i < rawToolLabels.length; i++) {
                if (!rawToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(rawToolLabels[i]);
                    bean.setUrl(rawToolIcons[i]);
                    data.add(bean);
                }
            }
        }else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("heic".toUpperCase())) {
            // heic
            for (int i = 0; i < heicToolLabels.length; i++) {
                if (!heicToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(heicToolLabels[i]);
                    bean.setUrl(heicToolIcons[i]);
                    data.add(bean);
                }
            }
        }else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("tif".toUpperCase())) {
            // tif
            for (int i = 0; i < tifToolLabels.length; i++) {
                if (!tifToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(tifToolLabels[i]);
                    bean.setUrl(tifToolIcons[i]);
                    data.add(bean);
                }
            }
        }else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("gif".toUpperCase())) {
            // gif
            for (int i = 0; i < gifToolLabels.length; i++) {
                if (!gifToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(gifToolLabels[i]);
                    bean.setUrl(gifToolIcons[i]);
                    data.add(bean);
                }
            }
        }else if (AppFileUtils.getFileType(filePath).toUpperCase().contains("zip".toUpperCase())) {
            // zip
            for (int i = 0; i < zipToolLabels.length; i++) {
                if (!zipToolLabels[i].equals(action)) {
                    ImageTextBean bean = new ImageTextBean();
                    bean.setTitle(zipToolLabels[i]);
                    bean.setUrl(zipToolIcons[i]);
                    data.add(bean);
                }
            }
        }
        return data;
    }

    /**
     * 根据功能名返回对应的 MenuInforBean。
     */
    public MenuInforBean buildMenuInfo(Context context, String action) {
        // Maps a tool name in any letter case to a menu entry. The name is uppercased for the
        // switch, so PDF转Word, pdf转word and PDF转WORD all hit the same case. Then action is
        // replaced by the canonical label that the rest of the code compares against.
        MenuInforBean menuInforBean = new MenuInforBean();
        // toUpperCase changes only Latin letters, so Chinese parts of the name must match the case
        // keys exactly; a null action throws here.
        String name = action.toUpperCase();
        String type;
        // heic_icon_s is the starting icon, so the cases that set no resid (图片尺寸, 图片裁剪 and
        // HEIC转图片) show it.
        int resid = R.drawable.heic_icon_s;
        switch (name) {
            case "PDF转WORD":
                resid = R.drawable.pdftoword2;
                action = "PDF转Word";
                type = "pdftoword";
                break;
            case "PDF转图片":
                resid = R.drawable.pdftoimage2;
                action = "PDF转图片";
                type = "pdftoimage";
                break;
            case "TXT转PDF":
                resid = R.drawable.txttopdf2;
                action = "TXT转PDF";
                type = "txttopdf";
                break;
            case "图片转PDF":
                resid = R.drawable.imagetopdf2;
                action = "图片转PDF";
                type = "imagetopdf";
                break;
            case "WORD转PDF":
                resid = R.drawable.wordtopdf2;
                action = "Word转PDF";
                type = "wordtopdf";
                break;
            case "WORD合并":
                resid = R.drawable.wordmerge2;
                action = "Word合并";
                type = "wordmerge";
                break;
            case "PDF转CAD":
                resid = R.drawable.pdftocad2;
                action = "PDF转CAD";
                type = "pdftocad";
                break;
            case "CAD转DWF":
                resid = R.drawable.cadtodwf2;
                action = "CAD转DWF";
                type = "cadtodwf";
                break;
            case "PPT转PDF":
                resid = R.drawable.ppttopdf2;
                action = "PPT转PDF";
                type = "ppttopdf";
                break;
            case "PDF转EXCEL":
                resid = R.drawable.pdftoexcel2;
                action = "PDF转Excel";
                type = "pdftoexcel";
                break;
            case "EXCEL转PDF":
                resid = R.drawable.exceltopdf2;
                action = "Excel转PDF";
                type = "exceltopdf";
                break;
            case "CAD转PDF":
                resid = R.drawable.cadtopdf2;
                action = "CAD转PDF";
                type = "cadtopdf";
                break;
            case "WPS转PDF":
                resid = R.drawable.wpstopdf2;
                action = "WPS转PDF";
                type = "wpstopdf";
                break;
            case "CAD版本转换":
                resid = R.drawable.cadversion2;
                action = "CAD版本转换";
                type = "cadversion";
                break;
            case "解压文件":
                resid = R.drawable.yasuo3;
                action = "解压文件";
                type = "unzipfile";
                break;
            case "PPT压缩":
                resid = R.drawable.pptcompress2;
                action = "PPT压缩";
                type = "pptcompress";
                break;
            case "视频压缩":
                resid = R.drawable.videocompress2;
                action = "视频压缩";
                type = "videocompress";
                break;
            case "图片格式转换":
                action = "图片格式转换";
                type = "imagegeshi";
                resid = R.drawable.imageformat2;
                break;
            case "PDF合并":
                resid = R.drawable.pdfmerge2;
                action = "PDF合并";
                type = "pdfmerge";
                break;
            case "PDF压缩":
                resid = R.drawable.pdfcompress2;
                action = "PDF压缩";
                type = "pdfcompress";
                break;
            case "PDF转HTML":
                resid = R.drawable.pdftohtml2;
                action = "PDF转Html";
                type = "pdftohtml";
                break;
            // PDF分割 is an alias, normalised to the PDF拆分 label and the pdfsplit type.
            case "PDF分割":
            case "PDF拆分":
                resid = R.drawable.pdfsplit2;
                action = "PDF拆分";
                type = "pdfsplit";
                break;
            case "WORD压缩":
                resid = R.drawable.wordcompress2;
                action = "Word压缩";
                type = "wordcompress";
                break;
            case "PDF旋转":
                resid = R.drawable.pdfxuanzhuan2;
                action = "PDF旋转";
                type = "pdfrotate";
                break;
            case "EXCEL转图片":
                resid = R.drawable.exceltoimage2;
                action = "Excel转图片";
                type = "exceltoimage";
                break;
            case "WORD转图片":
                resid = R.drawable.wordtoimage2;
                action = "Word转图片";
                type = "wordtoimage";
                break;
            case "PPT转图片":
                resid = R.drawable.ppttoimage2;
                action = "PPT转图片";
                type = "ppttoimage";
                break;
            // TIF转图片 shares the imagegeshi type with 图片格式转换 but keeps its own label and icon.
            case "TIF转图片":
                resid = R.drawable.tiftoimage;
                action = "TIF转图片";
                type = "imagegeshi";
                break;
            case "PDF删减水印":
                resid = R.drawable.delsign;
                action = "PDF删减水印";
                type = "pdfdelsign";
                break;
            case "PDF添加水印":
                resid = R.drawable.addsign;
                action = "PDF添加水印";
                type = "pdfsign";
                break;
            case "PDF图片获取":
                resid = R.drawable.pdfgetimage2;
                action = "PDF图片获取";
                type = "pdfgetimage";
                break;
            case "OFD转图片":
                resid = R.drawable.ofdtoimage_icon;
                action = "OFD转图片";
                type = "ofd2img";
                break;
            case "OFD转PDF":
                resid = R.drawable.ofdtopdf;
                action = "OFD转PDF";
                type = "ofd2pdf";
                break;
            case "RAW转图片":
                resid = R.drawable.rawtoimage;
                action = "RAW转图片";
                type = "raf2img";
                break;
            case "WEBP转图片":
                action = "WEBP转图片";
                type = "webptoimage";
                resid = R.drawable.webptoimage;
                break;
            // The book entries are keyed by 电子书转… names but renamed to the 转成… labels used in
            // bookToolLabels, getToolType and openToolActivity.
            case "电子书转PDF":
                resid = R.drawable.booktopdf2;
                action = "转成PDF";
                type = "booktopdf";
                break;
            case "电子书转WORD":
                resid = R.drawable.booktoword2;
                action = "转成Word";
                type = "booktoword";
                break;
            case "电子书转TXT":
                resid = R.drawable.booktotxt2;
                action = "转成TXT";
                type = "booktotxt";
                break;
            case "CAD转图片":
                resid = R.drawable.cadtoimage2;
                action = "CAD转图片";
                type = "cadtoimage";
                break;
            case "图片尺寸":
                action = "图片尺寸";
                type = "imagesize";
                break;
            case "图片裁剪":
                action = "图片裁剪";
                type = "imagecrop";
                break;
            case "图片压缩":
                resid = R.drawable.imagecompress2;
                action = "图片压缩";
                type = "imagecompress";
                break;
            case "HEIC转图片":
                action = "HEIC转图片";
                type = "heic2img";
                break;
            case "XPS转PDF":
                resid = R.drawable.xpstopdf2;
                action = "XPS转PDF";
                type = "xpstopdf";
                break;
            // PDF密码解除 is renamed to PDF解密, the label used in pdfToolLabels and getToolType.
            case "PDF密码解除":
                resid = R.drawable.pdfdecode2;
                action = "PDF解密";
                type = "pdfdecode";
                break;
            case "文档阅读":
                resid = R.drawable.readword2;
                action = "文档阅读";
                type = "fileread";
                break;
            case "ZIP压缩":
                resid = R.drawable.zip_pack_icon;
                action = "ZIP压缩";
                type = "filepack";
                break;
            case "EXCEL合并":
                resid = R.drawable.excelmerge2;
                action = "Excel合并";
                type = "excelmerge";
                break;
            case "PPT合并":
                resid = R.drawable.pptmerge2;
                action = "PPT合并";
                type = "pptmerge";
                break;
            case "PDF转PPT":
                resid = R.drawable.pdftoppt2;
                action = "PDF转PPT";
                type = "pdftoppt";
                break;
            case "PDF转TXT":
                resid = R.drawable.pdftotxt2;
                action = "PDF转TXT";
                type = "pdftotxt";
                break;
            case "GIF转图片":
                resid = R.drawable.giftoimage;
                action = "GIF转图片";
                type = "giftoimage";
                break;
            // Unknown names keep the caller's original spelling, not the uppercased copy, and get
            // type weizhi and the weizhi3 icon.
            default:
                // 未知功能：保留原名
                resid = R.drawable.weizhi3;
                type = "weizhi";
                break;
        }
        // type is always assigned before this point, because every case and the default set it;
        // Java requires that before it can be read.
        menuInforBean.setName(action);
        menuInforBean.setType(type);
        // The drawable is resolved from the chosen id through the given context, so the context
        // must be non-null.
        Drawable draw = ContextCompat.getDrawable(context, resid);
        menuInforBean.setDrawable(draw);
        return menuInforBean;
    }

    /**
     * 根据功能名返回对应的 MenuInforBean（使用 icon_pdf_* 等另一套图标）。
     */
    public MenuInforBean buildMenuInfoByCode(Context context, String action) {
        // Same mapping as buildMenuInfo, mostly using the icon_pdf_* drawables. It also accepts
        // the 转成… book labels and PDF增减水印, and it keys decryption on PDF解密 rather than PDF密码解除.
        MenuInforBean menuInforBean = new MenuInforBean();
        String name = action.toUpperCase();
        String type;
        // Starting at weizhi3 means unknown names, and the cases that set no resid (TIF转图片,
        // RAW转图片, WEBP转图片, GIF转图片), show the unknown icon.
        int resid = R.drawable.weizhi3;
        switch (name) {
            case "PDF转WORD":
                resid = R.drawable.icon_pdf_word;
                action = "PDF转Word";
                type = "pdftoword";
                break;
            case "PDF转图片":
                resid = R.drawable.icon_pdf_image;
                action = "PDF转图片";
                type = "pdftoimage";
                break;
            case "TXT转PDF":
                resid = R.drawable.icon_pdf_txt;
                action = "TXT转PDF";
                type = "txttopdf";
                break;
            case "图片转PDF":
                resid = R.drawable.icon_pdf_image;
                action = "图片转PDF";
                type = "imagetopdf";
                break;
            case "WORD转PDF":
                resid = R.drawable.icon_pdf_word;
                action = "Word转PDF";
                type = "wordtopdf";
                break;
            case "WORD合并":
                resid = R.drawable.wordmerge2;
                action = "Word合并";
                type = "wordmerge";
                break;
            case "PDF转CAD":
                resid = R.drawable.icon_pdf_cad;
                action = "PDF转CAD";
                type = "pdftocad";
                break;
            case "CAD转DWF":
                resid = R.drawable.cadtodwf2;
                action = "CAD转DWF";
                type = "cadtodwf";
                break;
            case "PPT转PDF":
                resid = R.drawable.icon_pdf_ppt;
                action = "PPT转PDF";
                type = "ppttopdf";
                break;
            case "PDF转EXCEL":
                resid = R.drawable.icon_pdf_excel;
                action = "PDF转Excel";
                type = "pdftoexcel";
                break;
            case "EXCEL转PDF":
                resid = R.drawable.icon_pdf_excel;
                action = "Excel转PDF";
                type = "exceltopdf";
                break;
            case "CAD转PDF":
                resid = R.drawable.icon_pdf_cad;
                action = "CAD转PDF";
                type = "cadtopdf";
                break;
            case "转成PDF":
                resid = R.drawable.booktopdf2;
                action = "转成PDF";
                type = "booktopdf";
                break;
            case "WPS转PDF":
                resid = R.drawable.wpstopdf2;
                action = "WPS转PDF";
                type = "wpstopdf";
                break;
            case "转成WORD":
                resid = R.drawable.booktoword2;
                action = "转成Word";
                type = "booktoword";
                break;
            case "转成TXT":
                resid = R.drawable.booktotxt2;
                action = "转成TXT";
                type = "booktotxt";
                break;
            case "CAD版本转换":
                resid = R.drawable.cadversion2;
                action = "CAD版本转换";
                type = "cadversion";
                break;
            case "解压文件":
                resid = R.drawable.yasuo3;
                action = "解压文件";
                type = "unzipfile";
                break;
            case "PPT压缩":
                resid = R.drawable.pptcompress2;
                action = "PPT压缩";
                type = "pptcompress";
                break;
            case "视频压缩":
                resid = R.drawable.videocompress2;
                action = "视频压缩";
                type = "videocompress";
                break;
            case "图片格式转换":
                action = "图片格式转换";
                type = "imagegeshi";
                resid = R.drawable.imageformat2;
                break;
            case "PDF合并":
                resid = R.drawable.icon_pdf_merge;
                action = "PDF合并";
                type = "pdfmerge";
                break;
            case "PDF压缩":
                resid = R.drawable.icon_pdf_compress;
                action = "PDF压缩";
                type = "pdfcompress";
                break;
            case "PDF转HTML":
                resid = R.drawable.pdftohtml2;
                action = "PDF转Html";
                type = "pdftohtml";
                break;
            case "PDF分割":
            case "PDF拆分":
                resid = R.drawable.icon_pdf_chaifen;
                action = "PDF拆分";
                type = "pdfsplit";
                break;
            case "WORD压缩":
                resid = R.drawable.wordcompress2;
                action = "Word压缩";
                type = "wordcompress";
                break;
            case "PDF旋转":
                resid = R.drawable.icon_pdf_rotate;
                action = "PDF旋转";
                type = "pdfrotate";
                break;
            case "EXCEL转图片":
                resid = R.drawable.exceltoimage2;
                action = "Excel转图片";
                type = "exceltoimage";
                break;
            case "WORD转图片":
                resid = R.drawable.wordtoimage2;
                action = "Word转图片";
                type = "wordtoimage";
                break;
            case "PPT转图片":
                resid = R.drawable.ppttoimage2;
                action = "PPT转图片";
                type = "ppttoimage";
                break;
            case "TIF转图片":
                action = "TIF转图片";
                type = "imagegeshi";
                break;
            case "PDF删减水印":
                resid = R.drawable.delsign;
                action = "PDF删减水印";
                type = "pdfdelsign";
                break;
            // PDF增减水印 is folded into the add-watermark entry: label PDF添加水印 and type pdfsign, but
            // with a different icon from the PDF添加水印 key.
            case "PDF增减水印":
                resid = R.drawable.icon_pdf_into_watermark;
                action = "PDF添加水印";
                type = "pdfsign";
                break;
            case "PDF添加水印":
                resid = R.drawable.addsign;
                action = "PDF添加水印";
                type = "pdfsign";
                break;
            case "PDF图片获取":
                resid = R.drawable.icon_pdf_get_pic;
                action = "PDF图片获取";
                type = "pdfgetimage";
                break;
            case "OFD转图片":
                resid = R.drawable.ofdtoimage_icon;
                action = "OFD转图片";
                type = "ofd2img";
                break;
            case "OFD转PDF":
                resid = R.drawable.ofdtopdf;
                action = "OFD转PDF";
                type = "ofd2pdf";
                break;
            case "RAW转图片":
                action = "RAW转图片";
                type = "raf2img";
                break;
            case "WEBP转图片":
                action = "WEBP转图片";
                type = "webptoimage";
                break;
            case "CAD转图片":
                resid = R.drawable.cadtoimage2;
                action = "CAD转图片";
                type = "cadtoimage";
                break;
            case "图片压缩":
                resid = R.drawable.imagecompress2;
                action = "图片压缩";
                type = "imagecompress";
                break;
            case "XPS转PDF":
                resid = R.drawable.xpstopdf2;
                action = "XPS转PDF";
                type = "xpstopdf";
                break;
            case "PDF解密":
                resid = R.drawable.icon_pdf_decrypt;
                action = "PDF解密";
                type = "pdfdecode";
                break;
            case "文档阅读":
                resid = R.drawable.icon_file_read;
                action = "文档阅读";
                type = "fileread";
                break;
            case "EXCEL合并":
                resid = R.drawable.excelmerge2;
                action = "Excel合并";
                type = "excelmerge";
                break;
            case "PPT合并":
                resid = R.drawable.pptmerge2;
                action = "PPT合并";
                type = "pptmerge";
                break;
            case "PDF转PPT":
                resid = R.drawable.icon_pdf_ppt;
                action = "PDF转PPT";
                type = "pdftoppt";
                break;
            case "PDF转TXT":
                resid = R.drawable.icon_pdf_txt;
                action = "PDF转TXT";
                type = "pdftotxt";
                break;
            case "GIF转图片":
                action = "GIF转图片";
                type = "giftoimage";
                break;
            // Unlike buildMenuInfo, the default does not reassign resid; it relies on the weizhi3
            // starting value.
            default:
                // 未知功能：保留原名
                type = "weizhi";
                break;
        }
        menuInforBean.setName(action);
        menuInforBean.setType(type);
        Drawable draw = ContextCompat.getDrawable(context, resid);
        menuInforBean.setDrawable(draw);
        return menuInforBean;
    }

    /**
     * 根据功能名返回使用 _tool 图标的 MenuInforBean。
     */
    public MenuInforBean buildToolInfo(Context context, String action) {
        // A third variant using the *_tool drawables. Among the three builders it alone maps PDF加密
        // (type pdfcode) and Excel压缩 (type excelcompress), and every case sets its own icon.
        MenuInforBean menuInforBean = new MenuInforBean();
        // Uppercasing works as in buildMenuInfo, so the EXCEL/WORD keys also accept the mixed-case
        // labels.
        String name = action.toUpperCase();
        String type;
        int resid = R.drawable.weizhi3;
        switch (name) {
            case "PDF转WORD":
                resid = R.drawable.pdftoword_tool;
                action = "PDF转Word";
                type = "pdftoword";
                break;
            case "PDF转图片":
                resid = R.drawable.pdftoimage_tool;
                action = "PDF转图片";
                type = "pdftoimage";
                break;
            case "TXT转PDF":
                resid = R.drawable.txttopdf_tool;
                action = "TXT转PDF";
                type = "txttopdf";
                break;
            case "图片转PDF":
                resid = R.drawable.imagetopdf_tool;
                action = "图片转PDF";
                type = "imagetopdf";
                break;
            case "WORD转PDF":
                resid = R.drawable.wordtopdf_tool;
                action = "Word转PDF";
                type = "wordtopdf";
                break;
            case "WORD合并":
                resid = R.drawable.wordmerge_tool;
                action = "Word合并";
                type = "wordmerge";
                break;
            case "PDF转CAD":
                resid = R.drawable.pdftocad_tool;
                action = "PDF转CAD";
                type = "pdftocad";
                break;
            case "CAD转DWF":
                resid = R.drawable.cadtodwf_tool;
                action = "CAD转DWF";
                type = "cadtodwf";
                break;
            case "PPT转PDF":
                resid = R.drawable.ppttopdf_tool;
                action = "PPT转PDF";
                type = "ppttopdf";
                break;
            case "PDF转EXCEL":
                resid = R.drawable.pdftoexcel_tool;
                action = "PDF转Excel";
                type = "pdftoexcel";
                break;
            case "EXCEL转PDF":
                resid = R.drawable.exceltopdf_tool;
                action = "Excel转PDF";
                type = "exceltopdf";
                break;
            case "CAD转PDF":
                resid = R.drawable.cadtopdf_tool;
                action = "CAD转PDF";
                type = "cadtopdf";
                break;
            case "WPS转PDF":
                resid = R.drawable.wpstopdf_tool;
                action = "WPS转PDF";
                type = "wpstopdf";
                break;
            case "CAD版本转换":
                resid = R.drawable.cadversion_tool;
                action = "CAD版本转换";
                type = "cadversion";
                break;
            case "解压文件":
                resid = R.drawable.jieya_tool;
                action = "解压文件";
                type = "unzipfile";
                break;
            case "PDF加密":
                resid = R.drawable.pdfcode_tool;
                action = "PDF加密";
                type = "pdfcode";
                break;
            case "PPT压缩":
                resid = R.drawable.pptcompress_tool;
                action = "PPT压缩";
                type = "pptcompress";
                break;
            case "视频压缩":
                resid = R.drawable.videocompress_tool;
                action = "视频压缩";
                type = "videocompress";
                break;
            case "图片格式转换":
                resid = R.drawable.imageformat_tool;
                action = "图片格式转换";
                type = "imagegeshi";
                break;
            case "PDF合并":
                resid = R.drawable.pdfmerge_tool;
                action = "PDF合并";
                type = "pdfmerge";
                break;
            case "PDF压缩":
                resid = R.drawable.pdfcompress_tool;
                action = "PDF压缩";
                type = "pdfcompress";
                break;
            case "PDF转HTML":
                resid = R.drawable.pdftohtml_tool;
                action = "PDF转Html";
                type = "pdftohtml";
                break;
            case "PDF分割":
            case "PDF拆分":
                resid = R.drawable.pdfsplit_tool;
                action = "PDF拆分";
                type = "pdfsplit";
                break;
            case "WORD压缩":
                resid = R.drawable.wordcompress_tool;
                action = "Word压缩";
                type = "wordcompress";
                break;
            case "PDF旋转":
                resid = R.drawable.pdfxuanzhuan_tool;
                action = "PDF旋转";
                type = "pdfrotate";
                break;
            case "EXCEL转图片":
                resid = R.drawable.exceltoimage_tool;
                action = "Excel转图片";
                type = "exceltoimage";
                break;
            case "EXCEL合并":
                resid = R.drawable.excelmerge_tool;
                action = "Excel合并";
                type = "excelmerge";
                break;
            case "WORD转图片":
                resid = R.drawable.wordtoimage_tool;
                action = "Word转图片";
                type = "wordtoimage";
                break;
            case "PPT转图片":
                resid = R.drawable.ppttoimage_tool;
                action = "PPT转图片";
                type = "ppttoimage";
                break;
            case "TIF转图片":
                resid = R.drawable.tiftoimage_tool;
                action = "TIF转图片";
                type = "imagegeshi";
                break;
            case "PDF删减水印":
                resid = R.drawable.delsign_tool;
                action = "PDF删减水印";
                type = "pdfdelsign";
                break;
            case "PDF添加水印":
                resid = R.drawable.addsign_tool;
                action = "PDF添加水印";
                type = "pdfsign";
                break;
            case "PDF图片获取":
                resid = R.drawable.pdfgetimage_tool;
                action = "PDF图片获取";
                type = "pdfgetimage";
                break;
            case "OFD转图片":
                resid = R.drawable.ofdtoimage_tool;
                action = "OFD转图片";
                type = "ofd2img";
                break;
            case "RAW转图片":
                resid = R.drawable.rawtoimage_tool;
                action = "RAW转图片";
                type = "raf2img";
                break;
            case "WEBP转图片":
                action = "WEBP转图片";
                type = "webptoimage";
                resid = R.drawable.webptoimage_tool;
                break;
            case "OFD转PDF":
                resid = R.drawable.ofdtopdf_tool;
                action = "OFD转PDF";
                type = "ofd2pdf";
                break;
            case "电子书转PDF":
                resid = R.drawable.booktopdf_tool;
                action = "转成PDF";
                type = "booktopdf";
                break;
            case "电子书转WORD":
                resid = R.drawable.booktoword_tool;
                action = "转成Word";
                type = "booktoword";
                break;
            case "电子书转TXT":
                resid = R.drawable.booktotxt_tool;
                action = "转成TXT";
                type = "booktotxt";
                break;
            case "CAD转图片":
                resid = R.drawable.cadtoimage_tool;
                action = "CAD转图片";
                type = "cadtoimage";
                break;
            case "图片尺寸":
                // 图片尺寸 and 图片裁剪 both reuse heic_icon_s.
                resid = R.drawable.heic_icon_s;
                action = "图片尺寸";
                type = "imagesize";
                break;
            case "图片裁剪":
                resid = R.drawable.heic_icon_s;
                action = "图片裁剪";
                type = "imagecrop";
                break;
            case "图片压缩":
                resid = R.drawable.imagecompress_tool;
                action = "图片压缩";
                type = "imagecompress";
                break;
            case "HEIC转图片":
                resid = R.drawable.heictoimage_tool;
                action = "HEIC转图片";
                type = "heic2img";
                break;
            case "XPS转PDF":
                resid = R.drawable.xpstopdf_tool;
                action = "XPS转PDF";
                type = "xpstopdf";
                break;
            case "PDF密码解除":
                resid = R.drawable.pdfdecode_tool;
                action = "PDF解密";
                type = "pdfdecode";
                break;
            case "文档阅读":
                resid = R.drawable.readword_tool;
                action = "文档阅读";
                type = "fileread";
                break;
            case "ZIP压缩":
                resid = R.drawable.zip_pack_tool;
                action = "ZIP压缩";
                type = "filepack";
                break;
            case "PPT合并":
                resid = R.drawable.pptmerge_tool;
                action = "PPT合并";
                type = "pptmerge";
                break;
            case "EXCEL压缩":
                resid = R.drawable.excelcompress_tool;
                action = "Excel压缩";
                type = "excelcompress";
                break;
            case "PDF转PPT":
                resid = R.drawable.pdftoppt_tool;
                action = "PDF转PPT";
                type = "pdftoppt";
                break;
            case "PDF转TXT":
                resid = R.drawable.pdftotxt_tool;
                action = "PDF转TXT";
                type = "pdftotxt";
                break;
            case "GIF转图片":
                resid = R.drawable.giftoimage_tool;
                action = "GIF转图片";
                type = "giftoimage";
                break;
            default:
                // 未知功能：保留原名
                resid = R.drawable.weizhi3;
                type = "weizhi";
                break;
        }
        // The name is the canonical label from the matching case, or the caller's text for unknown
        // names.
        menuInforBean.setName(action);
        menuInforBean.setType(type);
        Drawable draw = ContextCompat.getDrawable(context, resid);
        menuInforBean.setDrawable(draw);
        return menuInforBean;
    }

    /**
     * 把工具名转成 type 字符串（跳转 Activity 时作为 "type" extra），未知工具返回空串。
     */
    public final String getToolType(String name) {
        // Keys are the exact, case-sensitive labels from the tool arrays and the canonical names
        // from the menu builders. For example, PDF转Word gives pdftoword, while PDF转WORD gives an
        // empty string.
        String type = "";
        switch (name) {
            case "PDF拆分":
                type = "pdfsplit";
                break;
            case "PPT压缩":
                type = "pptcompress";
                break;
            case "PPT转图片":
                type = "ppttoimage";
                break;
            case "Word转PDF":
                type = "wordtopdf";
                break;
            case "Word转图片":
                type = "wordtoimage";
                break;
            case "HEIC转图片":
                type = "heic2img";
                break;
            case "GIF转图片":
                type = "giftoimage";
                break;
            case "PDF转Excel":
                type = "pdftoexcel";
                break;
            case "PDF转PPT":
                type = "pdftoppt";
                break;
            case "PDF转CAD":
                type = "pdftocad";
                break;
            case "PDF转Word":
                type = "pdftoword";
                break;
            case "CAD转DWF":
                type = "cadtodwf";
                break;
            case "CAD版本转换":
                type = "cadversion";
                break;
            case "转成TXT":
                type = "booktotxt";
                break;
            case "转成Word":
                type = "booktoword";
                break;
            case "转成PDF":
                type = "booktopdf";
                break;
            case "PPT转PDF":
                type = "ppttopdf";
                break;
            case "Excel转PDF":
                type = "exceltopdf";
                break;
            case "PDF转图片":
                type = "pdftoimage";
                break;
            case "CAD转图片":
                type = "cadtoimage";
                break;
            case "Excel转图片":
                type = "exceltoimage";
                break;
            case "PDF转TXT":
                type = "pdftotxt";
                break;
            case "CAD转PDF":
                type = "cadtopdf";
                break;
            case "PDF解密":
                type = "pdfdecode";
                break;
            case "PDF图片获取":
                type = "pdfgetimage";
                break;
            case "PDF旋转":
                type = "pdfrotate";
                break;
            case "PDF压缩":
                type = "pdfcompress";
                break;
            case "Word压缩":
                type = "wordcompress";
                break;
            // TIF转图片 maps to imagegeshi, the code shared with 图片格式转换, so toUpperSuffix offers .TIF
            // for it.
            case "TIF转图片":
                type = "imagegeshi";
                break;
            case "RAW转图片":
                type = "raf2img";
                break;
            case "PDF转Html":
                type = "pdftohtml";
                break;
            case "解压文件":
                type = "unzipfile";
                break;
            case "TXT转PDF":
                type = "txttopdf";
                break;
            case "WPS转PDF":
                type = "wpstopdf";
                break;
        }
        // Names without a case, such as the merge and watermark tools, return an empty string; a
        // null name throws in the switch.
        return type;
    }

    /**
     * 根据文件名返回 MIME 类型。
     */
    public String getMimeType(String fileName) {
        String type = "*/*";
        switch (AppFileUtils.getFileType(fileName)) {
            case "doc":
                type = "application/msword";
                break;
            case "pdf":
                type = "application/pdf";
                break;
            case "ppt":
                type = "application/vnd.ms-powerpoint";
                break;
            case "xls":
            case "et":
                type = "application/vnd.ms-excel";
                break;
            case "docx":
                type = "application/vnd.openxmlformats-officedocument.wordprocessingml.document";
                break;
            case "pptx":
                type = "application/vnd.openxmlformats-officedocument.presentationml.presentation";
                break;
            case "xlsx":
                type = "application/vnd.openxmlformats-officedocument.spreadsheetml.sheet";
                break;
            case "txt":
            // epub is reported as text/plain, the same as txt.
            case "epub":
                type = "text/plain";
                break;
            case "zip":
                type = "application/x-zip-compressed";
                break;
            case "z":
                type = "application/x-compress";
                break;
            case "dps":
                type = "application/vnd.ms-powerpoint";
                break;
            case "wps":
                type = "application/vnd.ms-works";
                break;
            case "dwg":
                type = "application/x-dwg";
                break;
            case "dxf":
                type = "application/x-dxf";
                break;
            case "dwf":
                type = "application/x-dwf";
                break;
            case "html":
                type = "text/html";
                break;
        }
        if (imageExts.toLowerCase().contains(AppFileUtils.getFileType(fileName).toLowerCase())) {
            type = "image/*";
        } else if (videoExts.toLowerCase().contains(AppFileUtils.getFileType(fileName).toLowerCase())) {
            type = "video/*";
        }
        return type;
    }

    /**
     * 打开某个工具对应的 Activity，把文件和密码带过去。
     */
    public void openToolActivity(Context context, String action, String password, String absolutePath) {
        // File metadata is read once here. java.io.File.lastModified returns 0 for a missing file
        // instead of throwing.
        File file = new File(absolutePath);
        FileInForBean inforBean = new FileInForBean();
        inforBean.setPath(absolutePath);
        inforBean.setName(file.getName());
        inforBean.setTime(file.lastModified());
        // The size is produced by FileSizeUtils from the absolute path.
        inforBean.setSize(FileSizeUtils.getFileSize(file.getAbsolutePath()));

        Intent intent = new Intent();
        // The type is resolved once before the switch, so every branch that sends a type extra
        // sends the same code.
        String type = getToolType(action);
        // Only the labels listed below start an Activity; any other action returns without doing
        // anything. Matching is exact, e.g. PDF转Word, not PDF转WORD.
        switch (action) {
            case "PDF转Word":
            case "PDF转Excel":
            case "PDF转PPT":
            case "PDF转CAD":
            case "PPT转PDF":
            case "Excel转PDF":
            case "Word转PDF":
            case "CAD转PDF":
            case "TXT转PDF":
            case "转成PDF":
            case "WPS转PDF":
            case "CAD转DWF":
            case "转成TXT":
            case "PDF转TXT":
            case "PDF转Html":
            case "转成Word":
            case "解压文件":
            case "PDF解密":
            case "OFD转PDF":
                intent.setClass(context, PdfToWordActivity.class);
                // The title is the label itself, which the target screen receives unchanged.
                intent.putExtra("title", action);
                intent.putExtra("password", password);
                // The FileInForBean travels as Gson JSON under data, so the receiver must parse
                // the same bean shape. isYuLan is set to true in this branch and four others.
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("type", type);
                intent.putExtra("isYuLan", true);
                context.startActivity(intent);
                break;
            case "PDF图片获取":
            case "PDF转图片":
            case "PDF旋转":
            case "PPT转图片":
            case "Excel转图片":
            case "Word转图片":
                // The image-output tools share PdfToImageActivity with the same five extras as the
                // branch above.
                intent.setClass(context, PdfToImageActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("password", password);
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("type", type);
                intent.putExtra("isYuLan", true);
                context.startActivity(intent);
                break;
            case "PDF压缩":
            case "Word压缩":
            case "PPT压缩":
                // The three compress tools go to PdfCompressActivity; the type extra tells them
                // apart.
                intent.setClass(context, PdfCompressActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("password", password);
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("type", type);
                intent.putExtra("isYuLan", true);
                context.startActivity(intent);
                break;
            case "PDF拆分":
                // Splitting has its own Activity but the same extras.
                intent.setClass(context, PdfSplitActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("password", password);
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("type", type);
                intent.putExtra("isYuLan", true);
                context.startActivity(intent);
                break;
            case "GIF转图片":
                // GIF转图片 sends a one-element list as data instead of a single bean, with an empty
                // password and no type or isYuLan extras.
                List list = new ArrayList<FileInForBean>();
                list.add(inforBean);
                intent.setClass(context, ImageToPdfActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("data", new Gson().toJson(list));
                intent.putExtra("password","");
                context.startActivity(intent);
                break;
            case "HEIC转图片":
            case "TIF转图片":
            case "RAW转图片":
            case "OFD转图片":
                // The image-format tools send a single bean and an empty password, but no type or
                // isYuLan extra.
                intent.setClass(context, ImageGeShiActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("password","");
                context.startActivity(intent);
                break;
            case "CAD转图片":
            case "CAD版本转换":
                // Both CAD tools share CadToImageActivity and always send an empty password,
                // whatever password argument was given.
                intent.setClass(context, CadToImageActivity.class);
                intent.putExtra("title", action);
                intent.putExtra("password", "");
                intent.putExtra("data", new Gson().toJson(inforBean));
                intent.putExtra("type", type);
                intent.putExtra("isYuLan", true);
                context.startActivity(intent);
                break;
        }
    }

    /**
     * 判断工具名是否属于下列转换类工具。
     */
    public boolean isConvertible(String action) {
        // Exact, case-sensitive label comparison. Calling equals on the literal means a null
        // action returns false instead of throwing.
        return "PDF转Word".equals(action) || "PDF转Excel".equals(action) || "PDF转PPT".equals(action)
                || "CAD转DWF".equals(action) || "转成PDF".equals(action) || "转成TXT".equals(action)
                || "PDF转Html".equals(action) || "PDF转TXT".equals(action) || "Word转PDF".equals(action)
                || "Excel转PDF".equals(action) || "PPT转PDF".equals(action) || "TXT转PDF".equals(action)
                || "视频压缩".equals(action) || "PDF转CAD".equals(action) || "CAD转PDF".equals(action)
                || "转成Word".equals(action) || "PDF删减水印".equals(action)
                || "PDF转图片".equals(action) || "Excel转图片".equals(action) || "Word转图片".equals(action)
                || "PPT转图片".equals(action) || "CAD转图片".equals(action)
                || "PDF压缩".equals(action) || "Word压缩".equals(action) || "PPT压缩".equals(action)
                || "CAD版本转换".equals(action)
                || "ZIP压缩".equals(action)
                || "HEIC转图片".equals(action)
                || "TIF转图片".equals(action)
                || "RAW转图片".equals(action)
                || "OFD转图片".equals(action)
                || "OFD转PDF".equals(action);
    }

    /**
     * 判断文件后缀是否为 tif/emf/wmf。
     */
    public boolean isBitmapFormat(String fileName) {
        // Substring test on the uppercased type: 'tif' and 'tiff' both match, as does any type
        // containing EMF or WMF.
        return AppFileUtils.getFileType(fileName).toUpperCase().contains("tif".toUpperCase())
                || AppFileUtils.getFileType(fileName).toUpperCase().contains("emf".toUpperCase())
                || AppFileUtils.getFileType(fileName).toUpperCase().contains("wmf".toUpperCase());
    }
    /**
     * 判断是否为下列压缩、解压及部分图片转换工具。
     * */
    public boolean isCompressTool(String action) {
        // Null-tolerant for the same reason as isConvertible: the literal is the receiver of
        // equals.
        return ("图片压缩").equals(action) || ("视频压缩").equals(action)
                || ("ZIP压缩").equals(action)
                || ("解压文件").equals(action)
                || ("TIF转图片").equals(action)
                || ("RAW转图片").equals(action)
                || ("WEBP转图片").equals(action)
                || ("图片格式转换").equals(action);
    }
    /**
     * 判断是否为合并类工具。
     * */
    public boolean isMergeTool(String action) {
        // Only the three office merge labels count; PDF合并 is not among them.
        return ("Excel合并").equals(action) || ("Word合并").equals(action) || ("PPT合并").equals(action);
    }

    /**
     * 判断格式是否为 wmf/emf/icon/heic。
     */
    public boolean isImageExt(String fileName) {
        // Compares the argument itself, not a path's extension, exactly and case-sensitively:
        // 'heic' is true, but 'HEIC', '.heic' and 'photo.heic' are false. The literal checked is
        // 'icon'.
        return ("wmf").equals(fileName) || ("emf").equals(fileName) || ("icon").equals(fileName) || ("heic").equals(fileName);
    }

    /**
     * 判断某个格式是不是"压缩包扩展"（不含 zip）。
     */
    public boolean isRarFormat(String fileName) {
        // Tests containment in uppercased rarExts: '7z' and '.rar' return true, and 'zip' returns
        // false because rarExts leaves it out. A null argument throws at toUpperCase.
        return rarExts.toUpperCase().contains(fileName.toUpperCase());
    }

    /**
     * 判断工具名是否属于下列几项。
     */
    public boolean needsExtraOption(String action) {
        // Exact label match against seven tools; null returns false.
        return "PDF转Html".equals(action) || "PDF转CAD".equals(action) || "PDF拆分".equals(action)
                || "CAD转DWF".equals(action) || "CAD版本转换".equals(action)
                || "ZIP压缩".equals(action)
                || "GIF转图片".equals(action);
    }

    /**
     * 判断某个后缀是否属于 html/cad/视频/压缩包。
     */
    public boolean isSpecialFormat(String fileName) {
        // Lowercased containment across four lists. For example, 'dwf' is found in cadExts and
        // 'mp4' in videoExts, both true, while 'pdf' is false.
        return htmlExt.toLowerCase().contains(fileName.toLowerCase())
                || cadExts.toLowerCase().contains(fileName.toLowerCase())
                || videoExts.toLowerCase().contains(fileName.toLowerCase())
                || archiveExts.toLowerCase().contains(fileName.toLowerCase());
    }

    /**
     * 判断这个工具的输出是否为图片。
     */
    public boolean isImageOutputTool(String action) {
        // Covers the six tools whose result is images; GIF转图片 and the image-format tools are not
        // listed.
        return "PDF转图片".equals(action) || "PDF图片获取".equals(action) || "Word转图片".equals(action)
                || "PPT转图片".equals(action) || "Excel转图片".equals(action)
                || "CAD转图片".equals(action)
                 ;
    }

    /**
     * 判断是否为结果是 CAD 文件或由 CAD 转出的工具（CAD转图片 另行处理）。
     */
    public boolean isCadTool(String action) {
        // The four CAD-related tools; CAD转图片 is left to isImageOutputTool.
        return "PDF转CAD".equals(action) || "CAD转PDF".equals(action) || "CAD版本转换".equals(action)
                || "CAD转DWF".equals(action);
    }

    /**
     * 判断是否为在本机完成、分享结果无需登录的工具。
     */
    public boolean isFreeShareTool(String action) {
        // Exact label match against five tools; null returns false.
        return "图片裁剪".equals(action) || "图片尺寸".equals(action) || "图片压缩".equals(action)
                || "ZIP压缩".equals(action) || "解压文件".equals(action);
    }

    /**
     * 目前总是返回 false。
     */
    public boolean isDisabled(String action) {
        return false;
    }

    /**
     * 这个后缀（大写）是不是在已知扩展名集合里。
     */
    public boolean isKnownExtension(String type) {
        // Exact equals, so type must already be uppercase with no dot: 'PDF' is true, while 'pdf'
        // and '.PDF' are false. A null type throws at the first equals.
        return type.equals("DWG")
                || type.equals("DXF")
                || type.equals("HEIC")
                || type.equals("TIF")
                || type.equals("DOC")
                || type.equals("WPS")
                || type.equals("ZIP")
                || type.equals("EPUB")
                || type.equals("MOBI")
                || type.equals("TXT")
                || type.equals("PDF")
                || type.equals("DOCX")
                || type.equals("XLS")
                || type.equals("XLSX")
                || type.equals("ET")
                || type.equals("PPT")
                || type.equals("PPTX")
                || type.equals("AZW3")
                || type.equals("DPS")
                || type.equals("CR2")
                || type.equals("GIF")
                || type.equals("ZIP")
                || type.equals("OFD");
    }

    /**
     * 文件类型判定
     * */
    public boolean isConvertibleInput(String type) {
        // Builds .PDF/.DOC/.DOCX/.WPS/.PPT/.PPTX/.DPS/.XLS/.XLSX/.ET/.HTML/.EPUB/.TXT and tests
        // whether it contains the uppercased type. So 'docx' and '.pdf' are true, and 'xps' is
        // false.
        return (pdfExt + "/" + wordExts + "/" + pptExts + "/" + excelExts + "/" + htmlExt + "/" + ".epub" + "/" + ".txt").toUpperCase().contains(type.toUpperCase());
    }
}
