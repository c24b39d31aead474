/*
 * A list row, inflated from item_profile_contents, that shows one Scrap: user thumbnail, nickname,
 * relative date, friend icon and national flag. The constructor inflates and caches the child
 * views and then attaches the click handlers. setData binds a record, and the handlers read mData,
 * so a row is bound before it is clicked. Clicks on the thumbnail, nickname or date report
 * onProfile, and the friend icon reports onFriend or onUnFriend. The thumbnail URL is kept in the
 * ImageView tag, so rebinding a row to the same image does not restart the load.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Scrap;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GalleryScrapItemSetter extends LinearLayout {
	public static final String TAG = "LikeUserItemSetter";
	private Context mContext;
	private ImageLoader mImageLoader;
	
	private Scrap mData;
	
	private ImageView mIVthumb;
	private TextView mTVnick;
	private TextView mTVdate;
	private ImageView mIVfriend;
	private ImageView mIVflag;
	
	public interface OnScrapListListener { 
		public void onProfile(int userPk);
		
		public void onFriend(int userPk);
		public void onUnFriend(int userPk);
	} 
	private OnScrapListListener mListener; 
	
	public void setOnScrapListener(OnScrapListListener listener) { 
		mListener = listener; 
	}

	/**
	 * addViews must run first, because the listeners attach to the views it looks up.
	 */
	public GalleryScrapItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();

		addViews();
		addViewsEventListener();
		setDefault();
	}
	
	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents, this);
		
		mIVthumb = (ImageView) findViewById(R.id.iv_profile);
		mTVnick = (TextView) findViewById(R.id.tv_nick);
		mTVdate = (TextView) findViewById(R.id.tv_date);
		mIVfriend = (ImageView) findViewById(R.id.iv_contents);
		mIVflag = (ImageView) findViewById(R.id.iv_flag);
	}
	
	private void addViewsEventListener() {
		mIVfriend.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// The choice is made at click time from the bound record: myFriend 0 sends
				// onFriend, and any other value sends onUnFriend.
				if(mData.myFriend == 0) {
					if(mListener != null) {
						mListener.onFriend(mData.userPk);
					}
				} else {
					if(mListener != null) {
						mListener.onUnFriend(mData.userPk);
					}
				}
			}
		});
		
		mIVthumb.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});
		
		mTVnick.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});
		
		mTVdate.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});
	}
	
	private void setDefault() {
		
	}

	public void setData(Scrap likeList) {
		mData = likeList;
		
		if(mData != null) {
			if(mData.imagePath != null) {
				// The load is skipped when the tag already holds the converted URL, for example
				// when the same record is rebound while scrolling.
				if(mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
					mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// An IO error on a URI containing the tested prefix retries once with
							// the raw imagePath. The retry's listener does nothing on failure, so
							// it does not loop.
							if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
								//이미지 썸네일이 실패했을 경우의 처리
								mImageLoader.displayImage(mData.imagePath, ((ImageView) view), ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
							}
						}
					});
					// The tag is set when the load starts, not when it finishes, so a later bind
					// with the same path skips displayImage.
					mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
				}
			} else {
				// With no path, the pending load is cancelled so it cannot land in this reused
				// view. The image and tag are cleared so the next non-null path loads again.
				mImageLoader.cancelDisplayTask(mIVthumb);
				mIVthumb.setImageDrawable(null);
				mIVthumb.setTag(null);
			}
			
			mTVnick.setText(mData.nick);
			mTVdate.setText(ConvertDate.relativeTime(mData.datetime));
			mIVfriend.setVisibility(View.VISIBLE);
			// A myFriend value other than 0 or 1 keeps whatever background the recycled row
			// already had.
			if(mData.myFriend == 0) {
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
			} else if(mData.myFriend == 1) {
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
			}

			if(mData.national != null) {
				// The drawable is looked up by name: national "kr" gives img_profile_flag_kr.
				// getIdentifier returns 0 when no drawable matches, and setBackgroundResource(0)
				// clears the background. A null national leaves the previous flag in place.
				int resid = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_"+mData.national, "drawable", MyApplication.getContext().getPackageName());
				mIVflag.setBackgroundResource(resid);
			}
		}
	}
}
