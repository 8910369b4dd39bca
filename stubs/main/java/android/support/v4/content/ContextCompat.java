/*
 * Stand-in for the old support library's android.support.v4.content.ContextCompat, called by
 * com.codemybrainsout.rating:ratingdialog 1.0.8. It hands on to androidx.
 */
package android.support.v4.content;

import android.content.Context;

public class ContextCompat {

    public static int getColor(Context context, int id) {
        return androidx.core.content.ContextCompat.getColor(context, id);
    }
}
