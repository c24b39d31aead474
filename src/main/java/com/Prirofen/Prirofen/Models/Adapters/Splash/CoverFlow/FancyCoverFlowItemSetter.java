/*
 * Shows one cover-flow item as an ImageView whose background is the item's drawable resource. It
 * inflates item_facny_cover_flow once in the constructor, and setData only swaps that background.
 */
package com.Prirofen.Prirofen.Models.Adapters.Splash.CoverFlow;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Structure.FancyCoverFlow.FancyCoverFlowList;
import com.Prirofen.Prirofen.R;

public class FancyCoverFlowItemSetter extends LinearLayout {
    private Context mContext;

    // main view
    private ImageView mImage;

    private FancyCoverFlowList.FancyCoverFlowItem mData;

    ///////////////////////////////////////////
    // initialize
    ///////////////////////////////////////////
    public FancyCoverFlowItemSetter(Context context) {
        super(context);

        mContext = context;

        addViews();
    }

    private void addViews() {
        LayoutInflater.from(mContext).inflate(R.layout.item_facny_cover_flow, this);

        mImage = (ImageView) findViewById(R.id.iv_cover_image);
    }


    ///////////////////////////////////////////
    // set data
    ///////////////////////////////////////////
    public void setData(FancyCoverFlowList.FancyCoverFlowItem data) {
        this.mData = data;

        // A null item is stored but leaves the image alone, so a reused view keeps its previous
        // picture.
        if (mData != null) {
            mImage.setBackgroundResource(mData.iImageResource);
        }

    }
}
