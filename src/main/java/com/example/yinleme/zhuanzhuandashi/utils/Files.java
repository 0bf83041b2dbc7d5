/*
 * Streams a file through an MD5 or SHA1 MessageDigest in 2048-byte chunks, renders the digest as
 * lowercase hex, and compares it with an expected checksum while ignoring case.
 */
package com.example.yinleme.zhuanzhuandashi.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.security.MessageDigest;
import java.util.Formatter;

public abstract class Files {
    public enum VerifierType {
        md5("MD5"),
        sha1("SHA1");

        private final String value;

        VerifierType(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
    public static boolean verifyFileChecksum(File inputFile, String checksum, VerifierType verifierType) {
        // A null file, or a null or empty expected checksum, is rejected before the file is
        // opened.
        if (checksum == null || checksum.isEmpty() || inputFile == null) {
            return false;
        }
        System.currentTimeMillis();
        String calculatedChecksum = "";
        try {
            MessageDigest digest = MessageDigest.getInstance(verifierType.getValue());
            try (InputStream is = new BufferedInputStream(new FileInputStream(inputFile))) {
                byte[] buffer = new byte[2048];
                int read;
                while ((read = is.read(buffer)) != -1) {
                    digest.update(buffer, 0, read);
                }
            }

            Formatter formatter = new Formatter();
            for (byte b : digest.digest()) {
                // "%02x" pads each byte to two digits, so 0x0a gives "0a", and the result is 32
                // characters for MD5 or 40 for SHA1.
                formatter.format("%02x", b);
            }
            calculatedChecksum = formatter.toString();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return checksum.toUpperCase().equals(calculatedChecksum.toUpperCase());
    }
}
