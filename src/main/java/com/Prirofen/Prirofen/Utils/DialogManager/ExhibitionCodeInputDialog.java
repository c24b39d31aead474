/*
 * Shows a borderless, transparent dialog where the user types a short code of letters and digits
 * and hands it to an OnCodeInputListener. onCreateView styles the window, then finds the views,
 * wires their listeners and applies defaults, in that order, because the listener setup uses the
 * fields found first. OK passes the text to onOk only when it is 2 to 10 characters long, and it
 * leaves the dialog open. Cancel dismisses and then calls onCancel, while the back key only
 * dismisses. A TextWatcher undoes a typed character that is neither a letter nor a digit.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Models.Structure.Nick.BanishedWords;
import com.Prirofen.Prirofen.R;

/**
 * @brief 전시회 이벤트인증코드 다이어로그창
 */
public class ExhibitionCodeInputDialog extends DialogFragment {
	private EditText mETcode;
	private ImageButton mIBok;
	private ImageButton mIBcancel;
	private BanishedWords banishedWords = new BanishedWords();

	private View mView;

	/**
	 * May stay null; both call sites check it, so without a listener the dialog just closes on
	 * Cancel and ignores OK.
	 */
	OnCodeInputListener mListener;
	public interface OnCodeInputListener{
		void onOk(String code);
		void onCancel();
	}
	public void setOnCodeInputListener(OnCodeInputListener listener){
		mListener = listener;
	}


	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.dialog_input_code, container, false);

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);				// 다이얼로그 타이틀 보여주지 않음
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));	// 다이얼로그창 투명하게 하기 위함
		getDialog().setCanceledOnTouchOutside(false);							// 다이얼로그 바깥 터치로 닫히지 않게 하기

		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){		// 다이얼로그 창에서의 back키 이벤트
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//backbutton
				if(keyCode == KeyEvent.KEYCODE_BACK){					
					// Only dismisses; onCancel is not called here, unlike the Cancel button.
					// Returning false lets the key event continue to default handling.
					dismiss();
				}
				return false;
			}
		});

		addViews();
		addViewsEventListener();
		setDefault();

		return mView;
	}

	private void addViews() {
		mETcode = (EditText) mView.findViewById(R.id.et_code);
		mIBok = (ImageButton) mView.findViewById(R.id.btn_ok);
		mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
	}

	private void addViewsEventListener() {
		mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int textLen = mETcode.getText().length();
                // Accepts lengths 2 to 10 only; a 1-character or 11-character entry makes OK do
                // nothing at all.
                if(textLen > 1 && textLen < 11) {
                    if(mListener != null){
                        mListener.onOk(mETcode.getText().toString());
                    }
                }
            }
        });

		mIBcancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dismiss();
				if(mListener != null){
					mListener.onCancel();
				}
			}
		});

		mETcode.addTextChangedListener(new TextWatcher() {
			// Text as it was just before the current edit, captured in beforeTextChanged and
			// compared in afterTextChanged.
			String beforeStr;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) { this.beforeStr = s.toString();}

			@Override

			public void afterTextChanged(Editable s) {
				int length = s.length();
				// Only growth is checked, so deleting characters never reverts. Example: "ab"
				// becomes "ab-"; the loop reaches i = 2, '-' is not a letter or digit and 3 == 2 +
				// 1, so the text goes back to "ab". Only a character at the very end of the new
				// text can cause a revert.
				if (length > 0 && length > this.beforeStr.length()) {
					for (int i = this.beforeStr.length(); i < length; ++i) {
						// 글자나 숫자가 아니면 입력 불가, 전 글자 상태로 텍스트 넣어주기
						if (!Character.isLetterOrDigit(s.charAt(i)) && length == i + 1){
							// setText re-enters this watcher, but the restored text is shorter
							// than the new beforeStr, so the growth check fails and no loop
							// starts; the cursor is then put back at the end.
							mETcode.setText(beforeStr);
							mETcode.setSelection(mETcode.length());
						}
					}
				}
			}
		});
	}

	private void setDefault() {
	}
}
