/*
 * Groups a flat list of closed contest images into rows of three for a list view. getCount gives
 * the row count, and getView takes the images at row*3, row*3+1 and row*3+2, padding with null,
 * and hands them to a reused row view. Taps on a row come back to this adapter, which passes them
 * to mListener. When the row holding the final image is bound, onLastItemShow fires so the caller
 * can append more images with addItem. Every mutator calls notifyDataSetChanged.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest.Result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList.ClosedToonContestImageList;

import java.util.ArrayList;

public class ToonContestResultGalleryAdapter extends BaseAdapter implements ToonContestResultGalleryItemSetter.OnToonContestResultGalleryItemListener {

    private Context mContext;
    private ArrayList<ClosedToonContestImageList> mDatas;
    /**
     * Must be set before the last row is bound, because getView calls onLastItemShow on it without
     * checking for null.
     */
    OnContestResultGalleryItemListener mListener;

    public void setOnContestResultGalleryItemListener(OnContestResultGalleryItemListener listener) {
        mListener = listener;
    }

    public ToonContestResultGalleryAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<ClosedToonContestImageList>();
    }

    @Override
    public int getCount() {
        // Row count is the ceiling of size / 3. For example, 7 images give 3 rows, 6 give 2 and
        // 2 give 1. With no images the else branch returns zero.
        if (mDatas.size() > 0) {
            return (mDatas.size() % 3) != 0 ? ((mDatas.size() / 3) + 1) : (mDatas.size() / 3);
        } else {
            return mDatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat image list, not rows; getView passes row*3+i here.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ToonContestResultGalleryItemSetter item = (ToonContestResultGalleryItemSetter) convertView;
        if (item == null) {
            item = new ToonContestResultGalleryItemSetter(mContext);
        }
        // Always three entries, and slots past the end are null so the row can hide them. For
        // example, with 7 images row 2 gets [image 6, null, null].
        ArrayList<ClosedToonContestImageList> data = new ArrayList<ClosedToonContestImageList>();
        for (int i = 0; i < 3; i++) {
            if ((position * 3 + i) < mDatas.size()) {
                data.add((ClosedToonContestImageList) getItem(position * 3 + i));
            } else {
                data.add(null);
            }
        }
        item.setData(data);

        // (size - 1) / 3 is the index of the row that holds the last image, so 7 images give row
        // 2. An empty list gives 0, but getCount is then 0 and no row is bound.
        if (position == (mDatas.size() - 1) / 3) {
            mListener.onLastItemShow();
        }
        // The row reports slot taps to this adapter, which relays them to mListener if one is set.
        item.setOnToonContestResultGalleryItemListener(this);
        return item;
    }

    public void addItem(ClosedToonContestImageList data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ClosedToonContestImageList> itemArray) {
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearItem() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public interface OnContestResultGalleryItemListener {
        public void onContestResultGalleryItemSelected(ClosedToonContestImageList image);

        public void onLastItemShow();
    }

    @Override
    public void onContestResultGalleryItemSelected(ClosedToonContestImageList data) {
        if (mListener != null) {
            mListener.onContestResultGalleryItemSelected(data);
        }
    }

}
