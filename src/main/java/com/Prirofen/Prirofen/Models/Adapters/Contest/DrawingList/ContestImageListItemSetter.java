/*
 * Renders one list row holding up to three contest drawings side by side, each slot made of a
 * square frame, a thumbnail, a load spinner and an upload overlay with close, refresh and progress
 * controls. The constructor inflates the layout, caches the per-slot views and sizes the frames,
 * after which an adapter calls setData for each row it binds. setData walks the three slots
 * through parallel arrays and shows either a local file being uploaded or a server image. It uses
 * each thumbnail's tag to skip reloading an image the view already shows. Taps are forwarded to
 * the single registered OnGalleryDrawingItemListener.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ContestImageListVersion10001;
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

/**
 * Adapter item MVC
 */
public class ContestImageListItemSetter extends LinearLayout {
    private Context mContext;

    /**
     * List last passed to setData; the thumbnail click handler reads from this field at tap time,
     * so it follows the most recent binding.
     */
    private ArrayList<ContestImageListVersion10001> mDatas;

    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;

    private ImageView mIVrefresh1;
    private ImageView mIVrefresh2;
    private ImageView mIVrefresh3;

    private ImageView mIVclose1;
    private ImageView mIVclose2;
    private ImageView mIVclose3;

    private ImageLoader mImageLoader;

    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;

    private RelativeLayout mRLupload1;
    private RelativeLayout mRLupload2;
    private RelativeLayout mRLupload3;

    private ProgressBar mPBupload1;
    private ProgressBar mPBupload2;
    private ProgressBar mPBupload3;

    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;

    /**
     * Only one listener is held; a later call replaces the earlier one, and passing null silences
     * all three callbacks because every handler checks for null.
     */
    public void setOnGalleryDrawingItemListener(OnGalleryDrawingItemListener listener) {
        mListener = listener;
    }

    OnGalleryDrawingItemListener mListener;

    /**
     * Listener Interface
     */
    public interface OnGalleryDrawingItemListener {
        /**
         * Fired when a thumbnail is tapped; the other two come from the refresh and close icons
         * shown over a failed upload.
         */
        public void onGalleryImageListItemSelected(ContestImageListVersion10001 data);
        public void onRefresh(ContestImageListVersion10001 data);
        public void onDelete(ContestImageListVersion10001 data);
    }

    /**
     * Order matters: addViews must run before setDefault, since setDefault resizes the frame views
     * that addViews looks up.
     */
    public ContestImageListItemSetter(Context context) {
        super(context);
        this.mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        setDefault();
    }

    /**
     * 레이아웃 추가 및 뷰 참조 설정
     */
    private void addViews() {
        // Inflates with this view as root, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can reach them.
        LayoutInflater.from(mContext).inflate(R.layout.item_gallery__drawing, this);

        mIVthumb1 = (ImageView) findViewById(R.id.iv_thumb_image1);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progress1);
        mRLupload1 = (RelativeLayout)findViewById(R.id.rl_upload_image1);
        mIVclose1 = (ImageView) findViewById(R.id.iv_close1);
        mIVrefresh1 = (ImageView) findViewById(R.id.iv_refresh1);
        mPBupload1 = (ProgressBar) findViewById(R.id.pb_upload1);

