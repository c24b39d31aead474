/*
 * Feeds a staggered list in which each position is exactly one closed-contest image, bound to a
 * recycled or new ContestStaggeredResultItemSetter. The adapter registers itself as each cell's
 * listener. It relays an image tap, which arrives as onContestResultItemSelected, out as
 * onContestResultGalleryItemSelected, and it relays profile taps unchanged. addItem and clearItem
 * change the list and then call notifyDataSetChanged.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;

import java.util.ArrayList;

public class ContestStaggeredResultAdapter extends BaseAdapter implements ContestStaggeredResultItemSetter.OnContestResultItemListener {

    private Context mContext;

    private ArrayList<ClosedContestImageListVersion10001> mDatas;

    public ContestStaggeredResultAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<ClosedContestImageListVersion10001>();
    }


    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled cell is reused, and setData rewrites its images, badge and nick.
        ContestStaggeredResultItemSetter item = (ContestStaggeredResultItemSetter) convertView;
        if (item == null) {

            item = new ContestStaggeredResultItemSetter(mContext);

        }

        item.setData((ClosedContestImageListVersion10001) getItem(position));
        // Registered on every binding so that a reused or new cell reports to this adapter.
        item.setOnContestResultItemListener(this);

        return item;
    }


    public void addItem(ClosedContestImageListVersion10001 contest) {
        mDatas.add(contest);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ClosedContestImageListVersion10001> contestArray) {
        mDatas.addAll(contestArray);
        notifyDataSetChanged();
    }

    public void clearItem() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * The outward interface; callers receive a cell's image and profile taps through it.
     */
    public interface OnContestResultItemListener {
        void onContestResultGalleryItemSelected(ClosedContestImageListVersion10001 data);
        void onProfile(ClosedContestImageListVersion10001 data);
    }

    OnContestResultItemListener mListener;

    /**
     * The only way to set mListener; until it is called, taps from cells are dropped.
     */
    public void setOnGalleryDrawingItemListener(OnContestResultItemListener listener) {
        mListener = listener;
    }


    /**
     * The cell's selection callback is renamed on the way out.
     */
    @Override
    public void onContestResultItemSelected(ClosedContestImageListVersion10001 data) {
        if (mListener != null) {
            mListener.onContestResultGalleryItemSelected(data);
        }
    }

    @Override
    public void onProfile(ClosedContestImageListVersion10001 data) {
        if (mListener != null) {
            mListener.onProfile(data);
        }
    }
}
