/*
 * A single country row that inflates item_country and shows the country as a drawable background
 * looked up by the country's name; the image's selected state mirrors the adapter's selection.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Country;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Structure.Country.Country;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CountryAdapterListItem extends LinearLayout {

	private Context mContext;

	private Country mDatas;
	private ImageLoader mImageLoader;

	private ImageView mIVcountry;

	public CountryAdapterListItem(Context context) {
		super(context);
		mContext = context;
		
		addViews();
		addViewsEventListener();
	}

	private void addViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.item_country, this);

		mIVcountry = (ImageView) findViewById(R.id.iv_country);
	}

	private void addViewsEventListener() {

	}

	public void setData(Country data, boolean isSelected) {
		mDatas = data;

		// A null name leaves a recycled row with its previous background. An unknown name makes
		// getIdentifier return 0, and setBackgroundResource(0) removes the background.
		if (mDatas.name != null) {
			int resID = MyApplication.getContext().getResources().getIdentifier(mDatas.name, "drawable", mContext.getPackageName());
			mIVcountry.setBackgroundResource(resID);
		}

		if (isSelected) {
			mIVcountry.setSelected(true);
		} else {
			mIVcountry.setSelected(false);
		}
	}

}
