/*
 * Lists the output folders found under the base path from FolderCreation and lets the user open,
 * sort, multi-select and delete them, or start a new PDF conversion. onViewCreated builds dirList
 * through get_directory and hands it to the static adapter. Taps and long presses come back
 * through RecyclerItemClick, and flag, isMultiSelect and multiselect_list decide whether a tap
 * opens a folder or toggles its selection. The floating button menu starts either the system
 * document picker or NormalFilePickActivity, and onActivityResult sends both results to
 * callConvertScreen. The shared mActionMode and allDirAdapter are static, so they outlive a single
 * view of this fragment.
 */
package com.ixneno.pdftoimage.fragments;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.activities.Get_Image_Activity;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.adapters.AllDirectoryAdapter;
import com.ixneno.pdftoimage.models.AllDirc;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.DividerItemDecoration;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;
import com.ixneno.pdftoimage.utilities.TwoButtonDialogClick;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.vincent1.pdffilepicker.FolderCreation;
import com.vincent1.pdffilepicker.activity.NormalFilePickActivity;

import java.io.File;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import pub.devrel.easypermissions.EasyPermissions;

public class Home_Fragment extends Fragment implements EasyPermissions.PermissionCallbacks, RecyclerItemClick {


    /**
     * Non-null only while the contextual selection bar is showing. It is set in longCLick and
     * cleared in onDestroyActionMode, and being static it can still hold a mode left over from an
     * earlier view.
     */
    public static ActionMode mActionMode;
    private static final int PICKFILE_RESULT_CODE = 1;
    /**
     * Created in onViewCreated and then used by sorting, deletion, select-all and refreshAdapter,
     * so none of those may run before the view exists.
     */
    static AllDirectoryAdapter allDirAdapter;
    /**
     * Row positions in this list are the indices used by onClickPos, onActivityResult and the
     * selection list, so reordering it changes what those positions mean.
     */
    ArrayList<AllDirc> dirList;
    RecyclerView recyclerView;
    RelativeLayout r_lay;
    Menu context_menu;
    boolean isMultiSelect = false;
    /**
     * Holds adapter positions, not folders. It is replaced with a new instance when selection
     * starts and when the action mode ends, which is why refreshAdapter hands it back to the
     * adapter.
     */
    ArrayList<Integer> multiselect_list = new ArrayList<>();
    File f;
    static File files[];
    static String targetPath;
    static int len;
    /**
     * Position of the folder opened last; it stays -1 until the first tap, and the request-3
     * result handling is skipped while it is negative.
     */
    private int clickPosition = -1;

