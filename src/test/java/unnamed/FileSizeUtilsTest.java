/*
 * Checks FileSizeUtils on real files in a JUnit temporary folder: the size of a file, of a folder
 * and of a missing or null path, then copying and renaming.
 */
package unnamed;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Sizes, copies and renames used by the size limits, the CAD image copies and the file library. */
public class FileSizeUtilsTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void sizeOfFileFolderAndNothing() throws Exception {
        File dir = tmp.newFolder("d");
        Files.write(new File(dir, "a").toPath(), new byte[10]);
        new File(dir, "sub").mkdir();
        Files.write(new File(dir, "sub/b").toPath(), new byte[5]);
        assertEquals(10, FileSizeUtils.getFileSize(new File(dir, "a").getPath()));
        // 10 bytes in a plus 5 in sub/b give 15, so a folder's size counts its subfolders too.
        assertEquals(15, FileSizeUtils.getFileSize(dir.getPath()));
        assertEquals(0, FileSizeUtils.getFileSize(new File(dir, "gone").getPath()));
        assertEquals(0, FileSizeUtils.getFileSize(null));
    }

    @Test
    public void copyWithBareNameLandsBesideTheSourceAndRenameStaysInTheFolder() throws Exception {
        File dir = tmp.newFolder("imgs");
        File src = new File(dir, "1.jpg");
        Files.write(src.toPath(), "jpeg".getBytes(StandardCharsets.UTF_8));

        // A bare target name resolves against the source's folder, as the read of imgs/plan_1.jpg
        // below shows.
        assertTrue(FileSizeUtils.copyFile(src.getPath(), "plan_1.jpg"));
        assertEquals("jpeg", new String(Files.readAllBytes(new File(dir, "plan_1.jpg").toPath()), StandardCharsets.UTF_8));
        File album = new File(tmp.getRoot(), "album/x/1.jpg");
        // album/x does not exist yet, so this needs copyFile to create the missing parent folders.
        assertTrue(FileSizeUtils.copyFile(src.getPath(), album.getPath()));
        assertTrue(album.isFile());
        assertFalse(FileSizeUtils.copyFile(new File(dir, "gone.jpg").getPath(), "y.jpg"));

        // plan_1.jpg already exists from the first copy, so the rename is refused and the source
        // is kept.
        assertFalse(FileSizeUtils.rename(src.getPath(), "plan_1.jpg"));
        assertTrue(src.exists());
        // A bare new name keeps the file in its own folder.
        assertTrue(FileSizeUtils.rename(src.getPath(), "plan_2.jpg"));
        assertFalse(src.exists());
        assertTrue(new File(dir, "plan_2.jpg").isFile());
    }
}
