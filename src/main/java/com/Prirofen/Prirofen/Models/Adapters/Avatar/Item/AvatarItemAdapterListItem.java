/*
 * Draws a single avatar record as a row. It inflates the shared item layout into itself, loads the
 * record's thumbnail through the app-wide Universal Image Loader, and shows a check mark when the
 * record is flagged selected. The price label is hidden on every bind. The owning adapter creates
 * these rows and calls setData on each bind, possibly on a reused instance.
 */
package com.Prirofen.Prirofen.Models.Adapters.Avatar.Item;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Avatar Item Adapter ListItem
 *
 * @see LinearLayout
 */
public class AvatarItemAdapterListItem extends LinearLayout {
    private Context mContext;
    private ImageView mIVimage;
    private TextView mTVprice;
    private ImageView mIVselect;

    private Basic mDatas;
    private ImageLoader mImageLoader;

    /**
     * Constructor of ListItem
     *
     * @param context Context
     */
    public AvatarItemAdapterListItem(Context context) {
        super(context);

        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
    }

    /**
     * add Views to Layout
     */
    private void addViews() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        inflater.inflate(R.layout.item_avatar_item, this);

        mIVimage = (ImageView) findViewById(R.id.iv_image);
        mTVprice = (TextView) findViewById(R.id.tv_price);
        mIVselect = (ImageView) findViewById(R.id.iv_select);
    }

    /**
     * Set Views Event Listener
     */
    private void addViewsEventListener() {

    }

    /**
     * Set Data to ListItem
     *
     * @param data Avatar Data
     */
    public void setData(Basic data, boolean isSelect) {
        // Holds the bound record; a null record leaves the image and selection mark as they were
        // from the previous bind.
        mDatas = data;

        mTVprice.setVisibility(View.GONE);

        if (mDatas != null) {
            String imageUrl = mDatas.thumbnail;

            // The image view's tag remembers the last URL requested, so a rebind with the same
            // thumbnail skips reloading. For example, binding URL u twice starts one load, and
            // then binding v starts a second load and stores v.
            if (mIVimage.getTag() == null || !mIVimage.getTag().equals(imageUrl)) {
                mImageLoader.displayImage(imageUrl, mIVimage, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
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

                mIVimage.setTag(imageUrl);
            }

            // The mark follows the record's own isSelected flag; the isSelect argument plays no
            // part in it.
            if (mDatas.isSelected) {
                mIVselect.setVisibility(VISIBLE);
            } else{
                mIVselect.setVisibility(GONE);
            }
        }
    }

}
