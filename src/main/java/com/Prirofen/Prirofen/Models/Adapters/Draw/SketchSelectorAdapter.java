/*
 * Feeds sketch resources to SketchSelectorListItem rows and acts as each row's listener. Selecting
 * a position also marks it for the flip animation. A row reports when its flip starts, and
 * onAnimationCompleted resets the mark to -1, so only the first bind after a selection animates.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;

import java.util.ArrayList;

public class SketchSelectorAdapter extends BaseAdapter implements SketchSelectorListItem.onSketchSelectorListener {

	private Context mContext;
	private int iSelectedPosition = -1, iAnimationPosition = -1;

	public ArrayList<ResourceDetailVersion10002> mData;

	/**
	 * In card mode, items added in bulk are marked as cards. Rows choose their layout from each
	 * item's isCard, not from this flag.
	 */
	private boolean bIsCard = false;

	public SketchSelectorAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<ResourceDetailVersion10002>();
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
		SketchSelectorListItem sketchSelectoritem = (SketchSelectorListItem) convertView;
		if (sketchSelectoritem == null) {
			// bIsCard is passed only when a row is created; rows built before setIsCard keep the
			// earlier value.
			sketchSelectoritem = new SketchSelectorListItem(mContext, bIsCard);
		}
		sketchSelectoritem.setData((ResourceDetailVersion10002) getItem(position), position, iSelectedPosition, iAnimationPosition);
		sketchSelectoritem.setOnSketchSelectorListener(this);

		return sketchSelectoritem;
	}

	public void addItem(ResourceDetailVersion10002 data) {
		mData.add(data);

		notifyDataSetChanged();
	}

	public void addItem(ArrayList<ResourceDetailVersion10002> itemArray) {
		// Mutates the caller's objects. Items added one at a time, or before setIsCard(true), are
		// not marked.
		if (bIsCard) {
			for (int i = 0; i < itemArray.size(); i++) {
				itemArray.get(i).isCard = true;
			}
		}

		mData.addAll(itemArray);
		notifyDataSetChanged();
	}

	public void clearAll() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void setIsCard(boolean isCard) {
		bIsCard = isCard;
		notifyDataSetChanged();
	}

	public boolean getIsCard() {
		return bIsCard;
	}

	public void setSelectedPosition(int position) {
		iSelectedPosition = position;
		iAnimationPosition = iSelectedPosition;

		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return iSelectedPosition;
	}

	@Override
	public void onAnimationCompleted() {
		iAnimationPosition = -1;
	}
}
