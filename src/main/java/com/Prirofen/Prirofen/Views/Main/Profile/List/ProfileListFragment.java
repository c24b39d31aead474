/*
 * Shows one of five content lists for a profile (drawings, photos, scraps, cards or guestbook
 * messages), chosen by the menu type in the fragment arguments, under a parallax header whose
 * scroll fades the activity toolbar. Loading starts when the enter animation ends. A go* method
 * resets the shared paging state, shows the matching ObservableListView and fires a request that
 * runs a JSON-RPC call on a new thread, then posts results back with runOnUiThread. Dragging at
 * the bottom adds the shared footer and fetches the next offset. In three-column mode, pending
 * local upload rows are merged in front of the first page of drawings or photos.
 */
package com.Prirofen.Prirofen.Views.Main.Profile.List;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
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
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.CardImageList.CardImageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.MessageList.MessageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.MyImageList.MyImageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.PicList.PicListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.ScrapImageList.ScrapImageListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Card.CardService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideRemoveCheckBackToolbarFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.CardDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Like.LikeFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.MessageDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Scrap.ScrapFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Inherits mMainActivity, mToolbar and the toolbarIsShown, toolbarIsHidden, hideToolbar and
 * showToolbar helpers from its base class; the scroll callbacks and lifecycle methods below rely
 * on them. All list, header and button fields are filled in onCreateView, so nothing that touches
 * views may run before it.
 */
public class ProfileListFragment extends ToolbarHideRemoveCheckBackToolbarFragment {
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState. Each value written
     * under a key is read back under the same key, so a key renamed here changes the writing and
     * reading sides together. USER_PK is also the extra name used when the message editor is
     * launched.
     */
    public static final String USER_PK = "userPk";
    public static final String BACKTITLE = "backTitle";
    public static final String TYPE = "type";
    public static final String ISPARENT = "isParent";
    public static final String ISME = "isMe";
    public static final String IS_TOOLBAR_HIDE = "isToolbarHide";
    public static final String IS_FOLLOWING = "isFollowing";
    public static final String PROFILE_IMAGE = "profileImage";
    public static final String PROFILE_NICK = "profileNick";
    public static final String ALPHA = "alpha";
    /**
     * Menu type values. Only 1 and 2 have named constants used in the branches; every type switch
     * in this class compares iMenuType with the literals 3 (scrap list), 4 (card list) and 5
     * (message list).
     */
    public static final int TYPE_DRAWING = 1;
    public static final int TYPE_PICTURE = 2;
    public static final int TYPE_CARD = 0;

    /**
     * Request codes for the make-drawing launches. onActivityResult reloads a list only when the
     * returned result code equals the literal it tests: 11 for the drawing and message codes, and
     * 12 for the card code.
     */
    private static final int PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE = 3;
    public static final int PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE = 4;
    public static final int PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE = 5;
    /**
     * PICK_FROM_CAMERA is the request code of the system capture intent that takePicture uses for
     * parents. FROM_STICKER is the request code of StickerCameraActivity, which takePicture uses
     * for everyone else. Crop results come back under the Crop library's own REQUEST_CROP code.
     */
    public static final int PICK_FROM_CAMERA = 10;
    public static final int PICK_FROM_ALBUM = 11;
    public static final int CROP_FROM_CAMERA = 12;
    private static final int FROM_STICKER = 13;

    private static final int REPORT_LIMITE_HOUR_24 = 24; //하루 24시간
    private static final int REPORT_LIMITE_COUNT_DAY = 3; //하루 3회

    /**
     * Column mode of the image lists: 1 is the one-column arrangement and 2 is the three-column
     * one. selectRequest uses it to decide whether pending uploads are merged (only in mode 2).
     * The adapters receive it through setType. goMyIamgeList, goPicList and setArrangeType
     * overwrite it.
     */
    private int iImageViewerType = 2;

    /**
     * Records where a friend action started. The scrap adapter's friend callbacks set
     * FRIEND_REQUEST_LIST, which makes requestFriend and requestUnfriend update the matching scrap
     * row's myFriend flag on success.
     */
    private static final int FRIEND_REQUEST_MAIN = 0;
    private static final int FRIEND_REQUEST_LIST = 1;

    /**
     * iUserPk is the profile being viewed; the drawing, photo, scrap and message requests send it,
     * and so do the like and scrap screens. iFriendPk is the target of the next friend request.
     * The scrap callbacks write it on the UI thread just before the worker thread reads it.
     */
    private int iUserPk;
    private int iFriendPk;
    private int iFriendRequestType = FRIEND_REQUEST_MAIN;
    private String sBackTitle;
    /**
     * iMenuType comes from the TYPE argument and picks the list, header, title, banner, create
     * button and request for the whole lifetime of the fragment; nothing in this class changes it
     * after onCreate.
     */
    private int iMenuType;
    /**
     * An offset, not a page index. Each successful load adds the number of server rows it
     * received, so after loads of 20 and 15 rows the next request sends 35. All five lists share
     * this field, and listReset puts it back to 0 before any reload.
     */
    private int iMyImageListPageNumber = 0;
    /**
     * Cleared when a load returns no rows. Each list request method returns immediately while it
     * is false. listReset sets it to true again, so an empty list can be reloaded after a reset.
     */
    private boolean isMore = true;
    /**
     * Row to select after a load, or -1 to leave the scroll position alone. selectPosition fills
     * it from the current adapter, listReset sets it to -1, and each list request passes it to
     * setSelection when it is not -1.
     */
    private int iLastPosition = -1;
    private boolean bIsAddStack = false;
    private boolean bIsBeforeTab = false;
    /**
     * Set by the like and scrap list screens and by refreshMyProfile when their data changes.
     */
    private boolean bIsSettingChange = false;
    private boolean bIsMe = false;
    private boolean bIsParent = false;
    private boolean bIsAlpha = false;

    /**
     * Flags read back from the arguments. bIsToolbarHide and bIsFollowing decide what the exit
     * animation restores on the shared activity, and bIsAlpha makes the exit animation ask the
     * fragment tagged galleryTop100Fragment to restore its toolbar alpha.
     */
    private boolean bIsToolbarHide = false;
    private boolean bIsFollowing = false;

    /**
     * Avatar path and nick shown in the message header (menu type 5); both may be null, and
     * setDefault handles each case.
     */
    private String sProfileImage;
    private String sNick;

    private View mRootView;

    /**
     * No-content block, shown by setNoContent(true) when a load finds the adapter empty. The go*
     * methods set its image and text in advance, according to the menu type and whose profile is
     * shown.
     */
    private LinearLayout mLLnoContent;
    private ImageView mIVnoContent;
    private TextView mTVnoContent;
    private ImageView mIVdrawing;
    private ImageView mIVcamera;
    private ImageView mIVcard;
    private ImageView mIVmessage;
    private LinearLayout mLLprogress;

    /**
     * One list per menu type, all present in the layout. setListView keeps only the list for
     * iMenuType visible, and addHeaderViews attaches the header only to that list.
     */
    private ObservableListView mLVmyImageList;
    private ObservableListView mLVpicList;
    private ObservableListView mLVscrapImageList;
    private ObservableListView mLVcardImageList;
    private ObservableListView mLVmessageList;
    /**
     * A single footer view shared by the five lists. A scroll listener adds it before it requests
     * the next page, and that request's finally block removes it. While a load is running,
     * getFooterViewsCount() is above 0, which the listeners use as an in-flight guard.
     */
    private View mFooterView;
    private View mHeaderView;
    private MyImageListAdapter mMyImageListAdapter;
    private PicListAdapter mPicListAdapter;
    private ScrapImageListAdapter mScrapImageListAdapter;
    private CardImageListAdapter mCardImageListAdapter;
    private MessageListAdapter mMessageListAdapter;
    /**
     * Header banner whose measured height, read in a post from setDefault, becomes
     * mParallaxImageHeight.
     */
    private DynamicHeightImageView mIVImage;

    /**
     * Arrange controls. mLLarrangeOne and mLLarrangeThree switch column mode, mLLarrange is their
     * bar, and mLLdummy takes the bar's place while it is hidden.
     */
    private LinearLayout mLLarrangeOne;
    private LinearLayout mLLarrangeThree;
    private LinearLayout mLLarrange;
    private LinearLayout mLLdummy;
    private TextView mTVtitle;
    private LinearLayout mLLheader;

    /**
     * Overlay of the message header holding the owner's avatar and caption; setDefault stretches
     * it to the banner height and makes it visible for menu type 5 only.
     */
    private RelativeLayout mRLmessage;
    private ImageView mIVprofile;
    private TextView mTVnick;

    /**
     * Height in pixels of the header banner, measured after layout. It is the scroll distance over
     * which the toolbar fades from transparent to opaque white, and past which the toolbar
     * switches to its solid drawable and shows the list title.
     */
    private int mParallaxImageHeight;
    /**
     * One field shared by all five lists' onScroll handlers and read by their onScrollStateChanged
     * handlers to detect a drag that starts at the bottom.
     */
    private int iScrollState; // 1: top, 2: middle, 3: bottom
    /**
     * Previous scrollY seen by the parallax callbacks. Its difference from the new value decides
     * whether the toolbar is hidden or shown, and setToolbarAlphaForBack recomputes the fade from
     * it.
     */
    private int iScrollY;
    private float fBottomY;

    /**
     * Set only when a message header avatar is loaded; the failure listener reuses it to retry
     * with the original path.
     */
    private ImageLoader mImageLoader;

    /**
     * Player state for stopPlay and pausePlay. iTotal holds the paused position in milliseconds,
     * as returned by MediaPlayer.getCurrentPosition, and stopPlay sets it back to 0.
     */
    private MediaPlayer mPlayer;
    private int iTotal = 0;
    private String mOutputPath;
    /**
     * File of the current camera capture or sticker result. handleCrop deletes the file it points
     * to once the cropped copy has been written to the upload folder.
     */
    private Uri mImageCaptureUri;

    /**
     * mTh is the shared DataProcessThread that runs requests against the local upload table.
     * mHandler is created in setDefault and is passed to mTh.startThread and to
     * FriendRequestManager.
     */
    private DataProcessThread mTh;
    private Handler mHandler;

    /**
     * Analytics names. setTracker sends sLogScreen as a screen name, and sLog is the middle part
     * of the event names sent by the arrange, banner and item-tap handlers. The enter animation's
     * end handler assigns both per menu type.
     */
    private String sLogScreen = "/My_Drawing";
    private String sLog = "Drawing";

