/*
 * Stands in for the conversion server by doing each conversion in process: convert picks a helper
 * by request path, wraps the upload's text fields and file parts in a Form, and the helper opens
 * the uploads with PDFBox, ImageIO or Apache POI and returns one Blob named after the first
 * upload. Form is the one place that reads fields, so the page cap (page_value), the page choice
 * and the PDF passwords are read the same way by every tool. When a tool yields several files,
 * pack or zip puts them into one zip. A Failure carries a message for the app to show, and any
 * path missing from the switch ends in such a Failure.
 */
package stubserver;

import org.apache.fontbox.ttf.TTFParser;
import org.apache.fontbox.ttf.TrueTypeCollection;
import org.apache.fontbox.ttf.TrueTypeFont;
import org.apache.pdfbox.cos.COSName;
import org.apache.pdfbox.multipdf.PDFMergerUtility;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.PDResources;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.InvalidPasswordException;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.pdmodel.font.PDType1Font;
import org.apache.pdfbox.pdmodel.graphics.PDXObject;
import org.apache.pdfbox.pdmodel.graphics.image.JPEGFactory;
import org.apache.pdfbox.pdmodel.graphics.image.LosslessFactory;
import org.apache.pdfbox.pdmodel.graphics.image.PDImageXObject;
import org.apache.pdfbox.pdmodel.graphics.state.PDExtendedGraphicsState;
import org.apache.pdfbox.rendering.ImageType;
import org.apache.pdfbox.rendering.PDFRenderer;
import org.apache.pdfbox.text.PDFTextStripper;
import org.apache.pdfbox.util.Matrix;
import org.apache.poi.EncryptedDocumentException;
import org.apache.poi.hwpf.extractor.WordExtractor;
import org.apache.poi.ooxml.POIXMLDocument;
import org.apache.poi.ooxml.POIXMLDocumentPart;
import org.apache.poi.openxml4j.opc.PackagePart;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.apache.poi.sl.usermodel.PictureData;
import org.apache.poi.sl.usermodel.Slide;
import org.apache.poi.sl.usermodel.SlideShow;
import org.apache.poi.sl.usermodel.SlideShowFactory;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellType;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.ss.util.WorkbookUtil;
import org.apache.poi.xslf.usermodel.XMLSlideShow;
import org.apache.poi.xslf.usermodel.XSLFPictureData;
import org.apache.poi.xslf.usermodel.XSLFSlide;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.apache.poi.xwpf.extractor.XWPFWordExtractor;
import org.apache.poi.xwpf.usermodel.BreakType;
import org.apache.poi.xwpf.usermodel.IBodyElement;
import org.apache.poi.xwpf.usermodel.XWPFDocument;
import org.apache.poi.xwpf.usermodel.XWPFParagraph;
import org.apache.poi.xwpf.usermodel.XWPFRun;
import org.apache.poi.xwpf.usermodel.XWPFTable;
import org.apache.poi.xwpf.usermodel.XWPFTableCell;
import org.apache.poi.xwpf.usermodel.XWPFTableRow;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.CharacterCodingException;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageWriteParam;
import javax.imageio.ImageWriter;
import javax.imageio.stream.MemoryCacheImageOutputStream;

/**
 * The conversions of the server stand-in (see StubServer): what PDFBox, ImageIO and Apache POI (Office files) do is
 * done for real; any other tool path fails with a message the app shows. Results are named after the (first) upload with the result's
 * extension; several outputs come as one zip.
 */
final class Converter {

    /** A named file: an uploaded part or a result. */
    static final class Blob {
        final String name;
        final byte[] data;

        Blob(String name, byte[] data) {
            this.name = name;
            this.data = data;
        }
    }

    /** A conversion that cannot be done; the message goes to the app. */
    static final class Failure extends Exception {
        Failure(String message) {
            super(message);
        }
    }

    private Converter() {
    }

    static Blob convert(String path, String title, Map<String, List<String>> fields, Map<String, List<Blob>> parts)
            throws Exception {
        Form form = new Form(fields, parts);
        switch (path) {
            case "/doc/pdf2img":
                try (PDDocument doc = form.pdf(0)) {
                    return pdfToImages(form, doc);
                }
            case "/pdf/extractimage":
                return extractImages(form);
            case "/pdf/pdfrotate":
                return editPdf(form, doc -> {
                    int angle = Integer.parseInt(form.get("data_format", "90"));
                    for (PDPage page : doc.getPages()) {
                        page.setRotation((page.getRotation() + angle) % 360);
                    }
                });
            case "/pdf/compress":
                return editPdf(form, doc -> compressImages(doc, form.number("quality", 70)));
            case "/pdf/addtextwater":
                return editPdf(form, doc -> textWatermark(doc, form));
            case "/pdf/addimagewater":
                return editPdf(form, doc -> imageWatermark(doc, form));
            case "/pdf/decode":
                return editPdf(form, doc -> {
                });
            case "/pdf/merge":
                return mergePdfs(form);
            case "/pdf/split":
                return splitPdf(form);
            case "/pdf/img2pdf":
                return imagesToPdf(form);
            case "/pdf/pdf2txt":
                try (PDDocument doc = form.pdf(0)) {
                    PDFTextStripper stripper = new PDFTextStripper();
                    stripper.setEndPage(form.cap(doc.getNumberOfPages()));
                    return new Blob(base(form.file(0).name) + ".txt", stripper.getText(doc).getBytes(StandardCharsets.UTF_8));
                }
            case "/img/img2img":
                return convertImage(form, form.get("data_format", "png"));
            case "/img/img2icon":
                return convertImage(form, "icon");
            case "/img/img2bmp":
            case "/img/img2jpg":
            case "/img/img2png":
                return convertImage(form, path.substring(path.length() - 3));
            case "/img/compress": {
                BufferedImage image = form.image(0);
                return new Blob(base(form.file(0).name) + ".jpg", jpeg(image, form.number("data_quality", 70) / 100f));
            }
            case "/pdf/pdf2word":
                return pdfToWord(form);
            case "/pdf/pdf2excel":
                return pdfToExcel(form);
            case "/pdf/pdf2ppt":
                return pdfToPpt(form);
            case "/pdf/pdf2html":
                return pdfToHtml(form);
            case "/doc/word2pdf":
            case "/doc/wps2pdf":
            case "/doc/excel2pdf":
            case "/doc/txt2pdf":
            case "/doc/ppt2pdf":
                try (PDDocument doc = officePdf(path, form.file(0))) {
                    trim(doc, form.cap(doc.getNumberOfPages()));
                    return new Blob(base(form.file(0).name) + ".pdf", save(doc));
                }
            case "/doc/word2img":
            case "/doc/excel2img":
            case "/doc/ppt2img":
                try (PDDocument doc = officePdf(path, form.file(0))) {
                    return pdfToImages(form, doc);
                }
            case "/doc/wordcompress":
            case "/doc/pptcompress":
                return compressOffice(form, path.equals("/doc/wordcompress"));
            case "/doc/merge":
                return mergeOffice(form);
            // Only the paths listed above do any work. Every other tool ends here with a Failure
            // that names the tool, so the app shows an error instead of a result.
            default:
                throw new Failure("服务器暂不支持" + title + "，请换用其他工具");
        }
    }

