package com.itextpdf.text.pdf;

import com.tom_roush.pdfbox.pdmodel.PDDocument;
import java.io.File;
import java.io.IOException;

/**
 * Stand-in for iText 5's PdfReader (iText is AGPL and not used here): opens the PDF with PDFBox (pdfbox-android),
 * throwing when it cannot be opened with the given password, and counts its pages.
 */
public class PdfReader {
    /** iText's switch for reading PDFs whose owner password forbids it; PDFBox reads them anyway. */
    public static boolean unethicalreading;
    private final int pages;

    public PdfReader(String filename, byte[] ownerPassword) throws IOException {
        String password = ownerPassword == null ? "" : new String(ownerPassword, "UTF-8");
        try (PDDocument document = PDDocument.load(new File(filename), password)) {
            pages = document.getNumberOfPages();
        }
    }

    public int getNumberOfPages() {
        return pages;
    }
}
