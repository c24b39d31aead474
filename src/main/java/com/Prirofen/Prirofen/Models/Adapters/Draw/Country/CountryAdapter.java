/*
 * Backs a list of countries with CountryAdapterListItem rows and tracks one selected position,
 * which getView turns into each row's selected flag. Callers fill mData through addItem or
 * clearAll; sortForSelectedPK then moves the country whose pk matches AppProperty's stored drawing
 * country to the top and selects it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Country;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.Prirofen.Prirofen.Models.Structure.Country.Country;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;

import java.util.ArrayList;

public class CountryAdapter extends BaseAdapter {

	private Context mContext;
	/**
	 * -1 means no row is selected, and any position outside the list also selects nothing.
	 */
	private int iSelectedPosition = -1;
	private boolean bIsSelect = false;

	public ArrayList<Country> mData;

	public CountryAdapter(Context context) {
		mContext = context;
		mData = new ArrayList<Country>();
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
		CountryAdapterListItem item = (CountryAdapterListItem) convertView;

		if (item == null) {
			item = new CountryAdapterListItem(mContext);
		}
		
		if (position == iSelectedPosition) {
			bIsSelect = true;
		} else {
			bIsSelect =  false;
		}
		item.setData((Country) getItem(position), bIsSelect);
		
		return item;
	}

	public void addItem(Country data) {
		mData.add(data);

		notifyDataSetChanged();
	}

	public void addItem(ArrayList<Country> itemArray) {
		mData.addAll(itemArray);
		notifyDataSetChanged();
	}
	
	public void clearAll() {
		mData.clear();
		notifyDataSetChanged();
	}

	public void setSelectedPosition(int position) {
		iSelectedPosition = position;
		notifyDataSetChanged();
	}

	public int getSelectedPosition() {
		return iSelectedPosition;
	}
	
	/**
	 * Scans the whole list, so if several countries share the stored pk the last one wins.
	 * Example: pks [5, 7, 9] with stored 9 become [9, 5, 7] and position 0 is selected; with no
	 * match, order and selection stay as they were.
	 */
	public void sortForSelectedPK(){
		int prePK = AppProperty.getInstance().getDrawingCountry();
		int itemNum = -1;
		Country preData = null;
		
		for(int i =0 ; i<mData.size(); i++){
			if(prePK == mData.get(i).pk){
				itemNum = i;
				preData = mData.get(i);
			}
		}
		
		if(itemNum != -1){
			mData.remove(itemNum);
			mData.add(0, preData);
			setSelectedPosition(0);
		}
	}

}
