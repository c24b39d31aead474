/*
 * Shows one gallery drawing in detail: a header with the author's profile, the picture, and like,
 * comment and scrap counts, then a paged list of emoticon and drawing comments, with a bottom bar
 * for liking and commenting. onCreateView finds the views, wires listeners, installs the adapter,
 * starts the first requests and then sets defaults. Each server call runs on its own thread
 * through a jsonrpc4j proxy and posts its UI work back with mMainActivity.runOnUiThread.
 * mDetailImageInformation is the shared state: requestDrawingDetail overwrites it from a worker
 * thread, click handlers read it to choose like or unlike, friend or unfriend, and delete or
 * report, and the like and friend requests change it in place. A full reload resets the comment
 * offset, clears the adapter and fetches both the detail and the first comment page again.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.GalleryDrawingDetailCommentAdapter;
import com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Gallery.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.UriFromBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.WaterMark;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForUpFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.ReviewRate.ReviewRateManager;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.Prirofen.Prirofen.Views.Main.Comment.CommentDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Comment.CommentEmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Like.LikeFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Scrap.ScrapFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListToonFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.File;
import java.net.URL;
import java.util.ArrayList;

/**
 * Fragment for one drawing's detail screen. It depends on mMainActivity from its base class for
 * fragment transactions, dialogs, toolbar control and running results on the UI thread.
 */
public class GalleryDetailFragment extends ToolbarHideSlideForUpFragment {
    /**
     * Bundle keys shared by the arguments and the saved instance state, so onCreate can read
     * either bundle with the same calls.
     */
    public static final String INGREQUEST = "ingRequest";
    private static final String NOTIFY = "notify";
    public static final String ALPHA = "alpha";
    public static final String BACKTITLE = "backTitle";

    /**
     * Request code for the share chooser; its result is used only to make the share button
     * clickable again.
     */
    private static final int SHARE_REQUEST = 11;
    /**
     * Count limit compared in isLimited against the stored request count.
     */
    private static final int REPORT_LIMITE_COUNT_DAY = 3;
    /**
     * Hour span used by isLimited; 24 * 60 * 60 * 1000 gives 86,400,000 ms, which fits in an int.
     */
    private static final int REPORT_LIMITE_HOUR_24 = 24;
    private static final int HANDLER_TIME = 800;
    /**
     * Public so other screens can tell apart results from the comment drawing activity and the
     * toon drawing activity.
     */
    public static final int COMMENT_MAKE_DRAWING_REQUEST_CODE = 1;
    public static final int TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE = 2;
    private static final String IS_GONE_BIZ = "isGoneBiz";
    private static final String IS_GONE_TOON = "isGoneToon";
    private static final String DRAWING_PK = "drawingPK";
    private static final String IMAGE_PATH = "imagePath";
    private static final String ISGOCOMMENT = "isGoComment";
    private ImageLoader mImageLoader;
    /**
     * Author's user pk, copied from the detail response. It stays 0 until the first detail
     * response arrives, so profile taps made before then pass 0.
     */
    private int iUserPk;
    /**
     * Pk of the shown drawing, taken from the arguments or saved state. It is used for comment
     * paging, scrap lists and child screens.
     */
    private int iImagePk;
    private View mGalleryDetailView;
    private View mGalleryDetailHeaderView;
    private View mGalleryDetailFooterView;
    /**
     * Adapter for the comment rows. It is cleared on every full reload and appended to page by
     * page.
     */
    private GalleryDrawingDetailCommentAdapter mGalleryCommentAdapter;
    /**
     * Spinner footer that is attached only while a comment page is loading. The list's footer
     * count doubles as the "page in flight" check in onLastItemShow.
     */
    private View mLoadingFooterView;
    /**
     * Latest detail response. Worker threads assign it and change its like and friend fields, and
     * UI code reads it. It is null until the first detail request succeeds, and most handlers do
     * nothing while it is null.
     */
    private DetailImageInformation mDetailImageInformation;
    private String sBackTitle;
    private boolean bIsGoComment = false;
    /**
     * Offset passed to the comment list request. It grows by each page's size and is reset to 0
     * before every full reload.
     */
    private int iViewCommentStartNumber = 0;
    /**
     * Set when the last page came back with fewer than 20 items; it stops onLastItemShow from
     * asking for more.
     */
    private boolean isNoMore = false;
    /**
     * Scroll phase set in onScroll: 1 when the header row is the first visible item, 2 when
     * scrolled past it, and 3 when the last item is on screen. While it is 3, scroll-based hiding
     * of the bottom bar is skipped.
     */
    private int iScrollState;
    /**
     * List index to jump to after the next comment page arrives. -1 means no jump is pending, and
     * 0 means "scroll to the first comment".
     */
    private int iLastPosition = -1;
    /**
     * Scroll offset from the previous scroll callback, used to compute the per-event scroll delta.
     */
    private int iScrollY = 0;
    private OnDrawingDetailListener mListener = null;
    /**
     * When true, leaving this screen shows the push-setting control again.
     */
    private boolean bIsNotify = false;
    /**
     * When true, leaving this screen asks the list fragment underneath to restore its toolbar
     * alpha.
     */
    private boolean bIsAlpha = false;
    /**
     * Frame animation taken from the background of mIVlikeAni in setDefault; it is started on each
     * like tap.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Plain handler passed to FriendRequestManager after friend changes. It is created in
     * setDefault, which runs after the first requests have started.
     */
    private Handler mHandler;
    /**
     * Full image as loaded for the header. It is set only when that load completes, and until then
     * the share button does nothing.
     */
    private Bitmap mShareBitmap;
    /**
     * Image path handed in by the caller. setPreImage uses it to show a cached copy before the
     * detail response arrives.
     */
    private String sImagePath;
    /**
     * True while a comment page request is running. onActivityResult checks it so a new comment
     * does not start a second reload.
     */
    private boolean bIsIngRequestComment = false;
    private boolean bIsGoneBiz = false;
    private boolean bIsGoneToon = false;
    /**
     * Time the main image download started, used to report download duration when loading
     * completes.
     */
    private long lCurrent;

    //region Ids
    //region Headerd
    private LinearLayout mLLshare;
    private RoundedImageView mIVprofileThumb;
    private TextView mTVprofileNick;
    private ImageView mIVprofileNationalFlag;
    private ImageView mIVprofileFriendState;
    private RoundedImageView mIVprofileThumbTop;
    private TextView mTVprofileNickTop;
    private ImageView mIVprofileNationalFlagTop;
    private ImageView mIVprofileFriendStateTop;
    private TextView mTVdrawingDateTop;
    private ImageView mIVdrawing;
    private LinearLayout mLLlike;
    private LinearLayout mLLcomment;
    private LinearLayout mLLscrap;
    private LinearLayout mLLmore;
    private TextView mTVnumLike;
    private TextView mTVnumComment;
    private TextView mTVnumScrap;
    private ImageButton mIBlistLike;
    private ImageButton mIBlistComment;
    private ImageButton mIBlistScrap;
    private ImageButton mIBmore;
    private LinearLayout mLLprofile;
    private LinearLayout mLLprofileTop;
    private TextView mTVdrawingDate;
    private ImageView mIVprofileSound;
    private ImageView mIVprofileSoundTop;
    private LinearLayout mLLprogress;
    //endregion
    //region Common
    private RelativeLayout mRLlayout;
    private ImageButton mIBlike;
    private ImageButton mIBcommentEmoticon;
    private ImageButton mIBcommentDrawing;
    private ImageButton mIBclose;
    private RelativeLayout mRLbottom;
    private ImageButton mIBtoonDummy;
    private ImageButton mIBlikeToonDummy;
    private ImageView mIVtoon;
    private ImageView mIVlikeAni;
    private LinearLayout mLLlikeAni;

