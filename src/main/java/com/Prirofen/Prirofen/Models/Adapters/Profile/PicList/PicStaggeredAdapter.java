/*
 * Feeds a list of ImagesVersion10002 records to a grid as PicStaggeredItemSetter cells. getView
 * reuses the passed cell when there is one, rebinds it to the record at that position and
 * registers the adapter as its listener, which relays the selected imagePk to the adapter's own
 * listener. Every add or clear calls notifyDataSetChanged so the grid redraws.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.PicList;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;

import java.util.ArrayList;

public class PicStaggeredAdapter extends BaseAdapter implements PicStaggeredItemSetter.OnPicStaggeredItemListener{
    private Context mContext;
    private ArrayList<ImagesVersion10002> mDatas;
    /**
     * Its type is the interface nested below, not the cell's interface that the class implements;
     * the adapter bridges the two.
     */
    OnPicStaggeredItemListener mListener;

    public void setOnPicStaggeredItemListener(OnPicStaggeredItemListener listener){
        mListener = listener;
    }

    public interface OnPicStaggeredItemListener{
        void onPicStaggeredItemSelected(int imagePk);
    }

    public PicStaggeredAdapter(Context c){
        mContext = c;
        mDatas = new ArrayList<ImagesVersion10002>();
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int i) {
        return mDatas.get(i);
    }

    /**
     * Ids are positions, so an id names a slot rather than a record, and after clearItem the same
     * id can point at a different image.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroupParent) {
        // The cast relies on each recycled view having come from this adapter, and getView returns
        // only PicStaggeredItemSetter instances.
        PicStaggeredItemSetter staggeredItemLayout = (PicStaggeredItemSetter)view;
        if(staggeredItemLayout == null){
            staggeredItemLayout = new PicStaggeredItemSetter(mContext);
        }

        staggeredItemLayout.setData((ImagesVersion10002)getItem(i));
        staggeredItemLayout.setOnPicStaggeredItemListener(this);

        return staggeredItemLayout;
    }

    public void addItem(ImagesVersion10002 data){
        mDatas.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<ImagesVersion10002> datas){
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }

    public void clearItem(){
        mDatas.clear();
        notifyDataSetChanged();
    }

    @Override
    public void onPicStaggeredItemSelected(int imagePk) {
        if(mListener != null) mListener.onPicStaggeredItemSelected(imagePk);
    }

}
