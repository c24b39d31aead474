/*
 * Backs a list view with GalleryBanner entries held in a public list. getView reuses or creates a
 * CustomGalleryItemSetter for each position, fills it with that banner and registers the adapter
 * as the row's selection listener. The adapter passes any selection on to the listener set through
 * setOnCustomGalleryImageListener. addItem and clearAll change the list and call
 * notifyDataSetChanged so the view redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.CustomGallery;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;

import java.util.ArrayList;

public class CustomGalleryAdapter extends BaseAdapter implements CustomGalleryItemSetter.OnCustomGalleryImageListener{

    public ArrayList<GalleryBanner> mDrawingLists;
    private Context mContext;

    private OnCustomGalleryImageListener mListener;

    public void setOnCustomGalleryImageListener(OnCustomGalleryImageListener Listener) {
        mListener = Listener;
    }

    public CustomGalleryAdapter(Context context) {
        mContext = context;
        mDrawingLists = new ArrayList<GalleryBanner>();
    }

    @Override
    public int getCount() {
        return mDrawingLists.size();
    }

    @Override
    public Object getItem(int position) {
        return mDrawingLists.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Ids are plain positions, so an id names a different banner once items are added before
        // it or the list is cleared.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast assumes every recycled view came from this adapter; a recycled row keeps its
        // image tag, which lets setData skip reloading an unchanged image.
        CustomGalleryItemSetter item = (CustomGalleryItemSetter)convertView;
        if(item == null) {
            item = new CustomGalleryItemSetter(mContext);
        }

        item.setData((GalleryBanner) getItem(position));

        item.setOnCustomGalleryImageListener(this);

        return item;
    }

    public void addItem(GalleryBanner galleryImageList){
        mDrawingLists.add(galleryImageList);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<GalleryBanner> galleryImageListArray){
        mDrawingLists.addAll(galleryImageListArray);
        notifyDataSetChanged();
    }

    public void clearAll(){
        mDrawingLists.clear();
        notifyDataSetChanged();
    }


    @Override
    public void onSelected(GalleryBanner data) {
        // Selections that arrive before a listener is set are dropped.
        if(mListener != null) mListener.onSelected(data);
    }


    public interface OnCustomGalleryImageListener{
        void onSelected(GalleryBanner data);
    }
}