    /** One image per chosen page; data_quality 0 / 50 / 100 renders at 1x / 1.5x / 2x the page size in points. */
    private static Blob pdfToImages(Form form, PDDocument doc) throws Exception {
        String format = imageFormat(form.get("data_format", "png"));
        float scale = 1 + form.number("data_quality", 100) / 100f;
        PDFRenderer renderer = new PDFRenderer(doc);
        List<BufferedImage> images = new ArrayList<>();
        for (int page : form.pages(doc.getNumberOfPages())) {
            images.add(renderer.renderImage(page, scale, ImageType.RGB));
        }
        String merge = form.get("merge_all", "0");
        if (!merge.equals("0") && images.size() > 1) {
            images = Collections.singletonList(join(images, merge.equals("1")));
        }
        List<Blob> out = new ArrayList<>();
        String name = base(form.file(0).name);
        for (int i = 0; i < images.size(); i++) {
            out.add(new Blob(name + (images.size() > 1 ? "_" + (i + 1) : "") + "." + format, write(images.get(i), format)));
        }
        return pack(name, out);
    }

    private static Blob extractImages(Form form) throws Exception {
        String format = imageFormat(form.get("data_format", "jpg"));
        String name = base(form.file(0).name);
        try (PDDocument doc = form.pdf(0)) {
            List<Blob> out = new ArrayList<>();
            for (int page : form.pages(doc.getNumberOfPages())) {
                PDResources resources = doc.getPage(page).getResources();
                for (COSName key : resources == null ? Collections.<COSName>emptyList() : resources.getXObjectNames()) {
                    PDXObject object = resources.getXObject(key);
                    if (object instanceof PDImageXObject) {
                        BufferedImage image = ((PDImageXObject) object).getImage();
                        out.add(new Blob(name + "_" + (out.size() + 1) + "." + format, write(image, format)));
                    }
                }
            }
            if (out.isEmpty()) {
                throw new Failure("所选页面中没有可提取的图片");
            }
            return out.size() == 1 ? new Blob(name + "." + format, out.get(0).data) : pack(name, out);
        }
    }

    private interface Edit {
        void apply(PDDocument doc) throws Exception;
    }

    /** Opens the PDF, keeps the first page_value pages, edits it and saves it without its password. */
    private static Blob editPdf(Form form, Edit edit) throws Exception {
        try (PDDocument doc = form.pdf(0)) {
            trim(doc, form.cap(doc.getNumberOfPages()));
            edit.apply(doc);
            return new Blob(base(form.file(0).name) + ".pdf", save(doc));
        }
    }

    /** Re-encodes every picture as JPEG at the given quality (0–100). */
    private static void compressImages(PDDocument doc, int quality) throws IOException {
        for (PDPage page : doc.getPages()) {
            PDResources resources = page.getResources();
            for (COSName key : resources == null ? Collections.<COSName>emptyList() : resources.getXObjectNames()) {
                PDXObject object = resources.getXObject(key);
                if (object instanceof PDImageXObject) {
                    BufferedImage image = ((PDImageXObject) object).getImage();
                    resources.put(key, JPEGFactory.createFromImage(doc, image, Math.max(1, quality) / 100f));
                }
            }
        }
    }

    /** watertxt in font_size and txt_color (hex), turned by rotation degrees, fill_opacity; btile 1 repeats it over the page. */
    private static void textWatermark(PDDocument doc, Form form) throws Exception {
        String text = form.get("watertxt", "");
        if (text.trim().isEmpty()) {
            throw new Failure("请输入水印文字");
        }
        PDFont font = font(doc, text);
        float size = Math.max(4, form.number("font_size", 24));
        float width = font.getStringWidth(text) / 1000 * size;
        Color color = Color.decode("#" + form.get("txt_color", "000000").replace("#", ""));
        boolean tile = form.get("btile", "0").equals("1");
        for (PDPage page : doc.getPages()) {
            try (PDPageContentStream out = stamp(doc, page, form)) {
                out.setNonStrokingColor(color);
                for (float[] at : positions(page.getMediaBox(), width, size, tile)) {
                    out.beginText();
                    out.setFont(font, size);
                    out.setTextMatrix(turn(form, at[0], at[1], -width / 2, -size / 3));
                    out.showText(text);
                    out.endText();
                }
            }
        }
    }

