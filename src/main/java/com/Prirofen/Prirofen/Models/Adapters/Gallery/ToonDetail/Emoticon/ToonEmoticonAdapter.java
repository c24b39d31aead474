/*
 * Backs a list of Emoticon rows. Each row is drawn by a ToonEmoticonItemSetter, and the adapter
 * relays that row's profile, message, delete and emoticon taps to a single outer listener. It also
 * keeps the smallest emoticonPk seen in pages added through addItem(ArrayList), and getLastPk
 * exposes it. clearAll resets that value, but removeItem leaves it unchanged.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;

import java.util.ArrayList;

public class ToonEmoticonAdapter extends BaseAdapter implements ToonEmoticonItemSetter.OnEmoticonListListener {
    /**
     * Smallest emoticonPk recorded from list pages; 0 means none recorded yet.
     */
    private int iLastPk = 0;

    private Context mContext;
    public ArrayList<Emoticon> mEmoticonArrayList;

    public ToonEmoticonAdapter(Context context){
        mContext = context;
        mEmoticonArrayList = new ArrayList<>();
    }

    private OnEmoticonListListener mListener;
    public void setOnEmoticonListListener(OnEmoticonListListener listener){
        mListener = listener;
    }

    public interface OnEmoticonListListener {
        void onMessage(Emoticon data);
        void onProfile(int iUserPk);
        void onDelete(Emoticon data);
        void onEmoticon(String emoticonUrl);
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
        return position;
    }

    /**
     * Matches on userPk, not emoticonPk, returning the first emoticon posted by that user or null
     * when none matches.
     */
    public Object getItemForPk(int iPk){
        for(int i = 0; i < mEmoticonArrayList.size(); i++){
            if(mEmoticonArrayList.get(i).userPk == iPk){
                return mEmoticonArrayList.get(i);
            }
        }

        return null;
    }

    /**
     * Keeps the minimum and treats 0 as unset. From 0 with pks 30, 12, 25, the value becomes 30,
     * then 12, and stays at 12. A null list is skipped.
     */
    private void saveLastPk(ArrayList<Emoticon> emoticonArrayList){
        if(emoticonArrayList != null){
            for(int i = 0; i < emoticonArrayList.size(); i++){
                int iPk = emoticonArrayList.get(i).emoticonPk;
                if((iLastPk > iPk) || (iLastPk == 0)){
                    iLastPk = iPk;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled view is cast back to the row type and rebound; re-registering this adapter on
        // each bind keeps every row's taps flowing through it.
        ToonEmoticonItemSetter itemSetter = (ToonEmoticonItemSetter)convertView;
        if(itemSetter == null){
            itemSetter = new ToonEmoticonItemSetter(mContext);
        }
        itemSetter.setData((Emoticon)getItem(position));
        itemSetter.setOnEmoticonListListener(this);
        return itemSetter;
    }

    /**
     * A single appended emoticon does not update iLastPk.
     */
    public void addItem(Emoticon data){
        mEmoticonArrayList.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Emoticon> emoticonArrayList){
        saveLastPk(emoticonArrayList);
        mEmoticonArrayList.addAll(emoticonArrayList);
        notifyDataSetChanged();
    }

    /**
     * Removes the first element equal to data by equals and refreshes the list; iLastPk keeps its
     * value even if the removed item set it.
     */
    public void removeItem(Emoticon data){
        mEmoticonArrayList.remove(data);
        notifyDataSetChanged();
    }

    /**
     * Clearing resets iLastPk, so a fresh reload starts a new minimum.
     */
    public void clearAll(){
        mEmoticonArrayList.clear();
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
    public void onMessage(Emoticon data) {
        if(mListener != null){
            mListener.onMessage(data);
        }
    }

    @Override
    public void onDelete(Emoticon data) {
        if(mListener != null){
            mListener.onDelete(data);
        }
    }

    /**
     * The outer listener receives only the emoticon's image URL, not the Emoticon itself.
     */
    @Override
    public void onEmoticon(String emoticonUrl) {
        if(mListener != null){
            mListener.onEmoticon(emoticonUrl);
        }
    }

    public int getLastPk(){
        return iLastPk;
    }
}
