/*
 * Builds one row of the like list: a profile thumbnail, a friend toggle, a nickname, a relative
 * date and a country flag. The constructor inflates the layout, finds the views and wires the
 * click handlers once. setData is then called on each bind and replaces mData, which the handlers
 * read only when clicked, so a recycled row acts on the user it currently shows. Taps on the
 * thumbnail, nickname or date report onProfile. The friend button reports onFriend or onUnFriend
 * depending on the current friend state.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Like;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.Like.LikeList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ContestLikeItemSetter extends LinearLayout {
	public static final String TAG = "LikeUserItemSetter";


	public interface OnLikeListListener
	{
		void onProfile(int userPk);
		void onFriend(int userPk);
		void onUnFriend(int userPk);
	}
	private OnLikeListListener mListener;
	public void setOnLikeListener(OnLikeListListener listener)
	{
		mListener = listener;
	}


	private Context mContext;
	private LikeList mData;

	private ImageView mIVthumb;
	private ImageView mIVfriend;
	private TextView mTVnick;
	private TextView mTVdate;
	private ImageView mIVflag;

	private ImageLoader mImageLoader;

	public ContestLikeItemSetter(Context context) {
		super(context);

		mContext = context;

		mImageLoader = ImageLoader.getInstance();

		addViews();
		addViewsEventListener();
		setDefault();
	}

	private void addViews()
	{
		LayoutInflater.from(mContext).inflate(R.layout.item_profile_contents, this);

		mIVthumb = (ImageView)findViewById(R.id.iv_profile);
		// The friend toggle is the iv_contents view of the shared profile-row layout.
		mIVfriend = (ImageView)findViewById(R.id.iv_contents);
		mTVnick = (TextView)findViewById(R.id.tv_nick);
		mTVdate = (TextView)findViewById(R.id.tv_date);
		mIVflag = (ImageView)findViewById(R.id.iv_flag);
	}

	private void addViewsEventListener()
	{
		mIVfriend.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// Any myFriend value other than 0 is treated as already a friend, so a tap then
				// asks to unfriend.
				if(mData.myFriend == 0) // 미친구->친구
				{
					if(mListener != null)
					{
						mListener.onFriend(mData.userPk);
					}
				}
				else //친구 -> 미친구
				{
					if(mListener != null)
					{
						mListener.onUnFriend(mData.userPk);
					}
				}
			}
		});
		mIVthumb.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if(mListener != null)
				{
					mListener.onProfile(mData.userPk);
				}
			}
		});

		mTVnick.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if(mListener != null)
				{
					mListener.onProfile(mData.userPk);
				}
			}
		});
		mTVdate.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if(mListener != null)
				{
					mListener.onProfile(mData.userPk);
				}
			}
		});
	}

	private void setDefault()
	{
	}

	public void setData(LikeList data)
	{
		mData = data;

		if(mData != null)
		{
			if(mData.imagePath != null)
			{
				//중복 이미지 로드를 막기 위해서 tag를 붙임,.
				ImageView iv = (ImageView)mIVthumb;
				// The tag holds the URL last requested for this view, so a rebind that asks for
				// the same converted URL skips loading and scrolling doesn't restart the same
				// download.
				if(iv.getTag() == null ||
						!iv.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath)))
				{
					mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath),
							                  mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions(),
							                  new SimpleImageLoadingListener()
							{
								@Override
								public void onLoadingFailed(String imageUri, View view,FailReason failReason) {
									if(FailReason.FailType.IO_ERROR == failReason.getType() &&
											imageUri.indexOf("https://t") != -1)
									{
										mImageLoader.displayImage(mData.imagePath, (ImageView)view,
												                  ImageLoaderManager.getInstance().getDisplayImageOptions(),
												                  new SimpleImageLoadingListener());
									}
								}
							}
							                 );
					iv.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
				}
			}
			else
			{
				// With no image path, any pending load for this view is cancelled so an earlier
				// row's image can't arrive here. Clearing the tag lets a later path load even if
				// it equals the old one.
				mImageLoader.cancelDisplayTask(mIVthumb);
				mIVthumb.setImageDrawable(null);
				mIVthumb.setTag(null);
			}

			mTVnick.setText(mData.nick);
			mTVdate.setText(ConvertDate.relativeTime(mData.datetime));

			mIVfriend.setVisibility(View.VISIBLE);
			// myFriend 0 shows the off image and 1 shows the on image.
			if(mData.myFriend == 0)
			{
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_off);
			}
			else if(mData.myFriend == 1)
			{
				mIVfriend.setBackgroundResource(R.drawable.img_gallery_friend_on);
			}

			if(mData.national != null)
			{
				// The flag drawable is looked up by name, so a national value of "kr" resolves to
				// img_profile_flag_kr. getIdentifier returns 0 when no drawable has that name.
				int resId = (int)MyApplication.getContext().getResources().
						getIdentifier("img_profile_flag_"+mData.national, "drawable",
								MyApplication.getContext().getPackageName());
				mIVflag.setBackgroundResource(resId);
			}

		}
	}

}
