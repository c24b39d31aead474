/*
 * Screen that checks an email address and then signs the user in through a JSON-RPC member
 * service. A random key is created on demand, kept across recreation in saved state, and sent with
 * every request. The send button starts requestEmailCheck, and the server's reply decides whether
 * the screen shows a sent-mail dialog, logs in, regenerates the key and retries, or shows an error
 * dialog. The OK button and onResume start requestEmailLogin. Both requests run on background
 * threads and return to the UI thread to show dialogs, which are skipped while the activity is not
 * resumed.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.SystemClock;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.DialogManager.EmailCheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.EmailCompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.EmailFinishedManager.EmailFinishedManager;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MD.MD;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.Validation.Validation;
import com.flurry.android.FlurryAgent;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;

public class EmailActivity extends BaseFragmentActivity {
	private ImageView mIVback;
	private EditText mETemail;
	private ImageView mIVemail;
	private ImageView mIVok;
	private RelativeLayout mRLbottom;

	/**
	 * Client key sent with both requests; makeKey sets it in setDefault, and a saved value
	 * replaces it when the activity is recreated.
	 */
	private String sKey;

	/**
	 * True only between onResume and onPause; getActive checks it so dialogs are not shown while
	 * the activity is paused.
	 */
	private boolean bIsActive = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.fragment_email_new);
		
		addViews();
		addViewsEventListener();
		setDefault();

		// Restoring after setDefault lets the saved key overwrite the freshly generated one, so a
		// recreated screen keeps using the key from earlier requests.
		if (savedInstanceState != null && savedInstanceState.getString("sKey") != null) {
			sKey = savedInstanceState.getString("sKey");
		}
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("sKey", sKey);
	}

	@Override
	public void onBackPressed() {
		super.onBackPressed();
		overridePendingTransition(R.anim.enter_from_left, R.anim.exit_to_right);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The analytics session opens in onStart and closes in onStop, so it matches the screen's
		// visible lifetime.
		FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
	}

	@Override
	protected void onStop() {
		super.onStop();
		FlurryAgent.onEndSession(this);
	}

	@Override
	protected void onResume() {
		super.onResume();

		bIsActive = true;

		// Each resume with a plausible address (longer than 7 characters and passing Validation)
		// and a key retries the login on its own.
		if (mETemail != null && mETemail.getText().length() > 7 && Validation.isValidEmail(mETemail.getText().toString())) {
			if (sKey != null) {
				NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
				if (networkProcessingDialog != null && getActive()) {
					networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
				}

				requestEmailLogin();
			}
		}
	}

	@Override
	protected void onPause() {
		super.onPause();

		bIsActive = false;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	private void addViews() {
		mIVback = (ImageView) findViewById(R.id.iv_back);
		mETemail = (EditText) findViewById(R.id.et_email);
		mIVemail = (ImageView) findViewById(R.id.iv_email);
		mIVok = (ImageView) findViewById(R.id.iv_ok);
		mRLbottom = (RelativeLayout) findViewById(R.id.rl_bottom);
	}

	private void addViewsEventListener() {
		mIVback.setOnClickListener(new OnOneClickListener() {
			@Override
			public void onOneClick(View v) {
				EmailActivity.this.onBackPressed();
			}
		});

		mETemail.addTextChangedListener(new TextWatcher() {
			String beforeStr;

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// The send button is enabled from two characters up; the stricter length and
				// format checks happen on click.
				if (s.length() > 1) {
					mIVemail.setEnabled(true);
				} else {
					mIVemail.setEnabled(false);
				}
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});

		mIVemail.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mETemail.getText().length() > 7 && Validation.isValidEmail(mETemail.getText().toString())) {
					NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
					networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

					// A key is regenerated only if it is missing or not 32 characters long, so
					// repeated sends reuse the same key.
					if (sKey == null || (sKey != null && sKey.length() != 32)) {
						makeKey();
					}

					requestEmailCheck();
				} else {
					// Dialog type 0 marks an invalid address on send; the OK button shows type 1
					// for the same failure.
					showCheckDialog(0);
				}
			}

		});

		mIVok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mETemail.getText().length() > 7 && Validation.isValidEmail(mETemail.getText().toString())) {
					if (sKey != null) {
						NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
						networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

						requestEmailLogin();
					}
				} else {
					showCheckDialog(1);
				}
			}
		});
	}

	private void setDefault() {
		mIVemail.setEnabled(false);

		makeKey();

		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRLbottom.getLayoutParams();

		Bitmap bottom = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.img_e_mail_bottom_sketchbook);
		int dw = Display.getDisplayWidth();
		lp.width = dw;
		// Keeps the bitmap's aspect ratio at full display width, multiplying before dividing to
		// keep integer precision: width 1080 with a 720x360 bitmap gives 1080*360/720 = 540.
		lp.height = dw * bottom.getHeight() / bottom.getWidth();
	}

	private void showCheckDialog(int type) {
		if (getActive()) {
			EmailCheckDialog checkDialog = EmailCheckDialog.newInstance(type);
			checkDialog.show(getFragmentManager(), "emailCheckDialog");
		}
	}

	/**
	 * Sends emailCheck with the key, the typed address and the language code on a new thread; the
	 * reply string picks the next step on the UI thread, and the progress dialog is dismissed even
	 * when the call fails.
	 */
	private void requestEmailCheck() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));

					final MemberService memberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

					final String result = memberService.emailCheck(sKey, mETemail.getText().toString(), Language.getLanguageCode());

					if (result != null) {
						// Elapsed milliseconds are logged only for non-null replies.
						TimeLog.getInstance().timeLogRequest("emailCheck", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result != null) {
									// Four of the known replies show completion dialog type 0; one
									// starts the login, one forces a new key and a repeated check,
									// one shows check dialog type 2, and any other reply shows
									// type 1.
									if ("메일 전송".equalsIgnoreCase(result) || "신규 메일 발송".equalsIgnoreCase(result) || "메일 재전송".equalsIgnoreCase(result) || "이메일 변경 발송".equalsIgnoreCase(result)) {
										EmailCompleteDialog completeDialog = EmailCompleteDialog.newInstance(0);
										if (getActive()) {
											completeDialog.show(getFragmentManager(), "emailCompleteDialog");
										}
									} else if ("인증완료".equalsIgnoreCase(result)) {
										requestEmailLogin();
									} else if ("키 변경 필요함".equalsIgnoreCase(result)) {
										// The new key replaces sKey before the retry reads it, so
										// the repeated check carries the fresh key.
										makeKey();

										requestEmailCheck();
									} else if ("신규 인증 불가".equalsIgnoreCase(result)) {
										showCheckDialog(2);
									} else {
										showCheckDialog(1);
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs whether the call succeeded, returned null or threw, so the progress
					// dialog shown by the caller is closed in each case.
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Sends emailLogin with the key and address; a reply carrying both accessKey and secretKey
	 * shows completion dialog type 1, and any other reply only dismisses the progress dialog.
	 */
	private void requestEmailLogin() {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					long current = SystemClock.elapsedRealtime();

					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));

					final MemberService memberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

					final MemberSet result = memberService.emailLogin(sKey, mETemail.getText().toString());

					if (result != null) {
						TimeLog.getInstance().timeLogRequest("emailLogin", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								if (result != null && result.accessKey != null && result.secretKey != null) {
									EmailCompleteDialog completeDialog = EmailCompleteDialog.newInstance(1);
									completeDialog.setOnEmailCompleteListener(new EmailCompleteDialog.OnEmailCompleteListener() {
										@Override
										public void onFinished() {
											// Closes this screen first, then hands the member set
											// from the login reply to EmailFinishedManager.
											finish();

											EmailFinishedManager.getInstance().onFinished(result);
										}
									});
									if (getActive()) {
										completeDialog.show(getFragmentManager(), "emailCompleteDialog");
									}
								}
							}
						});
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					runOnUiThread(new Runnable() {
						@Override
						public void run() {
							NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
						}
					});
				}
			}
		}).start();
	}

	/**
	 * Hashes a SecureRandom long joined with the current time in milliseconds through MD, then
	 * overwrites the first three characters with NEW. The replace swaps three characters for
	 * three, so the key keeps the hash's length. If the hash algorithm is unavailable, sKey keeps
	 * its previous value.
	 */
	private void makeKey() {
		MD md = new MD();
		try {
			String key = md.encrypt(String.valueOf(new SecureRandom().nextLong()) + System.currentTimeMillis());

			StringBuilder builder = new StringBuilder(key);
			builder.replace(0, 3, "NEW");

			sKey = builder.toString();
		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
	}

	public boolean getActive() {
		return bIsActive;
	}

}
