/*
 * Gives PhotoView's multi-pointer drag detector the touch manager's listener type by wrapping the
 * listener with TouchManagerCupcakeGestureDetector.toPhotoViewListener before the inherited setter
 * gets it.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

import android.content.Context;

import uk.co.senab.photoview.gestures.EclairGestureDetector;

/**
 * Drag and fling detection that follows the active pointer, done by PhotoView's
 * EclairGestureDetector.
 */
public class TouchManagerEclairGestureDetector extends EclairGestureDetector implements TouchManagerGestureDetector {

    public TouchManagerEclairGestureDetector(Context context) {
        super(context);
    }

    @Override
    public void setOnGestureListener(TouchManagerOnGestureListener listener) {
        setOnGestureListener(TouchManagerCupcakeGestureDetector.toPhotoViewListener(listener));
    }
}
