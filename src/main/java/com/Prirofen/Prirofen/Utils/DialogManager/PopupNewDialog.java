/*
 * Shows a server-provided Popup as a two-button AlertDialog and reports the user's choice to an
 * OnPopupNewListener. The Popup travels in the fragment arguments and is saved again in
 * onSaveInstanceState, so a recreated dialog gets the same object back. onCreateDialog builds the
 * title, the message with an optional local timestamp, and the button labels from it. onCreateView
 * then blocks closing by an outside touch, treats the back key as a cancel, and centers the
 * message text.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;

public class PopupNewDialog extends DialogFragment {
	/**
	 * Bundle key shared by the arguments and the saved state, so both places hold the same Popup.
	 */
	public final static String POPUP = "popup";
	

	private Popup mPopup;
	OnPopupNewListener mListener;


	public interface OnPopupNewListener {
		public void onOk();
		public void onCancel();
	}

	public void setOnPopupNewListener(OnPopupNewListener listener){
		mListener = listener;
	}

	public static PopupNewDialog newInstance(Popup popup){

		PopupNewDialog mPopupNewDialog = new PopupNewDialog();
		Bundle args = new Bundle();
		args.putSerializable(POPUP, popup);
		mPopupNewDialog.setArguments(args);

		return mPopupNewDialog;
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {

		super.onSaveInstanceState(outState);
		outState.putSerializable(POPUP, mPopup);

	}
	


	@Override
	public Dialog onCreateDialog(Bundle savedInstanceState) {

		if(getArguments()!=null){
			mPopup = (Popup) getArguments().getSerializable(POPUP);
		}
		
		// Read after the arguments so that a restored instance uses the saved Popup instead of the
		// original argument.
		if(savedInstanceState!=null){
			mPopup = (Popup) savedInstanceState.getSerializable(POPUP);
		}

		Dialog popupDialog;

		if(mPopup!=null){
			
			AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());

			if(mPopup.title != null){
				builder.setTitle(mPopup.title);
			}

			if(mPopup.content != null){

				if(mPopup.datetime != null && savedInstanceState == null){
					// The "T" separator becomes a space before the UTC-to-local conversion, and
					// the result uses the yyyy-MM-dd HH:mm pattern; a null or empty result leaves
					// the content unchanged.
					String date = ConvertDate.convertUTCtoLocal(mPopup.datetime.replace("T", " "), "yyyy-MM-dd HH:mm");

					if(date != null && date.length() > 0){
						// Content changes in place, so the date is added only on first creation;
						// the saved popup already carries it.
						mPopup.content+="\n\n"+date+"\n";
					}
				}

				builder.setMessage(mPopup.content);
			}
			
			String sOk = mPopup.yes;
			String sCancel = mPopup.no;
			
			// Null or empty server labels fall back to language-based defaults, so each button
			// gets text.
			if(sOk == null || sOk.length()<1){
				sOk = getButtonText(true);
			}
			
			if(sCancel == null || sCancel.length()<1){
				sCancel = getButtonText(false);
			}
			
			builder.setPositiveButton(sOk, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int id) {
					if(mListener!=null){
						mListener.onOk();
						PopupNewDialog.this.dismiss();
					}
				}
			});
			
			builder.setNegativeButton(sCancel, new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {

					if(mListener!=null){
						mListener.onCancel();
						PopupNewDialog.this.dismiss();
					}

				}
			});

			popupDialog = builder.create();
		}else{
			// With no Popup there is nothing to show, so the fragment dismisses itself and returns
			// null instead of a dialog.
			this.dismiss();
			popupDialog = null;
		}

		return popupDialog;

	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {

		// An outside touch cannot close the popup, which leaves the two buttons and the back key
		// as the ways out.
		getDialog().setCanceledOnTouchOutside(false);
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {

			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {

				// Back counts as a cancel: the listener, when set, hears onCancel and the fragment
				// is dismissed; returning false still passes the key on to the dialog's default
				// handling.
				if(keyCode == KeyEvent.KEYCODE_BACK){

					if(mListener!=null){
						mListener.onCancel();						
					}
					
					PopupNewDialog.this.dismiss();

				}

				return false;
			}
		});
		
		// AlertDialog sets up its content layout when it is first shown, so the message view is
		// looked up only after show().
		getDialog().show();	
		((TextView)getDialog().findViewById(android.R.id.message)).setGravity(Gravity.CENTER);

		return super.onCreateView(inflater, container, savedInstanceState);
	}
	
	/**
	 * Chooses default labels from Language.getLanguageCode(): Korean and Japanese labels for "ko"
	 * and "ja" (any letter case), and "Ok"/"Exit" for every other code.
	 */
	private String getButtonText(boolean isPositive){
		
		String text;
		
		if(Language.getLanguageCode().equalsIgnoreCase("ko")){
			if(isPositive)
				text = "확인";
			else
				text = "종료";
			
		}else if(Language.getLanguageCode().equalsIgnoreCase("ja")){
			if(isPositive)
				text = "確認";
			else
				text = "終了";
		}else{
			if(isPositive)
				text = "Ok";
			else
				text = "Exit";
		}
		
		return text;		
		
	}
}
