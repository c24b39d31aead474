/*
 * Shows a list of emoticons and marks at most one of them as selected. The adapter owns the item
 * list and a single selected index. getView hands each row's item, its position and the selected
 * index to a GalleryCommentEmoticonItemSetter row, which decides for itself whether to show its
 * marker. Each mutator calls notifyDataSetChanged, so the list redraws after any change to the
 * data or the selection.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;

import java.util.ArrayList;

public class GalleryCommentEmoticonAdapter extends BaseAdapter {

	public ArrayList<EmoticonDetailVersion10001> mData;
	private Context mContext;								

	/**
	 * Starts at -1, which matches no position because positions start at 0, so no row shows its
	 * marker until setSelectedPosition is called.
	 */
	private int iSelectedPosition = -1;

	public GalleryCommentEmoticonAdapter(Context c) {
		mContext = c;
		mData = new ArrayList<EmoticonDetailVersion10001>();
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
		// The cast assumes every recycled view came from this adapter; any other view type would
		// throw ClassCastException.
		GalleryCommentEmoticonItemSetter itemView = (GalleryCommentEmoticonItemSetter) convertView;

		if (itemView == null) {
			itemView = new GalleryCommentEmoticonItemSetter(mContext);
		}

		itemView.setData((EmoticonDetailVersion10001) getItem(position), position, iSelectedPosition);

		return itemView;
	}

	public void addItem(EmoticonDetailVersion10001 item) {
		mData.add(item);
		this.notifyDataSetChanged();
	}

	public void addItem(ArrayList<EmoticonDetailVersion10001> itemArray) {
		mData.addAll(itemArray);
		this.notifyDataSetChanged();
	}

	public void clearAll(){
		mData.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Redrawing all visible rows hides the old selection's marker and shows the new one, since
	 * each row compares its own position with this index.
	 */
	public void setSelectedPosition(int iPosition){
		iSelectedPosition = iPosition;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
		return iSelectedPosition;
	}

}
