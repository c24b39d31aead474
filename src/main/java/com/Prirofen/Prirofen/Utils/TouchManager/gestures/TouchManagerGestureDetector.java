/*
 * Contract for detectors that take touch events, report scaling, and forward gestures to a
 * listener.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

import android.view.MotionEvent;

public interface TouchManagerGestureDetector {

    boolean onTouchEvent(MotionEvent ev);

    boolean isScaling();

    void setOnGestureListener(TouchManagerOnGestureListener listener);
}
