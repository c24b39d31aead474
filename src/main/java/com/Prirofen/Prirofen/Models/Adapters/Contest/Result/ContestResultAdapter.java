/*
 * Feeds a list of contest winners to a list view, one ContestResultItemSetter row per Winner.
 * getView reuses a recycled row when given one, binds the Winner at that position and registers
 * the adapter as the row's listener. The adapter then relays each row tap, as an image key, to its
 * single outer listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.Winner.Winner;

import java.util.ArrayList;

/**
 * Adapter View MVC
 */
public class ContestResultAdapter extends BaseAdapter implements ContestResultItemSetter.OnContestResultItemListener {
    private Context mContext;
    private ArrayList<Winner> mWinnerArray;

    public ContestResultAdapter(Context context) {
        mContext = context;
        mWinnerArray = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mWinnerArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mWinnerArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions; since items are only appended, an existing row's id does not change.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast relies on every recycled view coming from this adapter, which only ever creates
        // ContestResultItemSetter rows.
        ContestResultItemSetter item = (ContestResultItemSetter) convertView;
        if (null == item) {
            item = new ContestResultItemSetter(mContext);
        }
        item.setData((Winner) getItem(position));
        item.setOnContestResultItemListener(this);
        return item;
    }

    /**
     * Both overloads append and call notifyDataSetChanged so the list redraws with the new rows.
     */
    public void addItem(Winner contest) {
        mWinnerArray.add(contest);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Winner> contestArray) {
        mWinnerArray.addAll(contestArray);
        notifyDataSetChanged();
    }

    /**
     * OnContestResultItemListener (Adapter Item) 인터페이스
     */
    public void setOnGalleryDrawingItemListener(OnContestResultItemListener listener) {
        mListener = listener;
    }

    OnContestResultItemListener mListener;

    /**
     * Listener Interface
     */
    public interface OnContestResultItemListener {
        void onGalleryImageListItemSelected(int imagePk);
    }

    /**
     * Relays a row tap outward, and drops the event when no outer listener is set.
     */
    @Override
    public void onContestResultItemSelected(int imagePk) {
        if(mListener != null){
            mListener.onGalleryImageListItemSelected(imagePk);
        }
    }
}
