/*
 * Lays out GalleryToonImageList entries three to a row. getCount reports rows, and getView builds
 * each row from a null-padded slice of three entries and tells the listener when the last row is
 * shown. Row callbacks come back through this adapter, which throttles selections and forwards
 * them to one OnGalleryDrawingListener. Mutating methods find entries by imagePk, or by image
 * string when imagePk is -1, then notify the view. The adapter also tracks the smallest toon and
 * gallery pk added so far and collects finished upload items for the caller.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Drawing;

import android.content.Context;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;

import java.util.ArrayList;

public class GalleryImageListAdapter extends BaseAdapter implements GalleryImageListItemSetter.OnGalleryDrawingItemListener {

    private ArrayList<GalleryToonImageList> mDatas;
    private ArrayList<ImageUploadItem> mUploadFinishedDatas;
    private Context mContext;

    private static final long MIN_CLICK_INTERVAL=1200; //연속 클릭 방지를 위한 설정 값
    /**
     * Shared by every row, so a tap on a different image within the interval is also ignored.
     */
    private long lastClickTime = 0;

    /**
     * 0 means no pk has been recorded yet; both values return to 0 whenever the list becomes
     * empty.
     */
    private int iToonPk = 0;
    private int iGalleryPk = 0;

    OnGalleryDrawingListener mListener;

    public void setOnGalleryDrawingListener(OnGalleryDrawingListener Listener) {
        mListener = Listener;
    }

    public GalleryImageListAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<GalleryToonImageList>();
        mUploadFinishedDatas = new ArrayList<ImageUploadItem>();
    }

    @Override
    public int getCount() {
        // mDatas를 한 row에 3개씩 묶은 row 수를 리턴함.
        return mDatas.size()%3!=0?mDatas.size()/3+1:mDatas.size()/3 ;
    }
    public int getTotalCount() {
        return mDatas.size();
    }
    @Override
    public Object getItem(int position) {
        // Indexes entries, not rows; getView turns a row position into entry indexes by
        // multiplying by 3.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        GalleryImageListItemSetter item = (GalleryImageListItemSetter)convertView;
        if(item == null) {
            item = new GalleryImageListItemSetter(mContext);
        }

        // Example with 7 entries and row 2: indexes 6, 7 and 8 give entry 6, null, null.
        ArrayList<GalleryToonImageList> data= new ArrayList();
        for(int i=0;i<3;i++){
            //row에 채울 mDatas 항목이 없으면 비는 자리를 null로 채워줌
            if(position*3+i<mDatas.size()) {
                data.add((GalleryToonImageList) getItem(position*3+i));
            }
            else{
                data.add(null);
            }
        }
        item.setData(data);
        // (size-1)/3 is the last row's index, e.g. 6/3 = 2 for 7 entries. This fires every time
        // that row is bound, including rebinds, so the listener can get repeated calls.
        if(position==(mDatas.size()-1)/3 ){
            if (mListener != null) {
                mListener.onLastItemShow();
            }
        }
        item.setOnGalleryDrawingItemListener(this);

        return item;
    }

    /**
     * Unlike the list overload, this does not update the toon or gallery pk trackers.
     */
    public void addItem(GalleryToonImageList data){
        mDatas.add(data);
        notifyDataSetChanged();
    }
    public void addItem(ArrayList<GalleryToonImageList> itemArray){
        // Trackers are updated from the incoming page before it joins the list.
        saveLastPk(itemArray);
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearItem(GalleryToonImageList data){
        // Entries with pk -1 have no server pk yet, so they are matched by image string, ignoring
        // case; other entries are matched by pk. Matches are removed as the loop reaches them,
        // with a notify after each removal.
        if(data.imagePk == -1){
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).image.equalsIgnoreCase(data.image)) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        } else{
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).imagePk == data.imagePk) {
                        mDatas.remove(i);
                        notifyDataSetChanged();
                    }
                }
            }
        }

        // Once the list is empty, the trackers are reset so the next page starts tracking from
        // scratch.
        if(mDatas != null) {
            if (mDatas.size() == 0) {
                iToonPk = 0;
                iGalleryPk = 0;
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Also drops the recorded upload items, so getUploadFinishedDatas is empty afterwards.
     */
    public void clearAllItem(){
        mDatas.clear();
        mUploadFinishedDatas.clear();

        if(mDatas != null) {
            if (mDatas.size() == 0) {
                iToonPk = 0;
                iGalleryPk = 0;
            }
        }
        notifyDataSetChanged();
    }


    @Override
    public void onGalleryImageListItemSelected(GalleryToonImageList data) {
        // Example: last accepted tap at 10,000 ms, a tap at 11,000 gives 1,000 ≤ 1,200 and is
        // ignored, while a tap at 11,300 passes. Ignored taps do not move lastClickTime.
        long currentClickTime= SystemClock.elapsedRealtime();
        long elapsedTime=currentClickTime-lastClickTime;

        // 이전 클릭시간과 1.2초 이내 이면 클릭 무시
        if(elapsedTime<=MIN_CLICK_INTERVAL){
            return;
        }
        lastClickTime=currentClickTime;
        if (mListener != null) {
            mListener.onGalleryImageListItemSelected(data);
        }
    }

    @Override
    public void onRefresh(GalleryToonImageList data) {
        if(mListener != null) mListener.onRefresh(data);


    }

    @Override
    public void onDelete(GalleryToonImageList data) {
        if(mListener != null) mListener.onDelete(data);
    }

    /**
     * Keeps the smallest pk per type, with 0 meaning unset; types other than toon and gallery,
     * compared ignoring case, are skipped. Example: iToonPk 0 with toon pks 50, 40, 45 becomes 50,
     * then 40, and stays 40.
     */
    private void saveLastPk(ArrayList<GalleryToonImageList> itemArray){
        if(itemArray != null){
            for(int i = 0; i < itemArray.size(); i++){
                if("toon".equalsIgnoreCase(itemArray.get(i).type)){
                    int pk = itemArray.get(i).imagePk;

                    if(iToonPk > pk){
                        iToonPk = pk;
                    } else if(iToonPk == 0){
                        iToonPk = pk;
                    }
                } else if("gallery".equalsIgnoreCase(itemArray.get(i).type)){
                    int pk = itemArray.get(i).imagePk;

                    if(iGalleryPk > pk){
                        iGalleryPk = pk;
                    } else if(iGalleryPk == 0){
                        iGalleryPk = pk;
                    }
                }
            }
        }
    }


    /**
     * When the list holds at least 29 entries, keeps only incoming items whose pk matches none of
     * the last 29 entries. Example: with 40 entries it checks indexes 11 to 39. If every item
     * matches, the filtered list is empty and the input is returned unchanged.
     */
    private ArrayList<GalleryToonImageList> checkRepeatPk(ArrayList<GalleryToonImageList> itemArray){

        if(mDatas != null && itemArray != null) {
            int itemCount = mDatas.size();
            if (mDatas.size() - 29 >= 0) {
                ArrayList<GalleryToonImageList> newItem = new ArrayList<>();

                for (int j = 0; j < itemArray.size(); j++) {
                    boolean remove = false;

                    for (int i = mDatas.size() - 29; i < itemCount; i++) {
                        if (mDatas.get(i).imagePk == itemArray.get(j).imagePk) {
                            remove = true;
                        }
                    }

                    if (remove == false) {
                        newItem.add(itemArray.get(j));
                    }
                }

                if (newItem != null && newItem.size() > 0) {
                    return newItem;
                }
            }
        }

        return itemArray;
    }

    /**
     * Records the finished upload, then removes list entries whose image equals the upload's
     * imagePath, ignoring case.
     */
    public void deleteItem(ImageUploadItem data){
        mUploadFinishedDatas.add(data);

        if(mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)) {
                    mDatas.remove(i);
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * For a GalleryToonImageList, only pk -1 entries are updated, matched by image string; for an
     * upload item, matching is by imagePath. Other object types change nothing and trigger no
     * notify.
     */
    public void changeState(Object obj, String state){
        if(obj instanceof GalleryToonImageList){
            GalleryToonImageList data = (GalleryToonImageList)obj;

            if(data.imagePk == -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).image.equalsIgnoreCase(data.image)) {
                            mDatas.get(i).state = state;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else if(obj instanceof ImageUploadItem) {
            ImageUploadItem data = (ImageUploadItem)obj;
            if(mDatas != null) {
                for (int i = 0; i < mDatas.size(); i++) {
                    if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)) {
                        mDatas.get(i).state = state;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Matching is by pk: a GalleryToonImageList with pk -1 updates nothing, and an upload item is
     * matched through its detailPk.
     */
    public void changePositionCount(Object obj, int positionCount){
        if(obj instanceof GalleryToonImageList) {
            GalleryToonImageList data = (GalleryToonImageList) obj;

            if(data.imagePk != -1) {
                if (mDatas != null) {
                    for (int i = 0; i < mDatas.size(); i++) {
                        if (mDatas.get(i).imagePk == data.imagePk) {
                            mDatas.get(i).position = positionCount;
                        }
                    }
                }
            }
            notifyDataSetChanged();
        } else if(obj instanceof ImageUploadItem){
            ImageUploadItem data = (ImageUploadItem) obj;

            if(mDatas != null){
                for(int i = 0; i < mDatas.size(); i++){
                    if(mDatas.get(i).imagePk == data.detailPk){
                        mDatas.get(i).position = positionCount;
                    }
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Same pk-based update as above, when the caller already has the pk.
     */
    public void changePositionCount(int pk, int positionCount){
        if (mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).imagePk == pk) {
                    mDatas.get(i).position = positionCount;
                }
            }
            notifyDataSetChanged();
        }
    }

    /**
     * Gives entries matched by the upload's imagePath the server's detailPk, so later pk-based
     * lookups such as changePositionCount and clearItem find them.
     */
    public void addDetailPk(ImageUploadItem data){
        mUploadFinishedDatas.add(data);

        if(mDatas != null) {
            for (int i = 0; i < mDatas.size(); i++) {
                if (mDatas.get(i).image.equalsIgnoreCase(data.imagePath)) {
                    mDatas.get(i).imagePk = data.detailPk;
                    notifyDataSetChanged();
                }
            }
        }
    }

    /**
     * Returns the adapter's own list; the caller sees later additions and clearAllItem.
     */
    public ArrayList<ImageUploadItem> getUploadFinishedDatas(){
        return mUploadFinishedDatas;
    }

    /**
     * Returns 0 when no toon entry has been added through the list overload since the list was
     * last emptied.
     */
    public int getiToonPk(){
        return iToonPk;
    }
    public int getiGalleryPk(){
        return iGalleryPk;
    }

    /**
     * onLastItemShow is called from getView each time the final row is bound; the other three are
     * forwarded from row items, with selections throttled.
     */
    public interface OnGalleryDrawingListener {
        void onGalleryImageListItemSelected(GalleryToonImageList data);
        void onRefresh(GalleryToonImageList data);
        void onDelete(GalleryToonImageList data);
        void onLastItemShow();
    }

}
