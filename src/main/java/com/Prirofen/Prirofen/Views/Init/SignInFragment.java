/*
 * Presents a login-choice screen in one of two modes, picked by an integer fragment argument. The
 * full mode offers email sign-in, account creation, account linking, and Facebook, Google, Kakao
 * and Weibo sign-in; the old-user mode offers only account creation. Each social path ends by
 * calling the registered OnSignInListener's onLogin with a provider label, an id and an email, and
 * the email and account flows report through onEmailLogin or onAccount. The mode is read in
 * onCreate and kept across recreation by onSaveInstanceState, and onCreateView inflates and wires
 * the matching layout. Google sign-in uses a GoogleApiClient connected in onStart and disconnected
 * in onStop, while Facebook and Weibo results reach their SDK objects through onActivityResult.
 */
package com.Prirofen.Prirofen.Views.Init;

import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.content.IntentSender;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.EmailFinishedManager.EmailFinishedManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.Prirofen.Prirofen.Utils.Weibo.AccessTokenKeeper;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookActivity;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginResult;
import com.facebook.login.widget.LoginButton;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.plus.Plus;
import com.kakao.auth.ErrorResult;
import com.kakao.auth.ISessionCallback;
import com.kakao.auth.Session;
import com.kakao.usermgmt.UserManagement;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;
import com.kakao.util.exception.KakaoException;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.LogoutAPI;
import com.sina.weibo.sdk.openapi.UsersAPI;
import com.sina.weibo.sdk.openapi.models.User;
import com.sina.weibo.sdk.widget.LoginoutButton;

import java.util.Arrays;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements the GoogleApiClient connection callbacks itself, so onConnected, onConnectionFailed
 * and onConnectionSuspended below receive the outcomes of the client built in setPlusClient.
 */
public class SignInFragment extends GetActvitiyFragment implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener{
    public final static int REQUEST_CODE_GET_GOOGLE_PLAY_SERVICES = 92;
    private final static  int REQUEST_CODE_RESOLVE_ERR = 9000;
    private final static int REQUEST_CODE_FACEBOOK = 64206;
    /**
     * Passed to startResolutionForResult in onConnectionFailed and matched in onActivityResult to
     * finish a Google resolution.
     */
    public final static int REQUEST_CODE_SIGN_IN = 91;
    /**
     * Same key in the newInstance arguments and in the saved-state bundle, so the mode survives
     * recreation.
     */
    private final static String TYPE = "type";
    public final static int TYPE_DEFAULT = 1;
    public final static int TYPE_OLD_USER = 2;

    //weibo
    private UsersAPI mUsersAPI;
    private AuthInfo mAuthInfo;
    private Activity mActivity;
    //kakao
    private SessionCallback callback;

    private View mView;
    //플레이 서비스 사용 선언
    private GoogleApiClient mGoogleApiClient;

    /**
     * Set true only when the Google row is tapped. While false, onConnectionFailed ignores
     * failures, so the automatic connect in onStart never opens a resolution screen by itself. It
     * is cleared on a successful connection or a non-OK resolution result.
     */
    private boolean bIsClikGoogle = false;

    /**
     * Stops a second resolution screen from starting while one is open. It is reset when the
     * sign-in result comes back.
     */
    private boolean mIntentInProgress;

    //이메일로 하기
    private LinearLayout mLLlogin, mLLaccount, mLLsignAccount;
    private CallbackManager callbackManager;
    private LoginButton mFacebookButton;
    private LoginoutButton mWeiboButton;

    private RelativeLayout mRLgoogleLogin, mRLfacebookLogin, mRLkakaoLogin, mRLweiboLogin;

    private ImageView mIVairplane, mIVcloud1, mIVcloud2, mIVcloud3, mIVjunimong;

    // 로그인및 회원가입
    private OnSignInListener mListener;

    private com.kakao.usermgmt.LoginButton mKakaoButton;
    /**
     * -1 is the "no mode" value checked in onCreate; valid modes are TYPE_DEFAULT (1) and
     * TYPE_OLD_USER (2).
     */
    private int iType = -1;

