/*
 * Backs an emoticon list or grid with an in-memory list. getView creates or reuses an
 * ExhibitionCommentEmoticonItemSetter for each cell and passes it the emoticon, its position and
 * the current selected position, so the cell can decide for itself whether to show its marker.
 * Every mutator ends with notifyDataSetChanged, so the attached view redraws after an add, a clear
 * or a selection change. The selected index is a plain int and is not shifted when items are added
 * or cleared.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;

import java.util.ArrayList;

public class ExhibitionCommentEmoticonAdapter extends BaseAdapter {

    public ArrayList<EmoticonDetailVersion10001> mData;
    private Context mContext;
    /**
     * -1 means nothing is selected, because no row position ever equals it.
     */
    private int iSelectedPosition = -1;

    public ExhibitionCommentEmoticonAdapter(Context context){
        mContext = context;
        mData = new ArrayList<EmoticonDetailVersion10001>();
    }

    @Override
    public int getCount() {
        return mData.size();
    }

    @Override
    public Object getItem(int position) {
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids change whenever the list contents change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A null convertView means there is no recycled cell, so a new one is built; the cast
        // expects recycled views to come from this adapter.
        ExhibitionCommentEmoticonItemSetter item = (ExhibitionCommentEmoticonItemSetter)convertView;
        if(item==null)
            item = new ExhibitionCommentEmoticonItemSetter(mContext);

        EmoticonDetailVersion10001 data = (EmoticonDetailVersion10001)getItem(position);
        item.setData(data, position, iSelectedPosition);

        return item;
    }

    public void addItem(EmoticonDetailVersion10001 doodleData){
        mData.add(doodleData);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<EmoticonDetailVersion10001> doodleArray){
        mData.addAll(doodleArray);
        notifyDataSetChanged();
    }

    public void clearAll(){
        mData.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int selectedPosition){
        iSelectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition(){
        return iSelectedPosition;
    }

}
