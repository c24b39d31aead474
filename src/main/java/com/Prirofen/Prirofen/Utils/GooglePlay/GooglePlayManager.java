/*
 * Checks whether Google Play services can be used and, when the failure is one the user can
 * resolve, shows the library's error dialog over the calling Activity. One lazily created instance
 * keeps that dialog and the Activity it was built for across calls, so repeated checks reuse it,
 * and dismissDialog closes whatever dialog is held.
 */
package com.Prirofen.Prirofen.Utils.GooglePlay;

import android.app.Activity;
import android.app.Dialog;

import com.Prirofen.Prirofen.Utils.MyApplication;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

public class GooglePlayManager {

    private static GooglePlayManager instance;
    private Dialog mDialog;
    private Activity mDialogActivity;
    // google service result
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;

    public static GooglePlayManager getInstance() {
        if (instance == null) {
            instance = new GooglePlayManager();
        }
        return instance;
    }

    /**
     * Returns true only when the availability check gives SUCCESS; every other code returns false,
     * and a dialog appears only for user-recoverable codes.
     */
    public boolean checkPlayServices(Activity aActivity) {
        boolean canUse;

        int resultCode;
        resultCode = GooglePlayServicesUtil.isGooglePlayServicesAvailable(MyApplication.getContext());
        if (resultCode != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(resultCode)) {
                // The dialog is reused for the same Activity and rebuilt when a different Activity
                // calls, keeping the result code of the call that built it.
                if (mDialog == null || mDialogActivity != aActivity) {
                    mDialog = GooglePlayServicesUtil.getErrorDialog(resultCode,
                            aActivity, PLAY_SERVICES_RESOLUTION_REQUEST);
                    mDialogActivity = aActivity;
                }
                // Skips show while the dialog is already on screen, so a repeated check leaves it
                // as it is.
                if (!mDialog.isShowing())
                    mDialog.show();
            }
            canUse = false;
        } else {
            canUse = true;
        }
        return canUse;
    }

    public void dismissDialog() {
        if (mDialog != null)
            mDialog.dismiss();
    }
}
