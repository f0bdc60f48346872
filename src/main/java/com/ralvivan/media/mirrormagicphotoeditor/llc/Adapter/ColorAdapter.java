/*
 * Shows color swatches in a list view. setColors copies ColorItem entries into the adapter's own
 * list and refreshes the view. getView fills each row's background from the item's color string
 * and shows a check mark when the item is selected, reusing recycled rows through a ViewHolder
 * kept in the view tag.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivan.media.mirrormagicphotoeditor.llc.Model.ColorItem;
import com.ralvivan.media.mirrormagicphotoeditor.llc.R;

import java.util.ArrayList;

public final class ColorAdapter extends BaseAdapter {

    private String className = getClass().getSimpleName();
    /**
     * setColors copies entries into this list rather than keeping the caller's list object.
     */
    private ArrayList<ColorItem> colors = new ArrayList<ColorItem>();
    private Activity activity;
    private LayoutInflater inflater;

    public ColorAdapter(Activity activity) {
        this.activity = activity;
        this.inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public final int getCount() {
        return colors.size();
    }

    @Override
    public final Object getItem(int position) {
        return this.getColorItem(position);
    }

    @Override
    public final long getItemId(int position) {
        // The position doubles as the id, so ids follow list order rather than the item itself.
        return position;
    }

    @Override
    @SuppressLint("InflateParams")
    public final View getView(int position, View view, ViewGroup view_group) {
        ViewHolder viewHolder;
        // Only a row with no recycled view is inflated and has its two image views looked up, then
        // cached in the tag for later reuse.
        if (view == null) {
            view = inflater.inflate(R.layout.row_item_color, null);
            viewHolder = new ViewHolder();
            viewHolder.colorView = view.findViewById(R.id.iv_color);
            viewHolder.selectedView = view.findViewById(R.id.iv_selected);
            view.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) view.getTag();
        }
        try {
            // Color.parseColor throws on a string it cannot read; the catch logs it, and the row
            // keeps whatever swatch and check mark the recycled view last showed.
            viewHolder.colorView.setBackgroundColor(Color.parseColor(colors.get(position).color));
            // Both branches set visibility because a recycled row may still show the previous
            // item's check mark.
            if (colors.get(position).selected)
                viewHolder.selectedView.setVisibility(View.VISIBLE);
            else
                viewHolder.selectedView.setVisibility(View.GONE);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    public final ColorItem getColorItem(int index) {
        return colors.get(index);
    }

    /**
     * With a null list, addAll throws after clear has emptied the list; the error is logged and
     * the view is still refreshed, now empty.
     */
    public final void setColors(ArrayList<ColorItem> colors) {
        try {
            this.colors.clear();
            this.colors.addAll(colors);
        } catch (Exception e) {
            e.printStackTrace();
        }
        this.notifyDataSetChanged();
    }

    public class ViewHolder {
        ImageView colorView;
        ImageView selectedView;
    }
}
