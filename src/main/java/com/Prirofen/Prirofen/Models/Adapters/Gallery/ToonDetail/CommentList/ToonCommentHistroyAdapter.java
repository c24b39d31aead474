/*
 * Backs a list of DrawComment rows. Each row is drawn by a ToonCommentHistoryItemSetter, and the
 * adapter relays that row's profile and message taps to a single outer listener. It also keeps the
 * smallest drawCommentPk seen in pages added through the list overload of addItem, and getLastPk
 * exposes that value; clearAll empties the list and resets it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.CommentList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;

import java.util.ArrayList;

public class ToonCommentHistroyAdapter extends BaseAdapter implements ToonCommentHistoryItemSetter.OnCommentHistoryListListener {
    /**
     * Smallest drawCommentPk recorded so far; 0 means nothing has been recorded yet.
     */
    private int iLastPk = 0;

    private Context mContext;
    public ArrayList<DrawComment> mCommentArrayList;

    public ToonCommentHistroyAdapter(Context context){
        mContext = context;
        mCommentArrayList = new ArrayList<>();
    }

    private OnCommentHistoryListListener mListener;
    public void setOnCommentHistoryListListener(OnCommentHistoryListListener listener){
        mListener = listener;
    }

    public interface OnCommentHistoryListListener {
        void onMessage(DrawComment message);
        void onProfile(int iUserPk);
    }

    @Override
    public int getCount() {
        return mCommentArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mCommentArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Linear scan that matches on userPk, not drawCommentPk, returning the first comment by that
     * user or null when none matches.
     */
    public Object getItemForPk(int iPk){
        for(int i = 0; i < mCommentArrayList.size(); i++){
            if(mCommentArrayList.get(i).userPk == iPk){
                return mCommentArrayList.get(i);
            }
        }

        return null;
    }

    /**
     * Zero counts as unset, so the first pk is always taken. Starting from 0 with pks 50, 42, 47,
     * the value becomes 50, then 42, and 47 leaves it at 42. A null list changes nothing.
     */
    private void saveLastPk(ArrayList<DrawComment> likeListArrayList){
        if(likeListArrayList != null){
            for(int i = 0; i < likeListArrayList.size(); i++){
                int iPk = likeListArrayList.get(i).drawCommentPk;
                if((iLastPk > iPk) || (iLastPk == 0)){
                    iLastPk = iPk;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is cast back to the row type and rebound. This adapter
        // re-registers itself as the row's listener on every bind, so taps from any row reach the
        // outer listener.
        ToonCommentHistoryItemSetter itemSetter = (ToonCommentHistoryItemSetter)convertView;
        if(itemSetter == null){
            itemSetter = new ToonCommentHistoryItemSetter(mContext);
        }
        itemSetter.setData((DrawComment)getItem(position));
        itemSetter.setOnCommentHistoryListListener(this);
        return itemSetter;
    }

    /**
     * Appending a single comment does not update iLastPk; only the list overload does.
     */
    public void addItem(DrawComment likeList){
        mCommentArrayList.add(likeList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<DrawComment> likeListArrayList){
        saveLastPk(likeListArrayList);
        mCommentArrayList.addAll(likeListArrayList);
        notifyDataSetChanged();
    }

    /**
     * iLastPk is reset here, so after clearing, getLastPk returns 0 until a page is loaded again.
     */
    public void clearAll(){
        mCommentArrayList.clear();
        iLastPk = 0;
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int iUserPk) {
        if(mListener != null){
            mListener.onProfile(iUserPk);
        }
    }

    @Override
    public void onMessage(DrawComment message) {
        if(mListener != null){
            mListener.onMessage(message);
        }
    }

    public int getLastPk(){
        return iLastPk;
    }
}
