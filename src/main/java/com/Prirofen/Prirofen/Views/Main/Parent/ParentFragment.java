/*
 * Shows the parent-facing profile screen: it binds the layout, wires the buttons, sizes the flag
 * and shows the "new" badges stored in AppProperty, and when no user key was passed it fetches the
 * signed-in user's profile on a worker thread to fill in the picture, nickname, flag and sound
 * icon. Each section button clears its badge flag and opens ProfileListFragment with a list type.
 * The quick camera button writes a capture to a timestamped file, and onActivityResult passes it
 * to beginCrop and then to handleCrop, which rotates it by EXIF, saves a PNG and queues it on
 * DataProcessThread behind a progress dialog that the upload callback dismisses. Voice playback
 * shares one MediaPlayer, and the position kept in iTotal carries over between pausePlay and the
 * next prepare.
 */
package com.Prirofen.Prirofen.Views.Main.Parent;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * Relies on mMainActivity and showToolbar from ToolbarHideFragment; many paths check mMainActivity
 * for null before touching the activity.
 */
public class ParentFragment extends ToolbarHideFragment {

    /**
     * Becomes true once the own-profile request succeeds; downloadFile plays the downloaded voice
     * only while this is still false.
     */
    private boolean bIsSettingChange = false;

    private boolean bIsMe = false;

    /**
     * Profile owner's key from the arguments; 0 makes pageInitRequests load the signed-in user's
     * own profile, after which the returned userPk replaces it so later list screens open for that
     * user.
     */
    private int iUserPk;

    /**
     * Read from the NOTIFY argument and written back on save with the other two arguments.
     */
    private boolean bIsNotify = false;

    /**
     * Profile from myProfileRequest, written on the worker thread and read on the UI thread by
     * setRecord, setProfile and the image fallback, so those can only run after a successful
     * fetch.
     */
    private DetailProfileInformationVersion10001 mDetailProfileInformation;
    private LinearLayout mLLbtnFriend;
    private LinearLayout mLLFriendDrawing;
    private RelativeLayout mRLmyPic;
    private LinearLayout mLLFriendClip;
    private LinearLayout mLLFriendCard;

    private LinearLayout mLLanalytics;

    private ImageLoader mImageLoader;
    private ImageView mIVprofileImage;
    private TextView mTVprofileNickName;

    private ImageView mIVflag;

    private ImageView mIVrecord;

    /**
     * Playback position in milliseconds saved by pausePlay; onPrepared seeks there once and resets
     * it to 0, and stopPlay clears it so the next play starts from the beginning.
     */
    private int iTotal = 0;

    private float fBottomY;
    private int iScrollY;

    /**
     * Shared player from MediaPlayerManager, set in playVoice; while it is null, stopPlay and
     * pausePlay do nothing.
     */
    private MediaPlayer mPlayer;

    private View mRootView;
    private String sBackTitle;

    private static final int FRIEND_REQUEST_MAIN = 0;
    private static final int FRIEND_REQUEST_LIST = 1;

    /**
     * Local path that downloadFile writes the fetched bytes to and that playVoice then uses as its
     * data source.
     */
    private String mOutputPath;

    private ImageView mIVmyPicQuick;

    private ImageView mIVnewPhoto;
    private ImageView mIVnewDrawing;
    private ImageView mIVnewCollecting;
    private ImageView mIVnewDrawingCard;

    private static final String LOG_PARENT = "부모";
    /**
     * Prefix for analytics event categories, for example log + "_Photo" for the photo buttons.
     */
    private String log = LOG_PARENT;

    /**
     * Shared upload queue and a handler made on the UI thread in setDefault; both go to
     * startThread before each upload is enqueued.
     */
    private DataProcessThread mTh;
    private Handler mHandler;

    /**
     * Argument keys; newInstance writes only USER_PK, BACKTITLE and NOTIFY.
     */
    public static final String USER_PK = "userPk";
    public static final String BEFORETAB = "beforeTab";
    public static final String BACKTITLE = "backTitle";
    public static final String NOTIFY = "notify";
    public static final String ADDSTACK = "addStack";
    public static final String ALPHA = "alpha";

