/*
 * Shows one user's profile list screen as a fragment with a collapsing header image, in one of two
 * menus (iMenuType 1 for the user's drawings, 3 for clipped items) and two arrangements
 * (iImageViewerType 2 for the image adapters, 4 for the toon adapter). The list loads only after
 * the enter animation ends. Each page is then fetched on a new background thread over JSON-RPC and
 * appended on the UI thread, with iMyImageListPageNumber as the running offset and isMore stopping
 * requests once a page comes back empty. For the drawing menu, stored upload items are first read
 * from the local database through DataProcessThread, and on the owner's own profile they are
 * merged into the first page as placeholder rows. The three ListViews share one header view, one
 * loading footer and one scroll state, and only one of them is visible at a time; scrolling drives
 * the toolbar's fade and hide behaviour and loads the next page at the bottom.
 */
package com.Prirofen.Prirofen.Views.Main.Profile.List;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.MyImageList.MyImageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.ScrapImageList.ScrapImageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Profile.ToonList.ToonListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Profile.ImageList.ImageListVersion10002;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Server.Toon.ProfileToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideRemoveCheckBackToolbarFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Uses mMainActivity and mToolbar supplied by the base class. Network work runs on plain threads
 * that hand results back with mMainActivity.runOnUiThread, so adapters, views, isMore and the
 * paging offset are only changed on the UI thread, while the background threads only read the
 * offset and the user key.
 */
public class ProfileListToonFragment extends ToolbarHideRemoveCheckBackToolbarFragment {
    /**
     * Bundle keys used both for the factory arguments and for onSaveInstanceState, so the same ten
     * values come back through either path with the same names.
     */
    public final static String USER_PK = "userPk";
    public final static String BACKTITLE = "backTitle";
    public final static String TYPE = "type";
    public final static String ISME = "isMe";
    public final static String ISPARENT = "isParent";
    public final static String IS_TOOLBAR_HIDE = "isToolbarHide";
    public final static String IS_FOLLOWING = "isFollowing";
    public final static String PROFILE_IMAGE = "profileImage";
    public final static String PROFILE_NICK = "profileNick";
    public final static String ALPHA = "alpha";

    /**
     * Public request codes for drawing screens started elsewhere; onActivityResult in this class
     * reacts only to the private code declared below.
     */
    public final static int PROFILE_CARD_MAKE_DRAWING_REQUEST_CODE = 4;
    public final static int PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE = 5;

    /**
     * Passed with the make-drawing button's startActivityForResult; a result code of 11 for this
     * request reloads the drawing list from its first page.
     */
    private static final int PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE = 3;

    private View mRootView;

    /**
     * One inflated header shared by all three lists. setListView detaches it from every list
     * before attaching it to the visible one, because a view can have only one parent at a time.
     */
    private View mHeaderView;
    /**
     * One loading footer shared by the three lists. Its presence on a list doubles as the
     * in-flight flag for paging: the scroll listeners only request when no footer is attached, and
     * each request's finally block removes it again.
     */
    private View mFooterView;

    private MyImageListAdapter mMyImageListAdapter;
    private ToonListAdapter mToonListAdapter;
    private ScrapImageListAdapter mScrapImageListAdapter;

    private ObservableListView mLVmyImageList;
    private ObservableListView mLVtoonList;
    private ObservableListView mLVscrapImageList;

    private OnProfileListToonFragmentListener mListener;

    private LinearLayout mLLheader;

    private LinearLayout mLLarrange;
    private LinearLayout mLLarrangeDrawing;
    private LinearLayout mLLarrangeToon;
    private LinearLayout mLLdummy;
    private LinearLayout mLLnoContent;
    private LinearLayout mLLprogress;

    private DynamicHeightImageView mIVImage;
    private TextView mTVtitle;
    private TextView mTVnoContent;

    private ImageView mIVnoContent;
    private ImageView mIVdrawing;

    private TextView mTVnick;

    private int iUserPk;
    private String sBackTitle;
    private String sProfileImage;
    private String sNick;
    private MediaPlayer mPlayer;
    /**
     * 1 selects the drawing list and 3 the clip list; this value picks the requests, titles,
     * header image, empty-state text and analytics labels throughout the class.
     */
    private int iMenuType;
    /**
     * 2 shows the image adapter of the current menu, 4 shows the toon list; set by setArrangeType,
     * goMyIamgeList and goClipList before a list is laid out.
     */
    private int iImageViewerType = 2;
    /**
     * Switched to FRIEND_REQUEST_LIST by the scrap adapter's friend callbacks, together with
     * iFriendPk.
     */
    private int iFriendRequestType = 0;
    private static final int FRIEND_REQUEST_MAIN = 0;
    private static final int FRIEND_REQUEST_LIST = 1;

    /**
     * An item offset rather than a page index: each non-empty page adds its own item count, so
     * with pages of 20 items the requests go out with 0, 20, 40. listReset sets it back to 0.
     */
    private int iMyImageListPageNumber = 0;
    private int iFriendPk;
    private ImageLoader mImageLoader;
    /**
     * Measured height of the header image, read after layout in setDefault; it is the scroll
     * distance over which the toolbar goes from transparent to opaque.
     */
    private int mParallaxImageHeight;
    /**
     * Cleared when a page comes back empty; every list request returns at once while it is false,
     * and listReset turns it back on for a fresh load.
     */
    private boolean isMore = true;

    // list position: 1 = top, 2 = middle, 3 = bottom
    private int iScrollState;
    /**
     * Last scrollY seen by the scroll callbacks, kept to measure the size and direction of each
     * scroll step and to restore the toolbar look in setToolbarAlphaForBack.
     */
    private int iScrollY;
    private float fBottomY;

    /**
     * List position to jump to after a page loads; -1 means no jump. listReset sets it back to -1.
     */
    private int iLastPosition = -1;

    private String mOutputPath;
    private boolean bIsAddStack = false;
    private boolean bIsBeforeTab = false;
    private boolean bIsSettingChange = false;

    private boolean bIsMe = false;
    private boolean bIsParent = false;
    private boolean bIsAlpha = false;
    private boolean bIsToolbarHide = false;
    private boolean bIsFollowing = false;
    /**
     * Shared DataProcessThread for local upload-item reads and writes; results come back through
     * mHandler, which setDefault creates on the UI thread.
     */
    private DataProcessThread mTh;
    private Handler mHandler;

    private int iTotal = 0;
    /**
     * Screen name and event prefix for analytics; the enter animation's end callback rewrites both
     * from iMenuType, bIsMe and bIsParent.
     */
    private String sLogScreen = "/My_Drawing";
    private String sLog = "Drawing";

    /**
     * Receives the scrap-delete selection forwarded from the toon list adapter; it may stay unset,
     * since the forwarding call checks for null.
     */
    public void setOnProfileListToonFragmentListener(OnProfileListToonFragmentListener listener) {
        mListener = listener;
    }

    /**
     * Only result code 11 for the make-drawing request triggers a reload; goMyIamgeList clears all
     * lists, resets paging and re-reads stored uploads before fetching the first page, so a newly
     * started upload appears at the top.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE && resultCode == 11) {
            goMyIamgeList();
        }
    }

    /**
     * Callback to the host for the toon adapter's scrap-delete selection state.
     */
    public interface OnProfileListToonFragmentListener {
        void onScrapDeleteSelect(boolean isSelected);
    }

