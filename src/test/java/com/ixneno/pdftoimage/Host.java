package com.ixneno.pdftoimage;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host stand-ins, PDFs to convert, and running a started activity.
 */
class Host {

    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * A PDF of the given number of 200 x 300 pages.
     */
    static File writePdf(File file, int pages) throws IOException {
        StringBuilder pdf = new StringBuilder("%PDF-1.4\n1 0 obj << /Type /Catalog /Pages 2 0 R >> endobj\n");
        pdf.append("2 0 obj << /Type /Pages /Count ").append(pages).append(" /MediaBox [0 0 200 300] >> endobj\n");
        for (int i = 0; i < pages; i++) {
            pdf.append(i + 3).append(" 0 obj << /Type /Page /Parent 2 0 R >> endobj\n");
        }
        pdf.append("trailer << /Root 1 0 R >>\n%%EOF\n");
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            out.write(pdf.toString().getBytes(StandardCharsets.ISO_8859_1));
        }
        return file;
    }

    /**
     * Starts the activity of the intent that the caller started for a result, runs it until it
     * finishes, and hands its result back to the caller.
     */
    static <T extends Activity> T runForResult(Activity caller, Class<T> type) throws InterruptedException {
        ShadowActivity.IntentForResult started = shadowOf(caller).getNextStartedActivityForResult();
        T activity = Robolectric.buildActivity(type, started.intent).setup().get();
        long end = System.currentTimeMillis() + 20000;
        while (!activity.isFinishing() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return activity;
    }
}
