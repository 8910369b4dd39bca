/*
 * Lists the image folders stored under the Downloads/PdfToImage path by querying MediaStore, lets
 * the user pick a PDF to view or convert into a new named folder, and supports multi-select
 * deletion and sorting of the folder list. onViewCreated builds directoryList before setAdapter,
 * because the adapter is handed that same list. Later sorts, reloads and deletions act on the list
 * the adapter holds. Selected rows are tracked as adapter positions in multiselect_list, and
 * refreshAdapter pushes that list into the adapter after each change. Conversion and folder
 * screens both return with request code 3, and onActivityResult either patches one row or reloads
 * the whole list from MediaStore.
 */
package com.ixneno.pdftoimage.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.activities.DisplayImageActivity;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.adapters.DirectoryAdapter;
import com.ixneno.pdftoimage.models.DirectoryRowModel;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;
import com.ixneno.pdftoimage.utilities.TwoButtonDialogClick;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.util.ArrayList;
import java.util.Collections;

/**
 * Above Api 29
 */
public class Above29Fragment extends Fragment implements RecyclerItemClick {
    FloatingActionButton fab, fabFile, fabPdf;
    RecyclerView recyclerView;
    ArrayList<DirectoryRowModel> directoryList;
    TextView textview_file, textview_pdf;
    LinearLayout llNoFolder;
    RelativeLayout fabMenu;
    DirectoryAdapter adapter;
    /**
     * Adapter positions of the currently selected rows. The field is replaced by a new list when
     * selection mode starts or ends, so refreshAdapter must reassign it to the adapter each time.
     */
    ArrayList<Integer> multiselect_list = new ArrayList<>();
    boolean isMultiSelect = false;

