package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Locale;
import java.util.List;

/**
 * Walks a folder for files of the wanted types.
 */
public class FileSearcher {

    /**
     * Every file under dir, at any depth, whose extension is one of exts. exts is a "/"-joined list
     * such as ".PDF/.DOC/.DOCX" (dots optional, case ignored). A missing folder or an empty list
     * gives an empty result. Hidden folders (starting with ".") are skipped.
     */
    public static List<File> findFiles(File dir, String exts) {
        List<File> result = new ArrayList<>();
        List<String> wanted = new ArrayList<>();
        if (exts != null) {
            for (String ext : exts.split("/")) {
                String e = ext.trim().toLowerCase(Locale.ROOT);
                if (e.startsWith(".")) {
                    e = e.substring(1);
                }
                if (!e.isEmpty()) {
                    wanted.add(e);
                }
            }
        }
        if (dir != null && !wanted.isEmpty()) {
            collect(dir, wanted, result);
        }
        return result;
    }

    private static void collect(File dir, List<String> wanted, List<File> result) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                if (!child.getName().startsWith(".")) {
                    collect(child, wanted, result);
                }
            } else if (wanted.contains(AppFileUtils.getFileType(child.getName()).toLowerCase(Locale.ROOT))) {
                result.add(child);
            }
        }
    }
}
