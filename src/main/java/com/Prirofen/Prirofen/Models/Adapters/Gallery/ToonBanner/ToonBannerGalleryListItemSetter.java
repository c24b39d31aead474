/*
 * Renders one gallery row with three thumbnail slots, inflated from item_gallery__drawing. The
 * constructor looks up the slot views and then sizes each frame's height from the screen width.
 * setData binds up to three entries: it starts an ImageLoader request per slot, retries with the
 * raw image on an IO failure, shows the entry's position number and wires a tap to the listener.
 * Each thumbnail's tag remembers the converted URI last requested, so rebinding a recycled row
 * with the same entry does not reload the image.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonBanner;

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

public class ToonBannerGalleryListItemSetter extends LinearLayout {

    private Context mContext;
    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;
    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;

    private LinearLayout mLLtoon1;
    private LinearLayout mLLtoon2;
    private LinearLayout mLLtoon3;

    private TextView mTVtoon1;
    private TextView mTVtoon2;
    private TextView mTVtoon3;

    /**
     * Shared ImageLoader singleton, used both for the first request and for the fallback request
     * inside the failure callback.
     */
    private ImageLoader mImageLoader;

    /**
     * Set by the adapter on every bind; taps are dropped while it is null.
     */
    OnToonBannerGalleryListItemSetter mListener;

    private ArrayList<ToonImageList> mDatas;

    public interface OnToonBannerGalleryListItemSetter {
        void onImageListItemSelected(ToonImageList data);
    }

    public void setOnToonBannerGalleryListItemSetter(OnToonBannerGalleryListItemSetter listener) {
        mListener = listener;
    }

    public ToonBannerGalleryListItemSetter(Context context) {
        super(context);

        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        // addViews must run first, because setDefault reads the layout params of the frames it
        // looks up.
        addViews();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_gallery__drawing, this);

        mIVthumb1 = (ImageView) findViewById(R.id.iv_thumb_image1);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progress1);

        mIVthumb2 = (ImageView) findViewById(R.id.iv_thumb_image2);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progress2);

        mIVthumb3 = (ImageView) findViewById(R.id.iv_thumb_image3);
        mProgressBar3 = (ProgressBar) findViewById(R.id.progress3);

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

    private void setDefault() {

        // Three slots share the width minus four gaps, so a 1080 px screen with a 12 px gap gives
        // (1080 - 48) / 3 = 344 px.
        int height = (Display.getDisplayWidth() - (mContext.getResources().getDimensionPixelSize(R.dimen.gallery_measure_witdth) * 4)) / 3;

        // LayoutParams here resolves to LinearLayout.LayoutParams, so each frame's parent in the
        // layout must be a LinearLayout, or the cast throws.
        LayoutParams lpFirst = (LayoutParams) mRLframeFirst.getLayoutParams();
        lpFirst.height = height;
        mRLframeFirst.setLayoutParams(lpFirst);

        LayoutParams lpMiddle = (LayoutParams) mRLframeMiddle.getLayoutParams();
        lpMiddle.height = height;
        mRLframeMiddle.setLayoutParams(lpMiddle);

        LayoutParams lpLast = (LayoutParams) mRLframeLast.getLayoutParams();
        lpLast.height = height;
        mRLframeLast.setLayoutParams(lpLast);
    }

    public void setData(ArrayList<ToonImageList> datas) {
        // Stores the caller's list itself, not a copy; the adapter builds a fresh list for every
        // bind.
        mDatas = datas;

        // Arrays let the loop address slot i uniformly, and they are final so the anonymous
        // listeners can capture them.
        final ImageView mIVthumbs[] = {mIVthumb1, mIVthumb2, mIVthumb3};
        final ProgressBar mProgressBars[] = {mProgressBar1, mProgressBar2, mProgressBar3};
        final RelativeLayout mRelativeLayouts[] = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
        final LinearLayout mLLtoons[] = {mLLtoon1, mLLtoon2, mLLtoon3};
        final TextView mTVtoons[] = {mTVtoon1, mTVtoon2, mTVtoon3};

        for (int i = 0; i < 3; i++) {
            final int index = i;
            // A list shorter than three leaves the remaining slots as they were from their
            // previous bind.
            if (mDatas.size() > index) {
                final ToonImageList data = mDatas.get(index);

                if (data != null) {
                    if (data.image != null) {
                        // Starts a load only when the slot has no tag or a different converted
                        // URI, so repeated binds of the same entry keep the current bitmap.
                        if (mIVthumbs[index].getTag() == null || !mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.image))) {

                            mRelativeLayouts[index].setVisibility(View.VISIBLE);
                            mProgressBars[index].setVisibility(View.GONE);

                            // The white placeholder clears a bitmap left over from a recycled row
                            // while the new one loads.
                            mIVthumbs[index].setImageResource(R.drawable.color_white);

                            mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.image),
                                    mIVthumbs[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {
                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            // Fall back to the original image when the converted one can't be loaded
                                            if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                // Retries only on an IO error and only when the
                                                // failed URI contains this prefix, then loads the
                                                // unconverted data.image into the same view.
                                                if (imageUri.indexOf("https://t") != -1) {
                                                    mImageLoader.displayImage(data.image, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                                            new SimpleImageLoadingListener());

                                                }
                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            // The captured index selects the slot, so the scale
                                            // type changes only after a successful load.
                                            mIVthumbs[index].setScaleType(ImageView.ScaleType.CENTER_CROP);
                                        }
                                    },
                                    new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current,
                                                                     int total) {
                                        }
                                    });

                            // The tag is set to the converted URI even if the fallback later shows
                            // the raw image, so the next bind compares against the converted form.
                            mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.image));
                        }

                        // The position label is shown only for entries with an image; its text is
                        // data.position as a decimal string.
                        mLLtoons[index].setVisibility(View.VISIBLE);
                        mTVtoons[index].setText(String.valueOf(data.position));
                    }

                    // The click handler is replaced on every bind, even when the image is null, so
                    // a tap always reports the entry bound last.
                    mIVthumbs[index].setOnClickListener(new OnOneClickListener() {
                        @Override
                        public void onOneClick(View v) {
                            if (mListener != null) {
                                mListener.onImageListItemSelected(data);
                            }
                        }
                    });

                } else {
                    // INVISIBLE keeps the empty slot's space, so the row stays three slots wide;
                    // clearing the tag forces a reload when a real entry is bound there later.
                    mRelativeLayouts[index].setVisibility(INVISIBLE);
                    mIVthumbs[index].setTag(null);

                }
            }
        }
    }

}
