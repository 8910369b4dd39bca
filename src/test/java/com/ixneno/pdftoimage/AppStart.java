/*
 * Runs one test. The launch intent resolves to the launcher activity, which on a fresh install
 * shows the disclosure. Accept then starts the main screen, which the test builds from the
 * recorded intent, and each screen is drawn into a PNG under target.
 */
package com.ixneno.pdftoimage;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import host.MediaStoreProvider;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app on its host, Robolectric, as a first-time user does. It starts the
 * launcher activity, saves the screen, presses Accept and saves the main screen:
 * mvn -B test -Dtest=AppStart
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        // Registers the test MediaStore provider under the "media" authority, so the main screen's
        // MediaStore queries have a provider to answer them.
        Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Activity launcher = start(launch);
        save(launcher, "start-1-disclosure.png");

        launcher.findViewById(R.id.btnAccept).performClick();
        // Robolectric records started activities instead of running them, so the intent that
        // Accept started is taken and built here.
        Activity main = start(shadowOf(launcher).getNextStartedActivity());
        save(main, "start-2-main.png");
    }

    @SuppressWarnings("unchecked")
    static Activity start(Intent intent) throws ClassNotFoundException {
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(type, intent).setup().get();
        // Runs tasks queued on the main looper, such as fragment commits, so the screen is
        // complete before it is drawn.
        shadowOf(android.os.Looper.getMainLooper()).idle();
        return activity;
    }

    static void save(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The qualifiers give a 360 by 640 dp screen at xhdpi, two pixels per dp, so about 720 by
        // 1280 pixels; native graphics mode makes draw fill real pixels.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, so the target folder must already exist.
        File file = new File("target", name);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file.getAbsolutePath());
    }
}
