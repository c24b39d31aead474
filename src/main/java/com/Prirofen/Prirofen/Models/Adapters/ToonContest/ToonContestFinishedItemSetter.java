/*
 * Renders a finished contest row. It reuses the item_contest_ing layout, hides the draw button in
 * setDefault and adds a play button. A click on the root calls onFinishedContest, on the content
 * block onContent, and on play onPlayYouTube, each with the ToonContestList stored by the last
 * setData. setData loads the banner without caching. Once the bitmap arrives, the image height
 * follows the bitmap's aspect ratio and the content block is tinted from the picture's colours.
 */
package com.Prirofen.Prirofen.Models.Adapters.ToonContest;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ToonContestFinishedItemSetter extends LinearLayout {
    private Context mContext;

    private ImageLoader mImageLoader;
    private LinearLayout mLLroot;
    private LinearLayout mLLcontent;
    private DynamicHeightImageView mIVimage;
    private ImageView mIVdraw;
    private TextView mTVtitle;
    private TextView mTVdateStart;
    private TextView mTVdateEnd;
    /**
     * Found in the shared layout by iv_contest_play. It is shown only when the contest has a
     * video.
     */
    private ImageView mIVplay;

    private ToonContestList mData;

    ///////////////////////////////////////////
    // interface
    ///////////////////////////////////////////
    public interface OnToonContestFinishedListListener {
        void onContent(final ToonContestList data);
        void onFinishedContest(final ToonContestList data);
        void onPlayYouTube(final ToonContestList toon);
    };

    private OnToonContestFinishedListListener mListener;
    public void setOnToonContestFinishedListListener(OnToonContestFinishedListListener listener) { mListener = listener; }


    ///////////////////////////////////////////
    // initialize
    ///////////////////////////////////////////
    public ToonContestFinishedItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();

        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_contest_ing, this);

        mLLroot = (LinearLayout) findViewById(R.id.ll_root);
        mLLcontent = (LinearLayout) findViewById(R.id.ll_contest_content);
        mIVimage = (DynamicHeightImageView) findViewById(R.id.iv_contest_image);
        mIVdraw = (ImageView) findViewById(R.id.iv_contest_draw);
        mIVplay = (ImageView) findViewById(R.id.iv_contest_play);

        mTVtitle = (TextView) findViewById(R.id.tv_title);
        mTVdateStart = (TextView) findViewById(R.id.tv_date_start);
        mTVdateEnd = (TextView) findViewById(R.id.tv_date_end);
    }

    private void addViewsEventListener() {
        mLLroot.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) { mListener.onFinishedContest(mData); }
            }
        });

        mLLcontent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onContent(mData);
                }
            }
        });

        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onPlayYouTube(mData);
                }
            }
        });
    }

    /**
     * Runs once, after the views are found. The draw button stays GONE because nothing in this
     * class shows it again.
     */
    private void setDefault() {
        // banner image
        mIVimage.setHeightRatio(0.574074f);

        // draw hide
        mIVdraw.setVisibility(GONE);
    }


    ///////////////////////////////////////////
    // set data
    ///////////////////////////////////////////
    public void setData(ToonContestList data) {
        mData = data;

        // banner
        String image = mData.banner;
        mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Height over width, computed in float to keep the fraction. An 800-wide, 400-high
                // bitmap gives 0.5, so the view is half as tall as it is wide.
                double imageHeight = (float)loadedImage.getHeight() / (float) loadedImage.getWidth();
                mIVimage.setHeightRatio(imageHeight);

                // Palette.generate runs synchronously on the bitmap inside this callback. With no
                // dark vibrant swatch the background is left as it was, which on a reused row is
                // the previous contest's tint.
                Palette p = Palette.generate(loadedImage);
                if (p.getDarkVibrantSwatch() != null) {
                    int color = ColorTools.toRGB(p.getDarkVibrantSwatch().getRgb(), 64);
                    mLLcontent.setBackgroundColor(color);
                }
            }
        });

        // title, date
        mTVtitle.setText(mData.title);
        mTVdateStart.setText(mData.start);
        mTVdateEnd.setText(mData.end);

        // play video
        String video = data.video;
        // The play button shows only when video is longer than 3 characters. A null or shorter
        // value hides it and frees its space.
        if (video != null && video.length() > 3) {
            mIVplay.setVisibility(VISIBLE);
        } else {
            mIVplay.setVisibility(GONE);
        }
    }
}
