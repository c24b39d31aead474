/*
 * Renders one emoticon group row by inflating item_emotion_sub into this LinearLayout. setData
 * loads the group image, when there is one, through the shared image loader. It then shows or
 * hides the select overlay according to the flag the adapter passes in.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GalleryCommentEmotionSubListItem extends LinearLayout {

	private Context mContext;
	private ImageLoader mImageLoader;

	private EmoticonGroup mDatas;

	private ImageView mIVpaint;
	private ImageView mIVselect;

	public GalleryCommentEmotionSubListItem(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		addViewsEventListener();
	}

	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_emotion_sub, this);

		mIVpaint = (ImageView) findViewById(R.id.iv_paint);
		mIVselect = (ImageView) findViewById(R.id.iv_select);
	}

	private void addViewsEventListener() { }

	/**
	 * data must be non-null, since its image field is read without a check.
	 */
	public void setData(EmoticonGroup data, boolean bIsSelect) {
		mDatas = data;

		if (mDatas.image != null) {
			mImageLoader.displayImage(mDatas.image, mIVpaint,
					ImageLoaderManager
							.getInstance().getDisplayImageOptions());
		}
		
		// INVISIBLE keeps the overlay's space in the layout, so selecting a group does not shift
		// the row's contents.
		if(bIsSelect) mIVselect.setVisibility(VISIBLE);
		else mIVselect.setVisibility(INVISIBLE);
		
	}

}
