/*
 * Backs a search-results list of UserInformation entries. getView binds each entry to a
 * SearchItemSetter row and registers this adapter as that row's listener. The adapter forwards the
 * row's profile, friend, unfriend and sound events to the OnSearchListener set from outside.
 * onProfile drops calls that come within 1200 ms of the last accepted one, and the other events
 * pass straight through. addItem and clearAll call notifyDataSetChanged after each change.
 */
package com.Prirofen.Prirofen.Models.Adapters.Search;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformation;

import java.util.ArrayList;

public class SearchAdapter extends BaseAdapter implements SearchItemSetter.OnSearchListener {

    /**
     * Window in milliseconds of SystemClock.elapsedRealtime within which a repeated onProfile call
     * is ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;

    public interface OnSearchListener {
        public void onProfile(int pk);
        public void onFriend(int pk);
        public void onUnFriend(int pk);
        public void onSound(int pk);
    }

    private OnSearchListener mListener;

    private Context mContext;
    /**
     * Updated only when a profile tap is accepted, so dropped taps do not extend the window.
     */
    private long lastClickTime = 0;

    public ArrayList<UserInformation> mListArray;

    public void setOnSearchListener(OnSearchListener listener) {
        mListener = listener;
    }

    public SearchAdapter(Context c) {
        mContext = c;
        mListArray = new ArrayList<UserInformation>();
    }

    public int getCount() {
        return mListArray.size();
    }

    public Object getItem(int position) {
        return mListArray.get(position);
    }

    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the first entry whose pk matches, or null when none matches, after a linear scan.
     */
    public Object getItemForPk(int pk){
        for (int i=0;i<mListArray.size(); i++){
            if(mListArray.get(i).pk == pk){
                return mListArray.get(i);
            }
        }
        return null;
    }

    /**
     * Reuses a recycled SearchItemSetter when one is given, rebinds it to this position's user,
     * and sets the listener again on each bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItemSetter item = (SearchItemSetter) convertView;
        if (item == null) {
            item = new SearchItemSetter(mContext);
        }
        item.setData((UserInformation) getItem(position));
        item.setOnSearchListener(this);
        return item;
    }

    public void addItem(UserInformation list) {
        mListArray.add(list);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<UserInformation> listArray) {
        mListArray.addAll(listArray);
        notifyDataSetChanged();
    }

    public void clearAll(){
        mListArray.clear();
        notifyDataSetChanged();

    }

    @Override
    public void onProfile(int pk) {
        // Example: the last accepted tap was at 8000 ms. A tap at 9100 gives 1100, which is not
        // above 1200, so it returns early. A tap at 9300 gives 1300, so it passes and
        // lastClickTime becomes 9300.
        long currentClickTime = SystemClock.elapsedRealtime();
        long elapsedTime = currentClickTime - lastClickTime;
        if (elapsedTime <= MIN_CLICK_INTERVAL) {
            return;
        }
        lastClickTime = currentClickTime;

        if(mListener != null){
            mListener.onProfile(pk);
        }
    }

    @Override
    public void onFriend(int pk) {
        // Friend, unfriend and sound events skip the time check and are forwarded whenever a
        // listener is set.
        if(mListener != null){
            mListener.onFriend(pk);
        }
    }

    @Override
    public void onUnFriend(int pk) {
        if(mListener != null){
            mListener.onUnFriend(pk);
        }
    }

    @Override
    public void onSound(int pk) {
        if(mListener != null){
            mListener.onSound(pk);
        }

    }
}
