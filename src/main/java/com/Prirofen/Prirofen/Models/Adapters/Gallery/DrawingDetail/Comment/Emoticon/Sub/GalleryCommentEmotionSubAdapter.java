/*
 * Backs a list of emoticon groups and marks one group as selected. The adapter keeps the group
 * list and the selected index. For each row, getView turns the index into a true/false flag and
 * passes it with the group to a GalleryCommentEmotionSubListItem. Adding items, clearing them or
 * changing the selection calls notifyDataSetChanged, so the list redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;

import java.util.ArrayList;

// 이모티콘 그룹 adapter //
public class GalleryCommentEmotionSubAdapter extends BaseAdapter {

	public ArrayList<EmoticonGroup> mData;
	private Context mContext;								

	/**
	 * -1 matches no row, so no group is marked until a position is set.
	 */
	private int iSelectedPosition = -1;
	/**
	 * Scratch flag that getView recomputes for every row; it only holds a meaningful value during
	 * that call.
	 */
	private boolean bIsSelect = false;

	public GalleryCommentEmotionSubAdapter(Context c) {
		mContext = c;
		mData = new ArrayList<EmoticonGroup>();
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
		GalleryCommentEmotionSubListItem itemView = (GalleryCommentEmotionSubListItem) convertView;

		if (itemView == null) {
			itemView = new GalleryCommentEmotionSubListItem(mContext);
		}

		// For example, with iSelectedPosition 2, position 2 yields true and positions 0, 1 and 3
		// yield false.
		if(position == iSelectedPosition){
			bIsSelect = true;
		}
		else{
			bIsSelect = false;
		}
		
		itemView.setData((EmoticonGroup) getItem(position), bIsSelect);

		return itemView;
	}

	public void addItem(EmoticonGroup item) {
		mData.add(item);
		this.notifyDataSetChanged();
	}

	public void addItem(ArrayList<EmoticonGroup> itemArray) {
		mData.addAll(itemArray);
		this.notifyDataSetChanged();
	}

	public void clearAll(){
		mData.clear();
		this.notifyDataSetChanged();
	}

	/**
	 * Redraws every visible row so that only the new position keeps its select marker.
	 */
	public void setSelectedPosition(int iPosition){
		iSelectedPosition = iPosition;
		this.notifyDataSetChanged();
	}
	
	public int getSelectedPosition(){
		return iSelectedPosition;
	}

}
