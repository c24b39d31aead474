/*
 * Holds GalleryImageList records for the popular detail list and builds one
 * GalleryPopularDetailItemSetter per row, reusing rows handed back as convertView. addItem and
 * clearAll change the public list and then call notifyDataSetChanged so the list redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular.Detail;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;

import java.util.ArrayList;

public class GalleryPopularDetailAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<GalleryImageList> mGalleryImageListArray;

	public GalleryPopularDetailAdapter(Context context) { 
		mContext = context;
		mGalleryImageListArray = new ArrayList<GalleryImageList>();
	}

	@Override
	public int getCount() {
		return mGalleryImageListArray.size();
	}

	@Override
	public Object getItem(int position) {
		return mGalleryImageListArray.get(position);
	}

	@Override
	public long getItemId(int position) {
		// Ids are list positions, so they are not stable across clearAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes every convertView was created by this adapter.
		GalleryPopularDetailItemSetter itemView = (GalleryPopularDetailItemSetter) convertView;

		if (itemView == null) {
			itemView = new GalleryPopularDetailItemSetter(mContext); 
		}

		// Rebinding each time matters, because a recycled row still shows its previous record
		// until setData runs.
		itemView.setData((GalleryImageList) getItem(position));

		return itemView;
	}
	
	public void addItem(GalleryImageList galleryImageList) {
		mGalleryImageListArray.add(galleryImageList);
		notifyDataSetChanged();
	}
	
	public void addItem(ArrayList<GalleryImageList> galleryImageListArray) {
		mGalleryImageListArray.addAll(galleryImageListArray);
		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mGalleryImageListArray.clear();
		notifyDataSetChanged();
	}

}
