/*
 * A single row view for the trace sub list that uses the same item_sketch_sub layout as the sketch
 * sub rows. The constructor builds the views once, and setData runs on each bind to load the
 * group's image and show or hide the select mark.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Trace.Group.TraceGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class TraceSubListItem extends LinearLayout {
    private Context mContext;

    //Data
    private TraceGroup mDatas;

    private ImageLoader mImageLoader;

    //UI
    private ImageView mIVpaint;

    private ImageView mIVselect;

    /**
     * The ImageView references are set during construction and used by every later setData call.
     */
    public TraceSubListItem(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
    }

    private void addViews() {
        // Inflates item_sketch_sub directly into this LinearLayout, which becomes the parent of
        // its views.
        LayoutInflater.from(mContext).inflate(R.layout.item_sketch_sub, this);

        mIVpaint = (ImageView) findViewById(R.id.iv_paint);
        mIVselect = (ImageView) findViewById(R.id.iv_select);
    }

    private void addViewsEventListener() {

    }

    public void setData(TraceGroup data, boolean bIsSelected) {
        mDatas = data;

        // A null image skips the load, and the ImageView keeps whatever it showed for its previous
        // binding.
        if (mDatas.image != null) {
            mImageLoader.displayImage(mDatas.image, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions());
        }

        if (bIsSelected) {
            // Hidden with INVISIBLE, so the space is kept and the row's layout does not change
            // with the selection.
            mIVselect.setVisibility(VISIBLE);
        } else {
            mIVselect.setVisibility(INVISIBLE);
        }
    }
}
