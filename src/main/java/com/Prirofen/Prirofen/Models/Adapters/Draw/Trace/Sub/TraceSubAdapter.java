/*
 * Feeds TraceGroup items into a list, binding each one to a recycled TraceSubListItem and
 * highlighting the single selected position. Items are added in bulk or one at a time, and each
 * change triggers notifyDataSetChanged. The share flag of the selected group can be read or set
 * through the selection index.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;

import java.util.ArrayList;

public class TraceSubAdapter extends BaseAdapter {
    private Context mContext;

    /**
     * Selected index, where -1 means none. It is kept even when mData is cleared, so later reads
     * must check it against the list size.
     */
    private int iSelectedPosition = -1;
    /**
     * A temporary value that getView overwrites on every call.
     */
    private boolean bIsSelect = false;

    /**
     * Public list read by getView. The add and clear methods notify the adapter after they change
     * it.
     */
    public ArrayList<TraceGroup> mData;

    public TraceSubAdapter(Context context) {
        super();
        this.mContext = context;
        mData = new ArrayList<TraceGroup>();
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
        // Reuses the recycled row when the list offers one, and builds a new TraceSubListItem only
        // when convertView is null.
        TraceSubListItem itemlayout = (TraceSubListItem) convertView;

        if (itemlayout == null) {
            itemlayout = new TraceSubListItem(this.mContext);
        }

        // Every bind sets the selection state explicitly. Without this, a reused row would keep
        // the mark it showed for a different position.
        if (position == iSelectedPosition) {
            bIsSelect = true;
        } else {
            bIsSelect = false;
        }

        // getItem throws for a position outside mData, so this relies on the list asking only for
        // positions below getCount.
        itemlayout.setData((TraceGroup) getItem(position), bIsSelect);

        return itemlayout;
    }

    public void addItem(TraceGroup data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<TraceGroup> itemArray) {
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Stores the index as given, and -1 clears the selection. The redraw moves the highlight.
     */
    public void setSelectedPosition(int position) {
        iSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    public boolean getShareForSelected() {
        boolean result = false;
        // An index of -1 or one at or past the end gives false. For example, selection 5 with
        // three items returns false.
        if (iSelectedPosition != -1 && iSelectedPosition < mData.size()) {
            result = mData.get(iSelectedPosition).share;
        }
        return result;
    }

    /**
     * Changes only the data object and does not redraw. A stale or -1 selection leaves every item
     * unchanged.
     */
    public void setShareForSelected() {
        if (iSelectedPosition != -1 && iSelectedPosition < mData.size()) {
            mData.get(iSelectedPosition).share = true;
        }
    }
}
