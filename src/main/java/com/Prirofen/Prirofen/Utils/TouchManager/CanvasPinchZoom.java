/*
 * Lets TouchManagerAttacher pan and zoom a view that draws itself: the view gets the shared matrix
 * and a back reference, and it reports where its drawn content lies and how large it is under a
 * given matrix.
 */
package com.Prirofen.Prirofen.Utils.TouchManager;

import android.graphics.Matrix;

/**
 * A view that draws its own canvas through a pan and zoom matrix instead of an image matrix.
 * TouchManagerAttacher hands it the matrix and measures the drawn content with the getters.
 */
public interface CanvasPinchZoom {

    void setScaleDragMatrix(Matrix matrix);

    void setTouchManager(TouchManagerAttacher touchManager);

    float getMatrixPositionX(Matrix matrix);

    float getMatrixPositionY(Matrix matrix);

    float getMatrixWidth(Matrix matrix);

    float getMatrixHeight(Matrix matrix);
}