    /**
     * Non-null only while the contextual selection bar is shown; multi_select and SelectAll do
     * nothing useful without it.
     */
    ActionMode mActionMode;
    Menu context_menu;
    /**
     * Drives the contextual action bar for multi-select, offering select all, delete and cancel;
     * the share item is hidden when the bar is created.
     */
    private final ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            menu.findItem(R.id.action_share).setVisible(false);
            mActionMode = mode;
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework the menu was not changed here.
            return false;
        }

        // Called when the user selects a contextual menu item
        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_share:
                    // Share is hidden in onCreateActionMode, so it is reported as not handled.
                    return false;

                case R.id.action_selectall:
                    SelectAll();
                    return true;

                case R.id.action_delete:
                    ShowAlertDialog();
                    return true;

                case R.id.action_cancle:
                    actionMode.finish();
                    return true;

                default:
                    break;
            }
            return false;
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Runs for every way the bar closes, including finish() from multi_select, SelectAll
            // and delete. It clears selection state and pushes the empty selection list into the
            // adapter so no row stays highlighted.
            isMultiSelect = false;
            adapter.notifyDataSetChanged();
            mActionMode = null;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };


    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    Boolean isOpen = false;
    /**
     * 1066 tags the PDF picker result in onActivityResult. tempPos is scratch space used by
     * getDirectoryList to hold the index of a folder already in the list.
     */
    int OPEN_DOCUMENT_REQUEST_CODE = 1066, tempPos=-1;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_above29, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        fabMenu = view.findViewById(R.id.fabMenu);
        fabFile = view.findViewById(R.id.fabFile);
        fab = view.findViewById(R.id.fab);
        recyclerView = view.findViewById(R.id.dirlist);
        textview_file = view.findViewById(R.id.textview_file);
        llNoFolder = view.findViewById(R.id.tv1);

        fab_close = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
        fab_open = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
        fab_clock = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_fab_clock);
        fab_anticlock = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_fab_anticlock);

        // Order matters: getDirectoryList fills directoryList, setAdapter hands that list to the
        // adapter, and listIsEmpty reads its size to toggle the empty placeholder.
        getDirectoryList();
        setAdapter();
        listIsEmpty();

        fab.setOnClickListener(v -> {
            // Collapses the fab sub-menu first if it is expanded, before leaving for the document
            // picker.
            if (isOpen) {
                onFabOpenClose();
            }
            // System document picker limited to openable PDFs; the chosen URI comes back in
            // onActivityResult under OPEN_DOCUMENT_REQUEST_CODE.
            Intent pdfIntent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
            pdfIntent.setType("application/pdf");
            pdfIntent.addCategory(Intent.CATEGORY_OPENABLE);
            pdfIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(pdfIntent, OPEN_DOCUMENT_REQUEST_CODE);
        });

    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this the fragment's onCreateOptionsMenu and onOptionsItemSelected are never
        // called.
        setHasOptionsMenu(true);
    }

    private void setAdapter() {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        // Reverse layout with stack-from-end draws the last list element at the top, which is why
        // the sort items are mapped to the opposite comparators.
        layoutManager.setReverseLayout(true);
        layoutManager.setStackFromEnd(true);
        recyclerView.setLayoutManager(layoutManager);

        recyclerView.setHasFixedSize(true);
        adapter = new DirectoryAdapter(getActivity(), directoryList, this, multiselect_list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Hides the label and the sub-menu container, animates the small fab out, turns the main fab
     * back, and marks the menu closed.
     */
    private void onFabOpenClose() {
        textview_file.setVisibility(View.GONE);

        fabFile.startAnimation(fab_close);
        fab.startAnimation(fab_anticlock);

        fabFile.setClickable(false);
        fabMenu.setVisibility(View.GONE);
        fabMenu.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        isOpen = false;
    }



    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A cancelled picker or a child screen that sets no result gives null data, and nothing is
        // done then.
        if (data == null)
            return;

        // Offers view or convert for the picked PDF.
        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE && data != null) {
            // The URI of the document selected by the user is contained in the returned intent.
            Uri openUri = data.getData();
            openDialog(openUri);
        }

        // Request code 3 is used by both the convert screen and DisplayImageActivity. The extras
        // say whether the folder changed, which folder it was and how many images it holds now.
        if (requestCode == 3 && data != null) {
            boolean datachanged = data.getBooleanExtra("dataChanged", false); //data is changed or not
            DirectoryRowModel temp = data.getParcelableExtra("folderName");
            int count = data.getIntExtra("count", 0);

            if (datachanged) {
                // Relies on DirectoryRowModel equality to find the returned folder among the rows.
                if (directoryList.contains(temp)) {
                    int pos = directoryList.indexOf(temp);
                    // A folder left with no images is dropped from the list by position instead of
                    // reloading.
                    if (count <= 0) {
                        directoryList.remove(pos);
                        adapter.notifyItemRemoved(pos);
                        listIsEmpty();
                    } else {
                        // Clearing the old list also empties the adapter's current reference
                        // before the freshly queried list is handed over with setList.
                        directoryList.clear();
                        directoryList = getDirectoryList();
                        adapter.setList(directoryList);
                        adapter.notifyItemChanged(pos);
                    }
                }
            } else {
                // When nothing is flagged as changed, for example after a new conversion, the
                // whole list is rebuilt from MediaStore.
                directoryList.clear();
                directoryList = getDirectoryList();
                adapter.setList(directoryList);
                listIsEmpty();
                adapter.notifyDataSetChanged();
            }
        }

        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Counts images whose BUCKET_ID equals bucketId. It returns 0 when the query yields no cursor
     * or no rows, and the cursor is closed in every case.
     */
    private static int getCount(Context context, Uri uri, String bucketId) {
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(
                    uri,
                    null,
                    MediaStore.Images.ImageColumns.BUCKET_ID + "=?",
                    new String[]{bucketId},
                    null);
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return 0;
    }

    /**
     * Builds one DirectoryRowModel per folder from all images whose RELATIVE_PATH contains the
     * Downloads/PdfToImage path. It also replaces the directoryList field as a side effect and
     * returns the same list.
     */
    private ArrayList<DirectoryRowModel> getDirectoryList() {
        directoryList = new ArrayList<>();

        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String relativePath = "%" + Environment.DIRECTORY_DOWNLOADS + "/PdfToImage%";
        String[] selectionArgs = {relativePath};
        String[] projection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns.BUCKET_ID, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns._ID};
        // No sort order is given, so the order in which folders first appear depends on the
        // provider.
        Cursor cursor = getActivity().getContentResolver().query(external, projection, MediaStore.MediaColumns.RELATIVE_PATH + " like ? ", selectionArgs, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                int folderColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME);
                int bucketColumn = cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.BUCKET_ID);
                do {
                    String bucketId = cursor.getString(bucketColumn);
                    String folderName = cursor.getString(folderColumn);
                    // Column indexes are looked up again for every row. getColumnIndex returns -1
                    // for a missing column, unlike the OrThrow calls above.
                    long size = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.SIZE));
                    String contentId = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                    String fName = cursor.getString(cursor.getColumnIndex(MediaStore.MediaColumns.BUCKET_DISPLAY_NAME));
                    long date = cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns.DATE_MODIFIED));
                    Uri folderUri = ContentUris.withAppendedId(external, cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));
                    // Content URI of this image under the generic Files collection. The folder row
                    // ends up holding the URI of the last image read for it.
                    Uri uri = ContentUris.withAppendedId(MediaStore.Files.getContentUri("external"), cursor.getLong(cursor.getColumnIndex(MediaStore.MediaColumns._ID)));

                    // A separate count query is run for each image row, so a folder with n images
                    // is counted n times.
                    int count = getCount(getActivity(), external, bucketId);

                    DirectoryRowModel temp = new DirectoryRowModel(fName);
                    // Rows are merged by folder name through DirectoryRowModel equality. For
                    // example, two images of 100 and 250 bytes in the same bucket give one row
                    // with size 350. The date is overwritten by each later row and converted from
                    // MediaStore seconds to milliseconds.
                    if (directoryList.contains(temp)) {
                        tempPos = directoryList.indexOf(temp);
                        directoryList.get(tempPos).setFolderName(fName);
                        directoryList.get(tempPos).setCount(count);
                        directoryList.get(tempPos).setUri(uri);
                        directoryList.get(tempPos).setSize(directoryList.get(tempPos).getSize() + size);
                        directoryList.get(tempPos).setDate(date * 1000L);
                    } else {
                        temp.setFolderName(fName);
                        temp.setCount(count);
                        temp.setDate(date * 1000L);
                        temp.setSize(size);
                        temp.setUri(uri);
                        // folderUri is set only for the first image of a folder and holds just
                        // that image's numeric id parsed as a Uri.
                        temp.setFolderUri(Uri.parse(contentId));
                        directoryList.add(temp);
                    }
                } while (cursor.moveToNext());
            }
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return directoryList;
    }

    /**
     * Two-choice dialog for a picked PDF. View opens an external viewer and leaves the dialog
     * open; Convert closes it and asks for a target folder name.
     */
    private void openDialog(Uri uri) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_layout);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setCancelable(true);

        TextView view = dialog.findViewById(R.id.view);
        TextView convert = dialog.findViewById(R.id.convert);

        view.setOnClickListener(v -> {
            openFileAbove29(uri);
        });
        convert.setOnClickListener(v -> {
            dialog.dismiss();
            openFolderNameDialog(uri);
        });

        dialog.setCancelable(true);
        dialog.show();

    }

    /**
     * Asks for the output folder name. Empty names and names whose folder already has images are
     * rejected with a toast and the dialog stays open, while an accepted name closes it and starts
     * conversion.
     */
    private void openFolderNameDialog(Uri uri) {
        final Dialog dialog = new Dialog(getActivity());
        dialog.setContentView(R.layout.dialog_layout_name);

        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        CardView ok = dialog.findViewById(R.id.okButton);
        EditText folderName = dialog.findViewById(R.id.view);

        dialog.setCanceledOnTouchOutside(true);
        dialog.setCancelable(true);

        ok.setOnClickListener(view -> {
            String text = folderName.getText().toString();

            if (!text.isEmpty()) {

                if (!isFolderExists(text)) {
                    dialog.dismiss();
                    // The picked URI is passed both as data and, as a string, in the filePath
                    // extra, with isFromFile set to true.
                    callConvertScreen(uri, text, true, uri.toString());
                } else {
                    Toast.makeText(getActivity(), "Folder name already exist!", Toast.LENGTH_SHORT).show();
                }

            } else {
                Toast.makeText(getActivity(), "Enter folder Name", Toast.LENGTH_SHORT).show();
            }

        });
        dialog.show();

    }

    private boolean isFolderExists(String folderName) {
        Uri external = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // Only finds a folder that already holds at least one image. A % or _ typed in the name
        // is escaped and matches only itself.
        String relativePath = "%" + Environment.DIRECTORY_DOWNLOADS + "/PdfToImage/" + AppConstants.escapeLike(folderName) + "/%";
        String[] selectionArgs = {relativePath};
        String[] projection = {MediaStore.MediaColumns.BUCKET_DISPLAY_NAME, MediaStore.MediaColumns._ID, MediaStore.MediaColumns.DATE_MODIFIED, MediaStore.MediaColumns.SIZE, MediaStore.MediaColumns.DISPLAY_NAME};
        // The ESCAPE clause makes backslash the escape character inside the LIKE pattern built
        // above.
        String selection = MediaStore.MediaColumns.RELATIVE_PATH + " like ? escape '\\' ";

        Cursor cursor = getActivity().getContentResolver()
                .query(external, projection, selection, selectionArgs, null);

        // A null cursor is treated as the folder not existing.
        boolean exists = cursor != null && cursor.getCount() > 0;
        if (cursor != null) {
            cursor.close();
        }
        return exists;
    }

    /**
     * Shows an app chooser for the PDF with read access granted. The NO_HISTORY flag keeps the
     * viewer out of the back stack, and if no app can open it nothing happens.
     */
    public void openFileAbove29(Uri url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.putExtra("android.content.extra.SHOW_ADVANCED", true);
        intent.setDataAndType(url, "application/pdf");
        Intent chooser = Intent.createChooser(intent, "Open File");
        try {
            startActivity(chooser);
        } catch (ActivityNotFoundException ignored) {
        }
    }

    /**
     * Starts conversion of the picked PDF into folderName. Request code 3 routes its result to the
     * reload branch of onActivityResult.
     */
    public void callConvertScreen(Uri url, String folderName, boolean isFromFile, String filePath) {
        Intent intent = new Intent(getActivity(), PDFPickFileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("RESULT_FOLDER_NAME", folderName);
        intent.putExtra("isFromFile", isFromFile);
        intent.putExtra("filePath", filePath);
        intent.setData(url);
        startActivityForResult(intent, 3);
    }

    @Override
    public void onClickPos(int position) {
        // In selection mode a tap toggles the row; otherwise the folder's model is sent to the
        // image screen, whose result also arrives under request code 3.
        if (isMultiSelect) {
            multi_select(position);
        } else {
            Intent intent = new Intent(getActivity(), DisplayImageActivity.class);
            intent.putExtra("Model", directoryList.get(position));
            startActivityForResult(intent, 3);
        }
    }

    @Override
    public void longCLick(int position) {
        // The first long press starts a fresh selection and the action bar; later long presses
        // only toggle rows.
        if (!isMultiSelect) {
            multiselect_list = new ArrayList<Integer>();
            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(mActionModeCallback);
            }
        }

        isMultiSelect = true;
        multi_select(position);
    }

    /**
     * Selects every adapter position. For example, with 4 rows the list becomes [0, 1, 2, 3] and
     * the title reads "4 Selected". With no rows the action bar is finished instead, which resets
     * selection through onDestroyActionMode.
     */
    private void SelectAll() {
        multiselect_list.clear();
        for (int i = 0; i < adapter.getItemCount(); i++) {

            if (mActionMode != null) {
                if (!multiselect_list.contains(i)) {
                    multiselect_list.add(i);
                }
            }
        }

        if (multiselect_list.size() > 0) {
            mActionMode.setTitle(multiselect_list.size() + " Selected");
        } else {
            mActionMode.finish();
        }
        refreshAdapter();
    }

    /**
     * The adapter reads both the selection and the rows through these fields, so they are
     * reassigned after either list object has been replaced.
     */
    public void refreshAdapter() {
        adapter.selected_foldersList = multiselect_list;
        adapter.list = directoryList;
        adapter.notifyDataSetChanged();
    }

    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(position)) {
                // indexOf finds where the value sits. Passing the int position straight to remove
                // would call remove(int index) and drop the wrong entry.
                multiselect_list.remove(multiselect_list.indexOf(position));
            } else {
                multiselect_list.add(position);
            }

            if (multiselect_list.size() > 0) {
                mActionMode.setTitle(multiselect_list.size() + " Selected");
            } else {
                // Deselecting the last row closes the action bar, and onDestroyActionMode clears
                // selection mode.
                mActionMode.finish();
            }
            refreshAdapter();
        }
    }

    /**
     * Asks for confirmation, then removes the selected rows one by one and closes selection mode.
     */
    public void ShowAlertDialog() {
        AppConstants.showDeleteDialog(getActivity(), new TwoButtonDialogClick() {
            @Override
            public void onOk() {
                try {
                    int i = 0;
                    // Each later index larger than the one being removed is lowered by one, so it
                    // still names the same row after the shift. For example, selection [1, 3]
                    // becomes [1, 2], and adapter.remove is called with 1 and then 2.
                    while (i < multiselect_list.size()) {
                        for (int j = i + 1; j < multiselect_list.size(); j++) {
                            if (multiselect_list.get(i) < multiselect_list.get(j)) {
                                multiselect_list.set(j, multiselect_list.get(j) - 1);
                            }
                        }
                        adapter.remove(multiselect_list.get(i));
                        i = i + 1;
                    }
                    adapter.notifyDataSetChanged();
                    listIsEmpty();
                    // Finishing the action bar triggers onDestroyActionMode, which clears the
                    // selection and refreshes the adapter.
                    mActionMode.finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Dialog alertDialog) {
                alertDialog.dismiss();
            }
        });
    }

    /**
     * Shows the no-folder placeholder only when directoryList has no rows.
     */
    public void listIsEmpty() {
        if (directoryList.size() > 0) {
            llNoFolder.setVisibility(View.GONE);
        } else {
            llNoFolder.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // The rate item in the shared main menu is hidden for this screen.
        menu.findItem(R.id.action_rate).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.az:
                // Sorting reorders directoryList in place, and the adapter shares that list. The
                // list is drawn in reverse, so the az item uses Z_A and za uses A_Z, sort_by_new
                // uses OLD_Date and sort_by_old uses New_Date.
                Collections.sort(directoryList, new DirectoryRowModel.Z_A());
                break;
            case R.id.za:
                Collections.sort(directoryList, new DirectoryRowModel.A_Z());
                break;
            case R.id.sort_by_new:
                Collections.sort(directoryList, new DirectoryRowModel.OLD_Date());
                break;
            case R.id.sort_by_old:
                Collections.sort(directoryList, new DirectoryRowModel.New_Date());
                break;

        }

        // The adapter shares directoryList, so a full redraw is enough after sorting; any other
        // item leaves the order unchanged.
        adapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }
}
