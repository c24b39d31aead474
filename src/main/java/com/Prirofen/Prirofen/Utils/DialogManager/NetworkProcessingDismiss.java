/*
 * Closes the loading dialog that is registered in a FragmentManager under the tag
 * "networkProceesingDialog". The dialog must be shown with exactly that tag for the lookup to find
 * it, and a null manager or a missing dialog makes the call do nothing.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.FragmentManager;

public class NetworkProcessingDismiss {
    public NetworkProcessingDismiss() {
    }

    public static void dismissNetworkProcessing(FragmentManager fragmentManager) {
        if (fragmentManager != null) {
            NetworkProcessingDialog networkProcessingDialog = (NetworkProcessingDialog) fragmentManager.findFragmentByTag("networkProceesingDialog");
            if (networkProcessingDialog != null) {
                try{
                    // Allowing state loss lets the dismissal go through even after the activity's
                    // state was saved. IllegalStateException is ignored, and any other exception
                    // is only printed.
                    networkProcessingDialog.dismissAllowingStateLoss();
                }catch (IllegalStateException ignored){
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        }
    }
}
