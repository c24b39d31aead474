/*
 * Lists users who liked a drawing and funnels their row clicks to a single outside listener.
 * getView binds a LikeList to an ExhibitionLikeItemSetter and registers this adapter as that row's
 * listener. The row's profile, friend and unfriend events therefore come back here, and each is
 * passed on to mListener when one has been set. The add and clear methods call
 * notifyDataSetChanged so the list redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Like;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Like.LikeList;

import java.util.ArrayList;

public class ExhibitionLikeAdapter extends BaseAdapter implements ExhibitionLikeItemSetter.OnLikeListListener {

	public ArrayList<LikeList> mLikeListArray;
	private Context mContext;
	private OnLikeListListener mListener;

	/**
	 * Mirrors the row's callback interface method for method, giving outside code a type to
	 * implement without depending on the row class.
	 */
	public interface OnLikeListListener {

		void onProfile(int iUserPk);
		void onFriend(int iUserPk);
		void onUnFriend(int iUserPk);

	}

	public void setOnLikeListener(OnLikeListListener listener) {
		mListener = listener;
	}

	public ExhibitionLikeAdapter(Context context) {
		mContext = context;
		mLikeListArray = new ArrayList<LikeList>();
	}

	@Override
	public int getCount() {
		return mLikeListArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mLikeListArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans the list in order and returns the first entry whose userPk matches, so a duplicate
	 * user returns the earliest entry, and the result is null when there is no match.
	 */
	public Object getItemForPk(int iUserPk) {

		for(int i=0; i < mLikeListArray.size(); i++){
			if(mLikeListArray.get(i).userPk == iUserPk){
				return mLikeListArray.get(i);
			}
		}

		return null;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ExhibitionLikeItemSetter itemNoticeList = (ExhibitionLikeItemSetter) convertView;
		if (itemNoticeList == null)
			itemNoticeList = new ExhibitionLikeItemSetter(mContext);

		itemNoticeList.setData((LikeList) getItem(position));
		// The listener is set on every bind because the row may be newly created rather than
		// recycled.
		itemNoticeList.setOnLikeListener(this);

		return itemNoticeList;
	}

	public void addItem(LikeList mLikeList) {

		mLikeListArray.add(mLikeList);
		notifyDataSetChanged();

	}

	public void addItem(ArrayList<LikeList> likeArray) {

		mLikeListArray.addAll(likeArray);
		notifyDataSetChanged();

	}

	public void clearAll() {
		mLikeListArray.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onProfile(int iUserPk) {
		// Events that arrive before setOnLikeListener has been called are dropped.
		if(mListener != null){
			mListener.onProfile(iUserPk);
		}
	}

	@Override
	public void onFriend(int iUserPk) {
		if(mListener != null){
			mListener.onFriend(iUserPk);
		}
	}

	@Override
	public void onUnFriend(int iUserPk) {
		if(mListener != null){
			mListener.onUnFriend(iUserPk);
		}
	}

}
