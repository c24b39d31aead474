/*
 * Shows a friend's images in a list with one of two row layouts, picked by setType: type 2 groups
 * the flat item list into rows of three thumbnails, and any other value, including the default 0,
 * shows one item per row. Callers fill mDatas through addItem or clearItem, which also refresh the
 * list. getView builds or reuses the matching row view and hands it its data. The adapter
 * registers itself as each row's listener, so taps inside a row come back here and are passed on
 * to the single outer listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.FriendImageList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;

import java.util.ArrayList;

public class FriendImageListAdapter extends BaseAdapter implements FriendImageListItemSetter.onFriendImageListItemListener, FriendImageOneListItemSetter.onFriendImageOneListItemListener {
    /**
     * Callbacks for the screen that hosts the list; selecting an item in either row layout ends in
     * onMyImageListItemSelected.
     */
    public interface onFriendImageListItemListener {
        void onMyImageListItemSelected(int itemPk);
        void onListLike(int itemPk);
        void onListCommnet(int itemPk);
        void onListScrap(int itemPk);
        void onLike(int itemPk);
        void onCommentEmoction(int itemPk);
        void onCommentDrawing(int itemPk);
        void onShare(int itemPk);
        void onDelete(int itemPk);
        void onReport(int itemPk);

        void onFriend(int pk);
        void onUnFriend(int pk);
        void onProfile(int pk);
    }

    /**
     * May stay null; every forwarding method below checks for that and then drops the event.
     */
    private onFriendImageListItemListener mListener;
    public void setOnFriendImageListItemListener(onFriendImageListItemListener listener) {
        mListener = listener;
    }

    private Context mContext;
    private View mView;
    /**
     * Flat list of items in arrival order; in type 2 the rows are only derived from it.
     */
    private ArrayList<ImagesVersion10002> mDatas;
    private FragmentManager mFragmentManager;

    public FriendImageListAdapter(Context context) {
        mContext = context;
        mDatas = new ArrayList<ImagesVersion10002>();
    }

    /**
     * The FragmentManager is passed only to single-item rows; with the one-argument constructor it
     * stays null.
     */
    public FriendImageListAdapter(Context context, FragmentManager fragment) {
        mContext = context;
        mFragmentManager = fragment;
        mDatas = new ArrayList<ImagesVersion10002>();
    }

    @Override
    public int getCount() {
        // Type 2 counts rows of three, rounding up: 7 items give 7 / 3 + 1 = 3 rows, and 6 items
        // give exactly 2.
        if(iType == 2)
            return (mDatas.size() % 3 != 0) ? mDatas.size() / 3 + 1 : mDatas.size() / 3;// 갤러리 드로잉 갯수를 3으로 나눈 몫의 +1 을 phisical size로 쓴다.
        else
            return  mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        // Indexes the flat list directly; in type 2, getView calls it with position * 3 + i, not
        // with a row index.
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public Object getItemForPk(int pk) {
        for(int i = 0; i < mDatas.size(); i++) {
            // Compares userPk, not imagePk, and returns the first match, or null when no item
            // matches.
            if(mDatas.get(i).userPk == pk) {
                return mDatas.get(i);
            }
        }
        return null;
    }

    public int getPosition(int pk) {
        for(int i = 0; i < mDatas.size(); i++) {
            if(mDatas.get(i).userPk == pk) {
                return i;
            }
        }
        // The result is an index into the flat list, so in type 2 it is not the row position.
        return -1;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        mView = convertView;
        if(iType == 2) {
            FriendImageListItemSetter view = null;
            // A recycled view is reused only if it is the grid row class, because rows of the
            // other layout can still be in the list after the type changes.
            if (convertView == null) {
                view = new FriendImageListItemSetter(mContext);
            } else {
                if (convertView instanceof FriendImageListItemSetter) {
                    view = (FriendImageListItemSetter) convertView;
                } else {
                    view = new FriendImageListItemSetter(mContext);
                }
            }
            ArrayList<ImagesVersion10002> data = new ArrayList<ImagesVersion10002>();
            // Fills three slots for the row. For row 2 with 7 items, indices 6, 7 and 8 give item
            // 6, null and null.
            for (int i = 0; i < 3; i++) {
                if (position * 3 + i < mDatas.size()) {
                    data.add((ImagesVersion10002) getItem(position * 3 + i));
                } else {
                    // A null entry tells the row to hide that slot.
                    data.add(null);
                }
            }

            view.setDatas(data);
            // Set again on every bind, so recycled rows also report back to this adapter.
            view.setOnFriendImageListItemListener(this);
            return view;
        }
        else {
            FriendImageOneListItemSetter view = null;
            if (convertView == null) {
                view = new FriendImageOneListItemSetter(mContext, mFragmentManager);
            } else {
                if (convertView instanceof FriendImageOneListItemSetter) {
                    view = (FriendImageOneListItemSetter) convertView;
                } else {
                    view = new FriendImageOneListItemSetter(mContext, mFragmentManager);
                }
            }

            view.setDatas((ImagesVersion10002)getItem(position));
            view.setOnFriendImageOneListItemListener(this);
            return view;
        }
    }

    public void addItem(ImagesVersion10002 data) {
        mDatas.add(data);
        // Notifying makes the list call getCount again, so in type 2 the row count updates as
        // well.
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ImagesVersion10002> itemArray) {
        mDatas.addAll(itemArray);
        notifyDataSetChanged();
    }

    public  void clearItem() {
        mDatas.clear();
        notifyDataSetChanged();
    }

    /**
     * Only the value 2 selects the three-per-row layout. setType does not refresh the list by
     * itself; a later addItem or clearItem call does.
     */
    private int iType;
    public void setType(int type) {
        iType = type;
    }

    // FriendImageList 콜백
    @Override
    public void onFriendImageListItemSelected(int itemPk) {
        // Grid and single-item selections both go to the same outer method.
        if (mListener != null)
            mListener.onMyImageListItemSelected(itemPk);
    }

    @Override
    public void onMyImageOneListItemSelected(int itemPk) {
        if (mListener != null)
            mListener.onMyImageListItemSelected(itemPk);
    }

    /**
     * This method and the ones below pass the event on unchanged, and do nothing when no outer
     * listener is set.
     */
    @Override
    public void onListLike(int itemPk) {
        if (mListener != null)
            mListener.onListLike(itemPk);
    }

    @Override
    public void onListCommnet(int itemPk) {
        if (mListener != null)
            mListener.onListCommnet(itemPk);
    }

    @Override
    public void onListScrap(int itemPk) {
        if (mListener != null)
            mListener.onListScrap(itemPk);
    }

    @Override
    public void onLike(int itemPk) {
        if (mListener != null)
            mListener.onLike(itemPk);
    }

    @Override
    public void onCommentEmoction(int itemPk) {
        if (mListener != null)
            mListener.onCommentEmoction(itemPk);
    }

    @Override
    public void onCommentDrawing(int itemPk) {
        if (mListener != null)
            mListener.onCommentDrawing(itemPk);
    }

    @Override
    public void onShare(int itemPk) {
        if (mListener != null)
            mListener.onShare(itemPk);
    }

    @Override
    public void onDelete(int itemPk) {
        if (mListener != null)
            mListener.onDelete(itemPk);
    }

    @Override
    public void onReport(int itemPk) {
        if (mListener != null)
            mListener.onReport(itemPk);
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
