/*
 * Shows the images of one output folder in a three-column grid. They are read from MediaStore by
 * matching that folder's relative path under Downloads/PdfToImage. Tapping an image opens
 * FullViewImageActivity. A long press starts an action mode in which taps toggle selection and the
 * menu deletes, shares, selects all or cancels. The folder model arrives in the "Model" extra.
 * imageArrayList is static and is rebuilt by getListFromUri in onCreate, and the adapter and
 * multiselect_list both refer to positions in it. If anything changed, back returns result code 3
 * with the folder model and the remaining count.
 */
package com.ixneno.pdftoimage.activities;

import android.app.Dialog;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.adapters.ImagesAdapter;
import com.ixneno.pdftoimage.models.AllImage;
import com.ixneno.pdftoimage.models.DirectoryRowModel;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;
import com.ixneno.pdftoimage.utilities.TwoButtonDialogClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;

public class DisplayImageActivity extends AppCompatActivity implements RecyclerItemClick {


    Toolbar toolbar;
    TextView title, subtitle;
    ImageView imgBack;
    RecyclerView recyclerView;
    ImagesAdapter adapter;
    /**
     * Index of the image last opened in full view.
     */
    int position;
    DirectoryRowModel model;
    /**
     * Static, so it is shared by every instance of this activity; each onCreate replaces it with a
     * newly queried list.
     */
    static ArrayList<AllImage> imageArrayList;

