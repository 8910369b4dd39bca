/*
 * setUp builds the main screen over a test MediaStore, converts a 2-page PDF into folder Alpha and
 * a 3-page PDF into Beta, and backdates Alpha's images. The tests drive the real screens: they tap
 * and long-press rows, click action-mode and menu items, and confirm the delete dialog. The test
 * builds each started activity by hand from its recorded intent, and back hands results down,
 * since Robolectric does neither by itself.
 */
package com.ixneno.pdftoimage;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.ixneno.pdftoimage.activities.DisplayImageActivity;
import com.ixneno.pdftoimage.activities.FullViewImageActivity;
import com.ixneno.pdftoimage.activities.MainActivity;
import com.ixneno.pdftoimage.utilities.AppConstants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * Folders and images above API 29 (MediaStore): the folder list, a folder's grid and the full view.
 */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    File base;
    MainActivity main;
    RecyclerView folders;

    @Before
    public void setUp() throws Exception {
        Host.mediaStore();
        // The images land under Download/PdfToImage on external storage, so the tests can check
        // them on disk as well as through MediaStore.
        base = new File(Environment.getExternalStorageDirectory(), "Download/PdfToImage");
        main = Robolectric.buildActivity(MainActivity.class).setup().get();
        Host.idle();
        ConvertTest.convert(main, Host.writePdf(new File(main.getCacheDir(), "a.pdf"), 2), "Alpha");
        // Backdating makes Alpha the older folder, which the date sorts below rely on.
        for (File image : new File(base, "Alpha").listFiles()) {
            image.setLastModified(946_684_800_000L); // 2000-01-01: one digit fewer than today's
        }
        ConvertTest.convert(main, Host.writePdf(new File(main.getCacheDir(), "b.pdf"), 3), "Beta");
        folders = main.findViewById(R.id.dirlist);
    }

    List<String> names() {
        List<String> names = new ArrayList<>();
        // Folder names in adapter order, read from each row's model rather than from its view.
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            names.add(ConvertTest.row(main, i).getFolderName());
        }
        return names;
    }

    /**
     * The folder names as the screen shows them, from the top down.
     */
    List<String> shown() {
        // Keyed by each row's top edge, so the TreeMap's ascending order is the on-screen order;
        // two rows at the same top would keep only the later one.
        TreeMap<Integer, String> byTop = new TreeMap<>();
        for (int i = 0; i < folders.getAdapter().getItemCount(); i++) {
            View row = Host.row(folders, i);
            byTop.put(row.getTop(), ((TextView) row.findViewById(R.id.dir_name)).getText().toString());
        }
        return new ArrayList<>(byTop.values());
    }

    int position(String folderName) {
        // Gives -1 when no folder has that name.
        return names().indexOf(folderName);
    }

    static void confirm() {
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Host.idle();
    }

    static int imagesInMediaStore(MainActivity main) {
        // Counts every image row in MediaStore, both folders together.
        return main.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, null, null, null, null).getCount();
    }

    DisplayImageActivity openFolder(String folderName) {
        // Tapping a folder row starts DisplayImageActivity, and the recorded intent is built into
        // the real grid.
        Host.row(folders, position(folderName)).performClick();
        Intent open = shadowOf(main).getNextStartedActivity();
        return Robolectric.buildActivity(DisplayImageActivity.class, open).setup().get();
    }

    /**
     * Leaves a started screen with back and hands its result to the one below.
     */
    static void back(android.app.Activity screen, android.app.Activity below, Intent started) {
        screen.onBackPressed();
        Host.idle();
        // Delivers the result that the closed screen set to the screen below, with the intent that
        // started it, as the system would.
        shadowOf(below).receiveResult(started, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        Host.idle();
    }

    @Test
    public void listsOneRowPerFolderSortsAndDeletesThem() throws InterruptedException {
        // Sums Beta's files on disk; the row must show that total as getFileSize formats it.
        long betaBytes = 0;
        for (File image : new File(base, "Beta").listFiles()) {
            betaBytes += image.length();
        }
        View beta = Host.row(folders, position("Beta"));
        assertEquals("Beta", ((TextView) beta.findViewById(R.id.dir_name)).getText().toString());
        assertEquals("3", ((TextView) beta.findViewById(R.id.dir_count)).getText().toString());
        assertEquals(AppConstants.getFileSize(betaBytes), ((TextView) beta.findViewById(R.id.dir_size)).getText().toString());
        // The expected date drops the milliseconds, as MediaStore keeps modification times in
        // whole seconds: 1,700,000,000,999 ms becomes 1,700,000,000,000.
        assertEquals(AppConstants.getFormattedDate(new File(base, "Beta/Beta_3.jpg").lastModified() / 1000 * 1000, AppConstants.FORMAT_DATES),
                ((TextView) beta.findViewById(R.id.dir_date)).getText().toString());

        assertNotNull(Host.loaded(beta.findViewById(R.id.dir_image)));

        // A to Z and Z to A sort by name. Newest first puts Beta on top because Alpha was
        // backdated, and oldest first reverses that.
        shadowOf(main).clickMenuItem(R.id.az);
        assertEquals(List.of("Alpha", "Beta"), shown());
        shadowOf(main).clickMenuItem(R.id.za);
        assertEquals(List.of("Beta", "Alpha"), shown());
        shadowOf(main).clickMenuItem(R.id.sort_by_new);
        assertEquals(List.of("Beta", "Alpha"), shown());
        shadowOf(main).clickMenuItem(R.id.sort_by_old);
        assertEquals(List.of("Alpha", "Beta"), shown());

        Fragment list = main.getSupportFragmentManager().findFragmentById(R.id.container);
        // A long press starts selection with that row, select-all then marks both folders, and the
        // confirmed delete removes them.
        Host.row(folders, 0).performLongClick();
        assertEquals("1 Selected", Host.actionMode(list).getTitle());
        Host.actionItem(list, R.id.action_selectall);
        assertEquals("2 Selected", Host.actionMode(list).getTitle());
        Host.actionItem(list, R.id.action_delete);
        confirm();

        // The list ends empty and tv1 is shown. MediaStore holds no images, and Beta's folder
        // stays on disk but empty.
        assertEquals(0, folders.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, main.findViewById(R.id.tv1).getVisibility());
        assertEquals(0, imagesInMediaStore(main));
        assertEquals(0, new File(base, "Beta").list().length);
    }

    @Test
    public void aFoldersGridSharesAndDeletesItsImages() throws InterruptedException {
        DisplayImageActivity grid = openFolder("Beta");
        Intent started = grid.getIntent();
        RecyclerView images = grid.findViewById(R.id.dirlist);
        // The grid holds Beta's three pages, and the subtitle shows the folder's relative path.
        assertEquals(3, images.getAdapter().getItemCount());
        assertEquals("Beta", ((TextView) grid.findViewById(R.id.title)).getText().toString());
        assertEquals("Download/PdfToImage/Beta", ((TextView) grid.findViewById(R.id.subtitle)).getText().toString());
        for (int i = 0; i < 3; i++) {
            assertNotNull(Host.loaded(Host.row(images, i).findViewById(R.id.ivThumb)));
        }

        // Once a long press has started selection, a plain tap adds a row, so rows 0 and 2 make
        // two selected.
        Host.row(images, 0).performLongClick();
        Host.row(images, 2).performClick();
        assertEquals("2 Selected", Host.actionMode(grid).getTitle());
        Host.actionItem(grid, R.id.action_share);
        // The started intent carries the share in EXTRA_INTENT; two images give
        // ACTION_SEND_MULTIPLE with two content Uris.
        Intent share = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND_MULTIPLE, share.getAction());
        ArrayList<Uri> uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals(2, uris.size());
        assertEquals("content", uris.get(0).getScheme());
        // Sharing again as API 29 must still hand out content Uris.
        Host.asSdk(29, () -> Host.actionItem(grid, R.id.action_share));
        share = shadowOf(grid).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        uris = share.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uris.get(1).getScheme());

        // Cancel ends the selection, so the next long press selects only row 1.
        Host.actionItem(grid, R.id.action_cancle);
        Host.row(images, 1).performLongClick();
        Host.actionItem(grid, R.id.action_delete);
        confirm();
        assertEquals(2, images.getAdapter().getItemCount());
        // Alpha's two images and Beta's remaining two make four in MediaStore.
        assertEquals(4, imagesInMediaStore(main));

        // Going back must bring the main list's Beta row down to two images.
        back(grid, main, started);
        assertEquals(2, ConvertTest.row(main, position("Beta")).getCount());
    }

    @Test
    public void theFullViewShowsInfoSharesAndDeletes() {
        DisplayImageActivity grid = openFolder("Beta");
        Host.row(grid.findViewById(R.id.dirlist), 1).performClick();
        Intent started = shadowOf(grid).getNextStartedActivity();
        FullViewImageActivity full = Robolectric.buildActivity(FullViewImageActivity.class, started).setup().get();
        Host.idle();
        // The subtitle counts from 1: position 1 of 3 shows 2/3, and paging to index 2 shows 3/3.
        assertEquals("2/3", ((TextView) full.findViewById(R.id.subtitle)).getText().toString());
        assertEquals("Beta_2.jpg", ((TextView) full.findViewById(R.id.title)).getText().toString());
        ((ViewPager) full.findViewById(R.id.pager)).setCurrentItem(2, false);
        assertEquals("3/3", ((TextView) full.findViewById(R.id.subtitle)).getText().toString());

        // The info dialog shows the current image's name, its relative path and its size as
        // getFileSize formats it.
        shadowOf(full).clickMenuItem(R.id.action_get_info);
        Dialog info = ShadowDialog.getLatestDialog();
        assertEquals("Beta_3.jpg", ((TextView) info.findViewById(R.id.f_name)).getText().toString());
        assertEquals("Download/PdfToImage/Beta/Beta_3.jpg", ((TextView) info.findViewById(R.id.f_path)).getText().toString());
        assertEquals(AppConstants.getFileSize(new File(base, "Beta/Beta_3.jpg").length()),
                ((TextView) info.findViewById(R.id.f_size)).getText().toString());
        info.findViewById(R.id.btn_ok).performClick();

        shadowOf(full).clickMenuItem(R.id.action_share);
        Intent share = shadowOf(full).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        // A single image is shared with ACTION_SEND and one content Uri.
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("content", ((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());

        shadowOf(full).clickMenuItem(R.id.action_delete);
        confirm();
        // The delete removes the file on disk, and the grid drops it once the result comes back.
        assertFalse(new File(base, "Beta/Beta_3.jpg").exists());
        back(full, grid, started);
        assertEquals(2, ((RecyclerView) grid.findViewById(R.id.dirlist)).getAdapter().getItemCount());
    }

    @Test
    public void deletingTheLastImageClosesTheGridAndRemovesTheFolder() {
        DisplayImageActivity grid = openFolder("Alpha");
        RecyclerView images = grid.findViewById(R.id.dirlist);
        Host.row(images, 0).performLongClick();
        Host.actionItem(grid, R.id.action_selectall);
        Host.actionItem(grid, R.id.action_delete);
        confirm();

        // Emptying a folder finishes the grid by itself; once its result reaches the main screen,
        // only Beta is listed.
        assertTrue(grid.isFinishing());
        shadowOf(main).receiveResult(grid.getIntent(), shadowOf(grid).getResultCode(), shadowOf(grid).getResultIntent());
        Host.idle();
        assertEquals(List.of("Beta"), names());
    }

    @Test
    public void fileSizesTurnToMegabytesAboveOneMegabyte() {
        // Exactly 1,048,576 bytes is 1.0 MB, which is not above 1, so it stays in kilobytes; one
        // byte more switches to megabytes.
        assertEquals("1024.00 KB", AppConstants.getFileSize(1_048_576));
        assertEquals("1.00 MB", AppConstants.getFileSize(1_048_577));
    }
}
