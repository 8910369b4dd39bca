/*
 * Runs the conversion on one worker thread. convert opens the PDF, renders each page onto a white
 * bitmap and passes it to save, which writes the image; each finished page posts onProgressUpdate
 * to the main thread. After the last page onProgressFinish returns RESULT_OK, while any exception
 * shows a toast and finishes with no result set. The worker writes pageCount before posting the
 * first update, and the main thread reads it.
 */
package com.ixneno.pdftoimage.activities;

import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.pdf.PdfRenderer;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.libs.OnProgressTrackListener;
import com.vincent1.pdffilepicker.FolderCreation;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;

/**
 * Converts a PDF into one image per page, in the format and quality chosen in AppSettings, under
 * Download/PdfToImage/<folder>: through MediaStore above API 29, as files at 29 and below. The
 * PDF is the intent's data Uri when "isFromFile" is true, else the "filePath" extra.
 */
public class PDFPickFileActivity extends AppCompatActivity implements OnProgressTrackListener {

    ProgressBar progressBar;
    TextView txtProgress;
    String folderName;
    int pageCount;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_pick);
        progressBar = findViewById(R.id.progressBar);
        txtProgress = findViewById(R.id.txtProgress);

        Intent intent = getIntent();
        folderName = intent.getStringExtra("RESULT_FOLDER_NAME");
        SharedPreferences sharedPreferences = getSharedPreferences("MyPref", MODE_PRIVATE);
        String format = sharedPreferences.getString("Output_Format", "JPEG");
        // The quality is stored as a string, so the default "90" becomes 90; Bitmap.compress reads
        // it as 0 to 100 for JPEG and ignores it for PNG.
        int quality = Integer.parseInt(sharedPreferences.getString("Image_Quality", "90"));
        new Thread(() -> convert(intent, format, quality)).start();
    }

    private void convert(Intent intent, String format, int quality) {
        // The resources close in reverse order, renderer before descriptor, so the renderer never
        // outlives the file it reads.
        try (ParcelFileDescriptor input = intent.getBooleanExtra("isFromFile", false)
                ? getContentResolver().openFileDescriptor(intent.getData(), "r")
                : ParcelFileDescriptor.open(new File(intent.getStringExtra("filePath")), ParcelFileDescriptor.MODE_READ_ONLY);
             PdfRenderer renderer = new PdfRenderer(input)) {
            pageCount = renderer.getPageCount();
            for (int i = 0; i < pageCount; i++) {
                // PdfRenderer allows one open page at a time, so this try closes each page before
                // the next is opened.
                try (PdfRenderer.Page page = renderer.openPage(i)) {
                    // Page size is in points and is used as pixels: an A4 page of 595 by 842
                    // points gives a 595 by 842 bitmap.
                    Bitmap bitmap = Bitmap.createBitmap(page.getWidth(), page.getHeight(), Bitmap.Config.ARGB_8888);
                    // Rendering draws only what the page contains, and JPEG keeps no alpha, so
                    // this fill is what makes untouched areas white.
                    bitmap.eraseColor(Color.WHITE);
                    page.render(bitmap, null, null, PdfRenderer.Page.RENDER_MODE_FOR_DISPLAY);
                    // Pages are numbered from 1: folder "Beta" at index 2 gives "Beta_3". Only the
                    // exact string "PNG" selects PNG; any other format writes JPEG.
                    save(bitmap, folderName + "_" + (i + 1), format.equals("PNG"), quality);
                    bitmap.recycle();
                }
                final int position = i + 1;
                runOnUiThread(() -> onProgressUpdate(position));
            }
            // Posted after every progress update on the same main-thread queue, so the screen
            // finishes only after the last count is shown.
            runOnUiThread(this::onProgressFinish);
        } catch (Exception e) {
            e.printStackTrace();
            // No result is set on this path, so the caller gets the default RESULT_CANCELED.
            runOnUiThread(() -> {
                Toast.makeText(this, R.string.convert_failed, Toast.LENGTH_SHORT).show();
                finish();
            });
        }
    }

    private void save(Bitmap bitmap, String name, boolean isPng, int quality) throws IOException {
        Bitmap.CompressFormat compressFormat = isPng ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG;
        String fileName = name + (isPng ? ".png" : ".jpg");
        if (Build.VERSION.SDK_INT > 29) {
            ContentValues values = new ContentValues();
            values.put(MediaStore.MediaColumns.DISPLAY_NAME, fileName);
            values.put(MediaStore.MediaColumns.MIME_TYPE, isPng ? "image/png" : "image/jpeg");
            // MediaStore creates Download/PdfToImage/<folder> from the relative path as needed; no
            // directory is made here.
            values.put(MediaStore.MediaColumns.RELATIVE_PATH, Environment.DIRECTORY_DOWNLOADS + "/PdfToImage/" + folderName + "/");
            Uri uri = getContentResolver().insert(MediaStore.Files.getContentUri("external"), values);
            try (OutputStream out = getContentResolver().openOutputStream(uri)) {
                bitmap.compress(compressFormat, quality, out);
            }
        } else {
            File folder = new File(FolderCreation.getBasePath(), folderName);
            // The result is not checked: a folder that already exists is fine.
            folder.mkdirs();
            File file = new File(folder, fileName);
            try (OutputStream out = new FileOutputStream(file)) {
                bitmap.compress(compressFormat, quality, out);
            }
            refreshImages(this, file);
        }
    }

    @Override
    public void onProgressUpdate(int currentPosition) {
        // The maximum is set on every update because pageCount is known only once the worker has
        // opened the PDF: page 2 of 3 fills two thirds of the bar.
        progressBar.setMax(pageCount);
        progressBar.setProgress(currentPosition);
        txtProgress.setText(getString(R.string.converting, currentPosition, pageCount));
    }

    @Override
    public void onProgressFinish() {
        // MainActivity reloads its folder list on RESULT_OK for request code 3.
        setResult(RESULT_OK, new Intent());
        finish();
    }

    /**
     * Asks the media scanner to scan the path, so galleries see a new or deleted image.
     */
    public static void refreshImages(Context context, File file) {
        // With null MIME types the scanner infers the type from the extension, and no completion
        // callback is used.
        MediaScannerConnection.scanFile(context, new String[]{file.getAbsolutePath()}, null, null);
    }
}
