/*
 * Backs a list or grid of avatar items with an in-memory list of Basic records, handing each row
 * to an AvatarItemAdapterListItem that draws one record. Callers fill the list with addItem or
 * empty it with clearAll, and each of these triggers a full redraw. setSelectedPosition marks
 * exactly one record as selected by its flag and returns the same list so the caller can read the
 * flags.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar.Item;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;

import java.util.ArrayList;

/**
 * Avatar Item Adapter
 *
 * @see BaseAdapter
 */
public class AvatarItemAdapter extends BaseAdapter {
    private Context mContext;
    private int iSelectedPosition = -1;
    /**
     * Public and shared, so code that edits it directly has to call notifyDataSetChanged itself
     * for the list to redraw.
     */
    public ArrayList<Basic> mData;
    private onSelectorListener mListener;
    private boolean bIsSelect = false;


    /**
     * Set On SelectorListener
     *
     * @param listener SelectorListener
     */
    public void setOnSelectorListener(onSelectorListener listener) {
        mListener = listener;
    }

    /**
     * Constructor of Adapter
     *
     * @param context Context
     */
    public AvatarItemAdapter(Context context) {
        mContext = context;
        mData = new ArrayList<>();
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
        // Reuses the recycled row when one is given; the cast assumes every convertView came from
        // this adapter.
        AvatarItemAdapterListItem view = (AvatarItemAdapterListItem) convertView;

        if (view == null) {
            view = new AvatarItemAdapterListItem(mContext);
        }

        view.setData((Basic) getItem(position), bIsSelect);

        return view;
    }

    /**
     * add one Data to Data array
     *
     * @param data Avatar Item Data
     */
    public void addItem(Basic data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    /**
     * add More Data to Data Array
     *
     * @param itemArray ArrayList<Basic>
     */
    public void addItem(ArrayList<Basic> itemArray) {
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    /**
     * delete all Data
     */
    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Clears isSelected on every record, sets it on iPos, then redraws. An iPos outside 0..size-1
     * throws IndexOutOfBoundsException after the flags are already cleared. Returns the live list
     * itself, so flag changes made through it affect the adapter.
     */
    public ArrayList<Basic> setSelectedPosition(int iPos) {
        ArrayList<Basic> arrayList = null;

        if (mData != null) {
            for (int i = 0; i < mData.size(); i++)
                mData.get(i).isSelected = false;

            mData.get(iPos).isSelected = true;

            notifyDataSetChanged();

            arrayList = mData;
        }

        return arrayList;
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    public interface onSelectorListener {
        void onSelected(Basic basic);
    }
}
