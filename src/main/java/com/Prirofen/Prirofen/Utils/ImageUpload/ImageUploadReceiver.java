/*
 * Broadcast receiver that exposes its action string as a public constant, so senders and filter
 * registrations can share one value.
 */
package com.Prirofen.Prirofen.Utils.ImageUpload;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class ImageUploadReceiver extends BroadcastReceiver {

    public static final String IMAGE_UPLOAD_RECEIVER = "com.Prirofen.Prirofen.imageUpload";

    @Override
    public void onReceive(Context context, Intent intent) {

    }
}
