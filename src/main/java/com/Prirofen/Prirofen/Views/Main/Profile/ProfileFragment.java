/*
 * Shows one user's profile screen: avatar, cover image, nickname, national flag and follower
 * count. The owner can edit these, and a visitor can add or remove a friendship. onCreate reads
 * the user key and display flags from the arguments, or from saved state. onCreateView finds the
 * views, attaches click handlers and starts pageInitRequests, which fetches the profile on a
 * worker thread, stores it in mDetailProfileInformation, and then on the UI thread fills the
 * header and starts separate cover and avatar fetches. Cover edits go through a select dialog, a
 * square crop, a login check and an upload. Results from launched activities come back through
 * onActivityResult.
 */
package com.Prirofen.Prirofen.Views.Main.Profile;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.AvatarViewRequest;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileCoverGetRequest;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileCoverImageUploadRequest;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideRemoveCheckBackToolbarFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.FlagDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.NicknameInputDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ProfileCoverSelectDialog;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Json.JsonUtil;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.Login.Login;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Avatar.AvatarActivity;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.Follower.FollowerFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListToonFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;
import com.soundcloud.android.crop.Crop;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * The base class supplies mMainActivity, showToolbar and getAvailableActivity. Nearly every
 * handler here goes through mMainActivity to show dialogs, push fragments or post to the UI
 * thread.
 */
public class ProfileFragment extends ToolbarHideRemoveCheckBackToolbarFragment {

	/**
	 * Request codes for startActivityForResult, matched in onActivityResult. Their values must not
	 * collide with each other or with Crop.REQUEST_PICK and Crop.REQUEST_CROP, which arrive
	 * through the same method.
	 */
	public static final int PICK_FROM_CAMERA = 10;
	public static final int PICK_FROM_ALBUM = 11;
	public static final int CROP_FROM_CAMERA = 12;
	/**
	 * Choose the target of requestFriend and requestUnfriend. In MAIN mode iFriendPk is
	 * overwritten with the loaded profile's userPk just before the call. In LIST mode whatever
	 * iFriendPk already holds is used.
	 */
	private static final int FRIEND_REQUEST_LIST = 1;
	private static final int FRIEND_REQUEST_MAIN = 0;
	/**
	 * The drawing-result request codes are paired with the custom result codes 11 and 12 checked
	 * in onActivityResult, not with Activity.RESULT_OK.
	 */
	private static final int PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE = 3;
	public static final int PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE = 4;
	public static final int PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE = 5;
	public static final int AVATAR_SAVE_REQUEST_CODE = 6;

	
	/**
	 * List types passed to ProfileListFragment and ProfileListToonFragment. goProfileList is also
	 * called with the literals 4 (cards) and 5 (messages), so these constants do not cover every
	 * type in use.
	 */
	public static final int TYPE_CARD = 0; // 0 카드새로만들기
	public static final int TYPE_DRAWING = 1; // 1 드로잉새로만들기
	public static final int TYPE_PICTURE = 2; // 사진가져오기
	public static final int TYPE_MESSAGE = 3; // 메시지 새로 만들기
	
	/**
	 * Bundle keys shared by both newInstance overloads, onCreate and onSaveInstanceState. Renaming
	 * one changes the argument format and the saved-state format together.
	 */
	public static final String	USER_PK = "userPk";
	public static final String	ADDSTACK = "addStack";
	public static final String	BACKTITLE = "backTitle";
	public static final String BEFORETAB = "beforeTab";
	public static final String NOTIFY = "notify";
	public static final String ALPHA = "alpha";
	public static final String	SEARCH = "search";
	public static final String	MAIN = "isMain";
	
	/**
	 * Extra key under which the avatar editor's result intent carries the saved image path, read
	 * in the AVATAR_SAVE_REQUEST_CODE branch.
	 */
	public static final String	AVATAR_SAVE_URL = "avatarUrl";

	/**
	 * Prefixes for analytics event names. setTracker copies one of them into the log field, and
	 * every click event is named log + suffix.
	 */
	public static final String LOG_MY = "My";
	public static final String LOG_FRIEND = "친구";
	
	/**
	 * Left at FRIEND_REQUEST_MAIN in this class, so friend requests target the displayed profile.
	 */
	private int iFriendRequestType = FRIEND_REQUEST_MAIN;
	private int iFriendPk;
	/**
	 * -1 until arguments are read. A positive value makes onCreateView open the profile list of
	 * that type at once. onAnimationEnd turns the back image off only when the value is zero or
	 * less.
	 */
	private int iIsAddStack = -1;
	private int iScrollY;
	/**
	 * Key of the profile owner. A value of 0 makes goProfileList and goProfileListToon do nothing.
	 * In main mode it is set from AppProperty and then replaced by the userPk the server returns.
	 */
	private int iUserPk;
	private String sBackTitle;
	private float fBottomY;
	private boolean bIsBeforeTab = false;
	/**
	 * Reset to false by pageInitRequests and set to true by refreshes and follower changes.
	 * downloadFile plays audio only while it is false, so a refresh does not replay sound.
	 */
	private boolean bIsSettingChange = false;

	private View mRootView;
	private TextView mTVprofileNickName;
	private TextView mTVfollower;
	private TextView mTVflag;
	private TextView mTVcard;
	private TextView mTVdrawing;
	private TextView mTVphoto;
	private TextView mTVcollection;
	private RoundedImageView mIVprofileImage;
	private LinearLayout mLLmessage;
	private LinearLayout mLLfan;
	private LinearLayout mLLbtnMy;
	private LinearLayout mLLbtnFriend;
	private LinearLayout mLLcard;
	private LinearLayout mLLdrawing;
	private LinearLayout mLLphoto;
	private LinearLayout mLLcollection;
	private LinearLayout mLLdrawingFriend;
	private LinearLayout mLLphotoFriend;
	private LinearLayout mLLcollectionFriend;
	private RelativeLayout mRLcover;
	private ImageView mIVcoverChange;
	private ImageView mIVfanStar;
	private ImageView mIVback;
	private ImageView mIVflag;
	private DynamicHeightImageView mIVround;
	private ProgressBar mProgressBar;
	private ProgressBar mProgressBarAvatar;
	/**
	 * Shared data-processing thread. requestPictureUpload(File) starts it before every enqueue.
	 */
	private DataProcessThread mTh;
	/**
	 * Location of the camera capture. handleCrop deletes that file after a crop. When this is
	 * null, handleCrop rebuilds the location from the camera path stored in AppProperty.
	 */
	private Uri mImageCaptureUri;
	/**
	 * Target file written by downloadFile and read by playVoice. Both need it set first.
	 */
	private String mOutputPath;
	private MediaPlayer mPlayer;
	/**
	 * Playback position in milliseconds saved by pausePlay. onPrepared seeks to it and clears it,
	 * and stopPlay clears it without seeking.
	 */
	private int iTotal = 0;
	/**
	 * Assigned in setProfile and setAvatar. The cover-select callbacks call
	 * mImageLoader.isInited(), so they depend on one of those having run.
	 */
	private ImageLoader mImageLoader;
	private ImageView mIVavatar;

	/**
	 * Created in setDefault. It is passed to the data thread and to FriendRequestManager for local
	 * friend-list updates, so setDefault must run before any upload or friend request.
	 */
	private Handler mHandler;

	private boolean bIsNotify = false;
	private boolean bIsAlpha = false;
	private boolean bIsSearch = false;
	/**
	 * True when the viewer owns the profile. It gates the cover, nickname, flag and avatar editors
	 * and selects the fan-click behaviour. setProfile overwrites it from each server response.
	 */
	private boolean bIsMe = false;
	/**
	 * Chooses myProfileRequest, which uses the session key, or whosProfileRequest, which uses
	 * iUserPk, in pageInitRequests.
	 */
	private boolean	bIsMain = false;

