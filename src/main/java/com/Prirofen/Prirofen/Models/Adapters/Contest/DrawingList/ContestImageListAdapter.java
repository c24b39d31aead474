/*
 * Backs a list that shows contest images three per row: the flat list mDatas is split into rows of
 * three, and each ContestImageListItemSetter row receives a three-slot list padded with nulls.
 * Binding the last row calls onLastItemShow. Taps from rows pass through this adapter to the
 * listener, and item selection is limited to one per 1200 ms. Upload tracking matches entries by
 * imagePath, ignoring case: changeState sets a state string, addDetailPk stores the server key,
 * and deleteItem removes entries; the last two also record the upload item in
 * mUploadFinishedDatas.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingList;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageListVersion10001;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class ContestImageListAdapter extends BaseAdapter implements ContestImageListItemSetter.OnGalleryDrawingItemListener {
    public interface OnContestDrawingListener {
        void onGalleryImageListItemSelected(ContestImageListVersion10001 data);

        void onLastItemShow();

        void onRefresh(ContestImageListVersion10001 data);

        void onDelete(ContestImageListVersion10001 data);
    }

    OnContestDrawingListener mListener;

    /**
     * Milliseconds, compared against SystemClock.elapsedRealtime, which keeps counting through
     * sleep and does not follow wall-clock changes.
     */
    private static final long MIN_CLICK_INTERVAL = 1200;
    private long lastClickTime = 0;

    public void setOnContestDrawingListener(OnContestDrawingListener listener) {
        mListener = listener;
    }

    private Context mContext;
    private ArrayList<ContestImageListVersion10001> mDatas;
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;

    public ContestImageListAdapter(Context context) {
        super();

        mContext = context;
        mDatas = new ArrayList<ContestImageListVersion10001>();
        mUploadFinishedDatas = new ArrayList<ImageUploadItem>();
    }

    // Each row shows three images
    @Override
    public int getCount() {
        // The row count is the ceiling of size / 3: 7 images give 7/3 = 2 plus 1 for the
        // remainder, so 3 rows; 6 images give exactly 2 rows; 0 images give 0 rows.
        return mDatas.size() > 0 ? mDatas.size() % 3 != 0 ?
                (mDatas.size() / 3) + 1 : (mDatas.size() / 3) : mDatas.size();
    }

    public int getTotalCount(){
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        // Takes a flat image index, not a row position; getView converts a row to indexes as i * 3
        // + offset.
        return mDatas.get(i);
    }

    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        ContestImageListItemSetter item = (ContestImageListItemSetter) view;

        if (item == null) {
            item = new ContestImageListItemSetter(mContext);
        }

        ArrayList<ContestImageListVersion10001> datas = new ArrayList<ContestImageListVersion10001>();

        // Row i covers indexes 3i to 3i+2; for row 2 of 7 images, index 6 is a real image and
        // slots 7 and 8 are filled with null, so every row gets exactly three slots.
        for (int outest = 0; outest < 3; outest++){
            if((i * 3 + outest) < mDatas.size()){

                datas.add((ContestImageListVersion10001) getItem((i * 3) + outest));
            }else{
                datas.add(null);
            }
        }

        item.setData(datas);

        // (size - 1) / 3 is the index of the last row, which is 2 for 7 images. The call fires
        // each time that row is bound, so the listener can receive it more than once for the same
        // data.
        if(i == (mDatas.size() - 1)/3 && mListener != null) {
            mListener.onLastItemShow();
        }

        item.setOnGalleryDrawingItemListener(this);

        return item;
    }

    public void addItem(final ContestImageListVersion10001 data) {

        mDatas.add(data);

        notifyDataSetChanged();
    }

    public void addItem(final ArrayList<ContestImageListVersion10001> itemArray) {
        mDatas.addAll(itemArray);

        notifyDataSetChanged();
    }

    public void clearItem(ContestImageListVersion10001 data) {
        // An imagePk of -1 marks an entry without a server key, so it is matched by path ignoring
        // case; any other key is matched by imagePk.
        if(data.imagePk == -1) {
            if(mDatas != null) {
                for(int i=0; i<mDatas.size(); i++) {
                    if(mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        } else {
            if(mDatas != null) {
                for(int i=0; i<mDatas.size(); i++) {
                    if(mDatas.get(i).imagePk == data.imagePk) {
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
    public void onGalleryImageListItemSelected(ContestImageListVersion10001 data) {
        long now = SystemClock.elapsedRealtime();

        // Taps within 1200 ms of the last accepted tap are ignored, and a rejected tap does not
        // restart the interval.
        if ((now - lastClickTime) > MIN_CLICK_INTERVAL) {
            lastClickTime = now;
            if(mListener != null){
                mListener.onGalleryImageListItemSelected(data);
            }
        }
    }

    @Override
    public void onRefresh(ContestImageListVersion10001 data) {
        if(mListener != null){
            mListener.onRefresh(data);
        }
    }

    @Override
    public void onDelete(ContestImageListVersion10001 data) {
        if(mListener != null){
            mListener.onDelete(data);
        }
    }

    public void deleteItem(ImageUploadItem data) {

        // The upload item is recorded before the removal, whether or not any entry matches its
        // path.
        mUploadFinishedDatas.add(data);

        if(mDatas != null) {
            for(int i=0; i<mDatas.size(); i++) {
                if(mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    public void changeState(Object obj, String state) {

        if( obj instanceof ContestImageListVersion10001) {

            ContestImageListVersion10001 data =  (ContestImageListVersion10001) obj;

            // Only entries without a key (imagePk -1) are updated by path; for an entry that
            // already has a key nothing changes, but the list is still redrawn.
            if (data.imagePk == -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                            mDatas.get(i).state = state;
                            notifyDataSetChanged();
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else if( obj instanceof ImageUploadItem) {
            ImageUploadItem data = (ImageUploadItem) obj;

            if (mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                        mDatas.get(i).state = state;
                        notifyDataSetChanged();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    public void addDetailPk(ImageUploadItem data) {

        mUploadFinishedDatas.add(data);

        if(mDatas != null) {
            for(int i=0; i<mDatas.size(); i++) {
                if(mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)) {
                    // Matching entries receive the server key, so a later clearItem can find them
                    // by imagePk instead of by path.
                    mDatas.get(i).imagePk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the adapter's own list rather than a copy, so clearAllItem empties what callers hold
     * as well.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
        return mUploadFinishedDatas;
    }
}
