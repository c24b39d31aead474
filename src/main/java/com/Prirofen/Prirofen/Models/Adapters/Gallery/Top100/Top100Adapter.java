/*
 * Feeds a list with one Top100ItemSetter row per UserInformationV2, reusing a recycled row when
 * the list passes one back. The adapter sets itself as each row's listener and passes each
 * callback on to the listener given through setOnTop100Listener. Profile and profile-gallery taps
 * share one timestamp, so they are throttled together. Calls made before a listener is set are
 * silently dropped.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Top100;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;

import java.util.ArrayList;

public class Top100Adapter extends BaseAdapter implements Top100ItemSetter.OnTop100Listener {

    /**
     * Window in milliseconds from SystemClock.elapsedRealtime; onProfile and onProfileGallery both
     * read and write lastClickTime, so a tap on either blocks the other inside the window.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;

    private Context mContext;
    private OnTop100Listener mListener;
    private long lastClickTime = 0;

    /**
     * Callers that change this list directly, instead of using addItem or clearAll, must call
     * notifyDataSetChanged themselves or the list view will show stale rows.
     */
    public ArrayList<UserInformationV2> mListArray;

    public interface OnTop100Listener {
        public void onProfile(int pk);
        public void onFriend(int pk);
        public void onUnFriend(int pk);
        public void onSound(int pk);
        public void onDetail(Images data);
        public void onProfileGallery(int pk);
    }

    public Top100Adapter(Context context) {
        mContext = context;
        mListArray = new ArrayList<UserInformationV2>();
    }

    public void setOnTop100Listener (OnTop100Listener listener) {
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mListArray.size();
    }

    @Override
    public Object getItem(int position) {
        return mListArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan that returns the first row whose pk matches; returns null when nothing matches
     * or the list is empty.
     */
    public Object getItemForPk(int pk) {
        for (int i = 0; i < mListArray.size(); i++) {
            if(mListArray.get(i).pk == pk)
                return mListArray.get(i);
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes the list only hands back views that this adapter created. The row's
        // data and listener are set again on every bind, so a recycled row never keeps the
        // previous user.
        Top100ItemSetter item = (Top100ItemSetter)convertView;
        if(item == null)
            item = new Top100ItemSetter(mContext);
        item.setData((UserInformationV2)getItem(position));
        item.setOnTop100Listener(this);
        return item;
    }

    public void addItem(UserInformationV2 list) {
        mListArray.add(list);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<UserInformationV2> listArray) {
        mListArray.addAll(listArray);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mListArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int pk) {
        // Example: a tap at 5000 ms is forwarded, a tap at 6000 ms is dropped because 1000 is not
        // above 1200, and a tap at 6300 ms is forwarded. Dropped taps do not move lastClickTime.
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            if(mListener != null)
                mListener.onProfile(pk);
        }
    }

    @Override
    public void onFriend(int pk) {
        if(mListener != null)
            mListener.onFriend(pk);
    }

    @Override
    public void onUnFriend(int pk) {
        if(mListener != null)
            mListener.onUnFriend(pk);
    }

    @Override
    public void onSound(int pk) {
        if(mListener != null)
            mListener.onSound(pk);
    }

    @Override
    public void onDetail(Images data) {
        if(mListener != null)
            mListener.onDetail(data);
    }

    @Override
    public void onProfileGallery(int pk) {
        long currentTime = SystemClock.elapsedRealtime();
        if (currentTime - lastClickTime > MIN_CLICK_INTERVAL) {
            lastClickTime = currentTime;
            if(mListener != null)
                mListener.onProfileGallery(pk);
        }
    }
}
