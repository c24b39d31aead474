// Stand-in for the Mozbii SDK's MozbiiBleWrapper (a Bluetooth crayon's SDK; not served here): no crayon is
// here, so a scan finds none and the callback is never called.
package com.ufro.android.mozbiisdk;

import android.content.Context;
import android.util.Log;

public class MozbiiBleWrapper {
    private static final String TAG = "MozbiiBleWrapper";

    public MozbiiBleWrapper(Context context, MozbiiBleCallBack callBack) {
    }

    public void initialize() {
    }

    public void startScanning() {
        Log.i(TAG, "scanning: no crayon found");
    }

    public void stopScanning() {
    }

    public boolean isConnected() {
        return false;
    }

    public void disconnect() {
    }
}
