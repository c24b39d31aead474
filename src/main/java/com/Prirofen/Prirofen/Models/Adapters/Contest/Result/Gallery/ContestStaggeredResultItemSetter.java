/*
 * A single staggered-grid cell showing one closed-contest image, the author's profile image and
 * nick, and an optional badge image. The constructor inflates the layout, wires the click handlers
 * once and applies default sizing. setData is then called on every binding to load images through
 * Universal Image Loader and to fill in the nick. The click handlers read mData when tapped, so
 * they report the entry from the latest setData. The image's height follows the loaded bitmap's
 * aspect ratio, and the profile bar's background is tinted from the image's palette.
 */
package com.Prirofen.Prirofen.Models.Adapters.Contest.Result.Gallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.GradientDrawable;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Contest.SimpleImage.ClosedContestImageListVersion10001;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ContestStaggeredResultItemSetter extends LinearLayout {
    public static final String TAG = "ContestItemSetter";

    private Context mContext;
    private ImageLoader mImageLoader;

    /**
     * Written by setData and read by both click handlers; a tap before the first setData reports
     * null.
     */
    private ClosedContestImageListVersion10001 mData;

    private DynamicHeightImageView mIVdrawingPretty;
    private LinearLayout mLLprofile;
    private DynamicHeightImageView mIVwinner;
    private TextView mTVnick;
    private RoundedImageView mIVprofile;


    public ContestStaggeredResultItemSetter(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        // addViews must run first, since the listeners and defaults use the views it looks up.
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_contest__result___staggered, this);

        mIVdrawingPretty = (DynamicHeightImageView)findViewById(R.id.iv_drawing_pretty);
        mLLprofile = (LinearLayout)findViewById(R.id.ll_profile);
        mIVwinner = (DynamicHeightImageView)findViewById(R.id.iv_winner);
        mTVnick = (TextView)findViewById(R.id.tv_nick);
        mIVprofile = (RoundedImageView)findViewById(R.id.iv_profile_thumb);

    }

    private void addViewsEventListener() {
        mIVdrawingPretty.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onContestResultItemSelected(mData);
                }
            }
        });
        mLLprofile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null) {
                    mListener.onProfile(mData);
                }
            }
        });
    }

    /**
     * The 1.77 height ratio gives the cell a shape until a loaded bitmap sets the real ratio in
     * setData's callback.
     */
    private void setDefault() {
        mIVdrawingPretty.setVisibility(View.VISIBLE);
        mIVdrawingPretty.setHeightRatio(1.77);
        mIVdrawingPretty.setCornerRadius(R.dimen.dynamic_radius);
        mIVprofile.setCornerRadius(R.dimen.profile_radius);
    }

    /**
     * data must not be null, because its fields are read directly.
     */
    public void setData(final ClosedContestImageListVersion10001 data) {
        mData = data;

        String thumbImage = ConvertImage.convertPrettyForLambda(data.imagePath);

        // The white placeholder replaces a recycled cell's previous image while the new one loads.
        mIVdrawingPretty.setImageResource(R.drawable.color_white);
        mImageLoader.displayImage(
                thumbImage,
                mIVdrawingPretty,
                ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                        // Height over width, e.g. an 800-wide, 1200-high drawing gives 1.5. The
                        // float cast avoids integer division.
                        double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();
                        mIVdrawingPretty.setHeightRatio(ratio);

                        // Tint the profile bar with the drawing's dark vibrant color
                        Palette palette = Palette.generate(loadedImage);
                        if (palette.getDarkVibrantSwatch() != null) {

                            // mutate() gives this view its own drawable state, so the color change
                            // does not reach other views that share the same background. The cast
                            // expects the layout's background to be a GradientDrawable. With no
                            // dark vibrant swatch, the bar keeps its previous color, which may
                            // come from a recycled binding.
                            GradientDrawable bgShape = (GradientDrawable)mLLprofile.getBackground().mutate();
                            bgShape.setColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));

                        }

                    }
                });

        // The profile image loads with a plain listener and no sizing step.
        mImageLoader.displayImage(mData.userImage,
                mIVprofile,
                ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                new SimpleImageLoadingListener());

        if (mData.winner == 9) {

            mIVwinner.setVisibility(View.GONE);

        } else {

            // Unlike the gallery row, the badge view is shown at once. If badgeUrl is null or has
            // 28 characters or fewer, no load starts and the view keeps whatever it showed before.
            mIVwinner.setVisibility(View.VISIBLE);

            String badgeUrl = mData.badgeImage;

            if (badgeUrl != null && badgeUrl.length() > 28) {
                mImageLoader.displayImage(badgeUrl,
                        mIVwinner,
                        ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(),
                        new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                                double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();

                                // Only the ratio is set here, because the view was already made
                                // visible.
                                mIVwinner.setHeightRatio(ratio);
                            }

                        });
            }
        }

        mTVnick.setText(mData.nick);

    }

    public interface OnContestResultItemListener {
        void onContestResultItemSelected(ClosedContestImageListVersion10001 data);
        void onProfile(ClosedContestImageListVersion10001 data);
    }

    OnContestResultItemListener mListener;
    public void setOnContestResultItemListener(OnContestResultItemListener listener) {
        mListener = listener;
    }

}
