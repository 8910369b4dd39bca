/*
 * Lists the jpg, jpeg and png files of one folder in a three-column grid. A tap opens the
 * full-screen pager, and a long press starts multi-select for sharing or deleting. onCreate fills
 * the static imageList from the Folder_Path extra. FullViewImageActivity then reads and removes
 * entries in that same list by index. While flag is 1, taps toggle selection in multiselect_list,
 * which refreshAdapter hands to the adapter. dataChanged records deletions made here or in the
 * pager. onBackPressed then returns result 3 with the remaining count as "listSize".
 */
package com.ixneno.pdftoimage.activities;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.FileProvider;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.adapters.AllImageAdapter;
import com.ixneno.pdftoimage.models.AllImage;
import com.ixneno.pdftoimage.utilities.AdConstants;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;
import com.ixneno.pdftoimage.utilities.TwoButtonDialogClick;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Locale;

public class Get_Image_Activity extends AppCompatActivity implements RecyclerItemClick {
    RecyclerView recyclerView;
    /**
     * Created fresh in each onCreate and filled by get_directory. FullViewImageActivity indexes
     * and removes from this same list directly.
     */
    static ArrayList<AllImage> imageList;
    /**
     * Holds adapter positions, not items, so the entries are only valid while imageList is
     * unchanged.
     */
    ArrayList<Integer> multiselect_list;
    boolean isMultiSelect = false;

    String folder_Path;
    private ActionMode mActionMode;
    Menu context_menu;
    String TAG = "home";
    AllImageAdapter allImageAdapter;
    String folder_Name;

    ImageView imgBack;
    FrameLayout frmAdLayOut;

