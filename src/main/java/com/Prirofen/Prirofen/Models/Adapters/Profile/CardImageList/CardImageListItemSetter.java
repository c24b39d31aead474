/*
 * Lays out one row of up to three square card thumbnails and loads each card's image
 * asynchronously. The constructor inflates the layout and sizes the three frames to a square side
 * derived from the screen width; setDatas then binds a list in which each slot holds a card or
 * null. Each thumbnail's tag holds the URL it is showing or loading, which lets a recycled row
 * skip reloading the same image and lets a late result be dropped once the cell shows another
 * card.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.CardImageList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class CardImageListItemSetter extends LinearLayout {

	private Context mContext;
	private onCardImageListItemListener mListener;
	
	private ImageView mIVprofileMyImageThumbnail1;
	private ImageView mIVprofileMyImageThumbnail2;
	private ImageView mIVprofileMyImageThumbnail3;
	
	private RelativeLayout mRLframeFirst;
	private RelativeLayout mRLframeMiddle;
	private RelativeLayout mRLframeLast;
	
	private ImageLoader mImageLoader;
	private ArrayList<Card> mDatas;
	
	private ImageSize mImageSize;
	
	public void setOnCardImageListItemListener(onCardImageListItemListener listener) {
		mListener = listener;
	}
	
	public interface onCardImageListItemListener {
		void onCardImageListItemSelected(Card data);
	}
	
	public CardImageListItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		setDefault();
	}
	
	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__card, this);
		
		mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
		mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
		mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);
		
		mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
		mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
		mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);
	}
	
	private void setDefault() {
		// Screen width minus four gaps (both edges and the two between frames), split three ways:
		// a 1080 px screen with a 10 px gap gives (1080 - 40) / 3 = 346 px.
		int width = (Display.getDisplayWidth() - (mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4)) / 3;
		
		LinearLayout.LayoutParams lpFirst = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();
		lpFirst.height = width;
		mRLframeFirst.setLayoutParams(lpFirst);
		
		LinearLayout.LayoutParams lpMiddle = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();
		lpMiddle.height = width;
		mRLframeMiddle.setLayoutParams(lpMiddle);
		
		LinearLayout.LayoutParams lpLast = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();
		lpLast.height = width;
		mRLframeLast.setLayoutParams(lpLast);
		
		// The same side is given to the loader so bitmaps are decoded near the size they are shown
		// at.
		mImageSize = new ImageSize(width, width);
	}
	
	public void setDatas(ArrayList<Card> datas) {
		mDatas = datas;
		
		final ImageView[] mIVmyImageThumbnails = {mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3};
		RelativeLayout[] mRelativeLayouts = {mRLframeFirst, mRLframeMiddle, mRLframeLast};

		for(int i=0; i<3; i++) {
			// Slots past the list's end are left untouched; the adapter passes exactly three
			// entries, so this only matters for other callers.
			if(mDatas.size() > i) {
				final int index = i;
				final Card data = mDatas.get(i);

				if(data != null) {
					if(data.image != null) {
						// Reloads only when the cell has no URL yet or a different one, so
						// rebinding the same card keeps its bitmap.
						if(mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(data.image)){
							mRelativeLayouts[index].setVisibility(View.VISIBLE);
							// Blanks the cell with a white resource while the new image loads, so
							// the previous card's bitmap is not shown for the new card.
							mIVmyImageThumbnails[index].setImageResource(R.drawable.color_white);
							mIVmyImageThumbnails[index].setTag(data.image);
							// loadImage only hands the bitmap to the listener, so the cell is
							// filled by hand once loading completes.
							mImageLoader.loadImage(data.image, 
									mImageSize, 
									ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), 
									new SimpleImageLoadingListener(){
										@Override
										public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
											// Sets the bitmap only if this cell still holds the
											// same URL.
											if(data.image.equals(mIVmyImageThumbnails[index].getTag())) {
												mIVmyImageThumbnails[index].setImageBitmap(loadedImage);
											}
										}
									});
						}
						mIVmyImageThumbnails[index].setTag(data.image);
					}
					
					// Replaced on each bind so a click reports the card currently in this slot.
					mIVmyImageThumbnails[index].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mListener != null) {
								mListener.onCardImageListItemSelected(data);
							}
						}
					});
				
				} else {
					// INVISIBLE rather than GONE keeps the empty slot's width, so a partial last
					// row stays aligned with the full rows; clearing the tag forces a reload when
					// a card is later bound here.
					mRelativeLayouts[index].setVisibility(View.INVISIBLE);
					mIVmyImageThumbnails[index].setTag(null);
				}
			}
		}
	}
}
