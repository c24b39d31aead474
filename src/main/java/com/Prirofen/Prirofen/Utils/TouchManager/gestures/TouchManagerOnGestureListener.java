package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

/**
 * Callbacks fired by a TouchManagerGestureDetector as it recognises gestures.
 */
public interface TouchManagerOnGestureListener {

    /**
     * @param dx                The change of the coordinates on the x-axis.
     * @param dy                The change of the coordinates on the y-axis.
     */
    void onDrag(float dx, float dy);

    /**
     * @param velocityX         The velocity of this fling along the x axis.
     * @param velocityY         The velocity of this fling along the y axis.
     */
    void onFling(float startX, float startY, float velocityX, float velocityY);

    /**
     * @param scaleFactor       Scaling factor.
     * @param focusX            Focus X.
     * @param focusY            Focus Y.
     */
    void onScale(float scaleFactor, float focusX, float focusY);
}
