/*
 * Builds one comment row from an inflated layout and fills it from an emotion record: profile
 * thumbnail, nationality flag, nickname, relative date, and either an attached drawing or an
 * emoticon image. The constructor inflates the layout and wires click handlers, after which
 * setData may be called repeatedly as the row is recycled. Handlers read the record current at tap
 * time and report to one OnCommentListener. Each image view keeps the URI it last loaded in its
 * tag, so rebinding the same image skips reloading.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail;

import android.app.FragmentManager;
import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class GalleryDrawingDetailCommentItemSetter extends LinearLayout {
	public static final String TAG = "DrawingDetailCommentItemSetter";

	private ImageView mIVthumb;
	private ImageView mIVflag;
	private TextView mTVnick;
	private TextView mTVdate;
	private ImageView mIVemoticon;
	private ImageButton mIBdelete;
	private ImageView mIVdrawing;

	private Context mContext;
	private FragmentManager mFragmentManager;

	private EmotionsVersion10001 mData;
	/**
	 * Set by the adapter on every bind; each handler skips its callback while this is null.
	 */
	private OnCommentListener mListener;
	private ImageLoader mImageLoader;

	public void setOnCommentListener(OnCommentListener listener) {
		mListener = listener;
	}

	public GalleryDrawingDetailCommentItemSetter(Context context, FragmentManager fragmentManager) {
		super(context);

		mContext = context;
		mFragmentManager = fragmentManager;
		mImageLoader = ImageLoader.getInstance();

		addViews();
		addViewsEventListener();
		setDefault();
	}

	private void addViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.item_drawing_detail__comment, this);

		mIVthumb = (ImageView) findViewById(R.id.iv_profile_thumb);
		mTVnick = (TextView) findViewById(R.id.tv_nick);
		mTVdate = (TextView) findViewById(R.id.tv_date);
		mIVemoticon = (ImageView) findViewById(R.id.iv_emoticon);
		mIBdelete = (ImageButton) findViewById(R.id.ib_delete);
		mIVdrawing = (ImageView) findViewById(R.id.iv_drawing);
		mIVflag = (ImageView) findViewById(R.id.iv_flag);
	}

	private void addViewsEventListener() {
		// One button serves two roles. When myFriend is -1 it deletes. Otherwise it reports, but
		// only when state is 0 through 4 and myReport is 0; any other combination gives no
		// callback.
		mIBdelete.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if (mData.myFriend == -1) {
					if (mListener != null) {
						mListener.onDelete(mData);
					}
				} else if (mData.state >= 0 && mData.state < 5) {
					if (mData.myReport == 0) {
						if (mListener != null) {
							mListener.onReport(mData);
						}
					}
				}
			}
		});

		mIVemoticon.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if (mListener != null) {
					mListener.onEmoticon(mData.emoticonImage);
				}
			}
		});

		mIVdrawing.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if (mListener != null) {
					mListener.onCommentDrawingDetail(mData.miniGalleryImagePath);
				}
			}
		});

		// Thumbnail, nickname and date all raise the same profile event, so the adapter's throttle
		// treats taps on any of them as one stream.
		mIVthumb.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});

		mTVnick.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});

		mTVdate.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if (mListener != null) {
					mListener.onProfile(mData.userPk);
				}
			}
		});
	}

	private void setDefault() {

	}

	/**
	 * Stretches the drawing to full display width and scales its height by the bitmap's aspect
	 * ratio, capping portrait images to a square. With a 1080 px display, an 800x600 bitmap gets
	 * height 1080*600/800 = 810, while a 600x800 one would get 1440 and is clamped to 1080.
	 */
	private void changeLayout(Bitmap image) {
		int resize = Display.getDisplayWidth();
		LinearLayout.LayoutParams lpImage = (LayoutParams) mIVdrawing.getLayoutParams();
		int width = image.getWidth();
		int height = image.getHeight();

		lpImage.width = resize;
		// Multiplying before dividing means integer division truncates only the final result.
		lpImage.height = resize * height / width;

		if (height > width) {
			lpImage.height = resize;
		}
		mIVdrawing.setLayoutParams(lpImage);
	}

	public void setData(EmotionsVersion10001 data) {
		mData = data;

		if (mData.imagePath != null) {
			// The tag holds the converted URI, so a recycled row already showing this thumbnail is
			// not reloaded.
			if (mIVthumb.getTag() == null || !mIVthumb.getTag().equals(ConvertImage.convertPrettyForLambda(mData.imagePath))) {
				mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(mData.imagePath), mIVthumb,
					ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							if (FailReason.FailType.IO_ERROR == failReason.getType()) {
								if (imageUri.indexOf("https://t") != -1) {
									mImageLoader.displayImage(mData.imagePath, (ImageView) view, ImageLoaderManager
										.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
								}
							}
						}
					});
				mIVthumb.setTag(ConvertImage.convertPrettyForLambda(mData.imagePath));
			}
		} else {
			// Loading a null URI shows the display options' empty-URI image. Clearing the tag
			// forces a reload when a path appears later.
			mImageLoader.displayImage(null, mIVthumb, ImageLoaderManager.getInstance().getDisplayImageOptions());
			mIVthumb.setTag(null);
		}

		if (mData.miniGalleryImagePath != null) {
			// Takes everything from the last dot to the end, e.g. ".gif" from "a/b.gif". Any
			// extension other than .jpg or .png selects the emoticon layout.
			String imageExtention = mData.miniGalleryImagePath.substring(mData.miniGalleryImagePath.lastIndexOf("."),
				mData.miniGalleryImagePath.length());
			if (!imageExtention.equals(".jpg") && !imageExtention.equals(".png")) {
				mIVdrawing.setVisibility(GONE);
				mIVemoticon.setVisibility(VISIBLE);

				if (mData.emoticonImage != null) {
					if (mIVemoticon.getTag() == null || !mIVemoticon.getTag().equals(mData.emoticonImage)) {
						mImageLoader.displayImage(mData.emoticonImage, mIVemoticon, ImageLoaderManager.getInstance()
							.getDisplayImageOptions(), new SimpleImageLoadingListener());
						mIVemoticon.setTag(mData.emoticonImage);
					}
				}

				// In the emoticon layout a comment whose myFriend is not -1 hides the button but
				// keeps its space (INVISIBLE). The drawing branch instead shows it as a report
				// button.
				if (mData.myFriend == -1) {
					mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
					mIBdelete.setVisibility(VISIBLE);
				} else {
					mIBdelete.setVisibility(INVISIBLE);
				}
			} else {
				mIVdrawing.setVisibility(VISIBLE);
				mIVemoticon.setVisibility(GONE);

				// Resizing happens only when a fresh load completes; on a tag hit the view keeps
				// the size set for that earlier image.
				if (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(mData.miniGalleryImagePath)) {
					mImageLoader.displayImage(mData.miniGalleryImagePath, mIVdrawing, ImageLoaderManager.getInstance()
						.getDisplayImageOptions(), new SimpleImageLoadingListener() {
						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							changeLayout(loadedImage);
						}
					});
					mIVdrawing.setTag(mData.miniGalleryImagePath);
				}
				if (mData.myFriend == -1) {
					mIBdelete.setBackgroundResource(R.drawable.res_btn_delete);
					mIBdelete.setVisibility(VISIBLE);
				} else {
					mIBdelete.setVisibility(VISIBLE);
					mIBdelete.setBackgroundResource(R.drawable.img_detail_report);
				}
			}
		}

		mTVnick.setText(mData.nick);
		mTVdate.setText(ConvertDate.relativeTime(mData.datetime));
		if (mData.national != null) {
			// Resolves a drawable by a name built from the national code. getIdentifier returns 0
			// when no such drawable exists, and a background resource of 0 removes the background.
			int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mData.national,
				"drawable", MyApplication.getContext().getPackageName());
			mIVflag.setBackgroundResource(flagRes);
		}
	}

	/**
	 * Implemented by the row's adapter, which forwards each event outward.
	 */
	public interface OnCommentListener {
		void onDelete(EmotionsVersion10001 data);

		void onReport(EmotionsVersion10001 data);

		void onProfile(int userPk);

		void onEmoticon(String emoticon);

		void onCommentDrawingDetail(String drawing);
	}
}
