package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Packs files into a zip archive.
 */
public class ZipUtils {

    /**
     * Writes the files at paths into a new archive at zipPath, each under its own name at the top
     * level (a folder is packed with its contents under its name). Two entries with the same name
     * get " (1)", " (2)" before the extension. Returns false, and leaves no archive behind, when a
     * path is missing or writing fails.
     */
    public static boolean zipFiles(List<String> paths, String zipPath) {
        if (paths == null || paths.isEmpty() || zipPath == null) {
            return false;
        }
        File zipFile = new File(zipPath);
        File parent = zipFile.getParentFile();
        if (parent != null && !parent.exists()) {
            parent.mkdirs();
        }
        Set<String> names = new HashSet<>();
        boolean ok = true;
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(zipFile))) {
            for (String path : paths) {
                File file = path == null ? null : new File(path);
                if (file == null || !file.exists()) {
                    ok = false;
                    break;
                }
                add(out, file, uniqueEntry(names, file.getName()));
            }
        } catch (IOException e) {
            ok = false;
        }
        if (!ok) {
            zipFile.delete();
        }
        return ok;
    }

    private static String uniqueEntry(Set<String> names, String name) {
        String candidate = name;
        int dot = name.lastIndexOf('.');
        String base = dot > 0 ? name.substring(0, dot) : name;
        String ext = dot > 0 ? name.substring(dot) : "";
        for (int i = 1; names.contains(candidate); i++) {
            candidate = base + " (" + i + ")" + ext;
        }
        names.add(candidate);
        return candidate;
    }

    private static void add(ZipOutputStream out, File file, String entryName) throws IOException {
        if (file.isDirectory()) {
            out.putNextEntry(new ZipEntry(entryName + "/"));
            out.closeEntry();
            File[] children = file.listFiles();
            if (children != null) {
                for (File child : children) {
                    add(out, child, entryName + "/" + child.getName());
                }
            }
            return;
        }
        out.putNextEntry(new ZipEntry(entryName));
        try (InputStream in = new FileInputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
        }
        out.closeEntry();
    }
}
