/*
 * Round-trips files through ZipUtils.zipFiles and the AppFileUtils unzip methods under
 * Robolectric, in a temporary folder. The first test packs loose files, a folder and two
 * same-named files and expects each back by name and content; the second unpacks GBK-named
 * entries; the third expects a missing input to fail the pack.
 */
package unnamed;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.charset.Charset;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.List;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The zip-pack and unzip jobs: what is packed comes back unchanged, names included. */
@RunWith(RobolectricTestRunner.class)
public class ZipUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * Creates missing parent folders before writing the UTF-8 text; read decodes the same way.
     */
    private File write(File dir, String name, String text) throws Exception {
        File f = new File(dir, name);
        f.getParentFile().mkdirs();
        Files.write(f.toPath(), text.getBytes(StandardCharsets.UTF_8));
        return f;
    }

    private String read(File f) throws Exception {
        return new String(Files.readAllBytes(f.toPath()), StandardCharsets.UTF_8);
    }

    @Test
    public void packedFilesUnpackUnchanged() throws Exception {
        File src = tmp.newFolder("src");
        File a = write(src, "a.txt", "alpha");
        File drawing = write(src, "图纸.dwg", "dwg-bytes");
        File folder = new File(src, "pics");
        write(folder, "p1.jpg", "jpeg");
        // This a.txt collides with the first at the archive root, so the pack has to rename it, to
        // the "a (1).txt" checked below.
        File other = write(tmp.newFolder("other"), "a.txt", "second a");
        // The out folder does not exist yet, so the test needs zipFiles to create it.
        String zip = new File(tmp.getRoot(), "out/pack.zip").getAbsolutePath();

        assertTrue(ZipUtils.zipFiles(List.of(a.getPath(), drawing.getPath(), folder.getPath(), other.getPath()), zip));

        File out = tmp.newFolder("unzipped");
        AppFileUtils.unzipFile(new File(zip), out.getPath());
        assertEquals("alpha", read(new File(out, "a.txt")));
        assertEquals("second a", read(new File(out, "a (1).txt")));
        assertEquals("dwg-bytes", read(new File(out, "图纸.dwg")));
        // A packed folder keeps its name as a path prefix inside the archive.
        assertEquals("jpeg", read(new File(out, "pics/p1.jpg")));

        File compat = tmp.newFolder("compat");
        AppFileUtils.unzipFileCompat(new File(zip), compat.getPath());
        assertArrayEquals(Files.readAllBytes(drawing.toPath()), Files.readAllBytes(new File(compat, "图纸.dwg").toPath()));
    }

    @Test
    public void archiveFromChineseWindowsKeepsItsNames() throws Exception {
        File zip = new File(tmp.getRoot(), "gbk.zip");
        // Names are written in GBK without the zip UTF-8 flag, so finding 说明.txt after unzipping
        // needs unzipFile to decode them as GBK.
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zip), Charset.forName("GBK"))) {
            out.putNextEntry(new ZipEntry("说明.txt"));
            out.write("readme".getBytes(StandardCharsets.UTF_8));
            out.closeEntry();
        }
        File out = tmp.newFolder("gbk");
        AppFileUtils.unzipFile(zip, out.getPath());
        assertEquals("readme", read(new File(out, "说明.txt")));
    }

    @Test
    public void missingInputLeavesNoArchive() throws Exception {
        File a = write(tmp.getRoot(), "a.txt", "alpha");
        File zip = new File(tmp.getRoot(), "broken.zip");
        assertFalse(ZipUtils.zipFiles(List.of(a.getPath(), new File(tmp.getRoot(), "gone.pdf").getPath()), zip.getPath()));
        // A failed pack must not leave a partial archive behind.
        assertFalse(zip.exists());
    }
}