    /**
     * 1 while selection mode is active and 0 otherwise, reset in onDestroyActionMode. It decides
     * whether a tap selects an image or opens the pager.
     */
    int flag = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_get_image);
        try {

            frmAdLayOut = findViewById(R.id.adLayout);
            if (AppPref.getIsProVersion(Get_Image_Activity.this)) {
                frmAdLayOut.setVisibility(View.GONE);
            } else {
                AdConstants.loadBannerAd(Get_Image_Activity.this, findViewById(R.id.llAdBack), findViewById(R.id.fl_adplaceholder));
            }
            Toolbar toolbar = findViewById(R.id.toolbar);
            setSupportActionBar(toolbar);
            getSupportActionBar().setTitle("");
            imgBack = toolbar.findViewById(R.id.imgBack);

            imgBack.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onBackPressed();
                }
            });

            TextView subtitle = findViewById(R.id.subtitle);
            TextView title = findViewById(R.id.title);
            Intent intent = getIntent();

            folder_Path = intent.getStringExtra("Folder_Path");
            folder_Name = intent.getStringExtra("Folder_Name");
            title.setText(folder_Name);
            subtitle.setText(folder_Path);

            multiselect_list = new ArrayList<>();
            // Must exist before get_directory runs, because that method appends to it and returns
            // this same list to the adapter.
            imageList = new ArrayList<AllImage>();

            recyclerView = findViewById(R.id.dirlist);

            recyclerView.setLayoutManager(new GridLayoutManager(getApplicationContext(), 3));

            // The adapter keeps the selection list it is given. Because multiselect_list is later
            // replaced, refreshAdapter hands the current list to it again.
            allImageAdapter = new AllImageAdapter(get_directory(folder_Path), multiselect_list, getApplicationContext(), this);

            Log.i(TAG, "onCreate: " + imageList);
            recyclerView.setAdapter(allImageAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onClickPos(int position) {
        if (flag == 1) {
            if (isMultiSelect)
                multi_select(position);
        } else {
            // The folder name goes in as "Image_name" and the folder path as "File_name". IS_29 is
            // not set, so the pager reads imageList.
            Intent intent = new Intent(Get_Image_Activity.this, FullViewImageActivity.class);
            intent.putExtra("Image_name", folder_Name);
            intent.putExtra("File_name", folder_Path);
            intent.putExtra("Position", position);
            startActivityForResult(intent, 2);
        }

    }

    @Override
    public void longCLick(int position) {
        // The first long press opens the action mode and swaps in an empty selection. Every long
        // press then toggles the pressed item, so the first one also selects it.
        flag = 1;
        if (!isMultiSelect) {
            multiselect_list = new ArrayList<>();
            isMultiSelect = true;

            if (mActionMode == null) {
                mActionMode = startActionMode(mActionModeCallback);
            }
        }

        multi_select(position);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        try {
            super.onActivityResult(requestCode, resultCode, intent);

            if (requestCode == 2) {
                // This local flag shadows the field. It holds the pager's "Flag" result: 2 means
                // images remain, 1 means the pager deleted the last one.
                int flag = intent.getExtras().getInt("Flag", 0);
                // The OR-assign keeps dataChanged true once any round trip reports a deletion.
                dataChanged |= flag != 0;

                if (flag == 2) {
                    allImageAdapter.notifyDataSetChanged();
                    if (allImageAdapter.getItemCount() == 0) {
                        onBackPressed();
                    }

                } else if (flag == 1) {
                    // The pager emptied the list, so the folder is deleted if it still exists and
                    // this screen closes too.
                    File file = new File(folder_Path);
                    if (file.exists()) {

                        file.delete();
                        PDFPickFileActivity.refreshImages(Get_Image_Activity.this, file);
                    }
                    onBackPressed();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;

    }

    boolean dataChanged = false;

    @Override
    public void onBackPressed() {
        try {
            // With no change, the activity finishes without setResult, so the caller receives
            // RESULT_CANCELED.
            if (dataChanged) {
                Intent intent = getIntent();
                int listSize = imageList.size();
                intent.putExtra("listSize", listSize);
                setResult(3, intent);
            }
            finish();
        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {
        @Override
        public boolean onCreateActionMode(ActionMode actionMode, Menu menu) {
            actionMode.getMenuInflater().inflate(R.menu.action_menu, menu);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {

            // Returns false because nothing in the menu changes after it is created.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {
                case R.id.action_delete:
                    try {
                        ShowAlertDialog();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    return true;
                case R.id.action_share:
                    ArrayList<Uri> files = new ArrayList<>();
                    // Each stored position maps back to imageList. On API 24 and up, the URIs are
                    // FileProvider URIs built with the app's provider authority, and the
                    // read-grant flag below lets the receiving app open them.
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        // Each stored position maps back to imageList; API 24 and up share
                        // FileProvider URIs, older versions share file URIs.
                        File file = new File(imageList.get(multiselect_list.get(i)).getFolder_path());
                        if (Build.VERSION.SDK_INT > 23) {
                            files.add(FileProvider.
                                    getUriForFile(Get_Image_Activity.this, "com.ixneno.pdftoimage.provider",
                                            file));
                        } else {
                            files.add(Uri.fromFile(file));
                        }


                    }
                    try {
                        Intent intent = new Intent();
                        intent.setAction(Intent.ACTION_SEND_MULTIPLE);
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.setType("image/*");
                        intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, files);
                        startActivity(Intent.createChooser(intent, "Share Images...."));
                    } catch (Exception e) {
                        e.printStackTrace();
                    }


                    return true;


                case R.id.action_selectall:
                    SelectAll();
                    return true;

                case R.id.action_cancle:
                    mode.finish();
                    return true;
                default:
                    return false;
            }
        }

        @Override
        public void onDestroyActionMode(ActionMode mode) {
            // Ending the mode, by cancel, by finish or after a delete, clears all selection state.
            // refreshAdapter then pushes the empty list to the adapter so no item stays marked.
            allImageAdapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            flag = 0;
            refreshAdapter();
        }
    };

    public void ShowAlertDialog() {

        AppConstants.showDeleteDialog(Get_Image_Activity.this, new TwoButtonDialogClick() {
            @Override
            public void onOk() {
                dataChanged = true;
                try {
                    // Positions are removed from highest to lowest. With 2 and 5 selected,
                    // removing 5 first leaves 2 valid. Removing 2 first would shift the item at 5
                    // down to 4.
                    Collections.sort(multiselect_list);
                    Collections.reverse(multiselect_list);

                    for (int i = 0; i < multiselect_list.size(); i++) {

                        allImageAdapter.remove(multiselect_list.get(i));

                    }
                    allImageAdapter.notifyDataSetChanged();
                    // When nothing is left, the folder is deleted and the screen closes. Since
                    // dataChanged is already true, the result carries listSize 0.
                    if (allImageAdapter.getItemCount() == 0) {
                        File file = new File(folder_Path);
                        file.delete();
                        onBackPressed();

                    }
                    allImageAdapter.notifyDataSetChanged();
                    // Finishing the action mode runs onDestroyActionMode, which clears the
                    // selection that now refers to removed positions.
                    mActionMode.finish();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onCancel(Dialog dialog) {
                dialog.dismiss();
            }
        });
    }

    /**
     * Lists the folder and adds each supported file with its name and absolute path, with 0 for
     * both numeric fields. A missing folder (null listing) or an empty one finishes the activity.
     * The list, possibly empty, is still returned.
     */
    private ArrayList<AllImage> get_directory(String path) {

        try {
            File file_path = new File(path);

            File[] dirs = file_path.listFiles();

            if (dirs != null) {
                if (dirs.length > 0) {
                    for (int i = 0; i < dirs.length; i++) {
                        final File image = dirs[i];


                        if (IsSupportedFile(image.getAbsolutePath())) {
                            imageList.add(new AllImage(image.getName(),
                                    image.getAbsolutePath(),
                                    0L, 0L));
                        }

                    }
                } else {
                    finish();
                }

            } else {
                finish();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        return imageList;
    }

    /**
     * The extension is everything after the last dot, lower-cased: "Page1.JPG" gives "jpg" and is
     * accepted. A name with no dot is compared whole, because lastIndexOf returns -1 and the
     * substring starts at 0.
     */
    private boolean IsSupportedFile(String filePath) {
        String ext = filePath.substring((filePath.lastIndexOf(".") + 1), filePath.length());

        if (Arrays.asList(new String[]{"jpg", "jpeg", "png"})
                .contains(ext.toLowerCase(Locale.getDefault())))
            return true;
        else
            return false;
    }

    public void refreshAdapter() {
        allImageAdapter.selected_allImagesList = multiselect_list;
        allImageAdapter.notifyDataSetChanged();
    }

    public void multi_select(int position) {

        if (mActionMode != null) {
            // Toggles the position in the selection. Removal goes through indexOf because
            // remove(int) on this list would treat position as an index rather than as a value.
            if (multiselect_list.contains(position))
                multiselect_list.remove(multiselect_list.indexOf(position));
            else
                multiselect_list.add(position);


            // Unselecting the last item ends the action mode, and the title otherwise shows the
            // count, e.g. "3 Selected".
            if (multiselect_list.size() > 0)
                mActionMode.setTitle(multiselect_list.size() + " Selected");
            else
                mActionMode.finish();

            refreshAdapter();

        }
    }

    private void SelectAll() {
        multiselect_list.clear();

        // Adds every position from 0 to count-1: seven images give 0 to 6 and the title "7
        // Selected". Positions are added only while the action mode is active.
        for (int i = 0; i < allImageAdapter.getItemCount(); i++) {
            if (mActionMode != null) {
                if (!multiselect_list.contains(i))
                    multiselect_list.add(i);
            }
        }


        if (multiselect_list.size() > 0)
            mActionMode.setTitle(multiselect_list.size() + " Selected");
        else
            mActionMode.finish();

        refreshAdapter();

    }
}
