/*
 * Checks Files.verifyFileChecksum with MD5 on a file holding three bytes. The expected hex matches
 * in either letter case, and changing one digit makes it fail. A null expected value, or a file
 * that does not exist, returns false rather than throwing.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** The update job installs a downloaded APK only when its MD5 matches the one the server gave. */
public class FilesTest {
    @Rule public TemporaryFolder tmp = new TemporaryFolder();

    @Test
    public void md5DecidesWhetherTheDownloadIsKept() throws Exception {
        File apk = tmp.newFile("update.apk");
        Files.write(apk.toPath(), "abc".getBytes(StandardCharsets.UTF_8));
        // The expected lowercase-hex MD5 of the three bytes written above, as the first assertion
        // requires.
        String md5 = "900150983cd24fb0d6963f7d28e17f72";
        assertTrue(com.example.yinleme.zhuanzhuandashi.utils.Files.verifyFileChecksum(apk, md5, com.example.yinleme.zhuanzhuandashi.utils.Files.VerifierType.md5));
        assertTrue(com.example.yinleme.zhuanzhuandashi.utils.Files.verifyFileChecksum(apk, md5.toUpperCase(), com.example.yinleme.zhuanzhuandashi.utils.Files.VerifierType.md5));
        // Only the first hex digit is changed, so a near match still fails.
        assertFalse(com.example.yinleme.zhuanzhuandashi.utils.Files.verifyFileChecksum(apk, "0" + md5.substring(1), com.example.yinleme.zhuanzhuandashi.utils.Files.VerifierType.md5));
        assertFalse(com.example.yinleme.zhuanzhuandashi.utils.Files.verifyFileChecksum(apk, null, com.example.yinleme.zhuanzhuandashi.utils.Files.VerifierType.md5));
        // The file was never created, and the call returns false for it.
        assertFalse(com.example.yinleme.zhuanzhuandashi.utils.Files.verifyFileChecksum(new File(tmp.getRoot(), "missing.apk"), md5, com.example.yinleme.zhuanzhuandashi.utils.Files.VerifierType.md5));
    }
}
