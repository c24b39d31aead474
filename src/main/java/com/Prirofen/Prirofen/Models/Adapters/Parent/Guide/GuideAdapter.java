/*
 * Keeps an in-memory list of guide items that only grows, and hands each item to a recycled or
 * newly built GuideItemSetter page. addItem appends a batch and then calls notifyDataSetChanged,
 * so the gallery reads getCount and getView again. mGuideItemArray is public, so code that changes
 * it directly must call notifyDataSetChanged itself, or the gallery keeps showing the old count.
 */
package com.Prirofen.Prirofen.Models.Adapters.Parent.Guide;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Structure.Guide.GuideItem;

import java.util.ArrayList;

/**
 * Backs the guide gallery; every page is a GuideItemSetter and item ids are plain positions.
 */
public class GuideAdapter extends BaseAdapter {
	private Context mContext;
	/**
	 * Owned by this adapter and never replaced, so a reference held elsewhere always sees the same
	 * list.
	 */
	public ArrayList<GuideItem> mGuideItemArray;

	public GuideAdapter(Context context) {
		mContext = context;
		mGuideItemArray = new ArrayList<GuideItem>();
	}

	@Override
	public int getCount() {
		return mGuideItemArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mGuideItemArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are bare positions, so an item's id changes whenever items shift in front of it.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Recycled views always come from this adapter, so the cast holds; null means build a new
		// page.
		GuideItemSetter itemView = (GuideItemSetter) convertView;

		if (itemView == null) {
			itemView = new GuideItemSetter(mContext);
		}

		itemView.setData((GuideItem) getItem(position));

		return itemView;
	}

	/**
	 * Appends after the existing items and keeps their order. An empty list still refreshes the
	 * view, and a null list throws from addAll.
	 */
	public void addItem(ArrayList<GuideItem> guideItemArray) {
		mGuideItemArray.addAll(guideItemArray);
		notifyDataSetChanged();
	}
}
