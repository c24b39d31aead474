/*
 * A single row of the trace selector that shows a TraceDetail image and a select mark, and can
 * play a flip animation on its root layout. On each bind the adapter calls setData with the row's
 * position along with the selected and animating positions, and the row compares them itself. The
 * constructor loads the animation once per row, and the animation's start callback notifies the
 * listener that the adapter registers. A tag on the image view records which image was last
 * requested, so rebinding the same item does not start the load again.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Trace;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Trace.Detail.TraceDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class TraceSelectorListItem extends LinearLayout {
    private Context mContext;
    /**
     * The adapter sets this on each bind, right after setData. It is null until the first bind.
     */
    private onTraceSelectorListener mListener;

    //Data
    private TraceDetail mDatas;

    private ImageLoader mImageLoader;

    //UI
    private RelativeLayout mRLroot;

    private ImageView mIVpaint;
    private ImageView mIVborder;
    private ImageView mIVselect;

    /**
     * One Animation object per row, reused for every start. setDefault loads it, so it is non-null
     * after construction.
     */
    private Animation mAnim;

    public void setOnTraceSelectorListener(onTraceSelectorListener lis) {
        this.mListener = lis;
    }

    public TraceSelectorListItem(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();

        setDefault();
    }

    private void addViews() {
        // Uses item_sketch, not the sub layout, because this row also needs the root layout and
        // the border view.
        LayoutInflater.from(mContext).inflate(R.layout.item_sketch, this);

        mRLroot = (RelativeLayout) findViewById(R.id.rl_root);

        mIVpaint = (ImageView) findViewById(R.id.iv_paint);
        mIVborder = (ImageView) findViewById(R.id.iv_border);

        mIVselect = (ImageView) findViewById(R.id.iv_select);
    }

    private void addViewsEventListener() {

    }

    private void setDefault() {
        // The border starts hidden, and setData never shows it.
        mIVborder.setVisibility(View.GONE);
        setAnim();
    }

    public void setAnim() {
        // Loaded with the application context from MyApplication rather than the row's own
        // context.
        mAnim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.flip_theme_selected);
        mAnim.setAnimationListener(new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
                // Clear the pending animation position once it has started so recycled views don't replay it
                if (mListener != null) {
                    mListener.onAnimationCompleted();
                }
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
            }
        });
    }

    public void setData(TraceDetail data, int position, int selectedPosition, int animationPosition) {
        mDatas = data;
        if (mDatas.image != null) {
            // The tag holds the image this ImageView was last asked to load. Rebinding with the
            // same image skips the request, while a recycled row showing a different image loads
            // the new one.
            if (mIVpaint.getTag() == null || !mIVpaint.getTag().equals(mDatas.image)) {
                // Every callback is empty, so the loader alone places the bitmap into mIVpaint.
                mImageLoader.displayImage(mDatas.image, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });
                // Stored as soon as the request is made, not when loading finishes.
                mIVpaint.setTag(mDatas.image);
            }
        }

        // With animationPosition 4, only row 4 starts the flip. A row bound to any other position
        // has its animation cleared, so a recycled view does not carry the flip over to another
        // item.
        if (position == animationPosition) {
            if (mAnim != null) {
                mRLroot.startAnimation(mAnim);
            }
        } else {
            if (mAnim != null) {
                mRLroot.clearAnimation();
            }
        }

        // GONE removes the mark from the layout, unlike the INVISIBLE used by the sub rows.
        if (position == selectedPosition) {
            mIVselect.setVisibility(View.VISIBLE);
        } else {
            mIVselect.setVisibility(View.GONE);
        }
    }

    /**
     * TraceSelectorAdapter implements this to reset its pending animation position.
     */
    public static interface onTraceSelectorListener {
        public void onAnimationCompleted();
    }
}
