package com.ixneno.pdftoimage.utilities;

import android.app.Dialog;

/**
 * Callbacks of the delete confirmation: the okay button, and the cancel button with its dialog.
 */
public interface TwoButtonDialogClick {
    void onOk();

    void onCancel(Dialog dialog);
}
