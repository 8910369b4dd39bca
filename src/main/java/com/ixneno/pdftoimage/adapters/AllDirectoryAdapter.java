/*
 * Shows a list of AllDirc folder entries, each row with a thumbnail, name, item count, size and
 * date, plus a check mark and highlight when its position is in selected_foldersList. Row clicks
 * and long clicks are passed as adapter positions to a RecyclerItemClick listener. The caller
 * changes the shared selection list and rebinds; onBindViewHolder only reads it to pick the
 * checked or plain styling. remove deletes the folder's direct children and the folder on disk,
 * then drops the entry from dirList without calling any notify method.
 */
package com.ixneno.pdftoimage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.models.AllDirc;
import com.ixneno.pdftoimage.utilities.ImageLoader;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;

import java.io.File;
import java.util.ArrayList;

/**
 * Lists folders with their thumbnail, name, item count, size and date. Selection is kept as row
 * positions in selected_foldersList, and the caller's list is used directly rather than copied.
 */
public class AllDirectoryAdapter extends RecyclerView.Adapter<AllDirectoryAdapter.AllDirViewHolder> {


    public ArrayList<AllDirc> dirList = new ArrayList<>();
    public ArrayList<Integer> selected_foldersList = new ArrayList<>();
    /**
     * Static, so each new adapter overwrites it for every instance; every existing row of any
     * instance then reports to the most recently passed listener.
     */
    public static RecyclerItemClick clickPos;
    /**
     * targetPath, file and folder are scratch values overwritten on each remove or bind call; they
     * carry nothing between calls.
     */
    String targetPath;
    File file;
    private Context context;
    AllDirc folder;
    public ImageLoader imageLoader;

    public AllDirectoryAdapter(ArrayList<AllDirc> dirList, ArrayList<Integer> selected_foldersList, Context context, RecyclerItemClick clickPos) {


        this.dirList = dirList;

        this.selected_foldersList = selected_foldersList;
        this.context = context;
        this.clickPos = clickPos;

        imageLoader = new ImageLoader(context.getApplicationContext());


    }

    @Override
    public AllDirViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // With a null parent, the layout_ attributes on the XML root are dropped, and RecyclerView
        // gives the row default layout params instead.
        view = LayoutInflater.from(context).inflate(R.layout.getdir_holder_view, null);
        return new AllDirViewHolder(view);

    }

    @Override
    public void onBindViewHolder(AllDirViewHolder holder, int position) {
        try {


            folder = dirList.get(position);

            Glide.with(context).load(folder.getAbsolutePath()).into(holder.dir_image);


            holder.dirName.setText(folder.getFolder_name());
            holder.dirCount.setText(folder.getFolder_item());
            holder.dirSize.setText(folder.getFolder_size());
            holder.dirDate.setText(folder.getFolder_date());


            // contains(position) autoboxes the int to an Integer and compares values, so it checks
            // membership rather than treating the number as an index.
            if (selected_foldersList.contains(position)) {

                // Every style property is set in both branches because holders are recycled; a row
                // left checked from an earlier position would otherwise keep its highlight.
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
        } catch (Exception e) {
            // Any failure while binding is only logged, and the row keeps whatever a recycled
            // holder showed before.
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return dirList.size();
    }


    /**
     * Static nested class, so the click handlers reach the listener only through the static
     * clickPos field.
     */
    public static class AllDirViewHolder extends RecyclerView.ViewHolder {


        TextView dirName, dirCount, dirSize, dirDate;
        ImageView dir_image, imgCheck, check;
        RelativeLayout cardview;

        public AllDirViewHolder(@NonNull View itemView) {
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
                public void onClick(View v) {

                    // getAdapterPosition() can be RecyclerView.NO_POSITION (-1) while a removal is
                    // pending layout; that value is forwarded unchanged.
                    clickPos.onClickPos(getAdapterPosition());

                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    clickPos.longCLick(getAdapterPosition());
                    // Returning false leaves the long press unconsumed, so lifting the finger
                    // afterwards also delivers onClickPos for the same row.
                    return false;
                }
            });

        }
    }

    // Deletes the folder's files and the folder itself, then drops the row
    public void remove(int position) {

        targetPath = dirList.get(position).getFolder_path();
        file = new File(targetPath);

        try {
            // If the path is not a directory, nothing is deleted, but the entry is still dropped
            // from dirList below.
            if (file.isDirectory()) {
                // list() returns only names of direct children. If it returns null, reading length
                // throws, the catch below is reached, and the entry stays in dirList.
                String[] children = file.list();
                for (int i = 0; i < children.length; i++) {


                    File child = new File(file, children[i]);

                    if (child.exists()) {

                        // The result of delete() is not checked. A non-empty subfolder is not
                        // removed by File.delete, and then the parent's delete fails too.
                        child.delete();
                        PDFPickFileActivity.refreshImages(context, child);

                    }

                }
                file.delete();
                PDFPickFileActivity.refreshImages(context, file);

            }
            // Reached whenever nothing above threw, whether or not the deletes succeeded.
            dirList.remove(position);


        } catch (Exception e) {
            e.printStackTrace();
        }


    }


}
