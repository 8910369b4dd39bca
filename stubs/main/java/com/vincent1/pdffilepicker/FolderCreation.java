/*
 * Stand-in for the PDF file picker library's com.vincent1.pdffilepicker.FolderCreation, which is
 * not served here: the folder that holds the converted images.
 */
package com.vincent1.pdffilepicker;

import android.os.Environment;

import java.io.File;

public class FolderCreation {

    /**
     * Download/PdfToImage on external storage, made when it is missing.
     */
    public static String getBasePath() {
        File folder = new File(Environment.getExternalStorageDirectory(), Environment.DIRECTORY_DOWNLOADS + "/PdfToImage");
        folder.mkdirs();
        return folder.getAbsolutePath();
    }
}
