/*
 * Picks a gesture detector by platform API level and attaches the given listener before returning
 * it.
 */
package com.Prirofen.Prirofen.Utils.TouchManager.gestures;

import android.content.Context;
import android.os.Build;

public final class TouchManagerVersionedGestureDetector {

    public static TouchManagerGestureDetector newInstance(Context context, TouchManagerOnGestureListener listener) {
        TouchManagerGestureDetector detector;

        final int sdkVersion = Build.VERSION.SDK_INT;
        // Levels below 5 get the Cupcake detector, 5 through 7 the Eclair one, and 8 and up the
        // Froyo one; level 7 fails the first test and passes the second.
        if (sdkVersion < 5) {
            detector = new TouchManagerCupcakeGestureDetector(context);
        } else if ( sdkVersion < 8 ) {
            detector = new TouchManagerEclairGestureDetector(context);
        } else {
            detector = new TouchManagerFroyoGestureDetector(context);
        }
        detector.setOnGestureListener(listener);
        return detector;
    }

}
