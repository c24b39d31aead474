/*
 * Shows one GalleryBanner as an image row. The constructor inflates the item layout into this
 * LinearLayout and keeps its ImageView; setData then puts the banner image into it. A banner of
 * type "LocalApp" names a drawable resource in the app package, and any other type is passed as a
 * URI to the Universal Image Loader singleton with shared display options. The ImageView's tag
 * remembers the last image string, so binding a recycled row to the same image again does no work.
 */
package com.Prirofen.Prirofen.Models.Adapters.Gallery.CustomGallery;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public class CustomGalleryItemSetter extends LinearLayout {

    private Context mContext;

    private GalleryBanner mData;

    private ImageView mImage;
    private ImageLoader mImageLoader;

    private OnCustomGalleryImageListener mListener;

    public void setOnCustomGalleryImageListener(OnCustomGalleryImageListener Listener) {
        mListener = Listener;
    }

    public CustomGalleryItemSetter(Context context) {
        super(context);
        mContext = context;
        mImageLoader = ImageLoader.getInstance();

        addViews();
        addViewsEventListener();
    }

    private void addViews(){
        // Inflating with this as root attaches the layout as a child and returns this, so
        // findViewById searches inside the row.
        View v = LayoutInflater.from(mContext).inflate(R.layout.item_gallery__popular, this);

        mImage = (ImageView)v.findViewById(R.id.iv_popular_image);
    }

    private void addViewsEventListener(){
    }

    public void setData(GalleryBanner data){
        mData = data;
        // A fresh view has no tag, so its first setData always loads; later calls load only when
        // the image string differs from the tag.
        if(mImage.getTag() == null || !mImage.getTag().equals(mData.image)) {

            if("LocalApp".equalsIgnoreCase(mData.type)) {
                // getIdentifier returns 0 when no drawable has that name.
                int imageId = MyApplication.getContext().getResources().getIdentifier(
                        mData.image, "drawable", mContext.getPackageName());

                mImage.setImageResource(imageId);
            }

            else {
                // displayImage loads asynchronously and sets the bitmap on mImage itself; the
                // callbacks take no action.
                mImageLoader.displayImage(mData.image, mImage, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {

                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {

                    }
                });
            }
            // The tag is set as soon as the load starts, not when it finishes, so another setData
            // with the same image string does nothing even if that load did not succeed.
            mImage.setTag(mData.image);
        }
    }


    /**
     * Declared here and implemented by CustomGalleryAdapter, which registers itself through
     * setOnCustomGalleryImageListener.
     */
    public interface OnCustomGalleryImageListener{
        void onSelected(GalleryBanner data);
    }
}
