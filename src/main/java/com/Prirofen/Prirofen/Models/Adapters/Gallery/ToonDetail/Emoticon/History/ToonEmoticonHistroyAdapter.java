/*
 * Backs a list of emoticon history entries with an in-memory ArrayList, creating or reusing a
 * ToonEmoticonHistoryItemSetter for each row and binding it to the entry at that position. Every
 * row reports clicks to this adapter, which relays them to its own outer listener, so callers
 * register only once, here. Bulk additions also track the smallest emoticonPk seen, which
 * getLastPk exposes and clearAll resets to 0.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon.History;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;

import java.util.ArrayList;

public class ToonEmoticonHistroyAdapter extends BaseAdapter implements ToonEmoticonHistoryItemSetter.OnEmoticonListListener {
    public ArrayList<Emoticon> mEmoticonArrayList;
    private Context mContext;
    private int iLastPk = 0;
    private OnEmoticonListListener mListener;

    public interface OnEmoticonListListener {
        void onProfile(int pk);
        void onMessage(Emoticon data);
    }

    public void setOnEmoticonListListener(OnEmoticonListListener listener) {
        this.mListener = listener;
    }

    public ToonEmoticonHistroyAdapter(Context context) {
        mContext = context;
        mEmoticonArrayList =new ArrayList<>();
    }

    @Override
    public int getCount() {
        return mEmoticonArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mEmoticonArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are list positions, not entity keys.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is cast directly, so the list is expected to hand back only rows this
        // adapter created.
        ToonEmoticonHistoryItemSetter historyItemSetter = (ToonEmoticonHistoryItemSetter) convertView;
        if (historyItemSetter == null) {
            historyItemSetter = new ToonEmoticonHistoryItemSetter(mContext);

        }

        historyItemSetter.setData((Emoticon) getItem(position));
        // Set on every bind, so new and reused rows alike forward their clicks to this adapter.
        historyItemSetter.setOnEmoticonListListener(this);

        return historyItemSetter;
    }

    /**
     * Appends a single entry without touching iLastPk; only the list overload updates it.
     */
    public void addItem(Emoticon likeList) {
        mEmoticonArrayList.add(likeList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Emoticon> emoticonArrayList) {
        saveLastPk(emoticonArrayList);

        mEmoticonArrayList.addAll(emoticonArrayList);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mEmoticonArrayList.clear();
        iLastPk = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int pk) {
        if (mListener != null) mListener.onProfile(pk);
    }

    @Override
    public void onMessage(Emoticon data) {
        if (mListener != null) mListener.onMessage(data);
    }

    /**
     * Linear scan that matches on userPk, not emoticonPk, and returns the first entry from that
     * user or null when none matches.
     */
    public Object getItemForPk(int pk) {
        Object ret = null;

        for(int i = 0; i < mEmoticonArrayList.size(); i++) {
            if(mEmoticonArrayList.get(i).userPk == pk) {
                ret = mEmoticonArrayList.get(i);
                break;
            }
        }

        return ret;
    }

    public int getLastPk() {
        return iLastPk;
    }

    // Keeps the smallest emoticon pk seen so far
    private void saveLastPk(ArrayList<Emoticon> list) {
        // For example, starting from 0 a page with pks 120, 95, 110 leaves 95: 0 counts as unset,
        // so 120 is taken first, then 95 is lower. A later page with 80 and 90 leaves 80.
        if(list != null) {
            for(int i = 0 ; i < list.size(); i++) {
                int next = list.get(i).emoticonPk;
                if(iLastPk > next || iLastPk == 0) {
                    iLastPk = next;
                }
            }
        }
    }

}
