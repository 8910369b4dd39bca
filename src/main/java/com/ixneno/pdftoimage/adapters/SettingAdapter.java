/*
 * Feeds a ListView with rows that show titles[i] and values[i] in two text views. The row count
 * comes from titles alone, getItem returns the title, and the item id is the position. getView
 * reuses a recycled convertView when given one and otherwise inflates setting_item.
 */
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
 * Two parallel arrays. values must be at least as long as titles, since the row count comes from
 * titles alone.
 */
public class SettingAdapter extends BaseAdapter {

    private Activity mcontext;
    /**
     * Looked up once in the constructor and reused for every row inflation.
     */
    private LayoutInflater inflater = null;

    public String[] titles, values;
    /**
     * Fields overwritten on each getView call; they hold only the most recently bound row's views.
     */
    TextView text1, text2;

    public SettingAdapter(Activity mcontext, String[] titles, String[] values) {
        this.mcontext = mcontext;
        this.titles = titles;
        this.values = values;
        inflater = (LayoutInflater) mcontext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {

        // A null titles array yields an empty list.
        if (titles != null) {
            return titles.length;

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
        // Returns only the title string from titles.
        return titles[pos];
    }

    @Override
    public View getView(int position, View convertView, ViewGroup viewGroup) {


        View vi = convertView;
        // A recycled row is reused as is; only a new row is inflated, with a null parent, so its
        // root layout_ attributes are dropped.
        if (vi == null)
            vi = inflater.inflate(R.layout.setting_item, null);

        text1 = vi.findViewById(R.id.text1);
        text2 = vi.findViewById(R.id.text2);


        // values[position] is read here first, so a values array shorter than titles throws
        // ArrayIndexOutOfBoundsException at this log call.
        Log.i("position", "getView: " + titles[position] + "/" + values[position]);

        text1.setText(titles[position]);
        text2.setText(values[position]);


        return vi;

    }


}
