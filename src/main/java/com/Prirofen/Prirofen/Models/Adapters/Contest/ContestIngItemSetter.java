/*
 * Builds one row of the ongoing-contest list: the constructor inflates the row layout, looks up
 * its views, wires click handlers and sets a default image ratio, and setData then fills the row
 * from a ContestV3. Clicks become OnContestIngListListener callbacks that carry the ContestV3 last
 * passed to setData, so setData must run before the row can be tapped. The banner loads
 * asynchronously; when it arrives, the row takes the bitmap's aspect ratio and tints the content
 * panel from the image's palette. The draw button is shown or hidden by comparing the sponsor's
 * manufacturer value with the device manufacturer, and a finished contest always hides it.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.Build;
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
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

/**
 * 설  명 : 진행중인 공모전 리스트
 */

public class ContestIngItemSetter extends LinearLayout  {
    private Context mContext;
    private ContestV3 mData;
    /**
     * Null until setOnContestIngListListener is called; every handler checks it, so clicks before
     * then are dropped.
     */
    private OnContestIngListListener mListener;

    private LinearLayout mLLcontent, mLLroot;
    private TextView mTVtitle, mTVdateStart, mTVdateEnd;
    private DynamicHeightImageView mIVimage;
    private ImageView mIVdraw;
    private ImageLoader mImageLoader;

    // Activity or Fragment 부모 콜백 : 리스너
    public void setOnContestIngListListener(OnContestIngListListener listener) {
        mListener = listener;
    }

    public interface OnContestIngListListener {
        void onContent(ContestV3 data);
        void onList(ContestV3 data);
        void onDrawing(ContestV3 data);
        void onDrawingForKey(ContestV3 data);
    }

    public ContestIngItemSetter(Context context) {
        super(context);
        mContext = context;

        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    /**
     * [뷰 세팅] 1. addViews 뷰 추가
     */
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

    /**
     * [뷰 세팅] 2. addViewsEventListener 발생
     */
    private void addViewsEventListener() {
        mLLcontent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onContent(mData);
                }
            }
        });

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
                // A null, empty or "any" key (case-insensitive) goes to onDrawing; any other key
                // goes to onDrawingForKey.
                String key = mData.key;
                if (key == null || key.length() <= 0 || "any".equalsIgnoreCase(key)) {
                    if (mListener != null) {
                        mListener.onDrawing(mData);
                    }
                } else {
                    if (mListener != null) {
                        mListener.onDrawingForKey(mData);
                    }
                }
            }
        });
    }


    /**
     * [뷰 세팅] 3. setDefault 디폴트 세팅
     */
    private void setDefault() {
        // Placeholder height-to-width ratio used until the banner loads and onLoadingComplete
        // replaces it with the bitmap's own ratio.
        mIVimage.setHeightRatio(0.5740740895271301d);

        mLLcontent.setVisibility(View.VISIBLE);
    }

    public void setData(ContestV3 data) {
        mData = data;

        // Swaps the file extension for ".banner", e.g. "a/b.jpg" becomes "a/b.banner"; the image
        // path must contain a '.', since lastIndexOf returning -1 makes substring throw.
        String image = mData.image.substring(0, mData.image.lastIndexOf("."))+".banner";

        mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Height over width, e.g. an 800x400 bitmap gives 0.5, passed to the view in place
                // of the default ratio.
                double ratio = (float)loadedImage.getHeight() / (float)loadedImage.getWidth();
                mIVimage.setHeightRatio(ratio);

                Palette palette = Palette.generate(loadedImage);
                // The dark vibrant swatch can be absent; then the panel keeps whatever background
                // it already had.
                if(palette.getDarkVibrantSwatch() != null) {
                    mLLcontent.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb(), 64));
                }
            }
        });

        mTVtitle.setText(mData.title);

        mTVdateStart.setText(mData.start);
        mTVdateEnd.setText(mData.drawingEnd);

        //제조사에 따른 그림참여 활성화
        if(mData.mSponsor.manufacturer != null) {
            // This is a substring match: any manufacturer value containing "any" or "android"
            // anywhere shows the button without checking the device. When manufacturer is null
            // none of these branches run and the button keeps the visibility it already had.
            if(mData.mSponsor.manufacturer.indexOf("any") != -1 || mData.mSponsor.manufacturer.indexOf("android") != -1) {
                mIVdraw.setVisibility(View.VISIBLE);

            } else if(mData.mSponsor.manufacturer.indexOf(",") != -1) {
                // Hidden first, then shown only if Build.MANUFACTURER equals one of the
                // comma-separated entries ignoring case; entries are not trimmed, so "a,b" yields
                // "b" but "a, b" yields " b".
                mIVdraw.setVisibility(View.GONE);
                String[] manufacturers = mData.mSponsor.manufacturer.split(",");
                for(String manufacturer : manufacturers) {
                    if(Build.MANUFACTURER.equalsIgnoreCase(manufacturer)) {
                        mIVdraw.setVisibility(View.VISIBLE);
                        break;
                    }
                }
            } else {
                // A single value without commas must equal the device manufacturer, ignoring case.
                if(Build.MANUFACTURER.equalsIgnoreCase(mData.mSponsor.manufacturer)) {
                    mIVdraw.setVisibility(View.VISIBLE);
                } else {
                    mIVdraw.setVisibility(View.GONE);
                }
            }
        }

        //마감기한 지났을때 그림 그리기 텍스트 삭제
        if(CheckFinishedDate.isContestFinished(mData)) {
            // Runs after the manufacturer check so a finished contest hides the button whatever
            // the manufacturer rules decided.
            mIVdraw.setVisibility(View.GONE);
        }
    }
}
