/*
 * Runs the app's home screen. It inflates the main layout and wires each tile to a screen,
 * activity or dialog. It also keeps the profile picture, avatar, background, friend cache and
 * message badge in step with the server and the local store. Server calls run on their own threads
 * through JSON-RPC proxies and post results back with runOnUiThread. Local database work is queued
 * on the shared DataProcessThread together with a Handler, so both must exist before any upload or
 * friend-list call. Sign-in, re-login and logout paths end in refreshProfile or removeSign, and
 * the iUserPk learned from the profile call feeds every profile and gallery screen opened later.
 */
package com.Prirofen.Prirofen.Views.Main;

import android.app.Activity;
import android.app.Fragment;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListDeleteAllRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.App.Popup.Popup10001;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarViewRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.Member.KeySet;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.ParentPopupDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.PopupDialog;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.InAppBrowser.InAppBrowser;
import com.Prirofen.Prirofen.Utils.Json.JsonUtil;
import com.Prirofen.Prirofen.Utils.KeySet.ConvertKeySet;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.LocalPush.LocalPushManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.LogOut.LogOutManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.Popup.PopupManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Push.PushHelper;
import com.Prirofen.Prirofen.Utils.ReviewRate.ReviewRateManager;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Init.SignInFragment;
import com.Prirofen.Prirofen.Views.Main.Avatar.AvatarActivity;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.PushSetting.PushSettingFragment;
import com.Prirofen.Prirofen.Views.Main.Search.SearchFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.imageaware.ImageAware;
import com.nostra13.universalimageloader.core.imageaware.ImageViewAware;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soundcloud.android.crop.Crop;

import io.fabric.sdk.android.Fabric;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;

/**
 * Uses getAvailableActivity from GetActvitiyFragment when handling activity results. Elsewhere the
 * host is taken once in onCreate and cast, so the host must be a MainActivity or that cast throws.
 */
public class MainFragment extends GetActvitiyFragment {
    /**
     * Key under which newInstance stores the background URL in the arguments, and under which
     * onSaveInstanceState writes it again.
     */
    public static final String MAIN_BG = "mainBg";
    /**
     * Saved-state key for iUserPk, read back in onCreate only when a saved bundle is present.
     */
    public static final String USER_PK = "userPk";
    /**
     * Extra key under which AvatarActivity's reply carries the new avatar URL, read in the
     * AVATAR_SAVE_REQUEST_CODE branch of onActivityResult.
     */
    public static final String AVATAR_SAVE_URL = "avatarUrl";

    /**
     * Background image URL taken from the arguments. setMainBg ignores it when it is null or one
     * character or shorter.
     */
    private String sMainBg;
    /**
     * Server-side user pk. It is 0 until myProfileRequest stores it or saved state restores it,
     * and it is passed to every ProfileFragment and GalleryListFragment opened from this screen.
     */
    private int iUserPk;

    /**
     * URI of the captured photo. handleCrop deletes that file after queuing the cropped upload,
     * and falls back to the camera path stored in AppProperty when this is null.
     */
    private Uri mImageCaptureUri;

    private View mView;
    private RoundedImageView mIVprofile;
    private ImageView mIVprofileSetting;
    private ImageView mIVparent;
    private ImageView mIVgallery;
    private ImageView mIVfestival;
    private ImageView mIVmessage;
    private ImageView mIVdrawing;
    private ImageView mIVprofileDummy;

    private LinearLayout mLLprofile;
    private LinearLayout mLLoffline;
    private RelativeLayout mRLroot;

    /**
     * Background of the drawing tile, cast in setDefault. The mDrawing loop replays it on every
     * tick, and stopHandler halts it.
     */
    private AnimationDrawable mAnimationDrawable;

    private ImageView mIVbg;
    private ImageView mIVmessageNew;
    private ImageView mIVcard;

    /**
     * Written on the worker thread in myProfileRequest and read inside the UI-thread runnable that
     * thread posts, which checks it for null again before use.
     */
    private DetailProfileInformationVersion10001 mDetailProfileInformation;

    private ImageLoader mImageLoader;

    private ImageView mIVavatar;

    private ProgressBar mProgressBar;

    private MainActivity mMainActivity;

    /**
     * Created in setDefault on the thread running onCreateView and handed to
     * DataProcessThread.startThread by every local-database call here. Each of those calls skips
     * its work while this or mTh is still null.
     */
    private Handler mHandler;
    /**
     * Shared DataProcessThread instance. Requests enqueued on it report back through their
     * DataProcessedListener callbacks.
     */
    private DataProcessThread mTh;

    private static final int SEND_EMAIL_REQUEST = 1;

    /**
     * Request code used by both the drawing tile and the card tile when starting
     * MakeDrawingActivity. onActivityResult acts on result codes 11 and 12 for it.
     */
    public static final int GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE = 0;
    /**
     * Request code for AvatarActivity. A RESULT_OK reply carries the new image URL under
     * AVATAR_SAVE_URL.
     */
    public static final int AVATAR_SAVE_REQUEST_CODE = 3;

    /**
     * Last popup fetched by requestPopup. goPopup and its web callback read this field directly,
     * so a later fetch replaces what they see.
     */
    private Popup10001 mPopup;

    /**
     * Delay in milliseconds between replays of the drawing-tile animation, so 7800 means one
     * replay about every 7.8 seconds.
     */
    private final int AUTO_DRAWING_TIME = 7800;

