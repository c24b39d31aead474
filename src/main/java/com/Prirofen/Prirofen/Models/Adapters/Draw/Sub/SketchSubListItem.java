/*
 * A single row view for the sketch sub list. The constructor inflates its layout into the view
 * once, and then setData is called on every bind to show the group's image and toggle the select
 * mark. Images load through the shared ImageLoader instance with the app-wide display options.
 */
package com.Prirofen.Prirofen.Models.Adapters.Draw.Sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Resource.Group.ResourceGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class SketchSubListItem extends LinearLayout {
    private Context mContext;

    //Data
    private ResourceGroup mDatas;

    private ImageLoader mImageLoader;

    //UI
    private ImageView mIVpaint;
    private ImageView mIVselect;

    /**
     * Both ImageView fields are set during construction, and setData relies on them, so the layout
     * must contain iv_paint and iv_select.
     */
    public SketchSubListItem(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
    }

    private void addViews() {
        // Passing this as the root adds the layout's views as children of this LinearLayout.
        LayoutInflater.from(mContext).inflate(R.layout.item_sketch_sub, this);

        mIVpaint = (ImageView) findViewById(R.id.iv_paint);
        mIVselect = (ImageView) findViewById(R.id.iv_select);
    }

    private void addViewsEventListener() {

    }

    public void setData(ResourceGroup data, boolean bIsSelected) {
        mDatas = data;

        // When the image is null, no load starts, so a recycled row keeps the picture from its
        // previous binding.
        if (mDatas.image != null) {
            mImageLoader.displayImage(mDatas.image, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions());
        }

        if (bIsSelected) {
            mIVselect.setVisibility(View.VISIBLE);
        } else {
            // INVISIBLE rather than GONE keeps the mark's space in the layout, so rows keep their
            // size when the selection moves.
            mIVselect.setVisibility(View.INVISIBLE);
        }
    }
}
