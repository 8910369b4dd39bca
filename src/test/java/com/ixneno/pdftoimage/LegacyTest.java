/*
 * Runs the app's plain-file flows with Build.VERSION.SDK_INT forced to 29 in setUp and restored in
 * tearDown. Tests grant both storage permissions and build MainActivity. They convert PDFs through
 * the library PDF list picker or the system document picker, then browse folders in Home_Fragment.
 * From there they open a folder in Get_Image_Activity and one file in FullViewImageActivity.
 * Results are checked on disk under Download/PdfToImage and in the folder list, which is read back
 * as name:count strings from AllDirectoryAdapter. Share intents, action-mode titles and dialog
 * fields are also checked. Deletes and returning between screens go through BrowseTest.confirm and
 * BrowseTest.back.
 */
package com.ixneno.pdftoimage;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.ads.AdView;
import com.ixneno.pdftoimage.activities.FullViewImageActivity;
import com.ixneno.pdftoimage.activities.Get_Image_Activity;
import com.ixneno.pdftoimage.activities.MainActivity;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.adapters.AllDirectoryAdapter;
import com.ixneno.pdftoimage.fragments.Home_Fragment;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.vincent1.pdffilepicker.activity.NormalFilePickActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaScannerConnection;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The jobs on Android 10 and earlier (SDK_INT 29): plain files under Download/PdfToImage,
 * Home_Fragment, Get_Image_Activity and the full view over its files.
 */
@RunWith(RobolectricTestRunner.class)
public class LegacyTest {

    /**
     * Both storage permissions, granted together on the application and echoed back in
     * onRequestPermissionsResult.
     */
    static final String[] STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /**
     * FileProvider authority expected on the content URIs of shared images.
     */
    static final String PROVIDER = "com.ixneno.pdftoimage.provider";
    /**
     * The real SDK_INT, saved in setUp and put back in tearDown, since the forced value is a
     * static field that would otherwise carry into later tests.
     */
    int sdk;
    File base;
    MainActivity main;

    @Before
    public void setUp() {
        sdk = Build.VERSION.SDK_INT;
        // Forced before any activity is built, so the app takes its SDK 29 file paths from its
        // very first check.
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", 29);
        base = new File(Environment.getExternalStorageDirectory(), "Download/PdfToImage");
        // FileProvider keeps each authority's roots for the process: each test has its own storage.
        ReflectionHelpers.<java.util.Map<?, ?>>getStaticField(androidx.core.content.FileProvider.class, "sCache").clear();
    }

    @After
    public void tearDown() {
        ReflectionHelpers.setStaticField(Build.VERSION.class, "SDK_INT", sdk);
    }

    void startWithPermission() {
        // Granting before the activity is created makes the folder list appear at once instead of
        // after a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
    }

    RecyclerView folders() {
        return main.findViewById(R.id.dirlist);
    }

    /**
     * Folder rows as name:count strings in adapter order, e.g. folder A with two images reads A:2,
     * so both sorting and counts can be compared as lists.
     */
    List<String> names() {
        List<String> names = new ArrayList<>();
        AllDirectoryAdapter adapter = (AllDirectoryAdapter) folders().getAdapter();
        for (int i = 0; i < adapter.getItemCount(); i++) {
            names.add(adapter.dirList.get(i).getFolder_name() + ":" + adapter.dirList.get(i).getFolder_item());
        }
        return names;
    }

