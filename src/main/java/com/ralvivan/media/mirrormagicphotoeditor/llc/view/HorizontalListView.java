/*
 * Builds all item views from a ListAdapter at once into a single LinearLayout inside the scroll
 * view, with no recycling. Each item gets its own click handler that captures its position, and
 * the handler calls whatever listener is registered at the time of the tap.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;

/**
 * A horizontally scrolling row holding one view per adapter position. A tap on a row reports
 * that row and its position to the registered listener.
 */
public class HorizontalListView extends HorizontalScrollView {

    public interface OnListItemClickListener {
        void onClick(View itemView, int position);
    }

    /**
     * The scroll view's only child; every item view is added to it.
     */
    private LinearLayout row;
    private OnListItemClickListener listItemClickListener;

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        row = new LinearLayout(context);
        addView(row);
    }

    /**
     * Replaces the rows with the adapter's views, built once each.
     */
    public void setAdapter(ListAdapter adapter) {
        // Earlier items and their click handlers are dropped before the new ones are built.
        row.removeAllViews();
        for (int i = 0; i < adapter.getCount(); i++) {
            final int position = i;
            // No convertView is passed, so the adapter must build each view fresh.
            View itemView = adapter.getView(position, null, row);
            itemView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The listener is looked up at tap time, so registering it before or after
                    // setAdapter both work, and with none registered taps do nothing.
                    if (listItemClickListener != null) {
                        listItemClickListener.onClick(v, position);
                    }
                }
            });
            row.addView(itemView);
        }
    }

    public void registerListItemClickListener(OnListItemClickListener listener) {
        listItemClickListener = listener;
    }
}