    private ObservableListView mLVcomment;
    private ImageView mIVfooter;
    //endregion
    //endregion

    public interface OnDrawingDetailListener {
        void onToonUpload();

        void onReportOrDeleteComplete();
    }

    /**
     * Only one listener is kept; a later call replaces the earlier one. A null listener is checked
     * before each use.
     */
    public void setOnDrawingDetailListener(OnDrawingDetailListener listener) {
        mListener = listener;
    }

    /**
     * Routes results from the three activities this fragment starts with startActivityForResult.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new drawing comment triggers a full reload unless a comment page is already loading.
        // Setting iLastPosition to 0 makes the reload scroll to the first comment.
        if (requestCode == COMMENT_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                if (!bIsIngRequestComment) {
                    iLastPosition = 0;
                    setComment();
                }
            }
        } else if (requestCode == TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == Activity.RESULT_OK) {
                // For a toon upload, this does not act at once. It registers a listener on
                // MainActivity, and when MainActivity calls goActivityResult, the caller is
                // notified and this fragment is popped with onBackPressed.
                getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(final Activity activity) {
                        ((MainActivity) activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                            @Override
                            public void goActivityResult() {
                                if(mListener != null) {
                                    mListener.onToonUpload();
                                }

                                if(activity != null) {
                                    ((MainActivity) activity).onBackPressed();
                                }
                            }
                        });
                    }
                });
            }
        } else if (requestCode == SHARE_REQUEST) {
            // The share button was made unclickable when the chooser opened. It is restored here
            // whatever the result code, so cancelling the share also re-enables it.
            if (mLLshare != null) {
                mLLshare.setClickable(true);
            }
        }
    }

    /**
     * Builds the fragment with the biz and toon flags left out, so onCreate reads them as false
     * through its getBoolean defaults. The isPopular argument is not stored in the bundle.
     */
    public static GalleryDetailFragment newInstance(int drawingPK, boolean isPopular, boolean isGoComment, String backTitle, boolean isAlpha, boolean isNotify, String imagePath) {
        GalleryDetailFragment mGalleryDetailFragment = new GalleryDetailFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putBoolean(ISGOCOMMENT, isGoComment);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(ALPHA, isAlpha);
        args.putBoolean(NOTIFY, isNotify);
        args.putString(IMAGE_PATH, imagePath);
        mGalleryDetailFragment.setArguments(args);
        return mGalleryDetailFragment;
    }

    /**
     * Same as the shorter factory, but also stores whether the biz option and the toon controls
     * should be hidden.
     */
    public static GalleryDetailFragment newInstance(int drawingPK, boolean isPopular, boolean isGoComment, String backTitle, boolean isAlpha, boolean isNotify, String imagePath, boolean isGoneBiz, boolean isGoneToon) {
        GalleryDetailFragment mGalleryDetailFragment = new GalleryDetailFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putBoolean(ISGOCOMMENT, isGoComment);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(ALPHA, isAlpha);
        args.putBoolean(NOTIFY, isNotify);
        args.putString(IMAGE_PATH, imagePath);
        args.putBoolean(IS_GONE_BIZ, isGoneBiz);
        args.putBoolean(IS_GONE_TOON, isGoneToon);
        mGalleryDetailFragment.setArguments(args);
        return mGalleryDetailFragment;
    }

