/*
 * Fills each drawer row from the ObjectDrawerItem at its position. getView reuses the recycled row
 * when the list passes one and inflates the given layout only when it does not, then sets that
 * row's icon resource and name.
 */
package com.ixneno.pdftoimage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

/**
 * Drawer rows: the icon and the name of each ObjectDrawerItem.
 */
public class DrawerItemCustomAdapter extends ArrayAdapter<ObjectDrawerItem> {

    /**
     * Row layout, kept for inflation; it must contain imageViewIcon and textViewName, since
     * getView looks both up in every row.
     */
    int layoutResourceId;

    public DrawerItemCustomAdapter(Context context, int layoutResourceId, List<ObjectDrawerItem> data) {
        super(context, layoutResourceId, data);
        this.layoutResourceId = layoutResourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View listItem = convertView;
        if (listItem == null) {
            listItem = LayoutInflater.from(getContext()).inflate(layoutResourceId, parent, false);
        }
        ImageView imageViewIcon = listItem.findViewById(R.id.imageViewIcon);
        TextView textViewName = listItem.findViewById(R.id.textViewName);

        ObjectDrawerItem item = getItem(position);
        imageViewIcon.setImageResource(item.getImgResID());
        textViewName.setText(item.getItemName());
        return listItem;
    }
}