	/**
	 * Last profile returned by the server. It is null until the first response, is written by
	 * worker threads and is read by UI handlers, several of which guard against null.
	 */
	private DetailProfileInformationVersion10001 mDetailProfileInformation;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		super.onCreateView(inflater, container, savedInstanceState);

		// The root view must exist before goProfileList or addViews run, since later lookups all
		// go through mRootView.
		mRootView = inflater.inflate(R.layout.fragment_main__profile_new, container, false);
		
		// A caller asking for a list page gets it before the profile loads. bIsMe is forced true
		// here, and goProfileList falls back to the stored nickname because
		// mDetailProfileInformation is still null. For example, iIsAddStack 4 with iUserPk 57
		// opens the card list for user 57.
		if (iIsAddStack > 0) {
			bIsMe = true;
			goProfileList(iIsAddStack);
		}

		// Order matters: views must be found before listeners attach and before setDefault sizes
		// the labels. pageInitRequests comes last because its UI callbacks touch those views and
		// mHandler.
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
		
		// When this profile was opened with the alpha flag, the list fragment tagged
		// "profileListFragment" gets its toolbar transparency restored on the way back. The
		// fragment manager is null once the fragment is detached, hence the check.
		if (bIsAlpha && getFragmentManager() != null) {
			ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
			if (profileListFragment != null) {
				profileListFragment.setToolbarAlphaForBack();
			}
		}
	}
	
	/**
	 * 
	 * @param isMe true = 나, false = 친구
	 */
	private void setTracker(boolean isMe) {
		// isMe true always reports the own-profile screen. Otherwise bIsMe decides, and since this
		// runs right after the request thread starts, bIsMe normally still holds the value set in
		// onCreateView. Nothing is sent and log keeps its default when mMainActivity is null.
		String screen = null;
		if (mMainActivity != null) {
			if (isMe) {
				screen = "/내프로필";
				log = LOG_MY;
			} else {
				if (bIsMe) {
					screen = "/내프로필";
					log = LOG_MY;
				} else {
					screen = "/친구프로필";
					log = LOG_FRIEND;
				}
			}
			((MyApplication)mMainActivity.getApplication()).sendScreen(screen);
		}
	}


	/**
	 * Prefix for every analytics event name. It starts equal to LOG_MY and is changed only by
	 * setTracker.
	 */
	private String log = "My";
	
	/**
	 * Every lookup goes through mRootView, so this must follow the inflate in onCreateView.
	 * findViewById returns null for an id missing from the layout, and addViewsEventListener would
	 * then fail on that view.
	 */
	private void addViews(){
		mLLmessage = (LinearLayout) mRootView.findViewById(R.id.ll_message);
		mLLfan = (LinearLayout) mRootView.findViewById(R.id.ll_profile_fan);
		mRLcover = (RelativeLayout)mRootView.findViewById(R.id.rl_back);
		mLLcard = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_card);
		mLLdrawing = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_drawing);
		mLLphoto = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_photo);
		mLLcollection = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_collection);
		mIVprofileImage = (RoundedImageView) mRootView.findViewById(R.id.iv_main__profile__profile_image);
		mTVprofileNickName = (TextView) mRootView.findViewById(R.id.tv_main__profile__nickname);
		mTVfollower = (TextView) mRootView.findViewById(R.id.tv_main__profile__follower_count);
		mTVflag = (TextView)mRootView.findViewById(R.id.tv_main__profile__flag);
		mIVflag = (ImageView)mRootView.findViewById(R.id.iv_main__profile__flag);
		mIVcoverChange = (ImageView)mRootView.findViewById(R.id.iv_profile_cover_change);
		mIVfanStar = (ImageView)mRootView.findViewById(R.id.iv_fan_star);
		mIVback = (ImageView)mRootView.findViewById(R.id.iv_back);
		mIVround = (DynamicHeightImageView)mRootView.findViewById(R.id.iv_roundbg);
		mLLbtnMy = (LinearLayout)mRootView.findViewById(R.id.ll_me);
		mLLbtnFriend = (LinearLayout)mRootView.findViewById(R.id.ll_friends);
		mTVcard = (TextView)mRootView.findViewById(R.id.tv_card);
		mTVdrawing = (TextView)mRootView.findViewById(R.id.tv_drawing);
		mTVphoto = (TextView)mRootView.findViewById(R.id.tv_pic);
		mTVcollection = (TextView)mRootView.findViewById(R.id.tv_clip);
		mLLdrawingFriend = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_drawing_friend);
		mLLphotoFriend = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_photo_friend);
		mLLcollectionFriend = (LinearLayout)mRootView.findViewById(R.id.ll_bottom_collection_friend);
		mProgressBar = (ProgressBar)mRootView.findViewById(R.id.progressBar1);
		mProgressBarAvatar = (ProgressBar)mRootView.findViewById(R.id.progressBarAvatar);
		mIVavatar = (ImageView)mRootView.findViewById(R.id.iv_avatar);
	}

	private void addViewsEventListener() {
		/*
		 * Cover Change & Setting
		 */
		mIVcoverChange.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Only the owner gets the cover dialog, but the touch event below is sent for any
				// viewer. The picked image is resolved from the image loader's disk cache, so a
				// choice that has not been downloaded yet is ignored and no crop starts.
				if (bIsMe) {
					ProfileCoverSelectDialog profileCoverSelectDialog = new ProfileCoverSelectDialog();
					if (profileCoverSelectDialog != null && mMainActivity != null && mMainActivity.getActive()) {
						profileCoverSelectDialog.show(mMainActivity.getFragmentManager(), "profileCoverSelectDialog");
						profileCoverSelectDialog.setOnProfileCoverSelectListener(new ProfileCoverSelectDialog.OnProfileCoverSelectListener() {
							
							@Override
							public void onOk(String image) {
								// The loader is re-initialised if needed before its disk cache is
								// read, because DiskCacheUtils needs a live cache instance.
								if (!mImageLoader.isInited()) {
									ImageLoaderManager.getInstance().imageLoaderInit();
								}
								
								File file = DiskCacheUtils.findInCache(image, mImageLoader.getDiskCache());
								if (file != null && file.exists()) {
									// The cached file is passed straight to the cropper, and the
									// crop result is handled in handleCrop.
									beginCrop(Uri.fromFile(file));
								}
							}
						});
					}
				}
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_커버이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		/*
		 * Background Change & Setting
		 */
		mRLcover.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Same flow as the change icon above, so tapping the cover area opens the selector
				// too. This matters because onLoadingComplete hides the icon once a cover is
				// shown.
				if (bIsMe) {
					ProfileCoverSelectDialog profileCoverSelectDialog = new ProfileCoverSelectDialog();
					if (profileCoverSelectDialog != null && mMainActivity != null && mMainActivity.getActive()) {
						profileCoverSelectDialog.show(mMainActivity.getFragmentManager(), "profileCoverSelectDialog");
						profileCoverSelectDialog.setOnProfileCoverSelectListener(new ProfileCoverSelectDialog.OnProfileCoverSelectListener() {
							
							@Override
							public void onOk(String image) {
								if (!mImageLoader.isInited()) {
									ImageLoaderManager.getInstance().imageLoaderInit();
								}
								
								File file = DiskCacheUtils.findInCache(image, mImageLoader.getDiskCache());
								if (file != null && file.exists()) {
									beginCrop(Uri.fromFile(file));
								}
							}
						});
					}
				}
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_커버이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		/*
		 *  프로필 이미지 확대
		 */
		mIVprofileImage.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if (mMainActivity != null) {
					
					// On onDataChange the detail screen triggers myProfileRequest, which reloads
					// with the session key whichever profile is shown.
					ProfileImageDetailFragment profileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, true);
					profileImageDetailFragment.setOnProfileImageDetailListener(new ProfileImageDetailFragment.OnProfileImageDetailListener() {
						
						@Override
						public void onDataChange() {
							myProfileRequest();
						}
					});
					mMainActivity.fragmentTransaction(profileImageDetailFragment, true);
					// log
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_프로필사진", MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}
		});

		/*
		 * nickName Change
		 */
		mTVprofileNickName.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if (bIsMe) {
					NicknameInputDialog mNicknameInputDialog = new NicknameInputDialog();
					if (mNicknameInputDialog != null && mMainActivity != null && mMainActivity.getActive()) {
						mNicknameInputDialog.show(mMainActivity.getFragmentManager(), "nicknameInputDialog");
						mNicknameInputDialog.setCancelable(false);
						mNicknameInputDialog.setOnNicknameInputListener(new NicknameInputDialog.OnNicknameInputListener() {

							@Override
							public void onOk(String nickname) {
								// The progress dialog is shown before the length check, and
								// requestSetNickname's finally block dismisses it.
								NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
								if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
									networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
								}
								
								// Accepts 1 to 10 characters. For example, "abcdefghijk" (11) is
								// rejected and no request is sent.
								if (nickname.length() < 1 || nickname.length() > 10) {
									return;
								} else {
									requestSetNickname(nickname);
								}
							}

							@Override
							public void onCancel() {
								
							}
						});
					}
					// log
					if (mMainActivity != null)
						((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_닉네임", MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}
		});

		/*
		 * Flag Setting
		 */
		mIVflag.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				if (bIsMe) {
					FlagDialog mFlagDialog = new FlagDialog();
					if (mFlagDialog != null && mMainActivity != null && mMainActivity.getActive()) {
						mFlagDialog.show(mMainActivity.getFragmentManager(), "flagDialog");
						mFlagDialog.setOnFlagListener(new FlagDialog.OnFlagListener() {

							@Override
							public void onOk(String flag) {
								// The flag is stored locally first because requestSetFlag reads it
								// back from AppProperty to send to the server and to redraw.
								AppProperty.getInstance().setFlag(flag);
								requestSetFlag();
							}
						});
					}
					// log
					if (mMainActivity != null)
						((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_국기", MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}
		});

		/*
		 * Flag Setting
		 */
		mTVflag.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Same handler as the flag icon, so the flag text is also a way into the flag
				// dialog.
				if (bIsMe) {
					FlagDialog mFlagDialog = new FlagDialog();
					if (mFlagDialog != null && mMainActivity != null && mMainActivity.getActive()) {
						mFlagDialog.show(mMainActivity.getFragmentManager(), "flagDialog");
						mFlagDialog.setOnFlagListener(new FlagDialog.OnFlagListener() {

							@Override
							public void onOk(String flag) {
								AppProperty.getInstance().setFlag(flag);
								requestSetFlag();
							}
						});
					}
					// log
					if (mMainActivity != null)
						((MyApplication)mMainActivity.getApplication()).sendEvent(log + "국기", MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}
		});

		/*
		 * 메시지
		 */
		mLLmessage.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// The owner opens list type 5. A visitor launches the drawing editor in mode 10
				// addressed to this user, and a successful result (code 11) is answered in
				// onActivityResult with a completion dialog.
				if (bIsMe) {
					goProfileList(5);
				} else {
					Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
					intent.putExtra("DrawingMode", 10);
					intent.putExtra(USER_PK, iUserPk);
					startActivityForResult(intent, PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE);
					Sound.getInstance().loadPlaySFX(R.raw.start);
				}
				
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Message", MyApplication.getContext().getString(R.string.log_touch_list), null, null);
			}
		});
		
		/*
		 * 팬
		 */
		mLLfan.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Ignored until the profile has loaded. The owner opens the follower list only
				// when the count is above 0. A follower change there sets bIsSettingChange and
				// reloads through whosProfileRequest.
				if (null != mDetailProfileInformation) {
					if (bIsMe) {
						if (mDetailProfileInformation.friendsOfProfileUser > 0) {
							FollowerFragment followerFragment = FollowerFragment.newInstance(iUserPk);
							followerFragment.setOnFollowerDataChangeListener(new FollowerFragment.OnFollowerDataChangeListener() {
								
								@Override
								public void onDataChange() {
									bIsSettingChange = true;
									whosProfileRequest(false);
								}
							});
							mMainActivity.fragmentTransaction(followerFragment, true, "followerFragment");
							Sound.getInstance().loadPlaySFX(R.raw.follower);
							// log
							if (mMainActivity != null)
								((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_fan", MyApplication.getContext().getString(R.string.log_touch), null, null);
						}
					} else {
						// myFriend 0 means not yet friends, so the tap adds a friendship. Any
						// other value removes it. setProfile already routes myFriend -1 to the
						// owner branch.
						if (mDetailProfileInformation.myFriend == 0) {
							requestFriend();
							// Sound
							Sound.getInstance().loadPlaySFX(R.raw.friend);
							// log
							if (mMainActivity != null)
								((MyApplication)mMainActivity.getApplication()).sendEvent(LOG_FRIEND + "_친구추가", MyApplication.getContext().getString(R.string.log_touch), null, null);
						} else {
							requestUnfriend();
							// log
							if (mMainActivity != null)
								((MyApplication)mMainActivity.getApplication()).sendEvent(LOG_FRIEND + "_친구삭제", MyApplication.getContext().getString(R.string.log_touch), null, null);
						}
					}
				}
			}
		});

		/*
		 * 카드
		 */
		mLLcard.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Cards use ProfileListFragment with the literal type 4. Drawings and collections
				// use the toon list, and photos use ProfileListFragment with TYPE_PICTURE.
				goProfileList(4);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Card", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		/*
		 * 드로인
		 */
		mLLdrawing.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				goProfileListToon(TYPE_DRAWING);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Drawing", MyApplication.getContext().getString(R.string.log_touch_list), null, null);
			}
		});

		/*
		 * 사진
		 */
		mLLphoto.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				goProfileList(TYPE_PICTURE);

				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Photo", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		/*
		 * 모음집
		 */
		mLLcollection.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				goProfileListToon(TYPE_MESSAGE);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Collecting", MyApplication.getContext().getString(R.string.log_touch_list), null, null);
			}
		});

		/*
		 * 드로인
		 */
		mLLdrawingFriend.setOnClickListener(new OnOneClickListener() {

			// The friend-layout buttons navigate exactly like their owner counterparts. setProfile
			// decides which set of buttons is visible.
			@Override
			public void onOneClick(View v) {
				goProfileListToon(TYPE_DRAWING);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Drawing", MyApplication.getContext().getString(R.string.log_touch_list), null, null);
			}
		});

		/*
		 * 사진
		 */
		mLLphotoFriend.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				goProfileList(TYPE_PICTURE);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Photo", MyApplication.getContext().getString(R.string.log_touch), null, null);
			}
		});

		/*
		 * 모음집
		 */
		mLLcollectionFriend.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				goProfileListToon(TYPE_MESSAGE);
				// log
				if (mMainActivity != null)
					((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_Collecting", MyApplication.getContext().getString(R.string.log_touch_list), null, null);
			}
		});

		/*
		 * 아바타
		 */
		mIVavatar.setOnClickListener(new OnOneClickListener() {

			@Override
			public void onOneClick(View v) {
				// Only the owner can edit the avatar. A saved result comes back as
				// AVATAR_SAVE_REQUEST_CODE with the image path under AVATAR_SAVE_URL.
				if (bIsMe) {
					Intent intent = new Intent(getActivity(), AvatarActivity.class);
					startActivityForResult(intent, AVATAR_SAVE_REQUEST_CODE);
					// log
					if (mMainActivity != null)
						((MyApplication)mMainActivity.getApplication()).sendEvent(log + "_아바타", MyApplication.getContext().getString(R.string.log_touch), null, null);
				}
			}
		});
	}

	private void setDefault() {
		mIVprofileImage.setCornerRadius(R.dimen.profile_radius);
		// mTh and mHandler are created here, before pageInitRequests, because uploads and friend
		// requests use both.
		mTh = DataProcessThread.getInstance();
		mHandler = new Handler();
		mIVround.setHeightRatio(0.1083333);
		// Waits 100 ms so the four labels have been measured, then widens all of them to the
		// largest width. For example, widths 80, 120, 95 and 110 all become 120. The >= comparison
		// keeps the maximum even when widths are equal.
		mTVcard.postDelayed(new Runnable() {
			
			@Override
			public void run() {
				int width = 0;
				int[] windowW = new int[4];
				windowW[0] = mTVcard.getWidth();
				windowW[1] = mTVdrawing.getWidth();
				windowW[2] = mTVphoto.getWidth();
				windowW[3] = mTVcollection.getWidth();
				for (int i = 0; i < windowW.length; i++) {
					if (windowW[i] >= width) {
						width = windowW[i];
					}
				}
				mTVcard.setWidth(width);
				mTVdrawing.setWidth(width);
				mTVphoto.setWidth(width);
				mTVcollection.setWidth(width);
			}
		}, 100);
		
		// 인증 카운트
		Login.getInstance().clearSessionCount();
	}

	/**
	 * Needs a nonzero iUserPk. The loaded profile's image and nickname are passed when present.
	 * Before the profile arrives it passes no image and the nickname stored in AppProperty. The
	 * tag "profileListFragment" is the one onDestroy looks up.
	 */
	private void goProfileList(int i) {
		if (iUserPk != 0) {
			
			String url = null;
			String nick = null;
			if (mDetailProfileInformation != null) {
				if (mDetailProfileInformation.userImagePath != null) {
					url = mDetailProfileInformation.userImagePath;
				}
				if (mDetailProfileInformation.nick != null) {
					nick = mDetailProfileInformation.nick;
				}
			} else {
				nick = AppProperty.getInstance().getUserNickname();
			}
			
			ProfileListFragment profileListFragment = ProfileListFragment.newInstance(iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
					i, bIsMe, false, false, false, url, nick, false);
			mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
		}
	}

	/**
	 * Unlike goProfileList, no image or nickname is passed. The tag lets the list be found in the
	 * back stack.
	 */
	private void goProfileListToon(int i) {
		if (iUserPk != 0) {
			ProfileListToonFragment profileListToonFragment = ProfileListToonFragment.newInstance(iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title),
					i, bIsMe, false, false, false, null, null, false);
			mMainActivity.fragmentTransactionForSpeed(profileListToonFragment, true, "profileListToonFragment");
		}
	}

	/**
	 * StickerCameraActivity replies under PICK_FROM_CAMERA with the file path in the
	 * "RESULT_DATA_FILE" extra, and onActivityResult uploads that file.
	 */
	private void takePicture() {
		Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
		startActivityForResult(intent, PICK_FROM_CAMERA);
		// log
		if (mMainActivity != null)
			((MyApplication)mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
	}

	/**
	 * Uses Crop.REQUEST_PICK as the request code so the chosen image goes to beginCrop in
	 * onActivityResult.
	 */
	private void takeAlbum() {
		Intent intent = new Intent(Intent.ACTION_PICK);
		intent.setType("vnd.android.cursor.dir/image");
		startActivityForResult(intent, Crop.REQUEST_PICK);
		// log
		if (mMainActivity != null)
			((MyApplication)mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_album), MyApplication.getContext().getString(R.string.log_touch), null, null);
	}


	private void pageInitRequests() {
		// Cleared on every page load so that a later downloadFile may play sound until a refresh
		// sets it again.
		bIsSettingChange = false;
		
		if (bIsMain) {
			myProfileRequest();
			setTracker(true);
			// Set after the request thread starts. The thread's UI callback later replaces it with
			// the userPk from the server, which the cover and avatar fetches then use.
			iUserPk = AppProperty.getInstance().getUserPk();
		} else {
			whosProfileRequest(true);
			setTracker(false);
		}
	}

	private void myProfileRequest() {
		// Runs the network call off the UI thread. Each call builds a new JSON-RPC proxy for the
		// profile endpoint and times the request for the latency log.
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
					ProfileService profileService = (ProfileService) ProxyUtil.createClientProxy(getClass().getClassLoader(),
							ProfileService.class, mJsonRpcHttpClient);
					
					// A null reply skips every UI update. Only the progress-dialog dismissal in
					// finally still runs.
					mDetailProfileInformation = profileService.myProfileVersion10001(AppProperty.getInstance().getKey());
					if (mDetailProfileInformation != null) {
						// log
						TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								// Re-checked on the UI thread because another request can replace
								// the shared field before this runnable runs.
								if (mDetailProfileInformation != null) {
									iUserPk = mDetailProfileInformation.userPk;
									// The server's key is stored as the signed-in user's key.
									// setProfile runs before setCover because setCoverChange reads
									// the loaded profile's me field.
									AppProperty.getInstance().setUserPK(iUserPk);
									bIsSettingChange = true;
									
									setRecord();
									setProfile();
									setCover();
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
					// The dismissal is posted even when no progress dialog is showing, so every
					// path that opened one before this call gets it closed.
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

	private void whosProfileRequest(final boolean isMyListRequest) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
					ProfileService profileService = (ProfileService) ProxyUtil.createClientProxy(getClass().getClassLoader(),
							ProfileService.class, mJsonRpcHttpClient);
					
					// Unlike myProfileRequest, this loads the profile for iUserPk and leaves
					// iUserPk and the stored user key unchanged.
					mDetailProfileInformation = profileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);
					if (mDetailProfileInformation != null) {
						// log
						TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (mDetailProfileInformation != null) {
									setRecord();
									setProfile();
									setCover();
									requestGetAvatarSave();
								}
							}
						});
					}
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

	private void setProfile() {
		mImageLoader = ImageLoader.getInstance();
		String url = ConvertImage.convertPrettyForLambda(mDetailProfileInformation.userImagePath);
		mImageLoader.displayImage(url, mIVprofileImage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
	        @Override
	        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
	            if(FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1 ) {
	                mImageLoader.displayImage(mDetailProfileInformation.userImagePath , (ImageView) view,
	                		ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
	            }
	        }
	    });

		mTVprofileNickName.setText(mDetailProfileInformation.nick);
		// Only the owner's own profile refreshes the nickname and flag cached in AppProperty.
		if (mDetailProfileInformation.me == 1) {
			AppProperty.getInstance().setUserNickname(mDetailProfileInformation.nick);
			AppProperty.getInstance().setFlag(mDetailProfileInformation.national);
		}
		setFanCount();
		setFlag(mDetailProfileInformation.national);
		
		// me = 1 마이리스트 선택
		// me = 0, myFriend = 0 친구리스트 선택, 친구추가 버튼 활성화
		// me = 0, myFriend = 1 친구리스트, 친구삭제 버튼 활성화 
		if (mDetailProfileInformation.me == 1) {
			bIsMe = true;

			// Selected mylist
			mIVfanStar.setBackgroundResource(R.drawable.ib_fan_star_me);
			mLLbtnMy.setVisibility(View.VISIBLE);
			mLLbtnFriend.setVisibility(View.GONE);
		} else if (mDetailProfileInformation.myFriend == -1) {
			bIsMe = true;

			// Selected mylist
			mIVfanStar.setBackgroundResource(R.drawable.ib_fan_star_me);
			mLLbtnMy.setVisibility(View.VISIBLE);
			mLLbtnFriend.setVisibility(View.GONE);
		} else if (mDetailProfileInformation.myFriend == 0) {
			bIsMe = false;

			// Selected friendlist
			mIVfanStar.setBackgroundResource(R.drawable.ib_fan_star_friend);
			mLLbtnMy.setVisibility(View.GONE);
			mLLbtnFriend.setVisibility(View.VISIBLE);
		} else {
			bIsMe = false;

			// Selected friendlist
			mIVfanStar.setBackgroundResource(R.drawable.ib_fan_star_friend);
			mIVfanStar.setSelected(true);
			mLLfan.setSelected(true);
			mLLbtnMy.setVisibility(View.GONE);
			mLLbtnFriend.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Called from the profile load on the UI thread and from a successful cover upload on a worker
	 * thread. getCoverRequest starts its own thread either way.
	 */
	private void setCover() {
		getCoverRequest();
	}
	
	/**
	 * The change icon is shown to the owner only, and only from the paths where no cover image
	 * ends up displayed.
	 */
	private void setCoverChange() {
		if (mDetailProfileInformation.me == 1) {
			mIVcoverChange.setVisibility(View.VISIBLE);
		} else {
			mIVcoverChange.setVisibility(View.GONE);
		}
	}
	
	/**
	 * Hides the change icon and shows the spinner before the blocking request, then hands the
	 * result string to setCoverImage on the UI thread. The InternalError catch covers only thread
	 * creation and start.
	 */
	private void getCoverRequest() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					ProfileCoverGetRequest request = new ProfileCoverGetRequest(iUserPk);
					try {
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mIVcoverChange.setVisibility(View.GONE);
								mProgressBar.setVisibility(View.VISIBLE);
							}
						});
						final String result = request.run();
						if (mMainActivity != null) {
							mMainActivity.runOnUiThread(new Runnable() {

								@Override
								public void run() {
									setCoverImage(result);
								}
							});
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (InternalError e) {
			e.printStackTrace();
		}
	}
	
	private void setCoverImage(String imagePath) {
		// A path of 25 characters or fewer, or null, counts as no cover. The spinner is hidden and
		// the owner sees the change icon.
		if (imagePath != null && imagePath.length() > 25) {
			ImageLoader.getInstance().displayImage(imagePath, mIVback, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new SimpleImageLoadingListener() {
				
				@Override
				public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
					mProgressBar.setVisibility(View.GONE);
					setCoverChange();
				}
				
				@Override
				public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
					// Once a cover is shown the icon stays hidden, and the owner changes the cover
					// by tapping the cover area instead.
					mIVcoverChange.setVisibility(View.GONE);
					mProgressBar.setVisibility(View.GONE);
				}
			});
			
		} else {
			mProgressBar.setVisibility(View.GONE);
			setCoverChange();
		}
	}

	private void setRecord() {
	}

	/**
	 * Adds a friendship on a worker thread. On success the UI thread sets myFriend to 1, raises
	 * the count by one (for example 9999 becomes 10000 and then shows "9999+"), shows completion
	 * dialog type 3 and selects the fan star. The local friend list is updated through mHandler.
	 */
	private void requestFriend(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
					if (iFriendRequestType == FRIEND_REQUEST_MAIN) {
						iFriendPk = mDetailProfileInformation.userPk;
					}
					boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), iFriendPk);
					if (isComplete) {
						// log
						TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mDetailProfileInformation.myFriend = 1;
								mDetailProfileInformation.friendsOfProfileUser = mDetailProfileInformation.friendsOfProfileUser + 1;
								if (mMainActivity != null && mMainActivity.getActive()) {
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}
								mIVfanStar.setSelected(true);
								mLLfan.setSelected(true);
								setFanCount();
							}
						});
						// 친구 DB 입력
						if (mHandler != null) {
							FriendRequestManager.getInstance().insertFriendListItem(mHandler, iFriendPk);
						}
					}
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
	 * Mirror of requestFriend. On success myFriend becomes 0, the count drops by one, completion
	 * dialog type 4 is shown and the fan star is deselected, and the friend is removed from the
	 * local list.
	 */
	private void requestUnfriend(){
		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
					if (iFriendRequestType == FRIEND_REQUEST_MAIN) {
						iFriendPk = mDetailProfileInformation.userPk;
					}
					boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), iFriendPk);
					if (isComplete) {
						// log
						TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mDetailProfileInformation.myFriend = 0;
								mDetailProfileInformation.friendsOfProfileUser = mDetailProfileInformation.friendsOfProfileUser - 1;
								if (mMainActivity != null && mMainActivity.getActive()) {
									CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
									if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
										mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
										mDrawingDeleteCompleteDialog.setCancelable(false);
									}
								}
								mIVfanStar.setSelected(false);
								mLLfan.setSelected(false);
								setFanCount();
							}
						});
						// 친구 DB 삭제
						if (mHandler != null) {
							FriendRequestManager.getInstance().deleteFriendListItem(mHandler, iFriendPk);
						}
					}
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

	private void requestPictureUpload(final Bitmap bitmap) {
		// The bitmap is compressed on the caller's thread before the worker starts. For PNG the
		// quality argument 100 has no effect because PNG is lossless.
		ByteArrayOutputStream stream = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
		final byte[] byteArray = stream.toByteArray();

		new Thread(new Runnable() {

			@Override
			public void run() {
				try {
					final long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
					ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(
							getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
					int detailPk = mExhibitionService.exhibitionPictureUploadVersion10002(AppProperty.getInstance().getKey(), -1,
							byteArray);
					// A returned key of 0 means the upload was not accepted, so no logging or
					// navigation follows.
					if (detailPk != 0) {
						// log
						TimeLog.getInstance().timeLogRequest("exhibitionPictureUploadVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
						
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								if (mMainActivity != null) {
									((MyApplication)mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_camera_count), MyApplication.getContext().getString(R.string.log_engagement_profile), null);
									((MyApplication)mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_upload), SystemClock.elapsedRealtime() - time, "사진_프로필", NetworkState.getInstance().getNetworkName());
								}
								// After a successful upload the photo list opens and the
								// new-photos flag is set so the list can mark fresh items.
								goProfileList(TYPE_PICTURE);
								AppProperty.getInstance().setIsNewForPhotos(true);
							}
						});
					}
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
	
	private void requestPictureUpload(File file) {
		// The data thread is started before the enqueue so the queued request has a running
		// consumer.
		mTh.startThread(MyApplication.getContext(), mHandler);

		ImageUploadItem imageUploadItem = new ImageUploadItem();
		// Type 9 and state "start" tag this queue item for the upload processor. imagePath is
		// taken from the file as given.
		imageUploadItem.type = 9;
		imageUploadItem.imagePath = file.getPath();
		imageUploadItem.state = "start";
		ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem);
		request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
			
			@Override
			public void OnDataProcessed(int result, DataRequest request) {
				// Only result 1 counts as success and opens the photo list. The progress dialog is
				// dismissed for every result.
				if (result == 1) {
					
					if (mMainActivity != null)
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								goProfileList(TYPE_PICTURE);
							}
						});
					// update
					AppProperty.getInstance().setIsNewForPhotos(true);
				}

				mMainActivity.runOnUiThread(new Runnable() {

					@Override
					public void run() {
						NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity
								.getFragmentManager());
					}
				});

			}
		});
		mTh.enqueue(request);
	}

	/**
	 * Public entry for reloading the owner's profile. Setting bIsSettingChange first keeps
	 * downloadFile from playing audio during the reload.
	 */
	public void refreshMyProfile() {
		bIsSettingChange = true;
		myProfileRequest();
	}

	private void downloadFile(final String url) {
		new Thread(new Runnable() {

			public void run() {
				// The whole response is read into memory and then written to mOutputPath. Any
				// failure only prints a trace and leaves playback untouched.
				try {
					URL u = new URL(url);
					DataInputStream stream = new DataInputStream(u.openStream());

					byte[] buffer = IOUtils.toByteArray(stream);

					FileOutputStream fos = new FileOutputStream(mOutputPath);
					fos.write(buffer);
					fos.flush();
					fos.close();

					// Plays only on an initial page load. After a refresh, bIsSettingChange is
					// true and the file is just saved.
					if(!bIsSettingChange) {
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
		}).start();
	}

	private void playVoice() {
		// The MediaPlayer comes from a shared manager, so reset() discards whatever another screen
		// had loaded before the new source is set.
		mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
		try {
			mPlayer.reset();
			mPlayer.setDataSource(mOutputPath);
			mPlayer.prepare();
			mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
				@Override
				public void onPrepared(MediaPlayer mp) {
					// Resumes from the position saved by pausePlay, then clears it so the next
					// play starts from 0. For example, pausing at 4200 ms resumes there once.
					if (iTotal != 0) {
						mp.seekTo(iTotal);
						iTotal = 0;
					}
					mp.start();
				}
			});
			mPlayer.setOnCompletionListener( new MediaPlayer.OnCompletionListener() {
				@Override
				public void onCompletion(MediaPlayer mp) {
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

	private void beginCrop(Uri source) {
		// Every crop writes to the same "cropped" file in the cache directory, overwriting the
		// previous one. Passing this fragment makes the result arrive here as Crop.REQUEST_CROP.
		Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
		Crop crop = new Crop(source).output(outputUri).asSquare();
		crop.start(mMainActivity, this);
	}

	private void handleCrop(int resultCode, Intent result) {
		// Handles only RESULT_OK and Crop.RESULT_ERROR. A cancelled crop does nothing.
		if (resultCode == mMainActivity.RESULT_OK) {
			/**
			 * crop 한 image bitmap으로 만들며 파일을 썻기때문에 삭제해주어야한다.
			 */
			Bitmap resultBitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());
			// image rotate
			try {
				// The EXIF orientation of the cropped file is turned into degrees and applied. If
				// the EXIF read throws, the unrotated bitmap is used.
				ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());
				int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
						ExifInterface.ORIENTATION_NORMAL);

				int rotate = ExifDegree.exifOrientationToDegrees(exifOrientation);

				resultBitmap = RotateBitmap.rotate(resultBitmap, rotate);
			} catch (IOException e) {
				e.printStackTrace(); 
			}
			
			/**
			 * crop image bitmap caching 
			 */
			SaveBitmapToFileCache(resultBitmap, Crop.getOutput(result).getPath());
			/**
			 * Processing Dialog ( Login -> Cover Upload )
			 */
			NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
			if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
				networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
			}
			/**
			 * Temp image file delete
			 */
			if (mImageCaptureUri == null) {
				String temp = AppProperty.getInstance().getCameraUrl();
				if (temp != null) {
					mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), temp));
				File f = new File(mImageCaptureUri.getPath());
				if (f.exists()) {
					f.delete();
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
			// The crop library's error message is shown as a short toast.
			Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
		}
	}
	
	private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) { 
	    // Overwrites the given path with a lossless PNG of the bitmap, then asks Login to check
	    // the session. The upload starts only when the check reports "true".
	    final File fileCacheItem = new File(strFilePath);
	    OutputStream out = null;
	 
	    try {
	        fileCacheItem.createNewFile();
	        out = new FileOutputStream(fileCacheItem);
	 
	        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out); 
	        /**
	         * Login check & Session get
	         */
	        Login.getInstance().setOnLoginResultListener(new Login.OnLoginResultListener() {
				
				@Override
				public void onResult(String result) {
					// The result is compared with "true" case-insensitively. Any other result
					// dismisses the progress and cover dialogs without uploading.
					if ("true".equalsIgnoreCase(result)) {
						/**
						 * Cover Upload Runnable
						 */
						requestProfileCoverUpload(fileCacheItem);
					} else {
						/**
						 * Error Message
						 */
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
								
								ProfileCoverSelectDialog profileCoverSelectDialog = (ProfileCoverSelectDialog) getFragmentManager().findFragmentByTag("profileCoverSelectDialog");
								if (profileCoverSelectDialog != null) {
									try {
										profileCoverSelectDialog.dismissAllowingStateLoss();
									} catch (IllegalStateException e) {
										e.printStackTrace();
									} catch (Exception e) {
										e.printStackTrace();
									}
								}
							}
						});
						
					}
				}
			});
	        Login.getInstance().loginCheckRequest();
	    } catch (Exception e) { 
	        e.printStackTrace(); 
	    }  finally { 
	        // The output stream is closed in finally whether the write or the login request threw.
	        if (out != null) {
	            try { 
	                out.close();
	            } catch (IOException e) { 
	                e.printStackTrace(); 
	            } 
	        }
	    }
	}

	private void requestProfileCoverUpload(final File file) {
		
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				ProfileCoverImageUploadRequest request = new ProfileCoverImageUploadRequest(file);
				try {
					final String result = request.run();
					if (result != null && result.indexOf("Session Expired") != -1) {
						// 재로그인
						Login.getInstance().setOnLoginResultListener(new Login.OnLoginResultListener() {

							@Override
							public void onResult(String result) {
								if ("true".equalsIgnoreCase(result)) {
									requestProfileCoverUpload(file);
								}
						}});
						Login.getInstance().goLogin();
					} else if ("true".equalsIgnoreCase(result)) {
						/**
						 * log
						 */
						if (mMainActivity != null)
							((MyApplication)mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_cover_upload), null, null);
						
						/**
						 * Cover image request
						 */
						setCover();
					}
				} catch (Exception e) {
					e.printStackTrace();
				} finally {
					// Runs on every outcome, including the session-expired path while the retry is
					// still pending, and closes the progress and cover-select dialogs.
					// dismissAllowingStateLoss avoids failing when state has already been saved.
					mMainActivity.runOnUiThread(new Runnable() {
						
						@Override
						public void run() {
							/**
							 * Dismiss Network processing Dialog
							 */
							NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
							/**
							 * Dimiss Cover Select Dialog
							 */
							ProfileCoverSelectDialog profileCoverSelectDialog = (ProfileCoverSelectDialog) getFragmentManager().findFragmentByTag("profileCoverSelectDialog");
							if (profileCoverSelectDialog != null) {
								try {
									profileCoverSelectDialog.dismissAllowingStateLoss();
								} catch (IllegalStateException e) {
									e.printStackTrace();
								} catch (Exception e) {
									e.printStackTrace();
								}
							}
						}
					});
				}
			}
		}).start();
	}
	
	/**
	 * Stops playback and forgets the saved position, so the next playVoice starts from the
	 * beginning.
	 */
	public void stopPlay() {
		if (mPlayer != null) {
			mPlayer.stop();
			iTotal = 0;
		}
	}

	/**
	 * Records the current position even when the player is already paused, so the next onPrepared
	 * resumes there.
	 */
	public void pausePlay() {
		if (mPlayer != null) {
			if (mPlayer.isPlaying()) {
				mPlayer.pause();
			}
			iTotal = mPlayer.getCurrentPosition();
		}
	}

	public void setPlayUnLock() {
		
	}
	
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
	}
	
	
	/**
	 * Sends the flag stored in AppProperty and, on success, redraws it from the same stored value.
	 * No progress dialog is opened on this path, so none is dismissed.
	 */
	private void requestSetFlag() {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);
					
					boolean isComplete = mMemberService.setFlag(AppProperty.getInstance().getKey(), AppProperty.getInstance().getFlag());
									if (isComplete) {
										// log
										TimeLog.getInstance().timeLogRequest("setFlag", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
										
										mMainActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												setFlag(AppProperty.getInstance().getFlag());
											}
										});
									}
							} catch (Exception e) {
								e.printStackTrace();
							}
				
			}
		}).start();
	}
	
	private void setFlag(String flag) {
		try {
			// Resource names are built from the flag code. For example, code "kr" looks up
			// drawable img_profile_flag_kr and string flag_kr. An unknown code gives id 0: the
			// background is cleared and getString(0) throws, which is caught, so the text keeps
			// its old value.
			int resID = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + flag, "drawable", MyApplication.getContext().getPackageName());
			mIVflag.setBackgroundResource(resID);
			
			resID = MyApplication.getContext().getResources().getIdentifier("flag_" + flag, "string", MyApplication.getContext().getPackageName());
			mTVflag.setText(MyApplication.getContext().getResources().getString(resID));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	private void setFanCount() {

		// Caps the shown count. For example, 12000 shows "9999+" while 9999 shows "9999".
		if (mDetailProfileInformation.friendsOfProfileUser > 9999) {
			mTVfollower.setText("9999+");
		} else {
			mTVfollower.setText(String.valueOf(mDetailProfileInformation.friendsOfProfileUser));
		}
	}
	
	private void requestSetNickname(final String nick) {
		new Thread(new Runnable() {
			
			@Override
			public void run() {
				try {
					long time = SystemClock.elapsedRealtime();
					JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
					MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(getClass().getClassLoader(),
							MemberService.class, mJsonRpcHttpClient);
					
					// On success the label and the nickname cached in AppProperty are both
					// updated. The finally block closes the progress dialog that the nickname
					// dialog opened.
					boolean isComplete = mMemberService.setNickName(AppProperty.getInstance().getKey(), nick);
									if (isComplete) {
										// log
										TimeLog.getInstance().timeLogRequest("setNickName", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - time));
										
										mMainActivity.runOnUiThread(new Runnable() {
											
											@Override
											public void run() {
												mTVprofileNickName.setText(nick);
												AppProperty.getInstance().setUserNickname(nick);
											}
										});
									}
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
	private void requestGetAvatarSave() {
		try {
			new Thread(new Runnable() {

				@Override
				public void run() {
					// Shows the spinner in place of the avatar while the request for iUserPk
					// blocks on this worker thread.
					AvatarViewRequest request = new AvatarViewRequest(iUserPk);
					try {
						mMainActivity.runOnUiThread(new Runnable() {
							
							@Override
							public void run() {
								mIVavatar.setVisibility(View.GONE);
								mProgressBarAvatar.setVisibility(View.VISIBLE);
							}
						});
						final String result = request.run();
						if (result != null && mMainActivity != null) {
							Gson gson = new Gson();
							// Non-JSON replies fall back to the default avatar. A parsed reply is
							// shown only when its image URL contains the expected host substring,
							// otherwise the default is used.
							if (JsonUtil.isJSONValid(result)) {
								final AvatarView avatarView = gson.fromJson(result, AvatarView.class);
									mMainActivity.runOnUiThread(new Runnable() {

										@Override
										public void run() {
											if (avatarView != null && avatarView.image != null && avatarView.image.indexOf(".avatar-cdn.example/") != -1) {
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
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
			}).start();
		} catch (InternalError e) {
			e.printStackTrace();
		}
	}
	private void setAvatar(String imagePath) {
		mImageLoader = ImageLoader.getInstance();
		// Applies the same 25-character threshold as setCoverImage. Failure or a short path shows
		// the default avatar. This method is also used for the path returned by the avatar editor.
		if (imagePath != null && imagePath.length() > 25) {
			
			mImageLoader.displayImage(imagePath, mIVavatar,
					ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new SimpleImageLoadingListener() {

						@Override
						public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
							setDefaultAvatar();
						}

						@Override
						public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
							mIVavatar.setVisibility(View.VISIBLE);
							mProgressBarAvatar.setVisibility(View.GONE);
						}
					});
		} else {
			setDefaultAvatar();
		}
	}
	private void setDefaultAvatar() {
		mIVavatar.setVisibility(View.VISIBLE);
		mProgressBarAvatar.setVisibility(View.GONE);
		try {
			BitmapFactory.Options options = new BitmapFactory.Options();
			// inSampleSize 2 decodes at half width and height, a quarter of the pixels. The result
			// is then scaled to a square of avatar_main_size pixels.
			options.inSampleSize = 2;
			
			Bitmap avatarDeafult = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), R.drawable.img_avatar_default,
					options);
			if (avatarDeafult != null) {

				int size = MyApplication.getContext().getResources().getDimensionPixelSize(R.dimen.avatar_main_size);
				avatarDeafult = Bitmap.createScaledBitmap(avatarDeafult, size, size, true);
				if (mIVavatar != null) {
					mIVavatar.setImageBitmap(avatarDeafult);
				}
			}

		} catch (OutOfMemoryError e) {
			// An out-of-memory error is reported to the crash logger only when its framework is
			// initialised, and the avatar then keeps whatever image it had.
			if (Fabric.isInitialized())
				Crashlytics.logException(e);
			e.printStackTrace();
		}
	}
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// The result is not handled right away. Once an activity is available, a listener is
		// registered on MainActivity, and the routing below runs only when MainActivity calls
		// goActivityResult.
		getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
			
			@Override
			public void onActivityEnabled(Activity activity) {
				((MainActivity)activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
					
					@Override
					public void goActivityResult() {
						if (requestCode == PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE) {
							// 11 and 12 are custom result codes from the drawing editor. Code 11
							// from the my-list request opens the drawing toon list, and code 12
							// from the card request opens the card list.
							if (resultCode == 11) {
								// Toon list
								goProfileListToon(TYPE_DRAWING);
							}
						} else if (requestCode == PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE) {
							if (resultCode == 12) {
								goProfileList(4);
							}
						} else if (requestCode == PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE) {
							if (resultCode == 11) {
								if (mLLmessage != null) {
									// Waits 300 ms before adding completion dialog type 7.
									// commitAllowingStateLoss keeps the add from throwing if state
									// has already been saved.
									mLLmessage.postDelayed(new Runnable() {
										
										@Override
										public void run() {
											CompleteDialog fragment = CompleteDialog.newInstance(7);
											if (fragment != null && getFragmentManager() != null) {
												FragmentTransaction ft = getFragmentManager().beginTransaction();
												ft.add(fragment, "completeDialog");
												ft.commitAllowingStateLoss();
												fragment.setCancelable(false);
											}
										}
									}, 300);
								}
							}
						}
						
						// A picked album image goes to beginCrop, and its crop result comes back
						// later under Crop.REQUEST_CROP.
						if (requestCode == Crop.REQUEST_PICK) {
							if (resultCode == mMainActivity.RESULT_OK) {
								beginCrop(data.getData());
							}
						}
						
						if (requestCode == Crop.REQUEST_CROP) {
							handleCrop(resultCode, data);
						} else if (requestCode == PICK_FROM_CAMERA) {
							if (resultCode == mMainActivity.RESULT_OK) {
								// The camera result must carry extras. The returned path is
								// remembered as mImageCaptureUri and uploaded through the
								// data-thread queue.
								Bundle extras = data.getExtras();
								String filePath = extras.getString("RESULT_DATA_FILE");

								if (filePath != null) {
									File imgFile = new File(filePath);
									mImageCaptureUri = Uri.fromFile(imgFile);
									requestPictureUpload(imgFile);
								}
							}
						}else if(requestCode == AVATAR_SAVE_REQUEST_CODE){
							if (resultCode == mMainActivity.RESULT_OK && data != null) {
								Bundle extras = data.getExtras();
								String filePath = extras.getString(AVATAR_SAVE_URL);
								if (filePath != null) {
									setAvatar(filePath);
								}	
							}
						}
					}
				});
			}
		});
	}

	/**
	 * Without isMain, bIsMain stays false and the screen loads iUserPk through whosProfileRequest.
	 */
	public static ProfileFragment newInstance(int userPk, int addStackType, String backTitle, Boolean beforeTab, boolean isNotify, boolean isAlpha, boolean isSearch){
		ProfileFragment profileFragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(USER_PK, userPk);
		bundle.putInt(ADDSTACK, addStackType);
		bundle.putString(BACKTITLE, backTitle);
		bundle.putBoolean(BEFORETAB, beforeTab);
		bundle.putBoolean(NOTIFY, isNotify);
		bundle.putBoolean(ALPHA, isAlpha);
		bundle.putBoolean(SEARCH, isSearch);
		profileFragment.setArguments(bundle);
		return profileFragment;
	}
	/**
	 * Passing isMain true loads the signed-in user's profile by session key and ignores userPk
	 * until the server reply replaces it.
	 */
	public static ProfileFragment newInstance(int userPk, int addStackType, String backTitle, Boolean beforeTab, boolean isNotify, boolean isAlpha, boolean isSearch, boolean isMain){
		ProfileFragment profileFragment = new ProfileFragment();
		Bundle bundle = new Bundle();
		bundle.putInt(USER_PK, userPk);
		bundle.putInt(ADDSTACK, addStackType);
		bundle.putString(BACKTITLE, backTitle);
		bundle.putBoolean(BEFORETAB, beforeTab);
		bundle.putBoolean(NOTIFY, isNotify);
		bundle.putBoolean(ALPHA, isAlpha);
		bundle.putBoolean(SEARCH, isSearch);
		bundle.putBoolean(MAIN, isMain);
		profileFragment.setArguments(bundle);
		return profileFragment;
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Arguments are read first and saved state, when present, overwrites every field, so a
		// restored fragment keeps values changed after creation, such as the server-supplied
		// iUserPk.
		if (getArguments() != null) {
			iUserPk = getArguments().getInt(USER_PK);
			iIsAddStack = getArguments().getInt(ADDSTACK);
			sBackTitle = getArguments().getString(BACKTITLE);
			bIsBeforeTab = getArguments().getBoolean(BEFORETAB);
			bIsNotify= getArguments().getBoolean(NOTIFY);
			bIsAlpha = getArguments().getBoolean(ALPHA);
			bIsSearch = getArguments().getBoolean(SEARCH);
			bIsMain = getArguments().getBoolean(MAIN);
		}
		if (savedInstanceState != null) {
			iUserPk = savedInstanceState.getInt(USER_PK);
			iIsAddStack = savedInstanceState.getInt(ADDSTACK);
			sBackTitle = savedInstanceState.getString(BACKTITLE);
			bIsBeforeTab = savedInstanceState.getBoolean(BEFORETAB);
			bIsNotify= savedInstanceState.getBoolean(NOTIFY);
			bIsAlpha = savedInstanceState.getBoolean(ALPHA);
			bIsSearch = savedInstanceState.getBoolean(SEARCH);
			bIsMain = savedInstanceState.getBoolean(MAIN);
		}
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Saves the current values, including an iUserPk that myProfileRequest may have updated,
		// under the same keys the arguments use.
		outState.putInt(USER_PK, iUserPk);
		outState.putInt(ADDSTACK, iIsAddStack);
		outState.putString(BACKTITLE, sBackTitle);
		outState.putBoolean(BEFORETAB, bIsBeforeTab);
		outState.putBoolean(NOTIFY, bIsNotify);
		outState.putBoolean(ALPHA, bIsAlpha);
		outState.putBoolean(SEARCH, bIsSearch);
		outState.putBoolean(MAIN, bIsMain);
	}
	@Override
	public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
		Animator animator = null;
		if(mMainActivity != null) {
			// Entering slides in with slide_right_fragment and leaving uses slide_left_fragment.
			// The listener adjusts MainActivity's toolbar at the point where each animation begins
			// or ends.
			int animRes = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
			animator = AnimatorInflater.loadAnimator(mMainActivity, animRes);
			animator.addListener(new AnimatorListenerAdapter() {
				
				@Override
				public void onAnimationStart(Animator animation) {
					// On exit the toolbar, title, push-setting and search controls of the screen
					// underneath are restored from the flags this fragment was created with.
					if (!enter) {
						if(mMainActivity != null) {
							mMainActivity.checkBackStackToolbarForDestory();
							mMainActivity.setBackImage(false);
						}
						if(bIsBeforeTab){
							mMainActivity.setVisibleToolbar(true);
						} else {
							mMainActivity.setVisibleToolbar(false);
						}
						if (bIsNotify) {
							mMainActivity.setPushSettingVisible(true);
						}
						if(sBackTitle != null){
							mMainActivity.setToolbarTitle(sBackTitle);
						}
						
						if (bIsSearch) {
							mMainActivity.setSearchVisible(true);
							
							// The breadcrumb title of the top back-stack entry chooses the search
							// type: "recommendFragment" gives 3, and anything else gives 4 and
							// hides following search.
							int currentSet = mMainActivity.getFragmentManager().getBackStackEntryCount();
							if (currentSet > 0) {
								// 3 : Drawing_recommand 기타 : Getter following
								CharSequence title = getFragmentManager().getBackStackEntryAt(getFragmentManager().getBackStackEntryCount() - 1).getBreadCrumbTitle();
								if ("recommendFragment".equals(title)) {
									mMainActivity.setSearchType(3);
								} else {
									mMainActivity.setSearchType(4);
									mMainActivity.hideSearchForFollowing();
								}
							}
						}
						
						if (bIsAlpha && getFragmentManager() != null) {
							GalleryTop100Fragment galleryTop100Fragment = (GalleryTop100Fragment) getFragmentManager().findFragmentByTag("galleryTop100Fragment");
							if (galleryTop100Fragment != null) {
								galleryTop100Fragment.setToolbarAlphaForBack();
							}
						}
					}
				}
				
				@Override
				public void onAnimationEnd(Animator animation) {
					// On entry the profile title and toolbar are shown. The back image is turned
					// off only when this fragment was not opened to jump to a list (iIsAddStack
					// zero or less).
					if (enter) {
						mMainActivity.checkBackStackToolbar();
						if (iIsAddStack <= 0) {
							mMainActivity.setBackImage(false);
						}
						if(bIsBeforeTab) {
							mMainActivity.setSearchVisible(false);
							mMainActivity.setRecommandNotSearch();
						}
						mMainActivity.setVisibleToolbar(true);
						mMainActivity.setToolbarTitle(MyApplication.getContext().getResources()
                				.getString(R.string.actionbar_profile_title));
						showToolbar();
					}
				}
			});
		}
		if(animator != null) {
			return animator;
		} else {
			// Without an activity no custom animator is built and the default from the base class
			// is used.
			return super.onCreateAnimator(transit, enter, nextAnim);
		}
	}
}
