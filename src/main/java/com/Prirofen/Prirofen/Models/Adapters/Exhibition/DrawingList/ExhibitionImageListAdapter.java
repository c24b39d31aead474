/*
 * Shows exhibition images in a grid of three per row. Each adapter position is a row, and getView
 * slices the flat mDatas list into groups of three, padding the last row with nulls. Binding the
 * last row calls onLastItemShow so the caller can load more. Row events come back through this
 * adapter, and selection passes a 1200 ms repeat-click guard before it reaches the outer listener.
 * Upload progress updates entries matched by imagePath (ignoring case) or by imagePk, and the
 * upload items given to deleteItem and addDetailPk gather in mUploadFinishedDatas until
 * clearAllItem.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingList;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class ExhibitionImageListAdapter extends BaseAdapter implements ExhibitionImageListItemSetter.OnExhibitionDrawingItemListener{

    /**
     * Milliseconds that must pass between two accepted selections, measured with
     * SystemClock.elapsedRealtime so wall-clock changes don't affect it.
     */
    private static final long MIN_CLICK_INTERVAL=1200;

    private ArrayList<ExhibitionImageListVersion10001> mDatas;
    /**
     * Collects the upload items handed to deleteItem and addDetailPk; clearAllItem empties it.
     */
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;
    private Context mContext;
    /**
     * Time of the last accepted selection; rejected clicks don't update it.
     */
    private long lastClickTime=0;

    OnExhibitionDrawingListener mListener;

    public interface OnExhibitionDrawingListener{
        public void onExhibitionImageListItemSelected(ExhibitionImageListVersion10001 data);
        public void onLastItemShow();
        public void onRefresh(ExhibitionImageListVersion10001 data);
        public void onDelete(ExhibitionImageListVersion10001 data);
    }

    public void setOnExhibitionDrawingListener(OnExhibitionDrawingListener listener){
        mListener = listener;
    }

    public ExhibitionImageListAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<>();
        mUploadFinishedDatas = new ArrayList<>();
    }


    @Override
    public int getCount() {
        // Row count, e.g. 7 images gives 3 rows and 6 gives 2; 2 images give 1 row.
        return mDatas.size()%3 != 0 ? (mDatas.size()/3) + 1:(mDatas.size()/3);
    }

    /**
     * Number of images, unlike getCount, which counts rows.
     */
    public int getTotalCount(){
        return mDatas.size();
    }

    /**
     * Indexes the flat image list, not rows; getView calls it with position*3+i.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ExhibitionImageListItemSetter item = (ExhibitionImageListItemSetter) convertView;

        if (item == null){
            item = new ExhibitionImageListItemSetter(mContext);
        }

        ArrayList<ExhibitionImageListVersion10001> data = new ArrayList<ExhibitionImageListVersion10001>();

        // Row 2 takes images 6, 7 and 8; with 7 images those cells become image 6, null and null,
        // and the row setter receives the nulls as empty cells.
        for (int i=0; i<3; i++){
            if (position*3+i < mDatas.size()){
                data.add((ExhibitionImageListVersion10001) getItem(position*3+i));
            }else{
                data.add(null);
            }

        }

        item.setData(data);
        // (size-1)/3 is the index of the last row, e.g. 7 images gives 6/3 = 2; this fires every
        // time that row is bound, including rebinds while scrolling.
        if(position == (mDatas.size()-1)/3 && mListener != null){
            mListener.onLastItemShow();
        }
        // Set on every bind, so recycled rows always report back to this adapter.
        item.setOnExhibitionDrawingItemListener(this);
        return item;
    }

    public void addItem(ExhibitionImageListVersion10001 data){
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ExhibitionImageListVersion10001> itemArray){
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    /**
     * Removes the entries that match data, comparing imagePath ignoring case when imagePk is -1
     * and comparing imagePk otherwise.
     */
    public void clearItem(ExhibitionImageListVersion10001 data){
        // 서버에 image Pk가 없을 때 사용
        if (data.imagePk == -1){
            if (mDatas != null){
                for (int i=0; i<mDatas.size(); i++){
                    if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)){
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }else{ // 서버에 image Pk가 있을 때 사용
            if (mDatas != null){
                for (int i=0; i<mDatas.size(); i++){
                    if (mDatas.get(i).imagePk == data.imagePk){
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }
        // Notifies once more even when nothing matched.
        notifyDataSetChanged();
    }

    public void clearAllItem(){
        mDatas.clear();
        mUploadFinishedDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onExhibitionImageListItemSelected(ExhibitionImageListVersion10001 data) {
        long currentClickTime= SystemClock.elapsedRealtime();
        // 중복 클릭이 아닌 경우에만 처리
        if(currentClickTime - lastClickTime > MIN_CLICK_INTERVAL){
            lastClickTime= currentClickTime;
            if (mListener != null){
                mListener.onExhibitionImageListItemSelected(data);
            }
        }
    }

    @Override
    public void onRefresh(ExhibitionImageListVersion10001 data) {
        if (mListener != null){
            mListener.onRefresh(data);
        }
    }

    @Override
    public void onDelete(ExhibitionImageListVersion10001 data) {
        if (mListener != null){
            mListener.onDelete(data);
        }
    }

    /**
     * Records the upload item, then removes the list entry whose imagePath matches it ignoring
     * case.
     */
    public void deleteItem(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);
        if (mDatas != null){
            for (int i=0; i<mDatas.size(); i++){
                if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)){
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * obj is either a list entry or an upload item, and any other type is ignored; for a list
     * entry, state is only updated when its imagePk is -1, matched by path, while an upload item
     * is always matched by path.
     */
    public void changeState(Object obj, String state){
        if (obj instanceof ExhibitionImageListVersion10001){
            ExhibitionImageListVersion10001 data = (ExhibitionImageListVersion10001) obj;
            // 서버에 image Pk가 없을 때 사용
            if (data.imagePk == -1){
                if (mDatas != null){
                    for (int i=0; i<mDatas.size(); i++){
                        if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)){
                            mDatas.get(i).state = state;
                            notifyDataSetChanged();
                        }
                    }
                }
            }
            notifyDataSetChanged();
        }else if (obj instanceof ImageUploadItem){
            ImageUploadItem data = (ImageUploadItem) obj;
            if (mDatas != null){
                for (int i=0; i<mDatas.size(); i++){
                    if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)){
                        mDatas.get(i).state = state;
                        notifyDataSetChanged();
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Records the upload item and copies its detailPk into the matching entry's imagePk, so unless
     * detailPk is -1, that entry is matched by imagePk rather than by path in later clearItem and
     * changeState calls.
     */
    public void addDetailPk(ImageUploadItem data) {
        mUploadFinishedDatas.add(data);
        if (mDatas != null){
            for (int i=0; i<mDatas.size(); i++){
                if (mDatas.get(i).imagePath.equalsIgnoreCase(data.imagePath)){
                    mDatas.get(i).imagePk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the list itself, not a copy, so the caller sees later additions and the clearing
     * done by clearAllItem.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas() {
        return mUploadFinishedDatas;
    }
}
