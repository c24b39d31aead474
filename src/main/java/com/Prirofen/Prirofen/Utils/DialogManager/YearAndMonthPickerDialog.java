/*
 * Lets the user pick a year and month from July 2013 up to the current month and passes both to a
 * listener. Today's year and 1-based month are captured when the fragment is constructed.
 * setPicker uses them to bound both pickers and narrows the month range again whenever the year
 * changes.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.NumberPicker;

import com.Prirofen.Prirofen.R;

import java.util.Calendar;

public class YearAndMonthPickerDialog extends DialogFragment{

	public interface OnYearAndMonthInputListener{
		void onOk(int year, int month);
	}

	OnYearAndMonthInputListener mListener;

	public void setOnYearAndMonthInputListener(OnYearAndMonthInputListener listener){
		this.mListener = listener;
	}
	
	private View mView;
	private NumberPicker mNPyear, mNPmonth;
	private Calendar today = Calendar.getInstance();
	private int year = today.get(Calendar.YEAR);
	/**
	 * Calendar.MONTH counts from 0, so adding 1 gives 1 to 12, the same scale as the month picker.
	 */
	private int month = today.get(Calendar.MONTH)+1;
	private int day = today.get(Calendar.DATE);
	/**
	 * Splits the day of the month into four groups: 1–6 gives 1, 7–12 gives 2, 13–18 gives 3 and
	 * 19 or later gives 4; e.g. day 15 gives 3.
	 */
	private int dayGroup = (day > 6)? ((day <= 12)? 2: ((day <= 18)? 3: 4)) : 1;
	private Button mBTok;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_date_picker, container, false);
		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
		getDialog().setCanceledOnTouchOutside(false);
		addViews();
		addViewsEventListener();
		setPicker();
		return mView;
	}

	private void addViews(){
		mNPyear = (NumberPicker) mView.findViewById(R.id.np_year);
		mNPmonth = (NumberPicker) mView.findViewById(R.id.np_month);
		mBTok = (Button) mView.findViewById(R.id.bt_ok);
	}

	private void addViewsEventListener(){
		mBTok.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View arg0) {
				// The listener is not null-checked, so one must be set before OK is tapped.
				mListener.onOk(mNPyear.getValue(), mNPmonth.getValue());
				dismiss();
			}
		});
	}

	private void setPicker(){

		mNPyear.setMinValue(2013);
		mNPyear.setMaxValue(year);
		mNPyear.setValue(year);
		
		mNPmonth.setMinValue(1);
		mNPmonth.setMaxValue(month);
		// Months in 2013 start at July; e.g. if the current date were September 2013, the range
		// would be 7 to 9.
		if(2013 == year) mNPmonth.setMinValue(7);
		mNPmonth.setValue(month);

		mNPyear.setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
			@Override
			public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
				// Resets to a full year of 1 to 12 before narrowing. Picking 2013 gives 7 to 12,
				// and picking the current year caps the maximum at today's month.
				mNPmonth.setMinValue(1);
				mNPmonth.setMaxValue(12);
				if(2013 == newVal) mNPmonth.setMinValue(7);
				if(year == newVal) mNPmonth.setMaxValue(month);
				
				
			}
		});

	}
}
