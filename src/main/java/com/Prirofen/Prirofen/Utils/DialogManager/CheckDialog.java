/*
 * A confirmation popup whose picture, text, button set and layout are all chosen by an integer
 * type. The type and two report values come in through the newInstance arguments and are saved
 * again in onSaveInstanceState. onCreate reads the arguments and then lets saved state override
 * them. onCreateView picks a layout and sets up the window and back key, then runs addView,
 * addViewsEventListener and setDafult in that order. Each step needs the fields set by the step
 * before it. The listener lives only in a field and is not written to any bundle.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class CheckDialog extends DialogFragment {

	/**
	 * Bundle key shared by the arguments and the saved-state bundle, so both paths read and write
	 * the same entry.
	 */
	private static final String DIALOG_TYPE = "dialogType";
	public static final int DIALOG_CHECK_DELETE = 0;
	public static final int DIALOG_CHECK_RECORD_EXIT = 1;
	public static final int DIALOG_CHECK_FLAG = 2;
	public static final int DIALOG_IMAGE_BLOCK = 3;
	public static final int DIALOG_REASON_CHECK_FLAG= 4;
	
	/**
	 * Keys for the two report values; only the DIALOG_CHECK_FLAG and DIALOG_REASON_CHECK_FLAG
	 * branches of setDafult read them.
	 */
	public static final String MY_REPORT = "myReport";
	public static final String REPORT_STATE = "reportState";

	public static final int DIALOG_MARKET_REVIEW_RATE = 5;
	public static final int DIALOG_AVATAR_SAVE= 6;

	/**
	 * Used when no arguments exist. Bundle.getInt returns 0 for a missing key, so a dialog made by
	 * newInstance(type) also ends up with both report values at 0.
	 */
	private int iType = DIALOG_CHECK_DELETE;
	private int iMyReport = 0;
	private int iReportState=0;

	public interface OnCheckListener {
		void onOk();

		void onCancel();
	}

	OnCheckListener mListener;

	public void setOnCheckListener(OnCheckListener listener) {
		this.mListener = listener;
	}

	private TextView mTVtext;
	private ImageView mIVcheck;
	private ImageButton mIBok, mIBcancel;
	private ImageButton mIBexit;
	
	private View mView;

	/**
	 * Sets only the type; the report values then read as 0 in onCreate.
	 */
	public static CheckDialog newInstance(int type) {
		CheckDialog mCheckDialog = new CheckDialog();
		Bundle args = new Bundle();
		args.putInt(DIALOG_TYPE, type);
		mCheckDialog.setArguments(args);
		return mCheckDialog;
	}

	public static CheckDialog newInstance(int type, int myReport, int state) {
		CheckDialog mCheckDialog = new CheckDialog();
		Bundle args = new Bundle();
		args.putInt(DIALOG_TYPE, type);
		args.putInt(MY_REPORT, myReport);
		args.putInt(REPORT_STATE, state);
		mCheckDialog.setArguments(args);
		return mCheckDialog;
	}


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (getArguments() != null) {
			iType = getArguments().getInt(DIALOG_TYPE);
			iMyReport = getArguments().getInt (MY_REPORT);
			iReportState = getArguments().getInt( REPORT_STATE);
		}

		// Runs after the arguments so that restored values win when the fragment is recreated;
		// onSaveInstanceState always writes all three keys.
		if(savedInstanceState != null){
			iType = savedInstanceState.getInt(DIALOG_TYPE);
			iMyReport = savedInstanceState.getInt (MY_REPORT);
			iReportState = savedInstanceState.getInt( REPORT_STATE);
		}
	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt(DIALOG_TYPE, iType);
		outState.putInt (MY_REPORT, iMyReport);
		outState.putInt( REPORT_STATE, iReportState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		if (Fabric.isInitialized()) {
			Crashlytics.log("CheckDialog"); // 크래쉬리틱스 로그
		}

		// These three types show tv_check text and share one layout, and avatar-save has its own
		// layout with an exit button. Every layout must still contain btn_ok, btn_cancel and
		// tv_check, because setDafult uses them for every type.
		if (iType == DIALOG_IMAGE_BLOCK|| iType == DIALOG_MARKET_REVIEW_RATE ||iType ==DIALOG_CHECK_FLAG) {
			mView = inflater.inflate(R.layout.dialog_check_text, container,
					false);
		}else if (iType == DIALOG_AVATAR_SAVE) {
			mView = inflater.inflate(R.layout.dialog_avatar_save_check, container,
					false);
		}else{
			mView = inflater.inflate(R.layout.dialog_check, container, false);
		}		

		// Called before the dialog receives its content view, which the fragment attaches only
		// after onCreateView returns.
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Outside touches do not close the popup, so it closes only through the buttons or the
		// back key.
		getDialog().setCanceledOnTouchOutside(false);
		getDialog().setOnKeyListener(new Dialog.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
					KeyEvent event) {

				// Only key-up is handled, so one back press reaches the listener once rather than
				// on both down and up. Returning false leaves the key to the dialog's own
				// handling.
				if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
		
					// Avatar-save closes without telling the listener; every other type reports
					// onCancel but does not dismiss here.
					if(iType==DIALOG_AVATAR_SAVE){
						dismiss();
					}else{
						if (mListener != null) {
							mListener.onCancel();
						}
					}
				}
				return false;
			}
		});

		addView();
		addViewsEventListener();
		setDafult();
		return mView;
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	/**
	 * Needs mView from onCreateView. The exit button is looked up only for avatar-save, so mIBexit
	 * stays null for other types.
	 */
	private void addView() {

		mIBok = (ImageButton)mView.findViewById(R.id.btn_ok);
		mIBcancel = (ImageButton)mView.findViewById(R.id.btn_cancel);
		mIVcheck = (ImageView)mView.findViewById(R.id.iv_check);
		mTVtext = (TextView)mView.findViewById(R.id.tv_check);
		
		if (iType == DIALOG_AVATAR_SAVE){
			mIBexit= (ImageButton)mView.findViewById(R.id.btn_exit);

		}

	}

	private void addViewsEventListener() {

		// The listener hears onOk before the dismiss, so it runs while the fragment is still
		// attached.
		mIBok.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (mListener != null) {
					mListener.onOk();
				}
				dismiss();
				if (Fabric.isInitialized()) {
					Crashlytics.log("CheckDialog mIBok"); //버튼이눌렀을때 크래쉬리틱스 로그
				}
			}
		});

		// Cancel closes without calling onCancel; only the back key and the exit button report a
		// cancel.
		mIBcancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				dismiss();
				if (Fabric.isInitialized()) {
					Crashlytics.log("CheckDialog mIBcancel"); //버튼이눌렀을때 크래쉬리틱스 로그
				}
			}
		});
		// Null for every type except avatar-save, as set in addView.
		if(mIBexit !=null ){
			mIBexit.setOnClickListener(new OnOneClickListener() {
				@Override
				public void onOneClick(View v) {
					if (mListener != null) {
						mListener.onCancel();
					}
					dismiss();
					if (Fabric.isInitialized()) {
						Crashlytics.log("CheckDialog mIBexit"); //버튼이눌렀을때 크래쉬리틱스 로그
					}
				}
			});
		}
	}

	/**
	 * Starts with cancel visible and text hidden. Types that show text turn it back on, and an
	 * unknown type keeps only these two settings.
	 */
	private void setDafult() {
		
		mIBcancel.setVisibility(View.VISIBLE);
		mTVtext.setVisibility(View.GONE);
		
		if (iType == DIALOG_CHECK_DELETE) {
			mIVcheck.setBackgroundResource(R.drawable.img_popup_finish_delete);
		} else if (iType == DIALOG_CHECK_RECORD_EXIT) {
			mIVcheck.setBackgroundResource(R.drawable.img_popup_record_stop);
		} else if (iType == DIALOG_CHECK_FLAG) {
			mIVcheck.setBackgroundResource(R.drawable.img_finish_popup_flag);
			mTVtext.setText(R.string.check_flag_text_detail);
			// The dimension is already in pixels, so the size is passed as COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			mTVtext.setTextSize(TypedValue.COMPLEX_UNIT_PX, CheckDialog.this.getResources().getDimensionPixelSize(R.dimen.report_reason_setter_reason_text));
			RelativeLayout.LayoutParams lp = ((RelativeLayout.LayoutParams)mTVtext.getLayoutParams());
			lp.setMargins(lp.leftMargin, getResources().getDimensionPixelSize(R.dimen.drawing_text_margin_top_detail), lp.rightMargin, lp.bottomMargin);
			mTVtext.setVisibility(View.VISIBLE);

			// OK is hidden when iMyReport is positive or iReportState is -1 or 5 and above. For
			// example, newInstance(DIALOG_CHECK_FLAG, 0, 3) keeps OK, while (…, 0, 5) or (…, 1, 0)
			// leaves only cancel.
			if (iMyReport>0||iReportState ==-1||iReportState>=5){
				mIBok.setVisibility(View.GONE);
			}
		}else if (iType==DIALOG_IMAGE_BLOCK) {
			mIVcheck.setBackgroundResource(R.drawable.img_popup_block);
			mTVtext.setText(R.string.check_block_text);
			mTVtext.setVisibility(View.VISIBLE);
			// The block notice keeps only OK.
			mIBcancel.setVisibility(View.GONE);
		}else if (iType==DIALOG_REASON_CHECK_FLAG) {
			mIVcheck.setBackgroundResource(R.drawable.img_finish_popup_flag);
			// Report states 1 and 2 leave only cancel, and any other state keeps both buttons.
			if(iReportState==2||iReportState==1){mIBok.setVisibility(View.GONE);}

		}else if (iType==DIALOG_MARKET_REVIEW_RATE) {
			mIVcheck.setBackgroundResource(R.drawable.img_popup_review);
			mTVtext.setText(R.string.check_marekt_review);
			mTVtext.setVisibility(View.VISIBLE);
			
			// Records that the review popup was shown. This runs every time the view is built,
			// including after recreation.
			AppProperty.getInstance().setReviewAlready(true);
		}else if (iType==DIALOG_AVATAR_SAVE) {
			// Avatar-save leaves the check image as the layout defines it.
			mTVtext.setText(R.string.check_avatar_save);
			mTVtext.setVisibility(View.VISIBLE);
			
		}
	}
}
