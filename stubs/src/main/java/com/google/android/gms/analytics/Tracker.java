// Stand-in for Google Analytics' Tracker (play-services-analytics; not served here): logs settings and hits.
package com.google.android.gms.analytics;

import android.util.Log;

import java.util.Map;

public class Tracker {
    private static final String TAG = "Tracker";
    private final String trackingId;
    private String screenName;

    Tracker(String trackingId) {
        this.trackingId = trackingId;
    }

    public void enableExceptionReporting(boolean enable) {
        Log.i(TAG, trackingId + " exceptionReporting " + enable);
    }

    public void enableAdvertisingIdCollection(boolean enable) {
        Log.i(TAG, trackingId + " advertisingIdCollection " + enable);
    }

    public void enableAutoActivityTracking(boolean enable) {
        Log.i(TAG, trackingId + " autoActivityTracking " + enable);
    }

    public void setSessionTimeout(long seconds) {
        Log.i(TAG, trackingId + " sessionTimeout " + seconds);
    }

    public void set(String key, String value) {
        Log.i(TAG, trackingId + " " + key + " = " + value);
    }

    public void setScreenName(String screenName) {
        this.screenName = screenName;
    }

    /**
     * Only logs the hit with the last screen name; the real Tracker queues it for upload.
     */
    public void send(Map<String, String> hit) {
        Log.i(TAG, trackingId + " [" + screenName + "] " + hit);
    }
}