    /**
     * Nothing is acted on directly here. The request code, result code and data are captured by a
     * listener set on MainActivity, and all branching below runs only when MainActivity calls
     * goActivityResult on that listener.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity) activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                    @Override
                    public void goActivityResult() {
                        // This check stands apart from the else-if chain that follows it, so the
                        // chain below is still evaluated for drawing results.
                        if(requestCode == GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE) {
                            // Result 11 from MakeDrawingActivity opens the gallery list with
                            // position 1. Result 12 opens the user's profile with 4 as its second
                            // argument and true as the transaction flag.
                            if(resultCode == 11) {
                                goGalleryList(1);
                            } else if(resultCode == 12) {
                                ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk,
                                        4,
                                        MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
                                        false,
                                        false,
                                        false,
                                        false,
                                        true);
                                mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
                            }
                        }

                        // A picked image goes on to cropping only when the picker returned
                        // RESULT_OK. The crop reply goes to handleCrop whatever its result code,
                        // because handleCrop itself separates success from Crop.RESULT_ERROR.
                        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
                            beginCrop(data.getData());
                        } else if (requestCode == Crop.REQUEST_CROP) {
                            handleCrop(resultCode, data);
                        } else if(requestCode == 10) {
                            if(resultCode == Activity.RESULT_OK) {
                                String url = data.getExtras().getString("RESULT_DATA_FILE");
                                if(url != null) {
                                    File picture = new File(url);
                                    // The URI is kept so a later handleCrop can find and delete
                                    // this file. This photo itself is uploaded straight away
                                    // without cropping.
                                    mImageCaptureUri = Uri.fromFile(picture);

                                    requestPictureUpload(picture);
                                }
                            }
                        } else if(requestCode == AVATAR_SAVE_REQUEST_CODE) {
                            // A cancelled or empty reply leaves the current avatar in place. A URL
                            // that is present goes to setAvatar, which applies its own length
                            // rule.
                            if(resultCode == Activity.RESULT_OK && data != null) {
                                String newAvatarUrl = data.getExtras().getString(AVATAR_SAVE_URL);
                                if(newAvatarUrl != null) {
                                    setAvatar(newAvatarUrl);
                                }
                            }
                        }
                    }
                });
            }
        });
    }

    /**
     * Only the background URL goes into the arguments. The user pk is learned later from the
     * profile call.
     */
    public static MainFragment newInstance(String mainBg) {
        MainFragment pageFragment = new MainFragment();
        Bundle args = new Bundle();
        args.putString(MAIN_BG, mainBg);
        pageFragment.setArguments(args);

        return pageFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Every later use of the host goes through this cast field.
        mMainActivity = (MainActivity) getActivity();

        // The background URL is always reread from the arguments, which the framework keeps across
        // re-creation. The user pk comes from saved state when there is any, and otherwise stays 0
        // until the profile call returns.
        sMainBg = getArguments().getString(MAIN_BG);
        if(savedInstanceState != null) {
            iUserPk = savedInstanceState.getInt(USER_PK);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(MAIN_BG, sMainBg);
        outState.putInt(USER_PK, iUserPk);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Hides the host's toolbar while this screen is built.
        mMainActivity.setVisibleToolbar(false);

        mView = inflater.inflate(R.layout.fragment_main, container, false);

        // Order matters here. addview fills the view fields that addViewsEventListener and
        // setDefault dereference, and setDefault creates mTh and mHandler, which the friend-list
        // and upload calls need.
        addview();

        addViewsEventListener();

        setDefault();

        setTracker();

        // When PopupManager reports that it has no popup, the review-rate dialog is offered
        // instead, but only while a host is held.
        PopupManager.getInstance().setOnPopupManagerListener(new PopupManager.OnPopupManagerListener() {
            @Override
            public void onNoPopup() {
                if(mMainActivity != null) {
                    ReviewRateManager.getInstance().showDialog(mMainActivity);
                }
            }

            @Override
            public void onGoOfflineMode() {

            }
        });

        // The listener above is registered before this call so that a no-popup answer reaches it.
        PopupManager.getInstance().getPopup(mMainActivity, false);
        LocalPushManager.getInstance().getLocalPush();

        LocalPushManager.getInstance().deleteUserTime();

        return mView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports the home screen view through MyApplication.sendScreen, and does nothing when no host
     * is held.
     */
    private void setTracker() {
        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_main));
        }
    }

    /**
     * Looks up every view in the inflated layout. The casts must match the layout: for example
     * iv_main_profile must be a RoundedImageView and ll_main_profile a LinearLayout, or a
     * ClassCastException is thrown here.
     */
    private void addview() {
        mIVprofile = (RoundedImageView) mView.findViewById(R.id.iv_main_profile);
        mIVprofileSetting = (ImageView) mView.findViewById(R.id.iv_main_profile_setting);
        mIVparent = (ImageView) mView.findViewById(R.id.iv_main_parent);
        mIVgallery = (ImageView) mView.findViewById(R.id.iv_main_gallery);
        mIVfestival = (ImageView) mView.findViewById(R.id.iv_main_festival);
        mIVmessage = (ImageView) mView.findViewById(R.id.iv_main_message);
        mIVdrawing = (ImageView) mView.findViewById(R.id.iv_main_drawing);
        mIVcard = (ImageView) mView.findViewById(R.id.iv_main_card);

        mIVprofileDummy = (ImageView) mView.findViewById(R.id.iv_main_profile_dummy);

        mLLprofile = (LinearLayout) mView.findViewById(R.id.ll_main_profile);
        mLLoffline = (LinearLayout) mView.findViewById(R.id.ll_offline);

        mRLroot = (RelativeLayout) mView.findViewById(R.id.rl_root);

        mIVbg = (ImageView) mView.findViewById(R.id.iv_bg);
        mIVmessageNew = (ImageView) mView.findViewById(R.id.iv_main_message_new);

        mIVavatar = (ImageView) mView.findViewById(R.id.iv_avatar);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.progressBarAvatar);
    }

    /**
     * Gives each tile its destination through OnOneClickListener. Each handler also logs a touch
     * event through MyApplication, and most play a sound effect.
     */
    private void addViewsEventListener() {
        // The profile row and the profile picture behave the same. Both open the user's profile
        // with -1 as the second argument and false as the transaction flag.
        mLLprofile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // If this is tapped before myProfileRequest has set iUserPk, the profile opens
                // with whatever value iUserPk holds, which is 0 on a fresh start.
                ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk,
                        -1,
                        MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
                        false,
                        false,
                        false,
                        false,
                        true);
                mMainActivity.fragmentTransaction(profileFragment, false, "profileFragment");

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_profile_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }

                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
            }
        });

        mIVprofile.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk,
                        -1,
                        MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
                        false,
                        false,
                        false,
                        false,
                        true);
                mMainActivity.fragmentTransaction(profileFragment, false, "profileFragment");

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_profile_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }

                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
            }
        });

        mIVprofileSetting.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // An existing fragment tagged searchFragment is reused, and a new one with an
                // empty query is pushed only when none is found. A repeat tap therefore adds no
                // second search screen.
                SearchFragment searchFragment = (SearchFragment)getFragmentManager().findFragmentByTag("searchFragment");
                if(searchFragment == null) {
                    searchFragment = SearchFragment.newInstance("");
                    mMainActivity.fragmentTransaction(searchFragment, false, "searchFragment");
                }

                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_search), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVavatar.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The reply comes back to onActivityResult under AVATAR_SAVE_REQUEST_CODE.
                Intent intent = new Intent(getActivity(), AvatarActivity.class);
                startActivityForResult(intent, AVATAR_SAVE_REQUEST_CODE);

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_avatar), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVparent.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_parent), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }

                // The dialog is shown only while the host reports getActive() as true, and its
                // callbacks are attached right after show. Otherwise the tap only logs its event.
                ParentPopupDialog parentPopupDialog = new ParentPopupDialog();
                if(parentPopupDialog != null && mMainActivity != null && mMainActivity.getActive()){
                    parentPopupDialog.show(getFragmentManager(), "parentPopupDialog");
                    parentPopupDialog.setOnParentPopupListener(new ParentPopupDialog.OnParentPopupListener() {
                        @Override
                        public void onAnalysis() {
                            if(mMainActivity != null){
                                Intent intent = new Intent(mMainActivity, InAppBrowser.class);
                                String analysis_url = "https://app.doodlekids.example/analysis.jsp?";
                                analysis_url += "a=" + AppProperty.getInstance().getKey().accessKey + "&b=" + AppProperty.getInstance().getKey().secretKey;
                                intent.putExtra("url", analysis_url);
                                intent.putExtra("type", 6);
                                startActivity(intent);

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_popup_anlaysis), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onYoutube() {
                            if(mMainActivity != null){
                                // When no app can handle the link, ActivityNotFoundException is
                                // caught and the tap does nothing. The analytics event is skipped
                                // too, because it follows startActivity inside the try.
                                try{
                                    Intent intent =  new Intent(Intent.ACTION_VIEW, Uri.parse("https://www.youtube.com/c/examplechannel"));
                                    startActivity(intent);

                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_popup_youtube), MyApplication.getContext().getString(R.string.log_touch), null, null);
                                }catch(ActivityNotFoundException e){}

                            }
                        }

                        @Override
                        public void onFacebook() {
                            if(mMainActivity != null){
                                // Opens the page in InAppBrowser with type 5, then logs both a
                                // touch event and a social event.
                                Intent intent = new Intent(mMainActivity, InAppBrowser.class);
                                intent.putExtra("url", "https://www.facebook.com/examplepage");
                                intent.putExtra("type", 5);
                                startActivity(intent);

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_popup_facebook), MyApplication.getContext().getString(R.string.log_touch), null, null);
                                ((MyApplication) mMainActivity.getApplication()).sendSocial(MyApplication.getContext().getString(R.string.log_parent_popup_facebook_network), MyApplication.getContext().getString(R.string.log_parent_popup_facebook_action), null);
                            }
                        }

                        @Override
                        public void onTerms() {
                            if(mMainActivity != null){
                                Intent intent = new Intent(mMainActivity, InAppBrowser.class);

                                // The locale's country code picks the page: KR in any letter case
                                // gets one address, and every other country gets the EN-suffixed
                                // one. Type 2 is passed alongside the URL.
                                if(MyApplication.getContext().getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("kr")) {
                                    intent.putExtra("url", "https://app.doodlekids.example/termsAndConditions.jsp");
                                } else {
                                    intent.putExtra("url", "https://app.doodlekids.example/termsAndConditionsEN.jsp");
                                }

                                intent.putExtra("type", 2);
                                startActivity(intent);

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_navigation_terms), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onPolicy() {
                            if(mMainActivity != null){
                                Intent intent = new Intent(mMainActivity, InAppBrowser.class);

                                // Same locale rule as onTerms, with type 3.
                                if(MyApplication.getContext().getResources().getConfiguration().locale.getCountry().equalsIgnoreCase("kr")) {
                                    intent.putExtra("url", "https://app.doodlekids.example/privacyPolicy.jsp");
                                } else {
                                    intent.putExtra("url", "https://app.doodlekids.example/privacyPolicyEN.jsp");
                                }

                                intent.putExtra("type", 3);
                                startActivity(intent);

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_navigation_policy), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onSetting() {
                            if(mMainActivity != null){
                                // Push settings open with null and false as arguments and true as
                                // the transaction flag.
                                Fragment mPushSettingFragment = PushSettingFragment.newInstance(null, false);
                                mMainActivity.fragmentTransaction(mPushSettingFragment, true, "pushSettingFragment");

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_navigation_setting), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onIdea() {
                            // Composes a feedback mail. The message/rfc822 type offers mail apps
                            // in the chooser, and the body from getEmailBody carries version,
                            // nickname and device details.
                            final Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                            intent.setType("message/rfc822");
                            intent.putExtra(android.content.Intent.EXTRA_EMAIL, new String[]{"feedback@doodlekids.example"});
                            intent.putExtra(android.content.Intent.EXTRA_SUBJECT,  "Android App Feedback");
                            intent.putExtra(android.content.Intent.EXTRA_TEXT, getEmailBody());
                            startActivity(Intent.createChooser(intent, "Send mail"));

                            if(mMainActivity != null) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_navigation_idea), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onLogOut() {
                            // The completion listener is installed before logOut starts, so the
                            // callback that calls removeSign is in place when logout reports back.
                            LogOutManager.getInstance().setOnLogOutListener(new LogOutManager.onLogOutListener() {
                                @Override
                                public void onLogoutComplete() {
                                    removeSign();
                                }
                            });
                            LogOutManager.getInstance().logOut();

                            if(mMainActivity != null) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_popup_logout), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }

                        @Override
                        public void onSign() {
                            // The sign-in screen reports one of three outcomes: an ID account, a
                            // third-party login that needs a re-login call, or an e-mail login
                            // that already holds member keys.
                            SignInFragment signInFragment = SignInFragment.newInstance(SignInFragment.TYPE_DEFAULT);
                            signInFragment.setOnSignInListener(new SignInFragment.OnSignInListener() {
                                @Override
                                public void onAccount() {
                                    accountLogin();
                                }

                                @Override
                                public void onLogin(String type, String key, String email) {
                                    // Shows a processing dialog first. requestReLogin dismisses it
                                    // in its finally block whether the call succeeds or fails.
                                    NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                                    if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                        networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                                    }

                                    requestReLogin(type, key, email);
                                }

                                @Override
                                public void onEmailLogin(String type, MemberSet memberSet) {
                                    emailLogin(type, memberSet);
                                }
                            });

                            if(mMainActivity != null) {
                                mMainActivity.fragmentTransaction(signInFragment, false, "signInFragment");

                                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_popup_sign_up), MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    });

                    Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
                }
            }
        });

        mIVgallery.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // A direct tap passes position 2, whereas a drawing that returns result 11 passes
                // 1.
                goGalleryList(2);

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_gallery), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }

                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
            }
        });

        mIVfestival.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens a festival screen without banner data, unlike the gallery route in
                // goGalleryList, which passes the banner it receives.
                FestivalFragment festivalFragment = new FestivalFragment();
                mMainActivity.fragmentTransaction(festivalFragment, false, "festivalFragment");

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_festival), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }

                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
            }
        });

        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                // DrawingMode 1 here and 6 on the card tile share request code 0, so both replies
                // go through the same handling in onActivityResult.
                intent.putExtra("DrawingMode", 1);
                startActivityForResult(intent, GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE);

                Sound.getInstance().loadPlaySFX(R.raw.start);

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_drawing), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVcard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 6);
                startActivityForResult(intent, GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE);

                Sound.getInstance().loadPlaySFX(R.raw.start);

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_card), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens the profile with 5 as its second argument and true as the transaction
                // flag.
                ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk,
                        5,
                        MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
                        false,
                        false,
                        false,
                        false,
                        true);
                mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_main_message), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }

    /**
     * Starts the profile request first, so it runs on its own thread while the rest of the screen
     * is set up.
     */
    private void setDefault() {
        myProfileRequest();

        mIVprofile.setCornerRadius(R.dimen.profile_radius);

        // The drawing tile's background must be an AnimationDrawable or this cast throws. run() is
        // called once here, and the mDrawing loop calls it again on each tick.
        mAnimationDrawable = (AnimationDrawable) mIVdrawing.getBackground();
        mAnimationDrawable.run();

        // mTh and mHandler must be set before checkFriendListItem, which skips everything while
        // either of them is null.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();

        checkFriendListItem();

        setMainBg();

        if(mIVparent != null) {
            // On devices with soft keys, the parent button shrinks to six sevenths of its natural
            // size. measure(0, 0) passes UNSPECIFIED specs, so the measured size is unconstrained.
            // With integer math, 140 by 140 becomes 840 / 7 = 120 by 120, and a width of 100
            // becomes 600 / 7 = 85.
            if (SoftKey.ishasSoftKey()) {
                mIVparent.measure(0, 0);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIVparent.getLayoutParams();
                int height = mIVparent.getMeasuredHeight();
                int width = mIVparent.getMeasuredWidth();
                lp.width = width * 6 / 7;
                lp.height = height * 6 / 7;

                mIVparent.setLayoutParams(lp);
            }
        }

        setNewMessage();
    }

    /**
     * Launches the sticker camera with request code 10. onActivityResult uploads the file it
     * reports, without cropping.
     */
    private void takePicture() {
        Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
        startActivityForResult(intent, 10);

        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Opens the image picker under Crop.REQUEST_PICK, so the chosen image goes on to beginCrop.
     */
    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, Crop.REQUEST_PICK);

        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_album), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Crops into one fixed file named cropped in the app cache, so each crop overwrites the one
     * before. asSquare forces a 1:1 result, and starting the crop with this fragment sends the
     * reply to its onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
    }

    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            // Decodes the cropped file, then rotates it by the degrees ExifDegree derives from the
            // file's EXIF orientation, so a photo tagged as rotated is written upright. If reading
            // EXIF throws, the unrotated bitmap is kept.
            Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());

            try {
                ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());

                int orientation =exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = ExifDegree.exifOrientationToDegrees(orientation);

                bitmap = RotateBitmap.rotate(bitmap, exifDegree);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Makes sure the upload folder exists before a file is created in it. Each file is
            // named by the current time in milliseconds plus .png.
            FileManager.createDir("/upload/", false);

            File mFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/upload/" + String.valueOf(System.currentTimeMillis()) + ".png");
            FileOutputStream fo = null;
            try {
                mFile.createNewFile();
                fo = new FileOutputStream(mFile);
                // PNG is lossless, so compress ignores the quality value of 100.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fo);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fo != null) {
                    try {
                        fo.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            requestPictureUpload(mFile);

            // The processing dialog shown here is closed by the upload callback in
            // requestPictureUpload, on the UI thread.
            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
            if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
            }

            // Removes the original camera image once the cropped copy is queued. The remembered
            // URI is used when it is set, and otherwise the path stored in AppProperty under
            // external storage. The stored path is cleared only when a file was actually found
            // there.
            if (mImageCaptureUri == null) {
                String cameraUrl = AppProperty.getInstance().getCameraUrl();
                if (cameraUrl != null) {
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), cameraUrl));

                    File file = new File(mImageCaptureUri.getPath());
                    if (file.exists()) {
                        file.delete();
                        AppProperty.getInstance().setCameraUrl(null);
                    }
                }
            } else {
                File file = new File(mImageCaptureUri.getPath());
                if (file.exists()) {
                    file.delete();
                    AppProperty.getInstance().setCameraUrl(null);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A crop error is shown as a short toast with the library's message. Any other non-OK
            // result, such as a cancel, does nothing.
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Queues a local upload record instead of sending the file here: an ImageUploadItem with type
     * 9, the file path and state start goes into ImageUploadInsertRequest. Result 1 opens the
     * profile with 2 as its second argument and flags new photos. For every result, the processing
     * dialog is dismissed on the UI thread. Nothing happens when mTh or mHandler is still null.
     */
    private void requestPictureUpload(File file) {
        if(mTh != null && mHandler != null) {
            // startThread is called before each enqueue, as in every database call in this class.
            mTh.startThread(MyApplication.getContext(), mHandler);

            ImageUploadItem imageUploadItem = new ImageUploadItem();
            imageUploadItem.type = 9;
            imageUploadItem.imagePath = file.getPath();
            imageUploadItem.state = "start";

            ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem);

            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    if(result == 1) {
                        ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk,
                                2,
                                MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
                                false,
                                false,
                                false, false);
                        mMainActivity.fragmentTransaction(profileFragment, false, "profileFragment");

                        AppProperty.getInstance().setIsNewForPhotos(true);
                    }

                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Fetches the signed-in user's profile on a new thread, through a JSON-RPC proxy for
     * RequestURL.PROFILE called with the stored key. On a non-null reply it logs the round-trip
     * time in milliseconds. It then, on the UI thread, stores the pk and nickname, loads the
     * picture, tags crash reports and starts the avatar request. The finally block dismisses any
     * processing dialog whether or not the call succeeded, which closes the dialogs opened before
     * refreshProfile is reached.
     */
    private void myProfileRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                 try {
                    // elapsedRealtime is monotonic, so the logged duration is not thrown off by
                    // changes to the wall clock.
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    mDetailProfileInformation = profileService.myProfileVersion10001(AppProperty.getInstance().getKey());

                    if(mDetailProfileInformation != null) {

                        TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mDetailProfileInformation != null) {
                                    // Every ProfileFragment and GalleryListFragment opened from
                                    // this screen afterwards uses this pk.
                                    iUserPk = mDetailProfileInformation.userPk;
                                    AppProperty.getInstance().setUserPK(iUserPk);

                                    String nick = mDetailProfileInformation.nick;
                                    if(nick != null) {
                                        AppProperty.getInstance().setUserNickname(nick);
                                    }

                                    mImageLoader = ImageLoader.getInstance();

                                    String thumbnailImage = mDetailProfileInformation.userImagePath;
                                    // loadImage only fetches the bitmap. The listener below places
                                    // it on mIVprofile by hand, after resizing the view.
                                    mImageLoader.loadImage(thumbnailImage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            if (mIVprofileDummy != null) {
                                                // Sizes the round profile view to the dummy view's
                                                // measured natural size when that height is
                                                // positive. A zero height leaves the layout as it
                                                // is. The bitmap is set only when the dummy view
                                                // exists.
                                                mIVprofileDummy.measure(0, 0);
                                                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) mIVprofile.getLayoutParams();
                                                if (mIVprofileDummy.getMeasuredHeight() > 0) {
                                                    lp.width = mIVprofileDummy.getMeasuredWidth();
                                                    lp.height = mIVprofileDummy.getMeasuredHeight();
                                                }

                                                mIVprofile.setImageBitmap(loadedImage);
                                            }
                                        }
                                    });

                                    // Runs after the pk and nickname are stored, because both
                                    // calls read them back from AppProperty.
                                    setCrashlyticsUserInfo();

                                    requestGetAvatarSave();
                                }
                            }
                        });
                    }

                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads the saved avatar on a worker thread. First the progress bar replaces the avatar view,
     * then AvatarViewRequest runs synchronously with the stored pk. A valid JSON reply whose image
     * URL contains the expected host part goes to setAvatar. A null reply, invalid JSON, another
     * URL or any exception falls back to setDefaultAvatar, which also restores the view and hides
     * the progress bar. The outer catch covers an InternalError raised while starting the thread.
     */
    private void requestGetAvatarSave() {
        try {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    AvatarViewRequest request = new AvatarViewRequest(AppProperty.getInstance().getUserPk());

                    try {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIVavatar.setVisibility(View.GONE);
                                mProgressBar.setVisibility(View.VISIBLE);
                            }
                        });

                        String avatarResultData = request.run();

                        if(avatarResultData != null) {
                            if(mMainActivity != null) {
                                Gson gson = new Gson();

                                if(JsonUtil.isJSONValid(avatarResultData)) {
                                    final AvatarView avatarView = gson.fromJson(avatarResultData, AvatarView.class);

                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(avatarView != null && avatarView.image != null && avatarView.image.indexOf(".doodlekids.example/") != -1) {
                                                setAvatar(avatarView.image);
                                            } else {
                                                setDefaultAvatar();
                                            }
                                        }
                                    });
                                } else {
                                    mMainActivity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            setDefaultAvatar();
                                        }
                                    });
                                }
                            }
                        } else if(mMainActivity != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDefaultAvatar();
                                }
                            });
                        }

                    }  catch (Exception e) {
                        e.printStackTrace();
                        if(mMainActivity != null) {
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    setDefaultAvatar();
                                }
                            });
                        }
                    }
                }
            }).start();
        } catch (InternalError e) {
            e.printStackTrace();
        }
    }

    /**
     * Starts the drawing animation directly, apart from the mDrawing loop.
     */
    private void startAni() {
        mAnimationDrawable.start();
    }

    private void stopAni() {
        mAnimationDrawable.stop();
    }

    @Override
    public void onPause() {
        super.onPause();

        // Stopping the loop on pause keeps it from running while the screen is hidden. onResume
        // starts it again through startHandler.
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();

        startHandler();
    }

    /**
     * Builds the plain-text feedback body: AppVersion, Username and Device Info (model, brand,
     * release), one per line with a trailing newline. A missing nickname prints as null through
     * string concatenation.
     */
    private String getEmailBody() {
        String body = "AppVersion: " + AppInfo.getVersionName()
                    + "\nUsername: " + AppProperty.getInstance().getUserNickname()
                    + "\nDevice Info: " + Build.MODEL + " " + Build.BRAND + " " + Build.VERSION.RELEASE
                    + "\n";

        return body;
    }

    /**
     * Self-rescheduling loop. Each message replays the drawing animation and posts the next
     * message 7800 ms later, so one message keeps it going until stopHandler removes the pending
     * one. The no-argument Handler binds to the looper of the thread that constructs the fragment.
     */
    Handler mDrawing = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if(mAnimationDrawable != null) {
                mAnimationDrawable.run();
            }

            mDrawing.sendEmptyMessageDelayed(0, AUTO_DRAWING_TIME);
        }
    };

    public void startHandler() {
        if(mDrawing != null) {
            // Removing any pending message first means only one loop runs, even if startHandler is
            // called several times in a row.
            if (mDrawing.hasMessages(0)) {
                mDrawing.removeMessages(0);
            }

            mDrawing.sendEmptyMessageDelayed(0, AUTO_DRAWING_TIME);
        }
    }

    public void stopHandler() {
        if(mDrawing != null) {
            if (mDrawing.hasMessages(0)) {
                // The animation is stopped only when a loop message was pending, that is, when the
                // loop had been started and not yet stopped.
                if (mAnimationDrawable != null) {
                    mAnimationDrawable.stop();
                }

                mDrawing.removeMessages(0);
            }
        }
    }

    /**
     * Opens the gallery list for the given position and the current user pk. If the list reports a
     * festival banner, the gallery is closed with onBackPressed before the festival screen for
     * that banner is pushed, so the festival takes its place. A null banner is ignored.
     */
    private void goGalleryList(int position) {
        final GalleryListFragment galleryListFragment = GalleryListFragment.newInstance(position, iUserPk);
        galleryListFragment.setOnGalleryListListener(new GalleryListFragment.OnGalleryListListener() {
            @Override
            public void onFestival(GalleryBanner data) {
                if (data != null) {
                    if (mMainActivity != null) {
                        mMainActivity.onBackPressed();

                        FestivalFragment festivalFragment = FestivalFragment.newInstance(data);
                        mMainActivity.fragmentTransaction(festivalFragment, false, "festivalFragment");
                    }
                }
            }
        });

        mMainActivity.fragmentTransaction(galleryListFragment, false, "galleryListFragment");
    }

    /**
     * Opens the same gallery screen without the festival listener, through
     * fragmentTransactionForSpeed.
     */
    public void goGalleryListForSpeed(int position) {
        final GalleryListFragment galleryListFragment = GalleryListFragment.newInstance(position, iUserPk);
        mMainActivity.fragmentTransactionForSpeed(galleryListFragment, false, "galleryListFragment");
    }

    /**
     * Fetches the current popup on a worker thread and decides on the UI thread whether to show
     * it. A popup whose pk differs from the stored one shows at once. The same pk shows again only
     * when a full day, 24 * 60 * 60 * 1000 = 86,400,000 ms, has passed since the stored popup
     * time. For example, with a stored time of 10:00 yesterday, the same pk and a current time of
     * 09:30, 23.5 hours have passed and nothing is shown. Failures are only printed.
     */
    public void requestPopup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);

                    mPopup = mAppService.getPopup10001(AppProperty.getInstance().getKey());

                    if(mPopup != null) {

                        TimeLog.getInstance().timeLogRequest("getPopup10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(mPopup != null) {
                                    if(AppProperty.getInstance().getPopupPk() == mPopup.pk) {
                                        Calendar today = Calendar.getInstance();
                                        if(today.getTimeInMillis() - AppProperty.getInstance().getPopupTime() >= 24 * 60 * 60 * 1000) {
                                            goPopup();
                                        }
                                    } else {
                                        goPopup();
                                    }
                                } else {
                                    // Reached when the field has become null after the worker
                                    // checked it. goPopup does nothing for a null popup.
                                    goPopup();
                                }
                            }
                        });
                    }

                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Shows the popup dialog. Its web action opens the popup's link in InAppBrowser with the app
     * language appended, and the separator depends on whether the link already has a query: /news
     * becomes /news?language=en, while /news?id=3 becomes /news?id=3&language=en.
     */
    private void goPopup() {
        if(mPopup != null) {
            PopupDialog mPopupDialog = new PopupDialog(mPopup);
            if (mPopupDialog != null && mMainActivity != null) {
                mPopupDialog.show(mMainActivity.getFragmentManager(), "PopupDialog");
                mPopupDialog.setOnPopupListener(new PopupDialog.OnPopupListener() {
                    @Override
                    public void onWeb() {
                        // A popup without a web link ignores the web action.
                        if(mPopup.web != null) {
                            Intent intent = new Intent(mMainActivity, InAppBrowser.class);

                            String url = mPopup.web;

                            if(url.indexOf("?") != -1) {
                                url = url + "&language=" + Language.getLanguageCode();
                            } else {
                                url = url + "?language=" + Language.getLanguageCode();
                            }

                            intent.putExtra("url", url);

                            startActivity(intent);
                        }
                    }
                });
            }
        }
    }

    /** Takes the account that an e-mail sign-in gave, and shows its profile. */
    void emailLogin(String type, MemberSet memberSet) {
        // The member data is converted and stored as the key set before the login type is saved,
        // and push registration starts only after both are stored.
        AppProperty.getInstance().setKeySet(ConvertKeySet.convertKeySet(memberSet));
        AppProperty.getInstance().setLoginType(type);
        PushHelper.getInstance().registerInBackground();

        // refreshProfile closes the top screen and reloads the profile with the new keys.
        refreshProfile();
    }

    /** Goes on from an ID log-in or sign-up, which has stored the account and reports from its own thread. */
    void accountLogin() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetworkProcessingDismiss.dismissNetworkProcessing(getFragmentManager());
                PushHelper.getInstance().registerInBackground();
                // The ID screen stands over the sign-in screen: both leave.
                mMainActivity.popBackStack();
                // popBackStack has already removed the ID screen, and the onBackPressed inside
                // refreshProfile then removes the sign-in screen before the profile is fetched
                // again.
                refreshProfile();
            }
        });
    }

    /**
     * Trades a third-party login for new access and secret keys on a worker thread, through the
     * member service. Only when both keys come back non-null are the login type and key set stored
     * on the UI thread, push registered and the profile refreshed. The finally block dismisses the
     * processing dialog shown by onLogin for every outcome.
     */
    void requestReLogin(final String type, final String key, final String email) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    final KeySet mKeySet = mMemberService.thirdPartyAppsReLogin(AppProperty.getInstance().getKey(), type, key, email);

                    // If the reply is null, reading its keys throws. The exception is caught below
                    // and still reaches the finally block.
                    if((mKeySet.accessKey != null) && (mKeySet.secretKey != null)) {

                        TimeLog.getInstance().timeLogRequest("thirdPartyAppsReLogin", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppProperty.getInstance().setLoginType(type);
                                AppProperty.getInstance().setKeySet(mKeySet);
                                PushHelper.getInstance().registerInBackground();

                                refreshProfile();
                            }
                        });
                    }

                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMainActivity.runOnUiThread(new Runnable() {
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
     * Downloads the friend id list on a worker thread and replaces the local cache. The argument
     * acts only as a flag: non-null clears the table first through deleteAllFriendList, and null
     * inserts directly. checkFriendListItem always passes its non-null cached list, so its calls
     * take the delete-then-insert route even when the cache is empty. The round-trip time is
     * logged only after a non-null reply, and failures are printed without a retry.
     */
    private void requestMyFriends(final ArrayList<Integer> friendArray) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.FRIENDS));
                    FriendsService mFriendsService = ProxyUtil.createClientProxy(getClass().getClassLoader(), FriendsService.class, mJsonRpcHttpClient);

                    final ArrayList<Integer> data = mFriendsService.getMyFriends(AppProperty.getInstance().getKey(), 20150727);

                    if(data != null) {
                        if (friendArray != null) {
                            deleteAllFriendList(data);
                        } else {
                            insertFriendList(data);
                        }

                        TimeLog.getInstance().timeLogRequest("getMyFriends", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the cached friend ids through the database queue and decides whether to fetch them
     * again. An empty cache triggers a fetch at once, and a non-empty one only when the last save
     * time is more than 1,800,000 ms old. For example, a list saved at 10:00 and checked at 10:31
     * is refetched, while a check at 10:20 is not. A null result skips both branches.
     */
    private void checkFriendListItem() {
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            FriendListSelectRequest request = new FriendListSelectRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    // The select request's result is cast, unchecked, to a list of integer ids.
                    ArrayList<Integer> data = (ArrayList<Integer>) request.getResult();
                    if(data != null) {
                        if (data.size() == 0) {
                            requestMyFriends(data);
                        } else {
                            // refresh the cached friend list at most every 30 minutes
                            if(System.currentTimeMillis() - AppProperty.getInstance().getlFriendListTime() > 1800000L) {
                                requestMyFriends(data);
                            }
                        }
                    }
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Saves the ids through the database queue and stamps the save time that checkFriendListItem's
     * age check reads. The time is stored for every result, not only for success.
     */
    private void insertFriendList(final ArrayList<Integer> friendArray) {
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            FriendListInsertRequest request = new FriendListInsertRequest(friendArray);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    AppProperty.getInstance().setFriendListTime(System.currentTimeMillis());
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Clears the table first and inserts the new ids from the completion callback, only when the
     * delete reports 1, so the insert never runs ahead of the clear. If the delete does not report
     * 1, the old cache and its timestamp stay as they were.
     */
    private void deleteAllFriendList(final ArrayList<Integer> friendArray) {
        if (mTh != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            FriendListDeleteAllRequest request = new FriendListDeleteAllRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    if(result == 1) {
                        insertFriendList(friendArray);
                    }
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Forwards to MainActivity.goParent only while a host is held and it reports itself active.
     */
    private void goParent() {
        if(mMainActivity != null && mMainActivity.getActive()) {
            mMainActivity.goParent();
        }
    }

    /**
     * Shows the main background, skipping URLs one character long or shorter. A copy in the image
     * loader's disk cache is decoded and set as the view's background drawable. Otherwise the
     * loader displays the URL into the view's image, so the two routes fill different layers of
     * the same view. The loader is created and initialised on demand, and an IllegalStateException
     * is reported to analytics under a fixed label.
     */
    private void setMainBg() {
        if (sMainBg != null && sMainBg.length() > 1) {
            if (mIVbg != null) {
                mIVbg.setScaleType(ImageView.ScaleType.CENTER_CROP);

                if (mMainActivity != null) {
                    // runOnUiThread runs the task at once when called on the UI thread, as it is
                    // from setDefault.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                // Passing false tells ImageViewAware not to check the view's
                                // actual size when the image is decoded.
                                ImageAware imageAware = new ImageViewAware(mIVbg, false);

                                if(mImageLoader == null) {
                                    mImageLoader = ImageLoader.getInstance();
                                }

                                if(!mImageLoader.isInited()) {
                                    ImageLoaderManager.getInstance().imageLoaderInit();
                                }

                                File file = DiskCacheUtils.findInCache(sMainBg, mImageLoader.getDiskCache());
                                if (file != null && file.exists()) {
                                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                                    if (bitmap != null) {
                                        Drawable drawable = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
                                        mIVbg.setBackgroundDrawable(drawable);
                                    }
                                } else {
                                    ImageLoader.getInstance().displayImage(sMainBg, imageAware, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                }
                            } catch (IllegalStateException e) {
                                if(mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendException("에러_setMainBg_IllegalStateException", false);
                                }
                            }
                        }
                    });
                }
            }
        }
    }

    /**
     * Tags crash reports with the stored nickname and user pk. It is skipped when Fabric has not
     * been initialised.
     */
    private void setCrashlyticsUserInfo() {
        if (Fabric.isInitialized()) {
            Crashlytics.setUserName(AppProperty.getInstance().getUserNickname());
            Crashlytics.setInt("key", AppProperty.getInstance().getUserPk());
        }
    }

    /**
     * Clears the stored keys, nickname, login type and authorised flag, and sets init state 1. It
     * then starts SplashActivity with the LogOut extra and finishes the host, and does nothing
     * when no host is held.
     */
    private void removeSign() {
        if(mMainActivity != null) {
            AppProperty.getInstance().removeKeySet();
            AppProperty.getInstance().removeUserNick();
            AppProperty.getInstance().removeLoginType();
            AppProperty.getInstance().removeIsAuthorized();
            AppProperty.getInstance().setInitState(1);

            Intent intent = new Intent(mMainActivity, SplashActivity.class);
            intent.putExtra("LogOut", true);
            startActivity(intent);
            mMainActivity.finish();
        }
    }

    /**
     * A URL of 25 characters or fewer is treated as unusable and gives the default avatar. A
     * successful load shows the avatar and hides the progress bar that requestGetAvatarSave turned
     * on. A failed load goes to setDefaultAvatar, which does the same with the bundled image.
     */
    private void setAvatar(String url) {
        mImageLoader = ImageLoader.getInstance();

        if(url != null && url.length() > 25) {
            mImageLoader.displayImage(url, mIVavatar, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    setDefaultAvatar();
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    mIVavatar.setVisibility(View.VISIBLE);
                    mProgressBar.setVisibility(View.GONE);
                }
            });

        } else {
            setDefaultAvatar();
        }
    }

    /**
     * Visibility is restored before decoding, so the progress bar hides even if decoding fails.
     * inSampleSize 2 decodes at half width and half height, a quarter of the pixels, before the
     * bitmap is scaled to a square of avatar_main_size pixels: a 600 by 600 resource decodes at
     * 300 by 300 and is then scaled to that size. An OutOfMemoryError is logged to Crashlytics
     * when Fabric is initialised, and the view keeps its previous image.
     */
    private void setDefaultAvatar() {
        mIVavatar.setVisibility(View.VISIBLE);
        mProgressBar.setVisibility(View.GONE);

        try {
            BitmapFactory.Options options = new BitmapFactory.Options();
            options.inSampleSize = 2;
            Bitmap bitmap = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.img_avatar_default, options);

            if(bitmap != null) {
                int size = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.avatar_main_size);
                bitmap = Bitmap.createScaledBitmap(bitmap, size, size, true);

                if(mIVavatar != null) {
                    mIVavatar.setImageBitmap(bitmap);
                }
            }
        } catch (OutOfMemoryError e) {
            if (Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }

            e.printStackTrace();
        }
    }

    /**
     * Closes the top screen through onBackPressed, then reloads the profile. The profile call's
     * finally block also dismisses any processing dialog still showing.
     */
    public void refreshProfile() {
        if(mMainActivity != null) {
            mMainActivity.onBackPressed();
        }

        myProfileRequest();
    }

    public void setOffline() {
        mLLoffline.setVisibility(View.VISIBLE);
    }

    /**
     * Shows the new-message badge when AppProperty flags new messages and hides it otherwise. A
     * missing badge view is skipped.
     */
    public void setNewMessage() {
        if(AppProperty.getInstance().getIsNewForMessage()) {
            if(mIVmessageNew != null) {
                mIVmessageNew.setVisibility(View.VISIBLE);
            }
        } else {
            if(mIVmessageNew != null) {
                mIVmessageNew.setVisibility(View.GONE);
            }
        }
    }
}
