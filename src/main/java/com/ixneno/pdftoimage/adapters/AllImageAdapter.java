/*
 * Shows AllImage entries as rows with a thumbnail loaded by Glide from the entry's path, its name,
 * and a check mark for positions in selected_allImagesList. Clicks and long clicks are forwarded
 * as positions through a static RecyclerItemClick shared by all instances. getPath and getFolder
 * let the caller read an entry's fields by position. remove treats the same path as a file on
 * disk: it drops the entry, deletes the file and calls PDFPickFileActivity.refreshImages, but does
 * not notify the RecyclerView.
 */
package com.ixneno.pdftoimage.adapters;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.activities.PDFPickFileActivity;
import com.ixneno.pdftoimage.models.AllImage;
import com.ixneno.pdftoimage.utilities.ImageLoader;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;

import java.io.File;
import java.util.ArrayList;

public class AllImageAdapter extends RecyclerView.Adapter<AllImageAdapter.AllImageHolder> {


    /**
     * The empty initial list is replaced by the constructor argument, which may be null;
     * getItemCount allows for that.
     */
    private ArrayList<AllImage> imageList = new ArrayList<>();
    public ArrayList<Integer> selected_allImagesList = new ArrayList<>();
    /**
     * Static, so the listener from the most recently constructed adapter receives clicks from
     * every instance's rows.
     */
    public static RecyclerItemClick clickPos;
    private Context context;
    private AllImage allImage;
    private String targetPath;
    private File file;
    public ImageLoader imageLoader;

    public AllImageAdapter(ArrayList<AllImage> imageList, ArrayList<Integer> selected_allImagesList, Context context, RecyclerItemClick clickPos) {

        this.imageList = imageList;
        this.clickPos = clickPos;

        this.selected_allImagesList = selected_allImagesList;


        this.context = context;

        imageLoader = new ImageLoader(context.getApplicationContext());


    }


    @NonNull
    @Override
    public AllImageAdapter.AllImageHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {

        View view;
        // A null parent drops the root's layout_ attributes, so RecyclerView applies default
        // layout params.
        view = LayoutInflater.from(context).inflate(R.layout.getimage_holder_view, null);
        return new AllImageAdapter.AllImageHolder(view);

    }


    @Override
    public void onBindViewHolder(@NonNull AllImageHolder holder, int position) {


        try {


            // Overwritten on each bind; it holds only the last bound entry.
            allImage = imageList.get(position);


            holder.tvImageName.setText(allImage.getFolder_name());

            Glide.with(context).load(allImage.getFolder_path()).into(holder.ivImage);


            // The int is autoboxed, so this compares values in the selection list instead of
            // indexing it.
            if (selected_allImagesList.contains(position)) {


                // Both branches set visibility because recycled holders would otherwise keep a
                // previous row's check mark.
                holder.check.setVisibility(View.VISIBLE);


            } else {

                holder.check.setVisibility(View.GONE);


            }

        } catch (Exception e) {
            e.printStackTrace();
        }


    }

    @Override
    public int getItemCount() {
        // A null list yields zero rows instead of throwing here.
        if (imageList != null) {
            return imageList.size();
        } else {
            return 0;
        }


    }


    // Returns the path of the image at position
    public String getPath(int position) {


        return imageList.get(position).getFolder_path();
    }

    // Returns the name of the image at position
    public String getFolder(int position) {


        return imageList.get(position).getFolder_name();
    }


    public static class AllImageHolder extends RecyclerView.ViewHolder {


        TextView tvImageName;
        ImageView ivImage, check;
        CardView cardview;

        public AllImageHolder(View itemView) {
            super(itemView);
            ivImage = itemView.findViewById(R.id.image);
            check = itemView.findViewById(R.id.check);
            tvImageName = itemView.findViewById(R.id.text);
            cardview = itemView.findViewById(R.id.imagecard_view);

            itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    clickPos.onClickPos(getAdapterPosition());

                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    clickPos.longCLick(getAdapterPosition());
                    return false;
                }
            });

        }


    }


    /**
     * Only when the file exists is the entry removed and the file deleted; for a missing file the
     * row stays. The entry is removed before delete(), whose result is not checked, so the row
     * goes even if the file remains.
     */
    public void remove(int position) {

        targetPath = imageList.get(position).getFolder_path();
        file = new File(targetPath);

        try {
            if (file.exists()) {
                imageList.remove(position);

                file.delete();
                PDFPickFileActivity.refreshImages(context, file);

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }


}
