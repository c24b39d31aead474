/*
 * Shows one contest drawing with its author row, like, comment and scrap counters and a paged
 * comment list, and lets the user like, comment, befriend, share, delete or report. onCreateView
 * finds the views, wires the listeners and attaches the header and footers to the
 * ObservableListView, then request() shows a cached preview and starts background JSON-RPC calls
 * for the drawing detail and the first comment page. Each network call runs on a new Thread,
 * writes shared fields such as mDetailImageInformation, and posts UI work through
 * mMainActivity.runOnUiThread, with a finally block that dismisses the network progress dialog.
 * Full comment reloads reset the paging offset and clear the adapter before fetching again, and
 * the bottom bar slides away or back with the scroll direction.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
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
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.ContestCommentAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Contest.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.UriFromBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.WaterMark;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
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
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.Prirofen.Prirofen.Views.Main.Comment.CommentDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.ContestGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Comment.CommentEmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Like.LikeFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Scrap.ScrapFragment;
import com.Prirofen.Prirofen.Views.Main.Contest.Result.Gallery.ContestResultGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.CommentDrawingDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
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
 * mMainActivity is not declared in this class, so it is inherited from
 * ToolbarHideSlideForUpFragment; nearly every handler and worker thread reaches the host activity
 * through it and checks it for null before use.
 */
public class ContestGalleryDetailFragment extends ToolbarHideSlideForUpFragment {
    /* 전역상수 */
    public static final String BACKTITLE = "backTitle";
    /**
     * Key for both the fragment arguments and the saved state; its value is the drawing URL that
     * setPreImage looks up in the image loader's disk cache to show a preview before the server
     * answers.
     */
    public static final String IMAGE_PATH = "imagePath";
    public static final String INGREQUEST = "ingRequest";
    /**
     * Request code used when CommentDrawingActivity is launched; onActivityResult reloads the
     * comment list when that activity returns RESULT_OK.
     */
    public static final int COMMENT_MAKE_DRAWING_REQUEST_CODE = 1;

    /* Number */
    private int iDrawingPK;
    /**
     * Only forwarded to CommentDrawingActivity as an extra; the server calls in this class key on
     * iDrawingPK or on detailImagePk.
     */
    private int iContestPK;
    /**
     * Last scrollY reported to onScrollChanged; the difference between it and the next value
     * decides whether the bottom bar hides or shows.
     */
    private int iScrollY = 0; // ObservableListView Scroll Position
    /**
     * Offset sent with each comment page request. It grows by the size of every non-empty page and
     * is set back to 0 before any full reload, so a reload starts again from the first comment.
     */
    private int iViewCommentStartNumber = 0;
    /**
     * Pending list position to restore after the next non-empty comment page arrives; -1 means
     * nothing is pending. 0 additionally scrolls so the first comment row is at the top, and any
     * restored value is cleared back to -1 once applied.
     */
    private int iLastPosition = -1;
    /**
     * Author's user pk, copied from the detail response on the UI thread. It stays 0 until that
     * response arrives, and the profile, like list, scrap list and zoom screens are opened with
     * it.
     */
    private int iUserPk;
    /**
     * Scroll position class set by onScroll: 1 while the list's first row is visible, 2 otherwise,
     * 3 when the last row is on screen. While it is 3, onScrollChanged leaves the bottom bar where
     * onScroll put it.
     */
    private int iScrollState;

    /**
     * Start time taken when the full drawing begins to load, used to report the download duration
     * once loading completes.
     */
    private long lCurrent;

    /* String */
    private String sImagePath;
    /**
     * Toolbar title restored on the host activity when this fragment's exit animation starts.
     */
    private String sBackTitle;

    /* Bitmap */
    private Bitmap mShareBitmap;

    /* View & Layout */
    private View mGalleryDetailView;
    /**
     * List header that holds the author row, the drawing and the counter row; it is inflated with
     * a null parent so that setAdapter can attach it with addHeaderView.
     */
    private View mGalleryDetailHeaderView;
    /**
     * Permanent footer of the comment list. Because it is always attached, a footer count of 2
     * means the loading footer is also showing, and the paging code relies on that count.
     */
    private View mGalleryDetailFooterView;
    private RelativeLayout mRLlayout;
    private LinearLayout mLLprofile;
    /**
     * Progress indicator over the drawing. setPreImage shows it in every branch, and it is hidden
     * again only by the full image load's complete, failed or cancelled callback.
     */
    private LinearLayout mLLprogress;
    private LinearLayout mLLlike;
    private LinearLayout mLLcomment;
    private LinearLayout mLLscrap;
    private LinearLayout mLLmore;
    /**
     * Container for the like animation overlay; it is shown with mIVlikeAni on a like tap and both
     * are hidden again by mAnimationHandler.
     */
    private LinearLayout mLLlikeAni;
    /**
     * Share row in the header; it is made unclickable while the share chooser is open and
     * clickable again when SHARE_REQUEST returns.
     */
    private LinearLayout mLLshare;

    /* Button */
    private ImageButton mIBlike;
    private ImageButton mIBcommentEmoticon;
    private ImageButton mIBcommentDrawing;
    private ImageButton mIBclose;
    private ImageButton mIBlistLike;
    private ImageButton mIBlistComment;
    private ImageButton mIBlistScrap;
    private ImageButton mIBmore;
    private ImageView mIVdrawing;
    private ImageView mIVprofileFriendState;
    private ImageView mIVprofileNationalFlag;
    private ImageView mIVprofileSound;
    private ImageView mIVlikeAni;
    private RoundedImageView mIVprofileThumb;

    /* TextView */
    private TextView mTVdrawingDate;
    private TextView mTVprofileNick;
    private TextView mTVnumLike;
    private TextView mTVnumComment;
    private TextView mTVnumScrap;

    /* RelativeLayout */
    private RelativeLayout mRLbottom;

    /* ListView */
    private ObservableListView mLVcomment;

    /* Adapter */
    private ContestCommentAdapter mContestCommentAdapter;

    /* View */
    private View mLoadingFooterView;

    /* Image Loader */
    private ImageLoader mImageLoader;

    /* Animation */
    private AnimationDrawable mAnimationDrawable;

    /* Interface */
    private OnContestDrawingDetailListener mListener = null;

    /**
     * Latest drawing detail from the server. It stays null until the first response, is replaced
     * on a worker thread by every requestDrawingDetail call, and the like and friend threads
     * change its fields in place, so the handlers check it for null before reading it.
     */
    private DetailImageInformation mDetailImageInformation;

