/*
 * A ListView adapter over a list of ImagesVersion10002 records that shows them either as rows of
 * three thumbnails (type 2) or as one record per row. getView picks a row view and reuses it:
 * ScrapImageListItemSetter for grid mode, fed a three-slot list padded with nulls, or
 * ScrapImageOneListItemSetter otherwise. The adapter registers itself as the listener of every row
 * it binds and relays each row callback to the one outer listener, dropping it while none is set.
 * addItem and clearItem change the shared list and call notifyDataSetChanged; setType does not, so
 * a mode change shows only on the next refresh.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.ScrapImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;

import java.util.ArrayList;

/**
 * 프로필 갤러리 이미지 리스트 항목 어댑터
 */
public class ScrapImageListAdapter extends BaseAdapter implements ScrapImageListItemSetter.onScrapImageListItemListener, ScrapImageOneListItemSetter.onScrapImageOneListItemListener {
    /**
     * 프로필 갤러리 이미지 리스트 클릭 리스너
     */
    public interface onScrapImageListItemListener {
        /**
         * 프로필 갤러리 이미지 리스트 항목 선택
         * @param myImage
         * @param isOneList
         */
        void onMyImageListItemSelected(ImagesVersion10002 myImage, boolean isOneList);

        /**
         * These and the methods below are callbacks of ScrapImageOneListItemSetter's listener,
         * since the grid row's listener declares only a selection callback; the adapter relays
         * each with the same argument it receives.
         */
        void onListLike(int pk);
        void onListCommnet(int pk);
        void onListScrap(int pk);

        void onDelete(ImagesVersion10002 data);
        void onReport(ImagesVersion10002 data);
        void onShare(int dataPk);
        void onFriend(int userPk);
        void onUnFriend(int userPk);
        void onProfile(int userPk);

        void onLike(int dataPk);
        void onCommentEmoction(int dataPk);
        void onCommentDrawing(int dataPk);
    }

    /**
     * 프로필 갤러리 이미지 리스트 클릭 리스너
     */
    private ScrapImageListAdapter.onScrapImageListItemListener mListener;

    /**
     * 프로필 갤러리 이미지 리스트 클릭 리스너 설정
     * @param listener
     */
    public void setOnScrapImageListItemListener(ScrapImageListAdapter.onScrapImageListItemListener listener) {
        // Stays null until set, and every relay method checks for null, so row events before this
        // call are silently discarded.
        mListener = listener;
    }

    /**
     * 컨텍스
     */
    private Context mContext;

    /**
     * 뷰
     */
    private View mView;

    /**
     * 프래그먼트 매니저
     */
    private FragmentManager mFragmentManager;

    /**
     * 타입 (2: 한 줄에 3개씩 표시)
     */
    private int iType;

    /**
     * 프로필 갤러리 이미지 데이터 리스트
     */
    private ArrayList<ImagesVersion10002> mDatas;

    /**
     * 컨스트럭
     */
    public ScrapImageListAdapter(Context context) {
        // iType keeps its default of 0 here, so rows use the one-per-row layout until setType(2)
        // is called; mFragmentManager stays null and is handed as null to
        // ScrapImageOneListItemSetter.
        mContext = context;
        mDatas = new ArrayList<>();
    }

    /**
     * 컨스트럭
     */
    public ScrapImageListAdapter(Context context, FragmentManager fragmentManager) {
        mContext = context;
        mFragmentManager = fragmentManager;
        mDatas = new ArrayList<>();
    }

    @Override
    public int getCount() {
        // In grid mode each row holds three images, so the row count is the ceiling of size / 3;
        // for example 7 images give 7 / 3 + 1 = 3 rows. Up to three images, a single row is
        // returned, or none when the list is empty.
        if(iType == 2) {
            if(mDatas.size() >3) {
                if(mDatas.size() % 3 != 0)
                    return mDatas.size() / 3 + 1;
                else
                    return mDatas.size() / 3;
            } else {
                return Math.min(mDatas.size(), 1);
            }
        }
        else
            return mDatas.size();
    }

