/*
 * Asks the user whether to update the app, using a support-library DialogFragment that wraps an
 * AlertDialog built in onCreateDialog from application string resources. Update reports onUpdate;
 * cancel and the back key report onCancel. onCreateView only adjusts the dialog that already
 * exists, turning off outside-touch closing and hooking the back key. It then returns the default
 * view, so the AlertDialog's own content is what shows.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class VersionUpdateDialog extends DialogFragment {
	
	public interface OnVersionUpdateListener{
		void onUpdate();
		void onCancel();
	}
	
	OnVersionUpdateListener mListener;
	
	public void setOnVersionUpdateListener(OnVersionUpdateListener listener){
		this.mListener = listener;
	}
	
	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {
		AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
		builder.setTitle(MyApplication.getContext().getResources().getText(R.string.update_title));
		builder.setMessage(MyApplication.getContext().getResources().getText(R.string.update_message));
		// The title string is reused as the label of the positive button.
		builder.setPositiveButton(MyApplication.getContext().getResources().getText(R.string.update_title), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int id) {
				if(mListener != null){
					mListener.onUpdate();
				}
			}
		});
		builder.setNegativeButton(MyApplication.getContext().getResources().getText(R.string.update_cancel), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if(mListener != null){
					mListener.onCancel();
					// The explicit dismiss happens only when a listener is set.
					dismiss();
				}
			}
		});
		
		
		return builder.create();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				// Back reports onCancel if a listener exists, always dismisses, then returns false
				// so the default handling also runs.
				if(keyCode == KeyEvent.KEYCODE_BACK){
					if(mListener != null){
						mListener.onCancel();
					}
					dismiss();
				}
				return false;
			}
		});
		
		// Fragment's default onCreateView returns null, which leaves the AlertDialog built above
		// as the visible content.
		return super.onCreateView(inflater, container, savedInstanceState);
	}
}
