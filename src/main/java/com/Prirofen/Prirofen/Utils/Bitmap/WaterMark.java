/*
 * Stamps the app's watermark drawable onto a bitmap at its bottom-right corner, 24 px in from the
 * right and bottom edges. The constructor decodes the mark and fixes its position from the two
 * sizes; make() then draws onto a mutable ARGB_8888 copy and returns it.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;
import com.soundcloud.android.crop.util.Log;

import io.fabric.sdk.android.Fabric;

public class WaterMark {
    private Context context;
    private Bitmap bitmap;
    private int positionX;
    private int positionY;
    private static final int MARGIN_RIGHT = 24;
    private static final int MARGIN_BOTTOM = 24;
    private Bitmap waterMark;

    public WaterMark(Context context, Bitmap bitmap) {
        this.context = context;
        this.bitmap = bitmap;
        waterMark = BitmapFactory.decodeResource(context.getResources(), R.drawable.img_watermark);
        // Example: a 1080x1920 image with a 200x80 mark gives position (856, 1816); a mark wider
        // than the image minus the margin gives a negative x and is clipped.
        this.positionX = bitmap.getWidth() - waterMark.getWidth() - MARGIN_RIGHT;
        this.positionY = bitmap.getHeight() - waterMark.getHeight() - MARGIN_BOTTOM;
    }

    public Bitmap make() {
        try {
            // The field is replaced by the copy, so a second make() call stamps the already marked
            // bitmap again.
            bitmap = bitmap.copy(Bitmap.Config.ARGB_8888, true);

            Canvas canvas = new Canvas(bitmap);
            canvas.drawBitmap(waterMark, positionX, positionY, new Paint());
        } catch (Exception | OutOfMemoryError e) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
            Log.e(this.getClass().getName() + " make()", e);
        }
        return bitmap;
    }
}
