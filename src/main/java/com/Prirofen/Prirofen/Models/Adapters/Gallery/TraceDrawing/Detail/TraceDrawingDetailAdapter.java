/*
 * Backs a list view with TraceDrawingList entries, each shown as a TraceDrawingDetailItemSetter
 * row that plays the entry's frame animation. The adapter owns the mDrawingLists array. The add
 * and clear methods change it and call notifyDataSetChanged, so the list re-queries getCount and
 * getView. getView reuses a recycled row when one is passed and otherwise creates one, then
 * rebinds it through setData, which restarts the animation.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing.Detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing.TraceDrawingList;

import java.util.ArrayList;

public class TraceDrawingDetailAdapter extends BaseAdapter
{
    private Context mContext;

    public ArrayList<TraceDrawingList> mDrawingLists;

    public TraceDrawingDetailAdapter(Context context)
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
        // convertView must be null or a row this adapter created, since any other view type fails
        // this cast.
        TraceDrawingDetailItemSetter item = (TraceDrawingDetailItemSetter) convertView;
        if(item == null){
            item = new TraceDrawingDetailItemSetter(mContext);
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
