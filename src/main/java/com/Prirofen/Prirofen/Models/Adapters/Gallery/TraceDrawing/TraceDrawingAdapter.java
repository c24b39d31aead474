/*
 * Feeds TraceDrawingList entries to a list view as static thumbnails, one TraceDrawingItemSetter
 * per row. The add and clear methods change the mDrawingLists array and call notifyDataSetChanged
 * so the view re-reads the data. getView rebinds a recycled row when the list supplies one instead
 * of inflating a new layout.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;

public class TraceDrawingAdapter extends BaseAdapter
{
    private Context mContext;

    public ArrayList<TraceDrawingList> mDrawingLists;

    public TraceDrawingAdapter(Context context)
    {
        mContext = context;
        mDrawingLists = new ArrayList<TraceDrawingList>();
    }

    public int getCount()
    {
        return mDrawingLists.size();
    }

    public Object getItem(int position)
    {
        return mDrawingLists.get(position);
    }

    public long getItemId(int position)
    {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent)
    {
        // convertView must be null or a row this adapter built, since any other view type fails
        // the cast.
        TraceDrawingItemSetter item = (TraceDrawingItemSetter) convertView;
        if(item == null){
            item = new TraceDrawingItemSetter(mContext);
        }
        item.setData((TraceDrawingList) getItem(position));

        return item;
    }

    public void addItem(TraceDrawingList galleryImageList)
    {
        mDrawingLists.add(galleryImageList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<TraceDrawingList> galleryImageListArray)
    {
        mDrawingLists.addAll(galleryImageListArray);
        notifyDataSetChanged();
    }

    public void clearAll()
    {
        mDrawingLists.clear();
        notifyDataSetChanged();
    }
}