    /** img_file at a third of the page width in the middle of each page, turned and see-through as asked. */
    private static void imageWatermark(PDDocument doc, Form form) throws Exception {
        List<Blob> images = form.parts.getOrDefault("img_file", Collections.emptyList());
        if (images.isEmpty() || ImageIO.read(new ByteArrayInputStream(images.get(0).data)) == null) {
            throw new Failure("无法读取水印图片");
        }
        PDImageXObject image = LosslessFactory.createFromImage(doc, ImageIO.read(new ByteArrayInputStream(images.get(0).data)));
        for (PDPage page : doc.getPages()) {
            PDRectangle box = page.getMediaBox();
            float width = box.getWidth() / 3;
            float height = width * image.getHeight() / image.getWidth();
            try (PDPageContentStream out = stamp(doc, page, form)) {
                out.transform(turn(form, box.getLowerLeftX() + box.getWidth() / 2, box.getLowerLeftY() + box.getHeight() / 2, 0, 0));
                out.drawImage(image, -width / 2, -height / 2, width, height);
            }
        }
    }

    private static PDPageContentStream stamp(PDDocument doc, PDPage page, Form form) throws IOException {
        PDPageContentStream out = new PDPageContentStream(doc, page, PDPageContentStream.AppendMode.APPEND, true, true);
        PDExtendedGraphicsState state = new PDExtendedGraphicsState();
        state.setNonStrokingAlphaConstant(Float.parseFloat(form.get("fill_opacity", "1")));
        out.setGraphicsStateParameters(state);
        return out;
    }

    /** Moves to (x, y), turns by the rotation field and then shifts by (dx, dy) in the turned frame. */
    private static Matrix turn(Form form, float x, float y, float dx, float dy) {
        Matrix matrix = Matrix.getRotateInstance(Math.toRadians(form.number("rotation", 0)), x, y);
        matrix.translate(dx, dy);
        return matrix;
    }

    private static List<float[]> positions(PDRectangle box, float width, float size, boolean tile) {
        List<float[]> at = new ArrayList<>();
        if (!tile) {
            at.add(new float[]{box.getLowerLeftX() + box.getWidth() / 2, box.getLowerLeftY() + box.getHeight() / 2});
            return at;
        }
        for (float y = box.getLowerLeftY() + size * 2; y < box.getUpperRightY(); y += size * 5) {
            for (float x = box.getLowerLeftX() + width / 2; x < box.getUpperRightX() + width / 2; x += width + size * 3) {
                at.add(new float[]{x, y});
            }
        }
        return at;
    }

    /** Helvetica when it can write the text, else the first TrueType font on this machine that has every character. */
    private static PDFont font(PDDocument doc, String text) throws Exception {
        try {
            PDType1Font.HELVETICA.encode(text);
            return PDType1Font.HELVETICA;
        } catch (IllegalArgumentException e) {
            // characters outside WinAnsi: look for a font that has them
        }
        List<Path> fonts;
        // The fallback font is looked up only among the TrueType files under /usr/share/fonts on
        // the machine running the tests. Where none covers the text, the watermark or text PDF
        // fails with the message at the end of this method.
        try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
            fonts = files.filter(p -> p.toString().toLowerCase(Locale.ROOT).matches(".*\\.tt[fc]")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            fonts = Collections.emptyList();
        }
        for (Path path : fonts) {
            if (path.toString().toLowerCase(Locale.ROOT).endsWith(".ttc")) {
                // a collection, read into memory so that its font stays readable until the document is saved
                try {
                    TrueTypeFont[] found = new TrueTypeFont[1];
                    new TrueTypeCollection(new ByteArrayInputStream(Files.readAllBytes(path))).processAllFonts(ttf -> {
                        if (found[0] == null && covers(ttf, text)) {
                            found[0] = ttf;
                        }
                    });
                    if (found[0] != null) {
                        return PDType0Font.load(doc, found[0], true);
                    }
                } catch (IOException e) {
                    // not a collection PDFBox can read
                }
                continue;
            }
            try (TrueTypeFont ttf = new TTFParser().parse(path.toFile())) {
                if (covers(ttf, text)) {
                    return PDType0Font.load(doc, new File(path.toString()));
                }
            } catch (IOException e) {
                // not a font PDFBox can read
            }
        }
        throw new Failure("服务器没有能显示这些文字的字体");
    }

    private static boolean covers(TrueTypeFont ttf, String text) {
        return text.codePoints().allMatch(c -> {
            try {
                return Character.isWhitespace(c) || ttf.getUnicodeCmapLookup().getGlyphId(c) > 0;
            } catch (IOException e) {
                return false;
            }
        });
    }

    private static Blob mergePdfs(Form form) throws Exception {
        List<Blob> files = form.parts.getOrDefault("file", Collections.emptyList());
        if (files.size() < 2) {
            throw new Failure("请至少选择两个PDF文件");
        }
        List<PDDocument> docs = new ArrayList<>();
        try {
            for (int i = 0; i < files.size(); i++) {
                docs.add(form.pdf(i));
            }
            PDFMergerUtility merger = new PDFMergerUtility();
            for (PDDocument doc : docs.subList(1, docs.size())) {
                merger.appendDocument(docs.get(0), doc);
            }
            trim(docs.get(0), form.cap(docs.get(0).getNumberOfPages()));
            return new Blob(base(files.get(0).name) + ".pdf", save(docs.get(0)));
        } finally {
            for (PDDocument doc : docs) {
                doc.close();
            }
        }
    }

