/*
 * A single static helper that returns a rotated copy of a bitmap, or the original object when no
 * turn is needed or possible.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class RotateBitmap {

    /**
     * Returns a new bitmap turned clockwise by the given degrees; the source is left as it is, so
     * it can be rotated again. With 0 degrees, a null bitmap or too little memory, the source comes
     * back.
     */
    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        // Using degrees % 360 also catches 360, 720 and -360, and each of those returns the very
        // same object.
        if (bitmap == null || degrees % 360 == 0) {
            return bitmap;
        }

        Matrix matrix = new Matrix();
        matrix.setRotate(degrees, (float) bitmap.getWidth() / 2, (float) bitmap.getHeight() / 2);
        try {
            // The new bitmap's size follows the rotated bounds. For example, a 100x50 bitmap
            // turned 90 degrees comes out 50x100. Negative degrees turn it counterclockwise.
            return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
            return bitmap;
        }
    }
}
