/*
 * Backs a list of likes with an in-memory ArrayList, binding each row to a ToonLikeItemSetter at
 * its position and relaying the row's profile and message clicks to an outer OnLikeListListener.
 * Bulk additions also update iLastPk, the smallest likePk seen so far, which getLastPk returns to
 * callers.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Like;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Like;

import java.util.ArrayList;

public class ToonLikeAdapter extends BaseAdapter implements ToonLikeItemSetter.OnLikeListListener {
    public ArrayList<Like> mLikeListArray;
    private Context mContext;
    private int iLastPk = 0;
    private OnLikeListListener mListener;

    public interface OnLikeListListener {
        void onProfile(int pk);
        void onMessage(Like data);
    }

    public void setOnLikeListener(OnLikeListListener listener) {
        this.mListener = listener;
    }

    public ToonLikeAdapter(Context context) {
        mContext = context;
        mLikeListArray =new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mLikeListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mLikeListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the item id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses convertView by casting it, so only rows created by this adapter should come back
        // here.
        ToonLikeItemSetter likeItemSetter = (ToonLikeItemSetter) convertView;
        if (likeItemSetter == null) {
            likeItemSetter = new ToonLikeItemSetter(mContext);
        }

        likeItemSetter.setData((Like) getItem(position));
        // Set on every bind, so recycled rows also forward their clicks to this adapter.
        likeItemSetter.setOnLikeListListener(this);

        return likeItemSetter;
    }

    /**
     * Appends one like without updating iLastPk.
     */
    public void addItem(Like likeList) {
        mLikeListArray.add(likeList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Like> LikeListArray) {
        saveLastPk(LikeListArray);

        mLikeListArray.addAll(LikeListArray);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mLikeListArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int pk) {
        if (mListener != null) mListener.onProfile(pk);
    }

    @Override
    public void onMessage(Like data) {
        if (mListener != null) mListener.onMessage(data);
    }

    /**
     * Scans the whole list and returns the first like whose userPk equals pk, or null if none
     * does.
     */
    public Object getItemForPk(int pk) {
        Object ret = null;

        for(int i = 0; i < mLikeListArray.size(); i++) {
            if(mLikeListArray.get(i).userPk == pk) {
                ret = mLikeListArray.get(i);
                break;
            }
        }

        return ret;
    }

    public int getLastPk() {
        return iLastPk;
    }

    // Keeps the smallest like pk seen so far
    private void saveLastPk(ArrayList<Like> list) {
        // With iLastPk at 0 and likePks 40, 55, 32, the loop takes 40 because 0 means unset, skips
        // 55, and then takes 32.
        if(list != null) {
            for(int i = 0 ; i < list.size(); i++) {
                if(iLastPk > list.get(i).likePk || iLastPk == 0) {
                    iLastPk = list.get(i).likePk;
                }
            }
        }
    }
}
