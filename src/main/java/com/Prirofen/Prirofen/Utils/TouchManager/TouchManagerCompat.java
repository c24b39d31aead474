package com.Prirofen.Prirofen.Utils.TouchManager;

import uk.co.senab.photoview.Compat;

/**
 * PhotoView's Compat under the touch manager's name: postOnAnimation runs a runnable on the next
 * animation frame of a view.
 */
public class TouchManagerCompat extends Compat {
}
