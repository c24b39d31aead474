/*
 * Builds one list row of three image cells, each with a thumbnail, a frame container, an upload
 * overlay and a new badge. The constructor inflates the layout and gives every thumbnail and frame
 * a height based on the screen width. setDatas then binds up to three items. It loads a local file
 * for items still uploading and a converted path for the others. It uses each thumbnail's tag to
 * skip reloading an unchanged image, toggles the overlay and badge, and sends taps to the
 * listener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.MessageList;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class MessageListItemSetter extends LinearLayout {

	private Context mContext;
	private ImageLoader mImageLoader;
	private ImageView mIVprofileMyImageThumbnail1;
	private ImageView mIVprofileMyImageThumbnail2;
	private ImageView mIVprofileMyImageThumbnail3;
	private RelativeLayout mRLframeFirst;
	private RelativeLayout mRLframeMiddle;
	private RelativeLayout mRLframeLast;
	private ImageView mIVprofileMyImageFrame1;
	private ImageView mIVprofileMyImageFrame2;
	private ImageView mIVprofileMyImageFrame3;
	private RelativeLayout mRLupload1;
	private RelativeLayout mRLupload2;
	private RelativeLayout mRLupload3;
	private ImageView mIVnew1;
	private ImageView mIVnew2;
	private ImageView mIVnew3;
	private ArrayList<DetailImageInformation> mDatas;
	private onMessageListItemListener mListener;

	public interface onMessageListItemListener {
		public void onMessageListItemSelected(DetailImageInformation data);
	}

	public void setOnMessageListItemListener(onMessageListItemListener listener) {
		this.mListener = listener;
	}

	public MessageListItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		setDefault();
	}

	private void addViews() {
		// Inflating with this view as the root adds the layout's children to the row, so the
		// findViewById calls below resolve inside it.
		LayoutInflater.from(mContext).inflate(R.layout.item_main__profile__profile__message, this);

		// Profile My Image Thumbnail
		mIVprofileMyImageThumbnail1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_1);
		mIVprofileMyImageThumbnail2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_2);
		mIVprofileMyImageThumbnail3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_item_3);

		// Profile My Image Gallery Frame
		mRLframeFirst = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_first);
		mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
		mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);
		// Profile My Image Frame 
		mIVprofileMyImageFrame1 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_1);
		mIVprofileMyImageFrame2 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_2);
		mIVprofileMyImageFrame3 = (ImageView) findViewById(R.id.iv_main__profile__profile__my_image_list_frame_3);

		// Upload Image
		mRLupload1 = (RelativeLayout)findViewById(R.id.rl_upload_image1);
		mRLupload2 = (RelativeLayout)findViewById(R.id.rl_upload_image2);
		mRLupload3 = (RelativeLayout)findViewById(R.id.rl_upload_image3);

		// New
		mIVnew1 = (ImageView) findViewById(R.id.iv_new_1);
		mIVnew2 = (ImageView) findViewById(R.id.iv_new_2);
		mIVnew3 = (ImageView) findViewById(R.id.iv_new_3);
	}

	private void setDefault() {
		// Splits the screen width into three cells after removing four gaps; e.g. a width of 1080
		// and a gap of 10 give (1080 - 40) / 3 = 346 by integer division.
		int height = (Display.getDisplayWidth() - mContext.getResources()
				.getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4) / 3;

		// Only the heights change; the thumbnail and frame of each cell get the same value so that
		// both match.
		RelativeLayout.LayoutParams lpimage1 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail1.getLayoutParams();
		lpimage1.height = height;
		mIVprofileMyImageThumbnail1.setLayoutParams(lpimage1);
		RelativeLayout.LayoutParams lpFrame1 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame1.getLayoutParams();
		lpFrame1.height = height;
		mIVprofileMyImageFrame1.setLayoutParams(lpFrame1);
		RelativeLayout.LayoutParams lpimage2 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail2.getLayoutParams();
		lpimage2.height = height;
		mIVprofileMyImageThumbnail2.setLayoutParams(lpimage2);
		RelativeLayout.LayoutParams lpFrame2 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame2.getLayoutParams();
		lpFrame2.height = height;
		mIVprofileMyImageFrame2.setLayoutParams(lpFrame2);
		RelativeLayout.LayoutParams lpimage3 = (RelativeLayout.LayoutParams) mIVprofileMyImageThumbnail3.getLayoutParams();
		lpimage3.height = height;
		mIVprofileMyImageThumbnail3.setLayoutParams(lpimage3);
		RelativeLayout.LayoutParams lpFrame3 = (RelativeLayout.LayoutParams) mIVprofileMyImageFrame3.getLayoutParams();
		lpFrame3.height = height;
		mIVprofileMyImageFrame3.setLayoutParams(lpFrame3);
	}

	public void setDatas(ArrayList<DetailImageInformation> datas) {
		// The list is kept by reference, and cells beyond its size are left untouched, so callers
		// pass exactly three entries, as MessageListAdapter does.
		mDatas = datas;

		// 그림 아이템
		final ImageView mIVmyImageThumbnails[] = {mIVprofileMyImageThumbnail1, mIVprofileMyImageThumbnail2, mIVprofileMyImageThumbnail3};
		final ImageView mIVNews[] = {mIVnew1, mIVnew2, mIVnew3};
		final RelativeLayout mRelativeLayouts[] = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
		final RelativeLayout mRLuploads[] = {mRLupload1, mRLupload2, mRLupload3};

		for(int i = 0; i < 3; i++) {
			if(mDatas.size() > i) {
				final int index = i;
				final DetailImageInformation data = mDatas.get(i);
				if(data != null) {
					if(data.imagePath != null){
						if(data.isUploading) {
							// Items still uploading are shown from their local file path.
							final String path = "file://" + data.imagePath;
							// The tag holds the last path loaded into this thumbnail; a match
							// skips the reload when a row is rebound with the same item. Setting
							// the white drawable first clears the picture from an earlier item
							// while the new one loads.
							if(mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(path)) {
								mRelativeLayouts[index].setVisibility(LinearLayout.VISIBLE);
								mIVmyImageThumbnails[index].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(path, mIVmyImageThumbnails[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
								mIVmyImageThumbnails[index].setTag(path);
							}
							// The overlay is shown even when the tag check skipped the reload.
							mRLuploads[index].setVisibility(LinearLayout.VISIBLE);
						} else {
							// Finished items load the converted path, with the same tag check
							// against that converted value.
							if(mIVmyImageThumbnails[index].getTag() == null || !mIVmyImageThumbnails[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.imagePath))) {
								mRelativeLayouts[i].setVisibility(LinearLayout.VISIBLE);
								mIVmyImageThumbnails[i].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.imagePath), mIVmyImageThumbnails[i], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener(){
									@Override
									public void onLoadingFailed(String imageUri, View view,
																FailReason failReason) {
										// On an I/O failure of a converted URI that contains this
										// prefix, the raw imagePath is tried once; the plain
										// listener means a second failure starts no further retry.
										if(FailReason.FailType.IO_ERROR == failReason.getType()) {
											if(imageUri.indexOf("https://t") != -1) {
												mImageLoader.displayImage(data.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
											}
										}
									}
								});
								mIVmyImageThumbnails[index].setTag(ConvertImage.convertPrettyForLambda(data.imagePath));
							}

							mRLuploads[index].setVisibility(LinearLayout.GONE);
						}
					}

					// The click listener is attached again on each bind so that it captures the
					// item now in this cell rather than one from before recycling.
					mIVmyImageThumbnails[i].setOnClickListener(new OnClickListener() {
						@Override
						public void onClick(View v) {
							if(mListener != null){
								mListener.onMessageListItemSelected(data);
							}
						}
					});
					// Only read equal to 0 shows the badge; any other value hides it.
					if(data.read == 0) {
						mIVNews[index].setVisibility(View.VISIBLE);
					} else {
						mIVNews[index].setVisibility(View.GONE);
					}
				} else {
					// A null entry pads a short last row: the cell becomes invisible but keeps its
					// space, and the tag is cleared so a later item with the same path is loaded
					// again.
					mRelativeLayouts[i].setVisibility(LinearLayout.INVISIBLE);
					mIVmyImageThumbnails[index].setTag(null);
				}
			}
		}

	}
}
