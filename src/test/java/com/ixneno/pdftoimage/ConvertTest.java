/*
 * Drives the picture conversion from MainActivity under Robolectric. Host registers the media
 * provider, writes small PDFs and runs started activities to completion. pickAndName replays the
 * user's taps up to the folder-name OK. convert then runs the PDFPickFileActivity that was started
 * and feeds its result back to main. row reads the main list's adapter model. The tests check
 * image bytes on external storage, the folder row's name and count, and the toast and dialog state
 * after a name is rejected or a file fails to convert.
 */
package com.ixneno.pdftoimage;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.widget.EditText;
import android.widget.ListView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.activities.AppSettings;
import com.ixneno.pdftoimage.activities.MainActivity;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.adapters.DirectoryAdapter;
import com.ixneno.pdftoimage.models.DirectoryRowModel;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Converting a PDF from the main screen above API 29: the document picker, View / Convert, the
 * folder-name dialog, and PDFPickFileActivity writing through MediaStore.
 */
@RunWith(RobolectricTestRunner.class)
public class ConvertTest {

    /**
     * Folder under external storage where the tests expect converted images to land; each test
     * reads files below it by folder and page name.
     */
    File base;
    MainActivity main;

    @Before
    public void setUp() {
        // Registers MediaStoreProvider under the media authority before MainActivity is built, so
        // MediaStore inserts made during a conversion resolve to it.
        Host.mediaStore();
        base = new File(Environment.getExternalStorageDirectory(), "Download/PdfToImage");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Drains the main looper so anything MainActivity posted while being set up has run before
        // a test taps anything.
        Host.idle();
    }

