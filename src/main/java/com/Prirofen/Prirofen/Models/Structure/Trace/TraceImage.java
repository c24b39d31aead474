/*
 * Pairs a number with a bitmap for one trace image.
 */
package com.Prirofen.Prirofen.Models.Structure.Trace;

import android.graphics.Bitmap;

public class TraceImage {

    public int number;
    public Bitmap bitmap;
}
