/*
 * Callback interface with one no-argument method, BackScreen, for implementers.
 */
package com.ixneno.pdftoimage;

public interface AdsBackScreen {
    public void BackScreen();
}
