/*
 * A sketch thumbnail row with two looks, chosen by the item's isCard flag. Cards get an image 16:9
 * tall and a border whose drawable shows selection. Other items get a fixed-height image and a
 * check overlay for selection. setData runs on each bind: it loads the thumbnail through the
 * shared ImageLoader, using the view tag to skip repeat loads, and plays the flip on the animation
 * position.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Resource.Detail.ResourceDetailVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class SketchSelectorListItem extends LinearLayout {

	private Context mContext;

	private ResourceDetailVersion10002 mDatas;
	private ImageLoader mImageLoader;

	public interface onSketchSelectorListener {
		void onAnimationCompleted();
	}

	private RelativeLayout mRLroot;
	private ImageView mIVpaint;
	private ImageView mIVborder;
	private ImageView mIVselect;
	private Animation mAnim;

	/**
	 * Set by the adapter on each bind and told when a flip starts.
	 */
	private onSketchSelectorListener mListener;
	
	private boolean bIsCard = false;

	public SketchSelectorListItem(Context context, boolean isCard) {
		super(context);
		mContext = context;
		bIsCard = isCard;

		mImageLoader = ImageLoader.getInstance();

		addViews();
		addViewsEventListener();
		setDefault();
	}

	public void setOnSketchSelectorListener(onSketchSelectorListener listener) {
		mListener = listener;
	}

	private void addViews() {
		LayoutInflater inflater = LayoutInflater.from(mContext);
		inflater.inflate(R.layout.item_sketch, this);

		mRLroot = (RelativeLayout) findViewById(R.id.rl_root);
		mIVpaint = (ImageView) findViewById(R.id.iv_paint);
		mIVborder= (ImageView) findViewById(R.id.iv_border);
		mIVselect = (ImageView) findViewById(R.id.iv_select);
	}

	private void addViewsEventListener() {

	}

	private void setDefault() {
		setAnim();
	}

	public void setAnim() {
		mAnim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.flip_theme_selected);
		mAnim.setAnimationListener(new Animation.AnimationListener() {

			@Override
			public void onAnimationStart(Animation animation) {
				// Reports at start so the adapter drops its animation position before a rebind
				// during the flip could replay it.
				if (mListener != null) mListener.onAnimationCompleted();
			}

			@Override
			public void onAnimationRepeat(Animation animation) {
			}

			@Override
			public void onAnimationEnd(Animation animation) {
			}
		});
	}

	public void setData(ResourceDetailVersion10002 data, int position, int selectedPosition, int animationPosition) {
		mDatas = data;

		// With a null image nothing is updated, so a recycled row keeps whatever it showed before.
		if (mDatas.image != null) {
			// The thumbnail URL replaces everything after the last dot: "a/b/pic.png" becomes
			// "a/b/pic.thumb". The image must contain a dot, or substring(0, -1) throws.
			String thumbImage = mDatas.image.substring(0, mDatas.image.lastIndexOf(".")) + ".thumb";

			// Skipping the request when the tag already holds this URL keeps notifyDataSetChanged
			// from restarting downloads on visible rows.
			if (mIVpaint.getTag() == null || !mIVpaint.getTag().equals(thumbImage)) {
				mImageLoader.displayImage(thumbImage, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {

					@Override
					public void onLoadingStarted(String imageUri, View view) {
					}

					@Override
					public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					}

					@Override
					public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					}

					@Override
					public void onLoadingCancelled(String imageUri, View view) {
					}
				});

				mIVpaint.setTag(thumbImage);
			}

			if (mDatas.isCard) {
				// Height is derived from the declared pixel width: a width of 180 gives 180 * 16 /
				// 9 = 320. The border also uses the image's width, so both end up the same height.
				mIVpaint.getLayoutParams().height = mIVpaint.getLayoutParams().width * 16 / 9;
				mIVborder.getLayoutParams().height = mIVpaint.getLayoutParams().width * 16 / 9;
				mIVselect.setVisibility(View.GONE);
				mIVborder.setVisibility(View.VISIBLE);
				
				if (position == animationPosition) {
					if (mAnim != null) mRLroot.startAnimation(mAnim);
				} else {
					if (mAnim != null) mRLroot.clearAnimation();
				}
				
				if (position == selectedPosition) {
					mIVborder.setBackgroundResource(R.drawable.card_image_border_selected);
				} else {
					mIVborder.setBackgroundResource(R.drawable.card_image_border);
				}
				
			} else {
				// Resetting the height matters because a recycled row may come from a card item
				// whose height was stretched.
				mIVpaint.getLayoutParams().height = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__sketch_adapter_dp);
				mIVborder.getLayoutParams().height = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.make_drawing__sketch_adapter_dp);
				mIVborder.setVisibility(View.GONE);
				
				if (position == animationPosition) {
					if (mAnim != null) mRLroot.startAnimation(mAnim);
				} else {
					if (mAnim != null) mRLroot.clearAnimation();
				}

				// Selection is shown by the check overlay here, since the border is hidden in this
				// branch.
				if (position == selectedPosition) {
					mIVselect.setVisibility(View.VISIBLE);
				} else {
					mIVselect.setVisibility(View.GONE);
				}
					
			}
		}
	}

}