    /**
     * Add, PDF, pick the file in the list picker and name the folder; the conversion runs.
     */
    void convertThroughThePdfPicker(File pdf, String folderName) throws Exception {
        // fab opens the add menu; fabPdf starts the library picker, whose Suffix extra limits it
        // to pdf files.
        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fabPdf).performClick();
        Intent pick = shadowOf(main).getNextStartedActivity();
        assertEquals("pdf", pick.getStringArrayExtra("Suffix")[0]);
        // The picker scans external storage for real, so the one PDF written by the test must be
        // its only entry.
        NormalFilePickActivity picker = Robolectric.buildActivity(NormalFilePickActivity.class, pick).setup().get();
        ListView pdfs = (ListView) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0);
        assertEquals(1, pdfs.getAdapter().getCount());
        pdfs.performItemClick(null, 0, 0);
        // The folder name is entered right after the item is picked and before the picker's result
        // reaches main; then the started PDFPickFileActivity is run to completion.
        nameFolder(folderName);
        shadowOf(main).receiveResult(pick, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        Host.idle();
        Host.runForResult(main, PDFPickFileActivity.class);
    }

    static void nameFolder(String folderName) {
        // Fills the first child of the AlertDialog's custom view, the name field, then presses the
        // positive button.
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        ((EditText) ((ViewGroup) dialog.findViewById(androidx.appcompat.R.id.custom)).getChildAt(0)).setText(folderName);
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    @Test
    public void theListWaitsForTheStoragePermission() throws Exception {
        // writePdf only makes a non-empty file here, at Old/Old_1.jpg; the listing reads it as one
        // image in folder Old.
        Host.writePdf(new File(base, "Old/Old_1.jpg"), 1);
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        // Without the permission the folder list is not inflated and a request for the storage
        // permissions is pending.
        assertNull(main.findViewById(R.id.dirlist));
        assertEquals(Manifest.permission.READ_EXTERNAL_STORAGE, shadowOf(main).getLastRequestedPermission().requestedPermissions[0]);

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(STORAGE);
        // Granting on the application and then delivering the granted result by hand is what
        // brings up Home_Fragment with the existing folder.
        main.onRequestPermissionsResult(shadowOf(main).getLastRequestedPermission().requestCode, STORAGE,
                new int[]{PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_GRANTED});
        Host.idle();
        assertTrue(main.getSupportFragmentManager().findFragmentById(R.id.container) instanceof Home_Fragment);
        assertEquals(List.of("Old:1"), names());
    }

    @Test
    public void addConvertsAPdfFromThePdfListOrTheDocumentPicker() throws Exception {
        startWithPermission();
        // A two-page PDF in Documents, the only PDF on storage, so the picker lists exactly this
        // file.
        File pdf = Host.writePdf(new File(Environment.getExternalStorageDirectory(), "Documents/old.pdf"), 2);
        convertThroughThePdfPicker(pdf, "Old");
        assertTrue(new File(base, "Old/Old_1.jpg").exists());
        // Each written image is also handed to the media scanner by its absolute path.
        assertTrue(ShadowMediaScannerConnection.getSavedPaths().contains(new File(base, "Old/Old_2.jpg").getAbsolutePath()));
        assertEquals(List.of("Old:2"), names());

        main.findViewById(R.id.fab).performClick();
        main.findViewById(R.id.fabFile).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        // The second route, fabFile, goes through the system document picker instead.
        assertEquals(Intent.ACTION_OPEN_DOCUMENT, open.getAction());
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(pdf)));
        Host.idle();
        nameFolder("Old");
        // Old already exists from the first conversion, so that name is refused and the dialog is
        // filled again with New.
        assertEquals("Folder name already exist!", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        nameFolder("New");
        Host.runForResult(main, PDFPickFileActivity.class);
        // Two pages give two files in New, and the list gains a New:2 row next to Old.
        assertEquals(2, new File(base, "New").list().length);
        assertTrue(names().contains("New:2"));
    }

    /**
     * Folders A (2 images, from 2000: its date has a digit fewer) and B (1 image) under the base path.
     */
    void makeFolders() throws Exception {
        for (String image : new String[]{"A/A_1.jpg", "A/A_2.jpg", "B/B_1.png"}) {
            // writePdf only makes non-empty files; the listing cares about their names and
            // folders, not their content.
            Host.writePdf(new File(base, image), 1);
        }
        // A gets the older modification time, so newest-first order puts B before A.
        new File(base, "A").setLastModified(946_684_800_000L);
        new File(base, "B").setLastModified(1_700_000_000_000L);
        startWithPermission();
    }

    @Test
    public void theFolderListShowsSortsAndDeletesFolders() throws Exception {
        makeFolders();
        // The default order is newest first: B, then A.
        assertEquals(List.of("B:1", "A:2"), names());
        View a = Host.row(folders(), 1);
        assertEquals("A", ((TextView) a.findViewById(R.id.dir_name)).getText().toString());
        // The size column is the folder's total formatted by AppConstants.getFileSize; both A
        // files come from the same one-page writePdf, hence twice one file's length.
        assertEquals(AppConstants.getFileSize(new File(base, "A/A_1.jpg").length() * 2), ((TextView) a.findViewById(R.id.dir_size)).getText().toString());
        // The date column is the folder's modification time as MM/dd/yyyy in the default time
        // zone.
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(946_684_800_000L), ((TextView) a.findViewById(R.id.dir_date)).getText().toString());

        // az and za sort by name, sort_by_old and sort_by_new by modification time; because A is
        // also older, old gives the same order as az here.
        shadowOf(main).clickMenuItem(R.id.az);
        assertEquals(List.of("A:2", "B:1"), names());
        shadowOf(main).clickMenuItem(R.id.za);
        assertEquals(List.of("B:1", "A:2"), names());
        shadowOf(main).clickMenuItem(R.id.sort_by_old);
        assertEquals(List.of("A:2", "B:1"), names());
        shadowOf(main).clickMenuItem(R.id.sort_by_new);
        assertEquals(List.of("B:1", "A:2"), names());

        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // A long press starts multi-select with that row chosen; select all then brings the title
        // to both rows.
        Host.row(folders(), 0).performLongClick();
        assertEquals("1 Selected", Host.actionMode(list).getTitle());
        Host.actionItem(list, R.id.action_selectall);
        assertEquals("2 Selected", Host.actionMode(list).getTitle());
        Host.actionItem(list, R.id.action_delete);
        BrowseTest.confirm();
        // After confirming, both folders are gone from disk and the empty-state view tv1 is shown.
        assertEquals(0, folders().getAdapter().getItemCount());
        assertFalse(new File(base, "A").exists());
        assertFalse(new File(base, "B").exists());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv1).getVisibility());
    }

    Get_Image_Activity openFolder(int position) {
        Host.row(folders(), position).performClick();
        // Rows open Get_Image_Activity for a result, which lets the grid's changes refresh main's
        // list when it returns.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        return Robolectric.buildActivity(Get_Image_Activity.class, open).setup().get();
    }

    @Test
    public void aFoldersGridSharesAndDeletesItsFiles() throws Exception {
        makeFolders();
        // Position 1 is A in the default newest-first order.
        Get_Image_Activity grid = openFolder(1);
        RecyclerView images = grid.findViewById(R.id.dirlist);
        assertEquals(2, images.getAdapter().getItemCount());
        assertTrue(((ViewGroup) grid.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof AdView);

        // A long press selects the first image and starts multi-select; a plain tap then adds the
        // second.
        Host.row(images, 0).performLongClick();
        Host.row(images, 1).performClick();
        assertEquals("2 Selected", Host.actionMode(grid).getTitle());
        Host.actionItem(grid, R.id.action_share);
        Intent share = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        // Shared images go out as FileProvider content URIs, not file URIs.
        assertEquals(PROVIDER, uris.get(1).getAuthority());

        // Cancelling ends the selection, so the next long press starts a new one with a single
        // image.
        Host.actionItem(grid, R.id.action_cancle);
        Host.row(images, 0).performLongClick();
        Host.actionItem(grid, R.id.action_delete);
        BrowseTest.confirm();
        // Deleting the one selected image leaves one file in A.
        assertEquals(1, new File(base, "A").list().length);

        BrowseTest.back(grid, main, grid.getIntent());
        // After returning, A's count drops to 1 while B is untouched.
        assertEquals(List.of("B:1", "A:1"), names());
    }

    @Test
    public void theFullViewShowsInfoSharesAndDeletesAFile() throws Exception {
        makeFolders();
        Get_Image_Activity grid = openFolder(1);
        // Tapping the first image starts the full view over that folder's files.
        Host.row(grid.findViewById(R.id.dirlist), 0).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        FullViewImageActivity full = Robolectric.buildActivity(FullViewImageActivity.class, started).setup().get();
        Host.idle();
        // The subtitle is position/count, 1/2 for the first of A's two images.
        assertEquals("1/2", ((TextView) full.findViewById(R.id.subtitle)).getText().toString());
        assertTrue(((ViewGroup) full.findViewById(R.id.fl_adplaceholder)).getChildAt(0) instanceof AdView);
        // The title is the shown file's name, used to locate the file on disk.
        String name = ((TextView) full.findViewById(R.id.title)).getText().toString();
        File image = new File(base, "A/" + name);

        shadowOf(full).clickMenuItem(R.id.action_get_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals(image.getAbsolutePath(), ((TextView) info.findViewById(R.id.f_path)).getText().toString());
        assertEquals(new SimpleDateFormat("MM/dd/yyyy").format(image.lastModified()), ((TextView) info.findViewById(R.id.f_date)).getText().toString());
        // The size is shown in kilobytes with two decimals: length divided by 1024.
        assertEquals(String.format("%.2f KB", image.length() / 1024.0), ((TextView) info.findViewById(R.id.f_size)).getText().toString());

        shadowOf(full).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PROVIDER, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());
        // The share is repeated with SDK_INT set to 24 and must still use the FileProvider
        // authority.
        Host.asSdk(24, () -> shadowOf(full).clickMenuItem(R.id.action_share));
        share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(PROVIDER, ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getAuthority());

        shadowOf(full).clickMenuItem(R.id.action_delete);
        BrowseTest.confirm();
        assertFalse(image.exists());
        // Going back from the full view refreshes the grid to one image, and going back from the
        // grid refreshes main to A:1.
        BrowseTest.back(full, grid, started);
        assertEquals(1, ((RecyclerView) grid.findViewById(R.id.dirlist)).getAdapter().getItemCount());
        BrowseTest.back(grid, main, grid.getIntent());
        assertEquals(List.of("B:1", "A:1"), names());
    }

    @Test
    public void deletingTheLastFileRemovesTheFolder() throws Exception {
        makeFolders();
        // Position 0 is B, which holds a single image.
        Get_Image_Activity grid = openFolder(0);
        Host.row(grid.findViewById(R.id.dirlist), 0).performLongClick();
        Host.actionItem(grid, R.id.action_delete);
        BrowseTest.confirm();

        // Deleting a folder's last file removes the folder and finishes the grid on its own.
        assertTrue(grid.isFinishing());
        assertFalse(new File(base, "B").exists());
        // The grid finished without a back press, so its result is passed to main by hand.
        shadowOf(main).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Host.idle();
        assertEquals(List.of("A:2"), names());
    }

    @Test
    public void aConversionLeavesTheOtherRowsAlone() throws Exception {
        makeFolders();
        Get_Image_Activity grid = openFolder(1);
        // A folder is opened and left first, so the conversion runs after a return from the grid.
        BrowseTest.back(grid, main, grid.getIntent());

        convertThroughThePdfPicker(Host.writePdf(new File(Environment.getExternalStorageDirectory(), "Documents/c.pdf"), 1), "C");
        // containsAll, not order: the new C row is added while A and B keep their counts.
        assertTrue(names().containsAll(List.of("A:2", "B:1", "C:1")));
    }
}