    /**
     * Dispatches every result this fragment starts. The make-drawing codes reload their list. For
     * photos, camera or picker results go to beginCrop, the crop result goes to handleCrop and
     * then requestPictureUpload, while a sticker result skips cropping and uploads the returned
     * file directly. The two Crop checks are separate if statements rather than part of the first
     * else-if chain, so they are tested whatever the first chain matched.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);

        if (requestCode == PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == 11) {
                goMyIamgeList();
            }
        } else if (requestCode == PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == 12) {
                goCardList(bIsMe);
            }
        } else if (requestCode == PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == 11) {
                goMessage();
            }
        }

        // Picker result: the chosen image's Uri is passed straight to beginCrop; a cancelled pick
        // has a result other than RESULT_OK and is ignored.
        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == mMainActivity.RESULT_OK) {
                Uri photoUri = intent.getData();
                beginCrop(photoUri);
            }
        }

        if (requestCode == Crop.REQUEST_CROP) {
            handleCrop(resultCode, intent);
        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == mMainActivity.RESULT_OK) {
                // takePicture saved the capture path in AppProperty, so the Uri is rebuilt from
                // that saved path under the same external Pictures directory that takePicture
                // wrote into.
                String sURL = AppProperty.getInstance().getCameraUrl();
                mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), sURL));
                beginCrop(mImageCaptureUri);
            }
        } else if (requestCode == FROM_STICKER) {
            if (resultCode == mMainActivity.RESULT_OK) {
                // StickerCameraActivity returns the produced file path under RESULT_DATA_FILE.
                // When the extra is absent nothing is uploaded. When it is present, the file is
                // queued without cropping and mImageCaptureUri points at it.
                String sRet = intent.getExtras().getString("RESULT_DATA_FILE");
                if (sRet != null) {
                    File cropFile = new File(sRet);
                    mImageCaptureUri = Uri.fromFile(cropFile);
                    requestPictureUpload(cropFile);
                }
            }
        }
    }

    /**
     * Creates the fragment with all of its state in the arguments Bundle so it can be recreated;
     * onCreate reads the same keys back. menuType selects the list: 1 drawings, 2 photos, 3
     * scraps, 4 cards, 5 messages.
     */
    public static ProfileListFragment newInstance(int userPk, String backTitle, int menuType, boolean isMe, boolean isParent, boolean isToolbarHide, boolean isFollowing, String profileImage, String profileNick, boolean alpha) {
        ProfileListFragment profileFragment = new ProfileListFragment();
        Bundle args = new Bundle();
        args.putInt(USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        args.putInt(TYPE, menuType);
        args.putBoolean(ISME, isMe);
        args.putBoolean(ISPARENT, isParent);
        args.putBoolean(IS_TOOLBAR_HIDE, isToolbarHide);
        args.putBoolean(IS_FOLLOWING, isFollowing);
        args.putString(PROFILE_IMAGE, profileImage);
        args.putString(PROFILE_NICK, profileNick);
        args.putBoolean(ALPHA, alpha);
        profileFragment.setArguments(args);
        return profileFragment;
    }

    /**
     * Reads the arguments first, then lets savedInstanceState overwrite every field. After a
     * recreation, the values saved by onSaveInstanceState therefore take precedence over the
     * original arguments.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            iUserPk = getArguments().getInt(USER_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsMe = getArguments().getBoolean(ISME);
            iMenuType = getArguments().getInt(TYPE);
            bIsParent = getArguments().getBoolean(ISPARENT);
            bIsToolbarHide = getArguments().getBoolean(IS_TOOLBAR_HIDE);
            bIsFollowing = getArguments().getBoolean(IS_FOLLOWING);
            sProfileImage = getArguments().getString(PROFILE_IMAGE);
            sNick = getArguments().getString(PROFILE_NICK);
            bIsAlpha = getArguments().getBoolean(ALPHA);
        }

        if (savedInstanceState != null) {
            iUserPk = savedInstanceState.getInt(USER_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsMe = savedInstanceState.getBoolean(ISME);
            iMenuType = savedInstanceState.getInt(TYPE);
            bIsParent = savedInstanceState.getBoolean(ISPARENT);
            bIsToolbarHide = savedInstanceState.getBoolean(IS_TOOLBAR_HIDE);
            bIsFollowing = savedInstanceState.getBoolean(IS_FOLLOWING);
            sProfileImage = savedInstanceState.getString(PROFILE_IMAGE);
            sNick = savedInstanceState.getString(PROFILE_NICK);
            bIsAlpha = savedInstanceState.getBoolean(ALPHA);
        }
    }

    /**
     * Writes the same ten keys that onCreate reads. A field added to one of the two methods must
     * be added to the other, or it reverts to its argument value after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(USER_PK, iUserPk);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putInt(TYPE, iMenuType);
        outState.putBoolean(ISME, bIsMe);
        outState.putBoolean(ISPARENT, bIsParent);
        outState.putBoolean(IS_TOOLBAR_HIDE, bIsToolbarHide);
        outState.putBoolean(IS_FOLLOWING, bIsFollowing);
        outState.putString(PROFILE_IMAGE, sProfileImage);
        outState.putString(PROFILE_NICK, sNick);
        outState.putBoolean(ALPHA, bIsAlpha);
    }

    /**
     * Supplies slide animators and attaches lifecycle work to them. The exit animation's start
     * restores the shared activity toolbar, and the enter animation's end starts loading the list.
     * Because loading lives in onAnimationEnd, a list is fetched only when this animator is used.
     * When mMainActivity is null, the base class's animator is returned and no loading is
     * attached.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        if (mMainActivity != null) {
            int nAnim = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
            Animator animator = AnimatorInflater.loadAnimator(mMainActivity, nAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // On exit, undoes what onCreateView changed on the shared activity toolbar,
                    // such as the back image and the visibility of toolbar and search, before the
                    // screen underneath shows again.
                    if (!enter) {
                        if (mMainActivity != null) {
                            mMainActivity.checkBackStackToolbarForDestory();
                            mMainActivity.setBackImage(false);
                        }

                        if (bIsToolbarHide) {
                            if (mMainActivity != null) {
                                mMainActivity.setVisibleToolbar(false);
                            }
                        }

                        if (bIsFollowing) {
                            if (mMainActivity != null) {
                                mMainActivity.setSearchVisible(true);
                                mMainActivity.hideSearchForFollowing();
                            }
                        }

                        // Looks up the gallery fragment by tag and asks it to recompute its own
                        // toolbar alpha. If no fragment has that tag, or the fragment manager is
                        // gone, nothing happens.
                        if (bIsAlpha) {
                            if (getFragmentManager() != null) {
                                GalleryTop100Fragment galleryTop100Fragment = (GalleryTop100Fragment)getFragmentManager().findFragmentByTag("galleryTop100Fragment");
                                if (galleryTop100Fragment != null) {
                                    galleryTop100Fragment.setToolbarAlphaForBack();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    // On enter, dispatches on iMenuType. It loads the matching list, sets sLog and
                    // sLogScreen for analytics and, on the owner's own profile, shows only the
                    // matching floating create button. Values outside 1 to 5 load nothing.
                    if (enter) {
                        mMainActivity.checkBackStackToolbar();

                        if (iMenuType == TYPE_DRAWING) {
                            goMyIamgeList();
                            sLog = "Drawing";
                            if (bIsMe) {
                                mIVdrawing.setVisibility(View.VISIBLE);
                                mIVcamera.setVisibility(View.GONE);
                                mIVcard.setVisibility(View.GONE);
                                mIVmessage.setVisibility(View.GONE);
                                sLogScreen = "/My_Drawing";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모_Drawing";
                                } else {
                                    sLogScreen = "/친구_Drawing";
                                }
                            }
                        } else if (iMenuType == TYPE_PICTURE) {
                            goPicList();
                            sLog = "Photo";
                            if (bIsMe) {
                                mIVcamera.setVisibility(View.VISIBLE);
                                mIVdrawing.setVisibility(View.GONE);
                                mIVcard.setVisibility(View.GONE);
                                mIVmessage.setVisibility(View.GONE);
                                sLogScreen = "/My_Photo";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모_Photo";
                                } else {
                                    sLogScreen = "/친구_Photo";
                                }
                            }
                        } else if (iMenuType == 3) {
                            goClipList();
                            sLog = "Collecting";
                            if (bIsMe) {
                                sLogScreen = "/My_Collecting";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모_Collecting";
                                } else {
                                    sLogScreen = "/친구_Collecting";
                                }
                            }
                        } else if (iMenuType == 4) {
                            goCardList(bIsMe);
                            sLog = "Card";
                            if (bIsMe) {
                                mIVcard.setVisibility(View.VISIBLE);
                                mIVdrawing.setVisibility(View.GONE);
                                mIVcamera.setVisibility(View.GONE);
                                mIVmessage.setVisibility(View.GONE);
                                sLogScreen = "/My_Card";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모_Card";
                                }
                            }
                        } else if (iMenuType == 5) {
                            // Messages reverse the button rule. The owner gets no create button, a
                            // visitor who is not a parent gets the message button, and a parent
                            // gets none. Opening one's own messages also clears the new-message
                            // flag in AppProperty.
                            goMessage();
                            sLog = "Message";
                            if (bIsMe) {
                                mIVmessage.setVisibility(View.GONE);
                                mIVcard.setVisibility(View.GONE);
                                mIVdrawing.setVisibility(View.GONE);
                                mIVcamera.setVisibility(View.GONE);
                                sLogScreen = "/My_Message";
                                AppProperty.getInstance().setIsNewForMessage(false);
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모_Message";
                                } else {
                                    mIVmessage.setVisibility(View.VISIBLE);
                                    mIVcard.setVisibility(View.GONE);
                                    mIVdrawing.setVisibility(View.GONE);
                                    mIVcamera.setVisibility(View.GONE);
                                    sLogScreen = "/친구_Message";
                                }
                            }
                        }
                    }
                }
            });
            if (animator != null) {
                return animator;
            }
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Builds the screen in a fixed order. addViews must run before addHeaderViews, which attaches
     * the header to a list found there. The header and footer must exist before setAdapters and
     * setDefault use them. The shared activity toolbar is reset to an empty title with a back
     * image first, and onDestroy later restores sBackTitle.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mMainActivity != null) {
            mMainActivity.setToolbarTitle("");
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setBackImage(true);
            mMainActivity.setSearchVisible(false);
            mMainActivity.setHomeZumpVisible(false);
        }

        mRootView = inflater.inflate(R.layout.fragment_profile_list, container, false);
        // Inflated without a parent so the same view can be attached to whichever list needs a
        // footer.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
        addViews();
        addHeaderViews();
        addViewsEventListener();
        addHeaderViewsEventListener();
        setAdapters();
        setDefault();

        setTracker();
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

    /**
     * Puts the previous screen's title back on the shared toolbar; nothing happens when no back
     * title was passed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainActivity != null && sBackTitle != null) {
            mMainActivity.setToolbarTitle(sBackTitle);
        }
    }

    /**
     * Sends sLogScreen, as it stands when this runs, through the application object as a screen
     * view.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            MyApplication application = (MyApplication)mMainActivity.getApplication();
            application.sendScreen(sLogScreen);
        }
    }

    /**
     * Looks up the five lists, the no-content block, the four create buttons and the progress
     * overlay in the root view; every later method assumes these are non-null.
     */
    private void addViews() {
        mLVmyImageList = (ObservableListView)mRootView.findViewById(R.id.lv_main__profile__profile_my_image_list);
        mLVpicList = (ObservableListView)mRootView.findViewById(R.id.lv_main__profile__profile_pic_list);
        mLVscrapImageList = (ObservableListView)mRootView.findViewById(R.id.lv_main__profile__profile_scrap_image_list);
        mLVcardImageList = (ObservableListView)mRootView.findViewById(R.id.lv_main__profile__profile_friend_image_list);
        mLVmessageList = (ObservableListView)mRootView.findViewById(R.id.lv_main__profile__profile_message_list);

        mLLnoContent = (LinearLayout)mRootView.findViewById(R.id.ll_nocontent);
        mIVnoContent = (ImageView)mRootView.findViewById(R.id.iv_nocontent);
        mTVnoContent = (TextView)mRootView.findViewById(R.id.tv_profile_nocontent);
        mIVdrawing = (ImageView)mRootView.findViewById(R.id.iv_make_drawing);
        mIVcamera = (ImageView)mRootView.findViewById(R.id.iv_make_pic);
        mIVcard = (ImageView)mRootView.findViewById(R.id.iv_make_card);
        mIVmessage = (ImageView)mRootView.findViewById(R.id.iv_make_message);

        mLLprogress = (LinearLayout)mRootView.findViewById(R.id.ll_progress);
    }

    /**
     * Inflates the parallax header and attaches it to the one list that matches iMenuType. It runs
     * before setAdapters, so the header is in place before each list gets its adapter. A type
     * outside 1 to 5 leaves the header unattached, but its child views are still looked up.
     */
    private void addHeaderViews() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_profile_list, null);
        mIVImage = (DynamicHeightImageView)mHeaderView.findViewById(R.id.iv_profile_list_image);
        mLLarrange = (LinearLayout)mHeaderView.findViewById(R.id.ll_arrange);
        mLLdummy = (LinearLayout)mHeaderView.findViewById(R.id.ll_dummy);
        mLLarrangeOne = (LinearLayout)mHeaderView.findViewById(R.id.ll_profile_arrange_one);
        mLLarrangeThree = (LinearLayout)mHeaderView.findViewById(R.id.ll_profile_arrange_three);
        if (iMenuType == TYPE_DRAWING) {
            mLVmyImageList.addHeaderView(mHeaderView);
        } else if (iMenuType == TYPE_PICTURE) {
            mLVpicList.addHeaderView(mHeaderView);
        } else if (iMenuType == 3) {
            mLVscrapImageList.addHeaderView(mHeaderView);
        } else if (iMenuType == 4) {
            mLVcardImageList.addHeaderView(mHeaderView);
        } else if (iMenuType == 5) {
            mLVmessageList.addHeaderView(mHeaderView);
        }

