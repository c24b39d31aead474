/*
 * Composites a mark bitmap onto a new bitmap the size of a main bitmap, either centered or pinned
 * at the top-left corner, and returns the new bitmap.
 */
package com.Prirofen.Prirofen.Utils.Bitmap;

import android.graphics.Bitmap;
import android.graphics.Canvas;

public class BitmapOverlayMark {
    public static Bitmap overlayMark(Bitmap mainBitmap, Bitmap markBitmap) {
        Bitmap bmOverlay = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(),
                                               mainBitmap.getConfig());

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(mainBitmap, 0f, 0f, null);

        // 마크 이미지를 Canvas 가운데에 오도록 위치 계산
        int distanceX = (mainBitmap.getWidth() - markBitmap.getWidth()) / 2;
        int distanceY = (mainBitmap.getHeight() - markBitmap.getHeight()) / 2;

        canvas.drawBitmap(markBitmap, distanceX, distanceY, null);

        return bmOverlay;
    }

    public static Bitmap overlayMarkSameNoMove(Bitmap mainBitmap, Bitmap markBitmap) {
        // Unlike overlayMark, the output is always ARGB_8888 rather than the main bitmap's config,
        // and both images start at (0,0).
        Bitmap bmOverlay = Bitmap.createBitmap(mainBitmap.getWidth(), mainBitmap.getHeight(),
                                               Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bmOverlay);
        canvas.drawBitmap(mainBitmap, 0f, 0f, null);
        canvas.drawBitmap(markBitmap, 0f, 0f, null);

        return bmOverlay;
    }

}
