/*
 * Builds one cell of the emoticon list used with comments: it inflates a layout holding an
 * emoticon image and a tab marker, and setData fills both for a given position. The adapter passes
 * its own selected position on every bind, so the marker appears only on the cell whose position
 * matches it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ContestCommentEmoticonItemSetter extends LinearLayout {

	private Context mContext;
	private EmoticonDetailVersion10001 mData;

	private ImageView mIVemoticon;
	private ImageView mIVtab;
	
	private ImageLoader mImageLoader;

	public ContestCommentEmoticonItemSetter(Context context) {
		super(context);
		
		mContext = context;
		
		mImageLoader = ImageLoader.getInstance();
		
		addViews();
		addViewsEventListener();

	}
	
	private void addViews()
	{
		LayoutInflater.from(mContext).inflate(R.layout.item_comment__emoticon, this);

		mIVemoticon = (ImageView)findViewById(R.id.iv_emoticon);
		mIVtab = (ImageView)findViewById(R.id.iv_tab);
	}
	
	private void addViewsEventListener()
	{
		
	}
	
	/**
	 * Comparing position with selectedPostion on each call, rather than keeping a flag in the
	 * cell, lets a recycled cell take on the right marker state every time it is rebound; when
	 * nothing is selected (-1), no position matches.
	 */
	public void setData(EmoticonDetailVersion10001 data, int position, int selectedPostion)
	{
		mData = data;
		
		if(mData.image != null)
		{
			mImageLoader.displayImage(mData.image, mIVemoticon, ImageLoaderManager.getInstance().getDisplayImageOptions());
		}
		
		if(position == selectedPostion)
		{
			mIVtab.setVisibility(View.VISIBLE);
		}
		else
		{
			// INVISIBLE rather than GONE keeps the marker's space, so selected and unselected
			// cells stay the same size.
			mIVtab.setVisibility(View.INVISIBLE);
		}
	}
}
