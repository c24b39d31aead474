/*
 * Groups a flat list of closed-contest images into rows of three for a list view. getCount reports
 * rows, while getItem indexes the flat list, so getView works out each row's three flat indexes,
 * pads empty slots with null and hands the triple to a recycled or new
 * ContestResultGalleryItemSetter. Binding the final row fires onLastItemShow on the adapter's
 * listener. Row taps come back through this adapter, which implements the row's listener
 * interface, and go on to the outside listener. addItem and clearItem change the list and then
 * call notifyDataSetChanged.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;

import java.util.ArrayList;

public class ContestResultGalleryAdapter extends BaseAdapter implements ContestResultGalleryItemSetter.OnContestResultGalleryItemListener {

    private Context mContext;

    /**
     * Flat list of images in display order; row r shows the entries at 3r, 3r+1 and 3r+2.
     */
    private ArrayList<ClosedContestImageListVersion10001> mDatas;

    public ContestResultGalleryAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<ClosedContestImageListVersion10001>();
    }

    @Override
    public int getCount() {

        // Row count is the item count divided by three, rounded up, e.g. 7 items give 3 rows and 9
        // give 3. With no items the else branch returns zero.
        if (mDatas.size() > 0) {
            return (mDatas.size() % 3 != 0) ? (mDatas.size() / 3) + 1 : mDatas.size() / 3;
        } else {
            return  mDatas.size();
        }
    }

    @Override
    public Object getItem(int position) {
        // Takes a flat index, not a row position; getView passes position * 3 + i.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row keeps the content of its previous binding, so setData must rewrite all
        // three slots.
        ContestResultGalleryItemSetter item = (ContestResultGalleryItemSetter) convertView;
        if (item == null) {

            item = new ContestResultGalleryItemSetter(mContext);

        }

        // Each row shows three images; missing slots are passed as null
        ArrayList<ClosedContestImageListVersion10001> data = new ArrayList<>();

        // For 7 items, row 2 asks for indexes 6, 7 and 8 and gets [item 6, null, null].
        for(int i = 0; i < 3; i++) {
            if (position * 3 + i < mDatas.size()) {
                data.add((ClosedContestImageListVersion10001) getItem(position * 3 + i));
            } else {
                data.add(null);
            }
        }

        item.setData(data);
        // The last row is (size - 1) / 3, e.g. 7 items give row 2, the same as getCount() - 1.
        // mListener is called here without a null check, so a listener must be set before the last
        // row is bound. The callback can fire again each time that row is rebound.
        if (position == (mDatas.size() - 1) / 3) {
            mListener.onLastItemShow();
        }
        // The adapter itself receives row taps, which reach onContestResultGalleryItemSelected
        // below.
        item.setOnContestResultGalleryItemListener(this);

        return item;
    }


    public void addItem(ClosedContestImageListVersion10001 data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    /**
     * Appends the whole list in order with one change notification.
     */
    public void addItem(ArrayList<ClosedContestImageListVersion10001> itemArray) {
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearItem() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public interface OnContestResultGalleryItemListener {
        void onContestResultGalleryItemSelected(ClosedContestImageListVersion10001 data);
        void onLastItemShow();
    }

    OnContestResultGalleryItemListener mListener;
    public void setOnContestResultGalleryItemListener(OnContestResultGalleryItemListener listener) {
        mListener = listener;
    }


    /**
     * Relays a row tap; it is dropped when no listener is set.
     */
    @Override
    public void onContestResultGalleryItemSelected(ClosedContestImageListVersion10001 data) {
        if (mListener != null) {
            mListener.onContestResultGalleryItemSelected(data);
        }
    }


}
