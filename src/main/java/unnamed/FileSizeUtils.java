package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * File sizes, copies and renames.
 */
public class FileSizeUtils {

    /**
     * The size in bytes of a file, or of everything inside a folder. A null or missing path gives 0.
     */
    public static long getFileSize(String path) {
        if (path == null) {
            return 0;
        }
        return sizeOf(new File(path));
    }

    private static long sizeOf(File file) {
        if (!file.isDirectory()) {
            return file.exists() ? file.length() : 0;
        }
        long total = 0;
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                total += sizeOf(child);
            }
        }
        return total;
    }

    /**
     * Copies src to dest. A dest without a folder ("a_1.jpg") lands beside src. Missing folders are
     * created and an existing dest is overwritten. Returns false when src is missing or the copy
     * fails.
     */
    public static boolean copyFile(String src, String dest) {
        if (src == null || dest == null) {
            return false;
        }
        File from = new File(src);
        File to = new File(dest);
        if (!to.isAbsolute()) {
            to = new File(from.getParentFile(), dest);
        }
        if (!from.isFile()) {
            return false;
        }
        File parent = to.getParentFile();
        if (parent != null && !parent.exists() && !parent.mkdirs()) {
            return false;
        }
        try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            return true;
        } catch (IOException e) {
            to.delete();
            return false;
        }
    }

    /**
     * Renames the file at path to newName in the same folder ("/a/b.pdf", "c.pdf" gives "/a/c.pdf").
     * Returns false when the file is missing or the new name is taken.
     */
    public static boolean rename(String path, String newName) {
        if (path == null || newName == null || newName.isEmpty()) {
            return false;
        }
        File file = new File(path);
        File target = new File(file.getParentFile(), newName);
        if (!file.exists() || target.exists()) {
            return false;
        }
        return file.renameTo(target);
    }
}
