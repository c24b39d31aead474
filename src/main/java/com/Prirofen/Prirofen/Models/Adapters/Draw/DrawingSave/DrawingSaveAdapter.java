/*
 * Lists saved drawing image paths as DrawingSaveItem rows, tracking one selected position and one
 * position whose row should play a flip animation. Selecting sets both. Each row's listener clears
 * the animation position once the flip starts and, on delete, removes the path and resets the
 * selection to -1.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.DrawingSave;

import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

public class DrawingSaveAdapter extends BaseAdapter {

	private Context mContext;
	private List<String> mDataList;
	
	private int selectedPosition = -1;
	private int animationPosition = -1;
	
	private FragmentManager mFragmentManager;
	
	public DrawingSaveAdapter(Context context, FragmentManager mFragmentManager) {
		this.mContext = context;
		mDataList = new ArrayList<String>();
		this.mFragmentManager = mFragmentManager;
	}
	
	@Override
	public int getCount() {
		return mDataList.size();
	}

	@Override
	public Object getItem(int position) {
		return mDataList.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		DrawingSaveItem item = (DrawingSaveItem) convertView;
		
		if(item == null){
			item = new DrawingSaveItem(mContext);
		}
		
		// After a delete the selection is -1 and positions have shifted, so rows drop their cached
		// image tags and reload instead of keeping the image of a different path.
		if(selectedPosition == -1){
			item.clearTag();
		}
		
		item.setItem(mFragmentManager, (String)getItem(position), position, selectedPosition, animationPosition);
		// A fresh listener is set on every bind so that onDeleted removes the position this view
		// shows now, not the one it showed before being recycled.
		item.setAnimationChangeListener(new DrawingSaveItem.ItemStateChangeListener() {
			
			@Override
			public void onDeleted() {
				mDataList.remove(position);
				setSelectedPosition(-1);
				notifyDataSetChanged();
			}
			
			@Override
			public void onAnimationComplete() {
				animationPosition = -1;
			}
		});
		
		return item;
	}
	
	public void addItem(String data){
		mDataList.add(data);
		
		notifyDataSetChanged();
	}
	
	public void addItem(List<String> dataList){
		mDataList.addAll(dataList);

		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mDataList.clear();
		notifyDataSetChanged();
	}
	
	public void setSelectedPosition(int position) {
		selectedPosition = position;
		animationPosition = position;
		notifyDataSetChanged();
	}
	
	public int getSelectedPosition() {
		return selectedPosition;
	}

}
