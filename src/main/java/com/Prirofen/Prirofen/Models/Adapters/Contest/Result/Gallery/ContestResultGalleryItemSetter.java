/*
 * One gallery row showing up to three images side by side, each slot having a frame, a thumbnail,
 * a progress bar and a badge image. setData takes a list from the adapter, normally three entries
 * with null for an empty slot. A non-null entry shows its frame, loads the thumbnail from the
 * converted image path through Universal Image Loader, sets a tap handler and may load a badge. A
 * null entry hides the frame and clears the thumbnail's tag. The tag holds the converted URL last
 * requested for that thumbnail, which lets a recycled row skip reloading the same image. Taps go
 * to the OnContestResultGalleryItemListener that the adapter sets.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ContestResultGalleryItemSetter extends LinearLayout {


    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * The list from the latest setData; tap handlers read it when tapped, so they report the
     * current binding.
     */
    private ArrayList<ClosedContestImageListVersion10001> mDatas;

    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;

    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;

    private DynamicHeightImageView mIVbadgeFirst;
    private DynamicHeightImageView mIVbadgeMiddle;
    private DynamicHeightImageView mIVbadgeLast;

    private RelativeLayout mRLframeFirst;
    private RelativeLayout mRLframeMiddle;
    private RelativeLayout mRLframeLast;



    public ContestResultGalleryItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
    }

    private void addViews() {
        // Inflating with this as root attaches the layout's children to this view, and the
        // findViewById calls below depend on those ids being in that layout.
        LayoutInflater.from(mContext).inflate(R.layout.item_contest__result_drawing, this);

        mIVthumb1 = (ImageView)findViewById(R.id.iv_thumb_image1);
        mProgressBar1 = (ProgressBar)findViewById(R.id.progress1);
        mIVbadgeFirst = (DynamicHeightImageView)findViewById(R.id.iv_winner_first);

        mIVthumb2 = (ImageView)findViewById(R.id.iv_thumb_image2);
        mProgressBar2 = (ProgressBar)findViewById(R.id.progress2);
        mIVbadgeMiddle = (DynamicHeightImageView)findViewById(R.id.iv_winner_middle);

        mIVthumb3 = (ImageView)findViewById(R.id.iv_thumb_image3);
        mProgressBar3 = (ProgressBar)findViewById(R.id.progress3);
        mIVbadgeLast = (DynamicHeightImageView)findViewById(R.id.iv_winner_last);

        mRLframeFirst = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_first);
        mRLframeMiddle = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_middle);
        mRLframeLast = (RelativeLayout)findViewById(R.id.rl_gallery_drawing_frame_last);
    }


    public void setData(ArrayList<ClosedContestImageListVersion10001> datas) {
        mDatas = datas;

        // These arrays let the loop reach slot i's views by index, with 0, 1 and 2 being the
        // first, middle and last slot.
        ImageView[] mIVthumbs = new ImageView[3];
        mIVthumbs[0] = mIVthumb1;
        mIVthumbs[1] = mIVthumb2;
        mIVthumbs[2] = mIVthumb3;

        ProgressBar[] mProgressBars = new ProgressBar[3];
        mProgressBars[0] = mProgressBar1;
        mProgressBars[1] = mProgressBar2;
        mProgressBars[2] = mProgressBar3;

        RelativeLayout[] mRelativeLayouts = new RelativeLayout[3];
        mRelativeLayouts[0] = mRLframeFirst;
        mRelativeLayouts[1] = mRLframeMiddle;
        mRelativeLayouts[2] = mRLframeLast;

        final DynamicHeightImageView[] mIVwinner = new DynamicHeightImageView[3];
        mIVwinner[0] = mIVbadgeFirst;
        mIVwinner[1] = mIVbadgeMiddle;
        mIVwinner[2] = mIVbadgeLast;


        // Slots beyond datas.size() are not touched at all, so clearing a recycled slot depends on
        // the adapter padding the list with null.
        for(int i = 0; i < 3; i++) {

            // Final copy of i, needed because the anonymous listeners below capture it.
            final int index = i;

            if (mDatas.size() > i) {
                final ClosedContestImageListVersion10001 data = mDatas.get(i);

                if (data != null) {

                    // Restores the frame, since an earlier binding of this recycled row may have
                    // hidden it in the null branch.
                    mRelativeLayouts[index].setVisibility(View.VISIBLE);

                    // When imagePath is null, the thumbnail and its tag keep what they had before;
                    // only the tap handler and the badge are updated.
                    if (data.imagePath != null) {

                        // Skip reloading when the view already shows this image
                        if ( mIVthumbs[index].getTag() == null
                                || mIVthumbs[index].getTag() !=null && !mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.imagePath))) {

                            // The progress bar is hidden before the request and no callback shows
                            // it again.
                            mProgressBars[index].setVisibility(View.GONE);

                            // The progress listener and the started and complete callbacks do
                            // nothing; only the failure callback acts.
                            mImageLoader.displayImage(
                                    ConvertImage.convertPrettyForLambda(data.imagePath),
                                    mIVthumbs[index],
                                    ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                    new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingStarted(String imageUri, View view) {

                                        }

                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                                            // Fall back to the original image path when the converted one fails
                                            if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {

                                                // The retry loads the unconverted imagePath into the
                                                // same view with a plain listener, so a failed retry
                                                // is not retried again.
                                                mImageLoader.displayImage(
                                                        data.imagePath,
                                                        (ImageView)view,
                                                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                                        new SimpleImageLoadingListener());

                                            }
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                        }
                                    },
                                    new ImageLoadingProgressListener() {
                                        @Override
                                        public void onProgressUpdate(String imageUri, View view, int current, int total) {
                                        }
                                    });


                            // The tag is set as soon as the request starts, not when it completes,
                            // so rebinding the same entry after a failed load does not request it
                            // again.
                            mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.imagePath));
                        }

                    }

                    // The handler is replaced on every binding, even when imagePath is null, and
                    // it looks up mDatas.get(index) when the tap happens.
                    mIVthumbs[index].setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            ClosedContestImageListVersion10001 galleryImageList = mDatas.get(index);
                            if (mListener != null) {
                                mListener.onContestResultGalleryItemSelected(galleryImageList);
                            }
                        }
                    });

                    // Both branches hide the badge first. In the else branch it becomes visible
                    // only after a badge image finishes loading, so a null badgeImage or one of 28
                    // characters or fewer leaves it hidden.
                    if (data.winner == 9) {

                        mIVwinner[index].setVisibility(View.GONE);

                    } else {

                        mIVwinner[index].setVisibility(View.GONE);

                        if (data.badgeImage!= null) {

                            if (data.badgeImage.length() > 28) {
                                mImageLoader.displayImage(data.badgeImage,
                                        mIVwinner[index],
                                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                                        new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                                // Height over width as a float, e.g. a 60-wide,
                                                // 120-high bitmap gives 2.0. The cast avoids integer
                                                // division, which would turn 50 / 100 into 0.
                                                double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();

                                                // The badge view comes from the final array captured
                                                // for this slot.
                                                mIVwinner[index].setHeightRatio(ratio);
                                                mIVwinner[index].setVisibility(View.VISIBLE);

                                            }

                                        });
                            }
                        }
                    }

                } else {
                    // INVISIBLE keeps the slot's space, so the other slots stay in place, which
                    // GONE would not. Clearing the tag makes the next non-null entry load even if
                    // its path matches the old one.
                    mRelativeLayouts[index].setVisibility(View.INVISIBLE);
                    mIVthumbs[index].setTag(null);
                }
            }

        }

    }


    /**
     * Implemented by ContestResultGalleryAdapter, which registers itself on every binding.
     */
    public interface OnContestResultGalleryItemListener {
        void onContestResultGalleryItemSelected(ClosedContestImageListVersion10001 data);
    }

    OnContestResultGalleryItemListener mListener;
    public void setOnContestResultGalleryItemListener(OnContestResultGalleryItemListener listener) {
        mListener = listener;
    }


}
