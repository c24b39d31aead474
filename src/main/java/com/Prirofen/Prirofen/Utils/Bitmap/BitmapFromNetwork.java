/*
 * Loads bitmaps synchronously through the shared Universal Image Loader instance, after rewriting
 * the URL into a ".pretty" or lambda form. The results can be decoded at the platform's
 * notification large-icon size or cropped to a circle. Each network method initializes the loader
 * on demand before loading, and loadImageSync blocks the calling thread until the image is
 * decoded.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;

import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;

public class BitmapFromNetwork {
    private ImageLoader mImageLoader;

    public BitmapFromNetwork(){
        mImageLoader = ImageLoader.getInstance();
    }

    public Bitmap getBitmapFromNetwork(final String url){
        String thumbImage;

        // img 서버 url 일 경우
        if(url.indexOf("http://img") != -1 || url.indexOf("https://img") != -1){
            thumbImage = ConvertImage.convertPretty(url);
        }
        // lambda url 일 경우
        else{
            thumbImage = ConvertImage.convertPrettyForLambda(url);
        }

        // Lazy initialization here means callers need not set up the loader before the first load.
        if(!mImageLoader.isInited()){
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        return mImageLoader.loadImageSync(thumbImage);
    }

    public Bitmap getBitmapFromNetworkForTargetSize(final String url){
        String thumbImage;

        // img 서버 url 일 경우
        if(url.indexOf("http://img") != -1 || url.indexOf("https://img") != -1){
            String buffer;
            // Everything from the last dot onward is replaced, so a path ending in b.jpg becomes
            // b.pretty; a URL with no dot gives lastIndexOf -1 and substring throws.
            buffer = url.substring(0, url.lastIndexOf("."));
            thumbImage = buffer + ".pretty";
        }
        // lambda url 일 경우
        else{
            thumbImage = ConvertImage.convertPrettyForLambda(url);
        }

        if(!mImageLoader.isInited()){
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        //이미지 사이즈 원하는거로 변경
        ImageSize targetSize = new ImageSize(MyApplication.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                                             MyApplication.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));

        return mImageLoader.loadImageSync(thumbImage, targetSize);
    }

    /**
     * The path is passed to the loader unchanged and no lazy initialization runs here, so the
     * loader must already be initialized.
     */
    public Bitmap getBitmapFromFileForTargetSize(final String url){
        String thumbImage = url;


        //이미지 사이즈 원하는거로 변경
        ImageSize targetSize = new ImageSize(MyApplication.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_width),
                MyApplication.getContext().getResources().getDimensionPixelSize(android.R.dimen.notification_large_icon_height));

        return mImageLoader.loadImageSync(thumbImage, targetSize);
    }

    public Bitmap getCornerBitmapFromNetwork(final String url){
        String thumbImage;

        // Same last-dot rewrite to ".pretty", applied whatever the host.
        thumbImage = url.substring(0, url.lastIndexOf(".")) + ".pretty";


        if(!mImageLoader.isInited()){
            ImageLoaderManager.getInstance().imageLoaderInit();
        }

        Bitmap bitmap = mImageLoader.loadImageSync(thumbImage);

        // Any failure while rounding is swallowed, so the caller then receives the square bitmap
        // as loaded.
        if(bitmap != null){
            try{
                bitmap = RoundBitmap.getCircleBitmap(bitmap);
            }catch (Exception e){}
        }

        return bitmap;
    }
}
