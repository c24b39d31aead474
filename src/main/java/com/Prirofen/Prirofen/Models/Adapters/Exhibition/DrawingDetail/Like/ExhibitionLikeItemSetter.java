/*
 * Renders one row of the like list: the user's avatar, country flag, nickname, relative time and a
 * friend toggle. Clicking the avatar, the nickname or the date raises onProfile. Clicking the
 * friend button raises onFriend or onUnFriend depending on myFriend. setData stores the item in
 * mData, and the click handlers read mData when the click happens, so a recycled row always acts
 * on the user it currently shows. Avatar loads go through the shared Universal Image Loader
 * singleton, and the view tag records the URL already requested.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Like;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Exhibition.Like.LikeList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ExhibitionLikeItemSetter extends LinearLayout {

	public static final String TAG = "LikeUserItemSetter";

	private Context mContext;
	private ImageLoader mImageLoader;
	private LikeList mData;
	/**
	 * Set by the adapter on every bind; every click handler checks it for null before calling it.
	 */
	private OnLikeListListener mListener;

	private ImageView mIVthumb;
	private ImageView mIVflag;
	private TextView mTVnick;
	private TextView mTVdate;
	private ImageView mIVfriend;

	public interface OnLikeListListener {

		void onProfile(int iUserPk);
		void onFriend(int iUserPk);
		void onUnFriend(int iUserPk);

	}

	public void setOnLikeListener(OnLikeListListener listener) {
		mListener = listener;
	}

	public ExhibitionLikeItemSetter(Context context) {
		super(context);

		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		addViewsEventListener();
		setDefault();

	}

	private void addViews() {

		LayoutInflater.from(mContext).inflate(
				R.layout.item_profile_contents, this);

		mIVthumb = (ImageView) findViewById(R.id.iv_profile);
		mTVnick = (TextView) findViewById(R.id.tv_nick);
		mTVdate = (TextView) findViewById(R.id.tv_date);
		mIVfriend = (ImageView) findViewById(R.id.iv_contents);
		mIVflag = (ImageView) findViewById(R.id.iv_flag);

	}

	private void addViewsEventListener() {

		// A myFriend value of 0 sends onFriend, and any other value sends onUnFriend.
		mIVfriend.setOnClickListener(new OnOneClickListener() {

			public void onOneClick(View v) {

				if (mData.myFriend == 0) {
					if (mListener != null) {
						mListener.onFriend(mData.userPk);
					}
				} else {
					if (mListener != null) {
						mListener.onUnFriend(mData.userPk);
					}
				}

			}
		});

		// The avatar, the nickname and the date all open the profile through the same onProfile
		// callback.
		mIVthumb.setOnClickListener(new OnOneClickListener() {

			public void onOneClick(View v) {

				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}

			}
		});

		mTVnick.setOnClickListener(new OnOneClickListener() {

			public void onOneClick(View v) {

				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}

			}
		});

		mTVdate.setOnClickListener(new OnOneClickListener() {

			public void onOneClick(View v) {

				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}

			}
		});

	}

	private void setDefault() {

	}

	public void setData(LikeList item) {

		mData = item;

		// A null item leaves every view showing whatever it was bound to before.
		if (mData != null) {

			if (mData.imagePath != null) {

				// The tag holds the converted URL from the last load, so rebinding a recycled row
				// to the same user does not restart the download.
				if (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
					mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							// On an IO error for the converted URL, retry with the original image path
							if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1){
								mImageLoader.displayImage(mData.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
							}
						}
					});
					// The tag is set as soon as the load starts, not when it finishes, so a repeat
					// bind during the download is skipped as well.
					mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
				}
			} else {
				// Cancelling the pending task stops an earlier user's avatar from landing in this
				// recycled row; clearing the tag makes the next non-null path load again.
				mImageLoader.cancelDisplayTask(mIVthumb);
				mIVthumb.setImageDrawable(null);
				mIVthumb.setTag(null);
			}

			mTVnick.setText(mData.nick);
			mTVdate.setText(ConvertDate.relativeTime(mData.datetime));
			mIVfriend.setVisibility(View.VISIBLE);

			// Only the values 0 and 1 change the background; any other value leaves the drawable
			// from the previous bind.
			if (mData.myFriend == 0) {
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
			} else if (mData.myFriend == 1) {
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
			}

			// The drawable name is built from the national code, so "kr" looks up
			// img_profile_flag_kr; getIdentifier returns 0 when no such drawable exists, and a
			// null code leaves the previous flag in place.
			if (mData.national != null) {

				int resid = MyApplication
						.getContext()
						.getResources()
						.getIdentifier(
								"img_profile_flag_" + mData.national,
								"drawable",
								MyApplication.getContext().getPackageName());
						mIVflag.setBackgroundResource(resid);

			}

		}

	}

}
