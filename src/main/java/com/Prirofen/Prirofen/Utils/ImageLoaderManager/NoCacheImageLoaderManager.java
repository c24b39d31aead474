/*
 * Sets up the Universal Image Loader with display options that keep images in neither memory nor
 * disk cache. The constructor builds the options before it initializes the global ImageLoader,
 * because the configuration takes those options as its defaults. getInstance creates one manager
 * lazily, and getDisplayImageOptions hands the same options to callers.
 */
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

public class NoCacheImageLoaderManager {

    /**
     * Read from the application when the manager is created, so MyApplication must have its
     * context ready before the first getInstance call.
     */
    private Context mContext = MyApplication.getContext();
    private static NoCacheImageLoaderManager mInstance = null;
    // image loader options
    private DisplayImageOptions mDisplayImageOptions;

    public static NoCacheImageLoaderManager getInstance() {
        if (mInstance == null) {
            mInstance = new NoCacheImageLoaderManager();
        }
        return mInstance;
    }

    public NoCacheImageLoaderManager() {
        setDisplayImageOptions();
        imageLoaderInit();
    }

    /**
     * Loading, empty-URI and failed loads all show the same large loading drawable; RGB_565 stores
     * 2 bytes a pixel instead of 4.
     */
    private void setDisplayImageOptions() {
        mDisplayImageOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.img_loading_large)
                .showImageForEmptyUri(R.drawable.img_loading_large)
                .showImageOnFail(R.drawable.img_loading_large)
                .cacheInMemory(false)
                .cacheOnDisc(false)
                .considerExifParams(true)
                .bitmapConfig(Bitmap.Config.RGB_565)
                .imageScaleType(ImageScaleType.EXACTLY)
                .build();
    }

    /**
     * Loader threads run at priority 3 (NORM_PRIORITY 5 minus 2), and LIFO starts the most
     * recently queued image first.
     */
    private void imageLoaderInit() {
        // ImageLoader 설정 객체 생성
        ImageLoaderConfiguration mImageLoaderConfiguration
                = new ImageLoaderConfiguration.Builder(mContext)
                .threadPriority(Thread.NORM_PRIORITY - 2) // 스레드 우선순위 설정(1 - 10)
                .denyCacheImageMultipleSizesInMemory() // 메모리에 저장할 이미지 파일들에 다른 규격의 이미지 파일들을 사용하지않을 수 있게 사용
                .discCacheFileNameGenerator(new Md5FileNameGenerator()) // 디스크 캐시 파일명 설정
                .tasksProcessingOrder(QueueProcessingType.LIFO) // 실행 순서 설정
                .writeDebugLogs() // 개발시에만 사용
                .defaultDisplayImageOptions(mDisplayImageOptions)
                .build();
        ImageLoader.getInstance().init(mImageLoaderConfiguration);
    }

    public DisplayImageOptions getDisplayImageOptions() {
        // Rebuilds the options if they are missing; after construction they are already set, so
        // the same object is returned.
        if (mDisplayImageOptions == null) {
            setDisplayImageOptions();
        }
        return mDisplayImageOptions;
    }
}
