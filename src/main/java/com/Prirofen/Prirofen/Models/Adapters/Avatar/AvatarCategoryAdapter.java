/*
 * Backs an AdapterView with avatar Parts, handing each row to an AvatarCategoryAdapterListItem
 * together with whether it is the selected row. Every mutator calls notifyDataSetChanged, so the
 * widget redraws all rows.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Parts;

import java.util.ArrayList;

public class AvatarCategoryAdapter extends BaseAdapter {
    private Context mContext;
    public ArrayList<Parts> mData;
    /**
     * -1 means no row is selected, and any index outside the list likewise selects nothing.
     */
    private int iSelectedPosition = -1;
    /**
     * A scratch flag recomputed on each getView call; it holds no state between rows.
     */
    private boolean bIsSelect = false;
    public AvatarCategoryAdapter(Context context) {
        this.mContext = context;
        mData = new ArrayList<>();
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
        // Recycled rows arrive as convertView and are reused, and only a null one causes a new row
        // view to be built.
        AvatarCategoryAdapterListItem avatarCategoryAdapterListItem = (AvatarCategoryAdapterListItem) convertView;
        if(avatarCategoryAdapterListItem == null){
            avatarCategoryAdapterListItem = new AvatarCategoryAdapterListItem(mContext);
        }
        if(position == iSelectedPosition){
            bIsSelect = true;
        }else{
            bIsSelect = false;
        }
        avatarCategoryAdapterListItem.setData((Parts)getItem(position), bIsSelect);
        return avatarCategoryAdapterListItem;
    }

    public void addItem(Parts data) {
        mData.add(data);
        notifyDataSetChanged();
    }

    public void addItem(ArrayList<Parts> itemArray){
        mData.addAll(itemArray);
        notifyDataSetChanged();
    }

    public void clearAll() {
        mData.clear();
        notifyDataSetChanged();
    }

    /**
     * Triggers a full redraw so that the previous row loses the selected look and the new one
     * gains it.
     */
    public void setSelectedPosition(int position) {
        iSelectedPosition = position;
        notifyDataSetChanged();
    }

    public int getSelectedPosition() {
        return iSelectedPosition;
    }

    /**
     * An out-of-range position throws from ArrayList.get rather than returning -1.
     */
    public int getItemPk(int positon){
        return mData != null ? mData.get(positon).pk : -1;
    }
}
