/*
 * Builds one grid row of three square image cells and binds up to three ImagesVersion10002 items
 * to it, as PicListAdapter does for its type 2 rows. The constructor inflates the row layout,
 * caches its child views and then sizes every thumbnail and frame, so setDatas relies on both
 * having run. For an item being uploaded, setDatas shows the local file with an upload overlay;
 * for any other item it shows a remote image. It stores each loaded URI as the thumbnail's tag to
 * skip reloading on rebinds, and it fills the like and emotion counters. Taps on a thumbnail, its
 * refresh icon or its close icon go to the single onPicListItemListener, if one is set.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.PicList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class PicListItemSetter extends LinearLayout {

	private Context mContext;
	private ImageLoader mImageLoader;
	/**
	 * Receives cell events; PicListAdapter sets itself here on every bind.
	 */
	private onPicListItemListener mListener;
	/**
	 * Slots of the current row, where a null entry is an empty cell.
	 */
	private ArrayList<ImagesVersion10002> mDatas;
	private ImageView mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3, mIVprofileMyImageFrame1, mIVprofileMyImageFrame2, mIVprofileMyImageFrame3;
	private RelativeLayout mRLupload1, mRLupload2, mRLupload3, mRLframeFirst, mRLframeMiddle, mRLframeLast;
	private ImageView mIVclose1, mIVclose2, mIVclose3, mIVrefresh1, mIVrefresh2, mIVrefresh3;
	private ProgressBar mPBupload1, mPBupload2, mPBupload3;
	private TextView mTVheart1, mTVheart2, mTVheart3, mTVcomment1, mTVcomment2, mTVcomment3;

	public void setOnPicListItemListener(onPicListItemListener listener) {
		mListener = listener;
	}

	/**
	 * Events for one cell, each passing the item shown in that cell.
	 */
	public interface onPicListItemListener {
		void onMyImageListItemSelected(ImagesVersion10002 data);

		void onUploadDelete(ImagesVersion10002 data);

		void onRefresh(ImagesVersion10002 data);
	}

	public PicListItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		setDefault();
	}

	private void addViews() {
		// Inflates into this view itself, so the row's children are attached here and the
		// findViewById calls below find them.
		LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__my_gallery, this);
		mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
		mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
		mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

		mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
		mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
		mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);

		mTVheart1 = (TextView) findViewById(R.id.tv_main__profile__heart1);
		mTVheart2 = (TextView) findViewById(R.id.tv_main__profile__heart2);
		mTVheart3 = (TextView) findViewById(R.id.tv_main__profile__heart3);

		mTVcomment1 = (TextView) findViewById(R.id.tv_main__profile__comment1);
		mTVcomment2 = (TextView) findViewById(R.id.tv_main__profile__comment2);
		mTVcomment3 = (TextView) findViewById(R.id.tv_main__profile__comment3);

		mIVprofileMyImageFrame1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_1);
		mIVprofileMyImageFrame2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_2);
		mIVprofileMyImageFrame3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_3);

		mRLupload1 = (RelativeLayout) findViewById(R.id.rl_upload_image1);
		mRLupload2 = (RelativeLayout) findViewById(R.id.rl_upload_image2);
		mRLupload3 = (RelativeLayout) findViewById(R.id.rl_upload_image3);
		mIVclose1 = (ImageView) findViewById(R.id.iv_close1);
		mIVrefresh1 = (ImageView) findViewById(R.id.iv_refresh1);
		mPBupload1 = (ProgressBar) findViewById(R.id.pb_upload1);
		mIVclose2 = (ImageView) findViewById(R.id.iv_close2);
		mIVrefresh2 = (ImageView) findViewById(R.id.iv_refresh2);
		mPBupload2 = (ProgressBar) findViewById(R.id.pb_upload2);
		mIVclose3 = (ImageView) findViewById(R.id.iv_close3);
		mIVrefresh3 = (ImageView) findViewById(R.id.iv_refresh3);
		mPBupload3 = (ProgressBar) findViewById(R.id.pb_upload3);
	}

	private void setDefault() {
		RelativeLayout.LayoutParams lpimage1;
		RelativeLayout.LayoutParams lpFrame1;
		RelativeLayout.LayoutParams lpimage2;
		RelativeLayout.LayoutParams lpFrame2;
		RelativeLayout.LayoutParams lpimage3;
		RelativeLayout.LayoutParams lpFrame3;

		// 화면 너비에서 여백 4개를 빼고 3등분한 정사각형 높이
		int size = (Display.getDisplayWidth() - mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;

		// Each thumbnail and frame gets the same height; e.g. a 1080 px wide display with a 12 px
		// margin gives (1080 - 48) / 3 = 344 px. The casts require each image's parent in the
		// layout to be a RelativeLayout.
		lpimage1 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail1.getLayoutParams();
		lpimage1.height = size;
		mIVprofileMyImageThumbnail1.setLayoutParams(lpimage1);

		lpFrame1 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame1.getLayoutParams();
		lpFrame1.height = size;
		mIVprofileMyImageFrame1.setLayoutParams(lpFrame1);

		lpimage2 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail2.getLayoutParams();
		lpimage2.height = size;
		mIVprofileMyImageThumbnail2.setLayoutParams(lpimage2);

		lpFrame2 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame2.getLayoutParams();
		lpFrame2.height = size;
		mIVprofileMyImageFrame2.setLayoutParams(lpFrame2);

		lpimage3 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail3.getLayoutParams();
		lpimage3.height = size;
		mIVprofileMyImageThumbnail3.setLayoutParams(lpimage3);

		lpFrame3 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame3.getLayoutParams();
		lpFrame3.height = size;
		mIVprofileMyImageFrame3.setLayoutParams(lpFrame3);
	}

	public void setDatas(ArrayList<ImagesVersion10002> datas) {
		mDatas = datas;
		// The arrays line up the three cells by index, so one loop can bind them all.
		final ImageView[] mIVmyImageThumbnails = { mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3 };
		final ImageView[] mIVcloses = { mIVclose1, mIVclose2, mIVclose3 };
		final ImageView[] mIVrefreshs = { mIVrefresh1, mIVrefresh2, mIVrefresh3 };
		final RelativeLayout[] mRelativeLayouts = { mRLframeFirst, mRLframeMiddle, mRLframeLast };
		final RelativeLayout[] mRLuploads = { mRLupload1, mRLupload2, mRLupload3 };
		final ProgressBar[] mPBuploads = { mPBupload1, mPBupload2, mPBupload3 };
		final TextView[] mTvheart = { mTVheart1, mTVheart2, mTVheart3 };
		final TextView[] mTvcomment = { mTVcomment1, mTVcomment2, mTVcomment3 };
		for (int i = 0; i < 3; i++) {
			// Cells past the end of a shorter list keep whatever they showed before;
			// PicListAdapter always passes three entries.
			if (mDatas.size() > i) {
				final int index = i;
				final ImagesVersion10002 data = mDatas.get(i);
				if (data != null) {
					if (data.galleryImagePath != null) {
						if (data.isUploading) {// 업로딩 중
							// Items being uploaded are shown from the local file, so the path gets
							// a file URI scheme.
							final String path = "file://" + data.galleryImagePath;
							// The tag holds the URI last loaded into this view, so loading is
							// skipped when a recycled row shows the same image again.
							if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(path)) {
								mRelativeLayouts[index].setVisibility(View.VISIBLE);

								// Clears the picture left over from a recycled row before the new
								// one arrives.
								mIVmyImageThumbnails[index].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(path, mIVmyImageThumbnails[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());

								mIVmyImageThumbnails[index].setTag(path);
							}

							// A non-negative imagePk means the server has assigned an id (see
							// PicListAdapter.addDetailPk), so the overlay is hidden even though
							// isUploading is still set.
							if (data.imagePk >= 0) {
								// upload 완료
								mRLuploads[index].setVisibility(View.GONE);
							} else {
								// upload 진행중
								mRLuploads[index].setVisibility(View.VISIBLE);
								// Only the state "fail" shows the close and refresh icons; any
								// other state, including null, shows the progress bar.
								if ("fail".equalsIgnoreCase(data.uploadState)) {
									// fail
									mIVcloses[index].setVisibility(View.VISIBLE);
									mIVrefreshs[index].setVisibility(View.VISIBLE);
									mPBuploads[index].setVisibility(View.GONE);
								} else {
									// loading
									mIVcloses[index].setVisibility(View.GONE);
									mIVrefreshs[index].setVisibility(View.GONE);
									mPBuploads[index].setVisibility(View.VISIBLE);
								}

							}

						} else {
							// Remote images are loaded through the URI that
							// ConvertImage.convertPrettyForLambda returns, and that same URI is
							// the tag compared here.
							if (mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.galleryImagePath))) {
								// 사진이 나오다.
								mRelativeLayouts[i].setVisibility(View.VISIBLE);

								mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.galleryImagePath), mIVmyImageThumbnails[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
									@Override
									public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
										if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {//썸넬 에러가 나오면
											mImageLoader.displayImage(data.galleryImagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
										}
									}
								});

								mIVmyImageThumbnails[index].setTag(ConvertImage.convertPrettyForLambda(data.galleryImagePath));
							}

							// Items not being uploaded never show the upload overlay.
							mRLuploads[index].setVisibility(View.GONE);
						}
					}
					// Each bind replaces the click listeners left by the previous item, and they
					// capture this cell's data even when galleryImagePath is null.
					mIVmyImageThumbnails[i].setOnClickListener(new OnClickListener() {

						@Override
						public void onClick(View v) {
							if (mListener != null)
								mListener.onMyImageListItemSelected(data);

						}
					});

					mIVrefreshs[index].setOnClickListener(new OnOneClickListener() {

						@Override
						public void onOneClick(View v) {
							if (mListener != null)
								mListener.onRefresh(data);
						}
					});

					mIVcloses[index].setOnClickListener(new OnOneClickListener() {

						@Override
						public void onOneClick(View v) {
							if (mListener != null)
								mListener.onUploadDelete(data);
						}

					});

					// Counts above 99 show as "99+"; e.g. 150 likes show "99+" and 42 show "42".
					if (data.like > 99) {
						mTvheart[i].setText("99+");
					} else
						mTvheart[i].setText(String.valueOf(data.like));

					// The comment counter shows data.emotion, capped the same way.
					if (data.emotion > 99) {
						mTvcomment[i].setText("99+");
					} else
						mTvcomment[i].setText(String.valueOf(data.emotion));

				} else {
					// An empty slot is made INVISIBLE so the cell keeps its space in the row, and
					// clearing the tag forces a reload when a later item is bound here.
					mRelativeLayouts[i].setVisibility(View.INVISIBLE);
					mIVmyImageThumbnails[index].setTag(null);
				}
			}
		}
	}
}
