/*
 * Holds GalleryImageList records for the popular gallery and builds one GalleryPopularItemSetter
 * per row, reusing convertView when one is given. addItem and clearAll change the public list and
 * then call notifyDataSetChanged, while direct edits to the list do not notify the view.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;

import java.util.ArrayList;

public class GalleryPopularAdapter extends BaseAdapter {
	private Context mContext;
	public ArrayList<GalleryImageList> mGalleryImageListArray;

	public GalleryPopularAdapter(Context context) { 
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
		// Ids are positions, so they change meaning after clearAll.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// The cast assumes recycled views came from this adapter.
		GalleryPopularItemSetter itemView = (GalleryPopularItemSetter) convertView;

		if (itemView == null) {
			itemView = new GalleryPopularItemSetter(mContext); 
		}

		// Each bind replaces the recycled row's image.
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
