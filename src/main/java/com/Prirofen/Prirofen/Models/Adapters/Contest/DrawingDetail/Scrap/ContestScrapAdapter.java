/*
 * Backs a list view of scrap entries, one entry per row, each drawn by a ContestScrapItemSetter
 * row view that is reused when the list recycles rows. Rows report profile and friend taps to this
 * adapter, which passes them on to the listener set through setOnScrapListener; with no listener
 * set, the taps are dropped. Callers fill or empty the list through addItem and clearAll, each of
 * which redraws the list.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Scrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;

import java.util.ArrayList;

public class ContestScrapAdapter extends BaseAdapter implements ContestScrapItemSetter.OnScrapListListener {

    public interface OnScrapListListener {
        void onProfile(int userPk);
        void onFriend(int userPk);
        void onUnFriend(int userPk);
    }

    private OnScrapListListener mListener;
    public void setOnScrapListener(OnScrapListListener listener) {
        mListener = listener;
    }

    private Context mContext;
    /**
     * Public, so callers can read or change entries directly, but changes made that way do not
     * redraw the list until notifyDataSetChanged is called.
     */
    public ArrayList<Scrap> mScrapArray;

    public ContestScrapAdapter(Context context) {

        mContext = context;
        mScrapArray = new ArrayList<>();
    }

    @Override
    public int getCount() {

        return mScrapArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mScrapArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear search that returns the first entry whose userPk matches, or null when none does;
     * with duplicate userPk values, the earliest entry wins.
     */
    public Object getItemForPk(int userPk) {
        for (int i = 0; i < mScrapArray.size() ; i++) {
            if (mScrapArray.get(i).userPk == userPk){
                return mScrapArray.get(i);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled row can be cast back because this adapter only ever returns
        // ContestScrapItemSetter views; null means no row is available for reuse, so a new one is
        // built.
        ContestScrapItemSetter item = (ContestScrapItemSetter) convertView;

        if (item == null) {
            item = new ContestScrapItemSetter(mContext);
        }

        Scrap scrap = (Scrap) getItem(position);
        item.setData(scrap);
        // The listener is set again on every bind, so a recycled row always reports to this
        // adapter.
        item.setOnScrapListener(this);

        return item;
    }

    public void addItem(Scrap likeList) {
        mScrapArray.add(likeList);

        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Scrap> scrapArray) {
        mScrapArray.addAll(scrapArray);

        notifyDataSetChanged();
    }

    public void clearAll() {
        mScrapArray.clear();

        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int userPk) {
        if(mListener != null) {
            mListener.onProfile(userPk);
        }
    }

    @Override
    public void onFriend(int userPk) {
        if(mListener != null) {
            mListener.onFriend(userPk);
        }
    }

    @Override
    public void onUnFriend(int userPk) {
        if(mListener != null) {
            mListener.onUnFriend(userPk);
        }
    }
}
