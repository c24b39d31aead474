/*
 * Keeps an in-memory list of flag items that only grows, and binds each item to a recycled or new
 * FlagSelectorListItem cell. addItem appends a batch and calls notifyDataSetChanged, so the grid
 * asks getCount and getView again. The list is a public field, so anyone who edits it directly
 * must also notify the adapter, or the grid's count and its cells fall out of step.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.Setting;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Structure.FlagList.FlagList;

import java.util.ArrayList;

/**
 * Backs the flag grid; every cell is a FlagSelectorListItem, in the order of the list given.
 */
public class FlagSelectorAdapter extends BaseAdapter {
    private Context mContext;
    /**
     * Positions in the grid are indexes into this list, so getItem(position) is the flag shown in
     * that cell.
     */
    public ArrayList<FlagList.FlagItem> mFlagItemArray;

    public FlagSelectorAdapter(Context context) {
        mContext = context;
        mFlagItemArray = new ArrayList<FlagList.FlagItem>();
    }

    @Override
    public int getCount() {
        return mFlagItemArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mFlagItemArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, so it is only stable while the list is unchanged in front
        // of that cell.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Recycled views always come from this adapter, so the cast holds; null means build a new
        // cell.
        FlagSelectorListItem item = (FlagSelectorListItem) convertView;

        if (item == null) {
            item = new FlagSelectorListItem(mContext);
        }

        item.setData((FlagList.FlagItem) getItem(position));

        return item;
    }

    /**
     * Adds the flags after those already held. Calling it twice with the same list shows every
     * flag twice, and passing null throws from addAll.
     */
    public void addItem(ArrayList<FlagList.FlagItem> flagItemArray) {
        mFlagItemArray.addAll(flagItemArray);
        notifyDataSetChanged();
    }
}
