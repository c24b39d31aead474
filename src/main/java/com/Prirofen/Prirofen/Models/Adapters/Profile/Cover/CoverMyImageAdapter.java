/*
 * Supplies cover image choices to a list view, one item view per entry, and tracks which position
 * is selected. Each bind hands the item its data, its position and the selected position, and
 * binding the last position notifies the listener so it can react to the end of the list being
 * reached.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.Cover;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;

import java.util.ArrayList;

public class CoverMyImageAdapter extends BaseAdapter {

	private Context mContext;
	public ArrayList<ImagesVersion10002> mData;
	/**
	 * -1 means no position is selected.
	 */
	private int iSelectedPosition = -1;
	OnCoverMyImageListener mListener;
	
	/** Default 생성자 */
	public CoverMyImageAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<ImagesVersion10002>();
	}

	public void setOnCoverMyImageListener(OnCoverMyImageListener listener) {
		mListener = listener;
	}
	
	@Override
	public int getCount() {
		return mData.size();
	}

	@Override
	public Object getItem(int position) {
		return mData.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CoverMyImageItemSetter item = (CoverMyImageItemSetter) convertView;
		if (item == null) {
			item = new CoverMyImageItemSetter(mContext);
		}
		
		item.setData((ImagesVersion10002)getItem(position), position, iSelectedPosition);
		
		// Fires on every bind of the last position, including redraws after notifyDataSetChanged,
		// so the listener may be called more than once for the same list.
		if(position == (mData.size()-1)) {
			if(mListener != null){
				mListener.onLastItemShow();
			}
		}
		
		return item;
	}
	
	//아이템
	public void addItem(ImagesVersion10002 item) {
		mData.add(item);
		notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<ImagesVersion10002> item) {
		mData.addAll(item);
		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mData.clear();
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {
		iSelectedPosition = position;
		// Triggers a rebind of the visible items with the new selection.
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return iSelectedPosition;
	}
	
	public interface OnCoverMyImageListener{
		void onLastItemShow();
	}
}