        mIVthumb2 = (ImageView) findViewById(R.id.iv_thumb_image2);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progress2);
        mRLupload2 = (RelativeLayout)findViewById(R.id.rl_upload_image2);
        mIVclose2 = (ImageView) findViewById(R.id.iv_close2);
        mIVrefresh2 = (ImageView) findViewById(R.id.iv_refresh2);
        mPBupload2 = (ProgressBar) findViewById(R.id.pb_upload2);

        mIVthumb3 = (ImageView) findViewById(R.id.iv_thumb_image3);
        mProgressBar3 = (ProgressBar) findViewById(R.id.progress3);
        mRLupload3 = (RelativeLayout)findViewById(R.id.rl_upload_image3);
        mIVclose3 = (ImageView) findViewById(R.id.iv_close3);
        mIVrefresh3 = (ImageView) findViewById(R.id.iv_refresh3);
        mPBupload3 = (ProgressBar) findViewById(R.id.pb_upload3);

        mRLframeFirst = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout) findViewById(R.id.rl_gallery_drawing_frame_last);
    }

    /**
     * 이미지 레이아웃 사이즈 설정 (가로 사이즈 및 여백으로 세로 높이 계산)
     */
    private void setDefault() {
        // Frame height = (screen width - 4 margins) / 3. Example: a 1080 px screen with a 12 px
        // margin gives (1080 - 48) / 3 = 344 px, with integer division dropping any remainder. The
        // result is applied only as each frame's height.
        int widthMargin = mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth);
        int width = Display.getDisplayWidth() - widthMargin * 4;
        width /= 3;

        // The cast to LinearLayout.LayoutParams requires each frame to be a direct child of a
        // LinearLayout in the inflated layout.
        LinearLayout.LayoutParams layoutFrameFirst = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();
        layoutFrameFirst.height = width;
        mRLframeFirst.setLayoutParams(layoutFrameFirst);

        LinearLayout.LayoutParams layoutFrameMiddle = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();
        layoutFrameMiddle.height = width;
        mRLframeMiddle.setLayoutParams(layoutFrameMiddle);

        LinearLayout.LayoutParams layoutFrameLast = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();
        layoutFrameLast.height = width;
        mRLframeLast.setLayoutParams(layoutFrameLast);
    }

    /**
     * 이미지 데이터 적용
     * @param datas
     */
    public void setData(ArrayList<ContestImageListVersion10001> datas) {
        mDatas = datas;

        // At most three slots are filled; entries past index 2 are ignored, and a slot whose index
        // is at or beyond the list size is not touched at all and keeps whatever it showed before.
        final int listSize = 3;
        // Parallel arrays let one loop index the same slot across every view group, so each array
        // must list its views in the same slot order.
        ImageView[] mIVthumbs = { mIVthumb1, mIVthumb2, mIVthumb3 };
        ImageView[] mIVcloses = { mIVclose1, mIVclose2, mIVclose3 };
        ImageView[] mIVrefreshs = { mIVrefresh1, mIVrefresh2, mIVrefresh3 };
        RelativeLayout[] mRLuploads = { mRLupload1, mRLupload2, mRLupload3 };
        ProgressBar[] mProgressBars = { mProgressBar1, mProgressBar2, mProgressBar3 };
        ProgressBar[] mPBuploads = { mPBupload1, mPBupload2, mPBupload3 };
        RelativeLayout[] mRelativeLayouts = { mRLframeFirst, mRLframeMiddle, mRLframeLast };

        for(int i = 0; i < listSize; i++) {
            if(mDatas.size() > i) {
                final int index = i;
                final ContestImageListVersion10001 data = mDatas.get(index);
                if(data != null){
                    // An entry with no imagePath keeps its previous picture and overlay, but still
                    // gets fresh click listeners below.
                    if(data.imagePath != null){
                        // 앱 내부에서 업로드할 이미지 적용
                        if (data.isUploading) {
                            String filePath = "file://" + data.imagePath;
                            // The tag stores the URI last requested for this view, so rebinding
                            // the same item skips the white reset and the reload and avoids a
                            // flicker.
                            if(mIVthumbs[index].getTag() == null || !mIVthumbs[index].getTag().equals(filePath)){
                                mRelativeLayouts[index].setVisibility(View.VISIBLE);
                                mProgressBars[index].setVisibility(View.GONE);
                                mIVthumbs[index].setImageResource(R.drawable.color_white); // 기본 이미지 초기화
                                mImageLoader.displayImage(filePath, mIVthumbs[index],
                                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());
                                mIVthumbs[index].setTag(filePath);
                            }
                            // A non-negative imagePk hides the overlay; a negative one keeps it
                            // visible and picks between the failure controls and the upload
                            // progress bar by state.
                            if(data.imagePk >= 0) {
                                mRLuploads[index].setVisibility(View.GONE);
                            } else {
                                mRLuploads[index].setVisibility(View.VISIBLE);
                                // A state equal to fail, ignoring case, shows close and refresh;
                                // every other state, including null, shows the upload progress
                                // bar.
                                if("fail".equalsIgnoreCase(data.state)) {
                                    mIVcloses[index].setVisibility(View.VISIBLE);
                                    mIVrefreshs[index].setVisibility(View.VISIBLE);
                                    mPBuploads[index].setVisibility(View.GONE);
                                } else {
                                    mIVcloses[index].setVisibility(View.GONE);
                                    mIVrefreshs[index].setVisibility(View.GONE);
                                    mPBuploads[index].setVisibility(View.VISIBLE);
                                }
                            }
                        }
                        // 서버에서 이미지 적용
                        else{
                            // Same tag check as above, keyed on the URI that
                            // ConvertImage.convertPrettyForLambda returns for imagePath.
                            if(mIVthumbs[index].getTag() == null
                                    || !mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.imagePath))) {
                                mRelativeLayouts[index].setVisibility(View.VISIBLE);
                                mProgressBars[index].setVisibility(View.GONE);
                                mIVthumbs[index].setImageResource(R.drawable.color_white); // 기본 이미지 초기화
                                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.imagePath), mIVthumbs[index],
                                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                        new SimpleImageLoadingListener(){
                                            @Override
                                            public void onLoadingStarted(String imageUri, android.view.View view) {
                                            }
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                    // 변환된 주소 로딩 실패 시 원본 주소로 다시 로딩
                                                    if(imageUri.indexOf("https://t") != -1){
                                                        mImageLoader.displayImage(data.imagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                                                new SimpleImageLoadingListener());
                                                    }
                                                }
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, android.view.View view, Bitmap loadedImage) {
                                            }
                                        },
                                        new ImageLoadingProgressListener() {
                                            @Override
                                            public void onProgressUpdate(String s, View view, int down, int total) {
                                            }
                                        });
                                mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.imagePath));
                            }
                            // Server images never show the upload overlay.
                            mRLuploads[index].setVisibility(View.GONE);
                        }
                    }

                    // Listeners are replaced on every bind. This one rereads mDatas at tap time,
                    // while refresh and close report the entry captured during this bind.
                    mIVthumbs[index].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ContestImageListVersion10001 galleryImageList = mDatas.get(index);
                            if (null != mListener) {
                                mListener.onGalleryImageListItemSelected(galleryImageList);
                            }
                        }
                    });

                    // Uses OnOneClickListener rather than a plain OnClickListener, and passes the
                    // entry captured when this slot was bound.
                    mIVrefreshs[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            if (null != mListener) {
                                mListener.onRefresh(data);
                            }
                        }
                    });

                    mIVcloses[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            if (null != mListener) {
                                mListener.onDelete(data);
                            }
                        }
                    });

                } else {
                    // A null entry hides the frame but keeps its space, and clearing the tag
                    // forces a full reload when the slot later gets data again.
                    mRelativeLayouts[index].setVisibility(View.INVISIBLE);
                    mIVthumbs[index].setTag(null);
                }
            }
        }
    }
}
