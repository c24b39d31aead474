/*
 * A row that shows a popular image inside a frame image. setData starts an asynchronous load, and
 * when the bitmap arrives, changeLayout sizes the image to fit a square box of side resize while
 * keeping its aspect ratio. It then makes the frame larger than the image by a margin that depends
 * on screen density and screen_type.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular.Detail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class GalleryPopularDetailItemSetter extends LinearLayout {
	private Context mContext;
	private ImageLoader mImageLoader;
	
	private GalleryImageList mData;
	
	private ImageView mIVimage;
	private ImageView mIVframe;

	public GalleryPopularDetailItemSetter(Context context) { 
		super(context); 
		mContext = context;
		mImageLoader = ImageLoader.getInstance();

		addViews(); 
	}

	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_gallery__popular__detail, this);
		
		mIVimage = (ImageView) findViewById(R.id.iv_popular_image);
		mIVframe = (ImageView) findViewById(R.id.iv_popular_frame);
	}

	public void setData(GalleryImageList data) {
		mData = data;
		String thumbImage = mData.imagePath;
		// Layout is changed only in onLoadingComplete, so a failed or cancelled load leaves the
		// layout params a recycled row already had.
		mImageLoader.displayImage(thumbImage, mIVimage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
			@Override
			public void onLoadingStarted(String imageUri, View view) {
			}
			@Override
			public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
			}
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				changeLayout(loadedImage);
			}
			@Override
			public void onLoadingCancelled(String imageUri, View view) {
			}
		});
	}
	
	private void changeLayout(Bitmap image) {
		// The box side depends on density and screen_type. Below 320 dpi, tablet10 uses 680 px,
		// tablet7 uses 560 px, and anything else uses 260dp converted to pixels. At 320 dpi or
		// more, it uses 313dp.
		int resize;
		if(Display.getDensityDpi() < 320) {
			if("tablet10".equals(mContext.getString(R.string.screen_type))) {
				resize = 680;
			} else if("tablet7".equals(mContext.getString(R.string.screen_type))) {
				resize = 560;
			} else {
				resize = (int) Display.pixelFromDP(260);
			}
		} else {
			resize = (int) Display.pixelFromDP(313);
		}
		
		// Both casts require the parent in item_gallery__popular__detail to be a RelativeLayout.
		RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVimage.getLayoutParams();
		RelativeLayout.LayoutParams lpFrame = (RelativeLayout.LayoutParams) mIVframe.getLayoutParams();
		
		int width = image.getWidth();
		int height = image.getHeight();
		// The long side becomes resize. With resize 680, a 1000x500 bitmap gives 680x340
		// (680*500/1000), and a 400x800 bitmap gives 340x680. A square bitmap takes the first
		// branch. Multiplying before dividing keeps precision, and the integer division truncates.
		if(width >= height) {
			lpImage.width = resize;
			lpImage.height = resize*height/width;
		} else if(height > width) {
			lpImage.width = resize*width/height;
			lpImage.height = resize;
		}
		
		// tablet10 adds 25% to the width and 15% to the height, so an image of 680x340 gets a
		// frame of 850x391. tablet7 adds 25% and 10%. Other screens add fixed margins: 41x50dp
		// below 320 dpi, or 45x59dp at or above it.
		if(Display.getDensityDpi() < 320) {
			if("tablet10".equals(mContext.getString(R.string.screen_type))) {
				lpFrame.width = lpImage.width + (int)(lpImage.width*0.25);
				lpFrame.height = lpImage.height + (int)(lpImage.height*0.15);
			} else if("tablet7".equals(mContext.getString(R.string.screen_type))) {
				lpFrame.width = lpImage.width + (int)(lpImage.width*0.25);
				lpFrame.height = lpImage.height + (int)(lpImage.height*0.1);
			} else {
				lpFrame.width = lpImage.width + (int)Display.pixelFromDP(41);
				lpFrame.height = lpImage.height + (int)Display.pixelFromDP(50);
			}
		} else {
			lpFrame.width = lpImage.width + (int)Display.pixelFromDP(45);
			lpFrame.height = lpImage.height + (int)Display.pixelFromDP(59);
		}
		
		// The params are applied only after both sizes are computed, so the image and frame are
		// relaid out together.
		mIVimage.setLayoutParams(lpImage);
		mIVframe.setLayoutParams(lpFrame);
	}

}
