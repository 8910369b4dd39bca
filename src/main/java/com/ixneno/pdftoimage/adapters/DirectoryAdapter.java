/*
 * Shows DirectoryRowModel folders with a thumbnail from the model's URI, name, count, and size and
 * date formatted by AppConstants, highlighting positions in selected_foldersList. Clicks go to
 * this instance's RecyclerItemClick. setList swaps in a new list and rebinds every row. remove
 * deletes the folder's images from MediaStore in two query-and-delete passes, then removes the row
 * and notifies its removal. The RELATIVE_PATH column used in remove exists in MediaStore only from
 * API 29.
 */
package com.ixneno.pdftoimage.adapters;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.models.DirectoryRowModel;
import com.ixneno.pdftoimage.utilities.AppConstants;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;

import java.util.ArrayList;

public class DirectoryAdapter extends RecyclerView.Adapter<DirectoryAdapter.MyView> {

    Context context;
    public ArrayList<DirectoryRowModel> list;
    RecyclerItemClick click;
    public ArrayList<Integer> selected_foldersList = new ArrayList<>();
    /**
     * Stores the caller's lists by reference, so the caller's changes to selected_foldersList show
     * on the next bind.
     */
    public DirectoryAdapter(Context context, ArrayList<DirectoryRowModel> list, RecyclerItemClick click, ArrayList<Integer> selected_foldersList) {
        this.context = context;
        this.list = list;
        this.click = click;
        this.selected_foldersList = selected_foldersList;
    }
    @NonNull
    @Override
    public MyView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Passing the parent with attachToRoot false keeps the XML root's layout params without
        // adding the view twice.
        View view = LayoutInflater.from(context).inflate(R.layout.getdir_holder_view, parent, false);
        return new MyView(view);


    }

    public void setList(ArrayList<DirectoryRowModel> list){
        this.list = list;
        // Rebinds every row. selected_foldersList is not touched, so its stored positions now
        // refer to the new list.
        notifyDataSetChanged();
    }


    public ArrayList<DirectoryRowModel> getList(){
        return list;
    }

    @Override
    public void onBindViewHolder(@NonNull DirectoryAdapter.MyView holder, int position) {
        DirectoryRowModel model = list.get(position);

        Glide.with(holder.itemView.getContext()).load(model.getUri()).into(holder.dir_image);


        holder.dirName.setText(model.getFolderName());
        // String.valueOf ensures setText gets text; if getCount returns an int, setText(int) would
        // instead look it up as a string resource id.
        holder.dirCount.setText(String.valueOf(model.getCount()));
        holder.dirSize.setText(AppConstants.getFileSize(model.getSize()));
        holder.dirDate.setText(AppConstants.getFormattedDate(model.getDate(), AppConstants.FORMAT_DATES));


        // The int is autoboxed, so contains compares values rather than indexing the list.
        if (selected_foldersList.contains(position)) {

            holder.imgCheck.setVisibility(View.VISIBLE);
            holder.cardview.setBackgroundColor(context.getResources().getColor(R.color.clickcolor));
            holder.dirName.setTextColor(context.getResources().getColor(R.color.txt));
            holder.dirCount.setTextColor(context.getResources().getColor(R.color.txt));
            holder.dirSize.setTextColor(context.getResources().getColor(R.color.txt));
            holder.dirDate.setTextColor(context.getResources().getColor(R.color.txt));


        } else {

            holder.imgCheck.setVisibility(View.GONE);
            holder.cardview.setBackgroundColor(context.getResources().getColor(android.R.color.transparent));
            holder.dirName.setTextColor(context.getResources().getColor(R.color.white));
            holder.dirCount.setTextColor(context.getResources().getColor(R.color.white));
            holder.dirSize.setTextColor(context.getResources().getColor(R.color.white));
            holder.dirDate.setTextColor(context.getResources().getColor(R.color.white));



        }


    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    /**
     * Inner (non-static) class, so each holder reaches the click listener of the adapter that
     * created it.
     */
    class MyView extends RecyclerView.ViewHolder {
        TextView dirName, dirCount, dirSize, dirDate;
        ImageView dir_image, imgCheck, check;
        RelativeLayout cardview;

        public MyView(@NonNull View itemView) {
            super(itemView);
            dir_image = itemView.findViewById(R.id.dir_image);
            imgCheck = itemView.findViewById(R.id.imgCheck);
            check = itemView.findViewById(R.id.check);
            dirName = itemView.findViewById(R.id.dir_name);
            dirCount = itemView.findViewById(R.id.dir_count);
            dirDate = itemView.findViewById(R.id.dir_date);
            dirSize = itemView.findViewById(R.id.dir_size);
            cardview = itemView.findViewById(R.id.card1);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    // getAdapterPosition() may be NO_POSITION (-1) during a pending removal, and
                    // it is passed on unchanged.
                    click.onClickPos(getAdapterPosition());
                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    click.longCLick(getAdapterPosition());
                    // false leaves the long press unconsumed, so a click for the same row also
                    // follows when the finger lifts.
                    return false;
                }
            });
        }
    }


    // Deletes the folder's images from the MediaStore, then drops the row
    public void remove(int position) {

        ContentResolver resolver = context.getContentResolver();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;


        // In Java source "\\" is a single backslash, so SQL receives escape '\' to match
        // AppConstants.escapeLike.
        String folderSelection = MediaStore.MediaColumns.RELATIVE_PATH
                + " like ? escape '\\' ";

        String[] folderArgs;

        // For folder "Book" this gives "%Download/PdfToImage/Book/%". The leading % matches any
        // volume prefix, and the trailing "/%" matches only entries inside that folder. A % or _
        // in the folder name is escaped and matches only itself.
        folderArgs = new String[]{"%" + Environment.DIRECTORY_DOWNLOADS + "/PdfToImage/" + AppConstants.escapeLike(list.get(position).getFolderName()) + "/%"};

        // The Video.Media constants give the shared MediaStore column names (_id,
        // bucket_display_name and so on), which also exist in the images table being queried.
        String[] projection = new String[]{
                MediaStore.Video.Media.BUCKET_DISPLAY_NAME,
                MediaStore.Video.Media._ID,
                MediaStore.Video.Media.DATE_MODIFIED,
                MediaStore.Video.Media.SIZE,
                MediaStore.Video.Media.DISPLAY_NAME
        };


        Cursor cursor = context.getContentResolver().query(uri, projection, folderSelection,
                folderArgs, null);


        // moveToFirst() returns false for an empty result, so an empty folder skips straight to
        // closing.
        if ((cursor != null) && cursor.moveToFirst()) {


            do {
                long imageId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.Media._ID));

                Uri deleteUri = ContentUris.withAppendedId(uri, imageId);

                // Each row is deleted by its own id-appended URI; the returned count is not
                // checked.
                resolver.delete(deleteUri, null, null);

            } while (cursor.moveToNext());

        }
        if (cursor != null) {
            cursor.close();
        }


        // This second selection has no ESCAPE clause, so % and _ in its argument stay wildcards.
        String selection = MediaStore.MediaColumns.RELATIVE_PATH
                + " like ? ";

        // Matches any relative path containing Download/PdfToImage followed by anything, which
        // covers the app's root folder and every subfolder under it.
        String[] prefixArgs = new String[]{"%" + Environment.DIRECTORY_DOWNLOADS + "/PdfToImage%"};
        // Used in an = comparison, so the name is compared literally and needs no escaping.
        String[] bucketArgs = new String[]{list.get(position).getFolderName()};


        Cursor prefixCursor = context.getContentResolver().query(uri, projection, selection,
                prefixArgs, null);

        if ((prefixCursor != null) && prefixCursor.moveToFirst()) {

            do {
                long imageId = prefixCursor.getLong(prefixCursor.getColumnIndex(MediaStore.Video.Media._ID));

                Uri deleteUri = ContentUris.withAppendedId(uri, imageId);

                Log.e("TAG", "remove: " + deleteUri);
                // The id URI plus this selection deletes a prefix-matched image only when its
                // bucket name equals the folder name. For folder "Book", an image in
                // .../PdfToImage/Other/ survives, while one in a bucket named Book is deleted.
                resolver.delete(deleteUri, MediaStore.Images.Media.BUCKET_DISPLAY_NAME + "=?", bucketArgs);

            } while (prefixCursor.moveToNext());

        }
        if (prefixCursor != null) {
            prefixCursor.close();
        }


        // The list shrinks before notifyItemRemoved so that getItemCount already agrees with the
        // removal when RecyclerView asks.
        list.remove(position);
        notifyItemRemoved(position);

        // Shown whatever the delete counts were, including zero.
        Toast.makeText(context, "Folder deleted.", Toast.LENGTH_SHORT).show();

    }


}