    private static final int FROM_SCAN = 13;
    /**
     * Besides naming a request, this value is compared as a result code: a result of 12 from the
     * card drawing request opens list type 4.
     */
    public static final int CROP_FROM_CAMERA = 12;

    /**
     * Camera output location. It is not kept in the saved instance state, so onActivityResult and
     * handleCrop rebuild it from the relative path stored in AppProperty when it is needed.
     */
    private Uri mImageCaptureUri;
    /**
     * Request code for the capture started by takePicture; its result goes on to cropping.
     */
    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_ALBUM = 11;


    /**
     * Request codes for the drawing screens; onActivityResult turns a result of 11 on request 3
     * into list type 1.
     */
    public static final int PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE = 4;
    private static final int PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE = 3;
    public static final int TYPE_CARD = 0;
    public static final int TYPE_DRAWING = 1;
    public static final int TYPE_PICTURE = 2;

    public ParentFragment() {
    }

    /**
     * Routes results: drawing requests open a profile list, a picked album image or a finished
     * camera shot goes to beginCrop, and the crop result goes to handleCrop. The REQUEST_PICK
     * check stands apart from the chain below it, so its code must stay distinct from the others
     * or one result would be handled twice.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == 11)
                goProfileList(1);
        } else if (requestCode == PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == CROP_FROM_CAMERA)
                goProfileList(4);
        }

        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == MainActivity.RESULT_OK) {
                beginCrop(data.getData());
            }
        }
        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, data);
        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == MainActivity.RESULT_OK) {
                String url = AppProperty.getInstance().getCameraUrl();
                // The path is rebuilt from the relative name stored by takePicture rather than
                // read from the field, because the field is lost if the fragment was recreated
                // while the camera app was in front.
                mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
                beginCrop(mImageCaptureUri);
            }
        }
    }

    /**
     * Only userPk, backTitle and isNotify go into the arguments, and onCreate reads exactly those
     * three back.
     */
    public static ParentFragment newInstance(int userPk, int isAddStackType, String backTitle, Boolean isBeforeTab, boolean isNotify, boolean isAlpha) {
        ParentFragment profileFragment = new ParentFragment();

        Bundle args = new Bundle();
        args.putInt(ParentFragment.USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(NOTIFY, isNotify);
        profileFragment.setArguments(args);

        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() must not be null here, so the fragment has to be built through
        // newInstance.
        iUserPk = getArguments().getInt(ParentFragment.USER_PK);

        sBackTitle = getArguments().getString(BACKTITLE);

        bIsNotify = getArguments().getBoolean(NOTIFY);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys the arguments use; onCreate itself reads only from the arguments.
        outState.putInt(ParentFragment.USER_PK, iUserPk);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(NOTIFY, bIsNotify);
    }

    /**
     * Entering uses slide_right_fragment and leaving uses slide_left_fragment. The toolbar is
     * hidden as soon as an exit starts and shown with the parent title only when an enter ends, so
     * it does not appear during the slide. Without an activity the default animator is returned.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator = null;
        if (mMainActivity != null) {
            final int animatorId = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
            animator = AnimatorInflater.loadAnimator(mMainActivity, animatorId);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(false);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        mMainActivity.setVisibleToolbar(true);
                        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_parent_title));
                        showToolbar();
                    }
                }
            });
            if (animator != null) {
                return animator;
            }
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // Order matters: addViews binds every view before listeners are attached and setDefault
        // sizes them, and pageInitRequests runs last because its callback fills those views.
        mRootView = inflater.inflate(R.layout.fragment_parent, container, false);
        addViews();

        addViewsEventListener();
        setDefault();
        pageInitRequests();

        return mRootView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Reports the screen view; pageInitRequests calls it only for the own-profile case.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_parent_popup));
        }
    }

    /**
     * Binds the section buttons, the profile header views and the four badge images; every later
     * method assumes these fields are set.
     */
    private void addViews() {
        mLLbtnFriend = (LinearLayout) mRootView.findViewById(R.id.ll_profile_btn_friend);
        mLLFriendDrawing = (LinearLayout) mRootView.findViewById(R.id.ll_profile_btn_friend_drawing);
        mRLmyPic = (RelativeLayout) mRootView.findViewById(R.id.rl_profile_my_pic);
        mLLFriendClip = (LinearLayout) mRootView.findViewById(R.id.ll_profile_btn_friend_clip);
        mLLFriendCard = (LinearLayout) mRootView.findViewById(R.id.ll_profile_btn_friend_card);
        mIVprofileImage = (ImageView) mRootView.findViewById(R.id.iv_main__profile__profile_image);
        mTVprofileNickName = (TextView) mRootView.findViewById(R.id.tv_main__profile__nickname);
        mIVflag = (ImageView) mRootView.findViewById(R.id.iv_main__profile__flag);
        mIVrecord = (ImageView) mRootView.findViewById(R.id.iv_profile_sound);
        mLLanalytics = (LinearLayout) mRootView.findViewById(R.id.ll_parent_analytics);

        mIVmyPicQuick = (ImageView) mRootView.findViewById(R.id.iv_profile_my_pic_quick);

        mIVnewDrawing = (ImageView) mRootView.findViewById(R.id.iv_new_drawing);
        mIVnewPhoto = (ImageView) mRootView.findViewById(R.id.iv_new_pic);
        mIVnewCollecting = (ImageView) mRootView.findViewById(R.id.iv_new_clip);
        mIVnewDrawingCard = (ImageView) mRootView.findViewById(R.id.iv_new_card);
    }

    private void addViewsEventListener() {
        // Quick camera shortcut: checks for a camera, starts the capture, plays a tap sound and
        // logs an event.
        mIVmyPicQuick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                // A count of 0 means the device has no camera, so a toast is shown instead of
                // starting a capture.
                int camCnt = Camera.getNumberOfCameras();

                if (camCnt > 0) {
                    takePicture();
                } else {
                    Toast.makeText(mMainActivity, "Camera no found", Toast.LENGTH_SHORT).show();
                }

                // The sound and the analytics event fire whether or not a camera was found.
                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(log + "_Photo",
                            "퀵" + MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLFriendDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The badge flag is cleared before goProfileList, whose setVisibleForBtn call then
                // hides this badge right away; the photo, collecting and card buttons follow the
                // same order.
                AppProperty.getInstance().setIsNewForDrawing(false);
                goProfileList(1);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(log + "_Drawing",
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mRLmyPic.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AppProperty.getInstance().setIsNewForPhotos(false);
                goProfileList(2);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(log + "_Photo",
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLFriendClip.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AppProperty.getInstance().setIsNewForCollecting(false);
                goProfileList(3);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(log + "_Collecting",
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLFriendCard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                AppProperty.getInstance().setIsNewForDrawingCard(false);
                // Unlike the other section buttons, the card button sends no analytics event.
                goProfileList(4);
            }
        });

        mIVprofileImage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
            }
        });

