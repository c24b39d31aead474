/*
 * Shows one drawing in a toon detail list, sized to the screen, with an upload overlay for
 * drawings that are still being sent. setData reads the ToonDetailImage together with the
 * surrounding ToonTotalDetail. The uploading flag, the image's position and the detail's state
 * decide whether the overlay appears, and if so whether it shows a progress bar or close and
 * refresh buttons. Tapping the drawing calls onImageDetail, while close and refresh hand the whole
 * detail to onToonDelete and onToonRefresh. Once a bitmap loads, changeLayout gives the drawing
 * and the overlay the same size, so the overlay covers the image.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class ToonDetailImageSetter extends LinearLayout {
    public interface OnToonDetailImageListener {
        void onImageDetail(ToonDetailImage data);
        void onToonDelete(ToonTotalDetail data);
        void onToonRefresh(ToonTotalDetail data);
    }

    private Context mContext;

    private ImageView mIVdrawing;
    private ImageView mIVclose;
    private ImageView mIVrefresh;

    private RelativeLayout mRLupload;
    private ProgressBar mPBupload;

    /**
     * Image part of the last bound detail; it may be null, which the drawing's click handler
     * checks.
     */
    private ToonDetailImage mData;
    /**
     * Whole detail from the last bind, passed as is to the delete and refresh callbacks.
     */
    private ToonTotalDetail mTotalData;

    private ImageLoader mImageLoader;

    private OnToonDetailImageListener mListener;

    public void setOnToonDetailImageListener(OnToonDetailImageListener listener) {
        mListener = listener;
    }

    /**
     * setDefault runs after addViews because it edits the drawing's layout params, which exist
     * only once the layout has been inflated.
     */
    public ToonDetailImageSetter(Context context) {
        super(context);
        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_toon_detail_image, this);

        mIVdrawing = findViewById(R.id.iv_drawing);
        mIVclose = findViewById(R.id.iv_close);
        mIVrefresh = findViewById(R.id.iv_refresh);

        mPBupload = findViewById(R.id.pb_upload);
        mRLupload = findViewById(R.id.rl_upload_image);
    }

    private void addViewsEventListener() {
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null && mData != null)
                    mListener.onImageDetail(mData);
            }
        });

        mIVclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null && mTotalData != null)
                    mListener.onToonDelete(mTotalData);
            }
        });

        mIVrefresh.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null && mTotalData != null)
                    mListener.onToonRefresh(mTotalData);
            }
        });
    }

    /**
     * Until a bitmap arrives, the drawing takes the full width and the full display height, so
     * each row is one screen tall before its image loads.
     */
    private void setDefault() {
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        lpImage.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lpImage.height = Display.getDisplayHeight();
        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Scales the image to the display width and keeps its aspect ratio, with no cap for tall
     * images: at width 1080 a 600x800 bitmap gets height 1080*800/600 = 1440. The overlay receives
     * the same params object, so both share one size; a null bitmap leaves the layout unchanged.
     */
    private void changeLayout(Bitmap image) {
        if (image != null) {
            int resize = Display.getDisplayWidth();
            RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
            int width = image.getWidth();
            int height = image.getHeight();

            lpImage.width = resize;
            lpImage.height = resize * height / width;

            mIVdrawing.setLayoutParams(lpImage);
            mRLupload.setLayoutParams(lpImage);
        }
    }

    /**
     * Both fields are replaced first, so the click handlers see the new detail even when its image
     * part is null.
     */
    public void setData(ToonTotalDetail data) {
        mTotalData = data;
        mData = data.toonDetailImage;

        if (mData != null) {
            String imagePath = mData.imagePath;
            if (imagePath != null) {
                mIVdrawing.setVisibility(View.VISIBLE);

                // Local files need a file:// scheme for the image loader
                if (!imagePath.contains("http")) {
                    imagePath = "file://" + imagePath;
                }

                // While uploading, the overlay depends on the position and state below; otherwise
                // the overlay is simply hidden after the load.
                if (data.isUploading) {
                    if (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(imagePath)) {
                        mImageLoader.displayImage(imagePath, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                changeLayout(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


                        mIVdrawing.setTag(imagePath);
                    }

                    // Only a drawing at position 0 or lower gets the overlay; images at later
                    // positions show without it.
                    if (mData.position > 0) {
                        mRLupload.setVisibility(GONE);


                    } else {
                        mRLupload.setVisibility(VISIBLE);

                        // State is compared case-insensitively, so FAIL or Fail also show the
                        // close and refresh buttons; any other state, null included, shows the
                        // progress bar.
                        if ("fail".equalsIgnoreCase(data.state)) {
                            mIVclose.setVisibility(View.VISIBLE);
                            mIVrefresh.setVisibility(View.VISIBLE);
                            mPBupload.setVisibility(GONE);

                        } else {
                            mIVclose.setVisibility(View.GONE);
                            mIVrefresh.setVisibility(View.GONE);
                            mPBupload.setVisibility(VISIBLE);
                        }
                    }
                } else {
                    if (mIVdrawing.getTag() == null || !mIVdrawing.getTag().equals(imagePath)) {
                        mImageLoader.displayImage(imagePath, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new ImageLoadingListener() {
                            @Override
                            public void onLoadingStarted(String imageUri, View view) {

                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                changeLayout(loadedImage);
                            }

                            @Override
                            public void onLoadingCancelled(String imageUri, View view) {

                            }
                        });


                        mIVdrawing.setTag(imagePath);
                    }

                    mRLupload.setVisibility(GONE);
                }
            } else {
                // A missing path hides the drawing with INVISIBLE, which keeps its space, and
                // leaves the overlay's visibility as it was.
                mIVdrawing.setVisibility(INVISIBLE);
            }
        } else {
            mIVdrawing.setVisibility(INVISIBLE);
        }
    }
}
