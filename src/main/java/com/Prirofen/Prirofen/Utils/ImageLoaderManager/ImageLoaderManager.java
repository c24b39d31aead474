package com.Prirofen.Prirofen.Utils.ImageLoaderManager;

import android.content.Context;
import android.graphics.Bitmap;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

/**
 * Sets up the global ImageLoader once and holds the display options the screens use.
 */
public class ImageLoaderManager {

    private Context mContext = MyApplication.getContext();
    private static ImageLoaderManager mInstance = null;

    // image loader options
    private DisplayImageOptions mDisplayImageOptions;
    private DisplayImageOptions mDisplayNoLoadingImageOptions;
    private DisplayImageOptions mDisplayNoLoadingForTransImageOptions;
    private DisplayImageOptions mDisplayNoCacheImageOptions;
    private DisplayImageOptions mDisplayAllNoCacheImageOptions;

    public static ImageLoaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new ImageLoaderManager();
        }
        return mInstance;
    }

    /**
     * The loader is set up as soon as the manager exists, so any screen that asks for options has
     * a working ImageLoader.
     */
    private ImageLoaderManager() {
        setDisplayImageOptions();
        imageLoaderInit();
    }

    /**
     * Default: placeholder while loading, cached in memory and on disc, RGB_565.
     * NoLoading: the same without the loading placeholder.
     * NoLoadingForTrans: no placeholder and ARGB_8888, for images with transparency.
     * NoCache: placeholder, but nothing cached, so a changed banner shows at once.
     * AllNoCache: nothing cached and no placeholder, for one-off local files.
     */
    private void setDisplayImageOptions() {
        mDisplayImageOptions = options(true, true, Bitmap.Config.RGB_565);
        mDisplayNoLoadingImageOptions = options(false, true, Bitmap.Config.RGB_565);
        mDisplayNoLoadingForTransImageOptions = options(false, true, Bitmap.Config.ARGB_8888);
        mDisplayNoCacheImageOptions = options(true, false, Bitmap.Config.RGB_565);
        mDisplayAllNoCacheImageOptions = options(false, false, Bitmap.Config.RGB_565);
    }

    /** Options with or without the loading placeholder, cached in memory and on disc or not at all. */
    private static DisplayImageOptions options(boolean placeholder, boolean cache, Bitmap.Config config) {
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder()
                .cacheInMemory(cache)
                .cacheOnDisk(cache)
                .considerExifParams(true)
                .bitmapConfig(config)
                .imageScaleType(ImageScaleType.EXACTLY);
        if (placeholder) {
            builder.showImageOnLoading(R.drawable.img_loading_large)
                    .showImageForEmptyUri(R.drawable.img_loading_large)
                    .showImageOnFail(R.drawable.img_loading_large);
        }
        return builder.build();
    }

    /**
     * Initialises the global ImageLoader unless it already is, so calling it again is harmless.
     */
    public void imageLoaderInit() {
        if (ImageLoader.getInstance().isInited()) {
            return;
        }

        ImageLoaderConfiguration mImageLoaderConfiguration
                = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2)
                .denyCacheImageMultipleSizesInMemory()
                .diskCacheFileNameGenerator(new Md5FileNameGenerator())
                .tasksProcessingOrder(QueueProcessingType.LIFO)
                .defaultDisplayImageOptions(mDisplayImageOptions)
                .build();
        ImageLoader.getInstance().init(mImageLoaderConfiguration);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        return mDisplayImageOptions;
    }

    public DisplayImageOptions getDisplayNoLoadingImageOptions() {
        return mDisplayNoLoadingImageOptions;
    }

    public DisplayImageOptions getDisplayNoLoadingForTransImageOptions() {
        return mDisplayNoLoadingForTransImageOptions;
    }

    public DisplayImageOptions getDisplayNoCacheImageOptions() {
        return mDisplayNoCacheImageOptions;
    }

    public DisplayImageOptions getDisplayAllNoCacheImageOptions() {
        return mDisplayAllNoCacheImageOptions;
    }
}
