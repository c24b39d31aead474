/*
 * Draws one row of the contest drawing list: three image cells, each able to show a thumbnail, a
 * rank badge, and an upload overlay with progress, retry and remove controls. The constructor
 * inflates the layout, looks up the per-cell views and sizes the cell frames from the screen
 * width. setData then binds a list of entries onto the cells by index, with null marking an empty
 * cell. Local uploads load from the device file, while other images load from a converted remote
 * URL with a fallback to the raw one. Taps on a cell's thumbnail, retry or remove control are
 * reported to the listener set on the row.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest.DrawingList;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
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

public class ToonContestImageListItemSetter extends LinearLayout {

    private RelativeLayout mRLframeFirst, mRLframeMiddle, mRLframeLast;
    private ImageView mIVthumb1, mIVthumb2, mIVthumb3, mIVclose1, mIVclose2, mIVclose3, mIVrefresh1, mIVrefresh2, mIVrefresh3;
    private LinearLayout mLLtoon1, mLLtoon2, mLLtoon3;
    private RelativeLayout mRLupload1, mRLupload2, mRLupload3;
    private ProgressBar mProgressBar1, mProgressBar2, mProgressBar3, mPBupload1, mPBupload2, mPBupload3;
    private TextView mTVtoon1, mTVtoon2, mTVtoon3;
    /**
     * The entries last passed to setData; the thumbnail click handler reads from this list at tap
     * time.
     */
    private ArrayList<ToonImageList> mDatas;

    private Context mContext;
    private ImageLoader mImageLoader;

    OnToonGalleryDrawingItemListener mListener;

    public void setOnToonGalleryDrawingItemListener(OnToonGalleryDrawingItemListener mListener) {
        this.mListener = mListener;
    }

    public ToonContestImageListItemSetter(Context context) {
        super(context);

        mContext = context;
        // The loader needs to have been initialised before setData loads any image.
        mImageLoader = ImageLoader.getInstance();
        // addViews must run first, because setDefault reads the layout params of the frames that
        // addViews looks up.
        addViews();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_gallery__drawing, this);
        mIVthumb1 = (ImageView)findViewById(R.id.iv_thumb_image1);
        mProgressBar1 = (ProgressBar)findViewById(R.id.progress1);

        mRLupload1 = (RelativeLayout)findViewById(R.id.rl_upload_image1);
        mIVclose1 = (ImageView) findViewById(R.id.iv_close1);
        mIVrefresh1 = (ImageView) findViewById(R.id.iv_refresh1);
        mPBupload1 = (ProgressBar) findViewById(R.id.pb_upload1);

        mIVthumb2 = (ImageView)findViewById(R.id.iv_thumb_image2);
        mProgressBar2 = (ProgressBar)findViewById(R.id.progress2);

        mRLupload2 = (RelativeLayout)findViewById(R.id.rl_upload_image2);
        mIVclose2 = (ImageView) findViewById(R.id.iv_close2);
        mIVrefresh2 = (ImageView) findViewById(R.id.iv_refresh2);
        mPBupload2 = (ProgressBar) findViewById(R.id.pb_upload2);

        mIVthumb3 = (ImageView)findViewById(R.id.iv_thumb_image3);
        mProgressBar3= (ProgressBar)findViewById(R.id.progress3);

        mRLupload3 = (RelativeLayout)findViewById(R.id.rl_upload_image3);
        mIVclose3 = (ImageView) findViewById(R.id.iv_close3);
        mIVrefresh3 = (ImageView) findViewById(R.id.iv_refresh3);
        mPBupload3 = (ProgressBar) findViewById(R.id.pb_upload3);

        mRLframeFirst = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);

        mLLtoon1 = (LinearLayout)findViewById(R.id.ll_toon1);
        mLLtoon2 = (LinearLayout)findViewById(R.id.ll_toon2);
        mLLtoon3 = (LinearLayout)findViewById(R.id.ll_toon3);

        mTVtoon1 = (TextView)findViewById(R.id.tv_toon1);
        mTVtoon2 = (TextView)findViewById(R.id.tv_toon2);
        mTVtoon3 = (TextView)findViewById(R.id.tv_toon3);

    }

    private void setDefault() {
        int frameHeight;
        // The frame height is the display width minus four times the gallery_measure_witdth
        // dimension, split three ways. For example, a 1080 px screen with a 12 px dimension gives
        // (1080 - 48) / 3 = 344 px.
        frameHeight = (Display.getDisplayWidth()-(mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4)) / 3;
        // The casts require each frame's parent in the inflated layout to be a LinearLayout.
        LinearLayout.LayoutParams LPFirst = (LinearLayout.LayoutParams) mRLframeFirst.getLayoutParams();
        LPFirst.height = frameHeight;
        mRLframeFirst.setLayoutParams(LPFirst);
        LinearLayout.LayoutParams LPMiddle = (LinearLayout.LayoutParams) mRLframeMiddle.getLayoutParams();
        LPMiddle.height = frameHeight;
        mRLframeMiddle.setLayoutParams(LPMiddle);
        LinearLayout.LayoutParams LPLast = (LinearLayout.LayoutParams) mRLframeLast.getLayoutParams();
        LPLast.height = frameHeight;
        mRLframeLast.setLayoutParams(LPLast);
    }

    public void setData( final ArrayList<ToonImageList> mDatas) {

        this.mDatas = mDatas;

        // The per-cell views are gathered into arrays so one loop index addresses the same cell
        // across each kind of view.
        ImageView[] mIVthumbs = new ImageView[] {mIVthumb1, mIVthumb2, mIVthumb3};
        ImageView[] mIVcloses = new ImageView[] {mIVclose1, mIVclose2, mIVclose3};
        ImageView[] mIVrefreshs = new ImageView[] {mIVrefresh1, mIVrefresh2, mIVrefresh3};
        RelativeLayout[] mRLuploads = new RelativeLayout[] {mRLupload1, mRLupload2, mRLupload3};
        ProgressBar[] mProgressBars = new ProgressBar[] {mProgressBar1, mProgressBar2, mProgressBar3};
        ProgressBar[] mPBuploads = new ProgressBar[] {mPBupload1, mPBupload2, mPBupload3};
        RelativeLayout[] mRelativeLayouts = new RelativeLayout[] {mRLframeFirst, mRLframeMiddle, mRLframeLast};
        LinearLayout[] mLLtoons = new LinearLayout[] {mLLtoon1, mLLtoon2, mLLtoon3};
        TextView[] mTVtoons = new TextView[] {mTVtoon1, mTVtoon2, mTVtoon3};

        for(int i=0; i<3; i++) {

            // A list shorter than three leaves the remaining cells exactly as they were last
            // bound.
            if(mDatas.size() > i) {
                final int index = i;

                final ToonImageList data = mDatas.get(i);
                if (data != null) {
                    if(data.image != null) {
                        if (data.isUploading) {

                            // Local uploads are loaded from the device file named by data.image.
                            String imgFilePath = "file://" + data.image;
                            // The tag holds the URI last loaded into this thumbnail. When a
                            // recycled row is bound to the same image again, loading is skipped so
                            // the picture does not flash back to white.
                            if (mIVthumbs[index].getTag() == null || !mIVthumbs[index].getTag().equals(imgFilePath)) {
                                mRelativeLayouts[index].setVisibility(View.VISIBLE);
                                mProgressBars[index].setVisibility(View.GONE);

                                // Blanks the thumbnail first so a recycled cell does not show the
                                // previous entry's picture while the new one loads.
                                mIVthumbs[index].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(imgFilePath, mIVthumbs[index],
                                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions());

                                mIVthumbs[index].setTag(imgFilePath);
                            }

                            // A non-negative toonPk means the entry has a server key (see the
                            // adapter's addDetailPk), so the upload overlay is hidden and only the
                            // rank badge can show.
                            if (data.toonPk >= 0) {
                                // 서버에 정상적으로 등록되어 등록리스트에서 관리되는 상황
                                mRLuploads[index].setVisibility(View.GONE);
                                // The rank badge appears only for positive positions; a position
                                // of 0 or less hides it.
                                if(data.position > 0) {
                                    mLLtoons[index].setVisibility(View.VISIBLE);
                                    mTVtoons[index].setText(String.valueOf(data.position));
                                }
                                else
                                    mLLtoons[index].setVisibility(View.GONE);
                            } else {
                                // 정상적으로 등록전 업로드
                                mRLuploads[index].setVisibility(View.VISIBLE);
                                // Comparing with the literal first means a null state counts as in
                                // progress and shows the spinner.
                                if ("fail".equalsIgnoreCase(data.state)) {
                                    mIVcloses[index].setVisibility(View.VISIBLE);
                                    mIVrefreshs[index].setVisibility(View.VISIBLE);
                                    mPBuploads[index].setVisibility(View.GONE);
                                } else {
                                    mIVcloses[index].setVisibility(View.GONE);
                                    mIVrefreshs[index].setVisibility(View.GONE);
                                    mPBuploads[index].setVisibility(View.VISIBLE);
                                }
                            }
                        } else {

                            // Non-uploading images load from the URL returned by
                            // ConvertImage.convertPrettyForLambda. The tag stores that converted
                            // URL, so the same comparison works when the row is bound again.
                            if (mIVthumbs[index].getTag() == null || !mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.image))) {
                                mRelativeLayouts[index].setVisibility(View.VISIBLE);
                                mProgressBars[index].setVisibility(View.GONE);

                                mIVthumbs[index].setImageResource(R.drawable.color_white);
                                mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.image), mIVthumbs[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                    @Override
                                    public void onLoadingStarted(String imageUri, View view) {

                                    }

                                    @Override
                                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                        // Fall back to the original image path when the converted one can't be loaded
                                        if ((FailReason.FailType.IO_ERROR == failReason.getType()) && imageUri.indexOf("https://t") != -1) {
                                            // The retry passes a plain listener, so a second
                                            // failure does not trigger another retry.
                                            mImageLoader.displayImage(data.image, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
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

                                mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.image));
                            }
                            // Non-uploading entries never show the upload overlay, whatever their
                            // state.
                            mRLuploads[index].setVisibility(View.GONE);
                            if(data.position > 0) {
                                mLLtoons[index].setVisibility(View.VISIBLE);
                                mTVtoons[index].setText(String.valueOf(data.position));
                            }
                            else
                                mLLtoons[index].setVisibility(View.GONE);
                        }
                    }
                    // Listeners are replaced on every bind, so a recycled row reports the entry it
                    // now shows rather than the one it showed before.
                    mIVthumbs[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // Looks the entry up when tapped, whereas the retry and remove
                            // handlers below use the entry captured at bind time.
                            ToonImageList galleryImageList = ToonContestImageListItemSetter.this.mDatas.get(index);
                            if (mListener != null)
                                mListener.onGalleryImageListItemSelected(galleryImageList);
                        }
                    });
                    // Retry and remove go straight through the adapter; its 1200 ms throttle
                    // applies only to thumbnail selection.
                    mIVrefreshs[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View view) {

                            if (mListener != null) {
                                mListener.onRefresh(data);
                            }
                        }
                    });
                    mIVcloses[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View view) {

                            if (mListener != null) {
                                mListener.onDelete(data);
                            }
                        }
                    });

                    // Set for any non-null entry, even when the badge is hidden.
                    mTVtoons[i].setText(String.valueOf(data.position));
                } else {
                    // A null entry pads the last row. INVISIBLE keeps the cell's space in the row,
                    // and clearing the tag makes the next real entry reload its image.
                    mRelativeLayouts[index].setVisibility(View.INVISIBLE);
                    mIVthumbs[index].setTag(null);
                }
            }
        }

    }

    /**
     * Implemented by ToonContestImageListAdapter, which passes each event on to its own listener.
     */
    public interface OnToonGalleryDrawingItemListener {
        void onGalleryImageListItemSelected(ToonImageList data);
        void onRefresh(ToonImageList data);
        void onDelete(ToonImageList data);
    }

}
