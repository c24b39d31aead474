/*
 * A list row that shows up to three contest images side by side. The constructor inflates the
 * layout and caches every child view. setData then works through the three slots by index. For
 * each non-null entry it loads the thumbnail with Universal Image Loader, sets a tap listener,
 * loads an optional badge image and shows or hides the position number. A null entry hides the
 * slot's frame and clears the thumbnail's tag. Each thumbnail's tag holds the converted URL last
 * requested for it, so a recycled row skips reloading the same image.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest.Result;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ClosedToonContestImageList.ClosedToonContestImageList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingProgressListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ToonContestResultGalleryItemSetter extends LinearLayout {

    private Context mContext;
    private ImageView mIVthumb1;
    private ImageView mIVthumb2;
    private ImageView mIVthumb3;
    private ArrayList<ClosedToonContestImageList> mDatas;
    private ProgressBar mProgressBar1;
    private ProgressBar mProgressBar2;
    private ProgressBar mProgressBar3;
    private ImageLoader mImageLoader;

    private DynamicHeightImageView mIVbadgeFirst;
    private DynamicHeightImageView mIVbadgeMiddle;
    private DynamicHeightImageView mIVbadgeLast;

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
     * The adapter sets this on every bind; taps are ignored while it is null.
     */
    OnToonContestResultGalleryItemListener mListener;

    public void setOnToonContestResultGalleryItemListener(OnToonContestResultGalleryItemListener listener) {
        mListener = listener;
    }

    public interface OnToonContestResultGalleryItemListener {
        public void onContestResultGalleryItemSelected(ClosedToonContestImageList image);
    }

    public ToonContestResultGalleryItemSetter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
    }

    private void addViews() {
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below search them.
        LayoutInflater.from(mContext).inflate(R.layout.item_contest__result_toon, this);
        mIVthumb1 = (ImageView) findViewById(R.id.iv_thumb_image1);
        mProgressBar1 = (ProgressBar) findViewById(R.id.progress1);
        mIVbadgeFirst = (DynamicHeightImageView) findViewById(R.id.iv_winner_first);
        mIVthumb2 = (ImageView) findViewById(R.id.iv_thumb_image2);
        mProgressBar2 = (ProgressBar) findViewById(R.id.progress2);
        mIVbadgeMiddle = (DynamicHeightImageView) findViewById(R.id.iv_winner_middle);
        mIVthumb3 = (ImageView) findViewById(R.id.iv_thumb_image3);
        mProgressBar3 = (ProgressBar) findViewById(R.id.progress3);
        mIVbadgeLast = (DynamicHeightImageView) findViewById(R.id.iv_winner_last);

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
     * Only slots whose index is below the list size are touched. A shorter list leaves the higher
     * slots as they were; the adapter always passes three entries.
     */
    public void setData(ArrayList<ClosedToonContestImageList> datas) {
        mDatas = datas;

        // Parallel arrays let slot i reach all of its views through the same index.
        ImageView[] mIVthumbs = {mIVthumb1, mIVthumb2, mIVthumb3};
        ProgressBar mProgressBars[] = {mProgressBar1, mProgressBar2, mProgressBar3};
        RelativeLayout mRelativeLayouts[] = {mRLframeFirst, mRLframeMiddle, mRLframeLast};
        DynamicHeightImageView mIVwinner[] = {mIVbadgeFirst, mIVbadgeMiddle, mIVbadgeLast};
        LinearLayout mLLtoons[] = {mLLtoon1, mLLtoon2, mLLtoon3};
        TextView mTVtoons[] = {mTVtoon1, mTVtoon2, mTVtoon3};

        for (int i = 0; i < 3; i++) {

            if (mDatas.size() > i) {
                // Final copies so the anonymous listeners below can capture the slot index and its
                // item.
                final int index = i;
                final ClosedToonContestImageList data = mDatas.get(i);
                if (data != null) {
                    mRelativeLayouts[index].setVisibility(View.VISIBLE);
                    // The load is skipped when this view's tag already equals the converted URL,
                    // which avoids reloading after recycling. A null image leaves whatever
                    // thumbnail the view showed before.
                    if (data.image != null && (mIVthumbs[index].getTag() == null || !mIVthumbs[index].getTag().equals(ConvertImage.convertPrettyForLambda(data.image)))) {
                        // The progress bar is hidden before the load starts, and no code here
                        // shows it again.
                        mProgressBars[index].setVisibility(View.GONE);
                        mImageLoader.displayImage(ConvertImage.convertPrettyForLambda(data.image), mIVthumbs[index], ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {

                            @Override
                            public void onLoadingStarted(String imageUri, View view) {
                            }

                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (FailReason.FailType.IO_ERROR == failReason.getType()
                                        && imageUri.indexOf("https://t") != -1) {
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
                        // The tag is set as soon as the load starts, not when it finishes, so
                        // rebinding the same item after a failed load does not request it again.
                        mIVthumbs[index].setTag(ConvertImage.convertPrettyForLambda(data.image));
                    }
                    mIVthumbs[index].setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // mDatas is read at tap time, so after setData replaces the list the
                            // tap reports the item that is now in this slot.
                            ClosedToonContestImageList galleryImageList = (ClosedToonContestImageList) mDatas.get(index);
                            if (mListener != null) {
                                mListener.onContestResultGalleryItemSelected(galleryImageList);
                            }
                        }
                    });
                    // The badge is hidden in both branches. For a winner other than 9 it appears
                    // only once its image finishes loading.
                    if (data.winner == 9) {
                        mIVwinner[index].setVisibility(View.GONE);
                    } else {
                        mIVwinner[index].setVisibility(View.GONE);
                        // The badge loads only when badgeImage is longer than 28 characters. A
                        // shorter or null value leaves the badge hidden.
                        if (data.badgeImage != null && data.badgeImage.length() > 28) {
                            mImageLoader.displayImage(data.badgeImage, mIVwinner[index], ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                @Override
                                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                    // 파일 완료 이미지 사이즈 비율에 따른 높이 비율 계산 및 표시
                                    double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();
                                    // The ratio is height divided by width, so a 200-wide, 80-high
                                    // bitmap gives 0.4.
                                    mIVwinner[index].setHeightRatio(ratio);
                                    mIVwinner[index].setVisibility(View.VISIBLE);
                                }
                            });
                        }
                    }
                    // A positive position shows its number, while zero or a negative value hides
                    // the container.
                    if (data.position > 0) {
                        mLLtoons[index].setVisibility(View.VISIBLE);
                        mTVtoons[index].setText(String.valueOf(data.position));
                    } else {
                        mLLtoons[index].setVisibility(View.GONE);
                    }

                } else {
                    // INVISIBLE keeps the empty slot's space in the layout. Clearing the tag
                    // forces a fresh load when a real item is later bound here.
                    mRelativeLayouts[index].setVisibility(View.INVISIBLE);
                    mIVthumbs[index].setTag(null);
                }
            }

        }

    }

}
