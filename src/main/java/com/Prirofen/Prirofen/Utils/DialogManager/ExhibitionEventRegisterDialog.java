/*
 * Shows a registration form dialog that collects name, email, phone and, in the team type, a team
 * name, plus an agree or disagree choice, and returns them through
 * OnExhibitionEventRegisterDialogListener. The TYPE argument picks the layout and whether the team
 * field exists, and the same iType value gates every team-specific step. Touching a field slides
 * the root layout up by a resource-defined offset; closing the keyboard with back or the done
 * action slides it back. OK checks name and phone; each failure shakes the dialog, and after three
 * failures the dialog reports cancel and closes. The email field is prefilled from a Google
 * account on the device.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.EditText.CustomEditText;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.Prirofen.Prirofen.Utils.Validation.Validation;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

/**
 * @brief 전시회 이벤트 응모 정보 입력 다이얼로그창
 */
public class ExhibitionEventRegisterDialog extends DialogFragment implements View.OnClickListener  {
	/**
	 * Number of failed OK attempts, counted in tempNumber, after which the dialog cancels itself.
	 */
	private final static int MAX_TRIAL = 3;
	public final static String TYPE = "type";
	public final static int TYPE_DEFAULT = 1;
	public final static int TYPE_TEAM = 2;
	
	public interface OnExhibitionEventRegisterDialogListener{
		void onOk(String name, String email, String phone, String team, boolean is_agree);
		void onCancel();
	}
	OnExhibitionEventRegisterDialogListener mListener;
	public void setInputInfoListener(OnExhibitionEventRegisterDialogListener listener){
		mListener = listener;
	}

	private View mView;
	
	private TextView mTV_contents_underline;									// 정보 동의 동반자 확인 문서 텍스트
	private CustomEditText mETemail;														// 이메일 입력칸
	private CustomEditText mETname;																// 이름 입력칸
	private CustomEditText mETphone;																// 휴대폰번호 입력칸
	private CustomEditText mETteam;																// 팀명(이벤트2) 입력칸
	private ImageButton mIBok;																		// 확인 버튼
	private ImageButton mIBcancel;																// 취소 버튼
	private CheckBox mCB_agree;																		// 정보 제공 동의 체크박스
	private CheckBox mCB_disagree;																// 정보 제공 동의 거부 체크박스
	private LinearLayout mLLroot;																	// root
	
	/**
	 * Count of failed OK attempts. It goes up at the end of each shake animation and is reset to 0
	 * by setDefault each time the view is built.
	 */
	private int tempNumber;
	/**
	 * True while no checked field has failed in the current OK press; each failing check sets it
	 * to false.
	 */
	private boolean validationFlag;
	private int iType = TYPE_DEFAULT;
	
	/**
	 * @brief 다이얼로그 생성하는 펙토리 메소드
	 * @param type default type : 1
	 */
	public static ExhibitionEventRegisterDialog newInstance(int type){
		// The type goes into the arguments bundle so that onCreate can read it again when the
		// platform re-creates the fragment.
		ExhibitionEventRegisterDialog mExhibitionEventRegisterDialog = new ExhibitionEventRegisterDialog();
		Bundle args = new Bundle();
		args.putInt(TYPE, type);
		mExhibitionEventRegisterDialog.setArguments(args);
		return mExhibitionEventRegisterDialog;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (getArguments() != null) {
			iType		= getArguments().getInt(TYPE, TYPE_DEFAULT);
		}
		
		if (savedInstanceState != null) {
			// A saved value, when present, overrides the argument; otherwise the current iType is
			// kept.
			iType 		= savedInstanceState.getInt(TYPE, iType);
		}
	}
		
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// The layout must match iType, because addViews looks up et_team only for TYPE_TEAM.
		if(iType == TYPE_DEFAULT){
			mView = inflater.inflate(R.layout.dialog_input_event_register, container, false);			
		} else if(iType == TYPE_TEAM){
			mView = inflater.inflate(R.layout.dialog_input_event_register_team, container, false);
		}

		getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);				// 다이얼로그 타이틀 보여주지 않음
		getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(0));	// 다이얼로그창 투명하게 하기 위함
		getDialog().setCanceledOnTouchOutside(false);							// 다이얼로그 바깥 터치로 닫히지 않게 하기
		
		getDialog().setOnKeyListener(new DialogInterface.OnKeyListener(){		// 다이얼로그 창에서의 back키 이벤트
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				//backbutton
				if(keyCode == KeyEvent.KEYCODE_BACK){
					// Back reports cancel before dismissing, like the Cancel button; returning
					// false lets normal back handling continue.
					if(mListener != null){
						mListener.onCancel();
					}
					ExhibitionEventRegisterDialog.this.dismiss();
				}
				return false;
			}
		});
		
		// Order matters: the listeners and defaults use the view fields that addViews fills in.
		addViews();
		addViewsEventListener();
		setDefault();
		
		return mView;
	}
	
	private void addViews() {
		mTV_contents_underline = (TextView) mView.findViewById(R.id.txt_contents_underline);
		mETemail = (CustomEditText) mView.findViewById(R.id.et_email);
		mETname = (CustomEditText) mView.findViewById(R.id.et_name);
		mETphone = (CustomEditText) mView.findViewById(R.id.et_phone);
		mIBok = (ImageButton) mView.findViewById(R.id.btn_ok);
		mIBcancel = (ImageButton) mView.findViewById(R.id.btn_cancel);
		mCB_agree = (CheckBox) mView.findViewById(R.id.chb_agree);
		mCB_disagree = (CheckBox) mView.findViewById(R.id.chb_disagree);
		mLLroot = (LinearLayout) mView.findViewById(R.id.ll_root);
		
		if(iType == TYPE_TEAM){
			// mETteam stays null for TYPE_DEFAULT, so every use of it below is guarded by a type
			// check.
			mETteam = (CustomEditText) mView.findViewById(R.id.et_team);
		}
	}
	
	private void addViewsEventListener() {
		mETname.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Reacts only on finger-up, so one tap slides the root once. Returning false
				// leaves the touch unconsumed, so the field still runs its own handling.
				if(event.getAction() == MotionEvent.ACTION_UP){
					int upPadding = 0;
					// With on-screen soft keys, the offset is 120 less than the
					// event_dialog_keypad_translationY resource value; the result is the target
					// translationY passed to moveRoot.
					if(SoftKey.ishasSoftKey()){
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY) - 120;
					} else{
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY);
					}
					moveRoot(upPadding);
				}
				return false;
			}
		});
		
		// Closing the keyboard with back from this field slides the root back to 0.
		mETname.setOnBackKeyboardListener(new CustomEditText.OnBackKeyboardListener() {
			@Override
			public void onBackSoftKeyboard() {
				moveRoot(0);
			}
		});
		
		mETemail.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					int upPadding = 0;
					if(SoftKey.ishasSoftKey()){
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY) - 120;
					} else{
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY);
					}
					moveRoot(upPadding);
				}
				return false;
			}
		});
		
		mETemail.setOnBackKeyboardListener(new CustomEditText.OnBackKeyboardListener() {
			@Override
			public void onBackSoftKeyboard() {
				moveRoot(0);
			}
		});
		
		mETphone.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					int upPadding = 0;
					if(SoftKey.ishasSoftKey()){
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY) - 120;
					} else{
						upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY);
					}
					moveRoot(upPadding);
					
				}
				return false;
			}
		});
		
		mETphone.setOnBackKeyboardListener(new CustomEditText.OnBackKeyboardListener() {
			@Override
			public void onBackSoftKeyboard() {
				moveRoot(0);
			}
		});
		
		// Only in the default type does the phone field's done action restore the position; in the
		// team type the team field does this below.
		if(iType == TYPE_DEFAULT){
			mETphone.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					// Masking with IME_MASK_ACTION keeps only the action bits, so extra flags in
					// actionId do not hide a done action.
					int res = actionId&EditorInfo.IME_MASK_ACTION;
					switch(res){
					// 완료 키를 누르면 다이얼로그를 원래 위치로 되돌림
					case EditorInfo.IME_ACTION_DONE:
						moveRoot(0);
						break;
					}
					return false;
				}
			});
		}
		
		if(iType == TYPE_TEAM){
			mETteam.setOnTouchListener(new View.OnTouchListener() {
				@Override
				public boolean onTouch(View v, MotionEvent event) {
					if(event.getAction() == MotionEvent.ACTION_UP){
						int upPadding = 0;
						if(SoftKey.ishasSoftKey()){
							upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY) - 120;
						} else{
							upPadding = MyApplication.getContext().getResources().getInteger(R.integer.event_dialog_keypad_translationY);
						}
						moveRoot(upPadding);
					}
					return false;
				}
			});
			
			mETteam.setOnBackKeyboardListener(new CustomEditText.OnBackKeyboardListener() {
				@Override
				public void onBackSoftKeyboard() {
					moveRoot(0);
				}
			});
			
			mETteam.setOnEditorActionListener(new TextView.OnEditorActionListener() {
				@Override
				public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
					int res = actionId&EditorInfo.IME_MASK_ACTION;
					switch(res){
					// 완료 키를 누르면 다이얼로그를 원래 위치로 되돌림
					case EditorInfo.IME_ACTION_DONE:
						moveRoot(0);
						break;
					}
					return false;
				}
			});
		}
	}
	
	private void setDefault() {
		// ORs the underline flag into the existing paint flags instead of replacing them.
		mTV_contents_underline.setPaintFlags(mTV_contents_underline.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
		// 뷰들의 초기 값, email은 기본정보 받아오기
		AccountManager mAccountManager = AccountManager.get(getActivity().getApplicationContext());
		Account[] accounts = mAccountManager.getAccounts();
		int numberOfAccounts = 0;
		if(accounts != null){
			numberOfAccounts = accounts.length;
		}
		if(accounts != null){
			for (int i = 0; i < numberOfAccounts; i++) {
				Account account = accounts[i];
				// Each Google account overwrites the email text, so the last one returned wins;
				// with none, the field stays empty.
				if (account.type.equals("com.google")) {
					mETemail.setText(account.name);
				}
			}
		}
		
		tempNumber = 0; // 몇번 쉐이킹을 받았는 지 알기 위해 존재.(3번이면 사라지게)
		
		// Clicks on both buttons and both checkboxes go to onClick below, which switches on the
		// view id.
		mIBok.setOnClickListener(this);
		mIBcancel.setOnClickListener(this);
		mCB_agree.setOnClickListener(this);
		mCB_disagree.setOnClickListener(this);
	}
	
	private void moveRoot(float toTranslationY){
		// Skips the animation when the root is already at the target, for example on repeated taps
		// while the root is already raised.
		if(ViewHelper.getTranslationY(mLLroot) == toTranslationY){
			return;
		}
		// Animates from the current translation rather than from 0, over 200 ms, setting mLLroot's
		// translationY on each frame.
		ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mLLroot), toTranslationY)
				.setDuration(200);
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				Float value = (Float) animation.getAnimatedValue();
				ViewHelper.setTranslationY(mLLroot, value);
			}
		});
		animator.start();
	}
	
	@Override
	public void onClick(View view) {
		switch(view.getId()){
		case R.id.btn_cancel:
			if(mListener != null){
				mListener.onCancel();
			}
			dismiss();
			break;
		case R.id.btn_ok:
			String tempName = mETname.getText().toString();
			String tempEmail = mETemail.getText().toString();
			String tempPhone = mETphone.getText().toString();
			boolean checkAgree = mCB_agree.isChecked();
			String team = "";
			if(iType == TYPE_TEAM){
				team = mETteam.getText().toString();
			}
			
			// Starts true, and each failing check below clears it. Email is not part of these
			// checks, so any email text passes here.
			validationFlag = true;
			
			// isNameValidation returns true when the name is invalid, so this branch marks the
			// field with the error background; "a" fails on length 1, while "ab" passes.
			if(isNameValidation(tempName)){
				mETname.setBackgroundResource(R.drawable.rounded_edittext_exhibition_event);
				validationFlag = false;
			} else {
				mETname.setBackgroundResource(R.drawable.rounded_edittext);
			}
			
			// Phone needs at least 8 characters, hyphens included: "0101234" (7) fails, while
			// "010-1234" (8) passes.
			if(isPhoneValidation(tempPhone)){
				mETphone.setBackgroundResource(R.drawable.rounded_edittext_exhibition_event);
				validationFlag = false;
			} else{
				mETphone.setBackgroundResource(R.drawable.rounded_edittext);
			}
			
			// 각각 타당한 입력이 있었을때만 실행됨.
			if(validationFlag){
				// onOk and dismiss both run only when a listener is set; without one, a valid OK
				// leaves the dialog open.
				if(mListener != null){
					mListener.onOk(tempName, tempEmail, tempPhone, team, checkAgree);
					ExhibitionEventRegisterDialog.this.dismiss();
				}

			} else{
				// 입력값이 타당하지 않으면 쉐이킹 애니메이션 적용
				animation();
				// The next OK press sets the flag again at its start, so this reset does not
				// change that check.
				validationFlag = true;
			}
			break;
		case R.id.chb_agree:
			mETphone.setEnabled(true);
			mETemail.setEnabled(true);
			mETname.setEnabled(true);
			mETphone.setBackgroundResource(R.drawable.rounded_edittext);
			mETemail.setBackgroundResource(R.drawable.rounded_edittext);
			mETname.setBackgroundResource(R.drawable.rounded_edittext);
			if(iType == TYPE_TEAM){
				if(mETteam != null){
					mETteam.setBackgroundResource(R.drawable.rounded_edittext);
				}
			}
			// Both boxes are set explicitly to keep exactly one checked. Clicking an already
			// checked box toggles it off before onClick runs, and these lines check it again.
			mCB_disagree.setChecked(false);
			mCB_agree.setChecked(true);
			break;
		case R.id.chb_disagree:
			// Disagreeing disables and clears name, email and phone, while the team field only
			// gets the grey colour and stays editable. A later OK then fails the name and phone
			// checks and counts as a failed attempt.
			mETphone.setEnabled(false);
			mETemail.setEnabled(false);
			mETname.setEnabled(false);
			
			mETphone.setText("");
			mETemail.setText("");
			mETname.setText("");
			
			mETphone.setBackgroundResource(R.drawable.rounded_edittext);
			mETemail.setBackgroundResource(R.drawable.rounded_edittext);
			mETname.setBackgroundResource(R.drawable.rounded_edittext);
			// Applied after the rounded background, so this flat colour replaces that drawable
			// until agree restores it.
			String color = "#F5F5F5";
			mETphone.setBackgroundColor(Color.parseColor(color));
			mETemail.setBackgroundColor(Color.parseColor(color));
			mETname.setBackgroundColor(Color.parseColor(color));
			
			if(iType == TYPE_TEAM){
				if(mETteam != null){
					mETteam.setBackgroundColor(Color.parseColor(color));
				}
			}
			mCB_agree.setChecked(false);
			mCB_disagree.setChecked(true);
			break;
		}
	}

	// 휴대폰번호 유효성 검사
	private boolean isPhoneValidation(String tempPhone) {
		// Returns true when the phone is invalid: empty, field missing, or 7 characters or fewer.
		return (tempPhone.equals("")
				|| mETphone == null	// null 처리
				|| tempPhone.length() <= 7
				);	// 적어도 8글자 이상. '-'쓰는 것까지
	}

	// 이메일 유효성 검사
	private boolean isEmailValidation(String tempEmail) {
		// Returns true when the email is invalid: empty, field missing, or rejected by
		// Validation.isValidEmail.
		return (tempEmail.equals("")
				|| mETemail == null	// null 처리
				|| !Validation.isValidEmail(tempEmail)
				);
	}
	
	// 이름 유효성 검사
	private boolean isNameValidation(String tempName) {
		// Returns true when the name is invalid: empty, field missing, or a single character.
		return (tempName.equals("")
				|| mETname == null	// null 처리
				|| tempName.length() <= 1
				);	// 적어도 2글자 이상
	}
	
	private void animation() {
		Animation shake = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.shake);
		shake.setAnimationListener(new Animation.AnimationListener() {
			@Override
			public void onAnimationStart(Animation animation) { }

			@Override
			public void onAnimationEnd(Animation animation) {
				// The count rises only when the shake ends, so the third failed OK closes the
				// dialog after its shake finishes. With no listener, the count still grows but the
				// dialog stays open.
				tempNumber += 1; // 3번 쉐이킹 받으면 이벤트가 생성안됨.
				if(tempNumber >= MAX_TRIAL){
					if(mListener != null){
						mListener.onCancel();
						ExhibitionEventRegisterDialog.this.dismiss();
					}
				}
			}

			@Override
			public void onAnimationRepeat(Animation animation) {}
		});

		// The shake runs on the whole dialog view, not just on the failing field.
		mView.startAnimation(shake);
	}
}
