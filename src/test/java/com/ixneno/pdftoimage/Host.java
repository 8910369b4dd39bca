package com.ixneno.pdftoimage;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Looper;
import android.view.ActionMode;
import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import org.robolectric.Robolectric;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.function.BooleanSupplier;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * What the tests share: the host stand-ins, PDFs to convert, and running a started activity.
 */
class Host {

    static void mediaStore() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
    }

    /**
     * Runs a step as on another API level.
     */
    static void asSdk(int sdk, Runnable step) {
        int real = Build.VERSION.SDK_INT;
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
        try {
            step.run();
        } finally {
            ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", real);
        }
    }

    static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * The view of a list's row, once the list is laid out.
     */
    static View row(RecyclerView list, int position) {
        idle();
        list.measure(View.MeasureSpec.makeMeasureSpec(720, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1280, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 720, 1280);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /**
     * What the view shows once Glide's background load has finished, or null after 20 s.
     */
    static Drawable loaded(ImageView view) throws InterruptedException {
        idleUntil(() -> view.getDrawable() != null);
        return view.getDrawable();
    }

    /**
     * Runs the main looper until background work makes the condition true, or for 20 s.
     */
    static void idleUntil(BooleanSupplier done) throws InterruptedException {
        long end = System.currentTimeMillis() + 20000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            idle();
        }
    }

    /**
     * The multi-select action mode of a list's owner.
     */
    static ActionMode actionMode(Object owner) {
        return ReflectionHelpers.getField(owner, "mActionMode");
    }

    /**
     * Taps an item of the owner's multi-select action mode.
     */
    static void actionItem(Object owner, int itemId) {
        ActionMode.Callback callback = ReflectionHelpers.getField(owner, "mActionModeCallback");
        callback.onActionItemClicked(actionMode(owner), new RoboMenuItem(itemId));
        idle();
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
        idleUntil(activity::isFinishing);
        ShadowActivity shadow = shadowOf(activity);
        shadowOf(caller).receiveResult(started.intent, shadow.getResultCode(), shadow.getResultIntent());
        idle();
        return activity;
    }
}