    /**
     * position indexes the data list directly, not the displayed row; in grid mode getView maps
     * row r to items 3r, 3r+1 and 3r+2 itself.
     */
    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    /**
     * The id is the position itself, so ids shift when items are added before it or the list is
     * cleared.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * pk값을 이용하여 item 리턴
     * @param pk
     * @return
     */
    public Object getItemForPk(int pk) {
        // Matches on the uploader's userPk, not an image key, and returns the first match, or null
        // when no record has that user.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).userPk == pk) {
                return mDatas.get(i);
            }
        }
        return null;
    }

    public int getPosition(int pk) {
        // Same userPk match as getItemForPk, returning the first matching index or -1.
        for (int i = 0; i < mDatas.size(); i++) {
            if (mDatas.get(i).userPk == pk) {
                return i;
            }
        }
        return -1;
    }
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = convertView;
        LinearLayout imageView = null;
        if(iType == 2) {
            ScrapImageListItemSetter setter;
            // A recycled view is reused only if it is the row class for the current mode, since
            // after setType the list may hand back a row built for the other mode.
            if (convertView == null) {
                setter = new ScrapImageListItemSetter(mContext);
            } else {
                if (convertView instanceof ScrapImageListItemSetter)
                    setter = (ScrapImageListItemSetter) convertView;
                else
                    setter = new ScrapImageListItemSetter(mContext);
            }
            // Row r takes items 3r to 3r+2; with 7 items, row 2 asks for indexes 6, 7 and 8 and
            // gets [item 6, null, null], and each null makes the row hide that cell.
            ArrayList<ImagesVersion10002> datas = new ArrayList<>();
            for(int i = 0; i < 3; i++){
                if(position*3+i < mDatas.size()) {
                    datas.add((ImagesVersion10002)getItem(position * 3 + i));
                } else {
                    datas.add(null);
                }
            }

            setter.setDatas(datas);
            // Re-registered on every bind, including reused rows, so events always reach this
            // adapter.
            setter.setOnScrapImageListItemListener(this);

            imageView = setter;
        }
        else {
            ScrapImageOneListItemSetter setter;
            if (convertView == null) {
                setter = new ScrapImageOneListItemSetter(mContext, mFragmentManager);
            } else {
                if (convertView instanceof ScrapImageOneListItemSetter)
                    setter = (ScrapImageOneListItemSetter) convertView;
                else
                    setter = new ScrapImageOneListItemSetter(mContext, mFragmentManager);
            }
            // In one-per-row mode position is the data index, so getItem returns the record for
            // this row.
            setter.setDatas((ImagesVersion10002) getItem(position));
            setter.setOnFriendImageOneListItemListener(this);
            imageView = setter;
        }
        return imageView;
    }

    /**
     * 아이템을 추가한다.
     *
     * @param data
     */
    public void addItem(ImagesVersion10002 data) {
        mDatas.add(data);
        // Makes the ListView call getCount and getView again, so the row count follows the new
        // size.
        notifyDataSetChanged();
    }

    /**
     * 아이템 배열을 추가한다.
     *
     * @param itemArray
     */
    public void addItem(ArrayList<ImagesVersion10002> itemArray) {
        // The whole batch is appended before a single notify, so the list redraws once rather than
        // per item.
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    /**
     * 아이템을 모두 삭제한다.
     */
    public void clearItem() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    public void setType(int type){
        // Only 2 selects grid mode; any other value shows one record per row.
        iType = type;
    }

    /**
     * 프로필 갤러리 이미지 항목 클릭 함수
     * @param myImage
     */
    @Override
    public void onScrapImageListItemSelected(ImagesVersion10002 myImage) {
        // Grid-cell selections reach the outer listener with isOneList false.
        if (mListener != null)
            mListener.onMyImageListItemSelected(myImage, false);
    }

    /**
     * 프로필 갤러리 이미지 항목 클릭 함수
     * @param myImage
     */
    @Override
    public void onMyImageOneListItemSelected(ImagesVersion10002 myImage) {
        // One-per-row selections reach the outer listener with isOneList true.
        if (mListener != null)
            mListener.onMyImageListItemSelected(myImage, true);
    }

    @Override
    public void onListLike(int pk) {
        if (mListener != null)
            mListener.onListLike(pk);
    }

    @Override
    public void onListCommnet(int pk) {
        if (mListener != null)
            mListener.onListCommnet(pk);
    }

    @Override
    public void onListScrap(int pk) {
        if (mListener != null)
            mListener.onListScrap(pk);
    }

    @Override
    public void onLike(int pk) {
        if (mListener != null)
            mListener.onLike(pk);
    }

    @Override
    public void onCommentEmoction(int pk) {
        if (mListener != null)
            mListener.onCommentEmoction(pk);
    }

    @Override
    public void onCommentDrawing(int pk) {
        if (mListener != null)
            mListener.onCommentDrawing(pk);
    }

    @Override
    public void onShare(int pk) {
        if (mListener != null)
            mListener.onShare(pk);
    }

    @Override
    public void onDelete(ImagesVersion10002 data) {
        if (mListener != null)
            mListener.onDelete(data);
    }

    @Override
    public void onReport(ImagesVersion10002 data) {
        if (mListener != null)
            mListener.onReport(data);
    }

    @Override
    public void onFriend(int pk) {
        if (mListener != null)
            mListener.onFriend(pk);
    }

    @Override
    public void onUnFriend(int pk) {
        if (mListener != null)
            mListener.onUnFriend(pk);
    }

    @Override
    public void onProfile(int pk) {
        if (mListener != null)
            mListener.onProfile(pk);
    }
}
