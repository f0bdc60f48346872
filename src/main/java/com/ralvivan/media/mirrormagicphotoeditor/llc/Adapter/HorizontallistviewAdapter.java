/*
 * Lists drawable resource ids as a horizontal strip of images. Each position's id is set on the
 * ImageView of a sticker category row.
 */
package com.ralvivan.media.mirrormagicphotoeditor.llc.Adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.ralvivan.media.mirrormagicphotoeditor.llc.R;

public class HorizontallistviewAdapter extends BaseAdapter
{
    private Context context;
    /**
     * Drawable resource ids, one per row; its length is the row count.
     */
    private int[] back_list;
    private LayoutInflater layoutInflater;

    public HorizontallistviewAdapter(Context mContext, int[] back_list)
    {
        this.context = mContext;
        this.back_list = back_list;
        layoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount()
    {
        return back_list.length;
    }

    @Override
    public Object getItem(int position)
    {
        return back_list[position];
    }

    @Override
    public long getItemId(int position)
    {
        // Every row reports id 0, so ids cannot tell rows apart.
        return 0;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {

        // A new row is inflated on every call; convertView is not reused.
        View listItems = layoutInflater.inflate(R.layout.sticker_category_item_view, null);
        ImageView imageView = listItems.findViewById(R.id.imgSticker);
        imageView.setImageResource(back_list[position]);

        return listItems;
    }

}
