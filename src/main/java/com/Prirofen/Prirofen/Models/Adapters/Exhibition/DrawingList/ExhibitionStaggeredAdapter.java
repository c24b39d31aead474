/*
 * Feeds a flat list of exhibition images to an adapter view, building one
 * ExhibitionStaggeredItemSetter per row and reusing recycled rows. Rows report a selection back to
 * the adapter, which passes the imagePk on to its own listener if one is set. Every change to the
 * list calls notifyDataSetChanged so the view redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;

import java.util.ArrayList;

public class ExhibitionStaggeredAdapter extends BaseAdapter implements ExhibitionStaggeredItemSetter.OnExhibitionStaggeredItemListener{
	
	// Context
	private Context mContext;
	
	// Datas
	private ArrayList<ExhibitionImageListVersion10001> mDatas;

	// Adapter Listener
	OnExhibitionStaggeredItemListener mListener;
	public interface OnExhibitionStaggeredItemListener{
		public void onExhibitionStaggeredItemSelected(int itemPk);
	}
	public void setOnExhibitionStaggeredItemListener(OnExhibitionStaggeredItemListener listener){
		mListener = listener;
	}

	public ExhibitionStaggeredAdapter(Context context){
		mContext = context;
		mDatas = new ArrayList<ExhibitionImageListVersion10001>();
	}

	@Override
	public int getCount() {
		return mDatas.size();
	}

	@Override
	public Object getItem(int position) {
		return mDatas.get(position);		
	}

	@Override
	public long getItemId(int position) {
		// Ids are positions, so they shift when items are added before others or the list is
		// cleared.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		
		// The cast assumes any recycled view came from this adapter; a fresh row is built only
		// when none is offered.
		ExhibitionStaggeredItemSetter row = (ExhibitionStaggeredItemSetter) convertView;

		if(row == null){
			row = new ExhibitionStaggeredItemSetter(mContext);
		}
		
		row.setData((ExhibitionImageListVersion10001) getItem(position));
		// Setting the listener on every bind keeps recycled rows pointing at this adapter.
		row.setOnExhibitionStaggeredItemListener(this);
		
		return row;
	}
	public void addItem(ExhibitionImageListVersion10001 exhibition){
		mDatas.add(exhibition);
        notifyDataSetChanged();
	}
	public void addItem(ArrayList<ExhibitionImageListVersion10001> exhibitionArray){
		mDatas.addAll(exhibitionArray);
        notifyDataSetChanged();
	}
	public void clearItem(){
		mDatas.clear();
        notifyDataSetChanged();
	}

	@Override
	public void onExhibitionStaggeredItemSelected(int itemPk) {
		if(mListener != null){
			mListener.onExhibitionStaggeredItemSelected(itemPk);
		}
	}
	
}