    /**
     * Holds positions in imageArrayList, not image ids. It is replaced with a new list when
     * selection starts and when the action mode ends, which is why refreshAdapter passes the
     * current reference to the adapter again.
     */
    ArrayList<Integer> multiselect_list = new ArrayList<>();
    boolean isMultiSelect = false;
    private ActionMode mActionMode;
    Menu context_menu;
    /**
     * Set after a delete or after a result from full view; it decides whether back sends a result
     * at all.
     */
    boolean dataChanged = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_display_image);
        recyclerView = findViewById(R.id.dirlist);
        toolbar = findViewById(R.id.toolbar);
        title = toolbar.findViewById(R.id.title);
        imgBack = toolbar.findViewById(R.id.imgBack);
        setSupportActionBar(toolbar);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
        // A DirectoryRowModel must be present in the "Model" extra; without it the next line
        // throws a NullPointerException.
        model = getIntent().getParcelableExtra("Model");
        subtitle = findViewById(R.id.subtitle);
        title.setText(model.getFolderName());
        subtitle.setText(Environment.DIRECTORY_DOWNLOADS + "/PdfToImage/" + model.getFolderName());
        // The list must be built before setAdapter, because the adapter is constructed with
        // imageArrayList.
        getListFromUri();
        setAdapter();

    }

    private void setAdapter() {
        recyclerView.setLayoutManager(new GridLayoutManager(this, 3));
        recyclerView.setHasFixedSize(true);
        adapter = new ImagesAdapter(this, imageArrayList, this, multiselect_list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Counts the rows of uri whose BUCKET_ID equals bucketId, and returns 0 when the cursor is
     * null or empty. The cursor is always closed.
     */
    private static int getCount(Context context, Uri uri, String bucketId) {
        Cursor cursor = context.getContentResolver().query(uri, null, MediaStore.Images.ImageColumns.BUCKET_ID + "=?", new String[]{bucketId}, null);
        try {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getCount();
            }
        } finally {
            if (cursor != null) {
                try {
                    cursor.close();
                } catch (Throwable ignored) {
                }
            }
        }
        return 0;
    }

    private ArrayList<AllImage> getListFromUri() {
        imageArrayList = new ArrayList<>();
        Uri EXTERNAL_CONTENT_URI = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        String[] projectionPhotos = {MediaStore.Images.Media.BUCKET_DISPLAY_NAME,
                MediaStore.MediaColumns._ID,
                MediaStore.MediaColumns.DATE_MODIFIED,
                MediaStore.MediaColumns.SIZE,
                MediaStore.MediaColumns.DISPLAY_NAME,
                MediaStore.MediaColumns.BUCKET_ID
        };

        // The LIKE pattern has % on both sides, so it matches this folder and any nested
        // subfolder. A % or _ in the folder name is escaped and matches only itself.
        String select = MediaStore.Images.Media.RELATIVE_PATH + " like ? escape '\\' ";
        // Environment.DIRECTORY_DOWNLOADS is "Download", so folder "Report" gives
        // "%Download/PdfToImage/Report/%". The trailing slash is needed because RELATIVE_PATH
        // values end with one; this column exists only from API 29.
        String[] selectArg = {"%" + Environment.DIRECTORY_DOWNLOADS + "/PdfToImage/" + AppConstants.escapeLike(model.getFolderName()) + "/%"};
        Cursor cursorPhotos = getContentResolver().query(EXTERNAL_CONTENT_URI, projectionPhotos,
                select, selectArg, null);
        getCount(this, EXTERNAL_CONTENT_URI, MediaStore.Images.Media.BUCKET_ID);
        if (cursorPhotos.getCount() > 0) {
            if (cursorPhotos != null && cursorPhotos.moveToFirst()) {
                do {
                    // Each row gives the byte size, the modification time, the display name and a
                    // content Uri built from _ID.
                    long size = cursorPhotos.getLong(cursorPhotos.getColumnIndex(MediaStore.Images.Media.SIZE));
                    long dateModified = cursorPhotos.getLong(cursorPhotos.getColumnIndex(MediaStore.Images.Media.DATE_MODIFIED));
                    String imageName = cursorPhotos.getString(cursorPhotos.getColumnIndex(MediaStore.Images.Media.DISPLAY_NAME));
                    // The content Uri, rather than a file path, is what gets stored, and the share
                    // action parses this string back on API 29 and above.
                    Uri contentUri = ContentUris.withAppendedId(EXTERNAL_CONTENT_URI, cursorPhotos.getLong(cursorPhotos.getColumnIndex(MediaStore.Images.Media._ID)));
                    Log.e("TAG", "getListFromUri: " + imageName);
                    // DATE_MODIFIED is in seconds and is multiplied by 1000 to give milliseconds;
                    // for example, 2 becomes 2000.
                    imageArrayList.add(new AllImage(imageName, contentUri.toString(), dateModified * 1000L, size));
                } while (cursorPhotos.moveToNext());
            }
        }
        cursorPhotos.close();
        return imageArrayList;
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return super.onSupportNavigateUp();
    }

    @Override
    public void onClickPos(int position) {
        // While the action mode is active, a tap toggles selection instead of opening the image.
        if (isMultiSelect) {
            multi_select(position);
        } else {
            this.position = position;
            Intent intent = new Intent(DisplayImageActivity.this, FullViewImageActivity.class);
            intent.putExtra("Image_name", imageArrayList.get(position).getFolder_name());
            intent.putExtra("File_name", imageArrayList.get(position).getFolder_path());
            intent.putExtra("Folder_name", model.getFolderName());
            intent.putExtra("IS_29", true);
            intent.putExtra("Position", position);
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            // Request code 2 is the one onActivityResult checks for results from the full view.
            startActivityForResult(intent, 2);
        }
    }

    @Override
    public void longCLick(int position) {
        if (!isMultiSelect) {
            multiselect_list = new ArrayList<>();
            if (mActionMode == null) {
                mActionMode = startActionMode(mActionModeCallback);
            }
        }
        isMultiSelect = true;
        multi_select(position);

    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            mode.getMenuInflater().inflate(R.menu.action_menu, menu);
            context_menu = menu;
            mActionMode = mode;
            return true;
        }


        @Override
        public boolean onPrepareActionMode(ActionMode actionMode, Menu menu) {
            // Returning false tells the framework that the menu was not changed.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode actionMode, MenuItem menuItem) {
            switch (menuItem.getItemId()) {
                case R.id.action_delete:
                    try {
                        ShowAlertDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.action_cancle:
                    actionMode.finish();
                    return true;
                case R.id.action_share:
                    ArrayList<Uri> urlList = new ArrayList<>();
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        // imgFile is only used on the API 28 and lower branches, where the path
                        // string is turned into a FileProvider Uri or a file Uri.
                        File imgFile = new File(imageArrayList.get(multiselect_list.get(i)).getFolder_path());
                        // Uri choice depends on API level. From 29 the stored content Uri is used
                        // as-is. From 26 to 28 FileProvider is used, and its authority must match
                        // the manifest. At 25 and below a plain file Uri is used.
                        if (Build.VERSION.SDK_INT > 28) {
                            urlList.add(Uri.parse(imageArrayList.get(multiselect_list.get(i)).getFolder_path()));
                        } else {
                            if (Build.VERSION.SDK_INT > 25) {
                                Uri uri = FileProvider.getUriForFile(DisplayImageActivity.this, "com.ixneno.pdftoimage.provider", imgFile);
                                urlList.add(uri);
                            } else
                                urlList.add(Uri.fromFile(imgFile));
                        }
                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        // Grants read access to the receiving app so it can open the content or
                        // FileProvider Uris.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, urlList);
                        startActivity(Intent.createChooser(intent, "Share Images...."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    return true;
                case R.id.action_selectall:
                    SelectAll();
                    return true;
                default:
                    break;
            }
            return false;
        }

        // On confirm, the selected positions are sorted in descending order so that each removal
        // leaves the positions still to be removed unchanged. Example: selection [3, 1] removes 3
        // and then 1; in ascending order, removing 1 first would shift the old item 3 to index 2.
        // If nothing is left, the folder is deleted and the screen closes.
        public void ShowAlertDialog() {
            AppConstants.showDeleteDialog(DisplayImageActivity.this, new TwoButtonDialogClick() {
                @Override
                public void onOk() {
                    dataChanged = true;
                    Collections.sort(multiselect_list);
                    Collections.reverse(multiselect_list);
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        adapter.remove(multiselect_list.get(i));
                    }
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        deleteDirectory();
                        onBackPressed();
                    }
                    adapter.notifyDataSetChanged();
                    // Finishing the mode runs onDestroyActionMode, which clears the selection and
                    // refreshes the adapter.
                    mActionMode.finish();
                }

                @Override
                public void onCancel(Dialog dialog) {
                    dialog.dismiss();
                }
            });
        }

        // Rebuilds the selection as every index from 0 to size - 1. If the list is empty, the
        // action mode is finished instead of being titled "0 Selected".
        private void SelectAll() {
            multiselect_list.clear();
            for (int i = 0; i < imageArrayList.size(); i++) {
                if (mActionMode != null && !multiselect_list.contains(i)) {
                    multiselect_list.add(i);
                }
            }

            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size() + " Selected");
            else {
                mActionMode.finish();
            }
            refreshAdapter();
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            adapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            refreshAdapter();
        }
    };

    /**
     * Toggles one position. The call remove(indexOf(position)) removes by index, because remove
     * with an int argument removes by index and not by value. Example: list [5, 2] with position 2
     * gives indexOf = 1, and removing index 1 leaves [5]. When the last item is unselected, the
     * action mode ends.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(position))
                multiselect_list.remove(multiselect_list.indexOf(position));
            else {
                multiselect_list.add(position);
            }
            if (multiselect_list.size() > 0)
                mActionMode.setTitle("" + multiselect_list.size() + " Selected");
            else {
                mActionMode.finish();
            }
            refreshAdapter();
        }
    }

    /**
     * The fields are assigned again because multiselect_list may be a new object since the adapter
     * was created.
     */
    public void refreshAdapter() {
        adapter.selected_allImagesList = multiselect_list;
        adapter.list = imageArrayList;
        adapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A result with no Intent is ignored, so it neither marks data as changed nor refreshes
        // the grid.
        if (data == null)
            return;
        if (requestCode == 2) {
            if (data != null) {
                int flag = 0;
                dataChanged = true;
                // Any result for request 2 marks the data as changed. Flag 2 only refreshes the
                // grid; flag 1 also deletes the folder and leaves the screen when no items remain.
                flag = data.getIntExtra("Flag", 0);
                if (flag == 2) {
                    adapter.notifyDataSetChanged();
                } else if (flag == 1) {
                    adapter.notifyDataSetChanged();
                    if (adapter.getItemCount() == 0) {
                        deleteDirectory();
                        onBackPressed();
                    }
                }
            }
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    private void deleteDirectory() {
        ContentResolver mContentResolver = getContentResolver();
        // Deletes whatever the model's Uri points to through the ContentResolver.
        mContentResolver.delete(model.getUri(), null, null);
    }

    @Override
    public void onBackPressed() {
        // When nothing changed, no result is set, so the caller receives the default
        // RESULT_CANCELED.
        if (dataChanged) {
            Intent intent = new Intent();
            intent.putExtra("dataChanged", dataChanged);
            intent.putExtra("folderName", model);
            intent.putExtra("count", imageArrayList.size());
            setResult(3, intent);
        }

        // finish is called directly instead of super.onBackPressed, so the result set above is the
        // one delivered.
        finish();
    }
}
