/*
 * Shows font samples in a list view. setFonts copies FontItem entries into the adapter's list and
 * refreshes the view. getView writes "Aa" in each item's typeface, loaded from the app's assets by
 * font name, and shows a check mark for the selected item. Rows are recycled through a ViewHolder
 * kept in the view tag.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.FontItem;
import com.ralvivan.media.mirrormagicphotoeditor.llc.R;

import java.util.ArrayList;

public class FontAdapter extends BaseAdapter {

    private String className = getClass().getSimpleName();
    private ArrayList<FontItem> fonts = new ArrayList<FontItem>();
    private Activity activity;
    private LayoutInflater inflater;

    public FontAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return fonts.size();
    }

    @Override
    public Object getItem(int position) {
        return this.getFontItem(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View view, ViewGroup view_group) {
        ViewHolder viewHolder;
        if (view == null) {
            view = inflater.inflate(R.layout.row_item_text, null);
            viewHolder = new ViewHolder();
            viewHolder.fontView =  view.findViewById(R.id.txt_font_style);
            viewHolder.selectedView =  view.findViewById(R.id.iv_selected);
            // Each newly inflated row logs its position and item id at error level.
            Log.e("adad","position" +position);
            Log.e("adad","position" +getItemId(position));
            // Position 0 gets the check mark when its row is first inflated, but the try block
            // below sets visibility again from the item's selected flag. The mark stays only if
            // that block throws before reaching the flag check.
            if (position == 0) {
                Log.e("adad","position" +position);
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            }
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            viewHolder.fontView.setText("Aa");
            // fontName is a path inside the assets folder. A missing or unreadable font throws;
            // the catch logs it, and the row keeps the sample text but not the new typeface or
            // check-mark state.
            viewHolder.fontView.setTypeface(Typeface.createFromAsset(activity.getAssets(), fonts.get(position).fontName));

            // Both branches are needed because recycled rows carry the visibility left by the
            // previous item.
            if (fonts.get(position).selected) {
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            }
            else {
                viewHolder.selectedView.setVisibility(View.GONE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public final FontItem getFontItem(int index) {
        return fonts.get(index);
    }

    /**
     * A null list makes addAll throw after clear, leaving the adapter empty; notifyDataSetChanged
     * still runs.
     */
    public final void setFonts(ArrayList<FontItem> fonts) {
        try {
            this.fonts.clear();
            this.fonts.addAll(fonts);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        TextView fontView;
        ImageView selectedView;
    }
}
