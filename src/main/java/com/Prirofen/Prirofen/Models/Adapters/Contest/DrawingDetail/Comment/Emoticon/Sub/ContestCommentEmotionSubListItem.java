/*
 * Builds one cell of the emoticon group list: it inflates a layout with a group image and a
 * selection marker, and setData fills them from an EmoticonGroup. Unlike the emoticon cell, it
 * receives a ready-made selected flag, which the adapter works out by comparing the cell's
 * position with its stored selection.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContestCommentEmotionSubListItem extends LinearLayout {

	private Context mContext;
	private EmoticonGroup mDatas;
	private ImageView mIVpaint;
	private ImageView mIVselect;
	
	private ImageLoader mImageLoader;
	
	public ContestCommentEmotionSubListItem(Context context) {
		super(context);
		
		mContext = context;
		
		mImageLoader = ImageLoader.getInstance();
		
		addViews();
		addViewsEventListener();

	}
	
	private void addViews()
	{
		LayoutInflater.from(mContext).inflate(R.layout.item_emotion_sub, this);
		mIVpaint = (ImageView)findViewById(R.id.iv_paint);
		mIVselect = (ImageView)findViewById(R.id.iv_select);	
	}
	
	private void addViewsEventListener()
	{
		
	}
	
	public void setData(EmoticonGroup data, boolean isSelected)
	{
		mDatas = data;
		
		if(mDatas.image != null)
		{
			mImageLoader.displayImage(mDatas.image, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions());
		}
		
		if(isSelected == true)
		{
			mIVselect.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE keeps the marker's layout space, so selected and unselected cells line up
			// the same way.
			mIVselect.setVisibility(View.INVISIBLE);
		}
	}
}
