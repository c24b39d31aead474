/*
 * Backs a contest drawing list in which each row shows three images. The adapter keeps a flat list
 * of ToonImageList entries, and getView slices it into groups of three for a
 * ToonContestImageListItemSetter row, padding the last group with nulls. Row events come back
 * through the row's listener interface and go out through OnToonContestDrawingListener, with
 * thumbnail selections throttled. Entries are matched by server key (toonPk) or, while toonPk is
 * -1, by case-insensitive image path, so upload callbacks such as deleteItem, changeState and
 * addDetailPk can find a locally added image before it has a key.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest.DrawingList;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class ToonContestImageListAdapter extends BaseAdapter implements ToonContestImageListItemSetter.OnToonGalleryDrawingItemListener {

    private Context mContext;
    private ArrayList<ToonImageList> mDatas;
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;
    OnToonContestDrawingListener mListener;

    /**
     * Time of the last forwarded thumbnail selection, from SystemClock.elapsedRealtime(); later
     * selections within MIN_CLICK_INTERVAL milliseconds of it are dropped.
     */
    private long lastClickTime = 0;
    private static final long MIN_CLICK_INTERVAL=1200;

    public void setOnToonContestDrawingListener(OnToonContestDrawingListener mListener) {
        this.mListener = mListener;
    }

    public ToonContestImageListAdapter(Context context) {

        mContext = context;
        mDatas = new ArrayList<ToonImageList>();
        mUploadFinishedDatas = new ArrayList<ImageUploadItem>();

    }

    // Each row holds up to three images
    @Override
    public int getCount() {
        // Rows are the entry count divided by three, rounded up: 7 entries give 2 + 1 = 3 rows,
        // and 6 give 2. The else branch covers 1 to 3 entries (one row) and an empty list (no
        // rows).
        if(mDatas.size() > 3)
            if(mDatas.size() % 3 !=0)
                return  (mDatas.size() / 3) + 1;
            else return mDatas.size() / 3;
        else return mDatas.size() > 0 ? 1 : 0;
    }

    public int getTotalCount(){
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat entry list, not rows; getView calls it with position*3 + i.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ToonContestImageListItemSetter item = (ToonContestImageListItemSetter) convertView;
        if (item == null) {
            item = new ToonContestImageListItemSetter(mContext);
        }
        // Always builds three slots; for 7 entries, row 2 gets entry 6 followed by two nulls,
        // which the row view shows as invisible cells.
        ArrayList<ToonImageList> data = new ArrayList<>();
        for(int i=0; i<3; i++){
            if((position *3) + i < mDatas.size())
                data.add((ToonImageList)getItem(position*3 + i));
            else
                data.add(null);
        }

        item.setData(data);
        // (size - 1) / 3 is the index of the last row, e.g. 2 for 7 entries, so the listener hears
        // about it each time that row is bound, including when it scrolls back into view.
        if(position == ((mDatas.size() -1)/3)) {
            if (mListener != null)
                mListener.onLastItemShow();
        }

        // The row's events are routed through this adapter so selection throttling applies before
        // they reach mListener.
        item.setOnToonGalleryDrawingItemListener(this);
        return item;
    }

    public void addItem(ToonImageList data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ToonImageList> itemArray) {
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearItem(ToonImageList data) {
        // A toonPk of -1 marks an entry the server has not yet given a key, so it can only be
        // found by its image path.
        if(data.toonPk == -1){
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).image.equalsIgnoreCase(data.image)) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).toonPk == data.toonPk) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        notifyDataSetChanged();
    }

    public void clearAllItem() {
        mDatas.clear();
        mUploadFinishedDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onGalleryImageListItemSelected(ToonImageList data) {
        long currentTime = SystemClock.elapsedRealtime();
        // The comparison is strictly greater. With the last forwarded click at 5000 ms, a click at
        // 6100 is dropped and one at 6201 goes through. Dropped clicks do not move lastClickTime.
        if ((currentTime - lastClickTime) > MIN_CLICK_INTERVAL){
            lastClickTime=currentTime;

            if (mListener != null)
                mListener.onGalleryImageListItemSelected(data);
        }
    }

    @Override
    public void onRefresh(ToonImageList data) {
        if (mListener != null)
            mListener.onRefresh(data);

    }

    @Override
    public void onDelete(ToonImageList data) {
        if (mListener != null)
            mListener.onDelete(data);
    }

    public void deleteItem(ImageUploadItem data) {
        // The upload item is recorded even when no entry matches its path.
        mUploadFinishedDatas.add(data);

        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)){
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void changeState(Object obj, String state){
        if(obj instanceof ToonImageList){

            ToonImageList data = (ToonImageList)obj;
            // Only unregistered entries (toonPk -1) are updated. For a registered one nothing
            // changes, but the list is still refreshed.
            if(data.toonPk == -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).image.equalsIgnoreCase(data.image)) {
                            mDatas.get(i).state = state;
                            notifyDataSetChanged();
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else if(obj instanceof ImageUploadItem){

            ImageUploadItem data = (ImageUploadItem)obj;
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)){
                        mDatas.get(i).state = state;
                        notifyDataSetChanged();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void changePositionCount(Object obj, int positionCount){
        if(obj instanceof ToonImageList) {

            ToonImageList data = (ToonImageList) obj;
            // Registered entries are matched by key; an entry with toonPk -1 is skipped.
            if (data.toonPk != -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).toonPk == data.toonPk) {
                            mDatas.get(i).position = positionCount;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else if(obj instanceof ImageUploadItem){

            ImageUploadItem data = (ImageUploadItem)obj;
            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    // The upload's detailPk is compared with toonPk, so this only finds entries
                    // that addDetailPk has already linked.
                    if (mDatas.get(i).toonPk == data.detailPk) {
                        mDatas.get(i).position = positionCount;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Links a locally added entry to its server key by path. Once toonPk is 0 or more, the
     * key-based methods can find the entry and the row view hides its upload overlay.
     */
    public void addDetailPk(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);

        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)){
                    mDatas.get(i).toonPk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }
    }

    public interface OnToonContestDrawingListener {
        void onGalleryImageListItemSelected(ToonImageList data);
        void onRefresh(ToonImageList data);
        void onDelete(ToonImageList data);
        void onLastItemShow();
    }

    /**
     * Returns the adapter's own list rather than a copy, so clearAllItem also empties what a
     * caller holds.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
        return mUploadFinishedDatas;
    }
}
