/*
 * Presents a flat list of DetailImageInformation as rows of three cells. getView cuts the list
 * into groups of three, pads a short last group with nulls, and hands each group to a
 * MessageListItemSetter row. Taps on a cell come back through onMessageListItemSelected and go on
 * to the listener registered here. addItem, clearItem and removeNew change the list and then call
 * notifyDataSetChanged so the rows are rebuilt.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.MessageList;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;

import java.util.ArrayList;

public class MessageListAdapter extends BaseAdapter implements MessageListItemSetter.onMessageListItemListener{

	private Context mContext;
	private View mView;
	private FragmentManager mFragmentManager;
	private ArrayList<DetailImageInformation> mDatas;
	private onMessageListItemListener mListener;
	private int iType;

	public interface onMessageListItemListener{
		public void onMessagedListItemSelected(DetailImageInformation data);
	}

	public void setOnMessageListItemListener(onMessageListItemListener listener){
		this.mListener = listener;
	}

	public MessageListAdapter(Context context) {
		mContext = context;
		mDatas = new ArrayList<DetailImageInformation>();
	}

	public MessageListAdapter(Context context, FragmentManager fragmentManager) {
		mContext = context;
		mFragmentManager = fragmentManager;
		mDatas = new ArrayList<DetailImageInformation>();
	}

	@Override
	public int getCount() {
		// Ceiling division, e.g. 7 items give 7/3+1 = 3 rows and 2 items give 1; no items give
		// none.
		if(mDatas.size() > 0) {
			return mDatas.size() % 3 != 0 ? mDatas.size() / 3 + 1 : mDatas.size() / 3;
		} else {
			return mDatas.size();
		}
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	/**
	 * Scans the flat list for the first item whose detailImagePk equals pk and returns it, or null
	 * when none matches.
	 */
	public Object getItemForPk(int pk){
		if(mDatas != null){
			for(int i=0; i<mDatas.size(); i++){
				if(mDatas.get(i).detailImagePk == pk){
					return mDatas.get(i);
				}
			}
		}
		return null;
	}

	/**
	 * Uses the same scan as getItemForPk but returns the flat index instead, or -1 when no item
	 * has that pk.
	 */
	public int getPosition(int pk){
		for(int i=0; i<mDatas.size(); i++){
			if(mDatas.get(i).detailImagePk == pk){
				return i;
			}
		}
		return -1;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		mView = convertView;

		// A recycled row is rebound in place; a new row is built only when there is nothing to
		// reuse.
		MessageListItemSetter item = (MessageListItemSetter) convertView;
		if (item == null) {
			item = new MessageListItemSetter(mContext);
		}

		// Row position p covers flat indices 3p to 3p+2, padded with null past the end; e.g. with
		// 7 items, row 2 gets item 6, null, null, and the row hides the null cells.
		ArrayList<DetailImageInformation> data = new ArrayList<DetailImageInformation>();
		for(int i = 0; i < 3; i ++) {
			if(position * 3 + i < mDatas.size()) {
				data.add((DetailImageInformation) getItem(position * 3 + i));
			} else {
				data.add(null);
			}
		}
		item.setDatas(data);
		// The listener is set again on every bind so that taps from reused rows reach this
		// adapter.
		item.setOnMessageListItemListener(this);
		return item;
	}

	public void addItem(DetailImageInformation data){
		mDatas.add(data);
		notifyDataSetChanged();
	}

	public void addItem(ArrayList<DetailImageInformation> itemArray){
		mDatas.addAll(itemArray);
		notifyDataSetChanged();
	}

	public void clearItem(){
		mDatas.clear();
		notifyDataSetChanged();
	}

	public void setType(int type) {
		this.iType = type;
	}

	@Override
	public void onMessageListItemSelected(DetailImageInformation data) {
		if(mListener != null){
			mListener.onMessagedListItemSelected(data);
		}
	}

	/**
	 * Marks the first item with this pk as read; after the refresh its row hides the new badge,
	 * which setDatas shows only while read is 0.
	 */
	public void removeNew(int pk){
		DetailImageInformation data = (DetailImageInformation)getItemForPk(pk);
		if(data != null){
			data.read = 1;
			notifyDataSetChanged();
		}
	}
}