    /**
     * Reads the arguments first and the saved state second, so after recreation the saved values
     * win. The image loader singleton is fetched here because setPreImage in onCreateView needs
     * it.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            iImagePk = getArguments().getInt(DRAWING_PK);
            bIsGoComment = getArguments().getBoolean(ISGOCOMMENT);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsAlpha = getArguments().getBoolean(ALPHA);
            bIsNotify = getArguments().getBoolean(NOTIFY);
            sImagePath = getArguments().getString(IMAGE_PATH);
            bIsGoneBiz = getArguments().getBoolean(IS_GONE_BIZ, false);
            bIsGoneToon = getArguments().getBoolean(IS_GONE_TOON, false);
        }

        if (savedInstanceState != null) {
            iImagePk = savedInstanceState.getInt(DRAWING_PK);
            bIsGoComment = savedInstanceState.getBoolean(ISGOCOMMENT);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsAlpha = savedInstanceState.getBoolean(ALPHA);
            bIsNotify = savedInstanceState.getBoolean(NOTIFY);
            sImagePath = savedInstanceState.getString(IMAGE_PATH);
            bIsGoneBiz = savedInstanceState.getBoolean(IS_GONE_BIZ, false);
            bIsGoneToon = savedInstanceState.getBoolean(IS_GONE_TOON, false);
        }

        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * The order matters: addViews finds views that the listener, adapter and request steps use.
     * request() starts the network threads and sets the preview image before setDefault creates
     * mAnimationDrawable and mHandler.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        mGalleryDetailView = inflater.inflate(R.layout.fragment_drawing_detail, container, false);
        addViews();
        addViewsEventListener();
        setAdapter();
        request();
        setDefault();
        setTracker();
        return mGalleryDetailView;
    }

    /**
     * Reports this screen to the app's tracker. It is skipped when the base class has not provided
     * mMainActivity.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            MyApplication application = (MyApplication) mMainActivity.getApplication();
            application.sendScreen(MyApplication.getContext().getString(R.string.log_detail));
        }
    }

    /**
     * Attaches toolbar handling to the fragment transition. When this fragment enters, the main
     * toolbar is hidden after the animation ends. When it leaves, the toolbar, back title and
     * optional push-setting control are restored as the animation starts.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        if (mMainActivity != null) {
            Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(true);
                            if (sBackTitle != null) {
                                mMainActivity.setToolbarTitle(sBackTitle);
                            }
                        }

                        if (bIsNotify) {
                            mMainActivity.setPushSettingVisible(true);
                        }

                        // With the alpha flag set, the top back-stack entry's breadcrumb title
                        // tells which list fragment lies beneath; that fragment is looked up by
                        // the same tag and asked to restore its toolbar alpha. Titles are compared
                        // without regard to case, and unknown titles are ignored.
                        if (bIsAlpha) {
                            if (getFragmentManager() != null) {
                                int size = getFragmentManager().getBackStackEntryCount();
                                // A count of one or less means there is no entry to inspect, so
                                // nothing is restored.
                                if (size > 1) {
                                    FragmentManager.BackStackEntry back = getFragmentManager().getBackStackEntryAt(size - 1);
                                    if (back != null && back.getBreadCrumbTitle() != null) {
                                        String breadCrumb = back.getBreadCrumbTitle().toString();

                                        if ("profileListFragment".equalsIgnoreCase(breadCrumb)) {
                                            ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                                            if (profileListFragment != null) {
                                                profileListFragment.setToolbarAlphaForBack();
                                            }
                                        } else if ("galleryTop100Fragment".equalsIgnoreCase(breadCrumb)) {
                                            GalleryTop100Fragment galleryTop100Fragment = (GalleryTop100Fragment) getFragmentManager().findFragmentByTag("galleryTop100Fragment");
                                            if (galleryTop100Fragment != null) {
                                                galleryTop100Fragment.setToolbarAlphaForBack();
                                            }
                                        } else if ("profileListToonFragment".equalsIgnoreCase(breadCrumb)) {
                                            ProfileListToonFragment profileListToonFragment = (ProfileListToonFragment) getFragmentManager().findFragmentByTag("profileListToonFragment");
                                            if (profileListToonFragment != null) {
                                                profileListToonFragment.setToolbarAlphaForBack();
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        mMainActivity.setVisibleToolbar(false);
                    }
                }
            });

            // Returns the animator with the listener attached. Otherwise, and whenever
            // mMainActivity is null, it returns a fresh animator from the base class with no
            // listener.
            if (animator != null) {
                return animator;
            }
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /**
     * Saves the same keys that onCreate reads, plus the in-progress comment flag, so the fragment
     * can rebuild its state after recreation.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(DRAWING_PK, iImagePk);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(ISGOCOMMENT, bIsGoComment);
        outState.putBoolean(ALPHA, bIsAlpha);
        outState.putBoolean(NOTIFY, bIsNotify);
        outState.putBoolean(INGREQUEST, bIsIngRequestComment);
        outState.putString(IMAGE_PATH, sImagePath);
        outState.putBoolean(IS_GONE_BIZ, bIsGoneBiz);
        outState.putBoolean(IS_GONE_TOON, bIsGoneToon);
    }

    @Override
    public void onStart() {
        super.onStart();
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
     * Looks up the bottom bar and list views in the fragment layout, then inflates the header and
     * both footers without a parent. The footers are attached to the list later in setAdapter.
     */
    private void addViews() {
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);
        mIBlike = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_like);
        mIBcommentEmoticon = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_emoticon);
        mIBcommentDrawing = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_drawing);
        mIBclose = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_close);
        mIVtoon = (ImageView) mGalleryDetailView.findViewById(R.id.iv_toon);
        mIBtoonDummy = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_toon_dummy);
        mIBlikeToonDummy = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_like_toon_dummy);
        mIVlikeAni = (ImageView) mGalleryDetailView.findViewById(R.id.iv_like);
        mLLlikeAni = (LinearLayout) mGalleryDetailView.findViewById(R.id.ll_like);
        mRLbottom = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_bottom);
        mLVcomment = (ObservableListView) mGalleryDetailView.findViewById(R.id.lv_comment);
        addHeaderView();
        mGalleryDetailFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_drawing_detail, null);
        mIVfooter = (ImageView) mGalleryDetailFooterView.findViewById(R.id.iv_footer);
        mLoadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
    }

    /**
     * The header is inflated separately because it scrolls with the comment list. Every profile,
     * count, image and share view in it is looked up here.
     */
    private void addHeaderView() {
        mGalleryDetailHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_drawing_detail, null);

        mIVprofileThumb = (RoundedImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_thumb);
        mTVprofileNick = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_profile_nick);
        mIVprofileNationalFlag = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_national_flag);
        mIVprofileFriendState = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_friend_state);
        mIVprofileThumbTop = (RoundedImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_thumb_top);
        mTVprofileNickTop = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_profile_nick_top);
        mIVprofileNationalFlagTop = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_national_flag_top);
        mIVprofileFriendStateTop = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_friend_state_top);
        mTVdrawingDate = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_drawing_date);
        mTVdrawingDateTop = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_drawing_date_top);
        mIVdrawing = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_drawing);
        mLLlike = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_list_like);
        mLLcomment = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_list_comment);
        mLLscrap = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_list_scrap);
        mLLmore = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_more);
        mIBlistLike = (ImageButton) mGalleryDetailHeaderView.findViewById(R.id.ib_list_like);
        mIBlistComment = (ImageButton) mGalleryDetailHeaderView.findViewById(R.id.ib_list_comment);
        mIBlistScrap = (ImageButton) mGalleryDetailHeaderView.findViewById(R.id.ib_list_scrap);
        mTVnumLike = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_num_like);
        mTVnumComment = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_num_comment);
        mTVnumScrap = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_num_scrap);
        mIBmore = (ImageButton) mGalleryDetailHeaderView.findViewById(R.id.ib_more);
        mLLprofile = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile);
        mLLprofileTop = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile_top);
        mIVprofileSound = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record);
        mIVprofileSoundTop = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record_top);
        mLLprogress = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_progress);
        mLLshare = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_share);
    }

    /**
     * Listeners for the fragment's own views. The comment-list scroll listeners move the bottom
     * bar, and the header listeners are added at the end.
     */
    private void addViewsEventListener() {
        // The empty listener makes the root layout clickable, so taps on empty areas are consumed
        // by this view and do not reach views behind the fragment.
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        // Pops this fragment and logs the tap; each step runs only when mMainActivity is set.
        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View arg0) {
                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_close), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // The click decides like or unlike from the cached myLike value. The icon changes at once,
        // the button is locked until the request thread's finally block, and that block sets the
        // icon again from myLike. Taps before the detail response arrives are ignored.
        mIBlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null) {
                    if (mDetailImageInformation.myLike == 0) {
                        mIVlikeAni.setVisibility(View.VISIBLE);
                        mLLlikeAni.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        // The like animation overlay is hidden by mAnimationHandler 1500 ms later,
                        // whatever the request's outcome.
                        mAnimationHandler.sendEmptyMessageDelayed(0, 1500);
                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                        likeLock(true);
                        requestLikeDrawing();
                        Sound.getInstance().loadPlaySFX(R.raw.love);
                    } else {
                        mIBlike.setImageResource(R.drawable.btn_like);
                        likeLock(true);
                        requestLikeCancelDrawing();
                    }
                }
            }
        });

        // Opens the emoticon comment picker over this screen. When the picker reports a posted
        // comment, the list reloads and scrolls to the first comment; the posted count is not
        // used.
        mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Fragment mCommentEmoticonFragment = CommentEmoticonFragment.newInstance(iImagePk, false);
                mMainActivity.fragmentTransaction(mCommentEmoticonFragment, true);
                ((CommentEmoticonFragment) mCommentEmoticonFragment).setOnPutEmoticonCommentListener(new CommentEmoticonFragment.OnPutEmoticonCommentListener() {
                    @Override
                    public void onPutEmoticonComment(final int count) {
                        iLastPosition = 0;
                        setComment();
                    }
                });
                Sound.getInstance().loadPlaySFX(R.raw.emotion);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_btn), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Starts the comment drawing activity for this drawing. Its result returns through
        // onActivityResult under COMMENT_MAKE_DRAWING_REQUEST_CODE.
        mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    Intent intent = new Intent(mMainActivity, CommentDrawingActivity.class);
                    intent.putExtra("DrawingMode", 1);
                    intent.putExtra("drawingPK", iImagePk);
                    intent.putExtra("contestPK", 0);
                    startActivityForResult(intent, COMMENT_MAKE_DRAWING_REQUEST_CODE);
                }
                Sound.getInstance().loadPlaySFX(R.raw.r_comment);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment_drawing), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Hides the bottom bar when the list scrolls down more than 10 px since the previous
        // callback and shows it when it scrolls up by more than 10 px. For example, 100 to 115 is
        // a delta of 15 and hides the bar; 100 to 95 changes nothing. This is skipped while the
        // last item is visible.
        mLVcomment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (iScrollState != 3) {
                    if (scrollY - iScrollY > 10) {
                        if (bottomBarIsShown()) {
                            hideBottomBar();
                        }
                    } else if (iScrollY - scrollY > 10) {
                        if (bottomBarIsHidden()) {
                            showBottomBar();
                        }
                    }
                }
                // The stored offset is updated on every callback, so the 10 px threshold applies
                // to each event's delta, not to the total distance.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        // Sets iScrollState on every scroll event. When the last item is visible it forces the
        // bottom bar into view, so the bar is not hidden over the end of the list.
        mLVcomment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else {
                    iScrollState = 2;
                }

                // Header and footer rows are included in totalItemCount, so this holds once the
                // last footer is on screen, including a short list that fits entirely.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iScrollState = 3;
                    showBottomBar();
                }
            }
        });

        addHeaderViewEventListener();
    }

    /**
     * Listeners for the header views. The thumbnail and nickname views in both the lower and upper
     * profile bars open the author's profile using iUserPk.
     */
    private void addHeaderViewEventListener() {
        mIVprofileThumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVprofileThumbTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mTVprofileNick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mTVprofileNickTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Sends a friend request when myFriend is 0 and an unfriend request for any other value.
        // Taps before the detail response, or without user information, do nothing. When myFriend
        // is -1 this button is hidden.
        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                        requestFriend();
                        Sound.getInstance().loadPlaySFX(R.raw.friend);

                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication) mMainActivity.getApplication();
                            application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        requestUnfriend();

                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication) mMainActivity.getApplication();
                            application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });

        // Same behaviour for the friend-state button in the upper profile bar.
        mIVprofileFriendStateTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                        requestFriend();
                        Sound.getInstance().loadPlaySFX(R.raw.friend);

                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication) mMainActivity.getApplication();
                            application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        requestUnfriend();

                        if (mMainActivity != null) {
                            MyApplication application = (MyApplication) mMainActivity.getApplication();
                            application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });

        // Opens the author's profile image detail. This icon is shown only when whosProfileRequest
        // finds a profile sound value.
        mIVprofileSound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });

        mIVprofileSoundTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });

        // Opens the full-size drawing view. When scrapping changes there, only the scrap count is
        // fetched again, not the whole detail.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View arg0) {
                Fragment mDrawingDetailDrawingFragment = DrawingDetailDrawingFragment.newInstance(iImagePk, iUserPk, false,bIsGoneBiz);
                mMainActivity.fragmentTransaction(mDrawingDetailDrawingFragment, true);
                ((DrawingDetailDrawingFragment) mDrawingDetailDrawingFragment).setOnScrapStateChangedListener(new DrawingDetailDrawingFragment.OnScrapStateChangedListener() {
                    @Override
                    public void onScrapStateChanged() {
                        requestScrapList();
                    }
                });

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // The count icons and their surrounding layouts share one handler per action, so either
        // tap target behaves the same way.
        mIBlistLike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListLike();
            }
        });

        mIBlistComment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListComment();
            }
        });

        mIBlistScrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListScrap();
            }
        });

        mIBmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goMore();
            }
        });

        mLLlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListLike();
            }
        });

        mLLcomment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListComment();
            }
        });

        mLLscrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListScrap();
            }
        });

        mLLmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goMore();
            }
        });

        // Starts the drawing activity in toon mode for this drawing. The result is handled under
        // TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE.
        mIVtoon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 12);
                intent.putExtra("ToonPk", iImagePk);
                startActivityForResult(intent, TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE);
            }
        });

        // Shares a watermarked copy of the loaded image through the system chooser. The button
        // stays unclickable until onActivityResult gets SHARE_REQUEST back, which blocks a second
        // share while the chooser is open.
        mLLshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mShareBitmap != null) {
                    mLLshare.setClickable(false);
                    Uri uri = UriFromBitmap.getImageUri(new WaterMark(getActivity(), mShareBitmap).make());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_btn_share), MyApplication.getContext().getString(R.string.log_detail_btn_share_gallery), null, null);
                    }

                    Sound.getInstance().loadPlaySFX(R.raw.share);
                }
            }
        });
    }

    /**
     * The loading footer is added before setAdapter and removed right after. Adding a footer
     * before setAdapter makes ListView wrap the adapter in a header/footer-aware adapter, so the
     * footer can be added again later when a page loads.
     */
    private void setAdapter() {
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mLVcomment.addFooterView(mGalleryDetailFooterView);
        mLVcomment.addFooterView(mLoadingFooterView);
        mGalleryCommentAdapter = new GalleryDrawingDetailCommentAdapter(getActivity(), getFragmentManager());
        mLVcomment.setAdapter(mGalleryCommentAdapter);
        mLVcomment.removeFooterView(mLoadingFooterView);

        // Events from the comment rows: paging, delete and report confirmations, and navigation to
        // profiles, emoticons and comment drawings.
        mGalleryCommentAdapter.setOnCommentAdapterListener(new GalleryDrawingDetailCommentAdapter.OnCommentAdapterListener() {
            @Override
            public void onLastItemShow() {
                // Loads the next page when the adapter shows its last item. A footer count below 2
                // means the loading footer is absent, so no page is in flight; this check stops
                // repeated last-item events from starting duplicate requests.
                if (!isNoMore) {
                    if (mLVcomment.getFooterViewsCount() < 2) {
                        mLVcomment.addFooterView(mLoadingFooterView);
                        requestDrawingComment();
                    }
                }
            }

            // Deleting a comment takes two dialogs, a delete/report chooser and then a
            // confirmation. The delete request starts only after both are accepted.
            @Override
            public void onDelete(final EmotionsVersion10001 data) {
                DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(0);
                mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                    @Override
                    public void onDeleteReport() {
                        CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                        mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                        mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                            @Override
                            public void onOk() {
                                if (data != null) {
                                    requestCommentDelete(data.emotionPk);
                                    // Takes the extension from the last dot in the comment's image
                                    // path, for example ".png" from "a/b.png". A .jpg or .png
                                    // comment is logged as a drawing comment, and any other
                                    // extension as an emoticon comment.
                                    String imageExtention = data.miniGalleryImagePath.substring(data.miniGalleryImagePath.lastIndexOf("."), data.miniGalleryImagePath.length());
                                    String log;
                                    if (imageExtention.equals(".jpg") || imageExtention.equals(".png")) {
                                        log = MyApplication.getContext().getString(R.string.log_detail_comment_drawing_delete);
                                    } else {
                                        log = MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_delete);
                                    }

                                    if (mMainActivity != null) {
                                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                                        application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), log, MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                    }
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            }

            // Reports a comment through the same two-step dialog flow. The request itself is
            // subject to isLimited in requestCommentReport.
            @Override
            public void onReport(final EmotionsVersion10001 data) {
                DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(1);
                mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                    @Override
                    public void onDeleteReport() {
                        CheckDialog mCheckDialog = CheckDialog.newInstance(2);
                        mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                        mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                            @Override
                            public void onOk() {
                                if (data != null) {
                                    requestCommentReport(data.emotionPk);
                                }

                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_report), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                            }

                            @Override
                            public void onCancel() {
                            }
                        });
                    }
                });
            }

            // Opens the commenter's profile using the pk passed by the adapter, not the drawing
            // author's pk.
            @Override
            public void onProfile(int pk) {
                goProfile(pk);

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }

            // Opens the tapped emoticon in its own fragment, under the "emoticonFragment" tag.
            @Override
            public void onEmoticon(String image) {
                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);
                Fragment mEmoticonFragment = EmoticonFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }

            // Opens the tapped comment drawing in its own fragment, under the
            // "commentDrawingDetailFragment" tag.
            @Override
            public void onCommentDrawingDetail(String image) {
                Fragment mCommentDrawingDetailFragment = CommentDrawingDetailFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mCommentDrawingDetailFragment, true, "commentDrawingDetailFragment");

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }
        });
    }

    /**
     * Removes list dividers and the selection highlight. It picks up the like frame animation from
     * the overlay image, rounds both thumbnails and shows the share button. It runs after
     * request(), so mAnimationDrawable and mHandler exist only from this point on.
     */
    private void setDefault() {
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(0);
        mLVcomment.setSelector(android.R.color.transparent);
        mAnimationDrawable = ((AnimationDrawable) mIVlikeAni.getBackground());
        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
        mIVprofileThumbTop.setCornerRadius(R.dimen.profile_radius);
        mHandler = new Handler();
        mLLshare.setVisibility(View.VISIBLE);
    }

    /**
     * The bar counts as shown only at exactly zero translation, so a bar partway through its
     * animation is neither shown nor hidden.
     */
    public boolean bottomBarIsShown() {
        return ViewHelper.getTranslationY(mRLbottom) == 0;
    }

    /**
     * Hidden means translated down by exactly the bar's own height.
     */
    public boolean bottomBarIsHidden() {
        return ViewHelper.getTranslationY(mRLbottom) == mRLbottom.getHeight();
    }

    public void showBottomBar() {
        moveBottomBar(0);
    }

    public void hideBottomBar() {
        moveBottomBar(mRLbottom.getHeight());
    }

    /**
     * Animates the bar's vertical translation from its current value to the target over 200 ms.
     * For a 120 px bar, hiding goes from 0 to 120. When the bar is already at the target it
     * returns at once, so repeated calls from scroll events do not start new animations.
     */
    public void moveBottomBar(float toTranslationY) {
        if (ViewHelper.getTranslationY(mRLbottom) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mRLbottom), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mRLbottom, translationY);
            }
        });
        animator.start();
    }

    /**
     * Full reload. The offset and adapter are reset first, so the new first page (offset 0)
     * replaces the old rows instead of being appended, and the detail is refreshed without
     * reloading images.
     */
    private void setComment() {
        iViewCommentStartNumber = 0;
        mGalleryCommentAdapter.clearAll();
        requestDrawingDetail(true);
        requestDrawingComment();
    }

    /**
     * Opens the list of users who liked the drawing, only when the like count is non-zero. Changes
     * made there refresh this screen's counts through requestDrawingDetail(true).
     */
    private void goListLike() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation.like != 0) {
                LikeFragment mLikeUserFragment = LikeFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, false);
                mLikeUserFragment.setOnLikeDataChangeListener(new LikeFragment.OnLikeDataChangeListener() {
                    @Override
                    public void onDataChange() {
                        requestDrawingDetail(true);
                    }
                });
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "listFragment");

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        }
    }

    /**
     * Scrolls to list position 1, because position 0 is the header view and position 1 is the
     * first comment. Nothing happens when the emoticon and drawing comment counts add up to zero.
     */
    private void goListComment() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation.emotion + mDetailImageInformation.miniGallery != 0) {
                if (mLVcomment != null) {
                    mLVcomment.smoothScrollToPositionFromTop(1, 0);
                }

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_comment), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        }
    }

    /**
     * Opens the scrap user list when the scrap count is non-zero. Changes made there refresh the
     * detail counts.
     */
    private void goListScrap() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation.scrap != 0) {
                ScrapFragment mScrapFragment = ScrapFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, false);
                mScrapFragment.setOnScrapDataChangeListener(new ScrapFragment.OnScrapDataChangeListener() {
                    @Override
                    public void onDataChange() {
                        requestDrawingDetail(true);
                    }
                });
                mMainActivity.fragmentTransaction(mScrapFragment, true, "listFragment");

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        }
    }

    /**
     * With myFriend equal to -1, the more button offers deletion through the delete dialog and a
     * confirmation; any other value goes to the report flow. Each dialog is shown only while
     * MainActivity reports itself active.
     */
    private void goMore() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation.mUserInformation != null) {
                if (mDetailImageInformation.mUserInformation.myFriend == -1) {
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
                                            requestDrawingDelete();
                                        }

                                        @Override
                                        public void onCancel() {
                                        }
                                    });
                                }
                            }
                        });
                    }
                } else {
                    goReport();
                }
            }
        }
    }

    /**
     * The confirmation dialog gets the drawing's myReport and state values, and confirming calls
     * requestDrawingReport. If the detail response is missing when the chooser is accepted, no
     * confirmation appears.
     */
    private void goReport() {
        final DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
        if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
            mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
            mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                @Override
                public void onDeleteReport() {
                    if (mDetailImageInformation != null) {
                        CheckDialog mCheckDialog = CheckDialog.newInstance(2, mDetailImageInformation.myReport, mDetailImageInformation.state);
                        if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                            mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                            mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                @Override
                                public void onOk() {
                                    requestDrawingReport();
                                }

                                @Override
                                public void onCancel() {
                                }
                            });
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a profile fragment for the given pk under the "profileFragment" tag. The local
     * variable name is unrelated to what it holds.
     */
    private void goProfile(int pk) {
        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, false, false,false);
        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
    }

    /**
     * Picks which profile bar to show from the scaled image height. measure(0, 0) gives the upper
     * bar its unconstrained height. For example, with a profile area of 1000 px and an upper bar
     * of 120 px the limit is 880: a 900 px image shows the lower bar, and an 800 px image shows
     * the upper bar.
     */
    private void checkImageForProfilelayout(int imageHeight) {
        mLLprofileTop.measure(0, 0);
        int displayContentsHeight = AppProperty.getInstance().getProfileOneHeight() - mLLprofileTop.getMeasuredHeight();
        if (imageHeight > displayContentsHeight) {
            mLLprofileTop.setVisibility(View.GONE);
            mLLprofile.setVisibility(View.VISIBLE);
        } else {
            mLLprofile.setVisibility(View.GONE);
            mLLprofileTop.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Shows the completion dialog for any message it receives, made not cancelable. It runs on the
     * thread that created the fragment.
     */
    Handler mLikeCompleteHandler = new Handler() {
        public void handleMessage(Message msg) {
            final CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(5);
            if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                mDrawingDeleteCompleteDialog.setCancelable(false);
            }
        }
    };

    /**
     * First load. The cached preview is shown before the network threads start, and the detail and
     * the first comment page are fetched in parallel.
     */
    private void request() {
        setPreImage();
        requestDrawingDetail(false);
        requestDrawingComment();
    }

    /**
     * If the caller's image path is already in the image loader's disk cache, it is decoded and
     * shown at once, sized to the screen width. Otherwise the view becomes a white square with the
     * progress indicator. The loader is set up first when it has not been initialised.
     */
    private void setPreImage() {
        if (sImagePath != null) {
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
            }

            if (!mImageLoader.isInited()) {
                ImageLoaderManager.getInstance().imageLoaderInit();
            }

            File file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                changeLayout(bitmap);
                mIVdrawing.setImageBitmap(bitmap);
                // Even with a cached preview, the progress indicator is shown when
                // ConvertImage.isPretty accepts the path. It is hidden when the full image load in
                // requestDrawingDetail finishes, fails or is cancelled.
                if (ConvertImage.isPretty(sImagePath)) {
                    mLLprogress.setVisibility(View.VISIBLE);
                }
            } else {
                changeLayoutForEmpty();
                mLLprogress.setVisibility(View.VISIBLE);
            }
        } else {
            changeLayoutForEmpty();
            mLLprogress.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches the drawing's detail on a new thread and applies it on the UI thread. When
     * isDataChange is true, only counts, buttons and friend state are updated, and the thumbnails,
     * nickname, flag, date and main image are not reloaded. The network dialog is dismissed in
     * finally, so this also happens after a failure.
     */
    private void requestDrawingDetail(final boolean isDataChange) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    // The field is replaced here on the worker thread before the UI runnable runs,
                    // so UI code that reads the field in the meantime already sees the new
                    // response.
                    mDetailImageInformation = mGalleryService.galleryDetailImage(AppProperty.getInstance().getKey(), iImagePk, "android");
                    // A response without user information is treated like a failure: nothing on
                    // screen changes.
                    if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {

                        TimeLog.getInstance().timeLogRequest("galleryDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                                    iUserPk = mDetailImageInformation.mUserInformation.userPk;
                                    // The author's profile is fetched again on every detail
                                    // response, refreshes included, so the sound icon follows the
                                    // latest profile.
                                    whosProfileRequest();

                                    if (!isDataChange) {
                                        String thumbProfileImage = ConvertImage.convertPrettyForLambda(mDetailImageInformation.mUserInformation.imagePath);
                                        // Both thumbnails first try the URL returned by
                                        // ConvertImage.convertPrettyForLambda. On an I/O error,
                                        // and only when the failed URI contains the checked
                                        // prefix, the raw profile image path is loaded into the
                                        // same view instead.
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                    // 썸네일 에러처리를 위함.
                                                    if(imageUri.indexOf("https://t") != -1) {
                                                        mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                    }
                                                }
                                            }
                                        });
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumbTop, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                    // 썸네일 에러처리를 위함.
                                                    if(imageUri.indexOf("https://t") != -1) {
                                                        mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                                    }
                                                }
                                            }
                                        });
                                        mTVprofileNick.setText(mDetailImageInformation.mUserInformation.nick);
                                        mTVprofileNickTop.setText(mDetailImageInformation.mUserInformation.nick);
                                        // Looks up the flag drawable by name from the user's
                                        // national value. getIdentifier returns 0 when no such
                                        // drawable exists, and setBackgroundResource(0) then
                                        // leaves the flag without a background.
                                        int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mDetailImageInformation.mUserInformation.national, "drawable", MyApplication.getContext().getPackageName());
                                        mIVprofileNationalFlag.setBackgroundResource(flagRes);
                                        mIVprofileNationalFlagTop.setBackgroundResource(flagRes);
                                        mTVdrawingDate.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                        mTVdrawingDateTop.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                        String prettyImage = mDetailImageInformation.imagePath;
                                        // Loads the full image with the loader options named for
                                        // transparent images and no loading image. When it
                                        // completes, the image is kept for sharing, the view is
                                        // resized, the bars are placed and the lower profile bar
                                        // is tinted.
                                        mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                lCurrent = SystemClock.elapsedRealtime();
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // On failure or cancel the lower profile bar is
                                                // forced visible, because no image height exists to
                                                // choose between the bars.
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                mShareBitmap = loadedImage;
                                                if (mMainActivity != null) {
                                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                                    application.sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - lCurrent, "그림_상세", NetworkState.getInstance().getNetworkName());
                                                }
                                                changeLayout(loadedImage);
                                                // The tint comes from the image's dark vibrant
                                                // swatch. If the image has none, the bar keeps its
                                                // existing background.
                                                Palette palette = Palette.generate(loadedImage);
                                                if (palette.getDarkVibrantSwatch() != null) {
                                                    mLLprofile.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));
                                                }
                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    // A myFriend value of -1 hides both friend buttons; 0 shows
                                    // the "off" icon and any other value shows the "on" icon. The
                                    // click handlers read the same value to choose friend or
                                    // unfriend.
                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIVprofileFriendState.setVisibility(View.GONE);
                                        mIVprofileFriendStateTop.setVisibility(View.GONE);
                                    } else {
                                        if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                                            mIVprofileFriendState.setVisibility(View.VISIBLE);
                                            mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                                            mIVprofileFriendStateTop.setVisibility(View.VISIBLE);
                                            mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_off);
                                        } else {
                                            mIVprofileFriendState.setVisibility(View.VISIBLE);
                                            mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                                            mIVprofileFriendStateTop.setVisibility(View.VISIBLE);
                                            mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_on);
                                        }
                                    }
                                    // Counts above 9999 are shown as "9999+": a count of 10000
                                    // shows "9999+", and 9999 shows "9999".
                                    if (mDetailImageInformation.like > 9999) {
                                        mTVnumLike.setText("9999+");
                                    } else {
                                        mTVnumLike.setText(mDetailImageInformation.like + "");
                                    }
                                    // The comment count is the sum of emoticon and drawing
                                    // comments, capped for display like the other counts.
                                    int commentSize = mDetailImageInformation.emotion + mDetailImageInformation.miniGallery;
                                    if (commentSize > 9999) {
                                        mTVnumComment.setText("9999+");
                                    } else {
                                        mTVnumComment.setText(commentSize + "");
                                    }
                                    if (mDetailImageInformation.scrap > 9999) {
                                        mTVnumScrap.setText("9999+");
                                    } else {
                                        mTVnumScrap.setText(mDetailImageInformation.scrap + "");
                                    }

                                    // The like icon is set from the server's myLike, overwriting
                                    // the optimistic icon set by the click handler.
                                    if (mDetailImageInformation.myLike == 0) {
                                        mIBlike.setImageResource(R.drawable.btn_like);
                                    } else {
                                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                                    }

                                    // The more button shows a delete icon for myFriend -1 and a
                                    // report icon otherwise, matching the branch taken in goMore.
                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
                                    } else {
                                        mIBmore.setBackgroundResource(R.drawable.img_detail_report);
                                    }
                                    // For myFriend -1 the toon button is shown, unless the caller
                                    // asked to hide toons; in that case the toon views keep their
                                    // layout visibility. For other values the toon views are
                                    // removed from layout and the footer shows the like image.
                                    if(mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        if(!bIsGoneToon) {
                                            mIVtoon.setVisibility(View.VISIBLE);
                                            mIBtoonDummy.setVisibility(View.INVISIBLE);
                                            mIBlikeToonDummy.setVisibility(View.INVISIBLE);
                                            mIVfooter.setBackgroundResource(R.drawable.ib_toon_drawing);
                                        }
                                    } else {
                                        mIVtoon.setVisibility(View.GONE);
                                        mIBtoonDummy.setVisibility(View.GONE);
                                        mIBlikeToonDummy.setVisibility(View.GONE);
                                        mIVfooter.setBackgroundResource(R.drawable.btn_like);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the request succeeded or threw, so a network progress dialog
                    // opened elsewhere is closed in both cases.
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
     * Fetches the author's profile with iUserPk and shows the sound icons only when profileSound
     * is non-null and longer than 25 characters. Otherwise they are INVISIBLE, which keeps their
     * space in the layout.
     */
    private void whosProfileRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = (ProfileService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    final DetailProfileInformationVersion10001 mDetailProfileInformation = profileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);

                    if (mDetailProfileInformation != null) {

                        TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailProfileInformation != null) {
                                    if (mDetailProfileInformation.profileSound != null && mDetailProfileInformation.profileSound.length() > 25) {
                                        mIVprofileSound.setVisibility(View.VISIBLE);
                                        mIVprofileSoundTop.setVisibility(View.VISIBLE);
                                    } else {
                                        mIVprofileSound.setVisibility(View.INVISIBLE);
                                        mIVprofileSoundTop.setVisibility(View.INVISIBLE);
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
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Loads the main image with the default display options. Unlike the loader inside
     * requestDrawingDetail, it does not store the share bitmap or hide the progress indicator.
     * Nothing happens until a detail response with an image path exists.
     */
    private void requestMainImage() {
        if (mDetailImageInformation != null && mDetailImageInformation.imagePath != null) {
            mImageLoader.displayImage(mDetailImageInformation.imagePath, mIVdrawing, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                @Override
                public void onLoadingStarted(String imageUri, View view) {
                    lCurrent = SystemClock.elapsedRealtime();
                }

                @Override
                public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    mLLprofile.setVisibility(View.VISIBLE);
                }

                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - lCurrent, "그림_상세", NetworkState.getInstance().getNetworkName());
                    }
                    changeLayout(loadedImage);
                    Palette palette = Palette.generate(loadedImage);
                    if (palette.getDarkVibrantSwatch() != null) {
                        mLLprofile.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));
                    }
                }

                @Override
                public void onLoadingCancelled(String imageUri, View view) {
                    mLLprofile.setVisibility(View.VISIBLE);
                }
            });
        }
    }

    /**
     * Fetches one comment page starting at iViewCommentStartNumber and appends it on the UI
     * thread. The in-progress flag is set on the worker thread and cleared in finally on the UI
     * thread, where the loading footer is also removed.
     */
    private void requestDrawingComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    long current = SystemClock.elapsedRealtime();

                    bIsIngRequestComment = true;
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    // The offset is read when the request is sent. A reload that resets it while
                    // this request is in flight does not change the offset this page was asked
                    // for.
                    final ArrayList<EmotionsVersion10001> mDetailImageCommentArray = mGalleryService.galleryEmotionListVersion10001(AppProperty.getInstance().getKey(), iImagePk, iViewCommentStartNumber);
                    if (mDetailImageCommentArray != null) {

                        TimeLog.getInstance().timeLogRequest("galleryEmotionListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailImageCommentArray != null) {
                                    // A page fetched from offset 0 starts a new list, so the
                                    // end-of-list flag is cleared before this page's size is
                                    // checked.
                                    if (iViewCommentStartNumber == 0) {
                                        isNoMore = false;
                                    }
                                    int iItemSize = mDetailImageCommentArray.size();
                                    if (iItemSize > 0) {
                                        // Appended rows also refresh the comment total from the
                                        // latest detail response, which may be older than the page
                                        // if the detail request has not finished yet.
                                        mGalleryCommentAdapter.addItem(mDetailImageCommentArray);
                                        if (mDetailImageInformation != null) {
                                            mTVnumComment.setText((mDetailImageInformation.emotion + mDetailImageInformation.miniGallery) + "");
                                        }
                                        // Advances by the number of rows received. For example,
                                        // after pages of 20 and 20 the next request asks from
                                        // offset 40.
                                        iViewCommentStartNumber += iItemSize;
                                        // Restores the position saved by a reload. Index 0 also
                                        // smooth-scrolls to position 1, the first comment below
                                        // the header. The pending position is then cleared, so
                                        // later pages do not move the list.
                                        if (iLastPosition != -1) {
                                            mLVcomment.setSelection(iLastPosition);
                                            if (iLastPosition == 0) {
                                                mLVcomment.smoothScrollToPositionFromTop(1, 0);
                                            }
                                            iLastPosition = -1;
                                        }
                                    }

                                    // Pages hold 20 items. A shorter page, including an empty one,
                                    // ends paging: 20 rows keep isNoMore false, and 7 rows set it.
                                    if (iItemSize < 20) {
                                        isNoMore = true;
                                    } else {
                                        isNoMore = false;
                                    }

                                    // The "go to comments" request from the arguments is applied
                                    // once, after the first page arrives, and then cleared so
                                    // later pages do not scroll again.
                                    if (bIsGoComment) {
                                        bIsGoComment = false;
                                        goListComment();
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
                            bIsIngRequestComment = false;
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            // More than one footer means the loading footer is attached, and it is
                            // removed whether the page succeeded or failed, so onLastItemShow can
                            // request again later.
                            if (mLVcomment.getFooterViewsCount() > 1) {
                                mLVcomment.removeFooterView(mLoadingFooterView);
                            }
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends a friend request for the drawing's author, reading mDetailImageInformation on the
     * worker thread. On success myFriend is set to 1 before the UI update, so the next tap sends
     * an unfriend request; the icons switch and the friend list manager is updated.
     */
    private void requestFriend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);
                    if (isComplete) {
                        mDetailImageInformation.mUserInformation.myFriend = 1;

                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);

                                    if (mDrawingDeleteCompleteDialog != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                                mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_on);
                            }
                        });

                        // The friend list update is skipped while mHandler is still null, which is
                        // the case before setDefault has run.
                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, mDetailImageInformation.mUserInformation.userPk);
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
     * Ends the friendship with the drawing's author. On success myFriend is set to 0, the icons
     * switch to "off", a completion dialog appears while the activity is active, and the author is
     * removed through the friend list manager.
     */
    private void requestUnfriend() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);
                    if (isComplete) {
                        mDetailImageInformation.mUserInformation.myFriend = 0;

                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if (mDrawingDeleteCompleteDialog != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                                mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_off);
                            }
                        });

                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, mDetailImageInformation.mUserInformation.userPk);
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
     * Hides the like animation overlay. The like click handler posts to it with a 1500 ms delay.
     */
    Handler mAnimationHandler = new Handler() {
        public void handleMessage(Message msg) {
            mIVlikeAni.setVisibility(View.INVISIBLE);
            mLLlikeAni.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Likes the drawing by its detailImagePk. On success the cached myLike and like count are
     * updated at once, then a detail refresh brings the server's values. The finally block unlocks
     * the button and sets its icon from myLike, so a failed like reverts the optimistic icon:
     * myLike still 0 gives btn_like again.
     */
    private void requestLikeDrawing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean isComplete = mGalleryService.galleryLike(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                    if (isComplete) {
                        mDetailImageInformation.myLike = 1;
                        mDetailImageInformation.like += 1;

                        TimeLog.getInstance().timeLogRequest("galleryLike", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Counts are fetched again from the server rather than trusting
                                // the local increment; only counts and buttons are refreshed, not
                                // images.
                                requestDrawingDetail(true);
                                // Unlocks the like button that the click handler locked; after a
                                // failed request the finally block below unlocks it.
                                likeLock(false);
                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_like_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                                // Each successful like adds one to the review-rate counter.
                                ReviewRateManager.getInstance().addCount(1);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            likeLock(false);
                            if (mDetailImageInformation != null) {
                                mIBlike.setImageResource(mDetailImageInformation.myLike == 0 ? R.drawable.btn_like : R.drawable.btn_like_tab);
                            }
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes the like. On success myLike becomes 0 and the count drops by one, a completion
     * dialog appears while the activity is active, and the detail is refreshed. As with liking,
     * the finally block sets the icon again from myLike, so a failed cancel puts the liked icon
     * back.
     */
    private void requestLikeCancelDrawing() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean isComplete = mGalleryService.galleryLikeCancel(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);

                    if (isComplete) {
                        mDetailImageInformation.myLike = 0;
                        mDetailImageInformation.like -= 1;

                        TimeLog.getInstance().timeLogRequest("galleryLikeCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(6);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                                requestDrawingDetail(true);
                                likeLock(false);
                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_like_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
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
                            likeLock(false);
                            if (mDetailImageInformation != null) {
                                mIBlike.setImageResource(mDetailImageInformation.myLike == 0 ? R.drawable.btn_like : R.drawable.btn_like_tab);
                            }
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Deletes the drawing on the server. On success it shows a completion dialog, tells the
     * opening screen through onReportOrDeleteComplete, and leaves this screen with onBackPressed.
     * On failure only the network dialog is dismissed and the screen stays.
     */
    private void requestDrawingDelete() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean isComplete = mGalleryService.myGalleryImageDelete(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                    if (isComplete) {

                        TimeLog.getInstance().timeLogRequest("myGalleryImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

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
                                if (mListener != null) {
                                    mListener.onReportOrDeleteComplete();
                                }
                                if (mMainActivity != null) {
                                    mMainActivity.onBackPressed();
                                }

                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_delete_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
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
     * Returns false, and increments the stored count, only when more than 24 hours have passed
     * since the stored date and the stored count is below 3. For example, a date 25 hours old with
     * count 2 stores count 3 and returns false; count 3 returns true; a date 10 hours old returns
     * true without touching the count.
     */
    private boolean isLimited() {
        boolean isLimited;
        if (System.currentTimeMillis() - AppProperty.getInstance().getDate() > REPORT_LIMITE_HOUR_24 * 60 * 60 * 1000) {
            int count = AppProperty.getInstance().getLimitedRequestCount();
            if (count < REPORT_LIMITE_COUNT_DAY) {
                count++;
                AppProperty.getInstance().setLimitedRequestCount(count);
                isLimited = false;
            } else {
                isLimited = true;
            }
        } else {
            isLimited = true;
        }
        return isLimited;
    }

    /**
     * Sends the drawing report only when isLimited returns false. When limited, no request is
     * sent, but executeReport still runs, so the screen responds the same way in both cases.
     */
    private void requestDrawingReport() {
        if (!isLimited()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mGalleryService.galleryReport(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                        if (isComplete) {

                            TimeLog.getInstance().timeLogRequest("galleryReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                            // Called on the worker thread; executeReport moves its work to the UI
                            // thread itself.
                            executeReport();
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
            executeReport();
        }
    }

    /**
     * Shows the report completion dialog while the activity is active, notifies the opening screen
     * and leaves this screen. It posts to the UI thread, so it can be called from either thread.
     */
    private void executeReport() {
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
                if (mListener != null) {
                    mListener.onReportOrDeleteComplete();
                }
                if (mMainActivity != null) {
                    mMainActivity.onBackPressed();
                }

                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_report_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }
        });
    }

    /**
     * Deletes one comment by its emotion pk. On success the deleted row's adapter position is read
     * before the adapter is cleared, so the reload can scroll back near it. A -1 position leaves
     * any pending iLastPosition unchanged.
     */
    private void requestCommentDelete(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    boolean isComplete = mGalleryService.galleryEmotionCancel(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {

                        TimeLog.getInstance().timeLogRequest("galleryEmotionCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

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
                                int position = mGalleryCommentAdapter.getPosition(pk);
                                iViewCommentStartNumber = 0;
                                mGalleryCommentAdapter.clearAll();
                                if (position != -1) {
                                    iLastPosition = position;
                                }
                                requestDrawingDetail(true);
                                requestDrawingComment();

                                if (mMainActivity != null) {
                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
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
     * Fetches the drawing's scrap list and uses its size as the new scrap count in the cached
     * detail and the header. This count is shown without the "9999+" cap used elsewhere.
     */
    private void requestScrapList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    final ArrayList<Scrap> mScrapArray = mGalleryService.galleryScrapList(AppProperty.getInstance().getKey(), iImagePk);
                    if (mScrapArray != null) {

                        TimeLog.getInstance().timeLogRequest("galleryScrapList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mScrapArray != null) {
                                    if (mDetailImageInformation != null) {
                                        mDetailImageInformation.scrap = mScrapArray.size();
                                    }
                                    if (mTVnumScrap != null) {
                                        mTVnumScrap.setText(String.valueOf(mScrapArray.size()));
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
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Reports one comment under the same isLimited rule as drawing reports. Whether or not the
     * request is sent, executeReportComment shows the result and reloads the comments.
     */
    private void requestCommentReport(final int pk) {
        if (!isLimited()) {
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        GalleryService mGalleryService = (GalleryService) ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mGalleryService.miniGalleryReport(AppProperty.getInstance().getKey(), pk);
                        if (isComplete) {

                            TimeLog.getInstance().timeLogRequest("miniGalleryReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));


                            executeReportComment(pk);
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
            executeReportComment(pk);
        }
    }

    /**
     * Shows the report completion dialog, then reloads the detail and the comment list from offset
     * 0, keeping the reported row's position so the list returns near it.
     */
    private void executeReportComment(final int pk) {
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
                int position = mGalleryCommentAdapter.getPosition(pk);
                iViewCommentStartNumber = 0;
                mGalleryCommentAdapter.clearAll();
                if (position != -1) {
                    iLastPosition = position;
                }
                requestDrawingDetail(true);
                requestDrawingComment();
            }
        });
    }

    /**
     * Scales the image view to the screen width while keeping the image's aspect ratio, then
     * places the profile bar from the new height. For example, a 1080 px screen and an 800x600
     * image give a height of 1080 * 600 / 800 = 810. The multiplication comes first so integer
     * division does not round the ratio to zero.
     */
    private void changeLayout(Bitmap image) {
        if (image != null) {
            int resize= Display.getDisplayWidth();
            RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
            int width = image.getWidth();
            int height = image.getHeight();
            lpImage.width = resize;
            lpImage.height = resize * height / width;
            mIVdrawing.setLayoutParams(lpImage);
            checkImageForProfilelayout(lpImage.height);
        }
    }

    /**
     * Same width-based scaling, but it reads the image size from the file at the path, and it does
     * not choose the profile bar.
     */
    private void changeLayout(String path) {
        int resize= Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        int width = Display.getBitmapWidth(path);
        int height = Display.getBitmapHeight(path);
        lpImage.width = resize;
        lpImage.height = resize * height / width;
        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Placeholder for when no image is available yet: a white square as wide as the screen.
     */
    private void changeLayoutForEmpty() {
        int resize= Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * Locking only turns off clicks on the like button; its icon and visibility are left as they
     * are.
     */
    private void likeLock(boolean isLock) {
        mIBlike.setClickable(!isLock);
    }
}
