/*
 * A single static helper that turns a decoded Bitmap into a Drawable for views. It takes the
 * application context from MyApplication, so callers need no Context of their own.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;

import com.Prirofen.Prirofen.Utils.MyApplication;

public class BitmapTool {

    /**
     * Wraps the bitmap with the app's resources, so it is scaled for the screen density; null
     * gives null.
     */
    public static Drawable getDrawableFromBitmap(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        return new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
    }
}
