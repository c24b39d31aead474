/*
 * Backs a list of recommended users: UserInformationV2 entries live in mListArray, getView binds
 * each one to a RecommendItemSetter row, and it registers itself as that row's listener. Row
 * events are passed on to the OnRecommendListener set from outside. Profile taps are throttled by
 * time. addItem and clearAll call notifyDataSetChanged after changing the list so the attached
 * view redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Search;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;

import java.util.ArrayList;

public class RecommendAdapter extends BaseAdapter implements RecommendItemSetter.OnRecommendListener {

    /**
     * Window in milliseconds of SystemClock.elapsedRealtime. An onProfile call that arrives within
     * this window after the last accepted one is ignored.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;

    public interface OnRecommendListener {
        public void onProfile(int pk);
        public void onFriend(int pk);
        public void onUnFriend(int pk);
        public void onSound(int pk);
        public void onDetail(Images data);
    }

    private OnRecommendListener mListener;

    private Context mContext;
    /**
     * Time of the last accepted profile tap. Starting at 0 lets the first tap through once more
     * than 1200 ms have passed since boot.
     */
    private long lastClickTime = 0;

    public ArrayList<UserInformationV2> mListArray;

    public void setOnRecommendListener(OnRecommendListener listener) {
        mListener = listener;
    }

    public RecommendAdapter(Context c) {
        mContext = c;
        mListArray = new ArrayList<UserInformationV2>();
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
     * Linear search that returns the first entry whose pk matches, or null when none does.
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
     * A recycled convertView is reused, and the cast assumes it was made by this adapter. setData
     * rebinds every field for the new position, and the listener is set again on each bind.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        RecommendItemSetter item = (RecommendItemSetter) convertView;
        if (item == null) {
            item = new RecommendItemSetter(mContext);
        }
        item.setData((UserInformationV2) getItem(position));
        item.setOnRecommendListener(this);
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

    public void clearAll(){
        mListArray.clear();
        notifyDataSetChanged();

    }

    @Override
    public void onProfile(int pk) {
        // Example: the last tap was accepted at 5000 ms. A tap at 6000 gives 1000, which is not
        // above 1200, so it is dropped. A tap at 7000 gives 2000, so it is accepted and
        // lastClickTime becomes 7000. Dropped taps do not move the timestamp.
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
        // Friend, unfriend, sound and detail events are forwarded without the time check that
        // onProfile applies.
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

    @Override
    public void onDetail(Images data) {
        if(mListener != null){
            mListener.onDetail(data);
        }

    }
}
