/*
 * Runs the launch screen and decides whether the user goes to sign-up, sign-in or straight into
 * MainActivity. Each onResume registers a Wi-Fi state receiver and starts a background version
 * check against the app server. A newer server version shows an update dialog; otherwise
 * checkAccount picks a branch from the stored keys in the AppProperty singleton: sign-in fragment,
 * membership check with an RSA-encrypted secret key, or login followed by push registration, a
 * badge fetch and a main-theme request. Blocking JSON-RPC and HTTP calls run on new threads and
 * post UI work back with runOnUiThread. The static isApplicationAlive flag, true only between
 * onResume and onPause, gates fragment pops, the progress dialog and the final switch to
 * MainActivity.
 */
package com.Prirofen.Prirofen.Views;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.Window;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppInformation.AppInformation;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.MainTheme.MainThemeService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.Models.Server.Membership.MembershipCheckRequest;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.Back.BackPressCheck;
import com.Prirofen.Prirofen.Utils.CustomViews.Activity.BaseFragmentActivity;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkStateDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.VersionUpdateDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.KeySet.ConvertKeySet;
import com.Prirofen.Prirofen.Utils.LocalPush.LocalPushManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.Login.Login;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.NotificationManager.AppBadgeHelper;
import com.Prirofen.Prirofen.Utils.Popup.PopupManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Utils.Push.PushHelper;
import com.Prirofen.Prirofen.Utils.RSA.RSA;
import com.Prirofen.Prirofen.Utils.StoreManager.StoreManager;
import com.Prirofen.Prirofen.Views.Init.LogoFragment;
import com.Prirofen.Prirofen.Views.Init.NickNewFragment;
import com.Prirofen.Prirofen.Views.Init.SelectCharacterFragment;
import com.Prirofen.Prirofen.Views.Init.SignInFragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.flurry.android.FlurryAgent;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.kakao.auth.Session;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.MalformedURLException;
import java.net.URL;

import kr.Tasy.Fan.MiniNetworkStateLibrary.NetworkStateMonitor;

import okhttp3.Response;

/**
 * The sign-up fragments are swapped into R.id.container with replace. None of the commits shown
 * add them to the back stack, so back presses only pop entries that other code pushes.
 */
public class SplashActivity extends BaseFragmentActivity implements GetActvitiyFragment.Host {

    /**
     * Intent extra key for the logout flag. When the flag is true, onCreate skips adding
     * LogoFragment.
     */
    public final static String LOGOUT = "LogOut";

    /**
     * Request code given to the Play Services error dialog. onActivityResult matches it and does
     * nothing more with the result.
     */
    private static final int PLAY_SERVICES_RESOLUTION_REQUEST = 9000;    // google play service resolution request code
    /**
     * Milliseconds goMain sleeps on its worker thread when isSleep is true, so the logo stays on
     * screen that long before MainActivity starts.
     */
    private final int SHOW_SPLASH_TIME = 1000;   // splash
    /**
     * A back press counts only if more than this many milliseconds have passed since the last
     * accepted press.
     */
    private static final long MIN_CLICK_INTERVAL = 600; // minimum interval between back presses

    /**
     * Static, so it is shared by every SplashActivity instance. onResume sets it and onPause
     * clears it. Both background callbacks and getActive read it to tell whether the screen is in
     * the foreground.
     */
    private static boolean isApplicationAlive;

    private boolean bIsLogOut = false;
    /**
     * Ensures the dead-server popup is requested at most once for each activity instance, even
     * when the version check fails again after a retry.
     */
    private boolean bIsDeadserverChecked = false;
    /**
     * sImageFile comes from the launch intent. sMainBg is written by the requestMainTheme worker
     * thread and read afterwards by goMain. Both are copied onto the MainActivity intent.
     */
    private String sImageFile, sMainBg;
    private int iAppPk;
    /**
     * Holds SystemClock.elapsedRealtime milliseconds. Starting at 0 lets the first press pass,
     * because time since boot is far past 600 ms by the time the activity runs.
     */
    private long lastClickTime = 0;

