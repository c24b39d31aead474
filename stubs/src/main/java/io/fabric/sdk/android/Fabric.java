// Stand-in for Fabric (io.fabric.sdk.android; not served here): records that it was set up and logs it.
package io.fabric.sdk.android;

import android.content.Context;
import android.util.Log;

import com.crashlytics.android.Crashlytics;

public class Fabric {
    private static boolean initialized;

    public static void with(Context context, Crashlytics kit) {
        // Unlike Fabric, the given kit is never started.
        initialized = true;
        Log.i("Fabric", "initialized");
    }

    public static boolean isInitialized() {
        return initialized;
    }
}
