/*
 * Shows one row of up to three square drawing thumbnails, each with its own upload overlay. The
 * constructor inflates the layout and caches every child view. It then sizes the three frames to a
 * common height taken from the display width. setData walks the first three list entries and
 * picks, per slot, either a local file shown during upload or a converted remote address. It also
 * wires the click, refresh and delete buttons to the listener registered through
 * setOnExhibitionDrawingItemListener. Each thumbnail's tag remembers the last address requested,
 * so rebinding the same entry does not reload it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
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

public class ExhibitionImageListItemSetter extends LinearLayout{
	
	// Context
	private Context mContext;
	// Datas
	private ArrayList<ExhibitionImageListVersion10001> mDatas;

	// Views	
	private		ImageView mIVthumb1;
	private 	ProgressBar mProgressBar1;
	
	private 	ImageView mIVthumb2;
	private 	ProgressBar mProgressBar2;
	
	private		ImageView mIVthumb3;
	private 	ProgressBar mProgressBar3;

	private 	RelativeLayout mRLupload1;
	private 	RelativeLayout mRLupload2;
	private 	RelativeLayout mRLupload3;

	private 	ProgressBar mPBupload1;
	private 	ImageView mIVclose1;
	private 	ImageView mIVrefresh1;

	private 	ProgressBar mPBupload2;
	private 	ImageView mIVclose2;
	private 	ImageView mIVrefresh2;

	private 	ProgressBar mPBupload3;
	private 	ImageView mIVclose3;
	private 	ImageView mIVrefresh3;
	
	private		RelativeLayout mRLframeFirst;
	private		RelativeLayout mRLframeMiddle;
	private		RelativeLayout mRLframeLast;
	
	// Adapter Listener
	OnExhibitionDrawingItemListener mListener;
	/**
	 * Callbacks receive the entry object itself; refresh and delete come from the close and
	 * refresh buttons, which setData makes visible only when an upload's state is fail.
	 */
	public interface OnExhibitionDrawingItemListener{
		public void onExhibitionImageListItemSelected(ExhibitionImageListVersion10001 data);
		public void onRefresh(ExhibitionImageListVersion10001 data);
		public void onDelete(ExhibitionImageListVersion10001 data);
	}
	public void setOnExhibitionDrawingItemListener(OnExhibitionDrawingItemListener listener){
		mListener = listener;
	}
	
	private ImageLoader mImageLoader;
	
	/**
	 * Order matters: addViews must run before setDefault, which reads the frame views that
	 * addViews finds.
	 */
	public ExhibitionImageListItemSetter(Context context) {
		super(context);
		mContext = context;
		mImageLoader = ImageLoader.getInstance();
		addViews();
		setDefault();
	}

	private void addViews(){
		LayoutInflater.from(mContext).inflate(R.layout.item_gallery__drawing, this);
		
		mIVthumb1 = (ImageView) this.findViewById(R.id.iv_thumb_image1);
		mProgressBar1 = (ProgressBar) this.findViewById(R.id.progress1);
	    mRLupload1 = (RelativeLayout) this.findViewById(R.id.rl_upload_image1);
	    mIVclose1 = (ImageView) this.findViewById(R.id.iv_close1);
	    mIVrefresh1 = (ImageView) this.findViewById(R.id.iv_refresh1);
	    mPBupload1 = (ProgressBar) this.findViewById(R.id.pb_upload1);
		
		mIVthumb2 = (ImageView) this.findViewById(R.id.iv_thumb_image2);
		mProgressBar2 = (ProgressBar) this.findViewById(R.id.progress2);
	    mRLupload2 = (RelativeLayout) this.findViewById(R.id.rl_upload_image2);
	    mIVclose2 = (ImageView) this.findViewById(R.id.iv_close2);
	    mIVrefresh2 = (ImageView) this.findViewById(R.id.iv_refresh2);
	    mPBupload2 = (ProgressBar) this.findViewById(R.id.pb_upload2);
		
		mIVthumb3 = (ImageView) this.findViewById(R.id.iv_thumb_image3);
		mProgressBar3 = (ProgressBar) this.findViewById(R.id.progress3);
	    mRLupload3 = (RelativeLayout) this.findViewById(R.id.rl_upload_image3);
	    mIVclose3 = (ImageView) this.findViewById(R.id.iv_close3);
	    mIVrefresh3 = (ImageView) this.findViewById(R.id.iv_refresh3);	    
	    mPBupload3 = (ProgressBar) this.findViewById(R.id.pb_upload3);	

	    mRLframeFirst = (RelativeLayout) this.findViewById(R.id.rl_gallery_drawing_frame_first);
	    mRLframeMiddle = (RelativeLayout) this.findViewById(R.id.rl_gallery_drawing_frame_middle);
	    mRLframeLast = (RelativeLayout) this.findViewById(R.id.rl_gallery_drawing_frame_last);
	}
	
	private void setDefault(){
		// Square size is the display width minus four times the gallery dimension, split three
		// ways with integer division; with a width of 1080 and a dimension of 10 this is (1080 -
		// 40) / 3 = 346 pixels.
		int widthHeight = (Display.getDisplayWidth() 
				- mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth)*4) / 3;
		
		// The casts assume each frame sits directly inside a LinearLayout in the inflated layout;
		// only the height is changed, and the width comes from the layout.
		LinearLayout.LayoutParams lp1 = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();	
		lp1.height = widthHeight;			
		mRLframeFirst.setLayoutParams(lp1);

		LinearLayout.LayoutParams lp2 = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();	
		lp2.height = widthHeight;			
		mRLframeMiddle.setLayoutParams(lp2);

		LinearLayout.LayoutParams lp3 = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();	
		lp3.height = widthHeight;			
		mRLframeLast.setLayoutParams(lp3);
	}
	
	
	public void setData(ArrayList<ExhibitionImageListVersion10001> datas){
		
		mDatas = datas;
		// Parallel arrays let the loop reach each slot's views by index 0 to 2.
		ImageView mIVthumbs[] = new ImageView[]{mIVthumb1, mIVthumb2, mIVthumb3};
		ImageView mIVcloses[] = new ImageView[]{mIVclose1, mIVclose2, mIVclose3};
		ImageView mIVrefreshs[] = new ImageView[]{mIVrefresh1, mIVrefresh2, mIVrefresh3};
		RelativeLayout mRLuploads[] = new RelativeLayout[]{mRLupload1, mRLupload2, mRLupload3};
		ProgressBar mProgressBars[] = new ProgressBar[]{mProgressBar1, mProgressBar2, mProgressBar3};
		ProgressBar mPBuploads[] = new ProgressBar[]{mPBupload1, mPBupload2, mPBupload3};
		RelativeLayout mRelativeLayouts[] = new RelativeLayout[]{mRLframeFirst, mRLframeMiddle, mRLframeLast};
		
		// 사진 연결
		for(int index=0; index < 3; index++){
			if(mDatas.size() > index){
				ExhibitionImageListVersion10001 data = mDatas.get(index);
				final int idx = index;
				if(data != null){
					
					if(data.imagePath != null){
						
						if(data.isUploading){
							// 업로드 중
							String imageUri = "file://" +  data.imagePath;
							// Skips reloading when the tag already holds this address, so a rebind
							// of the same entry keeps its image; the white placeholder clears any
							// image left from an earlier binding before the async load starts.
							if(mIVthumbs[index].getTag() == null || mIVthumbs[index].getTag().equals(imageUri) == false){
								
								mRelativeLayouts[index].setVisibility(View.VISIBLE);
								mProgressBars[index].setVisibility(View.GONE);
								mIVthumbs[index].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(
										imageUri , 
										mIVthumbs[index],
										ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
								
								mIVthumbs[index].setTag(imageUri);
							}

							// A non-negative imagePk hides the overlay; otherwise a state of fail,
							// compared ignoring case, shows close and refresh, and any other state
							// shows the upload spinner.
							if(data.imagePk >= 0){
								// 업로드 완료
								mRLuploads[index].setVisibility(View.GONE);
							}else{
								// 업로드 진행중
								mRLuploads[index].setVisibility(View.VISIBLE);
								if("fail".equalsIgnoreCase(data.state)){
									// 업로드 실패
									mIVcloses[index].setVisibility(View.VISIBLE);
									mIVrefreshs[index].setVisibility(View.VISIBLE);
									mPBuploads[index].setVisibility(View.GONE);
								}else{
									// 업로딩중
									mIVcloses[index].setVisibility(View.GONE);
									mIVrefreshs[index].setVisibility(View.GONE);
									mPBuploads[index].setVisibility(View.VISIBLE);
								}
							}

						}else{
							// 업로드된 이미지 표시
							if(mIVthumbs[index].getTag() == null || mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.imagePath)) == false) {
								
								mRelativeLayouts[index].setVisibility(View.VISIBLE);
								mProgressBars[index].setVisibility(View.GONE);
								mIVthumbs[index].setImageResource(R.drawable.color_white);
								mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.imagePath), mIVthumbs[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener(){
						            @Override
						            public void onLoadingStarted(String imageUri, View view) {

						            }
		
						            @Override
						            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
						            	if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1){
						            		mImageLoader.displayImage(data.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
						            	}
						            }
		
						            @Override
						            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
						            	
						            }
					            }, new ImageLoadingProgressListener() {
									
									@Override
									public void onProgressUpdate(String imageUri, View view, int current, int total) {

									}
								});
								mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.imagePath));
							}
							
							// Entries that are not uploading never show the upload overlay.
							mRLuploads[index].setVisibility(View.GONE);
						}
						
					}

					// Reads the entry from mDatas when clicked, so it reflects the list from the
					// latest setData call, not the one from this pass.
					mIVthumbs[idx].setOnClickListener(new OnClickListener(){

						@Override
						public void onClick(View v) {
							ExhibitionImageListVersion10001 galleryImageList = mDatas.get(idx);
							if(mListener != null){
								mListener.onExhibitionImageListItemSelected(galleryImageList);	
							}
						}

					});
					
					// Refresh and delete hand over the entry captured during this pass.
					mIVrefreshs[index].setOnClickListener(new OnOneClickListener(){

						@Override
						public void onOneClick(View v) {
							if(mListener != null){
								mListener.onRefresh(data);	
							}
						}
						
					});
					
					mIVcloses[index].setOnClickListener(new OnOneClickListener(){

						@Override
						public void onOneClick(View v) {
							if(mListener != null){
								mListener.onDelete(data);	
							}
						}
						
					});


				}else{
					// A null entry hides the slot but keeps its space; clearing the tag forces a
					// reload the next time a real entry lands here.
					mRelativeLayouts[index].setVisibility(View.INVISIBLE);
					mIVthumbs[index].setTag(null);
				}
			}
		}
	
	}	
}
