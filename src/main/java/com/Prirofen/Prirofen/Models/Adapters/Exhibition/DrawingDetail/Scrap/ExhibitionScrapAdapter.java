/*
 * Backs a list of scrap entries, one row per Scrap, and passes row taps on to one outer listener.
 * getView builds or reuses an ExhibitionScrapItemSetter row, binds its Scrap and registers this
 * adapter as the row's listener. Profile, friend and unfriend taps therefore travel from the row
 * to this adapter, then to whatever listener was given to setOnScrapListener. The add and clear
 * methods change mScrapArray and then call notifyDataSetChanged so the list redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Scrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;

import java.util.ArrayList;

public class ExhibitionScrapAdapter extends BaseAdapter implements ExhibitionScrapItemSetter.OnScrapListListener{

    /**
     * Positions in this list are the adapter positions used by getCount, getItem and getView.
     */
    public ArrayList<Scrap> mScrapArray;
    /**
     * May stay null, in which case the three callbacks below drop the event.
     */
    private OnScrapListListener mListener;
    private Context mContext;

    public void setOnScrapListener(OnScrapListListener listener){
        mListener = listener;
    }

    public interface OnScrapListListener{
        public void onProfile(int userPk);
        public void onFriend(int userPk);
        public void onUnFriend(int userPk);
    }

    public ExhibitionScrapAdapter(Context context){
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
     * Linear scan that returns the first Scrap whose userPk equals _pk, or null when none matches;
     * e.g. for userPk values 4, 9, 9 and _pk 9 it returns the entry at index 1.
     */
    public Object getItemForPk(int _pk){
        for (int i=0; i<mScrapArray.size(); i++){
            if (mScrapArray.get(i).userPk == _pk){
                return mScrapArray.get(i);
            }
        }
        return null;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is a row this adapter built earlier, so the cast holds; null means there is
        // nothing to recycle.
        ExhibitionScrapItemSetter item = (ExhibitionScrapItemSetter) convertView;

        if (item == null){
            item = new ExhibitionScrapItemSetter(mContext);
        }
        item.setData((Scrap)getItem(position));
        // Set on every bind, so a recycled row always reports to this adapter.
        item.setOnScrapListener(this);
        return item;
    }

    public void addItem(Scrap likeList){
        mScrapArray.add(likeList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Scrap> scrapArray){
        mScrapArray.addAll(scrapArray);
        notifyDataSetChanged();
    }

    public void clearAll(){
        mScrapArray.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int userPk) {
        if (mListener != null){
            mListener.onProfile(userPk);
        }
    }

    @Override
    public void onFriend(int userPk) {
        if (mListener != null){
            mListener.onFriend(userPk);
        }
    }

    @Override
    public void onUnFriend(int userPk) {
        if (mListener != null){
            mListener.onUnFriend(userPk);
        }
    }
}
