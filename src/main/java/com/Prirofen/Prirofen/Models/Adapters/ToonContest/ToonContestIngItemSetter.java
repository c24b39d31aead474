/*
 * Renders an in-progress contest row from a ToonContestList. It inflates item_contest_ing, loads
 * the banner without caching, and fills in the title and the start and end text. The draw button
 * is shown or hidden by comparing the sponsor's country list with the device language. It is then
 * hidden regardless when CheckFinishedDate reports that the end date has passed. A click on the
 * root goes to onList, on the content block to onContent, and on the draw button to
 * onDrawingForKey or onDrawing depending on the contest key; all of them use the data from the
 * last setData.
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
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.Locale;

public class ToonContestIngItemSetter extends LinearLayout {
    private Context mContext;

    private ImageLoader mImageLoader;
    private LinearLayout mLLroot;
    private LinearLayout mLLcontent;
    private DynamicHeightImageView mIVimage;
    private ImageView mIVdraw;
    private TextView mTVtitle;
    private TextView mTVdateStart;
    private TextView mTVdateEnd;

    private ToonContestList mData;

    ///////////////////////////////////////////
    // interface
    ///////////////////////////////////////////
    public interface OnToonContestIngListListener {
        void onContent(final ToonContestList data);
        void onList(final ToonContestList data);
        void onDrawing(final ToonContestList data);
        void onDrawingForKey(final ToonContestList toon);
    };

    private OnToonContestIngListListener mListener;
    public void setOnToonContestIngListListener(OnToonContestIngListListener listener) { mListener = listener; }


    ///////////////////////////////////////////
    // initialize
    ///////////////////////////////////////////
    public ToonContestIngItemSetter(Context context) {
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
        mIVimage = (DynamicHeightImageView) findViewById(R.id.iv_contest_image);
        mLLcontent = (LinearLayout) findViewById(R.id.ll_contest_content);
        mTVtitle = (TextView) findViewById(R.id.tv_title);
        mTVdateStart = (TextView) findViewById(R.id.tv_date_start);
        mTVdateEnd = (TextView) findViewById(R.id.tv_date_end);
        mIVdraw = (ImageView) findViewById(R.id.iv_contest_draw);
    }

    private void addViewsEventListener() {
        mLLcontent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) { mListener.onContent(mData); }
            }
        });

        // Root click. The adapter throttles onList, so rapid taps here are dropped there.
        mLLroot.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onList(mData);
                }
            }
        });

        mIVdraw.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                String key = mData.key;
                // A key that is non-empty and not "any", in any letter case, goes to
                // onDrawingForKey. A null or empty key, or "any", goes to plain onDrawing.
                if (key != null && key.length() > 0 && !"any".equalsIgnoreCase(key)) {
                    if (mListener != null) {
                        mListener.onDrawingForKey(mData);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onDrawing(mData);
                    }
                }
            }
        });
    }

    private void setDefault() {
        // banner image
        mIVimage.setHeightRatio(0.574074f);

        // content
        mLLcontent.setVisibility(VISIBLE);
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
                // Same ratio as the finished row. A 600-wide, 300-high banner gives 0.5.
                double imageHeight = (float)loadedImage.getHeight() / (float) loadedImage.getWidth();
                mIVimage.setHeightRatio(imageHeight);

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

        // country
        String country = mData.sponsor.country;
        if (country != null) {
            // A null or empty value, or any value containing "any", shows the button for every
            // language. A single code must equal the device language ignoring case, so "EN"
            // matches "en". A comma list uses a case-sensitive substring test, so "ko,en" with
            // "en" shows the button and "KO,EN" hides it.
            if (country.indexOf("any") == -1 && country.length() != 0) {
                if (country.indexOf(",") == -1) {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(country)) {
                        mIVdraw.setVisibility(VISIBLE);
                    } else {
                        mIVdraw.setVisibility(GONE);
                    }
                } else {
                    if (country.indexOf(Locale.getDefault().getLanguage()) != -1) {
                        mIVdraw.setVisibility(VISIBLE);
                    } else {
                        mIVdraw.setVisibility(GONE);
                    }
                }
            } else {
                mIVdraw.setVisibility(VISIBLE);
            }
        } else {
            mIVdraw.setVisibility(VISIBLE);
        }

        // contest finished
        if (CheckFinishedDate.isContestFinished(mData.end)) {
            mIVdraw.setVisibility(GONE);
        }
    }
}
