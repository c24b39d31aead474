/*
 * Shows a local notification for each broadcast that carries a "message" extra, passing its
 * "isSingle" flag to NotificationHelper. A boot-completed broadcast goes to LocalPushManager's
 * setBootCompleted instead and is handled no further.
 */
package com.Prirofen.Prirofen.Utils.LocalPush;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.Prirofen.Prirofen.Utils.NotificationManager.NotificationHelper;

/**
 * Target of LocalPushManager's alarms: shows the message they carry. Alarms do not survive a
 * reboot, so BOOT_COMPLETED sets them again from the stored local push data.
 */
public class LocalPushReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if (Intent.ACTION_BOOT_COMPLETED.equals(intent.getAction())) {
            LocalPushManager.getInstance().setBootCompleted();
            return;
        }

        // The welcome alarms carry only the message, so isSingle is false for them.
        String message = intent.getStringExtra("message");
        boolean isSingle = intent.getBooleanExtra("isSingle", false);

        // An intent without the "message" extra shows nothing.
        if (message != null) {
            new NotificationHelper(context).notificationForLocal(message, isSingle);
        }
    }
}