    Boolean isOpen = false;
    private Animation fab_open, fab_close, fab_clock, fab_anticlock;
    FloatingActionButton fab, fabFile, fabPdf;
    RelativeLayout fabMenu;
    TextView textview_file, textview_pdf;
    /**
     * Set to 1 by longCLick and reset to 0 when the action mode ends; while it is 1, taps change
     * the selection instead of opening a folder.
     */
    int flag = 0;
    int OPEN_DOCUMENT_REQUEST_CODE = 1066;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_home, container, false);

        return rootView;
    }

    public Home_Fragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setHasOptionsMenu(true);
    }

    /**
     * Empty-state view (id tv1); get_directory, deletion and result handling show it whenever no
     * folders remain.
     */
    LinearLayout background;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        try {

            super.onViewCreated(view, savedInstanceState);
            dirList = new ArrayList<>();

            // This must be assigned before get_directory runs below, because get_directory toggles
            // its visibility.
            background = getView().findViewById(R.id.tv1);
            targetPath = FolderCreation.getBasePath();

            fab = view.findViewById(R.id.fab);
            fabMenu = view.findViewById(R.id.fabMenu);
            fabFile = view.findViewById(R.id.fabFile);
            fabPdf = view.findViewById(R.id.fabPdf);
            textview_file = view.findViewById(R.id.textview_file);
            textview_pdf = view.findViewById(R.id.textview_pdf);
            fab_close = AnimationUtils.loadAnimation(getContext(), R.anim.fab_close);
            fab_open = AnimationUtils.loadAnimation(getContext(), R.anim.fab_open);
            fab_clock = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_fab_clock);
            fab_anticlock = AnimationUtils.loadAnimation(getContext(), R.anim.rotate_fab_anticlock);

            fab.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isOpen) {
                        textview_file.setVisibility(View.INVISIBLE);
                        textview_pdf.setVisibility(View.INVISIBLE);
                        fabFile.startAnimation(fab_close);
                        fabPdf.startAnimation(fab_close);
                        fab.startAnimation(fab_anticlock);
                        fabFile.setClickable(false);
                        fabPdf.setClickable(false);
                        fabMenu.setVisibility(View.GONE);
                        fabMenu.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
                        isOpen = false;
                    } else {

                        // On API levels above 29 the in-app PDF picker button and its label stay
                        // hidden, so only the system document picker is offered there.
                        if (Build.VERSION.SDK_INT > 29) {
                            fabPdf.setVisibility(View.GONE);
                            textview_pdf.setVisibility(View.GONE);
                        } else {
                            textview_pdf.setVisibility(View.VISIBLE);
                            fabPdf.startAnimation(fab_open);
                            fabPdf.setClickable(true);
                        }
                        textview_file.setVisibility(View.VISIBLE);
                        fabFile.startAnimation(fab_open);
                        fab.startAnimation(fab_clock);
                        fabFile.setClickable(true);
                        fabMenu.setVisibility(View.VISIBLE);
                        fabMenu.setBackgroundColor(getContext().getResources().getColor(R.color.whiteOp));
                        isOpen = true;
                    }
                }
            });


            fabFile.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOpen) {
                        onFabOpenClose();
                    }
                    // Opens the system picker filtered to PDFs; the chosen document comes back in
                    // onActivityResult under OPEN_DOCUMENT_REQUEST_CODE.
                    Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT);
                    intent.setType("application/pdf");
                    intent.addCategory(Intent.CATEGORY_OPENABLE);
                    intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                    startActivityForResult(intent, OPEN_DOCUMENT_REQUEST_CODE);
                }
            });

            fabPdf.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (isOpen) {
                        onFabOpenClose();
                    }
                    // isClicked blocks a second picker launch until a result arrives;
                    // onActivityResult sets it back to true after every result.
                    if (isClicked) {
                        isClicked = false;
                        Intent intent = new Intent(getActivity(),
                                NormalFilePickActivity.class);
                        // Asks the picker for a single file, with its folder list shown, and
                        // accepts only the pdf suffix; the result returns as request 1024.
                        intent.putExtra("MaxNumber", 1);
                        intent.putExtra("isNeedFolderList", true);
                        String[] suffix = {"pdf"};
                        intent.putExtra("Suffix", suffix);
                        startActivityForResult(intent, 1024);
                    }
                }
            });



            // Ends any selection mode still running from an earlier view, since the static field
            // can outlive it.
            if (mActionMode != null) {
                mActionMode.finish();
            }


            recyclerView = getView().findViewById(R.id.dirlist);
            recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
            recyclerView.addItemDecoration(new DividerItemDecoration(ContextCompat.getDrawable(getActivity(), R.drawable.item_decorator)));
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setHasFixedSize(true);
            // get_directory fills dirList and sets the empty-state view before the adapter
            // receives the list it returns.
            allDirAdapter = new AllDirectoryAdapter(get_directory(targetPath), multiselect_list, getContext(), this);
            recyclerView.setAdapter(allDirAdapter);

        } catch (Exception e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onPermissionsGranted(int requestCode, @NonNull List<String> perms) {

    }

    @Override
    public void onPermissionsDenied(int requestCode, @NonNull List<String> perms) {

    }

    /**
     * Routes a row tap. In selection mode it toggles the row (only if isMultiSelect is also set);
     * otherwise it records the position and opens the folder's images with request code 3.
     */
    @Override
    public void onClickPos(int pos) {

        if (flag==1) {
            if (isMultiSelect)
                multi_select(pos);
        } else {
            clickPosition = pos;
            Intent intent = new Intent(getContext(), Get_Image_Activity.class);
            intent.putExtra("Folder_Path", dirList.get(pos).getFolder_path());
            intent.putExtra("Folder_Name", dirList.get(pos).getFolder_name());
            getActivity().startActivityForResult(intent, 3);
        }
    }

    boolean isClicked = true;

    @Override
    public void longCLick(int pos) {

        flag = 1;
        if (!isMultiSelect) {
            multiselect_list = new ArrayList<>();
            isMultiSelect = true;

            if (mActionMode == null) {
                mActionMode = getActivity().startActionMode(mActionModeCallback);
            }
        }

        multi_select(pos);

    }

    /**
     * Collapses the floating menu exactly as the main button's close branch does, so picker
     * buttons can close the menu before launching.
     */
    private void onFabOpenClose() {
        textview_file.setVisibility(View.INVISIBLE);
        textview_pdf.setVisibility(View.INVISIBLE);
        fabFile.startAnimation(fab_close);
        fabPdf.startAnimation(fab_close);
        fab.startAnimation(fab_anticlock);
        fabFile.setClickable(false);
        fabPdf.setClickable(false);
        fabMenu.setVisibility(View.GONE);
        fabMenu.setBackgroundColor(getContext().getResources().getColor(android.R.color.transparent));
        isOpen = false;
    }

    /**
     * Builds one row per non-empty folder under path, newest first. listFiles returns null for a
     * missing or unreadable path, and then the empty-state view is shown. Entries whose own
     * listing is null or empty, such as plain files or empty folders, get no row.
     */
    private ArrayList<AllDirc> get_directory(String path) {
        dirList = new ArrayList<>();
        File[] dirs = new File(path).listFiles();


        if (dirs != null) {
            if (dirs.length > 0) {
                background.setVisibility(View.GONE);

                // Sorts by lastModified in descending order, so the most recently changed folder
                // comes first; equal times keep no particular order.
                Arrays.sort(dirs, new Comparator<File>() {
                    public int compare(File f1, File f2) {
                        if (f1.lastModified() > f2.lastModified()) {
                            return -1;
                        } else if (f1.lastModified() < f2.lastModified()) {
                            return 1;
                        } else {
                            return 0;
                        }
                    }
                });

                for (int i = 0; i < dirs.length; i++) {
                    File file = dirs[i];

                    double folder_size = getFolderSize(file.getAbsoluteFile());
                    // Example: 3,145,728 bytes is 3072 KB, which is 3.00 MB and shows as "3.00
                    // MB". 512,000 bytes is 500 KB, about 0.49 MB, which is not above 1, so it
                    // shows as "500.00 KB". Both formats follow the default locale.
                    double size_in_kb = folder_size / 1024;
                    String temp_size;
                    double size_in_mb = size_in_kb / 1024;
                    if (size_in_mb > 1) {
                        DecimalFormat decimalFormat = new DecimalFormat("0.00");
                        temp_size = decimalFormat.format(size_in_mb).concat(" MB");
                    } else {
                        String value_kb = String.format("%.2f",
                                size_in_kb);
                        temp_size = value_kb.concat(" KB");
                    }

                    SimpleDateFormat simpleDateFormat = new SimpleDateFormat("MM/dd/yyyy");

                    // The folder's entry count becomes the item count, and whichever entry
                    // listFiles returns first is used as the thumbnail, since no order is imposed
                    // on it.
                    File cover[] = new File(path + "/" + file.getName()).listFiles();
                    if (cover != null) {
                        if (cover.length != 0) {
                            int length = cover.length;
                            File thumbImageFile = new File(path + "/" + file.getName() + "/" + cover[0].getName());
                            Log.i("path111", "get_directory: " + thumbImageFile.getAbsolutePath());
                            dirList.add(new AllDirc(null, file.getName(), Integer.toString(length), simpleDateFormat.format(file.lastModified()), file.lastModified(), temp_size, file.getAbsolutePath(), thumbImageFile.getAbsolutePath()));
                        }
                    }

                }
            } else {
                background.setVisibility(View.VISIBLE);
            }
        } else {
            background.setVisibility(View.VISIBLE);
        }
        return dirList;
    }

    /**
     * Opens the URI in any app that can view it, in a new document task that is kept out of
     * history; if no such app exists the exception is only printed.
     */
    public void uriparse(String uri) {
        try {
            Uri shareUri = Uri.parse(uri);
            Intent intent = new Intent(Intent.ACTION_VIEW, shareUri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY | Intent.FLAG_ACTIVITY_MULTIPLE_TASK | Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
            startActivityForResult(intent, 9);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    /**
     * Adds up file lengths recursively through subfolders. An empty or unlistable folder counts as
     * 0, and an exception makes only that call's subtree count as 0, so the parent keeps its other
     * totals.
     */
    private long getFolderSize(File f) {
        long size = 0;
        try {
            File[] fList = f.listFiles();
            if (fList == null || fList.length == 0)
                return 0L;


            for (File file : fList) {
                if (file.isFile())
                    size += file.length();
                else
                    size += getFolderSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            return 0L;
        }
        return size;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_main, menu);
        // The shared main menu includes a rate item that this screen hides.
        menu.findItem(R.id.action_rate).setVisible(false);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Sorts dirList in place with the AllDirc comparators. The adapter is notified for every
        // menu item, including ones not matched here.
        switch (item.getItemId()) {
            case R.id.az:
                Collections.sort(dirList, new AllDirc.A_Z());
                break;

            case R.id.za:
                Collections.sort(dirList, new AllDirc.Z_A());
                break;

            case R.id.sort_by_new:
                Collections.sort(dirList, new AllDirc.New_Date());
                break;

            case R.id.sort_by_old:
                Collections.sort(dirList, new AllDirc.OLD_Date());
                break;
        }
        allDirAdapter.notifyDataSetChanged();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Toggles one position while an action mode exists and does nothing otherwise. Removing the
     * last selection finishes the mode, which triggers the reset in onDestroyActionMode.
     */
    public void multi_select(int position) {
        if (mActionMode != null) {
            if (multiselect_list.contains(position)) {
                // indexOf finds where the value sits in the list; passing position straight to
                // remove would treat it as a list index rather than as the stored value.
                multiselect_list.remove(multiselect_list.indexOf(position));
            } else {
                multiselect_list.add(position);
            }

            if (multiselect_list.size() > 0) {
                mActionMode.setTitle(multiselect_list.size() + " Selected");
            } else {
                mActionMode.finish();
            }

            refreshAdapter();
        }

    }

    public void ShowAlertDialog() {

        AppConstants.showDeleteDialog(getActivity(), new TwoButtonDialogClick() {
            @Override
            public void onOk() {
                try {

                    // Each removal shifts the positions of later, higher-indexed selections down by one
                    for (int i = 0; i < multiselect_list.size(); i++) {
                        for (int j = i + 1; j < multiselect_list.size(); j++) {
                            if (multiselect_list.get(i) < multiselect_list.get(j)) {
                                multiselect_list.set(j, multiselect_list.get(j) - 1);
                            }
                        }
                        allDirAdapter.remove(multiselect_list.get(i).intValue());
                    }
                    allDirAdapter.notifyDataSetChanged();
                    if (allDirAdapter.getItemCount() == 0) {
                        background.setVisibility(View.VISIBLE);
                    }
                    // Finishing the mode clears the selection state through onDestroyActionMode
                    // once the rows are gone.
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
     * Drives the selection bar: its menu hides share and offers select-all, delete and cancel, and
     * destroying it resets every piece of selection state.
     */
    private ActionMode.Callback mActionModeCallback = new ActionMode.Callback() {

        @Override
        public boolean onCreateActionMode(ActionMode mode, Menu menu) {
            MenuInflater inflater = mode.getMenuInflater();
            inflater.inflate(R.menu.action_menu, menu);
            menu.findItem(R.id.action_share).setVisible(false);
            context_menu = menu;
            return true;
        }

        @Override
        public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
            // Returning false tells the framework the menu needed no change.
            return false;
        }

        @Override
        public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
            switch (item.getItemId()) {

                case R.id.action_selectall:
                    SelectAll();
                    return true;
                case R.id.action_delete:
                    ShowAlertDialog();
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
            allDirAdapter.notifyDataSetChanged();
            mActionMode = null;
            isMultiSelect = false;
            multiselect_list = new ArrayList<>();
            flag = 0;
            refreshAdapter();

        }
    };

    /**
     * Points the adapter at the current list instances. This is needed because multiselect_list is
     * replaced by new objects, and the adapter would otherwise keep drawing an old selection.
     */
    public void refreshAdapter() {
        allDirAdapter.selected_foldersList = multiselect_list;
        allDirAdapter.dirList = dirList;
        allDirAdapter.notifyDataSetChanged();
    }


    /**
     * Selects every adapter row by position, from 0 up to the item count minus one. With zero rows
     * the selection stays empty and the action mode is finished.
     */
    private void SelectAll() {
        multiselect_list.clear();
        for (int i = 0; i < allDirAdapter.getItemCount(); i++) {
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


    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // The folder screen reports how many images remain. A positive count updates the row,
        // while zero or a missing extra removes the row and may reveal the empty-state view.
        if (requestCode == 3 && data != null && clickPosition >= 0) {
            int listSize = data.getIntExtra("listSize", 0);
            if (listSize > 0) {
                dirList.get(clickPosition).setFolder_item(String.valueOf(listSize));
                allDirAdapter.notifyItemChanged(clickPosition);
            } else {
                dirList.remove(clickPosition);
                allDirAdapter.notifyItemRemoved(clickPosition);
                if (dirList.size() == 0) {
                    background.setVisibility(View.VISIBLE);
                }
            }

        }


        // The in-app picker returns a file path and a folder name, which are passed on as a
        // path-based conversion without a URI.
        if (requestCode == 1024 && resultCode == Activity.RESULT_OK) {

            String resultPICKFILE = data.getStringExtra("ResultPickFILE");
            String FOLDER_NAME = data.getStringExtra("RESULT_FOLDER_NAME");

            callConvertScreen(null, FOLDER_NAME, false, resultPICKFILE);

        }
        if (requestCode == OPEN_DOCUMENT_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            // The picked document comes back as a content URI in the result intent.
            Uri uri = data.getData();

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // Persisting read access keeps the document readable after this result is handled,
                // so a later conversion can still open it.
                getActivity().getContentResolver().takePersistableUriPermission(uri, Intent.FLAG_GRANT_READ_URI_PERMISSION);
            }

            // The dialog collects a folder name, and its onConvert callback starts a URI-based
            // conversion with an empty file path.
            NormalFilePickActivity.callDialog(null, uri, getActivity(), new NormalFilePickActivity.OnDialogListner() {
                @Override
                public void onConvert(Uri uri, String edName, String path) {
                    callConvertScreen(uri, edName, true, "");
                }
            }, true);
        }

        // Re-enables the in-app PDF picker button after any result, even one unrelated to it.
        isClicked = true;
    }

    /**
     * Starts the conversion screen with either a content URI (from the document picker) or a file
     * path (from the in-app picker), with isFromFile telling which one was given. The activity is
     * launched through the host activity with request code 3.
     */
    public void callConvertScreen(Uri uri, String folderName, boolean isFromFile, String filePath) {
        Intent intent = new Intent(getActivity(), PDFPickFileActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        intent.setAction(Intent.ACTION_VIEW);
        intent.putExtra("RESULT_FOLDER_NAME", folderName);
        intent.putExtra("isFromFile", isFromFile);
        intent.putExtra("filePath", filePath);
        intent.setData(uri);
        getActivity().startActivityForResult(intent, 3);
    }
}
