package com.ixneno.pdftoimage.utilities;

import android.app.Activity;
import android.app.Dialog;

import androidx.appcompat.app.AlertDialog;

import com.ixneno.pdftoimage.R;

import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Shared helpers of the folder and image screens: the delete confirmation, dates and sizes.
 */
public class AppConstants {

    /**
     * Date and time of a single image, in its info dialog.
     */
    public static final String FORMAT_DATE = "MM/dd/yyyy hh:mm a";
    /**
     * Date of a folder row, as the file-based list writes it.
     */
    public static final String FORMAT_DATES = "MM/dd/yyyy";

    public static void showDeleteDialog(Activity activity, final TwoButtonDialogClick click) {
        new AlertDialog.Builder(activity, R.style.MyAlertDialogStyle2)
                .setTitle(R.string.delete)
                .setMessage(R.string.delete_message)
                .setPositiveButton(R.string.delete, (dialog, which) -> click.onOk())
                .setNegativeButton(R.string.cancel, (dialog, which) -> click.onCancel((Dialog) dialog))
                .show();
    }

    /**
     * Escapes \, % and _ for a LIKE pattern with escape '\', so that they match only themselves.
     */
    public static String escapeLike(String text) {
        return text.replace("\\", "\\\\").replace("%", "\\%").replace("_", "\\_");
    }

    public static String getFormattedDate(long millis, String pattern) {
        return new SimpleDateFormat(pattern).format(new Date(millis));
    }

    /**
     * Megabytes above 1 MB, else kilobytes: 1,572,864 bytes gives "1.50 MB", 512,000 bytes
     * "500.00 KB".
     */
    public static String getFileSize(long bytes) {
        double sizeInKb = bytes / 1024.0;
        double sizeInMb = sizeInKb / 1024;
        if (sizeInMb > 1) {
            return new DecimalFormat("0.00").format(sizeInMb).concat(" MB");
        }
        return String.format("%.2f", sizeInKb).concat(" KB");
    }
}
