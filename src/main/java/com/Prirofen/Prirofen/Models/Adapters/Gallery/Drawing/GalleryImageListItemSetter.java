/*
 * Lays out one gallery row of up to three square cells from a list of gallery items. Each cell
 * shows a thumbnail plus either an upload overlay or an optional "toon" position badge. The
 * constructor inflates the layout, caches every per-cell view and sizes the cells. setData then
 * fills cells 0 to 2 from the list, loading images through the shared ImageLoader and using each
 * thumbnail's tag to remember the last loaded URI. Taps on a thumbnail, refresh or close icon are
 * passed to the listener set by setOnGalleryDrawingItemListener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.Drawing;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class GalleryImageListItemSetter extends LinearLayout {
	private Context mContext;
	private ImageLoader mImageLoader;
	private ImageView mIVthumb1, mIVthumb2, mIVthumb3;
	private ImageView mIVclose1, mIVclose2, mIVclose3;
	private ImageView mIVrefresh1, mIVrefresh2, mIVrefresh3;
	private RelativeLayout mRLupload1, mRLupload2, mRLupload3;
	private ProgressBar mPBupload1, mPBupload2, mPBupload3;
	private RelativeLayout mRLframeFirst, mRLframeMiddle, mRLframeLast;
	private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3;
	private LinearLayout mLLtoon1, mLLtoon2, mLLtoon3;
	private TextView mTVtoon1, mTVtoon2, mTVtoon3;

	/**
	 * Callbacks for taps on a cell's thumbnail, refresh icon or close icon; each receives the item
	 * bound to that cell.
	 */
	public interface OnGalleryDrawingItemListener {
		void onGalleryImageListItemSelected(GalleryToonImageList data);

		void onRefresh(GalleryToonImageList data);

		void onDelete(GalleryToonImageList data);
	}

	/**
	 * Read at click time rather than when setData runs, so it can be set before or after binding;
	 * taps are ignored while it is null.
	 */
	OnGalleryDrawingItemListener mListener;

	public void setOnGalleryDrawingItemListener(OnGalleryDrawingItemListener listener) {
		mListener = listener;
	}

	/**
	 * addViews must run before setDefault, because setDefault reads the layout params of the frame
	 * views that addViews looks up.
	 */
	public GalleryImageListItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();

		addViews();
		setDefault();
	}

	private void addViews() {
		LayoutInflater.from(mContext).inflate(R.layout.item_gallery__drawing, this);

		mIVthumb1 = (ImageView) findViewById(R.id.iv_thumb_image1);
		mProgressBar1 = (ProgressBar) findViewById(R.id.progress1);
		mRLupload1 = (RelativeLayout) findViewById(R.id.rl_upload_image1);
		mIVclose1 = (ImageView) findViewById(R.id.iv_close1);
		mIVrefresh1 = (ImageView) findViewById(R.id.iv_refresh1);
		mPBupload1 = (ProgressBar) findViewById(R.id.pb_upload1);

		mIVthumb2 = (ImageView) findViewById(R.id.iv_thumb_image2);
		mProgressBar2 = (ProgressBar) findViewById(R.id.progress2);
		mRLupload2 = (RelativeLayout) findViewById(R.id.rl_upload_image2);
		mIVclose2 = (ImageView) findViewById(R.id.iv_close2);
		mIVrefresh2 = (ImageView) findViewById(R.id.iv_refresh2);
		mPBupload2 = (ProgressBar) findViewById(R.id.pb_upload2);

		mIVthumb3 = (ImageView) findViewById(R.id.iv_thumb_image3);
		mProgressBar3 = (ProgressBar) findViewById(R.id.progress3);
		mRLupload3 = (RelativeLayout) findViewById(R.id.rl_upload_image3);
		mIVclose3 = (ImageView) findViewById(R.id.iv_close3);
		mIVrefresh3 = (ImageView) findViewById(R.id.iv_refresh3);
		mPBupload3 = (ProgressBar) findViewById(R.id.pb_upload3);

		mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
		mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
		mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);

		mLLtoon1 = (LinearLayout) findViewById(R.id.ll_toon1);
		mLLtoon2 = (LinearLayout) findViewById(R.id.ll_toon2);
		mLLtoon3 = (LinearLayout) findViewById(R.id.ll_toon3);
		mTVtoon1 = (TextView) findViewById(R.id.tv_toon1);
		mTVtoon2 = (TextView) findViewById(R.id.tv_toon2);
		mTVtoon3 = (TextView) findViewById(R.id.tv_toon3);
	}

	/**
	 * Only the height is set, so each cell's width comes from the layout. For example, a 1080 px
	 * display with a 12 px gap gives (1080 - 48) / 3 = 344 px. The casts need the frames to sit
	 * directly inside a LinearLayout.
	 */
	private void setDefault() {
		// Three square cells per row, separated by four gaps
		int size = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;

		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();
		lp1.height = size;
		mRLframeFirst.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();
		lp2.height = size;
		mRLframeMiddle.setLayoutParams(lp2);

		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();
		lp3.height = size;
		mRLframeLast.setLayoutParams(lp3);
	}

	/**
	 * The list most recently passed to setData; items after index 2 are never shown.
	 */
	private ArrayList<GalleryToonImageList> mDatas;

	/**
	 * A null list throws NullPointerException at the size check. Cells at or past the list's size
	 * are not touched, so they keep whatever a previous call showed in them.
	 */
	public void setData(ArrayList<GalleryToonImageList> datas) {
		this.mDatas = datas;
		// Parallel arrays, so the loop can reach the views of cell i by index instead of repeating
		// the code three times.
		final ImageView mIVthumbs[] = {mIVthumb1, mIVthumb2, mIVthumb3};
		final ImageView mIVcloses[] = {mIVclose1, mIVclose2, mIVclose3};
		final ImageView mIVrefreshs[] = {mIVrefresh1, mIVrefresh2, mIVrefresh3};
		final RelativeLayout mRLuploads[] = {mRLupload1, mRLupload2, mRLupload3};
		final ProgressBar mProgressBars[] = {mProgressBar1, mProgressBar2, mProgressBar3};
		final ProgressBar mPBuploads[] = {mPBupload1, mPBupload2, mPBupload3};
		final RelativeLayout mRelativeLayouts[] = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
		final LinearLayout mLLtoons[] = {mLLtoon1, mLLtoon2, mLLtoon3};
		final TextView mTVtoons[] = {mTVtoon1, mTVtoon2, mTVtoon3};

		for (int i = 0; i < 3; i++) {
			if (mDatas.size() > i) {
				// Copied into finals so the anonymous load and click listeners can capture this
				// cell's position and item.
				final int index = i;
				final GalleryToonImageList data = mDatas.get(i);
				if (data != null) {
					// When image is null, the thumbnail, overlay and badge are left as they were,
					// but the click listeners below are still rebound to this item.
					if (data.image != null) {
						if (data.isUploading) {
							String path = "file://" + data.image;

							// Reloads only when the URI differs from the tag, so binding the same
							// item again does not flash the white placeholder or restart the load.
							if (mIVthumbs[i].getTag() == null || !mIVthumbs[i].getTag().equals(path)) {
								mRelativeLayouts[i].setVisibility(View.VISIBLE);
								mProgressBars[i].setVisibility(View.GONE);
								mIVthumbs[i].setImageResource(R.drawable.color_white);

								mImageLoader.displayImage(path, mIVthumbs[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
								mIVthumbs[i].setTag(path);
							}

							// A non-negative imagePk hides the upload overlay. A negative one
							// keeps it visible and hides the badge.
							if (data.imagePk >= 0) {
								mRLuploads[i].setVisibility(View.GONE);

								// The badge shows position as plain text, so position 3 displays
								// "3"; the type comparison ignores case.
								if ("toon".equalsIgnoreCase(data.type)) {
									mLLtoons[i].setVisibility(View.VISIBLE);
									mTVtoons[i].setText(String.valueOf(data.position));
								} else {
									mLLtoons[i].setVisibility(View.GONE);
								}
							} else {
								mRLuploads[i].setVisibility(View.VISIBLE);
								mLLtoons[i].setVisibility(View.GONE);

								// A "fail" state shows the close and refresh icons and hides the
								// upload spinner. Any other state, including null, shows only the
								// spinner.
								if ("fail".equalsIgnoreCase(data.state)) {
									mIVcloses[i].setVisibility(View.VISIBLE);
									mIVrefreshs[i].setVisibility(View.VISIBLE);
									mPBuploads[i].setVisibility(View.GONE);
								} else {
									mIVcloses[i].setVisibility(View.GONE);
									mIVrefreshs[i].setVisibility(View.GONE);
									mPBuploads[i].setVisibility(View.VISIBLE);
								}
							}
						} else {
							// The converted URI from ConvertImage is used both as the load target
							// and as the tag, so the comparison and the later setTag must stay in
							// step.
							if (mIVthumbs[i].getTag() == null  || !mIVthumbs[i].getTag().equals(ConvertImage.convertPrettyForLambda(data.image))) {
								mRelativeLayouts[i].setVisibility(View.VISIBLE);
								mProgressBars[i].setVisibility(View.GONE);
								mIVthumbs[i].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.image), mIVthumbs[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
									@Override
									public void onLoadingStarted(String imageUri, View view) {
									}

									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										// Fall back to the original image when the converted one cannot be fetched
										if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
											mImageLoader.displayImage(data.image, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
										}
									}

									@Override
									public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
										// Uses the captured index to reach this cell's thumbnail
										// after the image arrives.
										mIVthumbs[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
									}

								}, new ImageLoadingProgressListener() {
									@Override
									public void onProgressUpdate(String imageUri, View view, int current, int total) {
									}
								});
								// The tag is set as soon as the load starts, so a failed load or
								// the fallback to the raw image still counts as current, and the
								// next bind does not retry.
								mIVthumbs[i].setTag(ConvertImage.convertPrettyForLambda(data.image));
							}

							// Images that are not uploading never show the upload overlay.
							mRLuploads[i].setVisibility(View.GONE);

							if ("toon".equalsIgnoreCase(data.type)) {
								mLLtoons[i].setVisibility(View.VISIBLE);
								mTVtoons[i].setText(String.valueOf(data.position));
							} else {
								mLLtoons[i].setVisibility(View.GONE);
							}
						}
					}

					// Listeners are replaced on every bind, so each tap reports the item most
					// recently bound to the cell and not an earlier one.
					mIVthumbs[i].setOnClickListener(new OnOneClickListener() {
						@Override
						public void onOneClick(View v) {
							if (mListener != null) {
								mListener.onGalleryImageListItemSelected(data);
							}
						}
					});

					mIVrefreshs[i].setOnClickListener(new OnOneClickListener() {
						@Override
						public void onOneClick(View v) {
							if (mListener != null) {
								mListener.onRefresh(data);
							}
						}
					});

					mIVcloses[i].setOnClickListener(new OnOneClickListener() {
						@Override
						public void onOneClick(View v) {
							if (mListener != null) {
								mListener.onDelete(data);
							}
						}
					});
				} else {
					// INVISIBLE keeps the cell's space in the row. Clearing the tag makes the next
					// non-null item reload its image even if the URI matches the old one.
					mRelativeLayouts[i].setVisibility(View.INVISIBLE);
					mIVthumbs[i].setTag(null);
				}
			}
		}
	}
}
