/*
 * A cell that shows a single GalleryImageList image. setData stores the record, wraps the
 * ImageView for the shared image loader, sets center crop, and starts loading imagePath with the
 * common display options.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GalleryPopularItemSetter extends LinearLayout {
	private Context mContext;
	private ImageLoader mImageLoader;
	
	private GalleryImageList mData;
	
	private ImageView mImage;

	public GalleryPopularItemSetter(Context context) { 
		super(context); 
		mContext = context;
		mImageLoader = ImageLoader.getInstance();

		addViews(); 
	}

	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_gallery__popular, this);
		
		mImage = (ImageView) findViewById(R.id.iv_popular_image);
	}

	public void setData(GalleryImageList data) {
		mData = data;
		String thumbImage = mData.imagePath;
		// The false flag tells the loader not to use the view's actual measured size when it
		// chooses the decode size.
		ImageAware imageAware = new ImageViewAware(mImage, false);
		// Center crop fills the cell and trims the overflow, whatever the bitmap's aspect ratio.
		mImage.setScaleType(ImageView.ScaleType.CENTER_CROP);
		// SimpleImageLoadingListener does nothing on any event, so a failed load leaves the cell
		// to the display options alone.
		mImageLoader.displayImage(thumbImage, imageAware, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
	}

}
