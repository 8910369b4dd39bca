/*
 * Stand-in for the old support library's android.support.v7.app.AppCompatDialog, which
 * com.codemybrainsout.rating:ratingdialog 1.0.8 extends. It hands on to androidx (what Jetifier
 * does in a Gradle build).
 */
package android.support.v7.app;

import android.content.Context;

public class AppCompatDialog extends androidx.appcompat.app.AppCompatDialog {

    public AppCompatDialog(Context context) {
        super(context);
    }
}
