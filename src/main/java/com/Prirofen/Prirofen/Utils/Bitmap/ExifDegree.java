/*
 * Maps an EXIF orientation tag to 90, 180 or 270 for the three pure rotation tags, and to 0 for
 * every other value, including the flipped and transposed orientations.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.media.ExifInterface;

public class ExifDegree {

    public static int exifOrientationToDegrees(int exifOrientation) {

        int degree = 0; //현재 회전되지 않은 상태이므로 기본이 0도

        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {

            degree = 90;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {

            degree = 180;

        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {

            degree = 270;

        }

        return degree;

    }

}
