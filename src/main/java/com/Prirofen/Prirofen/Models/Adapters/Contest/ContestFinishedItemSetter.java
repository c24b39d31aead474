/*
 * Draws one finished contest as a row built from the ongoing-contest layout, with the draw button
 * hidden. setData loads a banner variant of the contest image; once it arrives, the row resizes
 * the image view to the picture's aspect and tints the content area from the picture's dark
 * vibrant color. Taps on the row, the content block and the play button each report the bound
 * contest to an OnContestFinishedListListener, which ContestAdapter sets on every bind.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * Finished Contest ListItem
 *
 * @see LinearLayout
 */
public class ContestFinishedItemSetter extends LinearLayout {
    private Context mContext;
    private LinearLayout mLLroot;
    private LinearLayout mLLcontent;
    private DynamicHeightImageView mIVimage;
    private ImageView mIVdraw;
    private ImageView mIVplay;
    private TextView mTVtitle;
    private TextView mTVdateStart;
    private TextView mTVdateEnd;

    /**
     * The contest bound by the latest setData. The click handlers read it at tap time, so they
     * report whatever contest the reused row shows now.
     */
    private ContestV3 mData;
    private ImageLoader mImageLoader;
    private OnContestFinishedListListener mListener;

    public void setOnContestFinishedListListener(OnContestFinishedListListener l) {
        mListener = l;
    }


    /**
     * Constructor of ListItem
     *
     * @param context Context
     */
    public ContestFinishedItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        // The order matters: addViews has to find the views before the listeners and defaults use
        // them.
        addViews();
        addViewsEventListener();
        setDefault();
    }

    /**
     * add Views to Layout
     */
    private void addViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.item_contest_ing, this);

        mLLroot = (LinearLayout) findViewById(R.id.ll_root);
        mLLcontent= (LinearLayout) findViewById(R.id.ll_contest_content);
        mIVimage = (DynamicHeightImageView) findViewById(R.id.iv_contest_image);
        mIVdraw = (ImageView) findViewById(R.id.iv_contest_draw);
        mIVplay = (ImageView) findViewById(R.id.iv_contest_play);
        mTVtitle = (TextView) findViewById(R.id.tv_title);
        mTVdateStart = (TextView) findViewById(R.id.tv_date_start);
        mTVdateEnd = (TextView) findViewById(R.id.tv_date_end);
    }

    /**
     * Set Views Event Listener
     */
    private void addViewsEventListener() {
        mLLroot.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null)
                    mListener.onFinishedContest(mData);
            }
        });

        mLLcontent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null)
                    mListener.onContent(mData);
            }
        });

        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mListener != null)
                    mListener.onPlayYouTube(mData);
            }
        });
    }

    // default image height ratio; draw button hidden for finished contests
    private void setDefault() {
        // Starting ratio, used until a loaded image replaces it in setData.
        mIVimage.setHeightRatio(0.5740740895271301d);
        mIVdraw.setVisibility(GONE);
    }

    /**
     * Set Data to ListItem
     */
    public void setData(ContestV3 data) {
        mData = data;
        // Replaces the text after the last '.' with 'banner', so for example 'c/42.jpg' becomes
        // 'c/42.banner'. The image string must contain a '.', because lastIndexOf returns -1
        // otherwise and substring then throws.
        String image = mData.image.substring(0, mData.image.lastIndexOf(".")) + ".banner";

        mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Height divided by width: a 1080 by 540 image gives 0.5. The float cast avoids
                // integer division, which would give 0.
                double heightRatio = (float) loadedImage.getHeight() / loadedImage.getWidth();

                mIVimage.setHeightRatio(heightRatio);

                // Palette.generate runs synchronously in this callback. When the image has no dark
                // vibrant swatch, the content area keeps its previous background, which on a
                // reused row may come from an earlier contest.
                Palette palette = Palette.generate(loadedImage);

                if( palette.getDarkVibrantSwatch() != null ) {
                    int color = palette.getDarkVibrantSwatch().getRgb();
                    color = ColorTools.toRGB(color, 0x40);
                    mLLcontent.setBackgroundColor(color);
                }
            }
        });

        mTVtitle.setText(mData.title);
        mTVdateStart.setText(mData.start);
        mTVdateEnd.setText(mData.drawingEnd);

        String strYouTubeURL = data.movieURL;
        // A movie URL of four or more characters shows the play button; a null or shorter URL
        // hides it.
        if (strYouTubeURL != null && strYouTubeURL.length() > 3) {
            mIVplay.setVisibility(VISIBLE);
        } else {
            mIVplay.setVisibility(GONE);
        }
    }

    /**
     * Finished Contest Listener
     */
    public interface OnContestFinishedListListener {
        /**
         * 콘테스트 component click
         *
         * @param data Contest Data
         */
        void onFinishedContest(ContestV3 data);
        void onContent(ContestV3 data);
        void onPlayYouTube(ContestV3 data);
    }
}
