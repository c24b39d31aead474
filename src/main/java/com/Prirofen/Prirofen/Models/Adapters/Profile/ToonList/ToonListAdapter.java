/*
 * Backs a list in which each row shows three toon images: getCount reports rows, and getView gives
 * each row view a slice of three items from mDatas, padded with null. Row views report taps and
 * deletes through this adapter, which forwards them to the single listener set from outside. The
 * update methods find stored items by toonPk, or by imagePath when toonPk is -1, then change or
 * remove them and refresh the list. Upload items passed to deleteItem or addDetailPk are also kept
 * in mUploadFinishedDatas until clearAllItem empties both lists.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.ToonList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Toon.ProfileToonImageList;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

/**
 * Registers itself as the listener of every row view it hands out, so row events reach the outer
 * listener only after setOnToonListItemListener has been called; until then they are dropped.
 */
public class ToonListAdapter extends BaseAdapter implements ToonListItemSetter.onToonListItemListener{


    private Context mContext;
    private ArrayList<ProfileToonImageList> mDatas;
    private int iType;
    private onToonListItemListener mListener;
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;
    /**
     * Passed to every row in getView, so changing it redraws all rows in the new mode together.
     */
    private boolean bIsShowDelete = false;

    public ToonListAdapter(Context context) {

        mContext = context;
        mDatas = new ArrayList<ProfileToonImageList>();
        mUploadFinishedDatas = new ArrayList<ImageUploadItem>();
    }

    public void setOnToonListItemListener(onToonListItemListener listener) {
        mListener = listener;
    }

    public interface onToonListItemListener {
        void onListItemSelected(ProfileToonImageList data);

        void onRefresh(ProfileToonImageList data);

        void onUploadDelete(ProfileToonImageList data);

        void onReportDelete(ProfileToonImageList data);
        void onScrapDelete(ProfileToonImageList data);
        void onScrapDeleteSelect(boolean bIsSelected);
    }


    /**
     * Returns rows, not items: 7 items give 3 rows, 6 give 2. 1 to 3 items give one row, and no
     * items give none.
     */
    @Override
    public int getCount() {
        // Each row shows three items
        return mDatas.size() % 3 != 0 ? mDatas.size() / 3 + 1 : mDatas.size() / 3;

    }

    public int getTotalCount() {
        return mDatas.size();
    }

    /**
     * Takes an index into mDatas, not a row position; getView converts a row position to item
     * indexes with position * 3 + i.
     */
    @Override
    public Object getItem(int position) {

        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Returns the index of the first item whose toonPk equals pk, or -1 when no item matches or
     * the list is empty.
     */
    public int getPosition(int pk) {
        int pos = -1;

        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).toonPk == pk) {
                pos = i;
                break;
            }
        }
        return pos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when one is given; the cast holds because this adapter only
        // creates ToonListItemSetter rows.
        ToonListItemSetter item = (ToonListItemSetter) convertView;

        if (item == null) {
            item = new ToonListItemSetter(mContext);
        }

        // Always builds exactly three entries, using null for cells past the end. For example,
        // with 7 items, row 2 gets item 6 and two nulls.
        ArrayList<ProfileToonImageList> data = new ArrayList<ProfileToonImageList>();
        for (int i = 0; i < 3; i++) {
            if ((position * 3) + i < mDatas.size()) {
                data.add((ProfileToonImageList) getItem((position * 3) + i));
            }else{
                data.add(null);
            }

        }
        item.setDatas(data, bIsShowDelete);
        item.setOnToonListItemListener(this);
        return item;
    }

    public void addItem(ProfileToonImageList data) {
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ProfileToonImageList> itemArray) {
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }


    /**
     * A toonPk of -1 makes the match go by imagePath, ignoring case; any other value matches by
     * toonPk.
     */
    public void clearItem(ProfileToonImageList data) {
        if(data.toonPk == -1) {
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {

                    if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }else{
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

    public void setType(int type) {

        iType = type;
    }

    /**
     * Records the upload item in mUploadFinishedDatas even when no stored item has its imagePath,
     * then removes items with that path from mDatas.
     */
    public void deleteItem(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);
        if(mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }

            }
        }

    }

    /**
     * A ProfileToonImageList changes uploadState only when its toonPk is -1, matching by
     * imagePath. An ImageUploadItem always matches by imagePath. Both cases refresh the list, and
     * any other object is ignored.
     */
    public void changeState(Object obj, String uploadState) {
        if (obj instanceof ProfileToonImageList) {
            ProfileToonImageList data = (ProfileToonImageList) obj;

            if (data.toonPk == -1) {
                if(mDatas !=null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                            mDatas.get(i).uploadState = uploadState;
                            notifyDataSetChanged();
                        }
                    }
                }

            }

            notifyDataSetChanged();
        } else if (obj instanceof ImageUploadItem) {
            ImageUploadItem data = (ImageUploadItem) obj;
            if(mDatas !=null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                        mDatas.get(i).uploadState = uploadState;
                        notifyDataSetChanged();
                    }
                }
            }

            notifyDataSetChanged();
        }
    }

    /**
     * Sets like to count on items that share data's toonPk; changePositionCount does the same for
     * position.
     */
    public void changeCount(ProfileToonImageList data, int count) {
        if(mDatas !=null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).toonPk == data.toonPk) {
                    mDatas.get(i).like = count;
                    notifyDataSetChanged();
                }
            }
        }notifyDataSetChanged();

    }

    public void changePositionCount(ProfileToonImageList data, int positionCount) {
        if(mDatas !=null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).toonPk == data.toonPk) {
                    mDatas.get(i).position = positionCount;
                    notifyDataSetChanged();
                }
            }
        }notifyDataSetChanged();

    }

    /**
     * Gives items that match the upload's imagePath its detailPk as their toonPk, so clearItem,
     * changeCount and changePositionCount can then find them by key.
     */
    public void addDetailPk(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);
        if(mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                    mDatas.get(i).toonPk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }
    }

    @Override
    public void onListItemSelected(ProfileToonImageList data) {
        if (mListener != null) {
            mListener.onListItemSelected(data);
        }

    }

    @Override
    public void onRefresh(ProfileToonImageList data) {
        if (mListener != null) {
            mListener.onRefresh(data);
        }
    }

    @Override
    public void onUploadDelete(ProfileToonImageList data) {
        if (mListener != null) {
            mListener.onUploadDelete(data);
        }
    }

    @Override
    public void onReportDelete(ProfileToonImageList data) {
        if (mListener != null) {
            mListener.onReportDelete(data);
        }
    }

    @Override
    public void onScrapDelete(ProfileToonImageList data) {
        if (mListener != null) {
            mListener.onScrapDelete(data);
        }
    }

    /**
     * Returns the live list itself, so clearAllItem also empties the list the caller holds.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
        return mUploadFinishedDatas;
    }

    /**
     * Flips the delete mode, redraws every row with the new value and reports the new state to the
     * listener.
     */
    public void setScrapDelete() {
        bIsShowDelete = !bIsShowDelete;
        notifyDataSetChanged();

        if(mListener != null) {
            mListener.onScrapDeleteSelect(bIsShowDelete);
        }
    }

    /**
     * Sets the mode directly instead of flipping it, and reports it to the listener even when it
     * has not changed.
     */
    public void setScrapDelete(boolean isShowDelete) {
    bIsShowDelete =isShowDelete;
        notifyDataSetChanged();

        if(mListener != null) {
            mListener.onScrapDeleteSelect(bIsShowDelete);
        }
    }
}
