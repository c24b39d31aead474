/*
 * Feeds the entries of a like list into rows built by ContestLikeItemSetter and passes the rows'
 * profile and friend taps outward. Each row reports to this adapter through the row's own listener
 * interface, and the adapter forwards each callback unchanged to the listener given to
 * setOnLikeListener, dropping it when none is set. Entries are only appended through addItem or
 * removed all at once with clearAll, and every change calls notifyDataSetChanged so the list view
 * redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Like;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Contest.Like.LikeList;

import java.util.ArrayList;

public class ContestLikeAdapter extends BaseAdapter implements ContestLikeItemSetter.OnLikeListListener {


	public interface OnLikeListListener
	{
		void onProfile(int userPk);
		void onFriend(int userPk);
		void onUnFriend(int userPk);
	}
	private OnLikeListListener mListener;
	public void setOnLikeListener(OnLikeListListener listener)
	{
		mListener = listener;
	}
	
	private Context mContext;
	public ArrayList<LikeList> mLikeListArray;

	public ContestLikeAdapter(Context context)
	{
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
	 * A linear scan that returns the first entry whose userPk equals pk, or null if none does;
	 * when the same user appears twice, only the earlier entry is found.
	 */
	public Object getItemForPk(int pk)
	{
		for(int i=0; i<mLikeListArray.size(); ++i)
		{
			if(mLikeListArray.get(i).userPk == pk)
			{
				return mLikeListArray.get(i);
			}
		}
		
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ContestLikeItemSetter item = (ContestLikeItemSetter)convertView;
		
		//데이터에 해당하는 Row가 없을 경우 새로운 Row 객체를 생성한다.
		if(item == null)
		{
			item = new ContestLikeItemSetter(mContext);
		}
		
		item.setData((LikeList)getItem(position));
		// The listener is set on every bind, reused rows included, so taps from any row reach this
		// adapter.
		item.setOnLikeListener(this);
		return item;
	}
	
	public void addItem(LikeList likeList)
	{
		mLikeListArray.add(likeList);
		this.notifyDataSetChanged();
	}
	public void addItem(ArrayList<LikeList> likeListArray)
	{
		mLikeListArray.addAll(likeListArray);
		this.notifyDataSetChanged();
	}
	
	public void clearAll()
	{
		mLikeListArray.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void onProfile(int pk) {
		if(mListener != null)
		{
			mListener.onProfile(pk);
		}
	}

	@Override
	public void onFriend(int pk) {
		if(mListener != null)
		{
			mListener.onFriend(pk);
		}
	}

	@Override
	public void onUnFriend(int pk) {
		if(mListener != null)
		{
			mListener.onUnFriend(pk);
		}
	}

}
