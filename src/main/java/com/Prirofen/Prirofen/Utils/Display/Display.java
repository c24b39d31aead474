/*
 * Static helpers that read the screen size from the default display via the window service, read
 * image dimensions without decoding pixels, and convert between dp and px using the display
 * density from the app resources. Every method goes through the context held by MyApplication, so
 * that context must be set before any of these methods are called.
 */
package com.Prirofen.Prirofen.Utils.Display;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.view.WindowManager;

import com.Prirofen.Prirofen.Utils.MyApplication;

/**
 * 화면 종류 별 해상도 가져올 때 쓸 색좋은 클래스
 *
 */
public class Display {

    /**
     * The width comes from the default display that the window service returns. The height method
     * below repeats the same lookup.
     */
    public static int getDisplayWidth() {
        android.view.Display display;
        WindowManager wm = (WindowManager) MyApplication.mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        return display.getWidth();
    }

    public static int getDisplayHeight() {
        android.view.Display display;
        WindowManager wm = (WindowManager) MyApplication.mContext
                .getSystemService(Context.WINDOW_SERVICE);
        display = wm.getDefaultDisplay();

        return display.getHeight();
    }

    /**
     * inJustDecodeBounds makes decodeFile fill only outWidth and outHeight without allocating a
     * bitmap. Any exception is swallowed, and the result stays 0.
     */
    public static int getBitmapWidth(String pathName) {
        int width = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            width = options.outWidth;
        } catch (Exception e) {

        }
        return width;
    }

    /**
     * Same bounds-only decode as the path version, but it reads a drawable resource by id from the
     * application resources.
     */
    public static int getBitmapWidth(int id) {
        int width = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(MyApplication.getContext()
                    .getResources(), id, options);
            width = options.outWidth;
        } catch (Exception e) {

        }
        return width;
    }

    /**
     * The height twin of getBitmapWidth(String), and it returns 0 if an exception is thrown.
     */
    public static int getBitmapHeight(String pathName) {
        int height = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(pathName, options);
            height = options.outHeight;
        } catch (Exception e) {

        }
        return height;
    }

    /**
     * The height twin of getBitmapWidth(int), and it also returns 0 on exception.
     */
    public static int getBitmapHeight(int id) {
        int height = 0;
        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(MyApplication.getContext()
                    .getResources(), id, options);
            height = options.outHeight;
        } catch (Exception e) {

        }
        return height;
    }

    /**
     * Divides the pixel count by the density factor. For example, 300 px at density 2.0 gives
     * 150.0 dp.
     */
    public static float DPFromPixel(int size) {
        Context context = MyApplication.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return ((float) size / scale);
    }

    /**
     * Multiplies by the density factor, so 24 dp at density 1.5 gives 36.0 px. The result is a
     * float and is not rounded.
     */
    public static float pixelFromDP(int size) {
        Context context = MyApplication.getContext();
        float scale = context.getResources().getDisplayMetrics().density;
        return ((float) size * scale);
    }

    public static int getDensityDpi() {
        Context context = MyApplication.getContext();
        return context.getResources().getDisplayMetrics().densityDpi;
    }

}
