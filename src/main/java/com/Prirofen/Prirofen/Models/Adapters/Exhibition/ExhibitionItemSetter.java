/*
 * Draws one exhibition card from an ExhibitionV3 and maps taps on its parts to
 * OnExhibitionListListener calls. The constructor inflates the layout, installs handlers that read
 * mData at tap time, and applies default visibility and height ratio once; setData then runs on
 * each bind. Binding loads a banner image, resizes the image view to the bitmap's proportions and
 * tints the content panel from the image colours. It then decides from type, owner and drawingEnd
 * whether the picture button shows, and shows the play button only when the picture button is
 * hidden and a usable movieURL is present.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ExhibitionItemSetter extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;

    private LinearLayout mLLroot;
    private DynamicHeightImageView mIVimage;
    private ImageView mIVplay;
    private LinearLayout mLLcontent;
    private TextView mTVtitle;
    private TextView mTVdummy;
    private TextView mTVdateStart;
    private TextView mTVdateEnd;
    private ImageView mIVpic;

    private ExhibitionV3 mData;

    public interface OnExhibitionListListener {
        void onList(ExhibitionV3 data);
        void onPlayYouTube(ExhibitionV3 data);
        void onPicForKey(ExhibitionV3 data);
        void onPicForAll(ExhibitionV3 data);
        void onContent(ExhibitionV3 data);
    }
    private OnExhibitionListListener mListener;

    public void setOnExhibitionListListener(OnExhibitionListListener listener) {
        mListener = listener;
    }

    public ExhibitionItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_exhibition, this);

        mLLroot = (LinearLayout) findViewById(R.id.ll_root);
        mIVimage = (DynamicHeightImageView) findViewById(R.id.iv_contest_image);
        mIVplay = (ImageView) findViewById(R.id.iv_contest_play);
        mLLcontent = (LinearLayout) findViewById(R.id.ll_contest_content);
        mTVtitle = (TextView) findViewById(R.id.tv_title);
        mTVdateStart = (TextView) findViewById(R.id.tv_date_start);
        mTVdateEnd = (TextView) findViewById(R.id.tv_date_end);
        mIVpic = (ImageView) findViewById(R.id.iv_contest_draw);
    }

    private void addViewsEventListener() {
        mLLcontent.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onContent(mData);
            }
        });

        // Whole-card tap; the content panel and the two buttons have their own handlers and take
        // taps on their own areas.
        mLLroot.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onList(mData);
            }
        });

        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) mListener.onPlayYouTube(mData);
            }
        });

        mIVpic.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // access is matched ignoring case against two fixed values; any other value, or
                // null, makes the tap do nothing.
                if ("인증".equalsIgnoreCase(mData.access)) {
                    if (mListener != null) mListener.onPicForKey(mData);
                } else if ("모두".equalsIgnoreCase(mData.access)) {
                    if (mListener != null) mListener.onPicForAll(mData);
                }
            }
        });
    }

    /**
     * Runs only at construction; setData does not restore these values, so a recycled card starts
     * from what its previous binding left.
     */
    private void setDefault() {
        mIVimage.setHeightRatio(0.5740740895271301);
        mLLcontent.setVisibility(VISIBLE);
        mIVpic.setVisibility(GONE);
        mIVplay.setVisibility(GONE);
    }

    public void setData(ExhibitionV3 data) {
        mData = data;

        // Swaps the file extension for ".banner", e.g. "x/y.jpg" becomes "x/y.banner", and the
        // request uses the no-cache options.
        final String image =
                mData.image.substring(0, mData.image.lastIndexOf(".")) +
                ".banner";
        mImageLoader.displayImage(image, mIVimage, ImageLoaderManager
                .getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // Float division gives the true ratio, e.g. a 1080x540 bitmap gives 0.5, which the
                // view uses to derive its height from its width.
                float height = loadedImage.getHeight();
                float width = loadedImage.getWidth();
                double heightRatio = height / width;
                mIVimage.setHeightRatio(heightRatio);
                    // Palette.generate runs synchronously in this callback; with no dark vibrant
                    // swatch the panel keeps its previous background colour.
                    Palette palette = Palette.generate(loadedImage);
                    if (palette.getDarkVibrantSwatch()!= null) {
                        mLLcontent.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb(), 64));
                    }
            }

            @Override
            public void onLoadingCancelled(String imageUri, View view) {
                super.onLoadingCancelled(imageUri, view);
            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                super.onLoadingFailed(imageUri, view, failReason);
            }
        });

        if (mData.title != null) mTVtitle.setText(mData.title);

        // The checks run in order and later ones win: the first type literal, or the second with
        // owner -1, shows the button; any other type hides it; the second type with owner 0 hides
        // it; a finished drawingEnd hides it in every case. The second type with any other owner
        // value keeps the prior visibility.
        if (mData.type.equals("단체")) {
            mIVpic.setVisibility(VISIBLE);
        }

        if (mData.type.equals("개인") && mData.owner == -1) {
            mIVpic.setVisibility(VISIBLE);
        }

        if (!mData.type.equals("단체") && !mData.type.equals("개인")) {
            mIVpic.setVisibility(GONE);
        }

        // 주인이 자신이 등록한 전시회 읽기
        if (mData.type.equals("개인") && mData.owner == 0) {
            mIVpic.setVisibility(GONE);
        }

        if (CheckFinishedDate.isFinished(mData.drawingEnd)) {
            mIVpic.setVisibility(GONE);
        }

        String url = data.movieURL;
        // Play depends only on the visibility set on mIVpic above, whether or not this row is
        // attached. URLs of three characters or fewer count as absent.
        if (mIVpic.getVisibility() == VISIBLE || url == null || url.length() <= 3) {
            mIVplay.setVisibility(GONE);
        } else {
            mIVplay.setVisibility(VISIBLE);
        }
    }
}
