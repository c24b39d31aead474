/*
 * Runs the account-creation screen: it reads an ID, a password and a confirmation, checks each one
 * locally, and registers the ID with the server. Each field is checked when the user touches a
 * different field, or presses the keyboard's next or done key, or taps the create button. The
 * create button checks the password and the confirmation first, then starts checkId(true), whose
 * background ID check reads the three shared bIsCheck flags and sPassword. If all checks pass, the
 * screen fetches an RSA public key, encrypts the password with it, and sends either a plain create
 * request or an authorize request for stored keys. It then saves the returned key set, reports the
 * country flag and calls the completion listener.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Activity;
import android.os.Bundle;
import android.os.SystemClock;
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

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Membership.IdCheckRequest;
import com.Prirofen.Prirofen.Models.Server.Membership.IdCreateRequest;
import com.Prirofen.Prirofen.Models.Server.Membership.MemberAutorizeRequest;
import com.Prirofen.Prirofen.Models.Structure.FlagList.FlagList;
import com.Prirofen.Prirofen.Models.Structure.Nick.BanishedWords;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.RSA.RSA;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.Response;

public class CreateAccountFragment extends GetActvitiyFragment {

    /**
     * Each tag must match the tag on the matching EditText, because checkRequest(View) compares
     * against getTag(). Tags also route the keyboard actions through checkRequest(String).
     */
    private static final String TAG_ID = "id";
    private static final String TAG_PASSWORD = "password";
    private static final String TAG_CONFIRM = "confirm";

    private ImageView mIVback;
    private ScrollView mScrv;
    private ImageView mIViamge;
    private EditText mETid, mETpassword, mETconfirm;
    private TextView mTVreasonConfirm, mTVreasonId, mTVreasonPassword;
    private ImageView mIVlineConfirm, mIVlineId, mIVlinePassWord;
    private ImageView mIVcreate;
    private View mView;

    /**
     * Host activity, taken once in onCreate; back navigation, analytics and the dialog visibility
     * check go through it.
     */
    private Host mSplashActivity;

    /**
     * Last field the user touched. When a different field is touched, the field stored here is
     * checked. Keyboard actions do not update it.
     */
    private View mBeforeFoucusView = null;

    private BanishedWords banishedWords = new BanishedWords();

    /**
     * Results of the latest check of each field. Each check method sets its flag to false at the
     * start, so a failed or unfinished check never leaves an old true behind. bIsCheckId turns
     * true only on a background thread, after the server accepts the ID.
     */
    private boolean bIsCheckId = false;
    private boolean bIsCheckPassword = false;
    private boolean bIsCheckConfirm = false;

    /**
     * Holds the password only after it passes checkPassword, and is null otherwise. The create
     * requests encrypt this value, not the live field text.
     */
    private String sPassword;

    public interface OnCreateAccountListener {
        void onComplete();
    }

    /**
     * Called on the network worker thread after a key set is stored, not on the UI thread.
     */
    OnCreateAccountListener mListener;

    public void setOnCreateAccountListener(OnCreateAccountListener listener) {
        mListener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The host is the start or the main screen.
        mSplashActivity = (Host) getActivity();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // addview must run before the listener and default setup, because both use the view fields
        // it assigns.
        mView = inflater.inflate(R.layout.fragment_create_account, container, false);

        addview();

        addViewsEventListener();

        setDefault();

        setTracker();

        return mView;
    }

    private void addview() {

        mIVback = (ImageView) mView.findViewById(R.id.iv_back);

        mScrv = (ScrollView) mView.findViewById(R.id.scv);

        mETid = (EditText) mView.findViewById(R.id.et_id);
        mETpassword = (EditText) mView.findViewById(R.id.et_password);
        mETconfirm = (EditText) mView.findViewById(R.id.et_confirm);

        mIVcreate = (ImageView) mView.findViewById(R.id.iv_create);

        mTVreasonId = (TextView) mView.findViewById(R.id.tv_id_reason);
        mTVreasonPassword = (TextView) mView.findViewById(R.id.tv_password_reason);
        mTVreasonConfirm = (TextView) mView.findViewById(R.id.tv_confirm_reason);

        mIViamge = (ImageView) mView.findViewById(R.id.iv_image);

        mIVlineId = (ImageView) mView.findViewById(R.id.iv_line_id);
        mIVlinePassWord = (ImageView) mView.findViewById(R.id.iv_line_password);
        mIVlineConfirm = (ImageView) mView.findViewById(R.id.iv_line_confirm);
    }

    private void addViewsEventListener() {

        mIVback.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {

                if (mSplashActivity != null) {

                    mSplashActivity.popBackStack();
                }
            }
        });

        // Returning true stops the ScrollView from handling touches itself, so the user cannot
        // drag it. It moves only through the fullScroll calls posted from the field touch
        // listeners.
        mScrv.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mIVcreate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The password and confirmation checks are synchronous and set their flags first.
                // checkId(true) then starts the server ID check, which reads those flags before it
                // decides to create the account.
                checkPassword();
                checkConfirm();
                checkId(true);
            }
        });

        mETid.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                // Acting on ACTION_UP only runs the check and scroll once per tap, not for every
                // move event.
                if (event.getAction() == MotionEvent.ACTION_UP) {

                    // The check runs before mBeforeFoucusView is replaced, so it still points at
                    // the field being left.
                    checkRequest(v);
                    mBeforeFoucusView = v;

                    // Posted 300 ms later, so the scroll to the bottom and the focus request run
                    // after this touch has been handled.
                    mScrv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mScrv.fullScroll(ScrollView.FOCUS_DOWN);

                            mETid.requestFocus();
                        }
                    }, 300);
                }
                // Returning false lets the EditText handle the touch itself, which places the
                // cursor and opens the keyboard.
                return false;
            }
        });

        // Same touch handling as the ID field: the previous field is checked, then this field gets
        // the delayed scroll and focus.
        mETpassword.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    checkRequest(v);
                    mBeforeFoucusView = v;

                    mScrv.postDelayed(new Runnable() {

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

        mETconfirm.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {

                if (event.getAction() == MotionEvent.ACTION_UP) {

                    checkRequest(v);
                    mBeforeFoucusView = v;

                    mScrv.postDelayed(new Runnable() {

                        @Override
                        public void run() {
                            mScrv.fullScroll(ScrollView.FOCUS_DOWN);

                            mETconfirm.requestFocus();
                        }
                    }, 300);
                }
                return false;
            }
        });

        mETid.addTextChangedListener(new TextWatcher() {                                             //edit text id의  change를 listen

            // Text before the edit, kept so that afterTextChanged can restore it.
            String beforeStr;

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                beforeStr = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                setEnableCreate();

                setLine();
            }

            @Override
            public void afterTextChanged(Editable s) {

                int size = s.length();

                // Runs only when the text grew. For example, before "abc", after "abc!": size 4,
                // so the loop checks index 3.
                if ((size > 0) && (size > beforeStr.length())) {

                    for (int i = beforeStr.length(); i < size; i++) {

                        // Only the last character of the new text can cause a revert. A symbol
                        // inserted earlier in a paste passes here and is left for checkId's
                        // pattern to reject.
                        if (!Character.isLetterOrDigit(s.charAt(i)) && (size == i + 1)) {

                            // setText calls this watcher again with the shorter text. That call
                            // sees no growth, so the revert does not loop. The cursor is then
                            // moved back to the end.
                            mETid.setText(beforeStr);
                            mETid.setSelection(mETid.length());
                        }
                    }
                }
            }
        });

        mETpassword.addTextChangedListener(new TextWatcher() {                                      //edit text password의 change를 listen

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // Typing only refreshes the button state and the underlines; it does not check the
                // field.
                setEnableCreate();

                setLine();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        mETconfirm.addTextChangedListener(new TextWatcher() {                                      //edit text confirm의 change를 listen

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                setEnableCreate();

                setLine();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        /**
         * 가상 keyboard의 action 이벤트를 받음
         */
        mETid.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The mask keeps only the action bits of the IME options, so flag bits combined
                // into actionId do not stop the case labels from matching.
                int result = actionId & EditorInfo.IME_MASK_ACTION;

                switch (result) {

                    // Next on the ID keyboard checks the ID without the create flow (isAll false).
                    case EditorInfo.IME_ACTION_NEXT:

                        checkRequest(TAG_ID);

                        break;

                    case EditorInfo.IME_ACTION_PREVIOUS:

                        break;

                    case EditorInfo.IME_ACTION_DONE:

                        break;
                }

                // Returning false keeps the default handling, such as moving focus to the next
                // field.
                return false;
            }
        });


        /**
         * 가상 keyboard의 action 이벤트를 받음
         */
        mETpassword.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                int result = actionId & EditorInfo.IME_MASK_ACTION;

                switch (result) {

                    case EditorInfo.IME_ACTION_NEXT:

                        checkRequest(TAG_PASSWORD);

                        break;

                    case EditorInfo.IME_ACTION_PREVIOUS:

                        break;

                    case EditorInfo.IME_ACTION_DONE:

                        break;
                }

                return false;
            }
        });

        /**
         * 가상 keyboard의 action 이벤트를 받음
         */
        mETconfirm.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                int result = actionId & EditorInfo.IME_MASK_ACTION;

                switch (result) {

                    // Only the done key is handled here; it checks that the confirmation matches
                    // the password.
                    case EditorInfo.IME_ACTION_DONE:

                        checkRequest(TAG_CONFIRM);

                        break;
                }

                return false;
            }
        });
    }

    /**
     * Sets the starting state: create button disabled, no error messages, underlines matched to
     * the current text.
     */
    private void setDefault() {

        mIVcreate.setEnabled(false);

        mTVreasonId.setText("");
        mTVreasonPassword.setText("");
        mTVreasonConfirm.setText("");

        setLine();

        if (SoftKey.ishasSoftKey()) {

            // measure(0, 0) uses unspecified measure specs, so the image reports its natural size
            // before layout.
            mIViamge.measure(0, 0);

            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIViamge.getLayoutParams();

            int height = mIViamge.getMeasuredHeight();
            int width = mIViamge.getMeasuredWidth();

            // The image shrinks to 6/7 of its natural size, multiplying before dividing. For
            // example, 700 x 350 becomes 600 x 300.
            lp.width = width * 6 / 7;

            lp.height = height * 6 / 7;

            mIViamge.setLayoutParams(lp);
        }
    }

    /**
     * Each underline is highlighted while its field has text and plain when the field is empty.
     * The field null checks cover calls made before addview.
     */
    private void setLine() {

        if ((mETid != null) && (mETid.length() > 0)) {

            mIVlineId.setBackgroundResource(R.drawable.img_account_inputline_activation);
        } else {

            mIVlineId.setBackgroundResource(R.drawable.img_account_inputline);
        }

        if ((mETpassword != null) && (mETpassword.length() > 0)) {

            mIVlinePassWord.setBackgroundResource(R.drawable.img_account_inputline_activation);
        } else {

            mIVlinePassWord.setBackgroundResource(R.drawable.img_account_inputline);
        }

        if ((mETconfirm != null) && (mETconfirm.length() > 0)) {

            mIVlineConfirm.setBackgroundResource(R.drawable.img_account_inputline_activation);
        } else {

            mIVlineConfirm.setBackgroundResource(R.drawable.img_account_inputline);
        }
    }

    /**
     * Checks the field that lost focus to touch. Nothing is checked on the first touch, or when
     * the same field is touched again.
     */
    private void checkRequest(View v) {

        if ((mBeforeFoucusView != null) && (mBeforeFoucusView != v)) {

            // Expects every tracked field to carry one of the three tags; a view with another tag
            // is skipped.
            if (mBeforeFoucusView.getTag().equals(TAG_ID)) {

                checkId(false);

            } else if (mBeforeFoucusView.getTag().equals(TAG_PASSWORD)) {

                checkPassword();

            } else if (mBeforeFoucusView.getTag().equals(TAG_CONFIRM)) {

                checkConfirm();
            }
        }
    }

    /**
     * Keyboard-action version of the field check, matching the tag name regardless of case.
     */
    private void checkRequest(String id) {

        if (id != null) {

            if (id.equalsIgnoreCase(TAG_ID)) {

                checkId(false);

            } else if (id.equalsIgnoreCase(TAG_PASSWORD)) {

                checkPassword();

            } else if (id.equalsIgnoreCase(TAG_CONFIRM)) {

                checkConfirm();

            }
        }
    }

    /**
     * Checks the ID locally, in order: length, first character, allowed characters, banned words.
     * Only an ID that passes all four goes to the server. isAll is true only from the create
     * button, and tells the server check to continue into account creation.
     */
    private void checkId(boolean isAll) {

        String reason = null;
        // The flag is cleared before any check, so a result left from an earlier, different ID
        // cannot count.
        bIsCheckId = false;

        if (mETid != null) {

            final String id = mETid.getText().toString();

            // Fewer than four characters fails at once. For example, "abc" gets the "more"
            // message.
            if (id.length() < 4) {

                reason = MyApplication.getContext().getString(R.string.create_account_id_reason_more);

            } else {

                String first = String.valueOf(id.charAt(0));

                // The first character must be an ASCII letter, so "1abc" gets the "first" message.
                Pattern pattern = Pattern.compile("^[a-zA-Z]");
                Matcher matcher = pattern.matcher(first);

                if (!matcher.matches()) {

                    reason = MyApplication.getContext().getString(R.string.create_account_id_reason_first);

                } else {

                    // After a leading letter, only ASCII letters and digits may follow. "ab_cd"
                    // and non-Latin letters that the text watcher let through fail here.
                    Pattern pattern02 = Pattern.compile("^[a-zA-Z][a-zA-Z0-9]+$");

                    matcher = pattern02.matcher(id);

                    if (!matcher.matches()) {

                        reason = MyApplication.getContext().getString(R.string.create_account_id_reason_alphabet_number);
                    } else {

                        // A word rejected by BanishedWords gets the same "already" message that
                        // the server's duplicate reply gives.
                        if (!banishedWords.checkVerification(id)) {

                            reason = MyApplication.getContext().getString(R.string.create_account_id_reason_already);

                        } else {

                            // The server check runs in the background, so reason stays null and
                            // the message is cleared now. A duplicate reply fills the message in
                            // later.
                            idCheckRequest(id, isAll);
                        }
                    }
                }
            }

            if (reason != null) {

                mTVreasonId.setText(reason);

            } else {

                mTVreasonId.setText("");
            }
        }
    }

    /**
     * A password passes if it has at least six characters with at least one digit and one ASCII
     * letter. Every failure shows the same message.
     */
    private void checkPassword() {

        bIsCheckPassword = false;
        sPassword = null;

        String reason = null;

        String password = mETpassword.getText().toString();

        if (password.length() >= 6) {

            // The lookaheads need one digit and one letter anywhere in the text. For example,
            // "abc123" passes, while "abcdef" and "123456" fail.
            Pattern pattern = Pattern.compile("(?=.*[0-9])(?=.*[a-zA-Z]).*$");

            Matcher matcher = pattern.matcher(password);

            if (matcher.matches()) {

                bIsCheckPassword = true;
                sPassword = password;
            } else {

                reason = MyApplication.getContext().getString(R.string.create_account_password_reason_more);
            }
        } else {

            reason = MyApplication.getContext().getString(R.string.create_account_password_reason_more);
        }

        if (reason != null) {

            mTVreasonPassword.setText(reason);

        } else {

            mTVreasonPassword.setText("");
        }
    }

    /**
     * Compares the full password and confirmation texts exactly. Two empty fields count as
     * matching, but checkPassword still rejects the empty password.
     */
    private void checkConfirm() {

        bIsCheckConfirm = false;

        String reason = null;

        if (mETpassword.getText().toString().equals(mETconfirm.getText().toString())) {

            bIsCheckConfirm = true;

        } else {

            reason = MyApplication.getContext().getString(R.string.create_account_confirm_reason_no_match);
        }

        if (reason != null) {

            mTVreasonConfirm.setText(reason);

        } else {

            mTVreasonConfirm.setText("");
        }
    }

    /**
     * The create button is enabled only while all three fields have text. Whether the text is
     * valid is checked only when the button is tapped.
     */
    private void setEnableCreate() {

        if (mETid != null && mETid.length() > 0 && mETpassword != null && mETpassword.length() > 0 && mETconfirm != null && mETconfirm.length() > 0) {

            mIVcreate.setEnabled(true);
        } else {

            mIVcreate.setEnabled(false);
        }
    }

    /**
     * @brief 활동 추적 설정하는 함수
     */
    private void setTracker() {

        // Sends the screen-view event only when a host activity exists.
        if (mSplashActivity != null) ((MyApplication) mSplashActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_create_account));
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
     * Asks the server whether the ID is free, on a new thread. With isAll, a free ID, passing
     * password and confirmation flags and a stored password, it goes on to account creation.
     */
    private void idCheckRequest(final String id, final boolean isAll) {

        // The progress dialog is shown only for the create flow. A check started from a field
        // change runs without one.
        if (isAll) showDialog();

        try {

            new Thread(new Runnable() {
                @Override
                public void run() {
                    IdCheckRequest request = new IdCheckRequest(id);

                    try {

                        Response response = request.run();

                        // The body is read before the status check, so the failure branch can
                        // search its text.
                        String result = response.body().string();

                        if (response.isSuccessful()) {

                            // Written on the worker thread; the create condition below reads it
                            // right away.
                            bIsCheckId = true;

                            // All of this must hold, because the password and confirmation flags
                            // come from the synchronous checks that ran just before this thread
                            // started.
                            if (isAll && (bIsCheckId) && (bIsCheckPassword) && (bIsCheckConfirm) && (sPassword != null)) {

                                // Both a stored access key and a stored secret key lead to the
                                // authorize request. Otherwise a new account is created.
                                if ((AppProperty.getInstance().getKey().accessKey != null) && (AppProperty.getInstance().getKey().secretKey != null)) {

                                    idCreateAuthorizeRequest(id);
                                } else {

                                    idCreateRequest(id);
                                }
                            }

                        } else {

                            // Only a failure body containing "Already" shows a message. Other
                            // failures leave the ID message empty.
                            if (result.indexOf("Already") != -1) {

                                getAvailableActivity(new ActivityEnabledListener() {
                                    @Override
                                    public void onActivityEnabled(final Activity activity) {

                                        // TextView updates must run on the UI thread, so the
                                        // message is posted through the available activity.
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                String reason = MyApplication.getContext().getString(R.string.create_account_id_reason_already);

                                                if (reason != null) {

                                                    mTVreasonId.setText(reason);
                                                }

                                            }
                                        });
                                    }
                                });
                            }
                        }

                    } catch (Exception e) {

                        e.printStackTrace();

                    } finally {

                        // Runs after success, failure or an exception, even when no dialog was
                        // shown for a field-only check.
                        dissDialog();
                    }
                }
            }).start();

        } catch (InternalError e) {

            e.printStackTrace();
        }
    }

    /**
     * Creates a new account. It registers a callback that receives the server's public key,
     * encrypts sPassword with it, then sends the ID and the encrypted password.
     */
    private void idCreateRequest(final String id) {

        showDialog();

        // The callback must be set before getPublicKeyRequest is called below, because the RSA
        // singleton delivers the key only to the listener set at that time.
        RSA.getInstance().setOnResultListListener(new RSA.OnResultListListener() {
            @Override
            public void onResult(String result) {

                try {
                    // The received key text is the encryption key; the ciphertext is sent as
                    // Base64.
                    byte[] data = RSA.encrypt(sPassword, result);
                    final String password = RSA.getInstance().byteToBase64String(data);

                    // The HTTP call runs on its own thread, away from the thread that delivered
                    // the key.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                IdCreateRequest request = new IdCreateRequest(id, password);

                                Response response = request.run();

                                String result = response.body().string();

                                if (response.isSuccessful()) {

                                    Gson gson = new Gson();
                                    // A successful body is parsed as a KeySet. A null parse result
                                    // skips storing, logging and the listener.
                                    KeySet keySet = gson.fromJson(result, KeySet.class);

                                    if (keySet != null) {

                                        AppProperty.getInstance().setKeySet(keySet);
                                        // Marks this login as a local-account login for the rest
                                        // of the app.
                                        AppProperty.getInstance().setLoginType("prirofen");

                                        if (mSplashActivity != null) {

                                            ((MyApplication) mSplashActivity.getApplication()).setUserId(id);
                                            ((MyApplication) mSplashActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_create_account_sign), MyApplication.getContext().getString(R.string.log_create_account_sign_complete), null, null);
                                            ((MyApplication) mSplashActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_create_account_sign), MyApplication.getContext().getString(R.string.log_create_account_sign_complete), null);

                                        }

                                        // The country flag is reported after the key set is
                                        // stored, because setFlag sends the stored key with the
                                        // flag.
                                        requestSetFlag();

                                        if (mListener != null) {

                                            // Runs on this worker thread, so any UI work in the
                                            // listener must be posted to the UI thread.
                                            mListener.onComplete();
                                        }
                                    }

                                } else {

                                    // A failed response or exception only closes the dialog; no
                                    // message is shown.
                                    dissDialog();
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                                dissDialog();
                            }
                        }
                    }).start();

                } catch (Exception e) {

                    e.printStackTrace();

                    dissDialog();
                }
            }
        });

        // Starts the key fetch that fires the callback above.
        RSA.getInstance().getPublicKeyRequest();
    }

    /**
     * Sends an authorize request for the stored keys instead of creating a new account. The rest
     * of the flow matches idCreateRequest, including key fetch, storage, flag report and listener.
     */
    private void idCreateAuthorizeRequest(final String id) {

        showDialog();

        RSA.getInstance().setOnResultListListener(new RSA.OnResultListListener() {
            @Override
            public void onResult(String result) {

                try {
                    byte[] data = RSA.encrypt(sPassword, result);
                    final String password = RSA.getInstance().byteToBase64String(data);

                    // The stored secret key is encrypted with the same public key as the password.
                    // The access key is sent without encryption.
                    byte[] secretData = RSA.encrypt(AppProperty.getInstance().getKey().secretKey, result);
                    final String secretKey = RSA.getInstance().byteToBase64String(secretData);

                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            try {

                                MemberAutorizeRequest request = new MemberAutorizeRequest(AppProperty.getInstance().getKey().accessKey, secretKey, id, password);

                                Response response = request.run();

                                String result = response.body().string();

                                if (response.isSuccessful()) {

                                    Gson gson = new Gson();

                                    KeySet keySet = gson.fromJson(result, KeySet.class);

                                    if (keySet != null) {

                                        AppProperty.getInstance().setKeySet(keySet);
                                        AppProperty.getInstance().setLoginType("prirofen");

                                        // The analytics labels differ from idCreateRequest, so the
                                        // two paths show up as separate results.
                                        if (mSplashActivity != null) {

                                            ((MyApplication) mSplashActivity.getApplication()).setUserId(id);
                                            ((MyApplication) mSplashActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_create_account_sign), MyApplication.getContext().getString(R.string.log_create_account_sign_complete_old_user), null, null);
                                            ((MyApplication) mSplashActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_create_account_sign), MyApplication.getContext().getString(R.string.log_create_account_sign_complete_old_user), null);
                                        }

                                        requestSetFlag();

                                        if (mListener != null) {

                                            mListener.onComplete();

                                        }
                                    }

                                } else {

                                    dissDialog();
                                }

                            } catch (Exception e) {

                                e.printStackTrace();
                                dissDialog();
                            }
                        }
                    }).start();

                } catch (Exception e) {

                    e.printStackTrace();

                    dissDialog();
                }
            }
        });

        RSA.getInstance().getPublicKeyRequest();
    }

    /**
     * Stores a country code from the device locale, then sends it with the stored key to the
     * member service on a background thread.
     */
    private void requestSetFlag() {

        FlagList data = new FlagList();

        Locale locale = MyApplication.getContext().getResources().getConfiguration().locale;

        // The locale's country code is lower-cased to match FlagList, so "KR" becomes "kr".
        String country = locale.getCountry().toLowerCase();

        if (!data.checkFlag(country)) {

            // Any country code that FlagList does not recognize is replaced with "jn".
            country = "jn";
        }

        // Stored before the thread starts, so the saved flag does not depend on the network call
        // succeeding.
        AppProperty.getInstance().setFlag(country);

        new Thread(new Runnable() {
            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    // The JSON-RPC client and proxy are built again on each call, against the
                    // member endpoint.
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));

                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    boolean bResult = mMemberService.setFlag(AppProperty.getInstance().getKey(), AppProperty.getInstance().getFlag());

                    // Timing is logged only when the service returns false. An exception is only
                    // printed.
                    if (!bResult) {

                        // Milliseconds from before the client was built, so it includes setup
                        // time. For example, a start of 5000 and an end of 6200 logs 1200.
                        int delayTime = (int) (SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("setFlag", NetworkState.getInstance().getNetworkName(), delayTime);
                    }

                } catch (Exception e) {

                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the progress dialog on the UI thread, using the activity that getAvailableActivity
     * provides.
     */
    private void showDialog() {

        getAvailableActivity(new ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(final Activity activity) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();

                        // Skips the dialog when the host reports it is not active.
                        if (((Host) activity).getActive()) {

                            networkProcessingDialog.show(activity.getFragmentManager(), "networkProceesingDialog");
                        }
                    }
                });
            }
        });
    }

    /**
     * Dismisses the progress dialog on the UI thread. It can be called from any thread.
     */
    private void dissDialog() {

        getAvailableActivity(new ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(final Activity activity) {

                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
                    }
                });
            }
        });
    }
}