        mIVflag.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(log + "_프로필국기",
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLLanalytics.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    // The analytics page is opened in a web view with the user's access key and
                    // secret key posted as form fields a and b, which keeps them out of the URL.
                    AnalyticsWebviewFragment analyticsWebviewFragment = AnalyticsWebviewFragment.newInstance("https://app.kidsgallery.example/analysis.jsp", "a=" + AppProperty.getInstance().getKey().accessKey + "&b=" + AppProperty.getInstance().getKey().secretKey);
                    mMainActivity.fragmentTransaction(analyticsWebviewFragment, true, "analyticsWebviewFragment");

                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_parent_analytics),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }

    private void setDefault() {
        // Passing 0 for both specs measures with UNSPECIFIED mode, which yields the button's
        // natural height before any layout pass has happened.
        mLLanalytics.measure(0, 0);
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mIVflag.getLayoutParams();
        int height = mLLanalytics.getMeasuredHeight();

        // flag matches the analytics button height with a 160:120 ratio
        lp.height = height;
        // The flag is sized from the analytics button height at a 4:3 ratio; a measured height of
        // 60 gives a width of 60 * 160 / 120 = 80.
        lp.width = height * 160 / 120;

        setVisibleForBtn();

        // The upload queue and handler are set up here, so requestPictureUpload works only after
        // onCreateView has run.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();
    }

    /**
     * Maps each of the four AppProperty new flags to its badge: VISIBLE when set, GONE otherwise
     * so the hidden badge takes no space.
     */
    private void setVisibleForBtn() {
        if (AppProperty.getInstance().getIsNewForDrawing()) {
            mIVnewDrawing.setVisibility(View.VISIBLE);
        } else {
            mIVnewDrawing.setVisibility(View.GONE);
        }

        if (AppProperty.getInstance().getIsNewForPhotos()) {
            mIVnewPhoto.setVisibility(View.VISIBLE);
        } else {
            mIVnewPhoto.setVisibility(View.GONE);
        }

        if (AppProperty.getInstance().getIsNewForCollecting()) {
            mIVnewCollecting.setVisibility(View.VISIBLE);
        } else {
            mIVnewCollecting.setVisibility(View.GONE);
        }

        if (AppProperty.getInstance().getIsNewForDrawingCard()) {
            mIVnewDrawingCard.setVisibility(View.VISIBLE);
        } else {
            mIVnewDrawingCard.setVisibility(View.GONE);
        }
    }

    /**
     * Opens the list for iUserPk with the parent title; type 1 is reached from the drawing button,
     * 2 from photos, 3 from collecting and 4 from cards. Needs mMainActivity to be set, and
     * refreshes the badges afterwards.
     */
    private void goProfileList(int type) {
        ProfileListFragment profileListFragment = ProfileListFragment.newInstance(iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_parent_title), type,
                false, true, false, false, null, null, false);
        mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
        setVisibleForBtn();
    }

    /**
     * Starts the camera app with EXTRA_OUTPUT, so the full-size image is written to the given file
     * and onActivityResult receives no bitmap.
     */
    private void takePicture() {
        if (mMainActivity != null) {
            FileManager.createDir("temp", true);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // The name is a relative path such as "/temp/<millis>.jpg" under the app's Pictures
            // directory; the millisecond stamp gives each capture its own file.
            String url = "/temp/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
            mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
            // Only the relative path is stored, and it is resolved against getExternalFilesDir
            // again when the result arrives and when the capture is deleted.
            AppProperty.getInstance().setCameraUrl(url);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        }
    }

    /**
     * Opens the system image picker under Crop.REQUEST_PICK, so a chosen image reaches beginCrop
     * through onActivityResult.
     */
    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);

        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    /**
     * Only a key of 0 (own profile) triggers a load; for any other key the header stays empty.
     */
    private void pageInitRequests() {
        if (iUserPk == 0) {
            myProfileRequest();
            setTracker();
        }
    }

    /**
     * Fetches the signed-in user's profile over JSON-RPC on a new thread and applies it on the UI
     * thread; the progress dialog is dismissed in every case.
     */
    private void myProfileRequest() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Start time for the request duration that TimeLog records when a profile
                    // comes back.
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    // Blocking network call, so it must stay off the UI thread; a null result
                    // skips the UI update and the timing log.
                    mDetailProfileInformation = profileService.myProfileVersion10001(AppProperty.getInstance().getKey());

                    if (mDetailProfileInformation != null) {
                        TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The field is checked again on the UI thread because it is shared
                                // and is read only when the posted runnable actually runs.
                                if (mDetailProfileInformation != null) {
                                    iUserPk = mDetailProfileInformation.userPk;
                                    bIsSettingChange = true;
                                    // setRecord and setProfile read the profile that was just
                                    // fetched, so they must stay inside this successful branch.
                                    setRecord();
                                    setProfile();
                                }
                            }
                        });
                    }
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The dismissal runs in finally so the progress dialog closes after both
                    // success and exceptions; it still goes through mMainActivity.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Loads the profile picture from the converted thumbnail URL, falling back to the original
     * path on an IO error, then sets the nickname, stores it in AppProperty and picks the flag
     * drawable.
     */
    private void setProfile() {

        mImageLoader = ImageLoader.getInstance();
        final String thumbnailImage = ConvertImage.convertPrettyForLambda(mDetailProfileInformation.userImagePath);
        mImageLoader.displayImage(thumbnailImage, mIVprofileImage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener(){
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // fall back to the original image when the thumbnail can't be loaded
                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                    if (imageUri.indexOf("https://t") != -1) {
                        mImageLoader.displayImage(mDetailProfileInformation.userImagePath, (ImageView)view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                    }
                }
            }
        });
        mTVprofileNickName.setText(mDetailProfileInformation.nick);
        AppProperty.getInstance().setUserNickname(mDetailProfileInformation.nick);

        // The drawable is looked up by name from the national code; getIdentifier returns 0 when
        // no such drawable exists.
        int resId = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mDetailProfileInformation.national, "drawable", MyApplication.getContext().getPackageName());

        // A resource id of 0 removes the background instead of failing, so an unknown national
        // code leaves the flag blank.
        mIVflag.setBackgroundResource(resId);
    }

    /**
     * The record icon is shown only when profileSound is longer than 25 characters; otherwise it
     * is made INVISIBLE, which keeps its space in the layout. profileSound must not be null.
     */
    private void setRecord() {
        if (mDetailProfileInformation.profileSound.length() > 25) {
            mIVrecord.setVisibility(View.VISIBLE);
        } else {
            mIVrecord.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Sends a bitmap straight to the exhibition service as PNG bytes on its own thread; on success
     * it sets the photo badge, logs engagement and upload time and opens the photo list.
     */
    private void requestPictureUpload(Bitmap image) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 100 has no effect, and the whole image is held in
        // memory as a byte array before the thread starts.
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        final byte[] byteArray = stream.toByteArray();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    final long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    // The call passes -1 and the PNG bytes; a returned detailPk of 0 counts as
                    // failure, and only a nonzero key leads to the UI update.
                    int detailPk = mExhibitionService.exhibitionPictureUploadVersion10002(AppProperty.getInstance().getKey(), -1, byteArray);

                    if (detailPk != 0) {
                        TimeLog.getInstance().timeLogRequest("exhibitionPictureUploadVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                AppProperty.getInstance().setIsNewForPhotos(true);
                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement),
                                            MyApplication.getContext().getString(R.string.log_engagement_camera_count),
                                            MyApplication.getContext().getString(R.string.log_engagement_profile), null);

                                    ((MyApplication) mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload),
                                            SystemClock.elapsedRealtime() - current, "사진_프로필",
                                            NetworkState.getInstance().getNetworkName());
                                }

                                goProfileList(2);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is dismissed in finally, so it closes on both success
                    // and failure.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Downloads the file at url into mOutputPath on a new thread and plays it only while
     * bIsSettingChange is false; any error is printed and dropped.
     */
    private void downloadFile(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    URL u = new URL(url);

                    DataInputStream stream = new DataInputStream(u.openStream());

                    // The whole response is read into memory before anything is written, so a
                    // failed read leaves the target file untouched.
                    byte[] buffer = IOUtils.toByteArray(stream);

                    FileOutputStream fos = new FileOutputStream(mOutputPath);
                    fos.write(buffer);

                    fos.flush();
                    fos.close();

                    // playVoice runs on this download thread rather than the UI thread.
                    if (!bIsSettingChange) {
                        playVoice();
                    }

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });
        thread.start();
    }

    /**
     * Points the shared player at mOutputPath and prepares it synchronously; the listeners then
     * resume from iTotal, start playback and keep the record button disabled until playback
     * completes.
     */
    private void playVoice() {
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
        try {
            // reset() is needed first because the shared player may still hold another source or
            // be in any state, and setDataSource is only valid after a reset.
            mPlayer.reset();
            mPlayer.setDataSource(mOutputPath);
            mPlayer.prepare();

            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A saved position from pausePlay is used once and then cleared, so a later
                    // play starts from 0.
                    if (iTotal != 0) {
                        mp.seekTo(iTotal);
                        iTotal = 0;
                    }

                    mp.start();
                    mIVrecord.setEnabled(false);
                }
            });

            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIVrecord.setEnabled(true);
                }
            });
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Crops into one fixed "cropped" file in the cache directory, so each crop overwrites the last
     * one. asSquare forces a 1:1 crop, and starting it with this fragment sends the result back to
     * this fragment's onActivityResult.
     */
    private void beginCrop(Uri source) {
        Uri destination = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));

        new Crop(source).output(destination).asSquare().start(mMainActivity, this);
    }

    /**
     * On success it decodes and rotates the cropped image, queues it for upload, shows the
     * progress dialog and deletes the temporary camera file; on a crop error it shows the error
     * message.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == MainActivity.RESULT_OK) {
            // BitmapFactory ignores EXIF orientation, so the rotation below is needed for the
            // upload to come out upright.
            Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(Crop.getOutput(result).getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                // The EXIF tag is converted to degrees by ExifDegree and applied with
                // RotateBitmap; if the EXIF read throws, the unrotated bitmap is uploaded.
                int exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);
                bitmap = RotateBitmap.rotate(bitmap, exifDegree);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // createUploadFile returns a File, so this calls the queued overload rather than the
            // direct RPC overload that takes a Bitmap.
            requestPictureUpload(createUploadFile(bitmap));
            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
            // The dialog is shown only while the activity is set and reports itself active; the
            // upload callback dismisses it through NetworkProcessingDismiss.
            if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
            }
            // remove the temporary camera capture
            if (mImageCaptureUri == null) {
                String url = AppProperty.getInstance().getCameraUrl();
                if (url != null) {
                    mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));

                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                        // The stored camera path is cleared only when a file was actually found
                        // and deleted.
                        AppProperty.getInstance().setCameraUrl(null);
                    }
                }
            } else {
                File f = new File(mImageCaptureUri.getPath());
                if (f.exists()) {
                    f.delete();
                    AppProperty.getInstance().setCameraUrl(null);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // Crop.getError reads the error carried in the result intent and shows its message as
            // a toast.
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Writes the bitmap as a PNG to a new timestamped file under Pictures/upload and returns that
     * File; errors are printed and the File is returned anyway.
     */
    private File createUploadFile(Bitmap bitmap) {
        FileManager.createDir("/upload/", false);
        // The millisecond stamp in the name keeps each upload file distinct.
        File file = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/upload/" + String.valueOf(System.currentTimeMillis()) + ".png");
        FileOutputStream fos = null;
        try {
            // createNewFile returns false without error if the file already exists, and
            // FileOutputStream then overwrites it.
            file.createNewFile();
            fos = new FileOutputStream(file);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fos != null) {
                    // The stream is closed in finally so the file handle is released even when
                    // compress throws.
                    fos.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Queues the saved file as an upload item on the shared DataProcessThread; its listener opens
     * the photo list when the state is 1 and dismisses the progress dialog for every state.
     */
    private void requestPictureUpload(File file) {
        // The worker thread is started with the UI handler before the request is enqueued.
        mTh.startThread(MyApplication.getContext(), mHandler);
        ImageUploadItem imageUploadItem = new ImageUploadItem();
        imageUploadItem.type = 9;
        imageUploadItem.imagePath = file.getPath();  // 이미지 정보 저장
        imageUploadItem.state = "start";

        ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int dpState, DataRequest request) {
                // Only state 1 counts as success: the photo list opens and the photo badge flag is
                // set; any other state just closes the dialog.
                if (dpState == 1) {
                    if (mMainActivity != null) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goProfileList(2);
                            }
                        });
                    }
                    AppProperty.getInstance().setIsNewForPhotos(true);
                }

                // Dismissal goes through runOnUiThread because the dialog belongs to the
                // activity's fragment manager.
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

    /**
     * Stops the shared player and forgets the saved position; it does nothing if playVoice never
     * ran.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();

            iTotal = 0;
        }
    }

    /**
     * Pauses only if playing, but stores the current position either way so the next prepare
     * resumes there, and re-enables the record button.
     */
    public void pausePlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }

            iTotal = mPlayer.getCurrentPosition();
            mIVrecord.setEnabled(true);
        }
    }

    /**
     * Re-enables the record button; the null check lets callers use it before onCreateView has
     * bound the view.
     */
    public void setPlayUnLock() {
        if (mIVrecord != null) {
            mIVrecord.setEnabled(true);
        }
    }
}
