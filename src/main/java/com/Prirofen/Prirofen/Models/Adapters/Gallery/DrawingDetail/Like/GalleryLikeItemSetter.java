/*
 * Renders one row of the likes list: the user's thumbnail, nickname, relative time, friend toggle
 * and country flag. The constructor inflates item_profile_contents and attaches the click
 * listeners. setData fills the views from a LikeList entry. The thumbnail, nickname and date open
 * the profile. The friend icon calls onFriend or onUnFriend, depending on the bound entry's
 * myFriend value. Every listener reads mData when it fires, so a recycled row reports the user
 * bound to it at that moment.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Like;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Gallery.Like.LikeList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GalleryLikeItemSetter extends LinearLayout {

    public static final String TAG = "LikeUserItemSetter"; 
    // adapter에 들어가는 ui. (layout 에 관한것을 전달하고 set하는것.)

	private Context mContext;
	private ImageLoader mImageLoader;

	private LikeList mData;
	
	private ImageView mIVthumb;
	private TextView mTVnick;
	private TextView mTVdate;
	private ImageView mIVfriend; 
	private ImageView mIVflag;
	
	public interface OnLikeListListener {
		void onProfile(int pk);
		void onFriend(int pk);
		void onUnFriend(int pk);
    }

    /**
     * Set by the owning adapter on each bind; each click handler checks it for null before calling
     * it.
     */
    private OnLikeListListener mListener;

    public void setOnLikeListener(OnLikeListListener listener) {
		mListener = listener;
	}
	
	public GalleryLikeItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		// addViews must run before addViewsEventListener, because the listeners attach to the
		// views that addViews looks up.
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
			

				// A myFriend of 0 means not a friend yet, so the tap asks to add the user; any
				// other value asks to remove them.
				if(mData.myFriend == 0){
					if (null != mListener) {
						 mListener.onFriend(mData.userPk);
                    }
				}
				else{

					if (null != mListener) {
						 mListener.onUnFriend(mData.userPk);	 
					}
				}

            }

        });

		// The thumbnail, nickname and date all call the same onProfile with the bound user's pk.
		mIVthumb.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
            	if (null != mListener) {
					mListener.onProfile(mData.userPk);
                }
            }

        });

		mTVnick.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
            	if (null != mListener) {
					mListener.onProfile(mData.userPk);
                }
            }

        });

		mTVdate.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
            	if (null != mListener) {
					mListener.onProfile(mData.userPk);
                }
            }

        });
		
	}

	private void setDefault() { }

	/**
	 * A null entry leaves every view as it was.
	 */
	public void setData(LikeList data) {
		this.mData = data;

		if (this.mData != null) {
			
			if (this.mData.imagePath != null) {
				
				// The tag holds the converted URL of the last load this view started; when it
				// equals the new converted path, the load is skipped, so rebinding the same user
				// does not reload the image.
				if(null == mIVthumb.getTag() ||
					(null != mIVthumb.getTag() && !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(this.mData.imagePath)))){

					mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(this.mData.imagePath),
												 mIVthumb,
												 ImageLoaderManager.getInstance().getDisplayImageOptions(),
												 new SimpleImageLoadingListener() {
				                @Override
				                public void onLoadingFailed(String imageUri, View view,
				                                            FailReason failReason) {

									// fall back to the original image path when the converted one fails to load
									if (FailReason.FailType.IO_ERROR == failReason.getType()) {
										if(imageUri.indexOf("https://t") != -1){
				                        	mImageLoader.displayImage(mData.imagePath, (ImageView)view,
				                        		                 ImageLoaderManager.getInstance().getDisplayImageOptions(),
				                        		                 new SimpleImageLoadingListener());
				                        }
									}
		                        }
		            		});

					// Recording the converted path lets the next bind compare against it.
					mIVthumb.setTag(ConvertImage.convertPrettyForLambda(this.mData.imagePath));
				}
				
			} else {
				// Cancelling the pending task keeps a late load for the previous user from landing
				// in this recycled row, and clearing the tag makes the next non-null path load.
				mImageLoader.cancelDisplayTask(mIVthumb);
				mIVthumb.setImageDrawable(null);
				mIVthumb.setTag(null);
			}
			
			mTVnick.setText(this.mData.nick);
			mTVdate.setText(ConvertDate.relativeTime(this.mData.datetime));

			mIVfriend.setVisibility(View.VISIBLE);

			// Only the values 0 and 1 change the icon; any other value keeps the background this
			// view already had.
			if(this.mData.myFriend == 0){
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
			}
			else if(this.mData.myFriend == 1){
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
			}

			if(this.mData.national != null){

            	// The drawable is found by name, so national "kr" looks up img_profile_flag_kr.
            	// getIdentifier returns 0 when no such drawable exists, and
            	// setBackgroundResource(0) then removes the background.
            	int flag = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_"+this.mData.national, "drawable", MyApplication.getContext().getPackageName());
            	mIVflag.setBackgroundResource(flag);

			}

		}
	}

}
