package stubserver;

import org.apache.fontbox.ttf.TTFParser;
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

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collections;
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
 * The conversions of the server stand-in (see StubServer): what PDFBox and ImageIO do is done for real; any other
 * tool path fails with a message the app shows. Results are named after the (first) upload with the result's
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
                return pdfToImages(form);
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
            default:
                throw new Failure("服务器暂不支持" + title + "，请换用其他工具");
        }
    }

    /** One image per chosen page; data_quality 0 / 50 / 100 renders at 1x / 1.5x / 2x the page size in points. */
    private static Blob pdfToImages(Form form) throws Exception {
        String format = imageFormat(form.get("data_format", "png"));
        float scale = 1 + form.number("data_quality", 100) / 100f;
        try (PDDocument doc = form.pdf(0)) {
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
        try (Stream<Path> files = Files.walk(Paths.get("/usr/share/fonts"))) {
            fonts = files.filter(p -> p.toString().toLowerCase(Locale.ROOT).endsWith(".ttf")).sorted().collect(Collectors.toList());
        } catch (IOException e) {
            fonts = Collections.emptyList();
        }
        for (Path path : fonts) {
            try (TrueTypeFont ttf = new TTFParser().parse(path.toFile())) {
                if (text.codePoints().allMatch(c -> {
                    try {
                        return Character.isWhitespace(c) || ttf.getUnicodeCmapLookup().getGlyphId(c) > 0;
                    } catch (IOException e) {
                        return false;
                    }
                })) {
                    return PDType0Font.load(doc, new File(path.toString()));
                }
            } catch (IOException e) {
                // not a font PDFBox can read
            }
        }
        throw new Failure("服务器没有能显示该水印文字的字体");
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
