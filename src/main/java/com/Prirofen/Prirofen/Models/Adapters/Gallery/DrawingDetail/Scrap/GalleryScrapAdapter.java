/*
 * Holds the list of Scrap records for a list view and builds one GalleryScrapItemSetter row per
 * record, reusing rows passed back as convertView. The adapter registers itself as every row's
 * listener and forwards profile, friend and unfriend clicks, with the user pk, to the listener
 * given through setOnScrapListener. If no listener is set, it drops them. addItem and clearAll
 * change the list and then call notifyDataSetChanged so the view redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Scrap;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap;

import java.util.ArrayList;

/**
 * Implementing the row interface lets this one adapter receive clicks from all the rows it binds.
 */
public class GalleryScrapAdapter extends BaseAdapter implements GalleryScrapItemSetter.OnScrapListListener {
	private Context mContext;
	/**
	 * Edits made through addItem or clearAll notify the view, but direct edits to this public list
	 * do not.
	 */
	public ArrayList<Scrap> mScrapArray;
	
	public interface OnScrapListListener { 
		public void onProfile(int userPk);
		public void onFriend(int userPk);
		public void onUnFriend(int userPk);
	} 

	private OnScrapListListener mListener; 
	
	public void setOnScrapListener(OnScrapListListener listener) { 
		mListener = listener; 
	}

	public GalleryScrapAdapter(Context context) { 
		mContext = context;
		mScrapArray = new ArrayList<Scrap>();
	}

	@Override
	public int getCount() {
		return mScrapArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mScrapArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so an id names a different record after clearAll and a refill.
		return position;
	}
	
	/**
	 * Linear scan by userPk that returns the first match, so with duplicate pks the earliest wins,
	 * and it returns null when nothing matches.
	 */
	public Object getItemForPk(int pk) {
		for(int i = 0; i < mScrapArray.size(); i++) {
			if(mScrapArray.get(i).userPk == pk) {
				return mScrapArray.get(i);
			}
		}
		return null;
	}
	
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes recycled views were built by this adapter.
		GalleryScrapItemSetter itemView = (GalleryScrapItemSetter) convertView;

		if (itemView == null) {
			itemView = new GalleryScrapItemSetter(mContext); 
		}

		itemView.setData((Scrap) getItem(position)); 
		// Set on every bind because a recycled row may come from another adapter call.
		itemView.setOnScrapListener(this); 

		return itemView;
	}
	
	public void addItem(Scrap likeList) {
		mScrapArray.add(likeList);
		notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<Scrap> scrapArray) {
		mScrapArray.addAll(scrapArray);
		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mScrapArray.clear();
		notifyDataSetChanged();
	}

	@Override
	public void onProfile(int pk) {
		if(mListener!=null) {
			mListener.onProfile(pk);
		}
	}
	
	@Override
	public void onFriend(int pk) {
		if(mListener!=null) {
			mListener.onFriend(pk);
		}
	}
	
	@Override
	public void onUnFriend(int pk) {
		if(mListener!=null) {
			mListener.onUnFriend(pk);
		}
	}
	
}
