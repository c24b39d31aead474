/*
 * Closes the search progress dialog that was added under the tag "searchProcessingDialog". It does
 * nothing if no fragment has that tag and swallows an IllegalStateException from dismiss.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.FragmentManager;

public class SearchProcessingDismiss {

	public static void dismissSearchProcessing(FragmentManager mFragmentManager){
		SearchProcessingDialog searchProcessingDialog = (SearchProcessingDialog) mFragmentManager.findFragmentByTag("searchProcessingDialog");
		if(searchProcessingDialog != null) {
			try {
				searchProcessingDialog.dismiss();
			} catch (IllegalStateException e) {
			}
		}
	} 
}
