/*
 * Builds one gallery thumbnail row. It inflates the gallery item layout, and on each setData it
 * looks up the entry's main string as a drawable resource in the app package and sets it as the
 * image's background.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.TraceDrawing;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TraceDrawingItemSetter extends LinearLayout
{
    private Context mContext;
    private TraceDrawingList mData;

    private ImageView mImage;

    private ImageLoader mImageLoader;

    public TraceDrawingItemSetter(Context context)
    {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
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
        int imageResId = MyApplication.getContext().getResources().getIdentifier(data.main, "drawable", mContext.getPackageName());
        // If no drawable has that name, getIdentifier returns 0 and the background is cleared
        // rather than kept from the row's previous binding.
        mImage.setBackgroundResource(imageResId);

    }

}
