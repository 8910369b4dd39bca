/*
 * Callback that reports a progress position, then signals completion.
 */
package com.ixneno.pdftoimage.libs;

public interface OnProgressTrackListener {

    void onProgressUpdate(int currentPosition);
    void onProgressFinish();
}
