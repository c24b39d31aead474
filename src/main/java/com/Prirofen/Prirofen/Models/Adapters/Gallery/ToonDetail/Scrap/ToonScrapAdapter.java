/*
 * Keeps the list of Scrap records behind a list view and builds or reuses one ToonScrapItemSetter
 * row for each entry. Batches added through addItem(ArrayList) also update iLastPk, the smallest
 * scrapPk seen so far, which getLastPk returns. Row clicks reach this adapter through the row's
 * listener interface and are passed on to the registered OnScrapListListener, if there is one.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Scrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Scrap;

import java.util.ArrayList;

public class ToonScrapAdapter extends BaseAdapter implements ToonScrapItemSetter.OnScrapListListener {

    private Context mContext;
    private OnScrapListListener mListener;
    public ArrayList<Scrap> mScrapArrayList;

    /**
     * Zero means no batch has been seen yet; the single-item addItem and clearAll leave this value
     * as it is.
     */
    private int iLastPk = 0;

    public ToonScrapAdapter(Context ctx){
        super();
        mContext = ctx;
        mScrapArrayList = new ArrayList<Scrap>();
    }

    public void setOnScrapListListener(OnScrapListListener listener){
        mListener = listener;
    }

    @Override
    public int getCount() {
        return mScrapArrayList.size();
    }

    @Override
    public Object getItem(int position) {
        return mScrapArrayList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Matches on userPk, not scrapPk, and returns the first match, or null when no entry matches.
     */
    public Object getItemForPk(int pk){
        for(int i=0; i<mScrapArrayList.size(); i++){
            if(mScrapArrayList.get(i).userPk==pk){
                return mScrapArrayList.get(i);
            }
        }

        return null;
    }

    private void saveLastPk(ArrayList<Scrap> item){

        if(item!=null){
            for(int i=0; i<item.size(); i++){

                int temp = item.get(i).scrapPk;

                // Keeps the minimum: starting at 0 with scrapPk values 50, 42 and 47 gives 50,
                // then 42, then stays at 42.
                if(iLastPk > temp || iLastPk==0){
                    iLastPk = temp;
                }
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // A recycled row is reused as it is, because setData below overwrites all of its content.
        ToonScrapItemSetter item = (ToonScrapItemSetter)convertView;

        if(item == null){
            item = new ToonScrapItemSetter(mContext);
        }

        item.setData((Scrap)getItem(position));
        // Set again on every bind, so clicks on any row always come back through this adapter.
        item.setOnScrapListListener(this);

        return item;
    }

    public void addItem(Scrap item){
        mScrapArrayList.add(item);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Scrap> item){
        saveLastPk(item);
        mScrapArrayList.addAll(item);
        notifyDataSetChanged();
    }

    public void clearAll(){
        mScrapArrayList.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int pk) {
        if(mListener!=null){
            mListener.onProfile(pk);
        }
    }

    @Override
    public void onMessage(Scrap param) {
        if(mListener!=null){
            mListener.onMessage(param);
        }
    }

    public int getLastPk(){
        return iLastPk;
    }

    public interface OnScrapListListener{
        public void onProfile(int pk);
        public void onMessage(Scrap param);
    }
}