    /**
     * Add, pick the PDF, Convert, type the folder name and OK, as a user does.
     */
    static void pickAndName(MainActivity main, File pdf, String folderName) {
        // The fab starts the document picker; its intent is answered at once with RESULT_OK and
        // the PDF's file URI, as if the user had chosen it.
        main.findViewById(R.id.fab).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK,
                new Intent().setData(Uri.fromFile(pdf)));
        Host.idle();
        // The latest dialog is the View/Convert choice shown for the picked file; after Convert,
        // the latest dialog becomes the folder-name prompt, so these two lookups must stay in this
        // order.
        ShadowDialog.getLatestDialog().findViewById(R.id.convert).performClick();
        Dialog nameDialog = ShadowDialog.getLatestDialog();
        ((EditText) nameDialog.findViewById(R.id.view)).setText(folderName);
        nameDialog.findViewById(R.id.okButton).performClick();
        // After OK, PDFPickFileActivity has only been started for a result, not run; convert does
        // that part, and the empty-name test relies on it not running.
        Host.idle();
    }

    static void convert(MainActivity main, File pdf, String folderName) throws Exception {
        pickAndName(main, pdf, folderName);
        // Builds PDFPickFileActivity from the intent main started, idles up to 20 s until it
        // finishes, then hands its result code and data back so main refreshes its list.
        Host.runForResult(main, PDFPickFileActivity.class);
    }

    static DirectoryRowModel row(MainActivity main, int position) {
        // Position 0 is the row these tests check, the only folder in the list after a single
        // conversion.
        return ((DirectoryAdapter) ((RecyclerView) main.findViewById(R.id.dirlist)).getAdapter()).getList().get(position);
    }

    @Test
    public void convertsEveryPageIntoAJpegAndListsTheFolder() throws Exception {
        // A three-page PDF of 200 x 300 pages, written in the cache directory so it lies outside
        // the output folder.
        File pdf = Host.writePdf(new File(main.getCacheDir(), "book.pdf"), 3);
        convert(main, pdf, "Book");

        for (int page = 1; page <= 3; page++) {
            // Images are named folder_page.jpg with pages counted from 1, so three pages give
            // Book_1.jpg, Book_2.jpg and Book_3.jpg.
            byte[] bytes = Files.readAllBytes(new File(base, "Book/Book_" + page + ".jpg").toPath());
            // 0xFF 0xD8 are the JPEG start-of-image marker, so this proves real JPEG data and not
            // just the file extension.
            assertArrayEquals(new byte[]{(byte) 0xFF, (byte) 0xD8}, new byte[]{bytes[0], bytes[1]});
        }
        // Exactly three entries: one per page and nothing else written into the folder.
        assertEquals(3, new File(base, "Book").list().length);
        assertEquals("Book", row(main, 0).getFolderName());
        assertEquals(3, row(main, 0).getCount());
    }

    @Test
    public void theFormatAndQualityChosenInSettingsAreUsed() throws Exception {
        AppSettings settings = Robolectric.setupActivity(AppSettings.class);
        ListView list = settings.findViewById(R.id.setting1);
        // Row 0 of the settings list is the format and item 1 of its dialog is PNG; row 1 is the
        // quality, set here to item 5 of its dialog.
        list.performItemClick(null, 0, 0);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 1, 1);
        list.performItemClick(null, 1, 1);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getListView().performItemClick(null, 5, 5);

        // Settings are chosen on a separate AppSettings instance, so the conversion only sees them
        // if they are stored, not kept on the screen.
        convert(main, Host.writePdf(new File(main.getCacheDir(), "notes.pdf"), 2), "Notes");

        byte[] bytes = Files.readAllBytes(new File(base, "Notes/Notes_2.png").toPath());
        // A PNG file's bytes 1 to 3 read PNG in ASCII, so the second page was encoded as PNG and
        // named with .png.
        assertEquals("PNG", new String(bytes, 1, 3, "ISO-8859-1"));
        assertEquals(2, row(main, 0).getCount());
    }

    @Test
    public void viewOpensThePdfThroughAChooser() throws Exception {
        Uri pdf = Uri.fromFile(Host.writePdf(new File(main.getCacheDir(), "book.pdf"), 1));
        main.findViewById(R.id.fab).performClick();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivity(), Activity.RESULT_OK, new Intent().setData(pdf));
        Host.idle();
        // Chooses View instead of Convert in the dialog shown for the picked file.
        ShadowDialog.getLatestDialog().findViewById(R.id.view).performClick();

        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT; that inner intent must carry the
        // picked URI and the PDF MIME type.
        Intent view = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals(pdf, view.getData());
        assertEquals("application/pdf", view.getType());
    }

    @Test
    public void anEmptyOrTakenFolderNameKeepsTheDialogOpen() throws Exception {
        File pdf = Host.writePdf(new File(main.getCacheDir(), "book.pdf"), 1);
        // An empty name is refused with a toast while the name dialog stays up; it is dismissed by
        // hand so later lookups of the latest dialog find the new ones.
        pickAndName(main, pdf, "");
        assertEquals("Enter folder Name", ShadowToast.getTextOfLatestToast());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        ShadowDialog.getLatestDialog().dismiss();

        convert(main, pdf, "Book");
        // Empties the started-activity queue so the null check below only sees what the second
        // Book attempt starts.
        shadowOf(main).clearNextStartedActivities();
        pickAndName(main, pdf, "Book");
        assertEquals("Folder name already exist!", ShadowToast.getTextOfLatestToast());
        // A name that is already taken starts no conversion activity.
        assertNull(shadowOf(main).getNextStartedActivity());
    }

    @Test
    public void aFileThatIsNotAPdfEndsWithAMessageAndNoFolder() throws Exception {
        // Named .pdf but holding plain text, so only the content can make the conversion fail.
        File notPdf = new File(main.getCacheDir(), "letter.pdf");
        try (FileOutputStream out = new FileOutputStream(notPdf)) {
            out.write("Dear reader".getBytes());
        }
        pickAndName(main, notPdf, "Letter");
        PDFPickFileActivity convert = Host.runForResult(main, PDFPickFileActivity.class);

        assertEquals(main.getString(R.string.convert_failed), ShadowToast.getTextOfLatestToast());
        // The failure returns RESULT_CANCELED, and neither a Letter folder nor a list row is
        // created.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(convert).getResultCode());
        assertFalse(new File(base, "Letter").exists());
        assertEquals(0, ((RecyclerView) main.findViewById(R.id.dirlist)).getAdapter().getItemCount());
    }
}
