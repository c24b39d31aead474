/*
 * Shows one grid cell: a DynamicHeightImageView that displays a ".pretty" variant of a gallery
 * image and takes its height ratio from the image once it loads. Tapping the image reports the
 * bound record's imagePk to the listener, and setData must have run first because the handler
 * reads mData.
 */
package com.Prirofen.Prirofen.Models.Adapters.Profile.PicList;

import android.content.Context;
import android.graphics.Bitmap;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class PicStaggeredItemSetter extends LinearLayout{
    OnPicStaggeredItemListener mListener;
    private Context mContext;

    private ImagesVersion10002 mData;

    private DynamicHeightImageView mIVdrawingPretty;

    private ImageLoader mImageLoader;


    public void setOnPicStaggeredItemListener(OnPicStaggeredItemListener listener){
        mListener = listener;
    }

    public interface OnPicStaggeredItemListener{
        void onPicStaggeredItemSelected(int imagePk);
    }

    public PicStaggeredItemSetter(Context context){
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();
        addViews();
        addViewsEventListener();
        setDefault();
    }

    private void addViews(){


        LayoutInflater.from(mContext).inflate(R.layout.item_exhibition__staggered, this);

        mIVdrawingPretty = (DynamicHeightImageView)findViewById(R.id.iv_drawing_pretty);
    }

    private void addViewsEventListener(){
        mIVdrawingPretty.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                if(mListener != null) mListener.onPicStaggeredItemSelected(mData.imagePk);
            }
        });
    }

    /**
     * Each cell starts at height ratio 0.5 and keeps it until a loaded image supplies its own
     * ratio.
     */
    private void setDefault(){
        mIVdrawingPretty.setVisibility(View.VISIBLE);
        mIVdrawingPretty.setHeightRatio(0.5);
        mIVdrawingPretty.setCornerRadius(R.dimen.dynamic_radius);
    }

    public void setData(final ImagesVersion10002 data){
        mData = data;
        // Swaps the extension after the last dot for ".pretty": "x/y/pic.png" becomes
        // "x/y/pic.pretty". The path must be non-null and contain a dot; with no dot, lastIndexOf
        // returns -1 and substring throws.
        String thumbImage = data.galleryImagePath.substring(0, data.galleryImagePath.lastIndexOf(".")) + ".pretty";

        // Resets to the white drawable first so a recycled cell does not keep showing its previous
        // image while the new one loads.
        mIVdrawingPretty.setImageResource(R.drawable.color_white);
        mImageLoader.displayImage(thumbImage, mIVdrawingPretty, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingStarted(String imageUri, View view) {
                // Load timing and, below, the visible flag are written onto the record itself, so
                // they stay with the data rather than with the cell.
                mData.startTime = SystemClock.elapsedRealtime();
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                // Ratio is height over width, e.g. a bitmap 400 wide and 600 high gives 1.5; the
                // float casts avoid integer division, which would give 1.
                double ratio = (float)loadedImage.getHeight()/(float)loadedImage.getWidth();

                mIVdrawingPretty.setHeightRatio(ratio);
                mData.isVisible = true;

            }
        });

    }


}
