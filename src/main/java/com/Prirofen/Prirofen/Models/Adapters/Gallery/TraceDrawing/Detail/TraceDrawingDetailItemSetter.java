/*
 * Renders one trace-drawing row by inflating the gallery item layout and setting the image's
 * background to a frame animation looked up by name. setData resolves the entry's ani string as an
 * anim resource in the app package and installs it as the ImageView background. run then starts
 * it, stopping any animation that was already running first.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing.Detail;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing.TraceDrawingList;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TraceDrawingDetailItemSetter extends LinearLayout
{
    private Context mContext;
    private TraceDrawingList mData;

    private ImageView mImage;

    private ImageLoader mImageLoader;
    private AnimationDrawable mAnimationDrawable;

    public TraceDrawingDetailItemSetter(Context context)
    {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        setDefault();
    }

    private void addViews()
    {
        LayoutInflater.from(mContext).inflate(R.layout.item_gallery__popular, this);

        mImage = (ImageView) findViewById(R.id.iv_popular_image);

    }

    private void setDefault(){}

    public void setData(TraceDrawingList data)
    {
        mData = data;

        //배경이미지 처리
        int imageResId = MyApplication.getContext().getResources().getIdentifier(data.ani, "anim", mContext.getPackageName());
        // getIdentifier returns 0 when no anim resource has that name, and a background resource
        // of 0 clears the background, so getBackground yields null below and run does nothing.
        mImage.setBackgroundResource(imageResId);

        // The cast requires the named resource to be an animation-list; any other drawable type
        // throws here.
        mAnimationDrawable = (AnimationDrawable) mImage.getBackground();
        run();

    }

    public void run()
    {
        if ( mAnimationDrawable != null ) {
            if ( mAnimationDrawable.isRunning() ) {
                mAnimationDrawable.stop();
            }
            mAnimationDrawable.run();
        }
    }

}