    private BackPressCheck mBackPressCheck;
    /**
     * Play Services error dialog, created on first need and reused afterwards. goMain dismisses it
     * before finishing so it does not outlive the activity window.
     */
    private Dialog mDialog;
    /**
     * A new instance is created and registered in every onResume and unregistered in onPause.
     */
    private NetworkStateMonitor mNetworkStateMonitor;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {

        // The Kakao session gets the result first. Only when it does not handle the result do the
        // activity's own handling and the request-code routing run.
        if (!Session.getCurrentSession().handleActivityResult(requestCode, resultCode, data)) {

            super.onActivityResult(requestCode, resultCode, data);

            switch (requestCode) {
                case PLAY_SERVICES_RESOLUTION_REQUEST:

                    break;

                default:
                    // Request code 91 goes to the sign-in fragment, but only while that fragment
                    // is attached under the tag "signInFragment". Otherwise the result is dropped.
                    if (requestCode == 91) {
                        SignInFragment signInFragment = (SignInFragment) getFragmentManager().findFragmentByTag("signInFragment");
                        if (signInFragment != null) {
                            signInFragment.goActivityResult(resultCode);
                        }
                    }
                    break;
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // The Android framework requires window features to be requested before content is set.
        // Calling requestWindowFeature after setContentView throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_splash);

        // Runs only on the first launch after install: the flag is cleared, the badge count is
        // reset to 0, and Play Services are checked, which may show the error dialog.
        if (AppProperty.getInstance().getFirstInstall()) {
            AppProperty.getInstance().setFirstInstall(false);

            AppBadgeHelper.getInstance().setBadge(0);

            checkPlayServices();
        }

        // A stored date of 0 means none is recorded yet, so the first launch time is saved once
        // and kept on later launches.
        if (AppProperty.getInstance().getDate() == 0) {
            AppProperty.getInstance().setDate(System.currentTimeMillis());
        }
        // Must run before the check below, because it sets bIsLogOut from the intent.
        getIntentData();

        // LogoFragment is added only on a fresh start that is not a logout. After recreation the
        // fragment manager restores the fragments that were already attached.
        if (savedInstanceState == null && !bIsLogOut) {
            getFragmentManager().beginTransaction().replace(R.id.container, new LogoFragment(), "LogoFragment").commit();
        }

        StoreManager.getInstance().setAppType(1);
        setDefault();
    }

    /**
     * get Extra data from the launching intent
     */
    private void getIntentData() {

        Intent data = getIntent();
        // These extras are passed on to MainActivity in goMain. "App" is added there only when
        // this file extra is non-null.
        sImageFile = data.getStringExtra("Juni_File");  // set file
        iAppPk = data.getIntExtra("App", 0);        // set PK

        bIsLogOut = data.getBooleanExtra(LOGOUT, false);
        // The removed key equals LOGOUT, so later reads of this intent see no logout flag.
        getIntent().removeExtra("LogOut");
    }

    /**
     * send SplashActivity screen to the tracker
     */
    private void setTracker() {
        ((MyApplication) getApplication()).sendScreen(MyApplication.getContext().getResources().getString(R.string.log_splash));
    }

    private void setDefault() {

        mBackPressCheck = new BackPressCheck(this);
        // Clears pending local pushes every time the activity is created.
        LocalPushManager.getInstance().removeLocalPush();
    }

    @Override
    protected void onStart() {
        super.onStart();

        ((MyApplication) getApplication()).setActivityStart(this);
        // Starts an analytics session; onStop ends it, so every start is matched by an end.
        FlurryAgent.onStartSession(this, "YOUR_FLURRY_API_KEY");
    }

    @Override
    protected void onStop() {
        super.onStop();

        ((MyApplication) getApplication()).setActivityStop(this);
        FlurryAgent.onEndSession(this);
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Set before the receiver and version check start, so their callbacks see the activity as
        // active.
        isApplicationAlive = true;

        setNetworkStateMonitor();
        // Runs on every resume. Coming back to this screen therefore repeats the whole version,
        // account and theme flow.
        checkAppVersion();

        AppEventsLogger.activateApp(this);

        MyApplication.setCurrentActivity(this);
    }

    @Override
    protected void onPause() {
        super.onPause();

        isApplicationAlive = false;

        // unregisterReceiver throws IllegalArgumentException if the receiver is not registered.
        // That exception is caught and only printed.
        try {
            if (mNetworkStateMonitor != null) {
                unregisterReceiver(mNetworkStateMonitor);
            }
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        AppEventsLogger.deactivateApp(this);
    }

    @Override
    protected void onDestroy() {

        try {

            MyApplication.setCurrentActivity(null);

        } catch (Exception e) {
            e.printStackTrace();
        }

        super.onDestroy();
    }

    @Override
    public void onBackPressed() {

        // elapsedRealtime is monotonic, so changing the wall clock cannot break the interval
        // check.
        long currentClickTime = SystemClock.elapsedRealtime();

        // Example: presses at 1000 and 1400 ms give a 400 ms gap, not over 600, so the second
        // press is ignored. A press at 1700 ms is 700 ms after the last accepted press and is
        // handled.
        if (currentClickTime - lastClickTime > MIN_CLICK_INTERVAL) {

            lastClickTime = currentClickTime;

            // With back stack entries the top one is popped. With none, the default handling
            // finishes the activity.
            if (checkMoreFragment()) {
                popBackStack();
            } else {
                super.onBackPressed();
            }
        }
    }

    public void popBackStack() {
        // Skipped while the activity is paused, so the fragment stack is never changed after the
        // state may already be saved.
        if (isApplicationAlive) {
            getFragmentManager().popBackStack();
        }
    }

    /**
     * check fragments
     *
     * @return true : more fragment exist, false : finish fragment exist
     */
    private boolean checkMoreFragment() {

        // Returns true for one or more back stack entries and false for none.
        int size = getFragmentManager().getBackStackEntryCount();

        if (size > 0) {
            return true;
        }
        return false;
    }

    /**
     * check dead server by Popup
     */
    private void checkIsDeadserver() {

        PopupManager popupManager = PopupManager.getInstance();
        // With no popup the version check runs again. In offline mode MainActivity starts with
        // "isOffline" set to true and this screen finishes.
        popupManager.setOnPopupManagerListener(new PopupManager.OnPopupManagerListener() {
            @Override
            public void onNoPopup() {
                checkAppVersion();
            }

            @Override
            public void onGoOfflineMode() {

                Intent intent = new Intent(SplashActivity.this, MainActivity.class);
                intent.putExtra("isOffline", true);
                startActivity(intent);

                finish();
            }
        });

        popupManager.getPopup(this, true);
    }

    /*
     * compare the server version code with the app version code
     */
    private void checkAppVersion() {

        // The JSON-RPC call blocks, and Android rejects network calls on the main thread. The call
        // therefore runs on a new thread and hands all UI work back through runOnUiThread.
        new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    long nRemoteTime = SystemClock.elapsedRealtime();

                    // A new HTTP client and proxy are built for each call. The other requests in
                    // this class do the same.
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(),
                            AppService.class,
                            mJsonRpcHttpClient);

                    AppInformation mAppInfomation = mAppService.checkVersion(getPackageName().toLowerCase(), StoreManager.getInstance().getVersionType());

                    // A null reply ends the flow here: no update dialog is shown and no account
                    // check follows.
                    if (mAppInfomation != null) {

                        String appVersionCode = AppInfo.getVersionCode();

                        // Only the last three digits of the local version code are compared.
                        // Example: "1042" becomes "042" and parses to 42, so a server versionCode
                        // of "43" shows the update dialog and "42" continues.
                        if (appVersionCode.length() > 3) {
                            appVersionCode = appVersionCode.substring(appVersionCode.length() - 3
                                    , appVersionCode.length());
                        }

                        // Measured from before the client was built, so the logged time includes
                        // proxy setup as well as the round trip.
                        int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                        TimeLog.getInstance().timeLogRequest("checkVersion", NetworkState.getInstance().getNetworkName(), nResponseTime);

                        // A version string that is not numeric throws NumberFormatException. The
                        // generic catch below takes it, and because its cause is not an
                        // IOException no dead-server check follows.
                        if (Integer.parseInt(mAppInfomation.versionCode) > Integer.parseInt(appVersionCode)) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                            VersionUpdateDialog dialog = new VersionUpdateDialog();
                            // Called from a worker thread; the dialog is shown through
                            // runOnUiThread.
                            dialog.show(getSupportFragmentManager(), "");
                            dialog.setOnVersionUpdateListener(new VersionUpdateDialog.OnVersionUpdateListener() {
                                @Override
                                public void onUpdate() {
                                    // Both dialog choices end the splash. Update also opens the
                                    // store URI; if no app handles it, ActivityNotFoundException
                                    // is only printed.
                                    finish();
                                    try {
                                        Intent mIntent = new Intent(Intent.ACTION_VIEW, StoreManager.getInstance().getMarketUri());
                                        startActivity(mIntent);
                                    } catch (ActivityNotFoundException e) {
                                        e.printStackTrace();
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    finish();
                                }
                            });
                                }
                            });

                        } else {
                            // Version is current: carry on with the account check on the UI
                            // thread, keeping the splash delay and no completion dialog.
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    checkAccount(true, false);
                                }
                            });
                        }
                    }

                } catch (java.lang.NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (MalformedURLException e) {
                    e.printStackTrace();
                } catch (JsonRpcClientException e) {
                } catch (UndeclaredThrowableException e) {
                    // The proxy hands a connection failure on as this.
                    e.printStackTrace();
                    checkIsDeadserverOnce();
                } catch (Exception e) {
                    e.printStackTrace();
                    // A kept-alive connection that fails once the request is written comes as
                    // jsonrpc4j's HttpException over the IOException.
                    if (e.getCause() instanceof IOException) {
                        checkIsDeadserverOnce();
                    }
                }
            }
        }).start();
    }

    /*
     * the app server can't be reached, so the popup tells whether it is down (offline start).
     * Asked once, since with no popup the check asks for the version again.
     */
    private void checkIsDeadserverOnce() {
        // The flag is set before the popup is requested, so a repeated failure during the
        // onNoPopup retry cannot open the popup again.
        if (!bIsDeadserverChecked) {
            bIsDeadserverChecked = true;
            checkIsDeadserver();
        }
    }

    // Network 체크
    private void checkNetworkState() {
        NetworkState mNetworkState = NetworkState.getInstance();
        // When offline, a network dialog is shown whose retry calls this method again and whose
        // cancel finishes the activity. When online, the account check runs with the splash delay.
        // This path does not repeat the version check.
        if (!mNetworkState.checkNetworkState()) {

            NetworkStateDialog mNetworkStateDialog = (NetworkStateDialog) getFragmentManager().findFragmentByTag("networkStateDialog");

            if (mNetworkStateDialog == null) {
                mNetworkStateDialog = new NetworkStateDialog();
            } else {
                // A dialog already shown under the tag is dismissed with state loss allowed. A new
                // one then replaces it, so only one dialog, carrying the current listener, stays
                // visible.
                mNetworkStateDialog.dismissAllowingStateLoss();
                mNetworkStateDialog = new NetworkStateDialog();
            }
            mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
            mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                @Override
                public void onNetworkRetrial() {
                    checkNetworkState();
                }

                @Override
                public void onCancel() {
                    finish();
                }

            });
        } else {
            checkAccount(true, false);
        }
    }

    /**
     * Network state listener set
     */
    private void setNetworkStateMonitor() {

        // Built with the application context.
        mNetworkStateMonitor = new NetworkStateMonitor(MyApplication.getContext());
        // Only the Wi-Fi state change broadcast is registered. The monitor's callback reports
        // whether any network is connected.
        this.registerReceiver(mNetworkStateMonitor, new IntentFilter("android.net.wifi.WIFI_STATE_CHANGED"));

        mNetworkStateMonitor.setOnChangeNetworkStateListener(new NetworkStateMonitor.OnChangeNetworkStateListener() {
            @Override
            public void onChangedNetworkState(boolean isNetworkConnected) {

                // Only a disconnect is acted on. A reconnect does nothing here, and recovery goes
                // through the dialog's retry, which calls checkNetworkState.
                if (!isNetworkConnected) {
                    NetworkStateDialog mNetworkStateDialog = (NetworkStateDialog) getFragmentManager().findFragmentByTag("networkStateDialog");
                    if (mNetworkStateDialog == null) {
                        mNetworkStateDialog = new NetworkStateDialog();
                    } else {
                        mNetworkStateDialog.dismissAllowingStateLoss();
                        mNetworkStateDialog = new NetworkStateDialog();
                    }
                    mNetworkStateDialog.show(getFragmentManager(), "networkStateDialog");
                    mNetworkStateDialog.setOnNetworkStateListener(new NetworkStateDialog.OnNetworkStateListener() {
                        @Override
                        public void onNetworkRetrial() {
                            checkNetworkState();
                        }

                        @Override
                        public void onCancel() {
                            finish();
                        }
                    });
                }
            }
        });
    }

    /**
     * Access Key Available Check before Login
     *
     * @param isSleep
     * @param isComplete
     */
    private void checkAccount(final boolean isSleep, final boolean isComplete) {
        // Three outcomes: no access key goes to sign-in mode 1; a key marked authorized goes
        // straight to login; a key not yet authorized is checked with the server first.
        if (AppProperty.getInstance().getKey().accessKey != null) {
                // 회원 인가 성공 OR 회원 인가 skip
                if (AppProperty.getInstance().getIsAuthorized()) {
                    checkGcm();     // GCM 유무 체크 후 서버에 Badge 요청
                    reqeustBadge();

                    // The listener is set before goLogin so the login result reaches logoEnd with
                    // this call's isSleep and isComplete values.
                    Login.getInstance().setOnLoginResultListener(new Login.OnLoginResultListener() {
                        @Override
                        public void onResult(String sKey) {
                            logoEnd(isSleep, isComplete);
                        }
                    });
                    Login.getInstance().goLogin();
                } else {
                    memberCheckRequest(isSleep, isComplete);    // 회원 체크
                }
        } else {
            goSignInFragment(1);
        }
    }

    /**
     * 회원 비회원 체크
     *
     * @param isSleep
     * @param isComplete
     */
    private void memberCheckRequest(final boolean isSleep, final boolean isComplete) {

        // The listener must be set before getPublicKeyRequest below fires. The string it receives
        // is used as the RSA key that encrypts the stored secret key.
        RSA.getInstance().setOnResultListListener(new RSA.OnResultListListener() {
            @Override
            public void onResult(String sEncoding) {

                try {

                    // secretKey 암호화 수행
                    byte[] encryptionSecretKeyByte = RSA.encrypt(
                            AppProperty.getInstance().getKey().secretKey,
                            sEncoding);

                    // 암호화된 Byte[]를 Base64 String형식으로 변경.
                    final String sEncryptionSecretKey = RSA.getInstance().byteToBase64String(encryptionSecretKeyByte);

                    // The membership request is blocking, so it runs on a new thread. From here
                    // goSignInFragment and the login calls are posted back to the UI thread.
                    new Thread(new Runnable() {
                        @Override
                        public void run() {

                            // Sends the stored access key together with the Base64 form of the
                            // encrypted secret key.
                            MembershipCheckRequest rt = new MembershipCheckRequest(AppProperty.getInstance().getKey().accessKey, sEncryptionSecretKey);
                            try {

                                Response response = rt.run();
                                // The body is read in full before the status check. A response
                                // that is not successful leads to no further step, and any
                                // exception is only printed.
                                final String sResponse = response.body().string();

                                if (response.isSuccessful()) {
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                    // An empty body, or a body equal to "email" ignoring case,
                                    // opens sign-in mode 2. Any other non-empty body follows the
                                    // same path as an already authorized key.
                                    if (sResponse.length() > 0) {

                                        if ("email".equalsIgnoreCase(sResponse)) {
                                            goSignInFragment(2);
                                        } else {
                                            checkGcm();
                                            reqeustBadge();
                                            Login.getInstance().setOnLoginResultListener(new Login.OnLoginResultListener() {
                                                @Override
                                                public void onResult(String sKey) {
                                                    logoEnd(isSleep, isComplete);
                                                }
                                            });
                                            Login.getInstance().goLogin();
                                        }

                                    } else {
                                        goSignInFragment(2);
                                    }
                                        }
                                    });

                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        }
                    }).start();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

        // Starts the public-key request whose result arrives in the listener set above.
        RSA.getInstance().getPublicKeyRequest();
    }

    /**
     * when Log in status -> False
     * check User account ;
     *
     * @param nIntent
     */
    private void goSignInFragment(int nIntent) {

        SignInFragment signInFragment = (SignInFragment) getFragmentManager().findFragmentByTag("signInFragment");

        // Nothing happens when the sign-in fragment is already attached. Repeated calls therefore
        // neither replace it nor reset its listener, and the existing fragment keeps its first
        // mode.
        if (signInFragment == null) {

            signInFragment = SignInFragment.newInstance(nIntent);
            signInFragment.setOnSignInListener(new SignInFragment.OnSignInListener() {

                @Override
                public void onAccount() {
                    // A new account is marked authorized before the nickname step. The later
                    // checkAccount(false, true) then takes the login branch.
                    AppProperty.getInstance().setbIsAuthorized(true);
                    goNickNewFragment();
                }

                @Override
                public void onLogin(String sKey, String sDeviceID, String sType) {

                    NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                    // The progress dialog is shown only while resumed. requestLogin dismisses it
                    // on failure, and requestMainTheme's finally dismisses it on success.
                    if (networkProcessingDialog != null && isApplicationAlive) {
                        networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    }
                    requestLogin(sKey, sDeviceID, sType);
                }

                @Override
                public void onEmailLogin(String sKey, MemberSet memberSet) {
                    AppProperty.getInstance().setLoginType(sKey);
                    // Email login stores the key set and the authorized flag before checkAccount,
                    // which then takes the login branch with no delay and with the completion
                    // dialog.
                    AppProperty.getInstance().setKeySet(ConvertKeySet.convertKeySet(memberSet));
                    AppProperty.getInstance().setbIsAuthorized(true);
                    checkAccount(false, true);
                }

            });

            // Replaced without a back stack entry, so back does not return to the previous
            // fragment.
            getFragmentManager().beginTransaction().replace(R.id.container, signInFragment, "signInFragment").commit();
        }
    }

    /**
     * After the account come the nickname and the character (Splash.INITSTATE_NICK, INITSTATE_PICTURE); then
     * checkAccount runs with isSleep false and isComplete true: no splash delay, and the completion dialog is shown
     * before MainActivity.
     */
    private void goNickNewFragment() {
        NickNewFragment nickNewFragment = new NickNewFragment();
        nickNewFragment.setOnNicknameInputListener(new NickNewFragment.OnNicknameInputListener() {
            @Override
            public void onOk(String nickName) {
                // The nickname request runs on its own thread, and the screen moves to character
                // selection without waiting for the result.
                requestSetNickname(nickName);

                SelectCharacterFragment selectCharacterFragment = new SelectCharacterFragment();
                selectCharacterFragment.setOnSelectCharacterListener(new SelectCharacterFragment.OnSelectCharacterListener() {
                    @Override
                    public void onSelectCharacter(int position) {
                        checkAccount(false, true);
                    }
                });
                getFragmentManager().beginTransaction().replace(R.id.container, selectCharacterFragment, "selectCharacterFragment").commit();
            }

            @Override
            public void onSign() {
            }
        });
        // Replaces the sign-in fragment with the nickname screen, again without a back stack
        // entry.
        getFragmentManager().beginTransaction().replace(R.id.container, nickNewFragment, "nickNewFragment").commit();
    }

    /**
     * set User Nickname
     *
     * @param sNickname
     */
    private void requestSetNickname(final String sNickname) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    long nRemoteTime = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient);

                    // setNickName returns a boolean. Only true updates the locally stored nickname
                    // and logs the timing. The finally block dismisses the progress dialog after
                    // either outcome.
                    if (mMemberService.setNickName(AppProperty.getInstance().getKey(), sNickname)) {

                        int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                        TimeLog.getInstance().timeLogRequest("setNickName", NetworkState.getInstance().getNetworkName(), nResponseTime);

                        AppProperty.getInstance().setUserNickname(sNickname);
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
     * check Nickname;
     *
     * @param memberSet
     * @param sDeviceKey
     */
    private void checkNickName(final MemberSet memberSet, final String sDeviceKey) {

        // Called from requestLogin's worker thread, so checkAccount below also starts there. A
        // null nick skips the rename, but checkAccount still runs.
        String sNickName = memberSet.nick;
        if (sNickName != null) {

            // A nick equal to "kids" ignoring case is replaced with the first four characters of
            // the device key. Example: "a1b2c3" gives "a1b2". A key of three characters or fewer
            // is used whole.
            if ("kids".equalsIgnoreCase(sNickName)) {

                String sName = sDeviceKey;
                if (sName.length() > 3) {
                    sName = sDeviceKey.substring(0, 4);
                }

                requestSetNickname(sName);
            }

        }
        checkAccount(false, true);
    }

    /**
     * 사용자의 알림 개수 (Badge)를 가져옴
     */
    private void reqeustBadge() {

        // The key is checked again inside the thread. If it has become null by then, the badge is
        // set to 0 without a request.
        if (AppProperty.getInstance().getKey() != null) {

            new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        long nRemoteTime = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                        AppService sAppService = ProxyUtil.createClientProxy(
                                this.getClass().getClassLoader(),
                                AppService.class,
                                mJsonRpcHttpClient);

                        int nBadge = 0;
                        if (AppProperty.getInstance().getKey() != null) {
                            nBadge = sAppService.getNewNotifications(AppProperty.getInstance().getKey());
                        }

                        int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                        TimeLog.getInstance().timeLogRequest("getNewNotifications", NetworkState.getInstance().getNetworkName(), nResponseTime);

                        AppBadgeHelper.getInstance().setBadge(nBadge);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }).start();
        }
    }

    /**
     * third party login (facebook, google, kakao)
     *
     * @param sKey
     * @param sDeviceID
     * @param sType
     */
    private void requestLogin(final String sKey, final String sDeviceID, final String sType) {

        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    long nRemoteTime = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient);

                    // A null memberSet throws on the next line's field access and ends in the
                    // catch, which dismisses the progress dialog.
                    MemberSet memberSet = mMemberService.thirdPartyAppsLogin10001(sKey, sDeviceID, sType);

                    // Keys and the authorized flag are stored only when both keys are present.
                    // Otherwise only the progress dialog is dismissed.
                    if (memberSet.accessKey != null && memberSet.secretKey != null) {

                        int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                        TimeLog.getInstance().timeLogRequest("thirdPartyAppsLogin10001", NetworkState.getInstance().getNetworkName(), nResponseTime);

                        AppProperty.getInstance().setLoginType(sKey);
                        AppProperty.getInstance().setKeySet(ConvertKeySet.convertKeySet(memberSet));
                        AppProperty.getInstance().setbIsAuthorized(true);

                        // checkNickName continues into checkAccount.
                        checkNickName(memberSet, sDeviceID);

                        // The provider name is compared case-sensitively against "Facebook",
                        // "Google" and "kakao". Any other value sends no analytics event.
                        if ("Facebook".equals(sKey)) {
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_facebook),
                                    MyApplication.getContext().getString(R.string.log_sns),
                                    MyApplication.getContext().getString(R.string.log_sns_nick), null);
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_sns),
                                    MyApplication.getContext().getString(R.string.log_facebook), null);
                        } else if ("Google".equals(sKey)) {
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_google),
                                    MyApplication.getContext().getString(R.string.log_sns),
                                    MyApplication.getContext().getString(R.string.log_sns_nick), null);
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_sns),
                                    MyApplication.getContext().getString(R.string.log_google), null);
                        } else if ("kakao".equals(sKey)) {
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_kakao),
                                    MyApplication.getContext().getString(R.string.log_sns),
                                    MyApplication.getContext().getString(R.string.log_sns_nick), null);
                            ((MyApplication) getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_sns),
                                    MyApplication.getContext().getString(R.string.log_kakao), null);
                        }

                        ((MyApplication) getApplication()).setUserId(memberSet.accessKey);
                    } else {
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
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
     * GCM 등록되있는지 보내주고 업데이트 필요한지 받는다.
     */
    private void requestCheckGCMkey() {

        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    long nRemoteTime = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(
                            getClassLoader(),
                            AppService.class,
                            mJsonRpcHttpClient);

                    // Sends the stored key and the current push registration id. A result of 1
                    // needs nothing, 0 triggers re-registration, and any other value is ignored.
                    // Every failure is only printed.
                    int nResult = mAppService.checkDeviceKey(AppProperty.getInstance().getKey(), PushProperty.getInstance().getGcmRegId());

                    int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                    TimeLog.getInstance().timeLogRequest("checkDeviceKey", NetworkState.getInstance().getNetworkName(), nResponseTime);

                    if (nResult == 1) {

                    } else if (nResult == 0) {
                        // re-register the device for push
                        PushHelper.getInstance().registerInBackground();
                    }

                } catch (java.lang.NoClassDefFoundError e) {
                    e.printStackTrace();
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * request main theme, then start MainActivity
     *
     * @param isSleep
     * @param isComplete
     */
    private void logoEnd(final boolean isSleep, final boolean isComplete) {

        // Moves the theme request off the caller's thread. requestMainTheme then starts its own
        // thread for the actual network call.
        new Thread(new Runnable() {
            @Override
            public void run() {
                requestMainTheme(isSleep, isComplete);
            }
        }).start();
    }

    /**
     * GCM KEY 유무 체크 -> Server에 Update Key Check
     * check GCM Key
     */
    private void checkGcm() {

        // Runs only when an access key exists. An empty registration id means the device has no
        // push registration yet, so registration starts; otherwise the server is asked whether the
        // stored id needs updating.
        if (AppProperty.getInstance().getKey().accessKey != null) {

            String sRegistrationId = PushHelper.getInstance().getRegistrationId();
            if ("".equals(sRegistrationId)) {
                setGcm();
            } else {
                requestCheckGCMkey();
            }
        }
    }

    /**
     * GCM 디바이스 설치 check
     * set GCM Devices
     */
    private void setGcm() {

        // Posted to the UI thread because checkPlayServices may show a dialog, and this method can
        // be reached from a worker thread.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                if (checkPlayServices()) {

                    PushHelper.getInstance().pushOn();
                }

            }
        });
    }

    /**
     * google play service check
     */
    private boolean checkPlayServices() {

        boolean bIsSuccess = false;

        // Returns true only for SUCCESS. A recoverable error shows the error dialog with the
        // resolution request code and returns false. An unrecoverable error returns false with no
        // UI.
        int nState = GooglePlayServicesUtil.isGooglePlayServicesAvailable(this);
        if (nState != ConnectionResult.SUCCESS) {
            if (GooglePlayServicesUtil.isUserRecoverableError(nState)) {
                if (mDialog == null) {
                    mDialog = GooglePlayServicesUtil.getErrorDialog(nState, this, PLAY_SERVICES_RESOLUTION_REQUEST);
                }
                if (!mDialog.isShowing()) {
                    if (mDialog != null) {
                        mDialog.dismiss();
                    }

                    mDialog.show();
                }

            }
        } else {
            bIsSuccess = true;
        }

        return bIsSuccess;
    }

    /**
     * Splash Thread Sleep
     *
     * @param isSleep
     * @param isComplete
     */
    private void goMain(final boolean isSleep, final boolean isComplete) {


        try {
            // goMain is called from requestMainTheme's worker thread, so this sleep does not block
            // the UI.
            if (isSleep) {
                Thread.sleep(SHOW_SPLASH_TIME);
            }

            // Checked after the sleep: if the user left during the one-second delay, MainActivity
            // is not started, and the flow runs again on the next onResume.
            if (isApplicationAlive) {
                runOnUiThread(new Runnable() {

                    @Override
                    public void run() {

                        // With isComplete, a non-cancelable completion dialog is shown and
                        // MainActivity starts only from its onComplete. Otherwise MainActivity
                        // starts at once.
                        if (isComplete) {
                            CompleteDialog mCompleteDialog = CompleteDialog.newInstance(7);
                            if (mCompleteDialog != null) {

                                mCompleteDialog.setOnCompleteDialogListener(new CompleteDialog.OnCompleteDialogListener() {
                                    @Override
                                    public void onComplete() {

                                        Intent it = new Intent(SplashActivity.this, MainActivity.class);
                                        // "App" is copied only when a file extra exists, so a
                                        // launch carrying only the App extra does not pass it on.
                                        if (sImageFile != null) {
                                            it.putExtra("Juni_File", sImageFile);
                                            it.putExtra("App", iAppPk);
                                        }

                                        if (sMainBg != null) {
                                            it.putExtra("MainBg", sMainBg);
                                        }

                                        startActivity(it);
                                        if (mDialog != null) {
                                            mDialog.dismiss();
                                        }
                                        finish();

                                    }
                                });
                                mCompleteDialog.show(getFragmentManager(), "completeDialog");
                                mCompleteDialog.setCancelable(false);
                            }
                        } else {

                            Intent it = new Intent(SplashActivity.this, MainActivity.class);
                            if (sImageFile != null) {
                                it.putExtra("Juni_File", sImageFile);
                                it.putExtra("App", iAppPk);
                            }

                            if (sMainBg != null) {
                                it.putExtra("MainBg", sMainBg);
                            }

                            startActivity(it);
                            if (mDialog != null) {
                                mDialog.dismiss();
                            }
                            finish();
                        }
                    }
                });
            }
        } catch (InterruptedException e1) {
            // interrupted: do not start MainActivity
        }
    }

    /**
     * 메인 테마 요청
     *
     * @param isSleep
     * @param isComplete
     */
    private void requestMainTheme(final boolean isSleep, final boolean isComplete) {

        // Runs on its own thread. The finally block always dismisses the progress dialog and calls
        // goMain, so a failed theme request still leads into MainActivity without a background.
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {

                    long nRemoteTime = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MAINTEME));
                    MainThemeService mMainThemeService = ProxyUtil.createClientProxy(
                            this.getClass().getClassLoader(),
                            MainThemeService.class,
                            mJsonRpcHttpClient);

                    // Written on this worker thread and read later by goMain. If the call throws,
                    // sMainBg keeps its earlier value, which is null on a fresh instance.
                    sMainBg = mMainThemeService.getMainTheme(AppProperty.getInstance().getKey(), Display.getDisplayWidth(), Display.getDisplayHeight(), 20151028);

                    if (sMainBg != null) {

                        // Only values longer than one character are preloaded. An empty or
                        // one-character string is not preloaded, but goMain still passes it on as
                        // the MainBg extra because it is non-null.
                        if (sMainBg != null && sMainBg.length() > 1) {
                            ImageLoader.getInstance().loadImage(sMainBg, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());    // 미리 로드
                        }

                        int nResponseTime = (int) (SystemClock.elapsedRealtime() - nRemoteTime);
                        TimeLog.getInstance().timeLogRequest("getMainTheme", NetworkState.getInstance().getNetworkName(), nResponseTime);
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
                    goMain(isSleep, isComplete);
                }
            }
        }).start();
    }

    /**
     * Reports the static foreground flag: true between onResume and onPause, false otherwise.
     */
    public boolean getActive() {
        return isApplicationAlive;
    }

}
