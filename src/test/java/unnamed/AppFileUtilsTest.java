/*
 * Tests the AppFileUtils helpers the jobs name and sort files with: free output names, extensions
 * and pinyin keys. It also tests FileSearcher's recursive search by extension and
 * ConvertToolCatalog's MIME lookup, each on a temporary folder or on plain strings.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** Output names, extensions and file types that the conversion and file-list jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class AppFileUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void outputNameNeverOverwritesAFileInTheFolder() throws Exception {
        File dir = tmp.newFolder("down");
        new File(dir, "plan.jpg").createNewFile();
        new File(dir, "plan(1).jpg").createNewFile();
        new File(dir, "readme").createNewFile();
        String path = dir.getAbsolutePath();

        // plan.jpg and plan(1).jpg already exist, so the counter moves on to (2). A name with no
        // extension, such as readme, gets its suffix at the end: readme(1). A name not yet taken
        // comes back unchanged.
        assertEquals("plan(2).jpg", AppFileUtils.cheCkName("plan.jpg", path));
        assertEquals("other.jpg", AppFileUtils.cheCkName("other.jpg", path));
        assertEquals("readme(1)", AppFileUtils.cheCkName("readme", path));
        // getNewPath joins the folder to the same free name that cheCkName picks.
        assertEquals(new File(dir, "plan(2).jpg").getAbsolutePath(), AppFileUtils.getNewPath(path, "plan.jpg"));
    }

    @Test
    public void extensionIsWhatFollowsTheLastDotOfTheName() {
        // Only the part after the last dot of the final name counts, with its case kept. Dots in
        // folder names such as v1.2 are ignored when the name itself has none, and null gives an
        // empty string.
        assertEquals("PDF", AppFileUtils.getFileType("/sdcard/v1.2/report.final.PDF"));
        assertEquals("gz", AppFileUtils.getFileType("backup.tar.gz"));
        assertEquals("", AppFileUtils.getFileType("/sdcard/v1.2/README"));
        assertEquals("", AppFileUtils.getFileType(null));
    }

    @Test
    public void chineseNamesSortByPinyin() {
        // Chinese characters become lowercase pinyin syllables separated by spaces, and Latin
        // letters and digits are lowercased, so 图纸A1 gives "tu zhi a1". Because "tu" sorts after
        // "bao", 图纸 sorts after 报告.
        assertEquals("tu zhi a1", AppFileUtils.getPingYin("图纸A1"));
        assertTrue(AppFileUtils.getPingYin("图纸").compareTo(AppFileUtils.getPingYin("报告")) > 0);
    }

    @Test
    public void filesAreFoundAndOpenedByTheirType() throws Exception {
        File root = tmp.newFolder("scan");
        File nested = new File(root, "qq/recv");
        nested.mkdirs();
        new File(root, "a.pdf").createNewFile();
        new File(nested, "b.DOCX").createNewFile();
        new File(nested, "c.txt").createNewFile();
        new File(nested, "pdf").createNewFile();

        List<String> found = new ArrayList<>();
        // The filter is a slash-separated list of dotted extensions, matched without regard to
        // case and searched through subfolders. c.txt and a file named just "pdf" with no dot are
        // not found, and a folder that does not exist gives an empty list.
        for (File f : FileSearcher.findFiles(root, ".PDF/.DOC/.DOCX")) {
            found.add(f.getName());
        }
        Collections.sort(found);
        assertEquals(List.of("a.pdf", "b.DOCX"), found);
        assertTrue(FileSearcher.findFiles(new File(root, "missing"), ".PDF").isEmpty());

        ConvertToolCatalog catalog = ConvertToolCatalog.getInstance();
        assertEquals("application/vnd.openxmlformats-officedocument.wordprocessingml.document", catalog.getMimeType("b.docx"));
        assertEquals("video/*", catalog.getMimeType("clip.mp4"));
        assertEquals("image/*", catalog.getMimeType("photo.png"));
        assertEquals("*/*", catalog.getMimeType("notes.xyz"));
    }
}
