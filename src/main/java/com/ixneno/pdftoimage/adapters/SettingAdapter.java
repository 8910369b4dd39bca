package com.ixneno.pdftoimage.adapters;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.ixneno.pdftoimage.R;

/**
 * Two parallel arrays. item2 must be at least as long as item1, since the row count comes from
 * item1 alone.
 */
public class SettingAdapter extends BaseAdapter {

    private Activity mcontext;
    private LayoutInflater inflater = null;

    public String[] item1, item2;
    /**
     * Overwritten on every getView call, so they refer to the last row built.
     */
    TextView text1, text2;

    public SettingAdapter(Activity mcontext, String[] item1, String[] item2) {
        this.mcontext = mcontext;
        this.item1 = item1;
        this.item2 = item2;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        if (item1 != null) {
            return item1.length;

        } else {

            return 0;
        }

    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public String getItem(int pos) {
        // Returns only the title string from item1.
        return item1[pos];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        View vi = convertView;
        // A recycled convertView is reused, but both TextViews are looked up again on every call.
        if (vi == null)
            vi = inflater.inflate(R.layout.setting_item, null);

        text1 = vi.findViewById(R.id.text1);
        text2 = vi.findViewById(R.id.text2);


        Log.i("position", "getView: " + item1[position] + "/" + item2[position]);

        text1.setText(item1[position]);
        text2.setText(item2[position]);


        return vi;

    }


}
