/*
 * Shows one cover image choice as a square gallery image under a frame image, loading the picture
 * by path through the shared image loader. The square side comes from the cover dialog's width,
 * and the gallery view's tag records the converted form of the last path, so rebinding the same
 * entry skips a reload.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.Cover;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;

public class CoverMyImageItemSetter extends LinearLayout {

	private Context mContext;
	private ImageView mIVgallery;
	private ImagesVersion10002 mData;
	private ImageView mIVframe;
	private ImageLoader mImageLoader;
	
	public CoverMyImageItemSetter(Context context) {
		super(context);
		
		mContext = context;
		
		mImageLoader = ImageLoader.getInstance(); 

		addViews();
		addViewsEventListener();
		setDefault();
	}
	
	
	
	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_profile_cover, this);
		
		mIVgallery = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
		mIVframe  = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_1);
	}
	
	private void addViewsEventListener() {
		
	}
	
	private void setDefault() {
		// Dialog width minus four gaps, split three ways with integer division: a 900 px width and
		// a 10 px gap give (900 - 40) / 3 = 286 px.
		final int widthPixel = (mContext.getResources().getDimensionPixelSize(R.dimen.cover_dialog_width) 
				- (mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4)) / 3 ;
		RelativeLayout.LayoutParams lpimage1 = (RelativeLayout.LayoutParams) mIVgallery.getLayoutParams();
		lpimage1.width = widthPixel;
		lpimage1.height= widthPixel;
		mIVgallery.setLayoutParams(lpimage1);
		
		RelativeLayout.LayoutParams lpFrame1 = (RelativeLayout.LayoutParams) mIVframe.getLayoutParams();
		lpFrame1.width = widthPixel;
		lpFrame1.height = widthPixel;
		mIVframe.setLayoutParams(lpFrame1);
	}
	
	
	/**
	 * data must be non-null, since its path is read without a check; a null path leaves the image
	 * as it was.
	 */
	public void setData(ImagesVersion10002 data, int position, int selectedPosition) {
		mData = data;
		
		if(mData.galleryImagePath != null) {
			// The comparison uses the converted path while displayImage gets the raw one, so the
			// tag has to be set with the same conversion below.
			if(mIVgallery.getTag() == null || !mIVgallery.getTag().equals(ConvertImage.convertPrettyForLambda(mData.galleryImagePath))) {
				mImageLoader.displayImage(mData.galleryImagePath, mIVgallery, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
			}
			mIVgallery.setTag(ConvertImage.convertPrettyForLambda(mData.galleryImagePath));
		}
	}
	
}
