/*
 * Adapts PhotoView's basic gesture detector to the touch manager's listener type. The detection
 * itself is inherited. toPhotoViewListener wraps a TouchManagerOnGestureListener so that each
 * PhotoView callback calls the same method with the same arguments.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

import android.content.Context;

import uk.co.senab.photoview.gestures.CupcakeGestureDetector;
import uk.co.senab.photoview.gestures.OnGestureListener;

/**
 * Single-pointer drag and fling detection, done by PhotoView's CupcakeGestureDetector.
 */
public class TouchManagerCupcakeGestureDetector extends CupcakeGestureDetector implements TouchManagerGestureDetector {

    public TouchManagerCupcakeGestureDetector(Context context) {
        super(context);
    }

    @Override
    public void setOnGestureListener(TouchManagerOnGestureListener listener) {
        // The argument is a PhotoView OnGestureListener, so this calls the inherited setter, not
        // itself.
        setOnGestureListener(toPhotoViewListener(listener));
    }

    /**
     * Passes PhotoView's gesture callbacks on to the touch manager's listener.
     */
    static OnGestureListener toPhotoViewListener(final TouchManagerOnGestureListener listener) {
        // A new wrapper is made on every call; the Eclair and Froyo detectors use this same
        // method.
        return new OnGestureListener() {
            @Override
            public void onDrag(float dx, float dy) {
                listener.onDrag(dx, dy);
            }

            @Override
            public void onFling(float startX, float startY, float velocityX, float velocityY) {
                listener.onFling(startX, startY, velocityX, velocityY);
            }

            @Override
            public void onScale(float scaleFactor, float focusX, float focusY) {
                listener.onScale(scaleFactor, focusX, focusY);
            }
        };
    }
}
