/*
 * Mirrors a bitmap horizontally, vertically or both by redrawing it through a negative-scale
 * matrix, and returns null for null input.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class ReverseBitmap {
	// reverse shot.
	public static Bitmap reverse(Bitmap source, boolean horizontal, boolean vertical) {
        
        if (source == null) {
            return null;
        }
        
        Matrix matrix = new Matrix();
        // A scale of -1 mirrors that axis, and both flags true equal a 180-degree turn.
        matrix.setScale(horizontal ? -1 : 1, vertical ? -1 : 1);
        return Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}
}