    public ProfileListToonFragment() {
    }

    /**
     * Packs every option into the arguments Bundle so the system can recreate the fragment with
     * the same settings; onCreate reads them back with the key constants above.
     */
    public static ProfileListToonFragment newInstance(int userPk, String backTitle, int type, boolean isMe, boolean isParent, boolean isToolbarHide, boolean isFollowing, String profileImage, String nick, boolean isAlpha) {
        ProfileListToonFragment profileFragment = new ProfileListToonFragment();
        Bundle args = new Bundle();
        args.putInt(USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        args.putInt(TYPE, type);
        args.putBoolean(ISME, isMe);
        args.putBoolean(ISPARENT, isParent);
        args.putBoolean(IS_TOOLBAR_HIDE, isToolbarHide);
        args.putBoolean(IS_FOLLOWING, isFollowing);
        args.putString(PROFILE_IMAGE, profileImage);
        args.putString(PROFILE_NICK, nick);
        args.putBoolean(ALPHA, isAlpha);
        profileFragment.setArguments(args);
        return profileFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Arguments are read first and saved state second, so after a recreation the saved values
        // win. Keys that are absent give 0, false or null.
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
     * Writes back the same ten values onCreate restores. Paging, list contents and scroll position
     * are not saved, so a recreated fragment starts again from an empty list.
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
     * Chooses the slide-in or slide-out animator and hooks its start and end. The list load waits
     * for the enter animation to finish, so the first request and its progress layout come after
     * the transition. When mMainActivity is null the base class decides the animation.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator;
        if (mMainActivity != null) {
            int animRes = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
            animator = AnimatorInflater.loadAnimator(mMainActivity, animRes);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);
                    // Exit work is done when the slide-out starts, so the activity's toolbar is
                    // already restored while the previous screen comes into view: back-stack
                    // toolbar check, hidden back image, optional toolbar hide, search bar for the
                    // following screen, and the top-100 fragment's toolbar alpha when bIsAlpha is
                    // set.
                    if (!enter) {
                        if (mMainActivity != null) {
                            mMainActivity.checkBackStackToolbarForDestory();
                            mMainActivity.setBackImage(false);
                        }
                        if (bIsToolbarHide && mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(false);
                        }
                        if (bIsFollowing && mMainActivity != null) {
                            mMainActivity.setSearchVisible(true);
                            mMainActivity.hideSearchForFollowing();
                        }
                        // The top-100 fragment is found by its tag in this fragment's manager; if
                        // it is not there, nothing is done.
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
                    super.onAnimationEnd(animation);
                    // Runs on enter only. Menu 1 opens the drawing list and shows the make-drawing
                    // button for the owner; menu 3 opens the clip list and hides the scrap-delete
                    // toolbar. Each branch also sets sLog and sLogScreen, with the screen name
                    // built from one of three prefixes chosen by bIsMe and bIsParent. Any other
                    // menu value loads nothing.
                    if (enter) {
                        mMainActivity.checkBackStackToolbar();

                        if (iMenuType == 1) {
                            goMyIamgeList();
                            sLog = "Drawing";
                            if (bIsMe) {
                                mIVdrawing.setVisibility(View.VISIBLE);
                                sLogScreen = "/My" + "_Drawing";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모" + "_Drawing";
                                } else {
                                    sLogScreen = "/친구" + "_Drawing";
                                }
                            }
                        } else if (iMenuType == 3) {
                            goClipList();
                            setVisibleScrapDeleteToolbar(false);
                            sLog = "Collecting";
                            if (bIsMe) {
                                sLogScreen = "/My" + "_Collecting";
                            } else {
                                if (bIsParent) {
                                    sLogScreen = "/부모" + "_Collecting";
                                } else {
                                    sLogScreen = "/친구" + "_Collecting";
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
        animator = super.onCreateAnimator(transit, enter, nextAnim);
        return animator;
    }

    /**
     * Prepares the activity toolbar for this screen, inflates the layout and the shared footer,
     * then wires the views in a fixed order: views and header must be found before listeners and
     * adapters use them, and setDefault styles and measures fields set by both lookup steps. No
     * data is requested here; that waits for the end of the enter animation.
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

        mRootView = inflater.inflate(R.layout.fragment_profile_toon, container, false);
        // Inflated without a parent, because it is attached and detached as a list footer many
        // times.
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
     * Restores the title of the screen underneath when this fragment is destroyed, if a back title
     * was passed in.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainActivity != null && sBackTitle != null) {
            mMainActivity.setToolbarTitle(sBackTitle);
        }
    }

    /**
     * Reports sLogScreen as the current screen through the application's analytics helper.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(sLogScreen);
        }
    }

    /**
     * Looks up the three lists and the shared overlays in the root layout; only one list is shown
     * at a time (see setListView).
     */
    private void addViews() {
        mLVmyImageList = (ObservableListView) mRootView.findViewById(R.id.lv_main__profile__profile_my_image_list);
        mLVtoonList = (ObservableListView) mRootView.findViewById(R.id.lv_main__profile__profile_toon);
        mLVscrapImageList = (ObservableListView) mRootView.findViewById(R.id.lv_main__profile__profile_scrap_image_list);
        mLLnoContent = (LinearLayout) mRootView.findViewById(R.id.ll_nocontent);
        mIVnoContent = (ImageView) mRootView.findViewById(R.id.iv_nocontent);
        mTVnoContent = (TextView) mRootView.findViewById(R.id.tv_profile_nocontent);
        mIVdrawing = (ImageView) mRootView.findViewById(R.id.iv_make_drawing);
        mLLprogress = (LinearLayout) mRootView.findViewById(R.id.ll_progress);
    }

    /**
     * Inflates the shared header and attaches it to the image list for the drawing menu, picking
     * the list by iImageViewerType. setListView later moves it whenever the arrangement or menu
     * changes.
     */
    private void addHeaderViews() {
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_profile_toon, null);
        mIVImage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_profile_list_image);

        mLLarrange = (LinearLayout) mHeaderView.findViewById(R.id.ll_arrange);
        mLLdummy = (LinearLayout) mHeaderView.findViewById(R.id.ll_dummy);

        mLLarrangeDrawing = (LinearLayout) mHeaderView.findViewById(R.id.ll_profile_arrange_drawing);
        mLLarrangeToon = (LinearLayout) mHeaderView.findViewById(R.id.ll_profile_arrange_toon);

        if (iMenuType == 1) {
            if (iImageViewerType == 2) {
                mLVmyImageList.addHeaderView(mHeaderView);
            } else {
                mLVtoonList.addHeaderView(mHeaderView);
            }
        } else if (iMenuType == 1) {
            mLVscrapImageList.addHeaderView(mHeaderView);
        }
        // These two header fields are looked up after attaching, which makes no difference because
        // they come from mHeaderView, not from the list.
        mLLheader = (LinearLayout) mHeaderView.findViewById(R.id.ll_header);
        mTVtitle = (TextView) mHeaderView.findViewById(R.id.tv_profile_list_title);
    }

    /**
     * Installs two listeners per list: an OnScrollListener that records top, middle or bottom in
     * iScrollState and pages at the bottom, and an ObservableScrollViewCallbacks that fades and
     * hides the toolbar. All three lists write the same iScrollState and iScrollY, which holds
     * together because only one list is visible.
     */
    private void addViewsEventListener() {
        mLVmyImageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A new page is requested only when more data may exist, the list is at the bottom
                // (iScrollState 3), a touch scroll has just begun and no footer is attached.
                // Attaching the footer before the request blocks a second request until the
                // request's finally block removes it.
                if (isMore) {
                    if (iScrollState != 1 || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (iScrollState == 3) {
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                if (mLVmyImageList.getFooterViewsCount() < 1) {
                                    mLVmyImageList.addFooterView(mFooterView);
                                    myImageListRequest();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header row, so 'top' means the header is the first visible
                // row. At the bottom, the make-drawing button is hidden once the last child fits
                // inside the list; otherwise checkVisibleDrawing shows it for the owner. Example:
                // list height 1000 and last child bottom 980 hides it, bottom 1040 keeps it shown.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    if (mLVmyImageList.getChildAt(mLVmyImageList.getChildCount() - 1).getBottom() <= mLVmyImageList.getHeight()) {
                        mIVdrawing.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing(1);
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleDrawing(1);
                }
            }
        });

        mLVtoonList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same paging rule as the drawing list. In menu 3 the next page comes from the
                // clipped toons; otherwise from the user's toon list with null items and isFirst
                // false, so no upload merge happens and the item list is never read.
                if (isMore) {
                    if (iScrollState != 1 || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (iScrollState == 3) {
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                if (mLVtoonList.getFooterViewsCount() < 1) {
                                    mLVtoonList.addFooterView(mFooterView);
                                    if (iMenuType == 3) {
                                        clipToonImageListRequest();
                                    } else {
                                        toonListRequest(null, false);
                                    }
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tracks position only; this list never changes the make-drawing button.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                } else {
                    iScrollState = 2;
                }
            }
        });

        mLVscrapImageList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Same paging rule, fetching the next clipped-image page.
                if (isMore) {
                    if (iScrollState != 1 || scrollState != AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        if (iScrollState == 3) {
                            if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                                if (mLVscrapImageList.getFooterViewsCount() < 1) {
                                    mLVscrapImageList.addFooterView(mFooterView);
                                    clipImageListRequest();
                                }
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Tracks position for the paging rule above.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    if (mLVscrapImageList.getChildAt(mLVscrapImageList.getChildCount() - 1).getBottom() <= mLVscrapImageList.getHeight()) {

                    }
                } else {
                    iScrollState = 2;
                }
            }
        });

        // Opens the drawing screen with DrawingMode 4 and waits for its result under the private
        // request code, then plays the start sound and logs the touch.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 4);
                startActivityForResult(intent, PROFILE_MY_LIST_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent("Drawing_그리기", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Fades the toolbar in as the header image scrolls away and hides it on larger scroll
        // steps past the header. alpha grows from 0 at the top to 1 once scrollY reaches the
        // header height: with a 400 px header and scrollY 100, alpha = 1 - 300/400 = 0.25 and the
        // back image gets 0.75.
        mLVmyImageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                // Past the header the toolbar switches to its solid background and shows the menu
                // title. Hiding and showing need a step of more than 10 px: scrolling from 900 to
                // 915 hides a shown toolbar, from 915 to 900 shows a hidden one, and a 5 px step
                // changes nothing. In this range it only reacts while the user drags.
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging) {
                        if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                            if (scrollY - iScrollY > 10) {
                                if (toolbarIsShown()) {
                                    hideToolbar();
                                }
                            } else if (iScrollY - scrollY > 10) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
                            }
                        }
                    }
                } else {
                    // Within the header the title is cleared. In the last toolbar-height band
                    // before the header's end the same 10 px rule applies without needing a drag;
                    // above that band a hidden toolbar is always brought back, so the top of the
                    // screen never stays without a toolbar.
                    mMainActivity.setToolbarTitle("");
                    if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        } else if (iScrollY - scrollY > 10) {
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
                // Stored after the comparisons so the next call measures its step from this
                // position.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // Same fade and hide rules as the drawing list, applied to the toon list and the shared
        // iScrollY.
        mLVtoonList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging) {
                        if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                            if (scrollY - iScrollY > 10) {
                                if (toolbarIsShown()) {
                                    hideToolbar();
                                }
                            } else if (iScrollY - scrollY > 10) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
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
                        } else if (iScrollY - scrollY > 10) {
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
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // Same fade and hide rules again, for the clipped-image list.
        mLVscrapImageList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    setTitle();
                    if (dragging) {
                        if (scrollY > mParallaxImageHeight - mToolbar.getMeasuredHeight()) {
                            if (scrollY - iScrollY > 10) {
                                if (toolbarIsShown()) {
                                    hideToolbar();
                                }
                            } else if (iScrollY - scrollY > 10) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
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
                        } else if (iScrollY - scrollY > 10) {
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
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });
    }


    /**
     * The two header buttons switch between the image and toon arrangements; the header image
     * itself only logs a touch.
     */
    private void addHeaderViewsEventListener() {
        mLLarrangeDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Drawing arrangement: clear every adapter and the paging state, set viewer type
                // 2, show and attach the header to the matching list, lock both arrangement
                // buttons until a request's finally block unlocks them, then request the first
                // page. checkVisibleDrawing shows the make-drawing button only in menu 1 for the
                // owner, and the scrap-delete toolbar is hidden.
                listReset();
                setArrangeType(false);
                setListView();
                setUiLock(true);
                selectRequest();
                checkVisibleDrawing(iMenuType);

                // The event name gets the owner's prefix, or one of two other prefixes chosen by
                // bIsParent; the same three-way pattern is repeated in the other handlers below.
                if (bIsMe) {
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_정렬", "일반", null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        if (bIsParent) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_정렬", "일반", null, null);
                        } else {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_정렬", "일반", null, null);
                        }
                    }
                }

                setVisibleScrapDeleteToolbar(false);
            }
        });

        mLLarrangeToon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Toon arrangement: the same reset, lock and request sequence with viewer type 4;
                // the make-drawing button is always hidden in this arrangement.
                listReset();
                setArrangeType(true);
                setListView();
                setUiLock(true);
                selectRequest();
                mIVdrawing.setVisibility(View.GONE);

                if (bIsMe) {
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_정렬", "주니툰", null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        if (bIsParent) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_정렬", "주니툰", null, null);
                        } else {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_정렬", "주니툰", null, null);
                        }
                    }
                }
            }
        });

        // Only sends an analytics event; the tap does not navigate anywhere.
        mIVImage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (bIsMe) {
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                } else {
                    if (mMainActivity != null) {
                        if (bIsParent) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        } else {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });
    }

    /**
     * Creates the three adapters and their callbacks. Each footer is added before setAdapter and
     * removed right after: on older Android versions ListView only accepts footers added later if
     * one was present when the adapter was set, so this keeps the paging footer usable on those
     * versions.
     */
    private void setAdapters() {
        mLVmyImageList.addFooterView(mFooterView);
        mMyImageListAdapter = new MyImageListAdapter(getActivity(), getFragmentManager());
        mLVmyImageList.setAdapter(mMyImageListAdapter);
        mLVmyImageList.removeFooterView(mFooterView);
        mMyImageListAdapter.setOnMyImageListItemListener(new MyImageListAdapter.onMyImageListItemListener() {
            @Override
            public void onListScrap(int itemPk) {

            }

            @Override
            public void onMyImageListItemSelected(ImagesVersion10002 data, boolean isOne) {
                // Upload placeholder rows carry imagePk -1, so the imagePk > 0 check keeps them
                // from opening a detail screen. A real item opens the gallery detail and, on a
                // separate thread, reports a view to the server.
                if (data != null && data.imagePk > 0) {
                    goGalleryDetail(data, isOne, false);
                    requestGalleryImageViewCountUpdate(data.imagePk);
                    if (bIsMe) {
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            if (bIsParent) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onListLike(int itemPk) {
            }

            @Override
            public void onListCommnet(int itemPk) {
            }

            @Override
            public void onDelete(ImagesVersion10002 data) {
                // Shows the delete/report dialog, then a confirmation dialog when it is confirmed;
                // both are shown only while the activity reports itself active.
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CommentDeleteDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {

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
                                // The confirmation dialog for a report receives the item's
                                // myReport and state values along with the dialog kind 2.
                                CheckDialog mCheckDialog = CheckDialog.newInstance(2, data.myReport, data.state);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "checkDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {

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
            public void onProfile(int pk) {

            }

            @Override
            public void onRefresh(ImagesVersion10002 data) {
                // Retries a failed or stuck upload: the row shows 'ing' at once while the stored
                // item is reset to 'start' and the upload service is started.
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem);
                }
            }

            @Override
            public void onUploadDelete(final ImagesVersion10002 data) {
                // Asks for confirmation first; on OK the row leaves the adapter and the stored
                // upload item is marked 'deleted'. The listener is set before show, so no answer
                // can arrive unhandled.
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

            @Override
            public void onLike(int itemPk) {

            }

            @Override
            public void onCommentEmoction(int itemPk) {

            }

            @Override
            public void onCommentDrawing(int itemPk) {

            }

            @Override
            public void onShare(int itemPk) {

            }
        });

        mLVtoonList.addFooterView(mFooterView);
        mToonListAdapter = new ToonListAdapter(getActivity());
        mLVtoonList.setAdapter(mToonListAdapter);
        mLVtoonList.removeFooterView(mFooterView);
        mToonListAdapter.setOnToonListItemListener(new ToonListAdapter.onToonListItemListener() {
            @Override
            public void onListItemSelected(final ProfileToonImageList data) {
                // Real toons (toonPk > 0) with state below 5 open the detail screen and count a
                // view. For state 5 and above a mail chooser opens instead, prefilled with the
                // toon id, a code taken from the image file name and the user's nickname;
                // placeholder rows with toonPk -1 do neither.
                if (data != null && data.toonPk > 0) {
                    if (data.state < 5) {
                        goToonDetail(data);

                        requestToonViewCountUpdate(data.toonPk);
                    } else {
                        // The code is the last path segment without its extension:
                        // 'dir/sub/name.png' splits into three parts and gives 'name'.
                        String[] values = data.imagePath.split("/");
                        final int size = values.length;
                        String code = "";
                        if (size > 0) {
                            code = values[size - 1];
                            code = code.substring(0, code.lastIndexOf("."));

                        }
                        // Plain text body the user completes after 'Comment:' before sending.
                        String text = "Type: Toon\nImage: " + data.toonPk + "\ncode: " + code + "\nUsername: " + AppProperty.getInstance().getUserNickname() + "\nComment:";

                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra(Intent.EXTRA_EMAIL, new String[]{"report@studio.example"});
                        intent.putExtra(Intent.EXTRA_SUBJECT, "I have an objection.");
                        intent.putExtra(Intent.EXTRA_TEXT, text);
                        startActivity(Intent.createChooser(intent, "Send mail"));
                    }

                    if (bIsMe) {
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            if (bIsParent) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onRefresh(ProfileToonImageList data) {
                // Same retry path as the drawing list, applied to the toon adapter's row.
                if (mToonListAdapter != null) {
                    mToonListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem);
                }
            }

            @Override
            public void onUploadDelete(final ProfileToonImageList data) {
                // Same confirmation and removal as the drawing list, on the toon adapter.
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mToonListAdapter != null) {
                                mToonListAdapter.clearItem(data);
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

            @Override
            public void onReportDelete(final ProfileToonImageList data) {
                // After confirmation the toon itself is removed on the server; the list reloads
                // only once that request reports success.
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            requestToonDelete(data.toonPk);
                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
                }
            }

            @Override
            public void onScrapDelete(final ProfileToonImageList data) {
                // Removes the toon from the user's clips after confirmation; the dialog appears
                // only while the activity is active.
                if (data != null) {
                    CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                    if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                            @Override
                            public void onOk() {
                                requestScrapDelete(data.toonPk);
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                        mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
                    }
                }
            }

            @Override
            public void onScrapDeleteSelect(boolean isSelected) {
                // Forwarded as is to the host listener, when one is set.
                if (mListener != null) {
                    mListener.onScrapDeleteSelect(isSelected);
                }
            }
        });

        mLVscrapImageList.addFooterView(mFooterView);
        mScrapImageListAdapter = new ScrapImageListAdapter(getActivity(), getFragmentManager());
        mLVscrapImageList.setAdapter(mScrapImageListAdapter);
        mLVscrapImageList.removeFooterView(mFooterView);
        mScrapImageListAdapter.setOnScrapImageListItemListener(new ScrapImageListAdapter.onScrapImageListItemListener() {
            @Override
            public void onListScrap(int itemPk) {

            }

            @Override
            public void onMyImageListItemSelected(ImagesVersion10002 data, boolean isOne) {
                // Same as the drawing list, except the detail screen is opened with isGoneToon set
                // to true.
                if (data != null && data.imagePk > 0) {
                    goGalleryDetail(data, isOne, true);
                    requestGalleryImageViewCountUpdate(data.imagePk);
                    if (bIsMe) {
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        if (mMainActivity != null) {
                            if (bIsParent) {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("부모" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            } else {
                                ((MyApplication) mMainActivity.getApplication()).sendEvent("친구" + sLog + "_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                            }
                        }
                    }
                }
            }

            @Override
            public void onListLike(int itemPk) {
            }

            @Override
            public void onListCommnet(int itemPk) {
            }

            @Override
            public void onDelete(ImagesVersion10002 data) {
                if (data != null) {
                    DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                    if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CommentDeleteDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {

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
                                CheckDialog mCheckDialog = CheckDialog.newInstance(2, data.myReport, data.state);
                                if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "checkDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {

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
            public void onFriend(int pk) {
                // Only records the request kind and the target user; no request is sent from this
                // handler.
                iFriendRequestType = 1;
                iFriendPk = pk;
            }

            @Override
            public void onUnFriend(int pk) {
                iFriendRequestType = 1;
                iFriendPk = pk;
            }

            @Override
            public void onProfile(int pk) {
                // Opens the tapped user's profile as a new back-stack fragment under the
                // 'profileFragment' tag.
                Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.profile_title_pic), true, false, true, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
            }

            @Override
            public void onLike(int itemPk) {

            }

            @Override
            public void onCommentEmoction(int itemPk) {

            }

            @Override
            public void onCommentDrawing(int itemPk) {

            }

            @Override
            public void onShare(int itemPk) {

            }
        });
    }

    /**
     * Styling and measurement that need the views from addViews and addHeaderViews. The header
     * image height and the header layout height are known only after layout, so both are read in
     * post callbacks; until the first one runs, mParallaxImageHeight is 0.
     */
    private void setDefault() {
        mLVmyImageList.setDividerHeight(0);
        mLVmyImageList.setCacheColorHint(0);
        mLVmyImageList.setSelector(android.R.color.transparent);

        mLVtoonList.setDividerHeight(0);
        mLVtoonList.setCacheColorHint(0);
        mLVtoonList.setSelector(android.R.color.transparent);

        mLVscrapImageList.setDividerHeight(0);
        mLVscrapImageList.setCacheColorHint(0);
        mLVscrapImageList.setSelector(android.R.color.transparent);

        setNoContent(false);

        setArrangeVisible(false);
        setTitleImage();

        // The ratio is handed to DynamicHeightImageView; the height it lays out becomes
        // mParallaxImageHeight once the post callback below runs.
        mIVImage.setHeightRatio(0.37361);
        mIVImage.post(new Runnable() {
            @Override
            public void run() {
                // Applies the toolbar look for the current scroll position as soon as the header
                // height is known.
                mParallaxImageHeight = mIVImage.getMeasuredHeight();
                setToolbarAlphaForBack();
            }
        });
        mToolbar.setBackgroundResource(R.drawable.toolbar_shape);

        // Sizes the full-screen progress layout to the space under the header: a display height of
        // 1920 and a header of 700 give the progress area 1220.
        mLLheader.measure(0, 0);
        mLLheader.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
                lp.height = Display.getDisplayHeight() - mLLheader.getMeasuredHeight();
                mLLprogress.setLayoutParams(lp);
                mLLprogress.setVisibility(View.VISIBLE);
            }
        });

        // The data thread and a UI-thread handler must exist before any checkImageUploadItem call
        // or upload-item update.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();
    }

    /**
     * Shows the make-drawing button only for type 1 on the owner's profile; any other call leaves
     * its visibility as it was.
     */
    private void checkVisibleDrawing(int type) {
        if (type == 1 && bIsMe) {
            mIVdrawing.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Locking disables both arrangement buttons so a second switch cannot start while a load runs;
     * each request's finally block calls this with false.
     */
    private void setUiLock(boolean isLock) {
        mLLarrangeDrawing.setClickable(!isLock);
        mLLarrangeToon.setClickable(!isLock);
    }

    /**
     * Toolbar title once the header has scrolled past; menus other than 1 and 3 leave the title
     * unchanged.
     */
    private void setTitle() {
        if (iMenuType == 1) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_my));
        } else if (iMenuType == 3) {
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.profile_title_clip));
        }
    }

    /**
     * Empties every adapter and restarts paging: offset 0, further pages allowed, no position to
     * jump to, empty-state view hidden. Callers follow it with setListView and a request.
     */
    private void listReset() {
        mMyImageListAdapter.clearAllItem();
        mToonListAdapter.clearAllItem();
        mScrapImageListAdapter.clearItem();
        isMore = true;
        iMyImageListPageNumber = 0;
        iLastPosition = -1;
        setNoContent(false);
    }

    private void setNoContent(boolean isNoContent) {
        if (isNoContent) {
            mLLnoContent.setVisibility(View.VISIBLE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
        }
    }

    /**
     * Hides all three lists and detaches the shared header from each, then shows and re-attaches
     * it to the one list chosen by iMenuType and iImageViewerType. With any other menu value all
     * lists stay hidden.
     */
    private void setListView() {
        mLVmyImageList.setVisibility(View.GONE);
        mLVtoonList.setVisibility(View.GONE);
        mLVscrapImageList.setVisibility(View.GONE);

        mLVmyImageList.removeHeaderView(mHeaderView);
        mLVtoonList.removeHeaderView(mHeaderView);
        mLVscrapImageList.removeHeaderView(mHeaderView);

        if (iMenuType == 1) {
            if (iImageViewerType == 2) {
                mLVmyImageList.setVisibility(View.VISIBLE);
                mLVmyImageList.addHeaderView(mHeaderView);
            } else {
                mLVtoonList.setVisibility(View.VISIBLE);
                mLVtoonList.addHeaderView(mHeaderView);
            }
        } else if (iMenuType == 3) {
            if (iImageViewerType == 2) {
                mLVscrapImageList.setVisibility(View.VISIBLE);
                mLVscrapImageList.addHeaderView(mHeaderView);
            } else {
                mLVtoonList.setVisibility(View.VISIBLE);
                mLVtoonList.addHeaderView(mHeaderView);
            }
        }
    }

    /**
     * Title text and header image follow the menu; the title view is always made visible.
     */
    private void setTitleImage() {
        mTVtitle.setVisibility(View.VISIBLE);
        if (iMenuType == 1) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_my));
            mIVImage.setBackgroundResource(R.drawable.img_profile_drawing);
        }
        if (iMenuType == 3) {
            mTVtitle.setText(MyApplication.getContext().getString(R.string.profile_title_clip));
            mIVImage.setBackgroundResource(R.drawable.img_profile_clip);
        }
    }

    /**
     * Marks the chosen arrangement button and sets iImageViewerType to 4 for toons or 2 for
     * images, before setAdapterType reads it.
     */
    private void setArrangeType(boolean isToon) {
        mLLarrangeDrawing.setSelected(false);
        mLLarrangeToon.setSelected(false);

        if (isToon) {
            mLLarrangeToon.setSelected(true);
            iImageViewerType = 4;

            setAdapterType(MyApplication.getContext().getString(R.string.log_profile_arrange_one));
        } else {
            mLLarrangeDrawing.setSelected(true);
            iImageViewerType = 2;

            setAdapterType(MyApplication.getContext().getString(R.string.log_profile_arrange_three));
        }
    }

    /**
     * Exactly one of the arrangement bar and the dummy layout is visible at a time.
     */
    private void setArrangeVisible(boolean isShow) {
        if (isShow) {
            mLLarrangeDrawing.setVisibility(View.VISIBLE);
            mLLarrangeToon.setVisibility(View.VISIBLE);
            mLLarrange.setVisibility(View.VISIBLE);
            mLLdummy.setVisibility(View.GONE);
        } else {
            mLLarrangeDrawing.setVisibility(View.GONE);
            mLLarrangeToon.setVisibility(View.GONE);
            mLLarrange.setVisibility(View.GONE);
            mLLdummy.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Only viewer type 2 pushes the type into the image adapter of the current menu; the toon list
     * needs no type. Each call also logs which profile list is being viewed.
     */
    private void setAdapterType(String type) {
        if (iMenuType == 1) {
            if (iImageViewerType == 2) {
                mMyImageListAdapter.setType(iImageViewerType);
            }

            if (mMainActivity != null) {
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_my_image), null, null);
            }

        } else if (iMenuType == 3) {
            if (iImageViewerType == 2) {
                mScrapImageListAdapter.setType(iImageViewerType);
            }

            if (mMainActivity != null) {
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_profile), MyApplication.getContext().getString(R.string.log_profile_clip_image), null, null);
            }
        }
    }

    /**
     * Starts the first load for the current state and shows the progress layout, which the
     * request's finally block hides. Menu 1 reads stored uploads first so they can be merged into
     * page one; menu 3 fetches clips directly, picking images or toons by viewer type.
     */
    private void selectRequest() {
        mLLprogress.setVisibility(View.VISIBLE);
        if (iMenuType == 1) {
            checkImageUploadItem(true);
        } else if (iMenuType == 3) {
            if (iImageViewerType == 2) {
                clipImageListRequest();
            } else {
                clipToonImageListRequest();
            }
        }
    }

    /**
     * Looks up the row index of the item in the toon adapter for menu 1 or in the scrap adapter
     * for menu 3.
     */
    private void selectPosition(int itemPk) {
        if (iMenuType == 1) {
            iLastPosition = mToonListAdapter.getPosition(itemPk);
        } else if (iMenuType == 3) {
            iLastPosition = mScrapImageListAdapter.getPosition(itemPk);
        }
    }

    /**
     * Resets to the drawing list in image arrangement and starts the upload-aware first load; the
     * empty-state image and text are set for this menu.
     */
    private void goMyIamgeList() {
        listReset();
        setListView();
        mLLarrangeToon.setSelected(false);
        mLLarrangeDrawing.setSelected(true);
        iImageViewerType = 2;
        mMyImageListAdapter.setType(iImageViewerType);
        checkImageUploadItem(true);
        mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
        mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_my_no_content));
    }

    /**
     * Clip list in image arrangement. iImageViewerType is set to 2 just before the check, so the
     * clipped-image request is the one made.
     */
    private void goClipList() {
        listReset();
        setListView();
        mLLarrangeToon.setSelected(false);
        mLLarrangeDrawing.setSelected(true);
        iImageViewerType = 2;
        mScrapImageListAdapter.setType(iImageViewerType);
        if (iImageViewerType == 2) {
            clipImageListRequest();
        } else {
            clipToonImageListRequest();
        }
        mIVnoContent.setBackgroundResource(R.drawable.img_nocontent);
        mTVnoContent.setText(MyApplication.getContext().getString(R.string.profile_clip_no_content));
    }

    /**
     * Returns without navigating if the top back-stack entry's breadcrumb title is already the
     * gallery detail, so a quick second tap does not push a second copy; the check only runs with
     * more than one entry. When isOne is false the path goes through ConvertImage first.
     */
    private void goGalleryDetail(ImagesVersion10002 data, boolean isOne, boolean isGoneToon) {
        if (mMainActivity != null) {
            int count = mMainActivity.getFragmentManager().getBackStackEntryCount();
            if (count > 1) {
                CharSequence sName = mMainActivity.getFragmentManager().getBackStackEntryAt(count - 1).getBreadCrumbTitle();
                if ("galleryDetailFragment".equals(sName)) {
                    return;
                }
            }
            String imagePath = data.galleryImagePath;
            if (!isOne) {
                imagePath = ConvertImage.convertPrettyForLambda(data.galleryImagePath);
            }
            GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.imagePk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false, imagePath, false, isGoneToon);
            galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                // After a delete or report in the detail screen, this list is rebuilt from its
                // first page.
                @Override
                public void onReportOrDeleteComplete() {
                    listReset();
                    setListView();
                    selectRequest();
                }

                @Override
                public void onToonUpload() {
                    // Simulates a tap on the toon arrangement button, so the same reset, lock and
                    // reload sequence runs.
                    mLLarrangeToon.callOnClick();
                }
            });
            mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
        }
    }

    /**
     * Same double-push guard for the toon detail. Upload and like counts from the detail screen
     * are written straight into the matching row through the captured data object, without
     * reloading the list.
     */
    private void goToonDetail(final ProfileToonImageList data) {
        if (mMainActivity != null) {
            int count = mMainActivity.getFragmentManager().getBackStackEntryCount();
            if (count > 1) {
                CharSequence sName = mMainActivity.getFragmentManager().getBackStackEntryAt(count - 1).getBreadCrumbTitle();
                if ("toonDetailFragment".equals(sName)) {
                    return;
                }
            }
            ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(data.toonPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), true, false, null);
            toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                @Override
                public void onReportOrDeleteComplete() {
                    listReset();
                    setListView();
                    selectRequest();
                }

                @Override
                public void onToonUpload(int posittion) {
                    if (mToonListAdapter != null) {
                        mToonListAdapter.changePositionCount(data, posittion);
                    }
                }

                @Override
                public void onLikeCount(int count) {
                    if (mToonListAdapter != null) {
                        mToonListAdapter.changeCount(data, count);
                    }
                }
            });
            mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");
        }
    }

    /**
     * Fetches the next page of the user's drawings without any upload merge. A new JSON-RPC client
     * is built for each call, and the request time is logged only when a list comes back.
     */
    private void myImageListRequest() {
        if (isMore) {
            mMainActivity.setProgressBarIndeterminateVisibility(true);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String reqType = "최신순";
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        // Sends the session key, the sort label, the profile owner and the current
                        // item offset.
                        final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), reqType, iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", NetworkState.getInstance().getNetworkName(), (int) time);

                            // Posted to the UI thread because adapter and view changes must happen
                            // there. A non-empty page appends and advances the offset; an empty
                            // page stops paging and shows the empty state only if the adapter
                            // holds nothing.
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        final int size = imageList.mImages.size();
                                        if (size > 0) {
                                            iMyImageListPageNumber = iMyImageListPageNumber + size;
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
                        // Runs on success, empty result, null result and exception alike: unlocks
                        // the arrangement buttons, dismisses the network dialog, removes the
                        // paging footer so the next bottom scroll can request again, and hides the
                        // progress layout.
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
     * First-page variant for the drawing list. It makes the same request as myImageListRequest,
     * but when isFirst is set and the viewer owns the profile, stored uploads are put in front of
     * the server items before they reach the adapter.
     */
    private void myImageListRequestForThree(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        if (isMore) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        String reqType = "최신순";
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserImageListVersion10002(AppProperty.getInstance().getKey(), reqType, iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            TimeLog.getInstance().timeLogRequest("profileUserImageListVersion10002", NetworkState.getInstance().getNetworkName(), (int) time);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        // size is taken before placeholders are inserted, so the
                                        // offset only counts server items: a server page of 20
                                        // plus 2 placeholders advances the offset by 20.
                                        final int size = imageList.mImages.size();
                                        if (isFirst && bIsMe && uploadItems.size() > 0) {
                                            boolean goStart = false;
                                            for (int i = 0; i < uploadItems.size(); i++) {
                                                // Only image uploads (type 4) in state 'ing', 'fail'
                                                // or 'start' are considered; all other states and
                                                // types are skipped.
                                                if (("ing".equalsIgnoreCase(uploadItems.get(i).state) || "fail".equalsIgnoreCase(uploadItems.get(i).state) || "start".equalsIgnoreCase(uploadItems.get(i).state)) && uploadItems.get(i).type == 4) {
                                                    // an upload still "ing" after 63 seconds is treated as failed
                                                    if ((System.currentTimeMillis() - uploadItems.get(i).startTime > 63 * 1000) && ("ing".equalsIgnoreCase(uploadItems.get(i).state))) {
                                                        // Stale uploads are stored as 'fail' with a reset
                                                        // try count and get no placeholder in this pass.
                                                        // Example: started 70 000 ms ago and still 'ing' is
                                                        // stale; started 50 000 ms ago is not.
                                                        retryImageUploadItemForError(uploadItems.get(i));
                                                    } else {
                                                        // Uploads the adapter has already seen finish are
                                                        // matched by image path, ignoring case, and left out
                                                        // so they do not appear twice.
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
                                                            // Placeholder row: imagePk -1 keeps it from opening
                                                            // a detail screen, and uploadItem lets retry and
                                                            // delete reach the stored record. Each is inserted
                                                            // at index 0, so uploads A then B appear as B, A.
                                                            ImagesVersion10002 data = new ImagesVersion10002();
                                                            data.imagePk = -1;
                                                            data.galleryImagePath = uploadItems.get(i).imagePath;
                                                            data.isUploading = true;
                                                            data.uploadState = uploadItems.get(i).state;
                                                            data.uploadItem = uploadItems.get(i);
                                                            imageList.mImages.add(0, data);
                                                            if ("start".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                                goStart = true;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                            // If any merged upload is in 'start', the upload
                                            // service is started once for the whole batch.
                                            if (goStart) {
                                                Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                                mMainActivity.startService(service);
                                            }
                                        }
                                        if (size > 0) {
                                            iMyImageListPageNumber = iMyImageListPageNumber + size;
                                            mMyImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVmyImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            // The empty branch still hands the list to the adapter
                                            // so placeholders alone can be shown; paging stops,
                                            // and the arrangement bar stays visible even when the
                                            // empty state appears.
                                            mMyImageListAdapter.addItem(imageList.mImages);
                                            isMore = false;
                                            if (mMyImageListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                                setArrangeVisible(true);
                                            } else {
                                                setArrangeVisible(true);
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
     * Toon counterpart of myImageListRequestForThree: fetches the user's toon list and, on the
     * first load for the owner, merges stored toon uploads (type 12) the same way. The scroll
     * listener calls it with null items and isFirst false, which the isFirst check short-circuits
     * before the items are read.
     */
    private void toonListRequest(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        if (isMore) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                        final ArrayList<ProfileToonImageList> imageList = (ArrayList<ProfileToonImageList>) mToonService.profileToonImageList(AppProperty.getInstance().getKey(), iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            TimeLog.getInstance().timeLogRequest("profileToonImageList", NetworkState.getInstance().getNetworkName(), (int) time);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        final int size = imageList.size();
                                        if (isFirst && bIsMe && uploadItems.size() > 0) {
                                            boolean goStart = false;
                                            for (int i = 0; i < uploadItems.size(); i++) {
                                                if (("ing".equalsIgnoreCase(uploadItems.get(i).state) || "fail".equalsIgnoreCase(uploadItems.get(i).state) || "start".equalsIgnoreCase(uploadItems.get(i).state)) && uploadItems.get(i).type == 12) {
                                                    // an upload still "ing" after 63 seconds is treated as failed
                                                    if ((System.currentTimeMillis() - uploadItems.get(i).startTime > 63 * 1000) && ("ing".equalsIgnoreCase(uploadItems.get(i).state))) {
                                                        retryImageUploadItemForError(uploadItems.get(i));
                                                    } else {
                                                        ArrayList<ImageUploadItem> uploadFinshedDatas = mToonListAdapter.getUploadFinishedDatas();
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
                                                            ProfileToonImageList data = new ProfileToonImageList();
                                                            data.toonPk = -1;
                                                            data.imagePath = uploadItems.get(i).imagePath;
                                                            data.isUploading = true;
                                                            data.uploadState = uploadItems.get(i).state;
                                                            data.uploadItem = uploadItems.get(i);
                                                            // Toon placeholders use toonPk -1, so the toonPk > 0
                                                            // check in the item handler ignores taps on them;
                                                            // position is set to 1.
                                                            data.position = 1;
                                                            imageList.add(0, data);
                                                            if ("start".equalsIgnoreCase(uploadItems.get(i).state)) {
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
                                        // As in the drawing list, the offset only counts server
                                        // items because size was taken before placeholders were
                                        // added.
                                        if (size > 0) {
                                            iMyImageListPageNumber = iMyImageListPageNumber + size;
                                            mToonListAdapter.addItem(imageList);
                                            if (iLastPosition != -1) {
                                                mLVtoonList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            mToonListAdapter.addItem(imageList);
                                            isMore = false;
                                            setArrangeVisible(true);
                                            if (mToonListAdapter.getCount() == 0) {
                                                setNoContent(true);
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
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setUiLock(false);
                                NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                if (mLVtoonList.getFooterViewsCount() > 0) {
                                    mLVtoonList.removeFooterView(mFooterView);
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
     * Next page of clipped images for the profile owner, with the same offset, footer and finally
     * handling as the drawing list and no upload merge.
     */
    private void clipImageListRequest() {
        if (isMore) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        final ImageListVersion10002 imageList = mProfileService.profileUserScrapListVersion10002(AppProperty.getInstance().getKey(), iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            TimeLog.getInstance().timeLogRequest("profileUserScrapListVersion10002", NetworkState.getInstance().getNetworkName(), (int) time);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        final int size = imageList.mImages.size();
                                        // An empty page stops paging and shows the empty state
                                        // only if the adapter holds nothing; the arrangement bar
                                        // stays visible either way.
                                        if (size > 0) {
                                            iMyImageListPageNumber = iMyImageListPageNumber + size;
                                            mScrapImageListAdapter.addItem(imageList.mImages);
                                            if (iLastPosition != -1) {
                                                mLVscrapImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                        } else {
                                            isMore = false;
                                            setArrangeVisible(true);
                                            if (mScrapImageListAdapter.getCount() == 0) {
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
     * Next page of clipped toons, appended to the toon adapter. When getShowDelete holds (owner,
     * clip menu, toon view), a non-empty page shows the scrap-delete toolbar with the adapter's
     * delete mode turned off; an empty page hides the toolbar and turns delete mode off.
     */
    private void clipToonImageListRequest() {
        if (isMore) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long startTime = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                        final ArrayList<ProfileToonImageList> imageList = (ArrayList<ProfileToonImageList>) mToonService.profileToonScrapList(AppProperty.getInstance().getKey(), iUserPk, iMyImageListPageNumber);
                        if (imageList != null) {
                            long time = SystemClock.elapsedRealtime() - startTime;
                            TimeLog.getInstance().timeLogRequest("profileToonScrapList", NetworkState.getInstance().getNetworkName(), (int) time);
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (imageList != null) {
                                        final int size = imageList.size();
                                        if (size > 0) {
                                            iMyImageListPageNumber = iMyImageListPageNumber + size;
                                            mToonListAdapter.addItem(imageList);
                                            if (iLastPosition != -1) {
                                                mLVscrapImageList.setSelection(iLastPosition);
                                            }
                                            setArrangeVisible(true);
                                            if (getShowDelete()) {
                                                setVisibleScrapDeleteToolbar(true);

                                                if (mToonListAdapter != null) {
                                                    mToonListAdapter.setScrapDelete(false);
                                                }
                                            }
                                        } else {
                                            isMore = false;
                                            setArrangeVisible(true);
                                            if (mToonListAdapter.getCount() == 0) {
                                                setNoContent(true);
                                            }

                                            setVisibleScrapDeleteToolbar(false);

                                            if (mToonListAdapter != null) {
                                                mToonListAdapter.setScrapDelete(false);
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
                                if (mLVtoonList.getFooterViewsCount() > 0) {
                                    mLVtoonList.removeFooterView(mFooterView);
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
     * Fire-and-forget view count for a gallery image; failures are only printed, and the timing is
     * logged when the server returns true.
     */
    private void requestGalleryImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    final boolean result = mGalleryService.galleryImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);
                    if (result) {
                        long time = SystemClock.elapsedRealtime() - startTime;
                        TimeLog.getInstance().timeLogRequest("galleryImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) time);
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
     * Fire-and-forget view count for a toon, handled the same way as the gallery count.
     */
    private void requestToonViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final boolean result = mToonService.toonViewCountUpdate(AppProperty.getInstance().getKey(), pk);
                    if (result) {
                        long time = SystemClock.elapsedRealtime() - startTime;
                        TimeLog.getInstance().timeLogRequest("toonViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) time);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Deletes the toon on the server. On success, while the activity is active, a non-cancelable
     * completion dialog is shown; then the list is cleared, laid out again and reloaded from its
     * first page. The network dialog is dismissed whatever the outcome.
     */
    private void requestToonDelete(final int itemPk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mToonService.toonImageRemove(AppProperty.getInstance().getKey(), itemPk);
                    if (isComplete) {
                        long time = SystemClock.elapsedRealtime() - startTime;
                        TimeLog.getInstance().timeLogRequest("toonImageRemove", NetworkState.getInstance().getNetworkName(), (int) time);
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
                                selectPosition(itemPk);
                                listReset();
                                setListView();
                                selectRequest();

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_delete_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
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

    /**
     * Removes the toon from the owner's clips by calling toonScrap with 0 as the last argument;
     * any non-negative result counts as success and leads to the same dialog and full reload as a
     * delete.
     */
    private void requestScrapDelete(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    int iScrap = mToonService.toonScrap(AppProperty.getInstance().getKey(), pk, 0);
                    // A negative result or an exception leaves the list as it was; failures are
                    // only printed.
                    if (iScrap > -1) {
                        long time = SystemClock.elapsedRealtime() - startTime;
                        TimeLog.getInstance().timeLogRequest("toonScrap", NetworkState.getInstance().getNetworkName(), (int) time);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                                    if (mDrawingDeleteCompleteDialog != null) {
                                        mDrawingDeleteCompleteDialog.show(getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                                selectPosition(pk);
                                listReset();
                                setListView();
                                selectRequest();

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_collection_scrap_cancel), MyApplication.getContext().getString(R.string.log_collection_scrap_cancel_complete), null, null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Reads stored upload items on the data thread, then passes them to the first-page request.
     * The callback acts only for menu 1, choosing the image or toon request from iImageViewerType
     * at the time the results arrive.
     */
    private void checkImageUploadItem(final boolean isFirst) {
        mTh.startThread(MyApplication.getContext(), mHandler);

        ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int nResult, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();
                if (iMenuType == 1) {
                    if (iImageViewerType == 2) {
                        myImageListRequestForThree(items, isFirst);
                    } else {
                        toonListRequest(items, isFirst);
                    }
                }
            }
        });
        mTh.enqueue(request);
    }

    /**
     * Marks the upload as failed with a zero try count and saves it; the result of the write is
     * not awaited.
     */
    private void retryImageUploadItemForError(final ImageUploadItem data) {
        mTh.startThread(MyApplication.getContext(), mHandler);
        data.state = "fail";
        data.tryCount = 0;
        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int nResult, DataRequest request) {

            }
        });
        mTh.enqueue(request);
    }

    /**
     * Marks the upload 'deleted' and saves it; a null item is ignored.
     */
    private void deleteUploadItem(final ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            data.state = "deleted";
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int nResult, DataRequest request) {

                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Sets the upload back to 'start' with a zero try count and starts the upload service only in
     * the write's callback, so the service is started after the stored state has been updated.
     */
    private void restartImageUploadItem(final ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            data.state = "start";
            data.tryCount = 0;
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int nResult, DataRequest request) {
                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Only sets bIsSettingChange; nothing in this method reloads the list.
     */
    public void refreshMyProfile() {
        bIsSettingChange = true;
    }

    /**
     * Reapplies the toolbar look for the last stored scroll position, using the same formula as
     * the scroll callbacks: a 400 px header and iScrollY 0 give alpha 0 and a fully opaque back
     * image. Past the header the solid toolbar and the menu title come back.
     */
    public void setToolbarAlphaForBack() {
        mMainActivity.setBackImage(true);

        int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
        mMainActivity.setBackImageAlpha(1 - alpha);
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mMainActivity.setToolbarTitle("");
        if (iScrollY > mParallaxImageHeight) {
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
            setTitle();
        }
    }

    /**
     * Finished uploads reported from outside: image uploads (type 4) go to the image adapter, toon
     * uploads (type 12) rebuild the list from its first page, and other types are ignored.
     */
    public void addDetailPk(ImageUploadItem data) {
        if (data != null) {
            if (data.type == 4) {
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.addDetailPk(data);
                }
            } else if (data.type == 12) {
                listReset();
                setListView();
                selectRequest();
            }
        }
    }

    /**
     * Routes an upload state change to the adapter that holds the row, using the same type split
     * as addDetailPk.
     */
    public void changeState(ImageUploadItem data) {
        if (data != null) {
            if (data.type == 4) {
                if (mMyImageListAdapter != null) {
                    mMyImageListAdapter.changeState(data, data.state);
                }
            } else if (data.type == 12) {
                if (mToonListAdapter != null) {
                    mToonListAdapter.changeState(data, data.state);
                }
            }
        }
    }

    /**
     * Toggles the toon adapter's scrap-delete mode; the overload below sets it to a given value.
     */
    public void changeVisibileScrapDelete() {
        if (mToonListAdapter != null) {
            mToonListAdapter.setScrapDelete();
        }
    }

    public void changeVisibileScrapDelete(boolean isShowDelete) {
        if (mToonListAdapter != null) {
            mToonListAdapter.setScrapDelete(isShowDelete);
        }
    }

    /**
     * True only for the owner's clip menu in toon arrangement, the one case where scrapped toons
     * can be removed from this screen.
     */
    public boolean getShowDelete() {
        boolean isShow = false;
        if (bIsMe && iMenuType == 3 && iImageViewerType == 4) {
            isShow = true;
        }
        return isShow;
    }

    /**
     * Runs once the base class reports an available activity, and switches MainActivity's
     * scrap-delete toolbar on or off.
     */
    private void setVisibleScrapDeleteToolbar(final boolean isSow) {
        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity) activity).setScrapDeleteVisible(isSow);
            }
        });
    }
}
