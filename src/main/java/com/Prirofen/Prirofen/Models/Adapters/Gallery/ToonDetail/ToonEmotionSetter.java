/*
 * Shows the emoticons attached to a toon as a horizontal strip of images and reports a tap on the
 * strip as a request for emoticon details. Image views are built from the detail's emoticon list
 * on the first bind and are rebuilt later only when the caller says the list changed. Taps arrive
 * by two paths: a click on the inner row, and the scroll view's own touch handling, which counts a
 * short horizontal movement as a tap. Both touch listeners share the start position in fTouchX.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.util.ArrayList;

public class ToonEmotionSetter extends LinearLayout {
    public interface OnToonEmoticonlListener {
        void onEmoticonDetail(ArrayList<Emoticon> list);
        void onFinished();
    }

    private Context mContext;
    private View mView;

    private LinearLayout mLLemoticon;
    private HorizontalScrollView mHSV;

    /**
     * List from the last bound detail; the tap callbacks fire only while it is non-null.
     */
    private ArrayList<Emoticon> mDatas;

    private ImageLoader mImageLoader;

    private OnToonEmoticonlListener mListener;

    public void setOnToonEmoticonlListener(OnToonEmoticonlListener listener) {
        mListener = listener;
    }

    public ToonEmotionSetter(Context context) {
        super(context);
        mContext = context;

        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();

        setDefault();
    }

    private void addViews() {
        mView = LayoutInflater.from(mContext).inflate(R.layout.item_toon_emoticon, this);

        mLLemoticon = findViewById(R.id.ll_emoticon);
        mHSV = findViewById(R.id.hsv_emoticon);
    }

    /**
     * Raw X of the last ACTION_DOWN, written by both touch listeners and read on ACTION_UP by the
     * scroll view's listener.
     */
    private float fTouchX = 0;

    private void addViewsEventListener() {
        mLLemoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mListener != null && mDatas != null)
                    mListener.onEmoticonDetail(mDatas);
            }
        });

        // The row may take ACTION_DOWN itself, so record the start position there as well
        mLLemoticon.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN)
                    fTouchX = event.getRawX();
                // Returning false leaves the event to the row's click listener and to the scroll
                // view.
                return false;
            }
        });

        // Treat a touch with little horizontal movement as a tap rather than a scroll
        mHSV.setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    fTouchX = event.getRawX();
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    // Distance is measured in raw pixels: down at 100 and up at 130 gives 30,
                    // under 50, so it counts as a tap; up at 160 gives 60 and is treated as a
                    // scroll.
                    float fAbs = Math.abs(fTouchX - event.getRawX());
                    if (fAbs < 50) {
                        if (mListener != null && mDatas != null)
                            mListener.onEmoticonDetail(mDatas);
                    }
                }
                // Returning false lets the scroll view keep its normal scrolling.
                return false;
            }
        });
    }

    private void setDefault() {
    }

    /**
     * isChange matters only when the row already has children; on the first bind the strip is
     * built whatever its value.
     */
    public void setData(ToonTotalDetail data, boolean isChange) {
        mDatas = data.emoticonList;

        if (mDatas != null && mLLemoticon != null) {
            // An empty list adds no views, so the next call takes this first-bind branch again.
            if (mLLemoticon.getChildCount() == 0) {
                for (int i = 0; i < mDatas.size(); i++) {
                    Emoticon item = mDatas.get(i);

                    // Each image gets a fixed size from dimension resources, so the strip's width
                    // grows with the number of emoticons.
                    LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_detail_adapter__emotion_width), MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_detail_adapter__emotion_height));

                    ImageView imageView = new ImageView(mContext);
                    imageView.setLayoutParams(lpImage);

                    mLLemoticon.addView(imageView);

                    // A null image URL still leaves an empty ImageView in place, so each view
                    // stays at its emoticon's index in the list.
                    if (item.emoticonImage != null) {
                        mImageLoader.displayImage(item.emoticonImage, imageView, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    }
                }

            } else {
                // With children present and isChange false, the existing images stay as they are
                // even if the list content differs.
                if (isChange) {
                    // onFinished is called before the old views are removed and the new ones are
                    // built.
                    if (mListener != null)
                        mListener.onFinished();

                    mLLemoticon.removeAllViews();

                    for (int i = 0; i < mDatas.size(); i++) {
                        Emoticon item = mDatas.get(i);

                        LinearLayout.LayoutParams lpImage = new LinearLayout.LayoutParams(MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_detail_adapter__emotion_width), MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.gallery_detail_adapter__emotion_height));

                        ImageView imageView = new ImageView(mContext);
                        imageView.setLayoutParams(lpImage);

                        mLLemoticon.addView(imageView);

                        if (item.emoticonImage != null) {
                            mImageLoader.displayImage(item.emoticonImage, imageView, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                        }

                    }
                }
            }
        }
    }
}
