/*
 * Groups a flat list of ToonImageList entries into list rows of three. Each row is a
 * ToonBannerGalleryListItemSetter that is reused when possible and receives a three-slot slice
 * padded with nulls. The adapter registers itself as each row's listener, so taps on a thumbnail
 * are relayed to the listener set here. onLastItemShow fires when the final row is bound, and the
 * smallest toonPk from batch additions is kept for callers to read.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonBanner;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;

import java.util.ArrayList;

public class ToonBannerGalleryListAdapter extends BaseAdapter implements ToonBannerGalleryListItemSetter.OnToonBannerGalleryListItemSetter {
    /**
     * Smallest toonPk seen in batches passed to addItem(ArrayList), with 0 meaning nothing is
     * recorded yet; clearItem resets it to 0.
     */
    private int iLastPk = 0;

    OnToonBannerGalleryListItemSetter mListener;

    public interface OnToonBannerGalleryListItemSetter {
        void onImageListItemSelected(ToonImageList data);
        void onLastItemShow();
    }

    public void setOnToonBannerGalleryListItemSetter (OnToonBannerGalleryListItemSetter listener){
        mListener = listener;
    }

    private Context mContext;
    private ArrayList<ToonImageList> mDatas;

    public ToonBannerGalleryListAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
    }

    // Each row holds three items
    @Override
    public int getCount() {
        // Ceiling division of entries by three: 7 entries give 7/3 + 1 = 3 rows, 6 give 2, and 0
        // give 0.
        return (mDatas.size()%3 != 0)? mDatas.size()/3 + 1: mDatas.size()/3;
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat entry list, not rows; getView asks for position * 3 + i.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        // The cast requires every recycled view to be a row setter created by this adapter.
        ToonBannerGalleryListItemSetter item = (ToonBannerGalleryListItemSetter) convertView;

        if (item == null) {
            item = new ToonBannerGalleryListItemSetter(mContext);
        }

        ArrayList<ToonImageList> data = new ArrayList<>();

        // Slots beyond the data are filled with null: with 7 entries, row 2 gets [entry 6, null,
        // null], and the row hides those slots.
        for(int i = 0; i < 3; i++){
            if(position * 3 + i < mDatas.size()) {
                data.add((ToonImageList) getItem(position * 3 + i));
            }else{
                data.add(null);
            }
        }

        item.setData(data);

        // (size - 1) / 3 is the last row's index, so 7 entries give row 2; binding that row
        // reports that the end was reached.
        if ((position == (mDatas.size()-1)/3) && mListener != null) {
            mListener.onLastItemShow();
        }

        item.setOnToonBannerGalleryListItemSetter(this);

        return item;
    }

    public void addItem(ToonImageList data) {
        mDatas.add(data);

        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ToonImageList> itemArray) {

        // Only this batch overload updates iLastPk; the single-item addItem does not.
        saveLastPk(itemArray);

        mDatas.addAll(itemArray);

        notifyDataSetChanged();
    }

    public void clearItem() {
        mDatas.clear();
        iLastPk = 0;

        notifyDataSetChanged();
    }

    private void saveLastPk (ArrayList<ToonImageList> itemArray){
        int pk = 0;

        if (itemArray != null){
            for (int i = 0; i <itemArray.size(); i++) {
                pk = itemArray.get(i).toonPk;

                // Keeps the minimum, treating 0 as unset: batches with pks 30, 25, 28 and then 20
                // leave 25 and then 20.
                if (iLastPk > pk || iLastPk == 0) {
                    iLastPk = pk;
                }

            }
        }
    }


    /**
     * Every entry whose toonPk matches gets the new position; notifyDataSetChanged runs once per
     * match and once more at the end.
     */
    public void changePositionCount(ToonImageList data, int positionCount) {
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).toonPk == data.toonPk) {
                    mDatas.get(i).position = positionCount;
                    notifyDataSetChanged();
                }
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onImageListItemSelected(ToonImageList data) {
        if (mListener != null) {
            mListener.onImageListItemSelected(data);
        }
    }

    public  int getiLastPk(){
        return iLastPk;
    }
}