    /** page_type all: one PDF a page; appoint: one a range of page_range ("1-3,5"). */
    private static Blob splitPdf(Form form) throws Exception {
        String name = base(form.file(0).name);
        try (PDDocument doc = form.pdf(0)) {
            int count = doc.getNumberOfPages();
            List<int[]> ranges = new ArrayList<>();
            if (form.get("page_type", "all").equals("appoint")) {
                for (String range : form.get("page_range", "").split(",")) {
                    String[] ends = range.trim().split("-");
                    try {
                        int from = Integer.parseInt(ends[0].trim());
                        int to = Integer.parseInt(ends[ends.length - 1].trim());
                        if (ends.length > 2 || from < 1 || to < from) {
                            throw new NumberFormatException();
                        }
                        if (to > count) {
                            throw new Failure("页码范围 " + range.trim() + " 超出文档页数 " + count);
                        }
                        ranges.add(new int[]{from, to});
                    } catch (NumberFormatException e) {
                        throw new Failure("页码范围格式错误: " + range.trim());
                    }
                }
            } else {
                for (int page = 1; page <= count; page++) {
                    ranges.add(new int[]{page, page});
                }
            }
            int cap = form.cap(count);
            List<Blob> out = new ArrayList<>();
            for (int[] range : ranges) {
                if (range[0] > cap) {
                    continue;
                }
                try (PDDocument part = new PDDocument()) {
                    for (int page = range[0]; page <= Math.min(range[1], cap); page++) {
                        part.importPage(doc.getPage(page - 1));
                    }
                    String suffix = range[0] == range[1] ? "" + range[0] : range[0] + "-" + range[1];
                    out.add(new Blob(name + "_" + suffix + ".pdf", save(part)));
                }
            }
            if (out.isEmpty()) {
                throw new Failure("非会员仅支持转换文档前" + cap + "页");
            }
            return zip(name, out);
        }
    }

