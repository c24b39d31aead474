/*
 * Shows a dialog where the user picks one of seven report reasons and passes the chosen code to a
 * listener. onCreateView inflates the layout, removes the title and background, wires the rows and
 * radio buttons, then stretches the line layout to the display width. Tapping a row forwards the
 * click to that row's radio button. Each radio click unchecks all seven buttons, re-checks the
 * tapped one and stores a code from 5 to 11 in iReason. OK reports the code and closes only when a
 * reason has been picked and a listener is set; cancel just closes.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.DialogFragment;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RadioButton;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Display.Display;

@SuppressLint("ValidFragment")
public class ReportReasonDialog extends DialogFragment {
	
	/**
	 * Receives the chosen reason code, which is always between 5 and 11 when called from the OK
	 * button.
	 */
	public interface OnReportReasonListener{
		void onOk(int iIndex);
	}
	
	OnReportReasonListener mListener;
	
	public void setOnReportReasonListener(OnReportReasonListener listener){
		this.mListener = listener;
	}
	
	private LinearLayout mLLline, mLLporno, mLLviolence, mLLdrug, mLLalcohol, 
	mLLtobacco, mLLcurse, mLLetc;
	private RadioButton mRBporno, mRBviolence, mRBdrug, mRBalcohol, 
	mRBtobacco, mRBcurse, mRBetc;
	private ImageButton mIBok, mIBcancel;
	
	/**
	 * Selected reason code; 0 means nothing has been picked yet, so OK is ignored until a radio
	 * button sets a value from 5 to 11.
	 */
	private int iReason = 0;
	
	private View mView;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_report_reason, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
		// Touching outside does not close the dialog, so only cancel or a successful OK dismisses
		// it.
		getDialog().setCanceledOnTouchOutside(false);
		addViews();
		addViewsEventListener();
		// Must run after addViews, because it reads mLLline's layout params.
		setDefault();
		return mView;
	}
	
	private void addViews(){
		mLLline = (LinearLayout) mView.findViewById(R.id.ll_line);
		mLLporno = (LinearLayout) mView.findViewById(R.id.ll_porno);
		mLLviolence = (LinearLayout) mView.findViewById(R.id.ll_violence);
		mLLdrug = (LinearLayout) mView.findViewById(R.id.ll_drug);
		mLLalcohol = (LinearLayout) mView.findViewById(R.id.ll_alcohol);
		mLLtobacco = (LinearLayout) mView.findViewById(R.id.ll_tobacco);
		mLLcurse = (LinearLayout) mView.findViewById(R.id.ll_curse);
		mLLetc = (LinearLayout) mView.findViewById(R.id.ll_etc);
		
		mRBporno = (RadioButton) mView.findViewById(R.id.rb_porno);
		mRBviolence = (RadioButton) mView.findViewById(R.id.rb_violence);
		mRBdrug = (RadioButton) mView.findViewById(R.id.rb_drug);
		mRBalcohol = (RadioButton) mView.findViewById(R.id.rb_alcohol);
		mRBtobacco = (RadioButton) mView.findViewById(R.id.rb_tobacco);
		mRBcurse = (RadioButton) mView.findViewById(R.id.rb_curse);
		mRBetc = (RadioButton) mView.findViewById(R.id.rb_etc);
		
		mIBok = (ImageButton) mView.findViewById(R.id.btn_ok);
		mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
		
	}
	
	private void addViewsEventListener(){
		// Each row forwards its click to its radio button, so the whole row is a hit area and runs
		// the same selection logic as a direct tap.
		mLLporno.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBporno.callOnClick();
			}
		});
		mLLviolence.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBviolence.callOnClick();
			}
		});
		mLLdrug.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBdrug.callOnClick();
			}
		});
		mLLalcohol.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBalcohol.callOnClick();
			}
		});
		mLLtobacco.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBtobacco.callOnClick();
			}
		});
		mLLcurse.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBcurse.callOnClick();
			}
		});
		mLLetc.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				mRBetc.callOnClick();
			}
		});
		mIBcancel.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				dismiss();
			}
		});
		mIBok.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				// Needs both a picked reason and a listener; e.g. tapping OK before any choice
				// checks 0 > 4, which is false, so nothing happens and the dialog stays open.
				if(iReason > 4 && mListener != null){
					mListener.onOk(iReason);
					dismiss();
				}
			}
		});
		// The buttons are not grouped here, so each handler unchecks all seven through
		// setAllCheck, re-checks itself and records its code, from porno = 5 up to etc = 11.
		mRBporno.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 5;
			}
		});
		mRBviolence.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 6;
			}
		});
		mRBdrug.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 7;
			}
		});
		mRBalcohol.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 8;
			}
		});
		mRBtobacco.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 9;
			}
		});
		mRBcurse.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 10;
			}
		});
		mRBetc.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				setAllCheck(false, v);
				iReason = 11;
			}
		});
	}
	
	private void setDefault(){
		// The cast requires mLLline to sit inside a LinearLayout; with any other parent type it
		// throws ClassCastException.
		LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mLLline.getLayoutParams();
		lp.width = Display.getDisplayWidth();
		mLLline.setLayoutParams(lp);
	}
	
	/**
	 * Clears all seven buttons and then checks v, which gives single choice; v must be a
	 * RadioButton, and every caller passes its own click target.
	 */
	private void setAllCheck(boolean isCheck, View v){
		mRBporno.setChecked(isCheck);
		mRBviolence.setChecked(isCheck);
		mRBdrug.setChecked(isCheck);
		mRBalcohol.setChecked(isCheck);
		mRBtobacco.setChecked(isCheck);
		mRBcurse.setChecked(isCheck);
		mRBetc.setChecked(isCheck);
		((RadioButton) v).setChecked(true);
	}
}