        mLLheader = (LinearLayout)mHeaderView.findViewById(R.id.ll_header);
        mRLmessage = (RelativeLayout)mHeaderView.findViewById(R.id.rl_profile_message);
        mIVprofile = (ImageView)mHeaderView.findViewById(R.id.iv_main__profile__profile_image);
        mTVnick = (TextView)mHeaderView.findViewById(R.id.tv_profile_nick);

        mTVtitle = (TextView)mHeaderView.findViewById(R.id.tv_profile_list_title);
    }

    /**
     * Wires three kinds of listener: an OnScrollListener per list for bottom detection and paging,
     * click listeners on the four create buttons, and ObservableScrollViewCallbacks per list for
     * the parallax toolbar. The five copies of each listener differ only in the list, request
     * method and button they use.
     */
    private void addViewsEventListener() {
        mLVmyImageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            // The outer test only excludes touch scrolls at the top, so in effect a page is
            // requested when isMore is true, the last row is visible (iScrollState 3) and a touch
            // scroll begins. A fling at the bottom reports SCROLL_STATE_FLING and does not load; a
            // finger drag there does.
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore == true && (iScrollState != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    if (iScrollState == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        // The footer count acts as the in-flight guard. The footer is removed only
                        // in the request's finally block, so a second drag during a load starts no
                        // new request. Later pages always use myImageListRequest; pending uploads
                        // are merged only into the first page by the three-column variant.
                        if (mLVmyImageList.getFooterViewsCount() < 1) {
                            mLVmyImageList.addFooterView(mFooterView);
                            myImageListRequest();
                        }
                    }
                }
            }

            // Classifies the visible range into iScrollState. In the bottom case it compares the
            // last child's bottom edge with the list height. When the last row ends inside the
            // list, the drawing button is hidden; otherwise checkVisibleDrawing shows it again,
            // and any middle position shows it too.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    int lastItemVisibleY = mLVmyImageList.getChildAt(mLVmyImageList.getChildCount() - 1).getBottom();
                    int listViewBottomEdge = mLVmyImageList.getHeight();

                    if (lastItemVisibleY <= listViewBottomEdge) {
                        mIVdrawing.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing(TYPE_DRAWING);
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleDrawing(TYPE_DRAWING);
                }
            }
        });

        // Photo list paging with the same rules as the drawing list, but later pages call
        // picListRequest, which fetches server rows without merging pending uploads. The camera
        // button is the one that is toggled.
        mLVpicList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore == true && (iScrollState != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    if (iScrollState == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        if (mLVpicList.getFooterViewsCount() < 1) {
                            mLVpicList.addFooterView(mFooterView);
                            picListRequest();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    int lastItemVisibleY = mLVpicList.getChildAt(mLVpicList.getChildCount() - 1).getBottom();
                    int listViewBottomEdge = mLVpicList.getHeight();
                    if (lastItemVisibleY <= listViewBottomEdge) {
                        mIVcamera.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing(TYPE_PICTURE);
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleDrawing(TYPE_PICTURE);
                }
            }
        });

        // Scrap list paging with clipImageListRequest. There is no create button for scraps, so
        // the bottom branch only sets iScrollState, and checkVisibleDrawing is not called.
        mLVscrapImageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore == true && (iScrollState != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    if (iScrollState == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        if (mLVscrapImageList.getFooterViewsCount() < 1) {
                            mLVscrapImageList.addFooterView(mFooterView);
                            clipImageListRequest();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    int lastItemVisibleY = mLVscrapImageList.getChildAt(mLVscrapImageList.getChildCount() - 1).getBottom();
                    int listViewBottomEdge = mLVscrapImageList.getHeight();
                    if (lastItemVisibleY <= listViewBottomEdge) {
                    }
                } else {
                    iScrollState = 2;
                }
            }
        });

        // Card list paging with cardImageListRequest. The card button is hidden when the last row
        // ends inside the list, and checkVisibleDrawing(4) restores it elsewhere.
        mLVcardImageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore == true && (iScrollState != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    if (iScrollState == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        if (mLVcardImageList.getFooterViewsCount() < 1) {
                            mLVcardImageList.addFooterView(mFooterView);
                            cardImageListRequest();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    int lastItemVisibleY = mLVcardImageList.getChildAt(mLVcardImageList.getChildCount() - 1).getBottom();
                    int listViewBottomEdge = mLVcardImageList.getHeight();
                    if (lastItemVisibleY <= listViewBottomEdge) {
                        mIVcard.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing(4);
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleDrawing(4);
                }
            }
        });

        // Message list paging with messageListRequest. checkVisibleDrawing(5) shows the message
        // button only when viewing someone else's profile.
        mLVmessageList.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore == true && (iScrollState != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    if (iScrollState == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        if (mLVmessageList.getFooterViewsCount() < 1) {
                            mLVmessageList.addFooterView(mFooterView);
                            messageListRequest();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    int lastItemVisibleY = mLVmessageList.getChildAt(mLVmessageList.getChildCount() - 1).getBottom();
                    int listViewBottomEdge = mLVmessageList.getHeight();
                    if (lastItemVisibleY <= listViewBottomEdge) {
                        mIVmessage.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing(5);
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleDrawing(5);
                }
            }
        });

        // Opens the drawing editor under PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE, so a result
        // code of 11 reloads the drawing list through goMyIamgeList. The start sound plays and a
        // touch event is logged when the editor is launched. OnOneClickListener is used for every
        // button here.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 4);
                startActivityForResult(intent, PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Drawing_그리기", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVcamera.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // getNumberOfCameras returns 0 on devices without a camera; then only a toast is
                // shown. The sound and the event are sent either way.
                int checkFeatures = Camera.getNumberOfCameras();
                if (checkFeatures > 0) {
                    takePicture();
                } else {
                    Toast.makeText(mMainActivity, "Camera no found", Toast.LENGTH_SHORT).show();
                }
                Sound.getInstance().loadPlaySFX(R.raw.tab_camera);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Photo_촬영", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Card editor launch. A result code of 12 under PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE
        // reloads the card list through goCardList(bIsMe).
        mIVcard.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 7);
                startActivityForResult(intent, PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Card_그리기", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVmessage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // Passes iUserPk, the pk of the profile being viewed, under USER_PK. Both putExtra
                // calls write the same key with the same value, so the intent carries a single
                // entry. A result code of 11 reloads the message list.
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 10);
                intent.putExtra(USER_PK, iUserPk); //친구 PK
                intent.putExtra(USER_PK, iUserPk); //friendPk
                startActivityForResult(intent, PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Message_메시지등록", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mLVmyImageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            // Parallax callback of the drawing list. It fades the toolbar by scroll distance,
            // swaps the toolbar drawable and title past the banner, and hides or shows the toolbar
            // by scroll direction. It ends by storing scrollY as the base for the next delta.
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                // The formula is alpha = 1 − max(0, H − scrollY) / H, where H is
                // mParallaxImageHeight. Example: with H = 400 and scrollY = 100, alpha is 0.25, so
                // the toolbar is 25% opaque white and the back image alpha is 0.75. From scrollY
                // 400 upward, alpha stays 1.
                float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                // Past the banner, the toolbar uses its solid drawable and shows the list title.
                // While dragging beyond H minus the toolbar height, a move of more than 10 px down
                // hides the toolbar and more than 10 px up shows it. The toolbarIsShown and
                // toolbarIsHidden checks mean hide and show are called only on a change of state.
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    // Inside the banner the title is cleared. Near the banner's lower edge the
                    // same 10 px rule applies without requiring a drag, and higher up the toolbar
                    // is always shown.
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
        });

        // Same parallax handling for the photo list. All five lists share mParallaxImageHeight and
        // iScrollY, and setListView keeps only one of the lists visible.
        mLVpicList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
        });

        // Scrap list parallax with the same math. Example with H = 400 and a toolbar 100 px tall:
        // scrollY 350 takes the second branch because 350 > 300, so an upward move from 362 to 350
        // (12 px) shows the toolbar.
        mLVscrapImageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
        });

        // Card list parallax. At scrollY 450 with H = 400 the list is past the banner, so the
        // toolbar turns solid and setTitle writes the card title for menu type 4.
        mLVcardImageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
        });

        // Message list parallax with the same fade and hide rules. setTitle has no branch for menu
        // type 5, so past the banner only the background changes and the title is left as it is.
        mLVmessageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging && scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    } else {
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {}

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {}
        });


    }

    /**
     * The arrange buttons switch between one and three columns by resetting and reloading the
     * list. setUiLock(true) keeps both buttons unclickable until the request's finally block
     * unlocks them, so a second tap cannot start an overlapping load. A tap on the banner only
     * logs an event.
     */
    private void addHeaderViewsEventListener() {
        mLLarrangeOne.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listReset();
                setArrangeType(true);
                setListView();
                setUiLock(true);
                selectRequest();

                // On another user's profile the event name gets a prefix chosen by bIsParent; on
                // the owner's profile sLog is used without a prefix.
                if (bIsMe) {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        application.sendEvent(sLog + "_정렬", "One터치", null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        if (bIsParent) {
                            application.sendEvent("부모" + sLog + "_정렬", "One터치", null, null);
                        } else {
                            application.sendEvent("친구" + sLog + "_정렬", "One터치", null, null);
                        }
                    }
                }
            }
        });

        mLLarrangeThree.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                listReset();
                setArrangeType(false);
                setListView();
                setUiLock(true);
                selectRequest();

                if (bIsMe) {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        application.sendEvent(sLog + "_정렬", "Three터치", null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        if (bIsParent) {
                            application.sendEvent("부모" + sLog + "_정렬", "Three터치", null, null);
                        } else {
                            application.sendEvent("친구" + sLog + "_정렬", "Three터치", null, null);
                        }
                    }
                }
            }
        });

        mIVImage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (bIsMe) {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        application.sendEvent(sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication)mMainActivity.getApplication();
                        if (bIsParent) {
                            application.sendEvent("부모" + sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        } else {
                            application.sendEvent("친구" + sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });
    }


    /**
     * Creates one adapter per list and connects its callbacks to the navigation and request
     * methods below. Each list gets the footer added before setAdapter and removed right after. On
     * older ListView versions footers can be added only before setAdapter, and this makes the list
     * wrap its adapter so the scroll listeners can add the footer later.
     */
    private void setAdapters() {
        mLVmyImageList.addFooterView(mFooterView);
        mMyImageListAdapter = new MyImageListAdapter(getActivity(), getFragmentManager());
        mLVmyImageList.setAdapter(mMyImageListAdapter);
        mLVmyImageList.removeFooterView(mFooterView);

        mMyImageListAdapter.setOnMyImageListItemListener(new MyImageListAdapter.onMyImageListItemListener() {
            // Tap on a drawing row. Pending-upload placeholders carry imagePk -1, so this check
            // ignores taps on them. Real rows open the detail screen and, on a separate thread,
            // raise the gallery view count.
            @Override
            public void onMyImageListItemSelected(final ImagesVersion10002 data, boolean isOne) {
                if (data != null && data.imagePk > 0) {
                    goGalleryDetail(data, isOne);

                    requestGalleryImageViewCountUpdate(data.imagePk);
                    if (bIsMe) {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            application.sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            if (bIsParent) {
                                application.sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else{
                                application.sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onListLike(int imagePk) {
                goListLike(imagePk);
            }

            @Override
            public void onListCommnet(int detailImagePk) {
                goListComment(detailImagePk);
            }

            @Override
            public void onListScrap(int detailImagePk) {
                goListScrap(detailImagePk);
            }

            // Two-step confirmation: DeleteReportDialog(0) first, then CheckDialog(0), and only OK
            // calls requestDrawingDelete. Each dialog is shown only while the activity reports
            // getActive(), so a tap that arrives while the activity is inactive shows nothing.
            @Override
            public void onDelete(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Delete
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CommentDeleteDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingDelete(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // Report path: DeleteReportDialog(1), then a CheckDialog built from the row's myReport
            // and state. OK calls requestDrawingReport, which isLimited throttles.
            @Override
            public void onReport(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Report
                                CheckDialog mCheckDialog = CheckDialog.newInstance(2, data.myReport, data.state);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "checkDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingReport(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onProfile(int profilePk) {
                //내거이므로 이동없음
            }

            @Override
            public void onShare(int imagePk) {
            }

            @Override
            public void onLike(int imagePk) {
            }

            @Override
            public void onCommentEmoction(int imagePk) {
            }

            @Override
            public void onCommentDrawing(int imagePk) {
            }

            // Retry of a failed upload row. The row is switched to ing in the adapter at once,
            // then restartImageUploadItem stores state start and restarts the upload service.
            @Override
            public void onRefresh(ImagesVersion10002 data) {
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem);
                }
            }

            // Confirmation for dropping a pending upload. On OK, the placeholder leaves the
            // adapter immediately and the stored item is marked deleted. The listener is
            // registered before show, and the dialog uses this fragment's manager.
            @Override
            public void onUploadDelete(final ImagesVersion10002 data) {
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mMyImageListAdapter != null) {
                                mMyImageListAdapter.clearItem(data);
                                deleteUploadItem(data.uploadItem);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
                }
            }
        });

        // Photo list adapter, with the same footer handling and nearly the same callbacks as the
        // drawing list. Row taps open goGalleryDetailFromPicture and raise the exhibition view
        // count instead of the gallery one.
        mLVpicList.addFooterView(mFooterView);
        mPicListAdapter = new PicListAdapter(getActivity(), getFragmentManager());
        mLVpicList.setAdapter(mPicListAdapter);
        mLVpicList.removeFooterView(mFooterView);

        mPicListAdapter.setOnPicListItemListener(new PicListAdapter.onPicListItemListener() {
            @Override
            public void onMyImageListItemSelected(ImagesVersion10002 data, boolean isOne) {
                if (data != null && data.imagePk > 0) {
                    goGalleryDetailFromPicture(data, isOne);

                    requestExhibitionImageViewCountUpdate(data.imagePk);
                    if (bIsMe) {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            application.sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            if (bIsParent) {
                                application.sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else {
                                application.sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onListLike(int imagePk) {
                goListLike(imagePk);
            }

            @Override
            public void onListCommnet(int detailImagePk) {
                goListComment(detailImagePk);
            }

            @Override
            public void onListScrap(int detailImagePk) {
                goListScrap(detailImagePk);
            }

            // Photo deletion uses the same two dialogs and the same gallery-service
            // requestDrawingDelete call as drawings.
            @Override
            public void onDelete(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Delete
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CommentDeleteDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingDelete(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onReport(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Report
                                CheckDialog mCheckDialog = CheckDialog.newInstance(2, data.myReport, data.state);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "checkDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingReport(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onProfile(int profilePk) {
                //내거이므로 이동없음
            }

            @Override
            public void onShare(int imagePk) {
            }

            @Override
            public void onLike(int imagePk) {
            }

            @Override
            public void onCommentEmoction(int imagePk) {
            }

            @Override
            public void onCommentDrawing(int imagePk) {
            }

            // Same retry flow as the drawing list, applied to the photo adapter.
            @Override
            public void onRefresh(ImagesVersion10002 data) {
                if (mPicListAdapter != null) {
                    mPicListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem);
                }
            }

            @Override
            public void onUploadDelete(final ImagesVersion10002 data) {
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mPicListAdapter != null) {
                                mPicListAdapter.clearItem(data);
                                deleteUploadItem(data.uploadItem);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });
                    mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
                }
            }
        });

        // Scrap list adapter. Row taps reuse goGalleryDetail and the gallery view count, and it
        // adds friend and profile callbacks that the drawing and photo adapters do not use.
        mLVscrapImageList.addFooterView(mFooterView);
        mScrapImageListAdapter = new ScrapImageListAdapter(getActivity(), getFragmentManager());
        mLVscrapImageList.setAdapter(mScrapImageListAdapter);
        mLVscrapImageList.removeFooterView(mFooterView);

        mScrapImageListAdapter.setOnScrapImageListItemListener(new ScrapImageListAdapter.onScrapImageListItemListener() {
            @Override
            public void onMyImageListItemSelected(ImagesVersion10002 data, boolean isOne) {
                if (data != null && data.imagePk > 0) {
                    goGalleryDetail(data, isOne);

                    requestGalleryImageViewCountUpdate(data.imagePk);
                    if (bIsMe) {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            application.sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication)mMainActivity.getApplication();
                            if (bIsParent) {
                                application.sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else {
                                application.sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onListLike(int imagePk) {
                goListLike(imagePk);
            }

            @Override
            public void onListScrap(int detailImagePk) {
                goListScrap(detailImagePk);
            }

            @Override
            public void onListCommnet(int detailImagePk) {
                goListComment(detailImagePk);
            }

            @Override
            public void onDelete(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Delete
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CommentDeleteDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingDelete(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            @Override
            public void onReport(final ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                //Report
                                CheckDialog mCheckDialog = CheckDialog.newInstance(2, data.myReport, data.state);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "checkDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestDrawingReport(data.imagePk);
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                }
            }

            // Stores the list origin and target pk in fields that requestFriend reads on its
            // worker thread, then starts that thread.
            @Override
            public void onFriend(int pk) {
                iFriendRequestType = FRIEND_REQUEST_LIST;
                iFriendPk = pk;
                requestFriend();
            }

            @Override
            public void onUnFriend(int pk) {
                iFriendRequestType = FRIEND_REQUEST_LIST;
                iFriendPk = pk;
                requestUnfriend();
            }

            // Opens ProfileFragment for the tapped user under the tag profileFragment.
            @Override
            public void onProfile(int profilePk) {
                Fragment mLikeUserFragment = ProfileFragment.newInstance(profilePk, -1, MyApplication.getContext().getResources().getString(R.string.profile_title_pic), true, false, true, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
            }

            @Override
            public void onShare(int imagePk) {
            }

            @Override
            public void onLike(int imagePk) {
            }

            @Override
            public void onCommentEmoction(int imagePk) {
            }

            @Override
            public void onCommentDrawing(int imagePk) {
            }

        });

        mLVcardImageList.addFooterView(mFooterView);
        mCardImageListAdapter = new CardImageListAdapter(getActivity(), getFragmentManager());
        mLVcardImageList.setAdapter(mCardImageListAdapter);
        mLVcardImageList.removeFooterView(mFooterView);

        mCardImageListAdapter.setOnCardImageListItemListener(new CardImageListAdapter.onCardImageListItemListener() {
            // Card tap: opens CardDetailFragment with the adapter's own card looked up by pk. A
            // delete in the detail screen clears and reloads this list and logs an event; visitors
            // who are not parents get no event.
            @Override
            public void onMyImageListItemSelected(final Card data) {
                if (mMainActivity != null && data != null) {
                    CardDetailFragment cardDetailFragment = CardDetailFragment.newInstance((Card)mCardImageListAdapter.getItemForPk(data.pk), false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, data.image);
                    cardDetailFragment.setOnCardDetailListener(new CardDetailFragment.OnCardDetailListener() {
                        @Override
                        public void onDeleteComplete() {
                            listReset();
                            setListView();
                            selectRequest();
                            if (bIsMe) {
                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                                    application.sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                                }
                            } else {
                                if (mMainActivity != null && bIsParent) {
                                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                                    application.sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                                }
                            }
                        }
                    });
                    mMainActivity.fragmentTransaction(cardDetailFragment, true);
                }
            }
        });

        mLVmessageList.addFooterView(mFooterView);
        mMessageListAdapter = new MessageListAdapter(getActivity(), getFragmentManager());
        mLVmessageList.setAdapter(mMessageListAdapter);
        mLVmessageList.removeFooterView(mFooterView);

        mMessageListAdapter.setOnMessageListItemListener(new MessageListAdapter.onMessageListItemListener() {
            // Message tap: opens the message detail with a thumbnail path converted by
            // ConvertImage. For the owner, it also clears that row's new marker through removeNew.
            // The event is logged even when data is null.
            @Override
            public void onMessagedListItemSelected(final DetailImageInformation data) {
                if (mMainActivity != null && data != null) {
                    MessageDetailFragment messageDetailFragment = MessageDetailFragment.newInstance(data.detailImagePk, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, ConvertImage.convertPrettyForLambda(data.imagePath));
                    messageDetailFragment.setOnMessageDetailListener(new MessageDetailFragment.OnMessageDetailListener() {
                        @Override
                        public void onDeleteComplete() {
                            listReset();
                            setListView();
                            selectRequest();
                        }
                    });
                    mMainActivity.fragmentTransaction(messageDetailFragment, true);

                    if (bIsMe) {
                        if (mMessageListAdapter != null && data != null) {
                            mMessageListAdapter.removeNew(data.detailImagePk);
                        }
                    }
                }

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Message_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }


    /**
     * Styles the five lists, hides the no-content block and the arrange bar, and sets the banner.
     * Sizes that depend on layout are read in post() runnables, because a view has no measured
     * size before layout. mTh and mHandler are created here, before any request can use them.
     */
    private void setDefault() {
        mLVmyImageList.setDividerHeight(0);
        mLVmyImageList.setCacheColorHint(0);
        mLVmyImageList.setSelector(android.R.color.transparent);

        mLVpicList.setDividerHeight(0);
        mLVpicList.setCacheColorHint(0);
        mLVpicList.setSelector(android.R.color.transparent);

        mLVscrapImageList.setDividerHeight(0);
        mLVscrapImageList.setCacheColorHint(0);
        mLVscrapImageList.setSelector(android.R.color.transparent);

        mLVcardImageList.setDividerHeight(0);
        mLVcardImageList.setCacheColorHint(0);
        mLVcardImageList.setSelector(android.R.color.transparent);

        mLVmessageList.setDividerHeight(0);
        mLVmessageList.setCacheColorHint(0);
        mLVmessageList.setSelector(android.R.color.transparent);

        setNoContent(false);

        setArrangeVisible(false);

        setTitleImage();
        mIVImage.setHeightRatio(0.37361);
        mIVImage.post(new Runnable() {
            @Override
            public void run() {
                // The banner is now laid out, so its height becomes the fade distance and the
                // toolbar is recomputed for the stored iScrollY. For messages, the overlay block
                // is stretched to the banner height and shown.
                mParallaxImageHeight = mIVImage.getMeasuredHeight();
                setToolbarAlphaForBack();
                if (iMenuType == 5) {
                    RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mRLmessage.getLayoutParams();
                    lp.height = mParallaxImageHeight;
                    mRLmessage.setLayoutParams(lp);
                    mRLmessage.setVisibility(View.VISIBLE);
                }
            }
        });
        mToolbar.setBackgroundResource(R.drawable.toolbar_shape);

        // measure(0, 0) passes UNSPECIFIED specs, so the header reports its natural height.
        // Example: a display height of 1920 and a header of 700 give a progress overlay 1220 px
        // tall, covering the area below the header.
        mLLheader.measure(0, 0);
        mLLheader.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLLprogress.getLayoutParams();
                lp.height = Display.getDisplayHeight() - mLLheader.getMeasuredHeight();
                mLLprogress.setLayoutParams(lp);
                mLLprogress.setVisibility(View.VISIBLE);
            }
        });

        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();

        if (iMenuType == 5) {
            if (sProfileImage != null) {
                mImageLoader = ImageLoader.getInstance();
                String thumbnailImage = ConvertImage.convertPrettyForLambda(sProfileImage);
                mImageLoader.displayImage(thumbnailImage, mIVprofile, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                        if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                            //재시도
                            mImageLoader.displayImage(sProfileImage, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() );
                        }
                    }
                });
            }

            // The caption is the nick, then 's, a newline and Message; when the nick is null it
            // starts with 's.
            StringBuilder nick = new StringBuilder("");
            if (sNick != null) {
                nick.append(sNick);
            }
            nick.append("'s");
            nick.append("\n");
            nick.append("Message");
            mTVnick.setText(nick.toString());
        }
    }

    /**
     * Shows the create button that belongs to the given type and hides the others. The drawing,
     * photo and card buttons appear only on the owner's profile, and the message button only on
     * someone else's. Type 3 changes nothing.
     */
    private void checkVisibleDrawing(int type) {
        if (type == TYPE_DRAWING) {
            if (bIsMe) {
                mIVdrawing.setVisibility(View.VISIBLE);
                mIVcamera.setVisibility(View.GONE);
                mIVcard.setVisibility(View.GONE);
            }
        } else if (type == TYPE_PICTURE) {
            if (bIsMe) {
                mIVcamera.setVisibility(View.VISIBLE);
                mIVdrawing.setVisibility(View.GONE);
                mIVcard.setVisibility(View.GONE);
            }
        } else if (type == 3) {

        } else if (type == 4) {
            if (bIsMe) {
                mIVcard.setVisibility(View.VISIBLE);
                mIVdrawing.setVisibility(View.GONE);
                mIVcamera.setVisibility(View.GONE);
            }
        } else if (type == 5) {
            if (!bIsMe) {
                mIVmessage.setVisibility(View.VISIBLE);
                mIVcard.setVisibility(View.GONE);
                mIVdrawing.setVisibility(View.GONE);
                mIVcamera.setVisibility(View.GONE);
            }
        }
    }

    /**
     * lock = true makes both arrange buttons unclickable; the finally block of each list request
     * passes false.
     */
    private void setUiLock(boolean lock) {
        mLLarrangeOne.setClickable(!lock);
        mLLarrangeThree.setClickable(!lock);
    }


    /**
     * Toolbar title shown once the list is scrolled past the banner. Types 1 to 4 each have a
     * string; any other value leaves the current title.
     */
    private void setTitle() {
        if (iMenuType == TYPE_DRAWING) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_my));
        } else if (iMenuType == TYPE_PICTURE) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_pic));
        } else if (iMenuType == 3) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_clip));
        } else if (iMenuType == 4) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_card));
        }
    }

    /**
     * Parents use the system camera, which writes to a timestamped JPEG under temp in the app's
     * external Pictures directory. The relative path is saved through setCameraUrl so
     * onActivityResult can rebuild the file after the camera returns. Everyone else gets
     * StickerCameraActivity, which returns a finished file under FROM_STICKER.
     */
    private void takePicture() {
        if (bIsParent) {
            FileManager.createDir("temp", true);
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            String sURL = "/temp/" + String.valueOf(System.currentTimeMillis() + ".jpg");
            mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), sURL));
            AppProperty.getInstance().setCameraUrl(sURL);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            startActivityForResult(intent, PICK_FROM_CAMERA);
        } else {
            Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
            startActivityForResult(intent, FROM_STICKER);
        }
        if (mMainActivity != null) {
            MyApplication application = (MyApplication)mMainActivity.getApplication();
            application.sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Starts an image picker. Its result arrives under Crop.REQUEST_PICK, and onActivityResult
     * passes the picked Uri to beginCrop.
     */
    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    /**
     * Clears every adapter, not only the visible one, and resets the paging state shared by all
     * lists (isMore, offset, iLastPosition). It must run before any reload; otherwise the next
     * request would continue from the old offset and append to stale rows.
     */
    private void listReset() {
        mMyImageListAdapter.clearAllItem();
        mPicListAdapter.clearAllItem();
        mScrapImageListAdapter.clearItem();
        mCardImageListAdapter.clearItem();
        mMessageListAdapter.clearItem();
        isMore = true;
        iMyImageListPageNumber = 0;
        iLastPosition = -1;
        setNoContent(false);
    }

    private void setNoContent(boolean noContent) {
        if (noContent) {
            mLLnoContent.setVisibility(View.VISIBLE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all five lists, then shows the one for iMenuType; a value outside 1 to 5 leaves all of
     * them hidden.
     */
    private void setListView() {
        mLVmyImageList.setVisibility(View.GONE);
        mLVpicList.setVisibility(View.GONE);
        mLVscrapImageList.setVisibility(View.GONE);
        mLVcardImageList.setVisibility(View.GONE);
        mLVmessageList.setVisibility(View.GONE);

        if (iMenuType == TYPE_DRAWING) {
            mLVmyImageList.setVisibility(View.VISIBLE);
        } else if (iMenuType == TYPE_PICTURE) {
            mLVpicList.setVisibility(View.VISIBLE);
        } else if (iMenuType == 3) {
            mLVscrapImageList.setVisibility(View.VISIBLE);
        } else if (iMenuType == 4) {
            mLVcardImageList.setVisibility(View.VISIBLE);
        } else if (iMenuType == 5) {
            mLVmessageList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Sets the header title and banner drawable for the menu type. Messages hide the text title,
     * and for them setDefault shows the overlay with the owner caption instead.
     */
    private void setTitleImage() {
        mTVtitle.setVisibility(View.VISIBLE);
        if (iMenuType == TYPE_DRAWING) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_my));
            mIVImage.setBackgroundResource(R.drawable.img_profile_drawing);
        } else if (iMenuType == TYPE_PICTURE) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_pic));
            mIVImage.setBackgroundResource(R.drawable.img_profile_camera);
        } else if (iMenuType == 3) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_clip));
            mIVImage.setBackgroundResource(R.drawable.img_profile_clip);
        } else if (iMenuType == 4) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_card));
            mIVImage.setBackgroundResource(R.drawable.img_profile_card);
        } else if (iMenuType == 5) {
            mTVtitle.setVisibility(View.GONE);
            mIVImage.setBackgroundResource(R.drawable.img_profile_message);
        }
    }

    /**
     * Sets the selection from iImageViewerType: 1 selects the one-column button, and any other
     * value selects the three-column one.
     */
    private void setArrangeTypeForSelected() {
        mLLarrangeThree.setSelected(false);
        mLLarrangeOne.setSelected(false);

        if (iImageViewerType == 1) {
            mLLarrangeOne.setSelected(true);
        } else {
            mLLarrangeThree.setSelected(true);
        }
    }

    /**
     * Selects the matching button, stores column mode 1 or 2, and pushes it to the current adapter
     * through setAdapterType.
     */
    private void setArrangeType(boolean isOne) {
        mLLarrangeThree.setSelected(false);
        mLLarrangeOne.setSelected(false);

        if (isOne) {
            mLLarrangeOne.setSelected(true);
            iImageViewerType = 1;
            setAdapterType(MyApplication.getContext().getString(R.string.log_profile_arrange_one));
        } else {
            mLLarrangeThree.setSelected(true);
            iImageViewerType = 2;
            setAdapterType(MyApplication.getContext().getString(R.string.log_profile_arrange_three));
        }
    }


    /**
     * The arrange bar and mLLdummy are never visible together: showing the buttons hides the
     * placeholder, and hiding them shows it.
     */
    private void setArrangeVisible(boolean visible) {
        if (visible) {
            mLLarrangeOne.setVisibility(View.VISIBLE);
            mLLarrangeThree.setVisibility(View.VISIBLE);
            mLLarrange.setVisibility(View.VISIBLE);
            mLLdummy.setVisibility(View.GONE);
        } else {
            mLLarrangeOne.setVisibility(View.GONE);
            mLLarrangeThree.setVisibility(View.GONE);
            mLLarrange.setVisibility(View.GONE);
            mLLdummy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Applies iImageViewerType to the adapter for the current menu type and logs a profile event
     * naming that list. Menu type 5 has no branch, so the message adapter keeps its mode.
     */
    private void setAdapterType(String type) {
        if (iMenuType == TYPE_DRAWING) {
            mMyImageListAdapter.setType(iImageViewerType);
            if (mMainActivity != null) {
                MyApplication application = (MyApplication)mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_my_image), null, null);
            }
        } else if (iMenuType == TYPE_PICTURE) {
            mPicListAdapter.setType(iImageViewerType);
            if (mMainActivity != null) {
                MyApplication application = (MyApplication)mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_pic_image), null, null);
            }
        } else if (iMenuType == 3) {
            mScrapImageListAdapter.setType(iImageViewerType);
            if (mMainActivity != null) {
                MyApplication application = (MyApplication)mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_clip_image), null, null);
            }
        } else if (iMenuType == 4) {
            mCardImageListAdapter.setType(iImageViewerType);
            if (mMainActivity != null) {
                MyApplication application = (MyApplication)mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_friend_image), null, null);
            }
        }
    }

    /**
     * Shows the progress overlay and starts the first load for the current type. In three-column
     * mode, the drawing and photo lists go through checkImageUploadItem(true), which reads pending
     * uploads first and then calls the merging request. In one-column mode they fetch server rows
     * only.
     */
    private void selectRequest() {
        mLLprogress.setVisibility(View.VISIBLE);
        if (iMenuType == TYPE_DRAWING) {
            if (iImageViewerType == 2) {
                checkImageUploadItem(true);
            } else {
                myImageListRequest();
            }
        } else if (iMenuType == TYPE_PICTURE) {
            if (iImageViewerType == 2) {
                checkImageUploadItem(true);
            } else {
                picListRequest();
            }
        } else if (iMenuType == 3) {
            clipImageListRequest();
        } else if (iMenuType == 4) {
            cardImageListRequest();
        } else if (iMenuType == 5) {
            messageListRequest();
        }
    }

    /**
     * Finds the adapter row of the given pk for the current menu type and stores it in
     * iLastPosition. Menu type 5 has no branch.
     */
    private void selectPosition(int tempPk) {
        if (iMenuType == TYPE_DRAWING) {
            iLastPosition = mMyImageListAdapter.getPosition(tempPk);
        } else if (iMenuType == TYPE_PICTURE) {
            iLastPosition = mPicListAdapter.getPosition(tempPk);
        } else if (iMenuType == 3) {
            iLastPosition = mScrapImageListAdapter.getPosition(tempPk);
        } else if (iMenuType == 4) {
            iLastPosition = mCardImageListAdapter.getPosition(tempPk);
        }
    }

    /**
     * Resets to the drawing list in three-column mode and starts the merged first load. The
     * no-content image and text are set in advance for when the result turns out empty.
     */
    private void goMyIamgeList() {
        listReset();
        setListView();
        mLLarrangeOne.setSelected(false);
        mLLarrangeThree.setSelected(true);
        iImageViewerType = 2;
        mMyImageListAdapter.setType(iImageViewerType);

        checkImageUploadItem(true);
        mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
        mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_my_no_content));
    }

    /**
     * Photo version of goMyIamgeList. A successful upload insert in requestPictureUpload also
     * calls it, so the list is rebuilt from the upload table and the new pending row appears at
     * the top.
     */
    private void goPicList() {
        listReset();
        mLLarrangeOne.setSelected(false);
        mLLarrangeThree.setSelected(true);
        iImageViewerType = 2;
        mPicListAdapter.setType(iImageViewerType);
        setListView();

        checkImageUploadItem(true);
        mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
        mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_pic_no_content));
    }

    /**
     * Cards load only for the owner or a parent. Any other viewer sees the friend no-content text
     * at once, and no request is sent. For the owner, the arrange buttons are also locked until
     * the request's cleanup runs.
     */
    private void goCardList(boolean isMe) {
        setArrangeVisible(false);
        listReset();
        setListView();
        if (isMe) {
            mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_card_no_content_me));
            cardImageListRequest();
            setUiLock(true);
        } else if (bIsParent) {
            mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_card_no_content_me));
            cardImageListRequest();
        } else {
            mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_card_no_content_friend));
            setNoContent(true);
        }

        mIVnoContent.setBackgroundResource(R.drawable.img_nocontents_card);
    }

    /**
     * Scrap list in three-column mode. setArrangeType(false) also pushes the mode to the scrap
     * adapter and logs an event, then the first page is requested with the buttons locked.
     */
    private void goClipList() {
        listReset();
        setListView();
        setArrangeType(false);
        setUiLock(true);
        clipImageListRequest();
        mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
        mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_clip_no_content));
    }

    /**
     * Chooses the owner or visitor no-content art and text, hides the arrange bar, and loads the
     * first page of guestbook messages.
     */
    private void goMessage() {
        setArrangeVisible(false);
        listReset();
        setListView();
        if (bIsMe) {
            mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
            mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_message_no_content));
        } else {
            mIVnoContent.setBackgroundResource(R.drawable.img_nocontents_message);
            mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_message_no_content_friend));
        }
        messageListRequest();
    }

    /**
     * Opens the gallery detail for a row unless the top back-stack entry already has the
     * breadcrumb title galleryDetailFragment, so repeated taps do not stack two detail screens.
     * With nSize 0 or 1 the test stops at the first condition, so getBackStackEntryAt is never
     * called on an empty stack.
     */
    private void goGalleryDetail(ImagesVersion10002 data, boolean isOne) {
        if (mMainActivity != null) {
            int nSize = mMainActivity.getFragmentManager().getBackStackEntryCount();
            if (nSize <= 1 || !"galleryDetailFragment".equals(mMainActivity.getFragmentManager().getBackStackEntryAt(nSize - 1).getBreadCrumbTitle())) {
                String sThumbnail = data.galleryImagePath;
                // Three-column rows pass a thumbnail path converted by ConvertImage; one-column
                // rows pass the original path unchanged.
                if (!isOne) {
                    sThumbnail = ConvertImage.convertPrettyForLambda(data.galleryImagePath);
                }
                GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.imagePk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false, sThumbnail);
                galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                    // A report or delete in the detail screen clears this list and reloads it from
                    // offset 0.
                    @Override
                    public void onReportOrDeleteComplete() {
                        listReset();
                        setListView();
                        selectRequest();
                    }

                    @Override
                    public void onToonUpload() {

                    }
                });
                mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
            }
        }
    }
    /**
     * Photo variant of goGalleryDetail, with the same back-stack guard and thumbnail rule; it
     * passes two extra true arguments to GalleryDetailFragment.newInstance.
     */
    private void goGalleryDetailFromPicture(ImagesVersion10002 data, boolean isOne) {
        if (mMainActivity != null) {
            int nSize = mMainActivity.getFragmentManager().getBackStackEntryCount();
            if (nSize <= 1 || !"galleryDetailFragment".equals(mMainActivity.getFragmentManager().getBackStackEntryAt(nSize - 1).getBreadCrumbTitle())) {
                String sThumbnail = data.galleryImagePath;
                if (!isOne) {
                    sThumbnail = ConvertImage.convertPrettyForLambda(data.galleryImagePath);
                }
                GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.imagePk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false, sThumbnail, true, true);
                galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                    @Override
                    public void onReportOrDeleteComplete() {
                        listReset();
                        setListView();
                        selectRequest();
                    }

                    @Override
                    public void onToonUpload() {

                    }
                });
                mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
            }
        }
    }

    /**
     * Opens the like list for an image under the profile title; a change there only sets
     * bIsSettingChange.
     */
    private void goListLike(int imagePk) {
        LikeFragment mLikeUserFragment = LikeFragment.newInstance(imagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false);
        mLikeUserFragment.setOnLikeDataChangeListener(new LikeFragment.OnLikeDataChangeListener() {
            @Override
            public void onDataChange() {
                bIsSettingChange = true;
            }
        });
        mMainActivity.fragmentTransaction(mLikeUserFragment, true);
    }

    /**
     * Opens GalleryDetailFragment by detail pk with its third flag set and no thumbnail. A report
     * or delete there reloads this list from offset 0.
     */
    private void goListComment(int detailImagePk) {
        GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(detailImagePk, false, true, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false, null);
        galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
            @Override
            public void onReportOrDeleteComplete() {
                listReset();
                setListView();
                selectRequest();
            }

            @Override
            public void onToonUpload() {

            }
        });

        mMainActivity.fragmentTransaction(galleryDetailFragment, true);
    }

    /**
     * Opens the scrap-user list. As with goListLike, a data change there only sets
     * bIsSettingChange.
     */
    private void goListScrap(int imagePk) {
        ScrapFragment mScrapFragment = ScrapFragment.newInstance(imagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false);
        mScrapFragment.setOnScrapDataChangeListener(new ScrapFragment.OnScrapDataChangeListener() {
            @Override
            public void onDataChange() {
                bIsSettingChange = true;
            }
        });
        mMainActivity.fragmentTransaction(mScrapFragment, true);
    }

    /**
     * Fetches the next page of drawings at offset iMyImageListPageNumber on a new thread. Results
     * go to the UI thread: a non-empty page is appended and the offset advanced, and an empty page
     * sets isMore false and shows no-content if the adapter is empty. The finally block always
     * posts cleanup. Because it is posted after the result runnable, rows are appended before the
     * footer is removed.
     */
    private void myImageListRequest() {
        if (isMore == true) {
            mMainActivity.setProgressBarIndeterminateVisibility(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String type = "최신순";
                        long startTime = SystemClock.elapsedRealtime();
                        // A new client and proxy are built for each call; ProxyUtil turns
                        // ProfileService method calls into JSON-RPC requests to
                        // RequestURL.PROFILE, with the stored key as the first argument.
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), type, iUserPk, iMyImageListPageNumber);
                        // A null response posts no result runnable. Only the finally cleanup runs,
                        // so the list stays as it was and isMore stays true.
                        if (imageList != null) {
                            // Logs the round-trip time in milliseconds for this method name
                            // together with the current network name.
                            TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.mImages.size();
                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mMyImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVmyImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            isMore = false;
                                            if (mMyImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(false);
                                            }
                                        }
                                    }
                                    mMainActivity.setProgressBarIndeterminateVisibility(false);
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
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVmyImageList.getFooterViewsCount() > 0) {
                                   mLVmyImageList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * First-page loader for the three-column drawing list. It fetches the same server page as
     * myImageListRequest. When isFirst is true, it puts placeholder rows for pending local uploads
     * of type 4 in front of the page before handing everything to the adapter.
     */
    private void myImageListRequestForThree(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        if (isMore == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String type = "최신순";
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), type, iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.mImages.size();
                                        if (isFirst) {
                                            if (uploadItems.size() > 0) {
                                                boolean goStart = false;
                                                for (int i = 0; i < uploadItems.size(); i++) {
                                                    int index = i;
                                                    // Only items in state ing, fail or start and of type
                                                    // 4 are considered. Items in any other state, such
                                                    // as deleted, and photo uploads (type 9) are
                                                    // skipped.
                                                    if (("ing".equalsIgnoreCase(uploadItems.get(index).state) || "fail".equalsIgnoreCase(uploadItems.get(index).state) || "start".equalsIgnoreCase(uploadItems.get(index).state)) &&
                                                            uploadItems.get(index).type == 4) {
                                                        // An item still in ing whose startTime is more than
                                                        // 63000 ms old is marked fail in the upload table
                                                        // instead of being shown. Example: started 70 s ago
                                                        // gives 70000 > 63000. No placeholder is added for
                                                        // it on this pass.
                                                        if (System.currentTimeMillis() - uploadItems.get(index).startTime > 63000L && "ing".equalsIgnoreCase(uploadItems.get(index).state)) {
                                                            retryImageUploadItemForError(uploadItems.get(index));
                                                        } else {
                                                            // Skips uploads the adapter already lists as
                                                            // finished, matched case-insensitively by imagePath,
                                                            // so a completed upload is not shown a second time
                                                            // next to its server copy.
                                                            ArrayList<ImageUploadItem> uploadFinshedDatas = mMyImageListAdapter.getUploadFinishedDatas();
                                                            boolean isFinished = false;
                                                            if (uploadFinshedDatas != null) {
                                                                int finishedSize = uploadFinshedDatas.size();
                                                                for (int j = 0; j < finishedSize; j++) {
                                                                    if (uploadItems.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                                                        isFinished = true;
                                                                    }
                                                                }
                                                            }

                                                            if (!isFinished) {
                                                                // Placeholder row. imagePk -1 makes row taps ignore
                                                                // it, and uploadItem lets onRefresh and
                                                                // onUploadDelete act on the stored item.
                                                                ImagesVersion10002 data = new ImagesVersion10002();
                                                                data.imagePk = -1;
                                                                data.galleryImagePath = uploadItems.get(i).imagePath;
                                                                data.isUploading = true;
                                                                data.uploadState = uploadItems.get(index).state;
                                                                data.uploadItem = uploadItems.get(index);
                                                                // Inserting at index 0 reverses the order: uploads
                                                                // [A, B] end up as B, A, then the server rows.
                                                                imageList.mImages.add(0, data);

                                                                if ("start".equalsIgnoreCase(uploadItems.get(index).state)) {
                                                                    goStart = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                // One or more placeholders in state start lead to a
                                                // single startService call after the loop.
                                                if (goStart) {
                                                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                                    mMainActivity.startService(service);
                                                }
                                            }
                                        }

                                        // nAddedItemCount was taken before the placeholders were
                                        // inserted, so the offset counts server rows only.
                                        // Example: 20 server rows plus 2 placeholders put 22 rows
                                        // into the adapter but advance the offset by 20.
                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mMyImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVmyImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            mMyImageListAdapter.addItem(imageList.mImages);
                                            isMore = false;
                                            if (mMyImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(false);
                                            }
                                        }

                                    }
                                }
                            });
                        }
                    } catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        // This variant never turned the activity spinner on, so its cleanup does
                        // not turn it off; the other cleanup steps match myImageListRequest.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVmyImageList.getFooterViewsCount() > 0) {
                                    mLVmyImageList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Photo counterpart of myImageListRequest, calling profileUserPictureListVersion10002. It
     * serves the one-column first load and every later page in both modes.
     */
    private void picListRequest() {
        if (isMore == true) {
            mMainActivity.setProgressBarIndeterminateVisibility(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        String type = "최신순";
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserPictureListVersion10002(AppProperty.getInstance().getKey(), type, iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("profileUserPictureListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.mImages.size();
                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mPicListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVpicList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            isMore = false;
                                            if (mPicListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(false);
                                            }
                                        }

                                    }
                                    mMainActivity.setProgressBarIndeterminateVisibility(false);
                                }
                            });
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    } finally {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVpicList.getFooterViewsCount() > 0) {
                                    mLVpicList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Photo counterpart of myImageListRequestForThree. It merges pending uploads of type 9, the
     * type that requestPictureUpload stores, and applies the same 63000 ms rule to items still in
     * ing.
     */
    private void picListRequestForThree(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        if (isMore == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        String type = "최신순";
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserPictureListVersion10002(AppProperty.getInstance().getKey(), type, iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("profileUserPictureListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.mImages.size();
                                        if (isFirst) {
                                            if (uploadItems.size() > 0) {
                                                boolean goStart = false;
                                                for (int i = 0; i < uploadItems.size(); i++) {
                                                    int index = i;
                                                    if (("ing".equalsIgnoreCase(uploadItems.get(index).state) || "fail".equalsIgnoreCase(uploadItems.get(index).state) || "start".equalsIgnoreCase(uploadItems.get(index).state)) &&
                                                            uploadItems.get(index).type == 9) {
                                                        if (System.currentTimeMillis() - uploadItems.get(index).startTime > 63000L && "ing".equalsIgnoreCase(uploadItems.get(index).state)) {
                                                            retryImageUploadItemForError(uploadItems.get(index));
                                                        } else {
                                                            ArrayList<ImageUploadItem> uploadFinshedDatas = mPicListAdapter.getUploadFinishedDatas();
                                                            boolean isFinished = false;
                                                            if (uploadFinshedDatas != null) {
                                                                int finishedSize = uploadFinshedDatas.size();
                                                                for (int j = 0; j < finishedSize; j++) {
                                                                    if (uploadItems.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                                                        isFinished = true;
                                                                    }
                                                                }
                                                            }

                                                            if (!isFinished) {
                                                                ImagesVersion10002 data = new ImagesVersion10002();
                                                                data.imagePk = -1;
                                                                data.galleryImagePath = uploadItems.get(i).imagePath;
                                                                data.isUploading = true;
                                                                data.uploadState = uploadItems.get(index).state;
                                                                data.uploadItem = uploadItems.get(index);
                                                                imageList.mImages.add(0, data);

                                                                if ("start".equalsIgnoreCase(uploadItems.get(index).state)) {
                                                                    goStart = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }

                                                if (goStart) {
                                                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                                    mMainActivity.startService(service);
                                                }
                                            }
                                        }

                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mPicListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVpicList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            mPicListAdapter.addItem(imageList.mImages);
                                            isMore = false;
                                            if (mPicListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(false);
                                            } else {
                                                setArrangeVisible(true);
                                            }
                                        }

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
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVpicList.getFooterViewsCount() > 0) {
                                    mLVpicList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Loads scrapped images at the current offset through profileUserScrapListVersion10002, with
     * no sort argument and no upload merge. It does not touch the activity spinner; cleanup only
     * unlocks, removes the footer and hides the overlay.
     */
    private void clipImageListRequest() {
        if (isMore == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserScrapListVersion10002(AppProperty.getInstance().getKey(), iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("profileUserScrapListVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.mImages.size();
                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mScrapImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVscrapImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            isMore = false;
                                            if (mScrapImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(false);
                                            }
                                        }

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
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVscrapImageList.getFooterViewsCount() > 0) {
                                    mLVscrapImageList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Loads guestbook messages for iUserPk from GuestBookService at the current offset. The
     * arrange bar is not touched, and the offset is advanced after the rows are added.
     */
    private void messageListRequest() {
        if (isMore == true) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                        final GuestBookService mGuestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);
                        final ArrayList<DetailImageInformation> imageList = mGuestBookService.guestBookImageList(AppProperty.getInstance().getKey(), iUserPk, iMyImageListPageNumber, 20150722);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("guestBookImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.size();
                                        if (nAddedItemCount > 0) {
                                            // For a visitor, every received row is marked read = 1
                                            // before it is added. The owner keeps the server's
                                            // read flags, and the message tap handler clears an
                                            // owner's new marker.
                                            if (!bIsMe) {
                                                for (int i = 0; i < imageList.size(); i++) {
                                                    imageList.get(i).read = 1;
                                                }
                                            }

                                            mMessageListAdapter.addItem(imageList);
                                            iMyImageListPageNumber += nAddedItemCount;
                                            if (iLastPosition != -1) {
                                                mLVmessageList.setSelection(iLastPosition);
                                            }
                                        } else {
                                            isMore = false;
                                            if (mMessageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                            }
                                        }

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
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVmessageList.getFooterViewsCount() > 0) {
                                    mLVmessageList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Loads cards through CardService.cardList with the stored key and the current offset only,
     * and turns the activity spinner on for the duration.
     */
    private void cardImageListRequest() {
        if (isMore == true) {
            mMainActivity.setProgressBarIndeterminateVisibility(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                        final CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);
                        final ArrayList<Card> imageList = mCardService.cardList(AppProperty.getInstance().getKey(), iMyImageListPageNumber);
                        if (imageList != null) {
                            TimeLog.getInstance().timeLogRequest("cardList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        int nAddedItemCount = imageList.size();
                                        if (nAddedItemCount > 0) {
                                            iMyImageListPageNumber += nAddedItemCount;
                                            mCardImageListAdapter.addItem(imageList);
                                            if (iLastPosition != -1) {
                                                mLVcardImageList.setSelection(iLastPosition);
                                            }
                                        } else {
                                            isMore = false;
                                            if (mCardImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                            }
                                        }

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
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVcardImageList.getFooterViewsCount() > 0) {
                                    mLVcardImageList.removeFooterView(mFooterView);
                                }
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Deletes an image through the gallery service. On a true result, it shows CompleteDialog(0)
     * when the activity is active and then clears the current list and reloads it from offset 0.
     * On false or an exception nothing else changes, but the network dialog is still dismissed.
     */
    private void requestDrawingDelete(final int imagePk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    final GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean reuslt = mGalleryService.myGalleryImageDelete(AppProperty.getInstance().getKey(), imagePk);
                    if (reuslt) {
                        TimeLog.getInstance().timeLogRequest("myGalleryImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                selectPosition(imagePk);
                                listReset();
                                setListView();
                                selectRequest();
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

    /**
     * When isLimited returns false, the report is sent and executeReport runs after a true result.
     * When it returns true, no server call is made and executeReport runs at once with the same
     * dialog and reload.
     */
    private void requestDrawingReport(final int imagePk) {
        if (!isLimited()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        final GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                        boolean reuslt = mGalleryService.galleryReport(AppProperty.getInstance().getKey(), imagePk);
                        if (reuslt) {
                            TimeLog.getInstance().timeLogRequest("galleryReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                            executeReport(imagePk);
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
        } else {
            executeReport(imagePk);
        }
    }

    /**
     * Posts to the UI thread because requestDrawingReport calls it from its worker thread. It
     * shows CompleteDialog(1) when the activity is active, then reloads the list.
     */
    private void executeReport(final int imagePk) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive()) {
                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(1);
                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                        mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                }
                selectPosition(imagePk);
                listReset();
                setListView();
                selectRequest();
            }
        });
    }

    /**
     * Adds iFriendPk as a friend. On success, the UI thread sets the scrap row's myFriend to 1 for
     * the list origin on the scrap menu and shows CompleteDialog(3). The worker thread meanwhile
     * tells FriendRequestManager to insert the friend, passing mHandler.
     */
    private void requestFriend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    final boolean reuslt = mMemberService.addFriendship(AppProperty.getInstance().getKey(), iFriendPk);
                    if (reuslt) {
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iFriendRequestType == FRIEND_REQUEST_MAIN) {

                                } else {
                                    if (iMenuType == 3) {

                                        // getItemForPk may find no row; then only
                                        // notifyDataSetChanged runs.
                                        ImagesVersion10002 data = (ImagesVersion10002)mScrapImageListAdapter.getItemForPk(iFriendPk);
                                        if (data != null) {
                                            data.myFriend = 1;
                                        }
                                        mScrapImageListAdapter.notifyDataSetChanged();
                                    }
                                }

                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });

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
     * Mirror of requestFriend using breakFriendship: myFriend becomes 0, CompleteDialog(4) is
     * shown and FriendRequestManager deletes the entry.
     */
    private void requestUnfriend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    final boolean reuslt = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), iFriendPk);
                    if (reuslt) {
                        TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (iFriendRequestType == FRIEND_REQUEST_MAIN) {

                                } else {
                                    if (iMenuType == 3) {

                                        ImagesVersion10002 data = (ImagesVersion10002)mScrapImageListAdapter.getItemForPk(iFriendPk);
                                        if (data != null) {
                                            data.myFriend = 0;
                                        }
                                        mScrapImageListAdapter.notifyDataSetChanged();
                                    }
                                }

                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });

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

    /**
     * Queues a new upload row (type 9, state start, the file path) in the local upload table
     * through ImageUploadInsertRequest. When the insert reports resultCode 1, the photo list is
     * rebuilt on the UI thread and the new-photos flag is set. The network dialog is dismissed in
     * every case.
     */
    private void requestPictureUpload(File cropFile) {
        // Every upload-table request in this class calls startThread with the application context
        // and mHandler right before enqueue.
        mTh.startThread(MyApplication.getContext(), mHandler);
        final ImageUploadItem imageUploadItem = new ImageUploadItem();
        imageUploadItem.type = 9;
        imageUploadItem.imagePath = cropFile.getPath();
        imageUploadItem.state = "start";

        final ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int resultCode, DataRequest request) {
                if (resultCode == 1) {
                    if (mMainActivity != null) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                goPicList();
                            }
                        });
                    }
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

    /**
     * Raises the gallery view count of an image on its own thread; failures are only printed and
     * nothing on screen changes.
     */
    private void requestGalleryImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    final GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean result = mGalleryService.galleryImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("galleryImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                    }
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Exhibition version of the view count update, used for taps on photo rows.
     */
    private void requestExhibitionImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    final ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    boolean result = mExhibitionService.exhibitionImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("exhibitionImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - startTime));
                    }
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads the stored upload items through ImageUploadSelectRequest and passes them to the
     * merging request for the current type; for any other type the result is dropped. The server
     * request therefore starts only after the local read has been processed.
     */
    private void checkImageUploadItem(final boolean isFirst) {
        mTh.startThread(MyApplication.getContext(), mHandler);
        final ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int resultCode, DataRequest request) {
                final ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>)request.getResult();
                if (iMenuType == TYPE_DRAWING) {
                    myImageListRequestForThree(items, isFirst);
                } else if (iMenuType == TYPE_PICTURE){
                    picListRequestForThree(items, isFirst);
                }
            }
        });
        mTh.enqueue(request);
    }

    /**
     * Marks a stuck upload as fail with tryCount 0 in the upload table; the callback does nothing
     * further.
     */
    private void retryImageUploadItemForError(final ImageUploadItem data) {
        mTh.startThread(MyApplication.getContext(), mHandler);
        data.state = "fail";
        data.tryCount = 0;
        final ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int resultCode, DataRequest request) {
            }
        });
        mTh.enqueue(request);
    }

    /**
     * Sets the state to deleted instead of removing the row. The merge filter accepts only ing,
     * fail and start, so the item no longer appears in the lists.
     */
    private void deleteUploadItem(final ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            data.state = "deleted";
            final ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int resultCode, DataRequest request) {
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Resets the state to start and tryCount to 0, and starts ImageUploadService only after the
     * update request has been processed.
     */
    private void restartImageUploadItem(final ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            data.state = "start";
            data.tryCount = 0;
            final ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int resultCode, DataRequest request) {
                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Report throttle based on the date and counter stored in AppProperty. It returns false, after
     * incrementing the counter, only when more than 24 h (86,400,000 ms) have passed since the
     * stored date and the counter is below 3; otherwise it returns true. Example: stored date 25 h
     * ago and count 2 → count 3 and false; the next call → true. The stored date is not changed
     * here.
     */
    private boolean isLimited() {
        long currentTime = System.currentTimeMillis();
        long storedTime = AppProperty.getInstance().getDate();
        long limitedTime = REPORT_LIMITE_HOUR_24 * 60 * 60 * 1000L;

        if ((currentTime - storedTime) > limitedTime) {
            int count = AppProperty.getInstance().getLimitedRequestCount();
            if (count < REPORT_LIMITE_COUNT_DAY) {
                count++;
                AppProperty.getInstance().setLimitedRequestCount(count);
                return false;
            }
        }
        return true;
    }

    /**
     * Only sets bIsSettingChange to true.
     */
    public void refreshMyProfile() {
        bIsSettingChange = true;
    }

    /**
     * Writes the square crop to a file named cropped in the activity's cache directory, reusing
     * the same name each time. Starting the crop with this fragment sends the result to its
     * onActivityResult under Crop.REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
    }

    /**
     * On OK, decodes the crop output, rotates it by the EXIF orientation read from the same file,
     * writes it as a new PNG and queues the upload. The capture file is then deleted and the
     * stored camera path cleared. On Crop.RESULT_ERROR the crop error message is shown in a toast;
     * any other code, such as a cancel, does nothing.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == mMainActivity.RESULT_OK) {
            Bitmap bt = BitmapFactory.decodeFile(Crop.getOutput(result).getPath()); /*경로를 통해 비트맵으로 전환*/
            ExifInterface exif = null;
            try {
                exif = new ExifInterface(Crop.getOutput(result).getPath());
                int exifOrientation;
                int exifDegree;

                // A file without an orientation tag counts as ORIENTATION_NORMAL. ExifDegree maps
                // the tag to degrees for RotateBitmap. If reading EXIF throws IOException, the
                // unrotated bitmap is uploaded.
                exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION,
                        ExifInterface.ORIENTATION_NORMAL);
                exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);
                bt = RotateBitmap.rotate(bt, exifDegree);
            } catch (IOException e) {
                e.printStackTrace();
            }
            requestPictureUpload(createUploadFile(bt));

            // When the field is null, the path is rebuilt from the stored camera URL. In both
            // branches the stored URL is cleared only when the file existed and delete was called.
            if (mImageCaptureUri == null) {
                String sTemp = AppProperty.getInstance().getCameraUrl();
                if (sTemp != null) {
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), sTemp));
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
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Saves the bitmap as a PNG named after the current time in milliseconds, under upload in the
     * app's external Pictures directory, and returns that File. PNG is lossless, so the quality
     * argument of 100 does not change the output.
     */
    private File createUploadFile(Bitmap bt) {
        FileManager.createDir("/upload/", false);
        File storeFile = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/upload/" + String.valueOf(System.currentTimeMillis() + ".png"));
        FileOutputStream fo = null;
        try {
            storeFile.createNewFile();
            fo = new FileOutputStream(storeFile);
            bt.compress(Bitmap.CompressFormat.PNG, 100, fo);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                if (fo != null) {
                    fo.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return storeFile;
    }

    /**
     * Stops the player if one exists and sets the remembered position back to 0.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            iTotal = 0;
        }
    }

    /**
     * Pauses only when the player is playing, but records the current position in iTotal either
     * way.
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

    /**
     * Reapplies the parallax toolbar state from the stored iScrollY instead of a live scroll
     * event. It turns the back image on, recomputes the fade with the same formula, clears the
     * title, and uses the solid background and title once scrolled past the banner. setDefault
     * calls it as soon as the banner height is known.
     */
    public void setToolbarAlphaForBack() {
        mMainActivity.setBackImage(true);
        int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
        float alpha = 1 - (float)Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
        mMainActivity.setBackImageAlpha(1 - alpha);
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mMainActivity.setToolbarTitle("");
        if (iScrollY > mParallaxImageHeight) {
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
            setTitle();
        }
    }

    /**
     * Routes an upload item to the adapter for its type: 4 goes to the drawing adapter and 9 to
     * the photo adapter. Null items and other types are ignored, and before setAdapters has
     * created the adapters the call does nothing.
     */
    public void addDetailPk(ImageUploadItem data) {
        if (data != null) {
            if (data.type == 4) {
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.addDetailPk(data);
                }
            } else if (data.type == 9) {
                if (mPicListAdapter != null) {
                    mPicListAdapter.addDetailPk(data);
                }
            }
        }
    }

    /**
     * Same routing for a state change, passing the item's own state to the adapter's changeState.
     */
    public void changeState(ImageUploadItem data) {
        if (data != null) {
            if (data.type == 4) {
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.changeState(data, data.state);
                }
            } else if (data.type == 9) {
                if (mPicListAdapter != null) {
                    mPicListAdapter.changeState(data, data.state);
                }
            }
        }
    }
}
