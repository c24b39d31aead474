/*
 * Backs the list of emoticon groups in the same way as the emoticon adapter, holding the groups in
 * an in-memory list. Unlike that adapter, getView itself compares each row's position with the
 * selected index and hands only a boolean to ExhibitionCommentEmotionSubListItem. Every add, clear
 * and selection change calls notifyDataSetChanged so the rows are rebound.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;

import java.util.ArrayList;

public class ExhibitionCommentEmotionSubAdapter extends BaseAdapter {

    public ArrayList<EmoticonGroup> mData;
    private Context mContext;
    private int iSelectedPosition = -1;
    /**
     * This is scratch state shared across getView calls and recomputed on each call before use, so
     * its value between calls means nothing.
     */
    private boolean bIsSelect = false;

    public ExhibitionCommentEmotionSubAdapter(Context context){
        mContext = context;
        mData = new ArrayList<EmoticonGroup>();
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
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ExhibitionCommentEmotionSubListItem item = (ExhibitionCommentEmotionSubListItem)convertView;
        if(item==null)
            item = new ExhibitionCommentEmotionSubListItem(mContext);

        // With a selected index of 2, row 2 gets true and every other row gets false; with -1, all
        // rows get false.
        if(position == iSelectedPosition){

            bIsSelect = true;

        }else{

            bIsSelect = false;
        }
        item.setData((EmoticonGroup)getItem(position), bIsSelect);

        return item;
    }

    /**
     * Appends the group at the end, so positions that are already held, including the selected
     * one, stay valid.
     */
    public void addItem(EmoticonGroup data){
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<EmoticonGroup> itemArray){
        mData.addAll(itemArray);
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
