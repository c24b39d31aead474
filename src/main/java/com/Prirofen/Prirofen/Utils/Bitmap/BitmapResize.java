/*
 * Scales bitmaps while keeping their aspect ratio, using Bitmap.createScaledBitmap with filtering.
 * resizeBitmapImage caps the longer side at a maximum, while the two static methods derive one
 * scale factor from a wanted width or height.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.widget.Toast;

import com.Prirofen.Prirofen.Utils.MyApplication;

public class BitmapResize {
    public Bitmap resizeBitmapImage(Bitmap source, int maxResolution){
        int width    = source.getWidth();
        int height     = source.getHeight();
        int newWidth = width;
        int newHeight = height;

        float rate = 0.0f;

        // Square images take the else branch and are measured by height. Sides already within
        // maxResolution keep their size. Example: 4000x3000 with max 1000 gives rate 0.25 and
        // 1000x750.
        if (width > height) {
            if(maxResolution < width){
                rate        = maxResolution / (float) width;
                newHeight   = (int) (height * rate);
                newWidth    = maxResolution;
            }
        } else {
            if(maxResolution < height){
                rate        = maxResolution / (float) height;
                newWidth    = (int) (width * rate);
                newHeight   = maxResolution;
            }
        }

        return Bitmap.createScaledBitmap(source, newWidth, newHeight, true);
    }

    public static Bitmap resizeWantedWidth(Bitmap source, int wantedWidth){
        Bitmap bitmap;

        float width     = source.getWidth();
        float height    = source.getHeight();

        // The percent steps reduce to the factor wantedWidth/width: 800x600 with wantedWidth 400
        // gives one percent 8, scalePercent 50 and 400x300. A wanted width above the source
        // enlarges it.
        float onePercentOfWidth = width / 100f;
        float scalePercent = wantedWidth / onePercentOfWidth;

        float resizedWidth = width * (scalePercent / 100f);
        float resizedHeight = height * (scalePercent / 100f);

        // The casts truncate, so a tiny factor can yield a zero dimension, which
        // createScaledBitmap rejects with an IllegalArgumentException.
        int w = (int)resizedWidth;
        int h = (int)resizedHeight;

        try{
            bitmap = Bitmap.createScaledBitmap(source, w, h, true);
        }catch(OutOfMemoryError e){
            // On out-of-memory a long toast is shown and null is returned, so callers must handle
            // null.
            Toast.makeText(MyApplication.getContext(), "Out Of Memory Error", Toast.LENGTH_LONG).show();
            bitmap = null;
        }

        return bitmap;
    }

    public static Bitmap resizeWantedHeight(Bitmap source, int wantedHeight){
        Bitmap bitmap;

        float width     = source.getWidth();
        float height    = source.getHeight();

        // Mirrors resizeWantedWidth keyed on height, but here an OutOfMemoryError propagates to
        // the caller.
        float onePercentOfHeight = height / 100f;
        float scalePercent = wantedHeight / onePercentOfHeight;

        float resizedWidth = width * (scalePercent / 100f);
        float resizedHeight = height * (scalePercent / 100f);

        int w = (int)resizedWidth;
        int h = (int)resizedHeight;

        bitmap = Bitmap.createScaledBitmap(source, w, h, true);

        return bitmap;
    }
}
