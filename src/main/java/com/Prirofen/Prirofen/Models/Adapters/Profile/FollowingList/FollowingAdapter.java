/*
 * Feeds a ListView of followed users from a list of UserInformation and filters it by nickname.
 * Each item is bound to a recycled or new FollowingItemSetter whose taps reach the outer listener
 * through this adapter's onProfile and onMessage. A batch added with addItem is reordered so that
 * the viewer's own entry comes first in it. The first non-empty search keeps the full list in
 * mBeforeArray and shows a filtered copy; an empty search restores the full list, and adds or
 * clears in between go to both lists while they differ.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.FollowingList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;
import com.Prirofen.Prirofen.Utils.String.HangulFirstSearch;

import java.util.ArrayList;

public class FollowingAdapter extends BaseAdapter implements FollowingItemSetter.OnFollowingListListener {
    /**
     * onNoFriends reports whether a search left the list empty (true) or rows are shown (false).
     */
    public interface OnFollowingListListener {
        void onProfile(int userPk);
        void onMessage(UserInformation items);
        void onNoFriends(boolean values);
    }
    private OnFollowingListListener mListener;
    public void setOnFollowingListListener(OnFollowingListListener listener) {
        this.mListener = listener;
    }

    private Context mContext;
    /**
     * The list the ListView reads; during a search it is a filtered copy, otherwise it is the full
     * list itself.
     */
    private ArrayList<UserInformation> mUserArray;

    public FollowingAdapter(Context context) {
        this.mContext = context;
        this.mUserArray = new ArrayList<>();
    }

    @Override
    public int getCount() {
        return this.mUserArray.size();
    }

    @Override
    public Object getItem(int position) {
        return this.mUserArray.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Position-based id, so ids change whenever a search reshuffles the shown rows.
        return position;
    }

    /**
     * Searches only the rows now shown and returns the first userPk match, or null when none
     * matches.
     */
    public Object getItemForPk(int pk) {
        Object item = null;
        for(int i = 0; i < this.mUserArray.size(); i++) {
            if(this.mUserArray.get(i).userPk == pk) {
                item = this.mUserArray.get(i);
                break;
            }
        }
        return item;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Reuses the recycled row when given one; setData rebinds every shown field, and the
        // listener is reattached so a new row also forwards taps.
        FollowingItemSetter item = (FollowingItemSetter) convertView;
        if (item == null) {
            item = new FollowingItemSetter(mContext);
        }
        item.setData((UserInformation) getItem(position));
        item.setOnFollowingListListener(this);
        return item;
    }

    public void addItem(UserInformation List) {
        // A single item is appended as is, without the own-entry reordering the batch version
        // applies.
        this.mUserArray.add(List);
        if(mBeforeArray != null && mBeforeArray != mUserArray) {
            mBeforeArray.add(List);
        }
        notifyDataSetChanged();
    }
    public void addItem(ArrayList<UserInformation> List) {
        // sortingForMy reorders the caller's list in place and returns it, so mBeforeArray below
        // receives the same order. Example: batch [A, Me, B] is appended as [Me, A, B]; Me moves
        // to the front of this batch only, not in front of rows already shown.
        this.mUserArray.addAll(sortingForMy(List));
        // Skipped when no search has run or the two fields share one list, since a second add
        // would show each user twice.
        if(mBeforeArray != null && mBeforeArray != mUserArray) {
            mBeforeArray.addAll(List);
        }
        notifyDataSetChanged();
    }

    public void clearAll() {
        this.mUserArray.clear();
        // During a search this also empties the full list, leaving nothing to restore.
        if(mBeforeArray != null && mBeforeArray != mUserArray) {
            mBeforeArray.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public void onProfile(int userPk) {
        if(mListener != null) {
            mListener.onProfile(userPk);
        }
    }

    @Override
    public void onMessage(UserInformation data) {
        if(mListener != null) {
            mListener.onMessage(data);
        }
    }


    // 내 자신(myFriend == -1)을 리스트 맨 앞으로 옮긴다.
    private ArrayList<UserInformation> sortingForMy(ArrayList<UserInformation> userArray) {
        // Only the first entry with myFriend -1 is moved, and the break stops the loop from
        // running on the shifted indexes.
        for(int i = 0; i < userArray.size(); i++) {
            if(userArray.get(i).myFriend == -1) {
                UserInformation data = userArray.get(i);
                userArray.remove(i);
                userArray.add(0,data);
                break;
            }
        }
        return userArray;
    }

    private ArrayList<UserInformation> mBeforeArray;
    /**
     * Requires a non-null word. Example: full list [Park, Choi] and a word matchString accepts for
     * neither: mUserArray becomes empty and onNoFriends(true) fires.
     */
    public void searchWord(String word) {
        // 검색 단어가 있을 경우 검색, 없는경우 원래 데이터로 치환.
        if(word.length() > 0) {
            if(mBeforeArray == null) {
                // Captured once, so every later search filters the complete list, not the last
                // result.
                mBeforeArray = mUserArray;
            }
            if(mUserArray != null) {
                ArrayList<UserInformation> wordArray = new ArrayList<>();
                for(int i = 0; i < mBeforeArray.size(); i++) {
                    // 사용자 닉네임이 검색어와 일치할 경우 데이터를 추가해 준다.
                    if(HangulFirstSearch.matchString(mBeforeArray.get(i).nick, word)) {
                        wordArray.add(mBeforeArray.get(i));
                    }
                }
                // A new list is swapped in, so items added during a search go into the filtered
                // list and are also kept in mBeforeArray.
                mUserArray = wordArray;
                notifyDataSetChanged();
                // 검색 결과가 없는지 알린다.
                if(mUserArray.size() < 1) {
                    if(mListener != null) {
                        mListener.onNoFriends(true);
                    }
                } else {
                    if(mListener != null) {
                        mListener.onNoFriends(false);
                    }
                }
            }
        } else {
            // Without an earlier search an empty word changes nothing and sends no callback; after
            // one, both fields end up pointing to the full list.
            if(mBeforeArray != null) {
                mUserArray = mBeforeArray;
                notifyDataSetChanged();
                if(mListener != null) {
                    mListener.onNoFriends(false);
                }
            }
        }
    }
}
