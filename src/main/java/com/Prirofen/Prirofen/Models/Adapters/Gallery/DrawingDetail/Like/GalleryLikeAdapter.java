/*
 * Lists the users who liked a drawing and passes row actions up to one outer listener. Each
 * GalleryLikeItemSetter row reports profile, friend and unfriend taps to this adapter, which is
 * registered as the row's listener. The adapter then forwards each tap, with the user's pk, to the
 * listener given through setOnLikeListener. getItemForPk finds a loaded entry by user pk.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Like;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.Like.LikeList;

import java.util.ArrayList;

public class GalleryLikeAdapter extends BaseAdapter
implements GalleryLikeItemSetter.OnLikeListListener {

    private Context mContext;
	/**
	 * Public, so callers can change it directly; such changes skip notifyDataSetChanged, unlike
	 * the addItem and clearAll methods.
	 */
	public ArrayList<LikeList> mLikeListArray;
	
	public interface OnLikeListListener {
		void onProfile(int pk);
		void onFriend(int pk);
		void onUnFriend(int pk);
    }

    /**
     * Read at each tap, not at bind time, so it can be set before or after rows are drawn.
     */
    private OnLikeListListener mListener;

    public void setOnLikeListener(OnLikeListListener listener) {
		mListener = listener;
		
	}

	public GalleryLikeAdapter(Context context) {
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
     * Linear scan that returns the first entry whose userPk equals pk, or null if no entry matches
     * or the list is empty.
     */
    public Object getItemForPk(int pk){
    	for(int i=0; i<mLikeListArray.size(); i++){

    		if(this.mLikeListArray.get(i).userPk == pk){
    			return mLikeListArray.get(i);
    		}

    	}

    	return null;
    }
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		GalleryLikeItemSetter itemView = (GalleryLikeItemSetter) convertView;

		if (itemView == null) {
			itemView = new GalleryLikeItemSetter(mContext);
		}

		itemView.setData((LikeList) getItem(position));
		// Set again on every bind, so a recycled row always reports to this adapter.
		itemView.setOnLikeListener(this);

		return itemView;
	}

	public void addItem(LikeList likeList) {
		mLikeListArray.add(likeList);
		this.notifyDataSetChanged();
	}
	public void addItem(ArrayList<LikeList> likeListArray) {
		mLikeListArray.addAll(likeListArray);
		this.notifyDataSetChanged();
	}
	
	public void clearAll(){
		mLikeListArray.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public void onProfile(int pk) {
		// If no outer listener is set, the tap is dropped.
		if (null != mListener) {
			mListener.onProfile(pk);
		}
	}

	@Override
	public void onFriend(int pk) {
		if (null != mListener) {
			mListener.onFriend(pk);
		}	
	}

	@Override
	public void onUnFriend(int pk) {
		if (null != mListener) {
			mListener.onUnFriend(pk);
		}
	}
	
}
