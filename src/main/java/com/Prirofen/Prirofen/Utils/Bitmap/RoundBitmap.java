/*
 * A single static helper that crops a bitmap to a circle and writes the result into a new bitmap,
 * leaving the source unchanged. A null bitmap throws at the first size lookup.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;

public class RoundBitmap {

    /**
     * Cuts the centre square of the bitmap into a circle on a transparent background.
     */
    public static Bitmap getCircleBitmap(Bitmap bitmap) {
        // Worked example: a 200x100 bitmap gives size 100, left 50 and top 0, which is the centre
        // 100x100 square.
        int size = Math.min(bitmap.getWidth(), bitmap.getHeight());
        int left = (bitmap.getWidth() - size) / 2;
        int top = (bitmap.getHeight() - size) / 2;

        // ARGB_8888 has an alpha channel. Without one, the corners outside the circle could not
        // stay transparent.
        Bitmap output = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        Paint paint = new Paint();
        paint.setAntiAlias(true);
        // This circle serves as the mask. Its colour does not matter, because SRC_IN keeps only
        // the alpha it leaves behind.
        canvas.drawCircle(size / 2f, size / 2f, size / 2f, paint);

        // Only the pixels inside the circle drawn above are kept.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(bitmap, new Rect(left, top, left + size, top + size), new Rect(0, 0, size, size), paint);

        return output;
    }
}
