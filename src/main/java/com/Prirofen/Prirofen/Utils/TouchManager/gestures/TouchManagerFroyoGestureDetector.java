/*
 * Gives PhotoView's pinch-capable detector the touch manager's listener type; setOnGestureListener
 * wraps the listener with the shared adapter and passes it to the inherited setter.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

import android.content.Context;

import uk.co.senab.photoview.gestures.FroyoGestureDetector;

/**
 * Drag, fling and pinch scale detection, done by PhotoView's FroyoGestureDetector.
 */
public class TouchManagerFroyoGestureDetector extends FroyoGestureDetector implements TouchManagerGestureDetector {

    public TouchManagerFroyoGestureDetector(Context context) {
        super(context);
    }

    @Override
    public void setOnGestureListener(TouchManagerOnGestureListener listener) {
        setOnGestureListener(TouchManagerCupcakeGestureDetector.toPhotoViewListener(listener));
    }
}
