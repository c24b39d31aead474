/*
 * Backs the trace selector list of TraceDetail rows. Besides tracking one selected position, it
 * remembers which position should play a flip animation on its next bind. setSelectedPosition sets
 * both and redraws, and the row at that position starts the animation. When the animation starts,
 * the row calls onAnimationCompleted, which resets the animation position, so later rebinds show
 * the selection without animating again.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Trace;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;

import java.util.ArrayList;

public class TraceSelectorAdapter extends BaseAdapter implements TraceSelectorListItem.onTraceSelectorListener {
    private Context mContext;
    private int iSelectedPosition = -1;
    /**
     * -1 means no row animates. It matches iSelectedPosition only between a selection change and
     * the animation's start callback.
     */
    private int iAnimationPosition = -1;

    public ArrayList<TraceDetail> mData;

    public TraceSelectorAdapter(Context context) {
        super();
        this.mContext = context;
        mData = new ArrayList<TraceDetail>();
    }

    public int getCount() {
        return mData.size();
    }

    public Object getItem(int position) {
        return mData.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    public View getView(int position, View convertView, ViewGroup parent) {
        TraceSelectorListItem itemlayout = (TraceSelectorListItem) convertView;
        if (itemlayout == null) {
            itemlayout = new TraceSelectorListItem(this.mContext);
        }
        // Passes both positions so each row decides its select mark and whether to animate by
        // itself.
        itemlayout.setData((TraceDetail) getItem(position), position, iSelectedPosition, iAnimationPosition);
        // Set on every bind because rows are recycled, so every row calls back to this adapter.
        itemlayout.setOnTraceSelectorListener(this);

        return itemlayout;
    }

    public void addItem(TraceDetail data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<TraceDetail> itemArray) {
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    public void setSelectedPosition(int position) {
        iSelectedPosition = position;
        // Selecting position 4 sets both fields to 4, so the next redraw flips row 4. After the
        // callback only the select mark stays.
        iAnimationPosition = iSelectedPosition;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    @Override
    public void onAnimationCompleted() {
        // There is no redraw here. The running animation continues, and the reset only affects the
        // next bind.
        iAnimationPosition = -1;
    }
}
