package com.Prirofen.Prirofen.Utils.TouchManager;

import uk.co.senab.photoview.IPhotoView;

/**
 * PhotoView's IPhotoView under the touch manager's name; a view of this kind keeps its own scale
 * type.
 */
public interface TouchManagerIPhotoView extends IPhotoView {
}