    /* Handler */
    private Handler mHandler;

    /* Boolean */
    private boolean bIsIngRequestComment = false;
    /**
     * Set once a comment page returns fewer than 20 items; onLastItemShow then stops asking for
     * more pages. A request made with offset 0 clears it first, so a full reload can page again.
     */
    private boolean isNoMore = false;

    /* Key */
    private static final String DRAWING_PK = "drawingPK";
    private static final String CONTEST_PK = "contestPK";
    /**
     * Number of reports isLimited lets through, checked against a counter kept in AppProperty.
     */
    private static final int REPORT_LIMITE_COUNT_DAY = 3;
    /**
     * Window length in hours; isLimited multiplies it out to 86,400,000 milliseconds before
     * comparing it with the stored time.
     */
    private static final int REPORT_LIMITE_HOUR_24 = 24;

    /**
     * Request code for the share chooser; its only effect on return is making the share row
     * clickable again, whatever the result code.
     */
    private static final int SHARE_REQUEST = 11;

    private static final int HANDLER_TIME = 800;
    /**
     * Any message delivered here shows CompleteDialog variant 5 as a non-cancelable dialog, but
     * only while the host activity reference is set.
     */
    Handler mLikeCompleteHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(5);

            if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                mDrawingDeleteCompleteDialog.setCancelable(false);
            }
        }
    };
    /**
     * Hides the like animation overlay. The like tap posts an empty message delayed by 1500 ms, so
     * the animation stays on screen for about a second and a half.
     */
    Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIVlikeAni.setVisibility(View.INVISIBLE);
            mLLlikeAni.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Callback to whoever opened this screen, fired after a drawing delete succeeds or a drawing
     * report completes, and fired before the fragment is popped with onBackPressed.
     */
    public interface OnContestDrawingDetailListener {
        public void onReportOrDeleteComplete();
    }

    /* OnCallBack */

    public void setOnContestDrawingDetailListener(OnContestDrawingDetailListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Both request codes are started from this fragment with startActivityForResult, so their
     * results arrive here rather than only at the activity.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A new drawing comment sets iLastPosition to 0 so that, after setComment reloads from the
        // first page, the list scrolls to the first comment row, where the newest comment is
        // expected to appear.
        if(requestCode == COMMENT_MAKE_DRAWING_REQUEST_CODE) {
            if(resultCode == Activity.RESULT_OK) {
                if(bIsIngRequestComment == false) {
                    iLastPosition = 0;
                    setComment();
                }
            }
        } else if(requestCode == SHARE_REQUEST) {
            if(mLLshare != null) {
                mLLshare.setClickable(true);
            }
        }
    }

    /**
     * Packs the drawing and contest pks, the title to restore on exit and the preview image URL
     * into the arguments, so onCreate can read them again if the system recreates the fragment.
     */
    public static ContestGalleryDetailFragment newInstance(int drawingPK, int contestPK, String backTitle, String imagePath) {
        ContestGalleryDetailFragment mGalleryDetailFragment  = new ContestGalleryDetailFragment();

        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(CONTEST_PK, contestPK);
        args.putString(BACKTITLE, backTitle);
        args.putString(IMAGE_PATH, imagePath);

        mGalleryDetailFragment.setArguments(args);
        return mGalleryDetailFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first; the saved state then overwrites them, so values written in
        // onSaveInstanceState win after recreation.
        if (getArguments() != null) {
            this.iDrawingPK = getArguments().getInt(DRAWING_PK);
            this.iContestPK = getArguments().getInt(CONTEST_PK);
            this.sBackTitle = getArguments().getString(BACKTITLE);
            this.sImagePath = getArguments().getString(IMAGE_PATH);
        }

        if(savedInstanceState != null) {
            this.iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            this.iContestPK = savedInstanceState.getInt(CONTEST_PK);
            this.sBackTitle = savedInstanceState.getString(BACKTITLE);
            this.sImagePath = savedInstanceState.getString(IMAGE_PATH);
        }

        // The shared Universal Image Loader instance; setPreImage fetches it again and initialises
        // it through ImageLoaderManager if it is not yet set up.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The order matters: addViews must run before the listener and adapter setup because they
        // dereference the views it finds, and setAdapter attaches the header that addViews
        // created.
        mGalleryDetailView = inflater.inflate(R.layout.fragment_drawing_detail, container, false);

        addViews();
        addViewsEventListener();
        setAdapter();

        // request() starts worker threads before setDefault runs, but their UI work is posted
        // through runOnUiThread and so runs after onCreateView returns, by which time setDefault
        // has created mHandler and picked up mAnimationDrawable.
        request();
        setDefault();
        setTracker();

        return mGalleryDetailView;
    }

    /**
     * Reports a screen view to the application's analytics, only while the host activity is
     * attached.
     */
    private void setTracker() {
        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getResources().getString(R.string.log_detail));
        }
    }

    /**
     * Wraps the default transition animator. When this fragment leaves, the toolbar is shown with
     * the back title and whichever gallery lies underneath resets its toolbar alpha; when it
     * enters, the toolbar is hidden once the animation ends, since this screen has its own close
     * button.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

        if (mMainActivity != null)
        {
            Animator animator = super.onCreateAnimator(transit, enter, nextAnim);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (enter == false) {
                        if (mMainActivity != null) {
                            /* onAnimationStart() */
                            mMainActivity.setVisibleToolbar(true);

                            if (sBackTitle != null) {
                                mMainActivity.setToolbarTitle(sBackTitle);
                            }

                            // The drawing may have been opened from the running contest gallery or
                            // from the result gallery, so both tags are looked up and whichever
                            // one exists is told to reset its toolbar.
                            if (getFragmentManager() != null) {
                                ContestGalleryFragment contestGalleryFragment = (ContestGalleryFragment) getFragmentManager().findFragmentByTag("contestGalleryFragment");
                                /* ContestGalleryFragment == null  -> ContestResultGalleryFragment */
                                if (contestGalleryFragment != null) {
                                    contestGalleryFragment.setToolbarAlphaForBack();
                                }

                                ContestResultGalleryFragment contestResultGalleryFragment = (ContestResultGalleryFragment) getFragmentManager().findFragmentByTag("contestResultGalleryFragment");
                                /* ContestResultGalleryFragment == null  -> ContestGalleryFragment */
                                if (contestResultGalleryFragment != null) {
                                    contestResultGalleryFragment.setToolbarAlphaForBack();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter == true) {
                        mMainActivity.setVisibleToolbar(false);
                    }
                }
            });

            if (animator != null) {
                return animator;
            }
        }

        // Reached when no host activity is attached, returning the default animator without the
        // toolbar handling.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the pks, the title and the image path so that onCreate can restore them ahead of
        // the arguments after recreation.
        outState.putInt(DRAWING_PK, this.iDrawingPK);
        outState.putInt(CONTEST_PK, this.iContestPK);
        outState.putString(BACKTITLE, this.sBackTitle);
        outState.putBoolean(INGREQUEST, bIsIngRequestComment);
        outState.putString(IMAGE_PATH, sImagePath);
    }

    /* Fragment  Life Cycle */

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restarts background music through the Music singleton when the fragment is destroyed.
        Music.getInstance().startMusic();
    }

    /**
     * Looks up the fixed screen views, builds the list header with addHeaderView and inflates both
     * footers. mLLshare lives inside the header, so it can only be found after addHeaderView has
     * inflated it.
     */
    private void addViews() {
        /* View */
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);
        mIBlike = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_like);
        mIBcommentEmoticon = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_emoticon);
        mIBcommentDrawing = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_drawing);
        mIBclose = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_close);
        mIVlikeAni = (ImageView) mGalleryDetailView.findViewById(R.id.iv_like);
        mLLlikeAni = (LinearLayout) mGalleryDetailView.findViewById(R.id.ll_like);
        mRLbottom = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_bottom);

        /* ListView */
        mLVcomment = (ObservableListView) mGalleryDetailView.findViewById(R.id.lv_comment);

        /* Header */
        addHeaderView();

        /* Footer */
        mGalleryDetailFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_drawing_detail, null);
        // Loading footer shown only while a further comment page is being fetched; setAdapter
        // detaches it right after the adapter is set.
        mLoadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        /* LinearLayout */
        mLLshare = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_share);
    }

    /**
     * Inflates the list header and keeps references to every header view: profile row, drawing,
     * counters, list buttons, more button, sound icon and progress indicator.
     */
    private void addHeaderView() {
        mGalleryDetailHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_drawing_detail, null);

        mIVprofileThumb = (RoundedImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_thumb);
        mTVprofileNick = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_profile_nick);
        mIVprofileNationalFlag = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_national_flag);
        mIVprofileFriendState = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_friend_state);
        mTVdrawingDate = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_drawing_date);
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

        mIVprofileSound = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record);
        mLLprogress = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_progress);
    }

    /**
     * Wires the screen level views: the close button, like button, both comment buttons and the
     * two scroll listeners, then hands over to addHeaderViewEventListener for the header views.
     */
    private void addViewsEventListener() {
        /* 부모뷰로 터치가 넘어가지 않도록 클릭 이벤트 소비 */
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });

        /* Tool Bar */
        /* 뒤로가기 */
        mIBclose.setOnClickListener(new OnOneClickListener () {
            @Override
            public void onOneClick(View v) {
                // Pops this fragment off the host's back stack first and then sends the close
                // analytics event; both steps check the activity reference separately.
                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_close), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 좋아요 */
        mIBlike.setOnClickListener(new OnOneClickListener () {

            @Override
            public void onOneClick(View v) {

                // Taps are ignored until the first detail response arrives, because the like state
                // and detailImagePk come from it.
                if (mDetailImageInformation != null) {
                    // myLike 0 means not yet liked. The button art changes and the like button is
                    // locked before the request. The lock is released and the art matches the like
                    // state again when the request ends.
                    if (mDetailImageInformation.myLike == 0) {

                        // Shows the overlay, starts its frame animation and schedules
                        // mAnimationHandler to hide it 1500 ms later; the like request itself runs
                        // in parallel.
                        mIVlikeAni.setVisibility(View.VISIBLE);
                        mLLlikeAni.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        mAnimationHandler.sendEmptyMessageDelayed(0, 1500L);

                        mIBlike.setImageResource(R.drawable.btn_like_tab);

                        likeLock(true);
                        requestLikeDrawing();

                        Sound.getInstance().loadPlaySFX(R.raw.love);
                    } else {
                        // Cancelling shows no animation; the button switches to the unliked art at
                        // once, and the request's finally block puts back the art matching myLike
                        // if the server call fails.
                        mIBlike.setImageResource(R.drawable.btn_like);

                        likeLock(true);
                        requestLikeCancelDrawing();
                    }
                }
            }
        });

        /* 이모티콘 댓글 */
        mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens the emoticon picker for this drawing. When it reports a posted emoticon,
                // the list reloads from the first page and scrolls to the first comment row
                // through iLastPosition = 0.
                Fragment mCommentEmoticonFragment = CommentEmoticonFragment.newInstance(iDrawingPK);
                mMainActivity.fragmentTransaction(mCommentEmoticonFragment, true);
                ((CommentEmoticonFragment) mCommentEmoticonFragment).setOnPutEmoticonCommentListener(new CommentEmoticonFragment.OnPutEmoticonCommentListener() {
                    @Override
                    public void onPutEmoticonComment() {
                        iLastPosition = 0;
                        setComment();
                    }
                });

                Sound.getInstance().loadPlaySFX(R.raw.emotion);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_btn), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 드로잉 댓글 */
        mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    // DrawingMode 2 and both pks are passed to the drawing comment editor, and its
                    // result returns through onActivityResult with
                    // COMMENT_MAKE_DRAWING_REQUEST_CODE.
                    Intent intent = new Intent(mMainActivity, CommentDrawingActivity.class);
                    intent.putExtra("DrawingMode", 2);
                    intent.putExtra(DRAWING_PK, iDrawingPK);
                    intent.putExtra(CONTEST_PK, iContestPK);
                    startActivityForResult(intent, COMMENT_MAKE_DRAWING_REQUEST_CODE);
                }
                Sound.getInstance().loadPlaySFX(R.raw.r_comment);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment_drawing), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 스크롤 이벤트 */
        mLVcomment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // Moves of 10 pixels or less are ignored. For example, going from 100 to 115 is a
                // 15 pixel scroll down and hides the bar, while going from 115 to 100 shows it
                // again. When the end of the list is visible (state 3), the bar is left as
                // onScroll set it.
                if(iScrollState != 3) {
                    if (scrollY - iScrollY > 10) {
                        if (bottomBarIsShown() == true) {
                            hideBottomBar();
                        }

                    } else if (iScrollY - scrollY > 10) {
                        if (bottomBarIsHidden() == true) {
                            showBottomBar();
                        }
                    }
                }
                // Updated on every callback, even in state 3, so the next comparison is always
                // against the latest position.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        mLVcomment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Runs on every scroll frame and classifies the position, and it overrides the
                // direction logic in onScrollChanged when the list end is reached.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else {
                    iScrollState = 2;
                }

                // The sums include the header and footer rows. For example, 5 + 8 == 13 means the
                // last row is on screen, so the state becomes 3 and the bar is forced back into
                // view.
                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iScrollState = 3;
                    showBottomBar();
                }
            }
        });

        /* HeaderView */
        addHeaderViewEventListener();
    }

    /**
     * Wires the header: profile thumbnail and nick, friend icon, sound icon, drawing zoom, the
     * like, comment and scrap counters and the more button. Each counter's icon and its row call
     * the same handler.
     */
    private void addHeaderViewEventListener() {
        /* 프로필 */
        mIVprofileThumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Uses iUserPk, which stays 0 until the detail response has arrived.
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 프로필 */
        mTVprofileNick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 친구 상태 */
        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                // myFriend 0 sends a friend request. Any other value breaks the friendship, but
                // the icon is hidden when myFriend is -1, so in practice this branch is reached
                // only for an existing friend.
                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {

                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {

                        requestFriend();

                        Sound.getInstance().loadPlaySFX(R.raw.friend);

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }

                    } else {

                        requestUnfriend();

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });

        /* 프로필 오디오 */
        mIVprofileSound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                if (mMainActivity != null) {
                    // Opens the author's profile image screen, reached through the sound icon that
                    // whosProfileRequest shows only when the author has a profile sound string.
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });

        /* 드로잉 */
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens the zoomed drawing. Its scrap callback refetches only the scrap list, so
                // just the scrap counter is updated, not the whole detail.
                Fragment mDrawingDetailDrawingFragment  = DrawingDetailDrawingFragment.newInstance(iDrawingPK, iUserPk);
                mMainActivity.fragmentTransaction(mDrawingDetailDrawingFragment, true);
                ((DrawingDetailDrawingFragment) mDrawingDetailDrawingFragment).setOnScrapStateChangedListener(new DrawingDetailDrawingFragment.OnScrapStateChangedListener() {
                    @Override
                    public void onScrapStateChanged() {
                        requestScrapList();
                    }
                });

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        /* 보기 */
        mIBlistLike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Like-list handler; the like row further down is routed to the same goListLike.
                goListLike();
            }
        });

        /* 보기 */
        mIBlistComment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListComment();
            }
        });

        /* 보기 */
        mIBlistScrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListScrap();
            }
        });

        /* 보기 */
        mIBmore.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goMore();
            }
        });

        /* 보기 */
        mLLlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListLike();
            }
        });

        /* 보기 */
        mLLcomment.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goListComment();
            }
        });

        /* 보기 */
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

        /* 공유하기 */
        mLLshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Sharing only works once the full drawing has loaded, because mShareBitmap is set
                // in onLoadingComplete. The row stays unclickable until the chooser returns
                // through SHARE_REQUEST, so repeated taps cannot open several choosers.
                if(mShareBitmap != null) {
                    mLLshare.setClickable(false);
                    Bitmap mBitmpa = new WaterMark(getActivity(), mShareBitmap).make();
                    Uri uri = UriFromBitmap.getImageUri(mBitmpa);
                    final Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    intent.setType("image/*");

                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);

                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_btn_share), MyApplication.getContext().getString(R.string.log_detail_btn_share_contest), null, null);
                    }

                    Sound.getInstance().loadPlaySFX(R.raw.share);
                }
            }
        });
    }

    private void setAdapter() {
        // The loading footer is added before setAdapter and removed right after. Attaching a
        // footer before setAdapter makes the ListView wrap its adapter for headers and footers,
        // which lets onLastItemShow add the footer again later.
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mLVcomment.addFooterView(mGalleryDetailFooterView);
        mLVcomment.addFooterView(mLoadingFooterView);
        mContestCommentAdapter = new ContestCommentAdapter(getActivity(), getFragmentManager());
        mLVcomment.setAdapter(mContestCommentAdapter);
        // From here on the footer count is 1 when idle and 2 while a page is loading, and
        // onLastItemShow and requestDrawingComment's finally block both depend on those counts.
        mLVcomment.removeFooterView(mLoadingFooterView);
        mContestCommentAdapter.setOnCommentAdapterListener(new ContestCommentAdapter.OnCommentAdapterListener() {
            @Override
            public void onDelete(final EmotionsVersion10001 data) {

                // Deleting a comment goes through two dialogs, DeleteReportDialog(0) and then
                // CheckDialog(0), before requestCommentDelete is called with the comment's
                // emotionPk.
                if (data != null) {

                    final DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(0);
                    mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");

                    mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                        @Override
                        public void onDeleteReport() {

                            final CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                            mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                            mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                @Override
                                public void onOk() {
                                    if(data != null) {
                                        requestCommentDelete(data.emotionPk);

                                        // The extension is everything from the last dot, so
                                        // "x/y/z.png" gives ".png". A .jpg or .png path is logged
                                        // as a drawing comment delete, and any other extension as
                                        // an emoticon comment delete.
                                        String imageExtention = data.miniGalleryImagePath.substring(data.miniGalleryImagePath.lastIndexOf("."), data.miniGalleryImagePath.length());
                                        String log = null;

                                        if (imageExtention.equals(".jpg") || imageExtention.equals(".png")) {
                                            log = MyApplication.getContext().getString(R.string.log_detail_comment_drawing_delete);
                                        } else {
                                            log = MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_delete);
                                        }

                                        if (mMainActivity != null) {
                                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), log, MyApplication.getContext().getString(R.string.log_engagement_contest), null);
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
            }

            @Override
            public void onReport(final EmotionsVersion10001 data) {

                if (data != null) {

                    // Reporting a comment uses DeleteReportDialog(1) and then CheckDialog(2);
                    // requestCommentReport then applies the daily report limit.
                    final DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(1);
                    mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");

                    mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                        @Override
                        public void onDeleteReport() {

                            final CheckDialog mCheckDialog = CheckDialog.newInstance(2);
                            mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                            mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                @Override
                                public void onOk() {
                                    requestCommentReport(data.emotionPk);

                                    if (mMainActivity != null) {
                                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_report), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                                    }
                                }

                                @Override
                                public void onCancel() {

                                }
                            });
                        }
                    });

                }
            }

            @Override
            public void onProfile(int pk) {
                goProfile(pk);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }

            @Override
            public void onLastItemShow() {
                // Fetches a page only while more may exist and only when the loading footer is not
                // yet attached (footer count below 2). That stops repeated last-item callbacks
                // during a load from starting duplicate requests.
                if (isNoMore == false) {
                    if (mLVcomment.getFooterViewsCount() < 2) {
                        mLVcomment.addFooterView(mLoadingFooterView);
                        requestDrawingComment();
                    }
                }
            }

            @Override
            public void onEmoticon(String image) {

                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);

                // Opens the full-size emoticon with the image string taken from the tapped
                // comment.
                Fragment mEmoticonFragment = EmoticonFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }

            @Override
            public void onCommentDrawingDetail(String path) {
                Fragment mCommentDrawingDetailFragment = CommentDrawingDetailFragment.newInstance(path);
                mMainActivity.fragmentTransaction(mCommentDrawingDetailFragment, true, "commentDrawingDetailFragment");

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                }
            }
        });
    }

    private void setDefault() {
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(Color.TRANSPARENT);
        mLVcomment.setSelector(android.R.color.transparent);
        // The like overlay's background is cast to AnimationDrawable, and the like tap starts this
        // drawable.
        mAnimationDrawable = (AnimationDrawable) mIVlikeAni.getBackground();
        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
        // Handler created on the UI thread; the friend workers pass it to FriendRequestManager and
        // skip that update while it is still null.
        mHandler = new Handler();
        mLLshare.setVisibility(View.VISIBLE);
    }

    /* BottomBar */
    /* 아래 바가 보이는 상태 */
    public boolean bottomBarIsShown() {
        // A translation of 0 means the bar sits in its layout position.
        return ViewHelper.getTranslationY(mRLbottom) == 0;
    }

    /* 아래 바가 보이지 않는 상태 */
    public boolean bottomBarIsHidden() {
        // The bar counts as hidden only when it is pushed down by exactly its own height; partway
        // through an animation neither this nor bottomBarIsShown is true.
        return ViewHelper.getTranslationY(mRLbottom) == mRLbottom.getHeight();
    }

    /* 아래가 보이도록 = 스크롤을 올리자 */
    public void showBottomBar() {
        // Slides the bar back to a translation of 0.
        moveBottomBar(0);
    }

    /* 아래가 보이지 않도록 = 스크롤을 내리자 */
    public void hideBottomBar() {
        // Slides the bar down by its measured height, which moves it fully below its layout
        // position.
        moveBottomBar(mRLbottom.getHeight());
    }

    /* Bottom을 지정된 위치로 이동하자 */
    public void moveBottomBar(float toTranslationY) {
        // Returns when the bar is already at the target. Otherwise it animates over 200 ms from
        // the current translation, so reversing halfway starts from where the bar is, not from an
        // end point.
        if (ViewHelper.getTranslationY(mRLbottom) == toTranslationY) {
            return;
        }
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mRLbottom), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mRLbottom, translationY);
            }
        });

        animator.start();
    }

    /**
     * Full comment reload: the offset is reset and the adapter cleared before the first page is
     * fetched. The detail is refreshed with isDataChange true, which updates the counters without
     * reloading the header images.
     */
    private void setComment() {
        iViewCommentStartNumber = 0;
        mContestCommentAdapter.clearAll();
        requestDrawingDetail(true);
        requestDrawingComment();
    }

    /**
     * Opens the like list only when the like count is nonzero. A change reported by that list
     * refreshes the detail, so the counter and the like art match the server again.
     */
    private void goListLike() {
        if (mDetailImageInformation != null) {

            if (mDetailImageInformation != null && mDetailImageInformation.like != 0) {

                LikeFragment mLikeUserFragment = LikeFragment.newInstance(iDrawingPK, iUserPk);
                mLikeUserFragment.setOnLikeDataChangeListener(new LikeFragment.OnLikeDataChangeListener() {
                    @Override
                    public void onDataChange() {
                        requestDrawingDetail(true);
                    }
                });
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "listFragment");

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        }
    }

    /**
     * Position 1 is the first row after the list header, so this scrolls the first comment to the
     * top, but only when the emotion and mini-gallery counts add up to more than zero.
     */
    private void goListComment() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation.emotion + mDetailImageInformation.miniGallery != 0) {
                mLVcomment.smoothScrollToPositionFromTop(1, 0);
            }

            if (mMainActivity != null) {
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_comment), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        }
    }

    /**
     * Same pattern as goListLike for scraps: it opens only for a nonzero count and refreshes the
     * detail when the list reports a change.
     */
    private void goListScrap() {
        if (mDetailImageInformation != null) {
            if (mDetailImageInformation != null && mDetailImageInformation.scrap != 0) {
                ScrapFragment mScrapFragment = ScrapFragment.newInstance(iDrawingPK, iUserPk);
                mScrapFragment.setOnScrapDataChangeListener(new ScrapFragment.OnScrapDataChangeListener() {
                    @Override
                    public void onDataChange() {
                        requestDrawingDetail(true);
                    }
                });
                mMainActivity.fragmentTransaction(mScrapFragment, true, "listFragment");

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        }
    }

    /**
     * myFriend -1 is the same value for which the detail sets the more button to the delete image
     * and hides the friend icon. That case leads to the drawing delete dialogs, and every other
     * value leads to the report flow.
     */
    private void goMore() {
        if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
            if(mDetailImageInformation.mUserInformation.myFriend == -1) {
                final DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                if(mDeleteReportDialog != null && mMainActivity != null) {
                    mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                    mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                        @Override
                        public void onDeleteReport() {
                            CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                            if(mCheckDialog != null && mMainActivity != null) {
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

    /**
     * The confirmation dialog is given the drawing's myReport and state from the detail;
     * confirming calls requestDrawingReport, which applies the daily limit.
     */
    private void goReport() {
        DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
        if(mDeleteReportDialog != null && mMainActivity != null) {
            mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
            mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                @Override
                public void onDeleteReport() {

                    CheckDialog mCheckDialog = CheckDialog.newInstance(2, mDetailImageInformation.myReport, mDetailImageInformation.state);
                    if(mCheckDialog != null && mMainActivity != null) {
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
            });
        }
    }

    /**
     * Opens the profile of the given pk, whether the author's or a commenter's, under the tag
     * profileFragment, with the detail title as its back title.
     */
    private void goProfile(int pk) {
        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), Boolean.valueOf(false), false, false, false);
        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
    }

    /* Request */
    private void request() {
        // The cached preview is shown at once on the UI thread, then the detail and the first
        // comment page are fetched on two independent threads, so either may finish first.
        setPreImage();
        requestDrawingDetail(false);
        requestDrawingComment();
    }

    /**
     * Looks up the drawing URL in the Universal Image Loader disk cache, initialising the loader
     * first if needed. A cached file is decoded and the drawing view is sized to its aspect ratio;
     * any miss gives a square white placeholder. Every branch shows the progress indicator.
     */
    private void setPreImage() {
        if (sImagePath != null) {
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
            }

            if (mImageLoader.isInited() == false) {
                ImageLoaderManager.getInstance().imageLoaderInit();
            }

            File file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());

            if (file != null) {
                if (file.exists() == true) {
                    Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                    changeLayout(bitmap);
                    mIVdrawing.setImageBitmap(bitmap);
                    mLLprogress.setVisibility(View.VISIBLE);
                } else {
                    changeLayoutForEmpty();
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


    /* 콘테스트 드로잉 정보 요청 */
    private void requestDrawingDetail(final boolean isDataChange) {
        // isDataChange false is the first load: it fills the author row and loads the full
        // drawing. true only refreshes the friend icon, counters, like art and more button.
        // whosProfileRequest runs in both cases.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    // The field is written on the worker thread and read later on the UI thread; a
                    // response without user information is ignored, though the field keeps the new
                    // value.
                    mDetailImageInformation = mContestService.contestDetailImage(AppProperty.getInstance().getKey(), iDrawingPK, "android");

                    if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {

                        // Round-trip time in milliseconds, counted from before the proxy was
                        // built, is logged under the method name together with the current network
                        // name.
                        TimeLog.getInstance().timeLogRequest("contestDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // Checked again on the UI thread because another detail request
                                // may have replaced the field between posting and running.
                                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                                    iUserPk = mDetailImageInformation.mUserInformation.userPk;
                                    whosProfileRequest();

                                    if (isDataChange == false) {
                                        // The profile thumbnail is first loaded from the converted
                                        // URL. On an IO error, and only when the failed URI
                                        // contains the checked prefix, it is loaded again from the
                                        // unconverted imagePath.
                                        String thumbProfileImage = ConvertImage.convertPrettyForLambda(mDetailImageInformation.mUserInformation.imagePath);
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType()) {
                                                    /* 람다 -> 원상복귀 */
                                                    if (imageUri.indexOf("https://t") != -1) {
                                                        mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                    }
                                                }
                                            }
                                        });
                                        mTVprofileNick.setText(mDetailImageInformation.mUserInformation.nick);
                                        // The flag drawable is found by name, img_profile_flag_
                                        // plus the national value; getIdentifier returns 0 when no
                                        // such drawable exists.
                                        int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mDetailImageInformation.mUserInformation.national, "drawable", MyApplication.getContext().getPackageName());
                                        mIVprofileNationalFlag.setBackgroundResource(flagRes);
                                        mTVdrawingDate.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                        String prettyImage = mDetailImageInformation.imagePath;

                                        // Loads the full drawing without a loading image. Its
                                        // callbacks time the download, store the bitmap for
                                        // sharing, resize the view and colour the profile row;
                                        // failure or cancel only reveal the profile row and hide
                                        // the progress indicator.
                                        mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                lCurrent = SystemClock.elapsedRealtime();
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                mShareBitmap = loadedImage;

                                                if (mMainActivity != null) {
                                                    ((MyApplication) mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - lCurrent, "\uadf8\ub9bc_\uc0c1\uc138", NetworkState.getInstance().getNetworkName());
                                                }

                                                changeLayout(loadedImage);

                                                // Palette is computed synchronously on the UI thread
                                                // from the loaded bitmap. When no dark vibrant
                                                // swatch is found, the profile row keeps its
                                                // existing background.
                                                Palette palette = Palette.generate(loadedImage);

                                                mLLprofile.setVisibility(View.VISIBLE);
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

                                    // -1 hides the friend icon, 0 shows the off state, and any
                                    // other value shows the on state; the icon's click handler
                                    // uses the same values.
                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIVprofileFriendState.setVisibility(View.GONE);
                                    } else if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                                        mIVprofileFriendState.setVisibility(View.VISIBLE);
                                        mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                                    } else {
                                        mIVprofileFriendState.setVisibility(View.VISIBLE);
                                        mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                                    }

                                    // Counters are capped for display: 12000 likes show as
                                    // "9999+", while 9999 shows as "9999".
                                    if (mDetailImageInformation.like > 9999) {
                                        mTVnumLike.setText("9999+");
                                    } else {
                                        mTVnumLike.setText("" + mDetailImageInformation.like);
                                    }

                                    // The comment counter is the sum of emoticon and drawing
                                    // comments, so 7 emotions and 4 mini-gallery items show "11".
                                    int commentSize = mDetailImageInformation.emotion + mDetailImageInformation.miniGallery;
                                    if (commentSize > 9999) {
                                        mTVnumComment.setText("9999+");
                                    } else {
                                        mTVnumComment.setText("" + commentSize);
                                    }

                                    if (mDetailImageInformation.scrap > 9999) {
                                        mTVnumScrap.setText("9999+");
                                    } else {
                                        mTVnumScrap.setText("" + mDetailImageInformation.scrap);
                                    }

                                    // Puts back the like art that matches the server after the
                                    // optimistic change made on tap.
                                    if (mDetailImageInformation.myLike == 0) {
                                        mIBlike.setImageResource(R.drawable.btn_like);
                                    } else {
                                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                                    }

                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIBmore.setBackgroundResource(R.drawable.img_detail_delete);
                                    } else {
                                        mIBmore.setBackgroundResource(R.drawable.img_detail_report);
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the call succeeded, so the network progress dialog is
                    // dismissed even after an exception.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        });

        td.start();
    }

    /* 프로필 정보 가져오기 */
    private void whosProfileRequest() {

        // Fetches the author's profile with iUserPk, which is already set because the detail
        // callback assigns it before calling this.
        Thread td = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    final DetailProfileInformationVersion10001 mDetailProfileInformation = profileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);

                    if (mDetailProfileInformation != null) {
                        TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mDetailProfileInformation != null) {
                                    if (mDetailProfileInformation.profileSound != null) {
                                        // The sound icon is shown only when the profileSound
                                        // string is longer than 25 characters; a 30 character
                                        // value shows it, while a shorter or null value sets it
                                        // INVISIBLE, which keeps its space in the layout.
                                        if (mDetailProfileInformation.profileSound.length() > 25) {
                                            /* 프로필 사운드 보이게 하기 */
                                            mIVprofileSound.setVisibility(View.VISIBLE);
                                        } else {
                                            mIVprofileSound.setVisibility(View.INVISIBLE);
                                        }
                                    } else {
                                        mIVprofileSound.setVisibility(View.INVISIBLE);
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
        });

        td.start();
    }

    /* 콘테스트 드로잉 댓글 정보 요청 */
    private void requestDrawingComment() {
        // Fetches one comment page from iViewCommentStartNumber. The in-flight flag is set on the
        // worker thread and cleared in the finally block on the UI thread, together with removing
        // the loading footer.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    bIsIngRequestComment = true;

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    final ArrayList<EmotionsVersion10001> mDetailImageCommentArray = mContestService.contestEmotionListVersion10001(AppProperty.getInstance().getKey(), iDrawingPK, iViewCommentStartNumber);

                    if (mDetailImageCommentArray != null) {
                        TimeLog.getInstance().timeLogRequest("contestEmotionListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mDetailImageCommentArray != null) {

                                    // Any request made from offset 0 clears isNoMore before the
                                    // page size decides it again below.
                                    if (iViewCommentStartNumber == 0)
                                    {
                                        isNoMore = false;
                                    }

                                    int iItemSize = mDetailImageCommentArray.size();

                                    // A non-empty page is appended and the offset advances by its
                                    // size: with 0 and a page of 20, the next request asks from
                                    // 20. The comment counter is refreshed from the current
                                    // detail.
                                    if (iItemSize > 0) {
                                        mContestCommentAdapter.addItem(mDetailImageCommentArray);
                                        if (mDetailImageInformation != null) {
                                            mTVnumComment.setText("" + (mDetailImageInformation.emotion + mDetailImageInformation.miniGallery));
                                        }
                                        iViewCommentStartNumber = iViewCommentStartNumber + iItemSize;

                                        // Restores the position remembered by a delete, report or
                                        // new comment. Because it waits for a non-empty page, an
                                        // empty first page leaves iLastPosition pending for a
                                        // later load.
                                        if (iLastPosition != -1) {
                                            mLVcomment.setSelection(iLastPosition);
                                            if (iLastPosition == 0) {
                                                mLVcomment.smoothScrollToPositionFromTop(1, 0);
                                            }
                                            iLastPosition = -1;
                                        }
                                    }

                                    // Pages are treated as 20 items: a page of 13 sets isNoMore
                                    // and stops further loading, while a full page of 20 allows
                                    // another request.
                                    if (iItemSize < 20) {
                                        isNoMore = true;
                                    } else {
                                        isNoMore = false;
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
                            // A footer count above 1 means the loading footer added by
                            // onLastItemShow is attached; it is removed whatever the result of the
                            // request.
                            if (mLVcomment.getFooterViewsCount() > 1) {
                                mLVcomment.removeFooterView(mLoadingFooterView);
                            }
                        }
                    });
                }
            }
        });

        td.start();
    }


    /* 친구 추가 */
    private void requestFriend() {
        // Sends a friend request to the author. On success myFriend is set to 1 on the worker
        // thread, a completion dialog and the on icon are shown, and FriendRequestManager is asked
        // to insert the author into the friend list.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mDetailImageInformation.mUserInformation.myFriend = 1;

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // The completion dialog is shown only while the activity reports
                                // itself active, and the icon update below runs in either case.
                                if (mMainActivity != null && mMainActivity.getActive() == true) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);

                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                            }
                        });

                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                            /* 친구 목록 업데이트 */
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
        });

        td.start();
    }

    /* 친구 취소 */
    private void requestUnfriend() {
        // Mirror of requestFriend: breakFriendship on success sets myFriend to 0, shows completion
        // dialog 4 and the off icon, and asks FriendRequestManager to delete the author from the
        // friend list.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mDetailImageInformation.mUserInformation.myFriend = 0;

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mMainActivity != null && mMainActivity.getActive() == true) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);

                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                            }
                        });

                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                            /* 친구 목록 업데이트 */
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
        });

        td.start();
    }

    /* 콘테스트 좋아요 */
    private void requestLikeDrawing() {
        // On success the cached detail is updated at once, myLike to 1 and the count up by one,
        // and a detail refresh follows on the UI thread. The finally block always unlocks the
        // button and sets the art from myLike, so a failed call falls back to the unliked art.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    boolean isComplete = mContestService.contestLike(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("contestLike", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mDetailImageInformation.myLike = 1;
                        mDetailImageInformation.like++;

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestDrawingDetail(true);
                                likeLock(false);

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_like_count), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                                }

                                // A successful like adds 1 to the ReviewRateManager counter.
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
        });

        td.start();
    }

    /* 콘테스트 좋아요 취소 */
    private void requestLikeCancelDrawing() {
        // Like cancel: on success myLike becomes 0 and the count drops by one before the refresh,
        // and completion dialog 6 is shown. As with liking, the finally block unlocks the button
        // and sets the art from myLike.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    boolean isComplete = mContestService.contestLikeCancel(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("contestLikeCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mDetailImageInformation.myLike = 0;
                        mDetailImageInformation.like--;
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive() == true) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(6);

                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                requestDrawingDetail(true);
                                likeLock(false);

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_like_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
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
        });

        td.start();
    }

    /* 콘테스트 드로잉 삭제 */
    private void requestDrawingDelete() {
        // Deletes this drawing on the server. On success it shows the completion dialog, notifies
        // mListener, leaves the screen through onBackPressed and logs the engagement event; a
        // failure only dismisses the progress dialog.
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mContestService.myContestImageDelete(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("myContestImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mMainActivity != null && mMainActivity.getActive() == true) {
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
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_delete_count), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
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
        });

        td.start();
    }

    /* 콘테스트 드로잉 신고 */
    private void requestDrawingReport() {

        // When isLimited returns true, no server call is made and executeReport runs at once, so
        // the user gets the same completion dialog and exit as after a successful report.
        if (isLimited() == false) {
            Thread td = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                        final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                        // Timing starts after the proxy is built, so the logged time covers only
                        // the report call itself.
                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mContestService.contestReport(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);

                        if (isComplete == true) {
                            TimeLog.getInstance().timeLogRequest("contestReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                            // Called on the worker thread; executeReport moves its own work onto
                            // the UI thread.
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
            });

            td.start();
        } else {
            executeReport();
        }
    }

    /**
     * Shared end of a drawing report: shows completion dialog 1 while the activity is active,
     * notifies mListener, pops the screen with onBackPressed and logs the report count.
     */
    private void executeReport() {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive() == true) {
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
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_report_count), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                }
            }
        });
    }

    /* 콘테스트 드로잉 댓글  삭제 */
    private void requestCommentDelete(final int pk) {
        // Deletes a comment by pk. On success the deleted comment's adapter position is remembered
        // in iLastPosition, the list is cleared and reloaded from offset 0, and the counters are
        // refreshed through requestDrawingDetail(true).
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mContestService.contestEmotionCancel(AppProperty.getInstance().getKey(), pk);

                    if (isComplete == true) {
                        TimeLog.getInstance().timeLogRequest("contestEmotionCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mMainActivity != null && mMainActivity.getActive() == true) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);

                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                // The position is read before clearAll, which empties the adapter;
                                // -1 means the pk is no longer in the list, and the list then
                                // reloads without restoring a position.
                                int position = mContestCommentAdapter.getPosition(pk);

                                iViewCommentStartNumber = 0;
                                mContestCommentAdapter.clearAll();

                                if (position != -1) {
                                    iLastPosition = position;
                                }

                                requestDrawingDetail(true);
                                requestDrawingComment();

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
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
        });

        td.start();
    }

    /* 유저 스크랩 정보 가져오기 */
    private void requestScrapList() {
        // Refetches the scrap list after a scrap change in the zoom screen and uses the list's
        // size as the scrap count; unlike the detail refresh, this text is not capped at "9999+".
        Thread td = new Thread(new Runnable() {

            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    final ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    final ArrayList<Scrap> mScrapArray = mContestService.contestScrapList(AppProperty.getInstance().getKey(), iDrawingPK);

                    if (mScrapArray != null) {
                        TimeLog.getInstance().timeLogRequest("contestScrapList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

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
        });

        td.start();
    }

    /* 댓글 신고 */
    private void requestCommentReport(final int pk) {

        // Reports a comment subject to the same daily limit as a drawing report; when limited, the
        // server call is skipped and executeReportComment still runs.
        if (isLimited() == false) {
            Thread td = new Thread(new Runnable() {

                @Override
                public void run() {
                    try {

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                        final ContestService mService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mService.contestMiniGalleryReport(AppProperty.getInstance().getKey(), pk);

                        if (isComplete == true) {
                            TimeLog.getInstance().timeLogRequest("contestMiniGalleryReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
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
            });

            td.start();
        } else {
            executeReportComment(pk);
        }
    }

    /**
     * Shared end of a comment report: shows completion dialog 1, then reloads the comment list
     * from the start with the reported comment's old position remembered, the same way a comment
     * delete does.
     */
    private void executeReportComment(final int pk) {
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive() == true) {
                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(1);

                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                        mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                }

                int position = mContestCommentAdapter.getPosition(pk);

                iViewCommentStartNumber = 0;
                mContestCommentAdapter.clearAll();

                if (position != -1) {
                    iLastPosition = position;
                }

                requestDrawingDetail(true);
                requestDrawingComment();
            }
        });
    }

    /* 일일 제한 요청 받아오기 */
    private boolean isLimited() {
        // Reports are allowed only when more than 24 hours (86,400,000 ms) have passed since the
        // time stored in AppProperty and fewer than 3 have been counted; each allowed report
        // raises the count. Example: stored 25 h ago with count 1 gives count 2 and false, while
        // stored 2 h ago gives true.
        if ((System.currentTimeMillis() - AppProperty.getInstance().getDate()) > (REPORT_LIMITE_HOUR_24 * 60 * 60 * 1000)) {
            int count = AppProperty.getInstance().getLimitedRequestCount();
            if (count < REPORT_LIMITE_COUNT_DAY) {
                count++;
                AppProperty.getInstance().setLimitedRequestCount(count);
                return false;
            }
        }

        return true;
    }

    /* 레이아웃 사이즈 변경 */
    private void changeLayout(Bitmap image) {

        // A null bitmap leaves the layout unchanged. The width is set to the display width and the
        // height scaled by the image's aspect ratio with integer math, multiplying first: on a
        // 1080 wide display an 800 x 600 image gives 1080 * 600 / 800 = 810.
        if (image != null) {
            /* bottom */
            int resize = Display.getDisplayWidth();

            RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
            int width = image.getWidth();
            int height = image.getHeight();
            lpImage.width = resize;
            lpImage.height = resize * height / width;

            mIVdrawing.setLayoutParams(lpImage);
        }
    }

    /* 레이아웃 사이즈 변경 */
    private void changeLayout(String path) {
        /* bottom */
        int resize = Display.getDisplayWidth();

        // Same sizing rule as the bitmap overload, but the dimensions are read from an image file
        // path through Display.
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        int width = Display.getBitmapWidth(path);
        int height = Display.getBitmapHeight(path);
        lpImage.width = resize;
        lpImage.height = resize * height / width;

        mIVdrawing.setLayoutParams(lpImage);
    }

    /* 레이아웃 사이즈 변경 - 없을때 */
    private void changeLayoutForEmpty() {
        /* bottom */
        int resize = Display.getDisplayWidth();

        // Without a cached preview the drawing area is a display-wide square filled with white
        // until the full image arrives and changeLayout resizes it.
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;

        mIVdrawing.setLayoutParams(lpImage);
        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * Locking makes the like button unclickable so that a second tap cannot start a parallel like
     * or cancel request; both request paths unlock it in their finally block.
     */
    private void likeLock(boolean isLock) {
        mIBlike.setClickable(!isLock);
    }
}
