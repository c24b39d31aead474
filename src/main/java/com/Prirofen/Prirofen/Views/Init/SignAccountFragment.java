/*
 * Runs the account sign-in screen: it checks the typed id and password, encrypts the password with
 * an RSA public key fetched on demand, and posts the login on a worker thread. A sign tap or the
 * password's Done key calls checkPassword, which on success stores the password in sPassword and
 * calls checkId, which in turn starts signLoginRequest, so the password is always checked before
 * the id. The RSA callback reads sPassword, and the worker thread stores the returned key set and
 * user id before calling the listener. Dialog and error-text updates go back to the UI thread
 * through the host activity.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Activity;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Membership.SignLoginRequest;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.RSA.RSA;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.google.gson.Gson;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class SignAccountFragment extends GetActvitiyFragment {

	private View mView;
	
	private ImageView mIVback;
	private ScrollView mScrv;
	private EditText mETid;
	private EditText mETpassword;
	private ImageView mIVsign;
	private TextView mTVreasonId;
	private TextView mTVreasonPassword;
	private ImageView mIViamge;
	private ImageView mIVlineId;
	private ImageView mIVlinePassWord;
	
	/**
	 * Holds the password only after it passes checkPassword; it is cleared at the start of each
	 * check and read later by the RSA callback in signLoginRequest.
	 */
	private String sPassword;
	
	private Host mSplashActivity;
	
	private boolean bIsCheckId = false;
	private boolean bIsCheckPassword = false;
	
	/**
	 * Called from the worker thread in signLoginRequest, not from the UI thread, once the key set
	 * and user id are stored.
	 */
	OnSignAccountListener mListener;
	public interface OnSignAccountListener{
		void onComplete();
	};
	public void setOnSignAccountListener(OnSignAccountListener listener){
		mListener = listener;
	};
	

	/**
	 * The cast in this method requires the hosting activity to be a Host; any other activity makes
	 * it throw ClassCastException.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The host is the start or the main screen.
		mSplashActivity = (Host) getActivity();
	}

	@Override
	public View onCreateView(final LayoutInflater inflater, ViewGroup container, final Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.fragment_sign_account, container, false);
		// Order matters: the views must be found before the listeners, defaults and underlines
		// below touch them.
		addview();
		addViewsEventListener();
		setDefault();
		setTracker();
		return mView;
	}

	private void addview() {
		mIVback = mView.findViewById(R.id.iv_back);
		mScrv = mView.findViewById(R.id.scv);
		mETid = mView.findViewById(R.id.et_id);
		mETpassword = mView.findViewById(R.id.et_password);
		mIVsign = mView.findViewById(R.id.iv_sign);
		mTVreasonId = mView.findViewById(R.id.tv_id_reason);
		mTVreasonPassword = mView.findViewById(R.id.tv_password_reason);
		mIViamge = mView.findViewById(R.id.iv_image);
		mIVlineId = mView.findViewById(R.id.iv_line_id);
		mIVlinePassWord = mView.findViewById(R.id.iv_line_password);
	}
	

	private void addViewsEventListener() {
		mIVback.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				if(mSplashActivity != null){
					mSplashActivity.popBackStack();
				}
			}
		});
		// Consuming every touch stops the user from dragging this scroll view; it only moves
		// through the fullScroll calls below.
		mScrv.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				return true;
			}
		});
		mIVsign.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) {
					checkPassword();
			}
		});
			
		// After the finger lifts, waits 300 ms before scrolling to the bottom and refocusing the
		// field; returning false lets the EditText still handle the touch itself.
		mETid.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					mScrv.postDelayed(new Runnable(){
						@Override
						public void run() {
							mScrv.fullScroll(ScrollView.FOCUS_DOWN);
							mETid.requestFocus();
						}
					}, 300);
				}
				return false;
			}
		});
		// Same delayed scroll and refocus as the id field.
		mETpassword.setOnTouchListener(new View.OnTouchListener(){
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				if(event.getAction() == MotionEvent.ACTION_UP){
					mScrv.postDelayed(new Runnable(){
						@Override
						public void run() {
							mScrv.fullScroll(ScrollView.FOCUS_DOWN);
							mETpassword.requestFocus();
						}
					}, 300);
				}
				return false;
			}
		});
		mETid.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
				beforeStr = s.toString();
			}
			// Text as it was before the current edit, used by afterTextChanged to undo an
			// insertion.
			String beforeStr;
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEnableCreate();
				setLine();
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Only growth is inspected, and the text is reverted only when its last character
				// is neither a letter nor a digit: typing '-' after 'abc' gives size 4, i = 3
				// fails the test and 'abc' is restored. The setText call re-enters this watcher,
				// but the restored text is not longer than its own before-text, so nothing loops.
				int size = s.length();
				if(0 < size){
					if(size > beforeStr.length()){
						for (int i = beforeStr.length(); i < size; i++) {
							if(!Character.isLetterOrDigit(s.charAt(i))){
								if(size == i + 1){
									mETid.setText(beforeStr);
									mETid.setSelection(mETid.length());
								}
							}
						}
					}
				}
			}
		});
		mETpassword.addTextChangedListener(new TextWatcher(){
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				setEnableCreate();
				setLine();
			}
			@Override
			public void afterTextChanged(Editable s) {}
		});
		mETid.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				// Masking with IME_MASK_ACTION keeps only the action bits; the id field takes no
				// action, and returning false leaves the key to the default handling.
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch(result){
				case EditorInfo.IME_ACTION_DONE:
					break;
				default:
					break;
				}
				return false;
			}
		});
		mETpassword.setOnEditorActionListener(new TextView.OnEditorActionListener(){
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				int result = actionId & EditorInfo.IME_MASK_ACTION;
				switch(result){
				// Done on the password field starts the same check as the sign button.
				case EditorInfo.IME_ACTION_DONE:
					checkPassword();
					break;
				default:
					break;
				}
				return false;
			}
		});
	}
	private void setDefault(){
		mIVsign.setEnabled(false);
		mTVreasonId.setText("");
		mTVreasonPassword.setText("");
		setLine();
		//shrink the image on devices with a soft key bar
		if(SoftKey.ishasSoftKey()){
			// measure(0, 0) passes UNSPECIFIED specs, giving the image's natural size, which is
			// then cut to six sevenths with integer math: 700 by 350 becomes 600 by 300.
			mIViamge.measure(0, 0);
			RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIViamge.getLayoutParams();
			int height = mIViamge.getMeasuredHeight();
			int width = mIViamge.getMeasuredWidth();
			lp.width = width * 6/ 7;
			lp.height = height * 6/ 7;
			mIViamge.setLayoutParams(lp);
		}
	}
	private void setLine(){
		// Each underline shows the activated drawable only while its field holds text.
		if(mETid != null && mETid.length() > 0){
			mIVlineId.setBackgroundResource(R.drawable.img_account_inputline_activation);
		}else{
			mIVlineId.setBackgroundResource(R.drawable.img_account_inputline);
		}
		if(mETpassword != null && mETpassword.length() > 0){
			mIVlinePassWord.setBackgroundResource(R.drawable.img_account_inputline_activation);
		}else{
			mIVlinePassWord.setBackgroundResource(R.drawable.img_account_inputline);
		}
	}
	
	/**
	 * Rejects ids under 4 characters, ids not starting with an ASCII letter, and ids with anything
	 * but ASCII letters and digits: 'a1b2' starts the login, while '1abc' and 'ab_c' get the
	 * shared reason text. Errors go to the password reason view, which is cleared when the request
	 * starts.
	 */
	private void checkId(){
		bIsCheckId = false;
		if(mETid != null){
			final String id = mETid.getText().toString();
			String reason = null;
			//check id length
			if(id.length() < 4){
				reason = MyApplication.getContext().getResources().getString(R.string.sign_account_id_password_reason);
			}else{
				//check first letter
				String first = String.valueOf(id.charAt(0));
				Pattern pattern = Pattern.compile("^[a-zA-Z]");
				Matcher matcher = pattern.matcher(first);
				if(!matcher.matches()){
					reason = MyApplication.getContext().getResources().getString(R.string.sign_account_id_password_reason);
				}else{
					//check id usedletter
					pattern = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]+$");//check usedletter
					matcher = pattern.matcher(id);
					if(matcher.matches()){
						signLoginRequest(id);
					}else{
						reason = MyApplication.getContext().getResources().getString(R.string.sign_account_id_password_reason);
					}
				}
			}
			if(reason != null){
				mTVreasonPassword.setText(reason);
			}else{
				mTVreasonPassword.setText("");
			}
		}
	}
	/**
	 * Requires at least 6 characters with at least one digit and one ASCII letter, checked by
	 * lookaheads: 'abc123' passes and moves on to checkId, while 'abcdef' and 'abc1' get the
	 * reason text.
	 */
	private void checkPassword(){
		bIsCheckPassword = false;
		sPassword = null;
		String reason = null;
		String password = mETpassword.getText().toString();
		//check password length
		if(password.length() >= 6){
			//password needs at least one digit and one letter
			Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).*$");
			Matcher matcher = pattern.matcher(password);
			if(matcher.matches()){
				bIsCheckPassword = true;
				sPassword = password;
				checkId();
			}else{
				reason = MyApplication.getContext().getResources().getString(R.string.sign_account_id_password_reason);
			}
		}else{
			reason = MyApplication.getContext().getResources().getString(R.string.sign_account_id_password_reason);
		}
		// A good password leaves the text to checkId.
		if(reason != null){
			mTVreasonPassword.setText(reason);
		}
	}
	
	private void setEnableCreate(){
		// The sign button is enabled only when both fields are non-empty; the full rules are
		// applied only on tap.
		if(mETid != null && mETid.length() > 0 && mETpassword != null && mETpassword.length() > 0){
			mIVsign.setEnabled(true);
		}else{
			mIVsign.setEnabled(false);
		}
	}

	
	private void setTracker(){
		// Reports this screen's name through the application only when the host is known.
		if(mSplashActivity != null){
			MyApplication application = (MyApplication) mSplashActivity.getApplication();
			application.sendScreen(MyApplication.getContext().getString(R.string.log_sign_account));
		}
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
	 * The result listener is registered on the RSA singleton before getPublicKeyRequest is called,
	 * so the key reply reaches it; onResult gets the key string used to encrypt sPassword, whose
	 * bytes are sent as Base64.
	 */
	private void signLoginRequest(final String id){
		showDialog();
		RSA rsa = RSA.getInstance();
		rsa.setOnResultListListener(new RSA.OnResultListListener(){
			@Override
			public void onResult(String result) {
				try{
					byte[] data = RSA.encrypt(sPassword, result);
					final String password = RSA.getInstance().byteToBase64String(data);
					
					// request.run() returns an OkHttp Response synchronously, so the network call
					// runs on its own thread rather than inside the RSA callback.
					Thread thread = new Thread(new Runnable(){
						@Override
						public void run() {
							try {
								SignLoginRequest request = new SignLoginRequest(id, password);
								Response response = request.run();
								// The body is read before the status check, so an error reply's
								// text is read too; a null body would throw and fall to the catch,
								// which only hides the dialog.
								final String result = response.body().string();
								if(response.isSuccessful()){
									Gson gson = new Gson();
									KeySet keySet = gson.fromJson(result, KeySet.class);
									// A successful reply that Gson parses to null, as with an
									// empty body, is treated like a failed login.
									if(keySet != null){
										AppProperty.getInstance().setKeySet(keySet);
										//set type
										AppProperty.getInstance().setLoginType("prirofen");
										//set userid
										if(mSplashActivity != null){
											MyApplication myApplication = (MyApplication)mSplashActivity.getApplication();
											myApplication.setUserId(id);
										}
										if(mListener != null){
											mListener.onComplete();
										}
									}else{
										showPasswordReason();
										dissDialog();
									}
								}else{
									showPasswordReason();
									dissDialog();
								}
							}catch(Exception e){
								e.printStackTrace();
								dissDialog();
							}
						}
					});
					thread.start();
				}catch(Exception e){
					e.printStackTrace();
					dissDialog();
				}
			}
		});
		rsa.getPublicKeyRequest();
	}

	private void showPasswordReason() {
		// Called from the worker thread, so the text is set through the activity handed over by
		// getAvailableActivity, on its UI thread.
		getAvailableActivity(new ActivityEnabledListener() {
			@Override
			public void onActivityEnabled(final Activity activity) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						mTVreasonPassword.setText(getResources().getString(R.string.sign_account_id_password_reason));
					}
				});
					
			}
		});
		
	}

	private void showDialog() {
		getAvailableActivity(new ActivityEnabledListener() {
			@Override
			public void onActivityEnabled(final Activity activity) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
						// The dialog is shown only while the host reports itself active; otherwise
						// nothing is shown.
						if(((Host) activity).getActive())
							networkProcessingDialog.show(activity.getFragmentManager(), "networkProceesingDialog");
					}
				});
			}
		});
	}
	
	private void dissDialog() {
		getAvailableActivity(new ActivityEnabledListener() {
			@Override
			public void onActivityEnabled(final Activity activity) {
				activity.runOnUiThread(new Runnable(){
					@Override
					public void run() {
						// Dismissal goes through the activity's fragment manager, the same one
						// showDialog uses.
						NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
					}
				});
			}
		});
	}
	
	
}
