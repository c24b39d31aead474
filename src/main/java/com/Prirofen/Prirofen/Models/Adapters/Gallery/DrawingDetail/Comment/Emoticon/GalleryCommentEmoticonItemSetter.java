/*
 * Builds one emoticon row by inflating item_comment__emoticon into this LinearLayout. setData
 * loads the emoticon image through the shared Universal Image Loader instance. It then shows the
 * tab marker only when the row's position equals the selected position.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class GalleryCommentEmoticonItemSetter extends LinearLayout {

	private Context mContext;
	private ImageLoader mImageLoader;

	private EmoticonDetailVersion10001 mData;

	private ImageView mIVemoticon;
	private ImageView mIVtab;

	public GalleryCommentEmoticonItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		addViewsEventListener();
	}

	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_comment__emoticon, this);

		mIVemoticon = (ImageView) findViewById(R.id.iv_emoticon);
		mIVtab = (ImageView) findViewById(R.id.iv_tab);
	}

	private void addViewsEventListener() { }

	/**
	 * data must be non-null, because it is dereferenced at once; when its image is null, no load
	 * is started.
	 */
	public void setData(EmoticonDetailVersion10001 data, int iPosition, int iSelectPosition) {
		mData = data;

		if (mData.image != null) {
			mImageLoader.displayImage(mData.image, mIVemoticon,
					ImageLoaderManager
							.getInstance().getDisplayImageOptions());
		}

		// INVISIBLE rather than GONE keeps the marker's space reserved, so rows keep the same size
		// whether or not they are selected.
		if(iPosition == iSelectPosition){
			mIVtab.setVisibility(VISIBLE);
		}else{
			mIVtab.setVisibility(INVISIBLE);
		}
		
	}

}
