/*
 * Displays one exhibition image whose height follows the image's shape. The constructor inflates
 * the layout and attaches the click handler. It then sets a default height ratio of 1.77, used
 * until a bitmap loads. setData stores the entry and loads its converted address, and on
 * completion replaces the ratio with the bitmap's own. A click reports the stored entry's imagePk
 * to the listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ExhibitionStaggeredItemSetter extends LinearLayout{
	
	// Context
	private Context mContext;
	// Datas
	private ExhibitionImageListVersion10001 mData;
	// Views
	private DynamicHeightImageView mIVdrawingPretty;

	// Adapter Listener
	OnExhibitionStaggeredItemListener mListener;
	public interface OnExhibitionStaggeredItemListener{
		public void onExhibitionStaggeredItemSelected(int itemPk);
	}
	public void setOnExhibitionStaggeredItemListener(OnExhibitionStaggeredItemListener listener){
		mListener = listener;
	}

	private ImageLoader mImageLoader;
	
	public ExhibitionStaggeredItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		addViewsEventListener();
		setDefault();
	}
	private void addViews(){
		LayoutInflater.from(mContext).inflate(R.layout.item_exhibition__staggered, this);
		mIVdrawingPretty = (DynamicHeightImageView) this.findViewById(R.id.iv_drawing_pretty);
	}
	
	private void addViewsEventListener(){
		
		// 전시회 선택
		mIVdrawingPretty.setOnClickListener(new OnOneClickListener(){
			@Override
			public void onOneClick(View v) {
				if(mListener != null){
					// Reads mData at click time, so it reports whichever entry was bound last;
					// setData must have run before any click.
					mListener.onExhibitionStaggeredItemSelected(mData.imagePk);	
				}
			}
		});
	}
	
	private void setDefault(){
		
		mIVdrawingPretty.setVisibility(View.VISIBLE);
		mIVdrawingPretty.setHeightRatio(1.77);
		mIVdrawingPretty.setCornerRadius(R.dimen.dynamic_radius);
	}
	public void setData(ExhibitionImageListVersion10001 data){
		mData = data;
		String thumbImage = ConvertImage.convertPrettyForLambda(data.imagePath);
		// The white placeholder clears a recycled row's previous image while the new one loads.
		mIVdrawingPretty.setImageResource(R.drawable.color_white);
		mImageLoader.displayImage(thumbImage, mIVdrawingPretty, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener(){
			@Override
			public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
				// Height over width in float: a bitmap 800 wide and 600 high gives 0.75, so the
				// view becomes three quarters as tall as it is wide.
				double ratio = ((float) loadedImage.getHeight()) / ((float) loadedImage.getWidth());
				mIVdrawingPretty.setHeightRatio(ratio);
			}
        });
	}

}
