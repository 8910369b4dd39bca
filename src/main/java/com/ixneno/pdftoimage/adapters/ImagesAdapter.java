/*
 * Shows AllImage entries as thumbnails with names and a check mark for positions in
 * selected_allImagesList, forwarding clicks and long clicks as positions to this instance's
 * RecyclerItemClick. Each entry's path is a content URI string: Glide loads it for the thumbnail,
 * and remove parses it and deletes through ContentResolver before dropping the row. No notify call
 * is made here, so the caller has to refresh the view.
 */
package com.ixneno.pdftoimage.adapters;

import android.content.ContentResolver;
import android.content.Context;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.ixneno.pdftoimage.R;
import com.ixneno.pdftoimage.models.AllImage;
import com.ixneno.pdftoimage.utilities.RecyclerItemClick;

import java.util.ArrayList;

public class ImagesAdapter extends RecyclerView.Adapter<ImagesAdapter.myView> {

    Context context;
    public ArrayList<AllImage> list;
    public ArrayList<Integer> selected_allImagesList = new ArrayList<>();
    RecyclerItemClick click;

    public ImagesAdapter(Context context, ArrayList<AllImage> list, RecyclerItemClick click, ArrayList<Integer> selected_allImagesList) {
        this.context = context;
        this.list = list;
        this.click = click;
        this.selected_allImagesList = selected_allImagesList;
    }

    @NonNull
    @Override
    public ImagesAdapter.myView onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // Inflating with the parent and attachToRoot false keeps the root's layout params from
        // item_image.
        return new myView(LayoutInflater.from(context).inflate(R.layout.item_image, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ImagesAdapter.myView holder, int position) {

        Glide.with(context).load(list.get(position).getFolder_path()).into(holder.ivThumb);
        holder.txtName.setText(list.get(position).getFolder_name());


        // The autoboxed int is compared by value against the stored selected positions.
        if (selected_allImagesList.contains(position)) {


            holder.ivCheck.setVisibility(View.VISIBLE);


        } else {

            // Hidden in the else branch as well, so a recycled holder drops a previous row's check
            // mark.
            holder.ivCheck.setVisibility(View.GONE);


        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class myView extends RecyclerView.ViewHolder {
        ImageView ivThumb, ivCheck;
        TextView txtName;

        public myView(@NonNull View itemView) {
            super(itemView);
            ivThumb = itemView.findViewById(R.id.ivThumb);
            ivCheck = itemView.findViewById(R.id.ivCheck);
            txtName = itemView.findViewById(R.id.txtName);


            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // getAdapterPosition() can be NO_POSITION (-1) while a removal is pending, and
                    // is forwarded as is.
                    click.onClickPos(getAdapterPosition());

                }
            });


            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {

                    click.longCLick(getAdapterPosition());
                    // Not consuming the long press means a normal click for the same row follows
                    // when the finger lifts.
                    return false;
                }
            });
        }
    }

    // Deletes the image through its content URI, then drops the row
    public void remove(int position) {

        try {
            ContentResolver resolver = context.getContentResolver();
            // If delete throws, the catch skips list.remove, so the entry stays. The delete count
            // is not checked, so a zero count still removes the entry.
            resolver.delete(Uri.parse(list.get(position).getFolder_path()), null, null);

            list.remove(position);
        } catch (Exception e) {
            e.printStackTrace();

        }

    }
}
