package com.ixneno.pdftoimage;

/**
 * Callbacks for a dialog with a cancel button and an okay button.
 */
public interface TwoButtonDialogListener {
    public void onCancel();

    /**
     * A callback method once the okay button is clicked.
     */
    public void onOk(boolean isOk);
}
