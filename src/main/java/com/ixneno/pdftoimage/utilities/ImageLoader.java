package com.ixneno.pdftoimage.utilities;

import android.content.Context;

/**
 * Kept by the adapters with the application context; their thumbnails are loaded with Glide.
 */
public class ImageLoader {

    Context context;

    public ImageLoader(Context context) {
        this.context = context;
    }
}
