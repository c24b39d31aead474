/*
 * Attaches PhotoView's own pinch-zoom, drag and tap handling to an image view, unchanged.
 */
package com.Prirofen.Prirofen.Utils.TouchManager;

import android.widget.ImageView;

import uk.co.senab.photoview.PhotoViewAttacher;

/**
 * PhotoView's PhotoViewAttacher under the touch manager's name, with its listener interfaces
 * (OnMatrixChangedListener, OnPhotoTapListener, OnViewTapListener).
 */
public class TouchManagerPhotoViewAttacher extends PhotoViewAttacher {

    public TouchManagerPhotoViewAttacher(ImageView imageView) {
        super(imageView);
    }
}
