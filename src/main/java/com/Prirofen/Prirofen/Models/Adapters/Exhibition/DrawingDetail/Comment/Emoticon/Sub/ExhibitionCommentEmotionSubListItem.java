/*
 * Draws one emoticon-group row. It inflates a layout with the group image and a selection mark,
 * and setData loads the group image through the shared image loader with the common display
 * options. It toggles the mark from the flag the adapter passes in.
 */
package com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Comment.Emoticon.Sub;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ExhibitionCommentEmotionSubListItem extends LinearLayout {

    private Context mContext;
    private ImageLoader mImageLoader;
    private EmoticonGroup mDatas;

    private ImageView mIVpaint;
    private ImageView mIVselect;

    public ExhibitionCommentEmotionSubListItem(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
    }

    private void addViews() {

        LayoutInflater.from(mContext).inflate(R.layout.item_emotion_sub, this);

        mIVpaint = (ImageView)findViewById(R.id.iv_paint);
        mIVselect = (ImageView)findViewById(R.id.iv_select);

    }

    private void addViewsEventListener() {

    }

    /**
     * bIsSelect comes from the adapter's position comparison; the row keeps no selection state of
     * its own.
     */
    public void setData(EmoticonGroup data, boolean bIsSelect){
        mDatas = data;

        // A null image path skips the load call.
        if(mDatas.image != null) {

            mImageLoader.displayImage(mDatas.image, mIVpaint, ImageLoaderManager.getInstance().getDisplayImageOptions());

        }

        if(bIsSelect == true){
            mIVselect.setVisibility(View.VISIBLE);
        }
        else{
            // INVISIBLE keeps the mark's space, so rows stay the same size whether or not they are
            // selected.
            mIVselect.setVisibility(View.INVISIBLE);
        }

    }

}