    private static Blob imagesToPdf(Form form) throws Exception {
        List<Blob> files = form.parts.getOrDefault("file", Collections.emptyList());
        try (PDDocument doc = new PDDocument()) {
            for (int i = 0; i < form.cap(files.size()); i++) {
                BufferedImage image = form.image(i);
                PDPage page = new PDPage(new PDRectangle(image.getWidth(), image.getHeight()));
                doc.addPage(page);
                PDImageXObject picture = LosslessFactory.createFromImage(doc, image);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.drawImage(picture, 0, 0, image.getWidth(), image.getHeight());
                }
            }
            return new Blob(base(files.get(0).name) + ".pdf", save(doc));
        }
    }

    /** The text lines of each page within the cap, as /pdf/pdf2txt strips them. */
    private static List<List<String>> pageLines(PDDocument doc, Form form) throws IOException {
        PDFTextStripper stripper = new PDFTextStripper();
        List<List<String>> pages = new ArrayList<>();
        for (int page = 1; page <= form.cap(doc.getNumberOfPages()); page++) {
            stripper.setStartPage(page);
            stripper.setEndPage(page);
            String text = stripper.getText(doc).replace("\r", "");
            pages.add(Arrays.asList((text.endsWith("\n") ? text.substring(0, text.length() - 1) : text).split("\n", -1)));
        }
        return pages;
    }

    /** A paragraph a line, a page break before each page after the first. */
    private static Blob pdfToWord(Form form) throws Exception {
        try (PDDocument pdf = form.pdf(0); XWPFDocument word = new XWPFDocument()) {
            List<List<String>> pages = pageLines(pdf, form);
            for (int page = 0; page < pages.size(); page++) {
                for (int line = 0; line < pages.get(page).size(); line++) {
                    XWPFRun run = word.createParagraph().createRun();
                    if (page > 0 && line == 0) {
                        run.addBreak(BreakType.PAGE);
                    }
                    run.setText(pages.get(page).get(line));
                }
            }
            return new Blob(base(form.file(0).name) + ".docx", save(word));
        }
    }

    /** A sheet a page, a row a line, a cell per run of the line set apart by two or more spaces or a tab. */
    private static Blob pdfToExcel(Form form) throws Exception {
        try (PDDocument pdf = form.pdf(0); XSSFWorkbook book = new XSSFWorkbook()) {
            List<List<String>> pages = pageLines(pdf, form);
            for (int page = 0; page < pages.size(); page++) {
                Sheet sheet = book.createSheet("第" + (page + 1) + "页");
                for (int line = 0; line < pages.get(page).size(); line++) {
                    Row row = sheet.createRow(line);
                    String text = pages.get(page).get(line).trim();
                    String[] cells = text.isEmpty() ? new String[0] : text.split("\\s*\\t\\s*| {2,}");
                    for (int cell = 0; cell < cells.length; cell++) {
                        row.createCell(cell).setCellValue(cells[cell]);
                    }
                }
            }
            return new Blob(base(form.file(0).name) + ".xlsx", save(book));
        }
    }

    /** A slide a page, the first page's size, each showing its page rendered as /doc/pdf2img renders it. */
    private static Blob pdfToPpt(Form form) throws Exception {
        float scale = 1 + form.number("data_quality", 100) / 100f;
        try (PDDocument pdf = form.pdf(0); XMLSlideShow show = new XMLSlideShow()) {
            PDFRenderer renderer = new PDFRenderer(pdf);
            for (int page = 0; page < form.cap(pdf.getNumberOfPages()); page++) {
                BufferedImage image = renderer.renderImage(page, scale, ImageType.RGB);
                if (page == 0) {
                    show.setPageSize(new Dimension(Math.round(image.getWidth() / scale), Math.round(image.getHeight() / scale)));
                }
                pictureSlide(show, image);
            }
            return new Blob(base(form.file(0).name) + ".pptx", save(show));
        }
    }

    private static void pictureSlide(XMLSlideShow show, BufferedImage image) throws Exception {
        XSLFPictureData picture = show.addPicture(write(image, "png"), PictureData.PictureType.PNG);
        show.createSlide().createPicture(picture).setAnchor(new Rectangle(show.getPageSize()));
    }

    /** Each page's lines as paragraphs of an HTML page (UTF-8). */
    private static Blob pdfToHtml(Form form) throws Exception {
        String name = base(form.file(0).name);
        StringBuilder html = new StringBuilder("<!DOCTYPE html>\n<html>\n<head><meta charset=\"UTF-8\"><title>")
                .append(escape(name)).append("</title></head>\n<body>\n");
        try (PDDocument pdf = form.pdf(0)) {
            for (List<String> page : pageLines(pdf, form)) {
                html.append("<div class=\"page\">\n");
                for (String line : page) {
                    html.append("<p>").append(escape(line)).append("</p>\n");
                }
                html.append("</div>\n");
            }
        }
        return new Blob(name + ".html", html.append("</body>\n</html>\n").toString().getBytes(StandardCharsets.UTF_8));
    }

    private static String escape(String text) {
        return text.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    /** An Office upload as PDF pages: slides drawn as pictures; Word, Excel and text files as their text. */
    private static PDDocument officePdf(String path, Blob file) throws Exception {
        if (path.startsWith("/doc/ppt")) {
            return slidesPdf(file);
        }
        return textPdf(path.startsWith("/doc/excel") ? excelLines(file) : path.equals("/doc/txt2pdf") ? txtLines(file) : wordLines(file));
    }

    /** The paragraphs of a .docx (tables as tab-separated rows) or of a Word binary file (.doc, .wps). */
    private static List<String> wordLines(Blob file) throws Failure {
        String text = open(file, "Word", in -> FileMagic.valueOf(in) == FileMagic.OOXML
                ? new XWPFWordExtractor(new XWPFDocument(in)).getText() : new WordExtractor(in).getText());
        return Arrays.asList(text.split("\r?\n|\r", -1));
    }

    /** Each row's cell texts in order, as the workbook shows them, sheet after sheet. */
    private static List<String> excelLines(Blob file) throws Exception {
        try (Workbook book = open(file, "Excel", WorkbookFactory::create)) {
            DataFormatter formatter = new DataFormatter();
            FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
            List<String> lines = new ArrayList<>();
            for (Sheet sheet : book) {
                for (Row row : sheet) {
                    List<String> cells = new ArrayList<>();
                    for (Cell cell : row) {
                        cells.add(formatter.formatCellValue(cell, evaluator));
                    }
                    lines.add(String.join("\t", cells));
                }
            }
            return lines;
        }
    }

    /** UTF-8 text, else GBK. */
    private static List<String> txtLines(Blob file) {
        String text;
        try {
            text = StandardCharsets.UTF_8.newDecoder().decode(ByteBuffer.wrap(file.data)).toString();
        } catch (CharacterCodingException e) {
            text = new String(file.data, Charset.forName("GBK"));
        }
        return Arrays.asList(text.replace("\uFEFF", "").split("\r?\n|\r", -1));
    }

    /** The lines on A4 pages, wrapped to the page width, in a font that has their characters. */
    private static PDDocument textPdf(List<String> lines) throws Exception {
        PDDocument doc = new PDDocument();
        try {
            List<String> clean = new ArrayList<>();
            for (String line : lines) {
                clean.add(line.replace("\t", "    ").replaceAll("[\\p{Cc}\\p{Cf}]", ""));
            }
            PDFont font = font(doc, String.join("", clean));
            float size = 11;
            float margin = 56;
            PDRectangle a4 = PDRectangle.A4;
            List<String> wrapped = wrap(clean, font, size, a4.getWidth() - 2 * margin);
            int perPage = (int) ((a4.getHeight() - 2 * margin) / (size * 1.5f));
            for (int first = 0; first < wrapped.size(); first += perPage) {
                PDPage page = new PDPage(a4);
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.beginText();
                    out.setFont(font, size);
                    out.setLeading(size * 1.5f);
                    out.newLineAtOffset(margin, a4.getHeight() - margin - size);
                    for (String line : wrapped.subList(first, Math.min(first + perPage, wrapped.size()))) {
                        out.showText(line);
                        out.newLine();
                    }
                    out.endText();
                }
            }
            return doc;
        } catch (Exception e) {
            doc.close();
            throw e;
        }
    }

    /** Breaks each line before the character that would pass the width, at the last space where the line has one. */
    private static List<String> wrap(List<String> lines, PDFont font, float size, float width) throws IOException {
        List<String> out = new ArrayList<>();
        for (String line : lines) {
            StringBuilder current = new StringBuilder();
            float used = 0;
            for (int i = 0; i < line.length(); ) {
                String character = new String(Character.toChars(line.codePointAt(i)));
                i += character.length();
                float advance = font.getStringWidth(character) / 1000 * size;
                if (used + advance > width && current.length() > 0) {
                    int space = current.lastIndexOf(" ");
                    out.add(space > 0 ? current.substring(0, space) : current.toString());
                    current = new StringBuilder(space > 0 ? current.substring(space + 1) : "");
                    used = font.getStringWidth(current.toString()) / 1000 * size;
                }
                current.append(character);
                used += advance;
            }
            out.add(current.toString());
        }
        return out;
    }

    /** Each slide drawn by POI on a page of the slide size. */
    private static PDDocument slidesPdf(Blob file) throws Exception {
        try (SlideShow<?, ?> show = open(file, "PPT", in -> SlideShowFactory.create(in))) {
            Dimension size = show.getPageSize();
            PDDocument doc = new PDDocument();
            for (Slide<?, ?> slide : show.getSlides()) {
                PDPage page = new PDPage(new PDRectangle(size.width, size.height));
                doc.addPage(page);
                try (PDPageContentStream out = new PDPageContentStream(doc, page)) {
                    out.drawImage(LosslessFactory.createFromImage(doc, slideImage(slide, size)), 0, 0, size.width, size.height);
                }
            }
            return doc;
        }
    }

    /** A slide drawn at twice its size in points, on white. */
    private static BufferedImage slideImage(Slide<?, ?> slide, Dimension size) {
        BufferedImage image = new BufferedImage(size.width * 2, size.height * 2, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = image.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.scale(2, 2);
        slide.draw(g);
        g.dispose();
        return image;
    }

    /** A .docx or .pptx with each picture re-encoded as JPEG at the quality sent, where that makes it smaller. */
    private static Blob compressOffice(Form form, boolean word) throws Exception {
        Blob file = form.file(0);
        if (FileMagic.valueOf(file.data) != FileMagic.OOXML) {
            throw new Failure("只能压缩" + (word ? ".docx" : ".pptx") + "文件，" + file.name + " 请先另存为" + (word ? ".docx" : ".pptx"));
        }
        float quality = Math.max(1, form.number("quality", 70)) / 100f;
        if (word) {
            try (XWPFDocument doc = open(file, "Word", XWPFDocument::new)) {
                compressPictures(doc.getAllPictures(), quality);
                return new Blob(base(file.name) + ".docx", save(doc));
            }
        }
        try (XMLSlideShow show = open(file, "PPT", XMLSlideShow::new)) {
            capSlides(show, form);
            compressPictures(show.getPictureData(), quality);
            return new Blob(base(file.name) + ".pptx", save(show));
        }
    }

    private static void compressPictures(List<? extends POIXMLDocumentPart> pictures, float quality) throws Exception {
        for (POIXMLDocumentPart picture : pictures) {
            PackagePart part = picture.getPackagePart();
            byte[] data;
            try (InputStream in = part.getInputStream()) {
                data = in.readAllBytes();
            }
            BufferedImage image = ImageIO.read(new ByteArrayInputStream(data));
            byte[] smaller = image == null ? data : jpeg(image, quality);
            if (smaller.length < data.length) {
                // the type first: writing puts a new part in the package in place of this one
                part.setContentType("image/jpeg");
                try (OutputStream out = part.getOutputStream()) {
                    out.write(smaller);
                }
            }
        }
    }

    private static void capSlides(XMLSlideShow show, Form form) {
        int cap = form.cap(show.getSlides().size());
        while (show.getSlides().size() > cap) {
            show.removeSlide(show.getSlides().size() - 1);
        }
    }

    /** The uploads in their order, of the first one's kind: Word into a .docx, Excel into a .xlsx, PPT into a .pptx. */
    private static Blob mergeOffice(Form form) throws Exception {
        List<Blob> files = form.parts.getOrDefault("file", Collections.emptyList());
        if (files.size() < 2) {
            throw new Failure("请至少选择两个文件");
        }
        String kind = ext(files.get(0).name).toLowerCase(Locale.ROOT);
        String name = base(files.get(0).name);
        if (kind.startsWith("doc") || kind.equals("wps")) {
            return new Blob(name + ".docx", mergeWord(files));
        } else if (kind.startsWith("xls")) {
            return new Blob(name + ".xlsx", mergeExcel(files));
        } else if (kind.startsWith("ppt")) {
            return new Blob(name + ".pptx", mergePpt(files, form));
        }
        throw new Failure("暂不支持合并" + kind.toUpperCase(Locale.ROOT) + "文件");
    }

    /** The paragraphs (each run's text, bold, italic and size) and tables (cell texts) of each document in turn. */
    private static byte[] mergeWord(List<Blob> files) throws Exception {
        try (XWPFDocument out = new XWPFDocument()) {
            for (Blob file : files) {
                if (FileMagic.valueOf(file.data) != FileMagic.OOXML) {
                    for (String line : wordLines(file)) {
                        out.createParagraph().createRun().setText(line);
                    }
                    continue;
                }
                try (XWPFDocument doc = open(file, "Word", XWPFDocument::new)) {
                    for (IBodyElement element : doc.getBodyElements()) {
                        if (element instanceof XWPFParagraph) {
                            XWPFParagraph paragraph = out.createParagraph();
                            paragraph.setAlignment(((XWPFParagraph) element).getAlignment());
                            for (XWPFRun run : ((XWPFParagraph) element).getRuns()) {
                                XWPFRun copy = paragraph.createRun();
                                copy.setText(run.text());
                                copy.setBold(run.isBold());
                                copy.setItalic(run.isItalic());
                                if (run.getFontSizeAsDouble() != null) {
                                    copy.setFontSize(run.getFontSizeAsDouble());
                                }
                            }
                        } else if (element instanceof XWPFTable) {
                            List<XWPFTableRow> rows = ((XWPFTable) element).getRows();
                            XWPFTable table = out.createTable();
                            for (int r = 0; r < rows.size(); r++) {
                                XWPFTableRow row = r == 0 ? table.getRow(0) : table.createRow();
                                List<XWPFTableCell> cells = rows.get(r).getTableCells();
                                for (int c = 0; c < cells.size(); c++) {
                                    (row.getCell(c) != null ? row.getCell(c) : row.addNewTableCell()).setText(cells.get(c).getText());
                                }
                            }
                        }
                    }
                }
            }
            return save(out);
        }
    }

    /** Every sheet of each workbook in turn, with its cell values (a formula's last value), names made unique. */
    private static byte[] mergeExcel(List<Blob> files) throws Exception {
        try (XSSFWorkbook out = new XSSFWorkbook()) {
            Map<String, CellStyle> formats = new HashMap<>();
            for (Blob file : files) {
                try (Workbook book = open(file, "Excel", WorkbookFactory::create)) {
                    FormulaEvaluator evaluator = book.getCreationHelper().createFormulaEvaluator();
                    for (Sheet sheet : book) {
                        String safe = WorkbookUtil.createSafeSheetName(sheet.getSheetName());
                        String name = safe;
                        for (int n = 2; out.getSheet(name) != null; n++) {
                            name = safe.substring(0, Math.min(safe.length(), 27)) + "(" + n + ")";
                        }
                        Sheet copy = out.createSheet(name);
                        for (Row row : sheet) {
                            Row to = copy.createRow(row.getRowNum());
                            for (Cell cell : row) {
                                Cell target = to.createCell(cell.getColumnIndex());
                                if (cell.getCellType() == CellType.FORMULA) {
                                    try {
                                        evaluator.evaluateFormulaCell(cell);
                                    } catch (RuntimeException e) {
                                        // a function POI cannot work out: the value the file was saved with stays
                                    }
                                }
                                CellType type = cell.getCellType() == CellType.FORMULA ? cell.getCachedFormulaResultType() : cell.getCellType();
                                if (type == CellType.NUMERIC) {
                                    target.setCellValue(cell.getNumericCellValue());
                                    target.setCellStyle(formats.computeIfAbsent(cell.getCellStyle().getDataFormatString(), format -> {
                                        CellStyle style = out.createCellStyle();
                                        style.setDataFormat(out.createDataFormat().getFormat(format));
                                        return style;
                                    }));
                                } else if (type == CellType.STRING) {
                                    target.setCellValue(cell.getStringCellValue());
                                } else if (type == CellType.BOOLEAN) {
                                    target.setCellValue(cell.getBooleanCellValue());
                                }
                            }
                        }
                    }
                }
            }
            return save(out);
        }
    }

    /** Every slide of each presentation in turn (a .ppt slide as its picture), at the first one's size, within the cap. */
    private static byte[] mergePpt(List<Blob> files, Form form) throws Exception {
        try (XMLSlideShow out = new XMLSlideShow()) {
            for (int i = 0; i < files.size(); i++) {
                try (SlideShow<?, ?> show = open(files.get(i), "PPT", in -> SlideShowFactory.create(in))) {
                    if (i == 0) {
                        out.setPageSize(show.getPageSize());
                    }
                    for (Slide<?, ?> slide : show.getSlides()) {
                        if (slide instanceof XSLFSlide) {
                            out.createSlide().importContent((XSLFSlide) slide);
                        } else {
                            pictureSlide(out, slideImage(slide, show.getPageSize()));
                        }
                    }
                }
            }
            capSlides(out, form);
            return save(out);
        }
    }

    private interface Reader<T> {
        T read(InputStream in) throws Exception;
    }

    /** Opens an upload with POI; one it cannot read (damaged, encrypted or another format) fails with a message. */
    private static <T> T open(Blob file, String kind, Reader<T> reader) throws Failure {
        try {
            return reader.read(new ByteArrayInputStream(file.data));
        } catch (EncryptedDocumentException e) {
            throw new Failure(file.name + " 已加密，请先去除密码");
        } catch (Exception e) {
            throw new Failure("无法读取" + kind + "文件: " + file.name);
        }
    }

    /** To png, jpg, bmp, gif, tif or an icon (a 256-pixel PNG in an ICO file). */
    private static Blob convertImage(Form form, String target) throws Exception {
        String format = target.toLowerCase(Locale.ROOT);
        format = format.equals("jpeg") ? "jpg" : format.equals("tiff") ? "tif" : format.equals("icon") ? "ico" : format;
        if (!Stream.of("png", "jpg", "bmp", "gif", "tif", "ico").collect(Collectors.toList()).contains(format)) {
            throw new Failure("暂不支持转换为" + target.toUpperCase(Locale.ROOT) + "格式");
        }
        BufferedImage image = form.image(0);
        String name = base(form.file(0).name) + "." + format;
        if (!format.equals("ico")) {
            return new Blob(name, write(image, format));
        }
        float scale = Math.min(1f, 256f / Math.max(image.getWidth(), image.getHeight()));
        int width = Math.max(1, Math.round(image.getWidth() * scale));
        int height = Math.max(1, Math.round(image.getHeight() * scale));
        BufferedImage icon = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = icon.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(image, 0, 0, width, height, null);
        g.dispose();
        byte[] png = write(icon, "png");
        ByteBuffer ico = ByteBuffer.allocate(22 + png.length).order(ByteOrder.LITTLE_ENDIAN);
        ico.putShort((short) 0).putShort((short) 1).putShort((short) 1);
        ico.put((byte) (width % 256)).put((byte) (height % 256)).put((byte) 0).put((byte) 0);
        ico.putShort((short) 1).putShort((short) 32).putInt(png.length).putInt(22).put(png);
        return new Blob(name, ico.array());
    }

    private static String imageFormat(String format) {
        String lower = format.toLowerCase(Locale.ROOT);
        return lower.equals("png") || lower.equals("bmp") ? lower : "jpg";
    }

    private static BufferedImage join(List<BufferedImage> images, boolean sideBySide) {
        int width = 0;
        int height = 0;
        for (BufferedImage image : images) {
            width = sideBySide ? width + image.getWidth() : Math.max(width, image.getWidth());
            height = sideBySide ? Math.max(height, image.getHeight()) : height + image.getHeight();
        }
        BufferedImage joined = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = joined.createGraphics();
        g.setColor(Color.WHITE);
        g.fillRect(0, 0, width, height);
        int offset = 0;
        for (BufferedImage image : images) {
            g.drawImage(image, sideBySide ? offset : 0, sideBySide ? 0 : offset, null);
            offset += sideBySide ? image.getWidth() : image.getHeight();
        }
        g.dispose();
        return joined;
    }

    /** Writes an image; formats without transparency get it on white. */
    private static byte[] write(BufferedImage image, String format) throws Exception {
        String writer = format.equals("tif") ? "tiff" : format;
        if (!format.equals("png") && !format.equals("tif") && image.getType() != BufferedImage.TYPE_INT_RGB) {
            BufferedImage flat = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
            Graphics2D g = flat.createGraphics();
            g.drawImage(image, 0, 0, Color.WHITE, null);
            g.dispose();
            image = flat;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        if (!ImageIO.write(image, writer, out)) {
            throw new Failure("暂不支持转换为" + format.toUpperCase(Locale.ROOT) + "格式");
        }
        return out.toByteArray();
    }

    private static byte[] jpeg(BufferedImage image, float quality) throws Exception {
        BufferedImage flat = new BufferedImage(image.getWidth(), image.getHeight(), BufferedImage.TYPE_INT_RGB);
        Graphics2D g = flat.createGraphics();
        g.drawImage(image, 0, 0, Color.WHITE, null);
        g.dispose();
        ImageWriter writer = ImageIO.getImageWritersByFormatName("jpg").next();
        ImageWriteParam param = writer.getDefaultWriteParam();
        param.setCompressionMode(ImageWriteParam.MODE_EXPLICIT);
        param.setCompressionQuality(Math.max(0.01f, Math.min(1f, quality)));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (MemoryCacheImageOutputStream stream = new MemoryCacheImageOutputStream(out)) {
            writer.setOutput(stream);
            writer.write(null, new IIOImage(flat, null, null), param);
        } finally {
            writer.dispose();
        }
        return out.toByteArray();
    }

    private static void trim(PDDocument doc, int pages) {
        while (doc.getNumberOfPages() > pages) {
            doc.removePage(pages);
        }
    }

    private static byte[] save(PDDocument doc) throws IOException {
        doc.setAllSecurityToBeRemoved(true);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        doc.save(out);
        return out.toByteArray();
    }

    private static byte[] save(POIXMLDocument document) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        document.write(out);
        return out.toByteArray();
    }

    /** One output as it is, several as one zip. */
    private static Blob pack(String name, List<Blob> files) throws IOException {
        return files.size() == 1 ? files.get(0) : zip(name, files);
    }

    private static Blob zip(String name, List<Blob> files) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ZipOutputStream zip = new ZipOutputStream(out)) {
            for (Blob file : files) {
                zip.putNextEntry(new ZipEntry(file.name));
                zip.write(file.data);
                zip.closeEntry();
            }
        }
        return new Blob(name + ".zip", out.toByteArray());
    }

    static String base(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(0, dot) : name;
    }

    static String ext(String name) {
        int dot = name.lastIndexOf('.');
        return dot > 0 ? name.substring(dot + 1) : "";
    }

    /** The fields and files of one upload. */
    private static final class Form {
        final Map<String, List<String>> fields;
        final Map<String, List<Blob>> parts;

        Form(Map<String, List<String>> fields, Map<String, List<Blob>> parts) {
            this.fields = fields;
            this.parts = parts;
        }

        String get(String name, String fallback) {
            List<String> values = fields.get(name);
            return values == null || values.isEmpty() || values.get(0).trim().isEmpty() ? fallback : values.get(0).trim();
        }

        int number(String name, int fallback) {
            try {
                return Math.round(Float.parseFloat(get(name, "" + fallback)));
            } catch (NumberFormatException e) {
                return fallback;
            }
        }

        Blob file(int index) throws Failure {
            List<Blob> files = parts.getOrDefault("file", Collections.emptyList());
            if (files.size() <= index) {
                throw new Failure("未上传文件");
            }
            return files.get(index);
        }

        /** The index-th PDF, opened with the index-th password field. */
        PDDocument pdf(int index) throws Failure {
            Blob file = file(index);
            List<String> passwords = fields.getOrDefault("password", Collections.emptyList());
            String password = passwords.size() > index ? passwords.get(index) : "";
            try {
                return PDDocument.load(file.data, password);
            } catch (InvalidPasswordException e) {
                throw new Failure(password.isEmpty() ? file.name + " 已加密，请输入密码" : file.name + " 的密码错误");
            } catch (IOException e) {
                throw new Failure("无法读取PDF文件: " + file.name);
            }
        }

        BufferedImage image(int index) throws Failure {
            Blob file = file(index);
            BufferedImage image;
            try {
                image = ImageIO.read(new ByteArrayInputStream(file.data));
            } catch (IOException e) {
                image = null;
            }
            if (image == null) {
                throw new Failure("无法读取该图片格式: " + file.name);
            }
            return image;
        }

        /**
         * page_value is the page cap (first N pages) for non-members; tools with page_type also send a page_value
         * of their own (the page list for "appoint", else ""), which comes after the cap.
         */
        int cap(int count) {
            List<String> values = fields.getOrDefault("page_value", Collections.emptyList());
            boolean listed = fields.containsKey("page_type") && !fields.containsKey("page_range");
            String cap = listed ? (values.size() > 1 ? values.get(0) : "") : (values.isEmpty() ? "" : values.get(0));
            return cap.trim().matches("\\d+") ? Math.min(count, Math.max(1, Integer.parseInt(cap.trim()))) : count;
        }

        /** Zero-based pages chosen by page_type (all, odd, even, appoint with a list such as "1-3,5"), within the cap. */
        List<Integer> pages(int count) throws Failure {
            String type = get("page_type", "all");
            List<String> values = fields.getOrDefault("page_value", Collections.emptyList());
            List<Integer> pages = new ArrayList<>();
            if (type.equals("appoint")) {
                String list = values.isEmpty() ? "" : values.get(values.size() - 1);
                for (String item : list.split("[,，]")) {
                    String[] ends = item.trim().split("-");
                    try {
                        int from = Integer.parseInt(ends[0].trim());
                        int to = Integer.parseInt(ends[ends.length - 1].trim());
                        if (from < 1 || to < from || to > count) {
                            throw new Failure("页码 " + item.trim() + " 超出文档页数 " + count);
                        }
                        for (int page = from; page <= to; page++) {
                            pages.add(page - 1);
                        }
                    } catch (NumberFormatException e) {
                        throw new Failure("页码格式错误: " + list);
                    }
                }
            } else {
                for (int page = 1; page <= count; page++) {
                    if (type.equals("all") || type.equals("odd") == (page % 2 == 1)) {
                        pages.add(page - 1);
                    }
                }
            }
            int cap = cap(count);
            pages.removeIf(page -> page >= cap);
            if (pages.isEmpty()) {
                throw new Failure(cap < count ? "非会员仅支持转换文档前" + cap + "页" : "没有可转换的页面");
            }
            return pages;
        }
    }
}