    //로그인 후 로직 설계
    public void setOnSignInListener(OnSignInListener listener) {
        this.mListener = listener;
    }

    /**
     * Callbacks for the host. onLogin receives "Facebook", "Google", "kakao" or "weibo" as type.
     * The email is empty for Kakao and Weibo, and Google passes its account name as both id and
     * email.
     */
    public interface OnSignInListener {
        public void onAccount();

        public void onEmailLogin(String userId, MemberSet member);

        public void onLogin(String type, String id, String email);
    }

    /**
     * Use this instead of the constructor so the mode lands in the arguments that onCreate reads.
     */
    public static SignInFragment newInstance(int type) {
        SignInFragment mLikeUserFragment = new SignInFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        mLikeUserFragment.setArguments(args);
        return mLikeUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The Facebook SDK and its CallbackManager must exist before onCreateView inflates the
        // layout holding the Facebook LoginButton and registers a callback on this manager.
        FacebookSdk.sdkInitialize(MyApplication.getContext());
        callbackManager = CallbackManager.Factory.create();
        mActivity = getActivity();
        if (getArguments() != null) {
            iType = getArguments().getInt(TYPE);
        }

        // Saved state is read after the arguments, so after recreation it wins. Both use the same
        // key.
        if(savedInstanceState != null) {
            iType = savedInstanceState.getInt(TYPE);
        }

        // Bundle.getInt returns 0 for a missing key, so only the absence of both bundles leaves
        // -1, and then the host activity is closed.
        if(iType < 0) {
            getActivity().finish();
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(TYPE, iType);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container,
                             final Bundle savedInstanceState) {

        // Only the full mode builds the social buttons and the Google client. In old-user mode
        // mGoogleApiClient stays null, which is why onStart and onStop test it.
        if(iType == TYPE_DEFAULT) {
            mView = inflater.inflate(R.layout.fragment_login_select, container, false);

            addViews();

            addViewsEventListener();

            setDefault();
        }
        else if(iType == TYPE_OLD_USER) {
            mView = inflater.inflate(R.layout.fragment_login_select_old_user, container, false);

            setOldUser();
        }
        setTracker();
        return mView;
    }

    @Override
    public void onStart() {
        super.onStart();
        // Connects on every start, not only after a tap. If an account is already authorised,
        // onConnected fires and reports a Google login without a tap. A failure stays silent until
        // bIsClikGoogle is set.
        if (mGoogleApiClient != null)
            mGoogleApiClient.connect();
    }

    @Override
    public void onStop() {
        // 연결되어 있을 때만 끊음
        if (mGoogleApiClient != null) {
            if (mGoogleApiClient.isConnected()) {
                mGoogleApiClient.disconnect();
            }
        }
        super.onStop();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Hands Facebook login results to the callback registered on mFacebookButton. The Weibo
        // button then gets the same result so its SDK can finish its own flow.
        callbackManager.onActivityResult(requestCode, resultCode, data);

        if (mWeiboButton != null) {
            mWeiboButton.onActivityResult(requestCode, resultCode, data);
        }
        // Result of the Google resolution screen. A non-OK result clears the tap flag so the
        // reconnect cannot reopen the screen. The reconnect retries the sign-in once the user has
        // resolved the problem.
        if (requestCode == REQUEST_CODE_SIGN_IN) {
            int iResult = getActivity().RESULT_OK;
            if (resultCode != iResult) {
                bIsClikGoogle = false;
            }
            mIntentInProgress = false;
            if (!mGoogleApiClient.isConnected()) {
                mGoogleApiClient.reconnect();
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Detaches the Kakao session callback so session events no longer reach this fragment
        // after it is destroyed.
        Session.getCurrentSession().removeCallback(callback);
    }

    // tracker
    private void setTracker() {
        // mActivity is taken in onCreate, so screen tracking is skipped if no activity was
        // attached then.
        if(mActivity != null) {
            MyApplication mApplication = (MyApplication) (mActivity.getApplication());
            mApplication.sendScreen(MyApplication.getContext().getString(R.string.log_login_select));
        }
    }

    /**
     * Only the full-mode layout contains all these ids. setOldUser looks up its own two views
     * instead.
     */
    private void addViews() {
        mLLlogin = (LinearLayout) mView.findViewById(R.id.ll_login);
        mLLaccount = (LinearLayout) mView.findViewById(R.id.ll_create_account);
        mLLsignAccount = (LinearLayout) mView.findViewById(R.id.ll_sign_account);
        mFacebookButton = (LoginButton) mView.findViewById(R.id.facebookLogin);
        mWeiboButton = (LoginoutButton) mView.findViewById(R.id.login_out_button);

        mRLgoogleLogin = (RelativeLayout) mView.findViewById(R.id.rl_google_login);
        mRLfacebookLogin = (RelativeLayout) mView.findViewById(R.id.rl_facebook_login);
        mRLkakaoLogin = (RelativeLayout) mView.findViewById(R.id.rl_kakao_login);
        mRLweiboLogin = (RelativeLayout) mView.findViewById(R.id.rl_weibo_login);

        mIVairplane = (ImageView) mView.findViewById(R.id.iv_airplane);
        mIVcloud1 = (ImageView) mView.findViewById(R.id.iv_cloud1);
        mIVcloud2 = (ImageView) mView.findViewById(R.id.iv_cloud2);
        mIVcloud3 = (ImageView) mView.findViewById(R.id.iv_cloud3);
        mIVjunimong = (ImageView) mView.findViewById(R.id.iv_prirofen);
    }

    private void addViewsEventListener() {
        mLLlogin.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The listener goes on the shared EmailFinishedManager before EmailActivity
                // starts. When that flow finishes with a MemberSet, it is forwarded with the fixed
                // userId "email".
                EmailFinishedManager.getInstance().setonEmailFinishedListener(new EmailFinishedManager.onEmailFinishedListener() {
                    @Override
                    public void onFinished(MemberSet ms) {
                        if(mListener != null) {
                            mListener.onEmailLogin("email", ms);
                        }
                    }
                });
                startActivity(new Intent(getActivity(), EmailActivity.class));
            }
        });

        mLLaccount.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                CreateAccountFragment createAccountFragment = new CreateAccountFragment();
                createAccountFragment.setOnCreateAccountListener(new CreateAccountFragment.OnCreateAccountListener() {
                    @Override
                    public void onComplete() {
                        if(mListener != null) {
                            mListener.onAccount();
                        }
                    }
                });
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Replaces whatever fragment sits in this fragment's own container. addToBackStack
                // lets Back return to this selector.
                fragmentTransaction.replace(getId(),
                        createAccountFragment, "createAccountFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // 애니메이션
                fragmentTransaction.commit();

                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_login_select_create),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLsignAccount.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                SignAccountFragment signAccountFragment = new SignAccountFragment();
                // Uses the same pattern as account creation: completion is reported to the host as
                // onAccount.
                signAccountFragment.setOnSignAccountListener(new SignAccountFragment.OnSignAccountListener() {
                    @Override
                    public void onComplete() {
                        if(mListener != null) {
                            mListener.onAccount();
                        }
                    }
                });
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                fragmentTransaction.replace(getId(),
                        signAccountFragment, "signAccountFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // 애니메이션
                fragmentTransaction.commit();

                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_login_select_sign_account),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // facebook
        // facebook 로그인
        mFacebookButton.setBackgroundResource(R.drawable.btn_navi_contest);
        mFacebookButton.setFragment(this);
        // Email is among the requested permissions. getFacebookUser still treats a missing email
        // as empty, since the user may decline it.
        mFacebookButton.setReadPermissions(Arrays.asList("public_profile", "email", "user_friends"));
        mFacebookButton.registerCallback(callbackManager,
                new FacebookCallback<LoginResult>() {
                    @Override
                    public void onSuccess(LoginResult loginResult) {
                        // A successful login carries only a token, so the id and email come from a
                        // separate Graph "me" request.
                        getFacebookUser(loginResult.getAccessToken());
                    }

                    @Override
                    public void onCancel() {
                    }

                    @Override
                    public void onError(FacebookException exception) {
                    }
                });

        mFacebookButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the Facebook button opens the SDK's FacebookActivity directly and logs a
                // touch event.
                Intent i = new Intent(getActivity(), FacebookActivity.class);
                startActivity(i);
                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_facebook),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mRLgoogleLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Marks the connection attempt as user-started before connecting, so a failure
                // with a resolution now opens the resolution screen.
                bIsClikGoogle = true;
                mGoogleApiClient.connect();
                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_google),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mRLfacebookLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The visible row passes the tap to the Facebook SDK button so the same handling
                // runs.
                mFacebookButton.callOnClick();
            }
        });

        mRLkakaoLogin.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Each tap registers a new session callback. checkAndImplicitOpen tries to reopen
                // a cached session. If the session is open now, the profile is requested at once;
                // otherwise the Kakao SDK login button runs, and SessionCallback.onSessionOpened
                // requests the profile later.
                callback = new SessionCallback();
                Session.getCurrentSession().addCallback(callback);
                Session.getCurrentSession().checkAndImplicitOpen();
                if (Session.getCurrentSession().isOpened()) {
                    requestKakoUser();
                    setLock(false);
                } else {
                    mKakaoButton = (com.kakao.usermgmt.LoginButton) mView.findViewById(R.id.com_kakao_login);
                    mKakaoButton.callOnClick();
                }
                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_kakao),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mRLweiboLogin.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The Weibo row passes the tap to the SDK LoginoutButton, whose auth listener is
                // set in setWeibo.
                mWeiboButton.performClick();
            }
        });
    }

    private void setDefault() {
        // The Google client is only built here, from onCreateView, before onStart runs, so the
        // first onStart finds it ready to connect.
        setPlusClient();
        setWeibo();

        // On devices with soft keys the image shrinks to 6/7 of its natural size. measure(0, 0)
        // measures with UNSPECIFIED specs: for example 140x210 becomes 140*6/7 = 120 by 210*6/7 =
        // 180. Integer division rounds down.
        if (SoftKey.ishasSoftKey() == true && mIVjunimong != null) {
            mIVjunimong.measure(0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIVjunimong.getLayoutParams();
            int height = mIVjunimong.getMeasuredHeight();
            int width = mIVjunimong.getMeasuredWidth();
            lp.width = width * 6 / 7;
            lp.height = height * 6 / 7;
            mIVjunimong.setLayoutParams(lp);
        }
    }

    /**
     * Old-user mode wires only the create-account row and resizes the image. It has no social
     * sign-in and no Google client.
     */
    private void setOldUser() {
        // 이메일로 만들기
        mLLaccount = (LinearLayout) mView.findViewById(R.id.ll_create_account);
        mIVjunimong = (ImageView) mView.findViewById(R.id.iv_prirofen);

        mLLaccount.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                CreateAccountFragment createAccountFragment = new CreateAccountFragment();
                createAccountFragment.setOnCreateAccountListener(new CreateAccountFragment.OnCreateAccountListener() {
                    @Override
                    public void onComplete() {
                        if(mListener != null) {
                            mListener.onAccount();
                        }
                    }
                });
                FragmentTransaction fragmentTransaction = getFragmentManager().beginTransaction();
                // Unlike the full mode, this replaces the fixed R.id.container rather than this
                // fragment's own container id.
                fragmentTransaction.replace(R.id.container,
                        createAccountFragment, "createAccountFragment");
                fragmentTransaction.addToBackStack(null);
                fragmentTransaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN); // 애니메이션
                fragmentTransaction.commit();

                if(mActivity != null) {
                    MyApplication mApplication = (MyApplication) (mActivity.getApplication());
                    mApplication.sendEvent(MyApplication.getContext().getString(R.string.log_login_select_create),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        if (SoftKey.ishasSoftKey() == true && mIVjunimong != null) {
            mIVjunimong.measure(0, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIVjunimong.getLayoutParams();
            int height = mIVjunimong.getMeasuredHeight();
            int width = mIVjunimong.getMeasuredWidth();
            lp.width = width * 6 / 7;
            lp.height = height * 6 / 7;
            mIVjunimong.setLayoutParams(lp);
        }
    }

    private void getFacebookUser(final AccessToken token) {
        if (token != null) {
            // The Graph callback runs after executeAsync completes. A null object means there is
            // no profile data, and nothing is reported.
            GraphRequest request = GraphRequest.newMeRequest(token,
                    new GraphRequest.GraphJSONObjectCallback() {
                        @Override
                        public void onCompleted(JSONObject object,
                                                GraphResponse response) {
                            if (object != null) {
                                String email = "";
                                String id = "";
                                try {
                                    // email is absent when the user has none or declined the permission
                                    if (!object.isNull("email"))
                                        email = object.getString("email");
                                    // getString throws JSONException when "id" is absent, so the
                                    // catch below handles a missing id, and no login is reported.
                                    if (object.getString("id") != null)
                                        id = object.getString("id");

                                    // Ids of length 0 or 1 are treated as missing and not
                                    // reported.
                                    if (mListener != null && id.length() > 1) {
                                        mListener.onLogin("Facebook", id, email);
                                    }

                                } catch (JSONException e) {
                                    e.printStackTrace();
                                }
                            }
                        }
                    });
            Bundle parameters = new Bundle();
            // Limits the "me" response to id and email, the only fields read above.
            parameters.putString("fields", "id,email");
            request.setParameters(parameters);
            request.executeAsync();
        }
    }

    private void setPlusClient() {
        // 플레이 서비스 사용
        mGoogleApiClient = new GoogleApiClient.Builder(getActivity())
                .addConnectionCallbacks(this)
                .addOnConnectionFailedListener(this)
                .addApi(Plus.API)
                .addScope(Plus.SCOPE_PLUS_LOGIN).build();
    }

    private void setWeibo() {
        // The app key, redirect address and requested scopes that the Weibo SDK uses to authorise.
        mAuthInfo = new AuthInfo(MyApplication.getContext(), "YOUR_WEIBO_APP_KEY",
                "http://www.sina.com", "email,friendships_groups_read");

        mWeiboButton.setWeiboAuthInfo(mAuthInfo, new WeiboAuthListener() {
            @Override
            public void onComplete(Bundle bundle) {
                // 별도的Token信息对象封装了用户的Token信息
                Oauth2AccessToken accessToken = Oauth2AccessToken.parseAccessToken(bundle);
                // The token comes from the result bundle and is used only while its session is
                // valid. It is stored through AccessTokenKeeper, where logOutForWeibo reads it
                // back.
                if (accessToken != null && accessToken.isSessionValid()) {
                    // 保存Token
                    AccessTokenKeeper.writeAccessToken(MyApplication.getContext(), accessToken);
                    // UsersAPI.show takes the numeric user id, so the uid string is parsed to
                    // long.
                    long uid = Long.parseLong(accessToken.getUid());
                    // 获取用户信息接口
                    mUsersAPI = new UsersAPI(MyApplication.getContext(), "YOUR_WEIBO_APP_KEY", accessToken);
                    // Fetches the user profile asynchronously. Only its id is reported, with an
                    // empty email, and ids of length 0 or 1 are skipped.
                    mUsersAPI.show(uid, new RequestListener() {
                        @Override
                        public void onComplete(String s) {
                            if (s != null) {
                                User user = User.parse(s);
                                if (mListener != null) {
                                    if (user != null && user.id.length() > 1)
                                        mListener.onLogin("weibo", user.id, "");
                                }
                            }
                        }

                        @Override
                        public void onWeiboException(WeiboException e) {

                        }
                    });
                }
            }

            @Override
            public void onCancel() {
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });

        // Logout results from the Weibo button are received but not acted on.
        mWeiboButton.setLogoutListener(new RequestListener() {
            @Override
            public void onComplete(String s) {
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });
    }

    // GoogleApiClient.OnConnectionFailedListener 결과 받음
    @Override
    public void onConnectionFailed(final ConnectionResult result) {
        // Acts only on failures after a Google tap and while no resolution is open. Failures
        // without a resolution are ignored.
        if (!mIntentInProgress && bIsClikGoogle) {
            if (result.hasResolution() && result != null) {
                // The resolution starts with the Activity handed to this listener, since
                // startResolutionForResult needs an Activity.
                getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(Activity activity) {
                        try {
                            result.startResolutionForResult(activity, REQUEST_CODE_SIGN_IN);
                            // Set only after the resolution screen has started. If sending the
                            // intent fails, the flag stays false and a fresh connect is tried.
                            mIntentInProgress = true;
                        } catch (IntentSender.SendIntentException e) {
                            mIntentInProgress = false;
                            mGoogleApiClient.connect();
                        }
                    }
                });
            }
        }
    }

    @Override
    public void onConnected(Bundle connectionHint) {
        // Clears the tap flag, so a later failure no longer opens a resolution screen unless the
        // row is tapped again.
        bIsClikGoogle = false;
        String account = Plus.AccountApi.getAccountName(mGoogleApiClient);
        if(account != null && account.length() > 1 && mListener != null) {
            // The Google account name serves as both id and email. Names of length 0 or 1 are not
            // reported.
            mListener.onLogin("Google", account, account);
        }
    }

    @Override
    public void onConnectionSuspended(int i) {

    }

    /**
     * Does the same work as the REQUEST_CODE_SIGN_IN branch of onActivityResult but takes only a
     * result code, so a caller that receives the result elsewhere can pass it on.
     */
    public void goActivityResult(int resultCode) {
        int iResult = getActivity().RESULT_OK;
        if (resultCode != iResult) {
            bIsClikGoogle = false;
        }
        mIntentInProgress = false;
        if (!mGoogleApiClient.isConnected()) {
            mGoogleApiClient.reconnect();
        }
    }

    private void requestKakoUser() {

        // Fetches the Kakao profile of the open session. A closed session re-runs the Kakao row's
        // click, which starts the login flow again. The not-signed-up and failure cases report
        // nothing.
        UserManagement.requestMe(new MeResponseCallback() {
            @Override
            public void onSessionClosed(ErrorResult errorResult) {
                mRLkakaoLogin.callOnClick();
            }

            @Override
            public void onNotSignedUp() {

            }

            @Override
            public void onFailure(ErrorResult errorResult) {

            }

            @Override
            public void onSuccess(UserProfile result) {
                // The profile is cached through the SDK before its numeric id is reported as a
                // string, with an empty email.
                result.saveUserToCache();
                if(mListener != null) {
                    mListener.onLogin("kakao",String.valueOf(result.getId()), "");
                }
            }
        });
    }

    /**
     * Session hooks registered on each Kakao tap. Both outcomes make the rows clickable again, and
     * only a successful open goes on to fetch the profile.
     */
    private class SessionCallback implements ISessionCallback {

        @Override
        public void onSessionOpened() {
            setLock(false);
            requestKakoUser();
        }

        @Override
        public void onSessionOpenFailed(KakaoException exception) {
            setLock(false);
        }
    }

    /**
     * True makes the Facebook and Kakao rows unclickable and false restores them. The shown code
     * calls it only with false, after a Kakao session result or an already-open session.
     */
    private void setLock(boolean bIsLock) {
        mRLfacebookLogin.setClickable(!bIsLock);
        mRLfacebookLogin.setClickable(!bIsLock);
        mRLkakaoLogin.setClickable(!bIsLock);
    }

    private void logOutForWeibo() {
        // Builds the logout call from the token saved by setWeibo's auth listener, using the same
        // app key as the login.
        LogoutAPI mLogoutAPI = new LogoutAPI(MyApplication.getContext(), "YOUR_WEIBO_APP_KEY",
                AccessTokenKeeper.readAccessToken(MyApplication.getContext()));
        mLogoutAPI.logout(new RequestListener() {
            @Override
            public void onComplete(String s) {
            }

            @Override
            public void onWeiboException(WeiboException e) {
            }
        });
    }
}
