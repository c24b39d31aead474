/*
 * Shows one toon, a drawing made of several panels, together with its author header, main image,
 * extra panels, a count row, an emoticon row and a paged list of drawing comments, all drawn by a
 * single ToonDetailAdapter inside an observable list view. onCreateView wires the views and then
 * calls request(), which shows a cached preview, reads the local upload queue through
 * DataProcessThread and fetches the author in parallel. The detail load then calls
 * requestEmoticon(false), whose finally block starts the first comment page, so panels, emoticons
 * and comments arrive in that order. Each jsonrpc4j server call runs on a new thread and posts its
 * view changes back with runOnUiThread, while mDetailImageInformation is written from those
 * threads and read on the UI thread. Likes, friendship, reports, deletions and pending panel
 * uploads change that shared object and rebuild the count row, and results from the editors and
 * the zoom viewer come back through onActivityResult to trigger partial reloads.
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
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.ToonDetailAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetail;
import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Server.Toon.UserInformation;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonCountMore;
import com.Prirofen.Prirofen.Models.Structure.Toon.ToonTotalDetail;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForUpFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.ReportReasonDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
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
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Comment.CommentHistoryListFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Emoticon.EmoticonListFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Like.LikeFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Scrap.ScrapFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.ToonBannerFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListToonFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.ToonContest.Gallery.ToonContestGalleryFragment;
import com.Prirofen.Prirofen.Views.Main.ToonContest.Result.ToonContestResultGalleryFragment;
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
import java.util.List;

/**
 * Extends ToolbarHideSlideForUpFragment, which provides the mMainActivity field and the
 * getAvailableActivity helper used below. mMainActivity is the context for dialogs, fragment
 * transactions, runOnUiThread calls and analytics events throughout the class.
 */
public class ToonDetailFragment extends ToolbarHideSlideForUpFragment {
    /**
     * Request codes passed to startActivityForResult and matched in onActivityResult: 1 for the
     * comment drawing editor, 2 for the panel editor opened from mIVtoon, 3 for
     * ToonDetailZoomActivity.
     */
    public static final int COMMENT_MAKE_DRAWING_REQUEST_CODE = 1;
    public static final int TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE = 2;
    public static final int TOON_ZOOM_ACTIVITY = 3;
    /**
     * Keys for the fragment arguments and the saved state; DRAWING_PK is also the name of the
     * drawing extra handed to CommentDrawingActivity.
     */
    private static final String DRAWING_PK = "drawingPK";
    private static final String ISGOCOMMENT = "isGoComment";
    private static final String IMAGE_PATH = "imagePath";
    private static final String NOTIFY = "notify";
    public static final String INGREQUEST = "ingRequest";
    /**
     * ALPHA and BACKTITLE control what onCreateAnimator restores when the screen leaves. MY_SCRAP,
     * TOON_MODIFY and RESULT_COUNT are extra names read from activity results. IS_CONTEST_CLOSED
     * and CONTEST_PK serve both as arguments and as extras passed to the editor and the zoom
     * viewer.
     */
    public static final String ALPHA = "alpha";
    public static final String BACKTITLE = "backTitle";
    public static final String MY_SCRAP = "myScrap";
    public static final String TOON_MODIFY = "toonModify";
    public static final String RESULT_COUNT = "resultCount";
    public static final String IS_CONTEST_CLOSED = "isContestClosed";
    public static final String CONTEST_PK = "contestPK";
    /**
     * Report quota used by isLimited. A report is sent only when more than REPORT_LIMITE_HOUR_24
     * hours (24 * 60 * 60 * 1000 = 86,400,000 ms) have passed since the date held in AppProperty
     * and fewer than REPORT_LIMITE_COUNT_DAY reports have been counted.
     */
    private static final int REPORT_LIMITE_COUNT_DAY = 3;
    private static final int REPORT_LIMITE_HOUR_24 = 24;
    /**
     * Request code for the share chooser opened in onShare; onActivityResult has no case for it,
     * so its result reaches the default branch.
     */
    private static final int SHARE_REQUEST = 11;
    /**
     * Scroll phase set by onScroll: 1 while the header row is the first visible row, 2 once it has
     * scrolled past, 3 once the last row is on screen. onScrollChanged leaves the bottom bar alone
     * in phase 3.
     */
    private int iScrollState;
    /**
     * Previous scrollY from onScrollChanged. It is replaced on every callback, so a hide or show
     * needs more than 10 px of travel between two consecutive callbacks, not accumulated over
     * several.
     */
    private int iScrollY;
    /**
     * Toon pk from the arguments. It keys the detail, author, emoticon and comment requests and is
     * the toon extra given to the editors and the zoom viewer.
     */
    private int iImagePk;
    /**
     * Author pk. It stays 0 until requestUserInformation stores mUserInformation.userPk, so a
     * profile tap before then passes 0 to goProfile.
     */
    private int iUserPk;
    /**
     * Toolbar title that onCreateAnimator puts back when this screen exits; null leaves the title
     * unchanged.
     */
    private String sBackTitle;
    /**
     * Image URI used by setPreImage as the disk-cache key, so a preview appears before the server
     * answers; null goes straight to the blank placeholder.
     */
    private String sImagePath;
    /**
     * One-shot request to jump to the comments. The first comment page that arrives calls
     * goListComment and clears the flag.
     */
    private boolean bIsGoComment = false;
    /**
     * Offset sent to toonDrawCommentList. When it is 0 the page replaces the list: the adapter's
     * comments are cleared and isNoMore is reset when that page arrives.
     */
    private int iViewCommentStartNumber = 0;
    /**
     * Set when a page returns fewer than 20 comments; while it is set, onLastItemShow asks for no
     * further pages.
     */
    private boolean isNoMore = false;
    /**
     * The only adapter for the list. Rows are ToonTotalDetail items told apart by type: 1 is the
     * count row, 2 a panel, 3 the emoticon row and 4 a drawing comment.
     */
    private ToonDetailAdapter mGalleryCommentAdapter;
    private LinearLayout mLLlikeAni;
    private View mGalleryDetailView;
    private View mGalleryDetailHeaderView;
    private View mGalleryDetailFooterView;
    /**
     * Loading footer. It is attached while a comment page is pending and removed afterwards, so
     * the list has one footer when idle and two during a load.
     */
    private View mLoadingFooterView;
    private ImageView mIVdrawing;
    private RoundedImageView mIVprofileThumb;
    private TextView mTVprofileNick;
    private ImageView mIVprofileNationalFlag;
    private ImageView mIVprofileFriendState;
    private ImageView mIVprofileNationalFlagTop;
    private TextView mTVprofileNickTop;
    private ImageView mIVprofileFriendStateTop;
    private RoundedImageView mIVprofileThumbTop;
    private TextView mTVdrawingDate;
    private TextView mTVdrawingDateTop;
    private ImageButton mIBlike;
    private ImageButton mIBcommentEmoticon;
    private ImageButton mIBcommentDrawing;
    private ImageButton mIBclose;
    private RelativeLayout mRLfirst;
    private RelativeLayout mRLlayout;
    private ImageButton mIBlikeToonDummy;
    private ImageButton mIBtoonDummy;
    /**
     * Frame animation taken from mIVlikeAni's background in setDefault and started on a like tap.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Detail returned by toonDetail. It is assigned on a worker thread and later changed by the
     * like, scrap, friend and comment callbacks, and makeToonCountMore copies its counts into the
     * count row.
     */
    private ToonDetail mDetailImageInformation;
    /**
     * Author data from toonDrawerInformation; its userPk is what the friend and unfriend requests
     * send.
     */
    private UserInformation mUserInformation;
    private ImageView mIVlikeAni;
    private ObservableListView mLVcomment;
    private RelativeLayout mRLbottom;
    private ImageView mIVfooter;
    private ImageView mIVprofileSound;
    private ImageView mIVprofileSoundTop;
    private LinearLayout mLLprofile;
    private LinearLayout mLLprofileTop;
    private LinearLayout mLLprogress;
    /**
     * Handler created on the UI thread in setDefault and passed to DataProcessThread and
     * FriendRequestManager.
     */
    private Handler mHandler;
    /**
     * Shared DataProcessThread that runs the reads and writes of the local upload queue.
     */
    private DataProcessThread mTh;
    private ImageLoader mImageLoader;
    /**
     * Set to 0 before comments reload after the user adds a comment or emoticon. The next
     * non-empty comment page sets it back to -1 and scrolls to the comments.
     */
    private int iLastPosition = -1;
    /**
     * Button that opens the panel editor. setDefault disables it, and the panel-count checks
     * enable it again once the toon has fewer than ten images.
     */
    private ImageView mIVtoon;
    /**
     * Contest pk from the arguments, 0 for ordinary toons. Any value above 0 switches the drawing
     * mode from 13 to 14, both when opening the editor and when matching queued uploads.
     */
    private int iContestPk = 0;

    /**
     * Registers the host callback; passing null turns the notifications off, since every call site
     * checks for null first.
     */
    public void setOnDrawingDetailListener(OnDrawingDetailListener listener) {
        mListener = listener;
    }

    private OnDrawingDetailListener mListener = null;

    /**
     * Callbacks to the host. onToonUpload receives the adapter's last panel position after a
     * finished upload is inserted, onLikeCount receives the server's new like total, and
     * onReportOrDeleteComplete fires just before the screen pops after a report or deletion.
     */
    public interface OnDrawingDetailListener {
        void onToonUpload(int position);

        void onLikeCount(int likeCount);

        void onReportOrDeleteComplete();
    }

    /**
     * Handles results from the comment editor, the panel editor and the zoom viewer; results other
     * than RESULT_OK are ignored.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
            case COMMENT_MAKE_DRAWING_REQUEST_CODE:
                if (resultCode == Activity.RESULT_OK) {
                    // Skipped while a comment page is still loading, so in that case neither the
                    // comment count nor the list is refreshed.
                    if (!bIsIngRequestComment) {
                        iLastPosition = 0;
                        // -1 is the fallback when the editor sent no count; only a count of 0 or
                        // more replaces the stored comment total.
                        int count = data.getIntExtra(RESULT_COUNT, -1);
                        if (count > -1) {
                            if (mDetailImageInformation != null) {
                                mDetailImageInformation.drawingComment = count;

                                // Rebuilds the type 1 count row from mDetailImageInformation. The
                                // same modify(makeToonCountMore(), 1) call follows the other count
                                // changes in this class.
                                if (mGalleryCommentAdapter != null)
                                    mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                            }
                        }

                        // Restarts paging at offset 0. Because iLastPosition is now 0, the first
                        // non-empty page also scrolls the list to the comments.
                        setComment();
                    }
                }
                break;

            case TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE:
                // A new or edited panel was written to the upload queue. Reading the queue again
                // with isFirst false goes to setUpload, which merges pending panels without
                // reloading the detail.
                if (resultCode == Activity.RESULT_OK) checkImageUploadItem(false);
                break;

            case TOON_ZOOM_ACTIVITY:
                if (resultCode == Activity.RESULT_OK) {
                    int count = data.getIntExtra(RESULT_COUNT, -1);
                    int myScrap = data.getIntExtra(MY_SCRAP, -1);

                    // The stored scrap state is replaced only when both the scrap flag and the
                    // scrap total came back.
                    if (count > -1 && myScrap > -1) {
                        updateScrap(myScrap, count);
                    }

                    int modify = data.getIntExtra(TOON_MODIFY, -1);
                    // A positive TOON_MODIFY means a panel changed in the zoom viewer, so the
                    // upload queue is read again, as after the panel editor.
                    if (modify > 0) {
                        checkImageUploadItem(false);
                    }
                }

                break;

            default:
                break;
        }
    }

    /**
     * Builds the fragment for an ordinary toon. The contest keys are not set, so onCreate reads
     * bIsClosed as false and iContestPk as 0, which selects drawing mode 13.
     */
    public static ToonDetailFragment newInstance(int drawingPK, boolean isPopular, boolean isGoComment, String backTitle, boolean isAlpha, boolean isNotify, String imagePath) {
        ToonDetailFragment mGalleryDetailFragment = new ToonDetailFragment();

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
     * Contest variant: the same arguments plus the closed flag and the contest pk. A contestPk
     * above 0 switches the editor and upload matching to mode 14, and isContestClosed true skips
     * the add-panel setup in the first detail load.
     */
    public static ToonDetailFragment newInstance(int drawingPK, boolean isPopular, boolean isGoComment, String backTitle, boolean isAlpha, boolean isNotify, String imagePath, boolean isContestClosed, int contestPk) {
        ToonDetailFragment mGalleryDetailFragment = new ToonDetailFragment();

        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putBoolean(ISGOCOMMENT, isGoComment);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(ALPHA, isAlpha);
        args.putBoolean(NOTIFY, isNotify);
        args.putString(IMAGE_PATH, imagePath);
        args.putBoolean(IS_CONTEST_CLOSED, isContestClosed);
        args.putInt(CONTEST_PK, contestPk);
        mGalleryDetailFragment.setArguments(args);

        return mGalleryDetailFragment;
    }

    /**
     * Public no-argument constructor, needed by the framework to recreate the fragment; all state
     * comes from the argument bundle.
     */
    public ToonDetailFragment() {
    }

    /**
     * Flags from the arguments. bIsNotify shows the push setting again on exit, and bIsAlpha asks
     * the screen below to restore its toolbar alpha on exit.
     */
    private boolean bIsNotify = false;
    private boolean bIsAlpha = false;
    /**
     * True while requestDrawingComment has a page in flight. It is raised on the worker thread and
     * lowered on the UI thread in that method's finally block.
     */
    private boolean bIsIngRequestComment = false;

    /**
     * Reads the arguments, then lets saved state override them, and finally takes the image loader
     * singleton used by setPreImage, the author thumbnails and the main image.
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
            bIsClosed = getArguments().getBoolean(IS_CONTEST_CLOSED, false);
            iContestPk = getArguments().getInt(CONTEST_PK);
        }

        // Saved state is read after the arguments, so it wins on recreation. IS_CONTEST_CLOSED is
        // also written in onSaveInstanceState, so bIsClosed keeps its value after recreation.
        if (savedInstanceState != null) {
            iImagePk = savedInstanceState.getInt(DRAWING_PK);
            bIsGoComment = savedInstanceState.getBoolean(ISGOCOMMENT);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsAlpha = savedInstanceState.getBoolean(ALPHA);
            bIsNotify = savedInstanceState.getBoolean(NOTIFY);
            sImagePath = savedInstanceState.getString(IMAGE_PATH);
            bIsClosed = savedInstanceState.getBoolean(IS_CONTEST_CLOSED, false);
            iContestPk = savedInstanceState.getInt(CONTEST_PK);
        }

        mImageLoader = ImageLoader.getInstance();
    }

    /**
     * Builds the screen in a fixed order. Views are found before listeners are attached,
     * setAdapter adds the header and footers before the adapter is set, and setDefault creates
     * mHandler and mTh before request() queues the first upload-queue read that needs them.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        mGalleryDetailView = inflater.inflate(R.layout.fragment_drawing_detail, container, false);

        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        request();

        setTracker();

        return mGalleryDetailView;
    }

    /**
     * Sends the detail screen view to analytics through the application object when the activity
     * reference exists.
     */
    private void setTracker() {
        if (mMainActivity != null)
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail));
    }

    /**
     * Adds toolbar handling to the transition animator. When the exit animation starts, it shows
     * the toolbar again, restores the back title and the push setting and, for alpha-style
     * screens, asks the fragment beneath to restore its toolbar alpha. When the enter animation
     * ends, it hides the main toolbar.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator;

        if (mMainActivity != null) {
            animator = super.onCreateAnimator(transit, enter, nextAnim);

            // The listener is attached to the animator returned by super, and that animator is
            // returned at the end of this branch.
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

                        // The push setting control is shown again only when this screen was opened
                        // with the notify flag.
                        if (bIsNotify) {
                            mMainActivity.setPushSettingVisible(true);
                        }

                        if (bIsAlpha) {
                            if (getFragmentManager() != null) {
                                int size = getFragmentManager().getBackStackEntryCount();
                                // Needs at least two back stack entries. The last entry's
                                // breadcrumb title names the screen to notify and is compared
                                // case-insensitively with the known fragment tags; a title with no
                                // match does nothing.
                                if (size > 1) {
                                    FragmentManager.BackStackEntry back = getFragmentManager().getBackStackEntryAt(size - 1);
                                    if (back != null && back.getBreadCrumbTitle() != null) {
                                        String breadCrumb = back.getBreadCrumbTitle().toString();
                                        if ("profileListToonFragment".equalsIgnoreCase(breadCrumb)) {
                                            ProfileListToonFragment profileListToonFragment = (ProfileListToonFragment) getFragmentManager().findFragmentByTag("profileListToonFragment");
                                            if (profileListToonFragment != null)
                                                profileListToonFragment.setToolbarAlphaForBack();
                                        } else if ("galleryTop100Fragment".equalsIgnoreCase(breadCrumb)) {
                                            GalleryTop100Fragment galleryTop100Fragment = (GalleryTop100Fragment) getFragmentManager().findFragmentByTag("galleryTop100Fragment");
                                            if (galleryTop100Fragment != null)
                                                galleryTop100Fragment.setToolbarAlphaForBack();
                                        } else if ("toonBannerFragment".equalsIgnoreCase(breadCrumb)) {
                                            ToonBannerFragment toonBannerFragment = (ToonBannerFragment) getFragmentManager().findFragmentByTag("toonBannerFragment");
                                            if (toonBannerFragment != null)
                                                toonBannerFragment.setToolbarAlphaForBack();
                                        } else if ("toonContestGalleryFragment".equalsIgnoreCase(breadCrumb)) {
                                            ToonContestGalleryFragment toonContestGalleryFragment = (ToonContestGalleryFragment) getFragmentManager().findFragmentByTag("toonContestGalleryFragment");
                                            if (toonContestGalleryFragment != null)
                                                toonContestGalleryFragment.setToolbarAlphaForBack();
                                        } else if ("toonContestResultGalleryFragment".equalsIgnoreCase(breadCrumb)) {
                                            ToonContestResultGalleryFragment toonContestResultGalleryFragment = (ToonContestResultGalleryFragment) getFragmentManager().findFragmentByTag("toonContestResultGalleryFragment");
                                            if (toonContestResultGalleryFragment != null)
                                                toonContestResultGalleryFragment.setToolbarAlphaForBack();
                                        }
                                    }
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Enter finished: the main toolbar is hidden once this screen has slid in.
                    if (enter) {
                        mMainActivity.setVisibleToolbar(false);
                    }
                }
            });

            if (animator != null) return animator;
        }

        // Reached when mMainActivity is null; the super animator is returned with no toolbar
        // handling.
        animator = super.onCreateAnimator(transit, enter, nextAnim);
        return animator;
    }

    /**
     * Saves what onCreate needs to rebuild the screen, plus the comment-request flag. On
     * recreation these keys override the arguments.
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
        outState.putInt(CONTEST_PK, iContestPk);
        outState.putBoolean(IS_CONTEST_CLOSED, bIsClosed);
    }

    /**
     * Lifecycle overrides that only call super; there is no start, pause or destroy work here.
     */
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
     * Finds the fixed views in the fragment layout, then builds the list header and the two
     * footers. Those live outside the layout and are attached to the list in setAdapter.
     */
    private void addViews() {
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);
        mRLfirst = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_first_gallery);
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

        // Inflated with a null parent because the ListView attaches footer views itself in
        // addFooterView.
        mGalleryDetailFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_drawing_detail, null);
        mIVfooter = (ImageView) mGalleryDetailFooterView.findViewById(R.id.iv_footer);

        // Inflated once and reused: onLastItemShow attaches it for each page load, and
        // requestDrawingComment detaches it when the page ends.
        mLoadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
    }

    /**
     * Inflates the list header. It holds two copies of the author block, mLLprofile and
     * mLLprofileTop, both filled with the same data, and checkImageForProfilelayout decides which
     * one is visible from the image height.
     */
    private void addHeaderView() {
        mGalleryDetailHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_toon_detail, null);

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
        mLLprofile = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile);
        mLLprofileTop = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile_top);
        mIVprofileSound = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record);
        mIVprofileSoundTop = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record_top);
        mLLprogress = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_progress);
    }

    private void addViewsEventListener() {
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //to block click event;
            }
        });

        // Closes the screen by popping the back stack. The dialog for a toon without images closes
        // the screen through this same handler.
        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_close), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });


        // Toggles the like based on the stored myLike. For 0 it plays the heart animation, shows
        // the liked icon at once and sends a like; otherwise it shows the unliked icon and sends
        // an unlike. The server answer decides the final state.
        mIBlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null) {
                    if (mDetailImageInformation.myLike == 0) {
                        mIVlikeAni.setVisibility(View.VISIBLE);
                        mLLlikeAni.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        // mAnimationHandler hides the heart overlay 1500 ms later, whatever the
                        // outcome of the request.
                        mAnimationHandler.sendEmptyMessageDelayed(0, 1500);
                        mIBlike.setImageResource(R.drawable.btn_like_tab);

                        // The button stays unclickable until requestLikeDrawing finishes, so likes
                        // cannot be sent twice. It is unlocked when the request ends. A failed
                        // request restores the icon to the stored state.
                        likeLock(true);
                        requestLikeDrawing();

                        Sound.getInstance().loadPlaySFX(R.raw.love);
                    } else {
                        // Unlike path: the icon changes before the request, and
                        // requestLikeDrawing's finally block sets it back from myLike if the
                        // server did not accept the change.
                        mIBlike.setImageResource(R.drawable.btn_like);

                        likeLock(true);
                        requestLikeDrawing();
                    }
                }
            }
        });

        // Opens the emoticon picker for this toon. Its callback carries the new emoticon total,
        // which is stored and shown in the count row, and requestEmoticon(true) reloads the
        // emoticon row and scrolls to it without loading comments.
        mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                final Fragment mCommentEmoticonFragment = CommentEmoticonFragment.newInstance(iImagePk, true);
                mMainActivity.fragmentTransaction(mCommentEmoticonFragment, true);

                ((CommentEmoticonFragment) mCommentEmoticonFragment).setOnPutEmoticonCommentListener(new CommentEmoticonFragment.OnPutEmoticonCommentListener() {
                    @Override
                    public void onPutEmoticonComment(int count) {
                        iLastPosition = 0;
                        requestEmoticon(true);

                        if (mDetailImageInformation != null) {
                            mDetailImageInformation.emoticon = count;

                            if (mGalleryCommentAdapter != null)
                                mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                        }
                    }
                });


                Sound.getInstance().loadPlaySFX(R.raw.emotion);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_btn), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        // Opens the comment drawing editor in mode 4 for this toon with contest pk 0. The result
        // comes back under COMMENT_MAKE_DRAWING_REQUEST_CODE with the new comment total.
        mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    Intent intent = new Intent(mMainActivity, CommentDrawingActivity.class);
                    intent.putExtra("DrawingMode", 4);
                    intent.putExtra(DRAWING_PK, iImagePk);
                    intent.putExtra(CONTEST_PK, 0);
                    startActivityForResult(intent, COMMENT_MAKE_DRAWING_REQUEST_CODE);
                }

                Sound.getInstance().loadPlaySFX(R.raw.r_comment);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment_drawing), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        // Shows or hides the bottom bar by scroll direction: more than 10 px down between
        // callbacks hides it, more than 10 px up shows it. Example: iScrollY 100 and scrollY 118
        // give a delta of 18, so the bar hides; going from 100 to 106 changes nothing, but
        // iScrollY still becomes 106.
        mLVcomment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // In phase 3 the end of the list is visible, so scrolling does not hide the bar.
                if (iScrollState != 3) {
                    if (scrollY - iScrollY > 10) {
                        if (bottomBarIsShown()) hideBottomBar();
                    } else if ((iScrollY - scrollY) > 10) {
                        if (bottomBarIsHidden()) showBottomBar();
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

        // Tracks the scroll phase for onScrollChanged. When the first visible index plus the
        // visible count equals the total, which counts the header and footers, the last row is on
        // screen and the bar is forced into view.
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

                if (firstVisibleItem + visibleItemCount == totalItemCount) {
                    iScrollState = 3;
                    showBottomBar();
                }
            }
        });

        addHeaderViewEventListener();
    }

    /**
     * Four author targets, the thumbnail and the nickname in each of the two author blocks, all
     * open the author's profile with iUserPk.
     */
    private void addHeaderViewEventListener() {
        mIVprofileThumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        mIVprofileThumbTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        mTVprofileNick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        mTVprofileNickTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        // Friendship toggle: myFriend 0 sends a friend request, and any other value removes the
        // friendship. The request threads change myFriend and the icons only when the server
        // reports success.
        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null) {
                    if (mDetailImageInformation.myFriend == 0) {
                        requestFriend();

                        Sound.getInstance().loadPlaySFX(R.raw.friend);

                        if (mMainActivity != null)
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    } else {
                        requestUnFriend();

                        if (mMainActivity != null)
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            }
        });

        mIVprofileFriendStateTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same toggle for the Top block. This one also waits for mUserInformation, because
                // both requests send its userPk.
                if (mDetailImageInformation != null && mUserInformation != null) {
                    if (mDetailImageInformation.myFriend == 0) {
                        requestFriend();

                        Sound.getInstance().loadPlaySFX(R.raw.friend);

                        if (mMainActivity != null)
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    } else {
                        requestUnFriend();

                        if (mMainActivity != null)
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            }
        });

        // Both sound icons open the author's profile image detail with iUserPk.
        mIVprofileSound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    Fragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });

        mIVprofileSoundTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    Fragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });

        // Tapping the main image opens the zoom viewer at position 0, the first image.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goToonDetail(0);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
        });

        // Opens the panel editor for this toon. Contests use mode 14 with the contest pk and the
        // closed flag, and other toons use mode 13. These are the same numbers that
        // requestDrawingDetail and setUpload compare with a queued upload's type. The result comes
        // back under TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE.
        mIVtoon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);

                if (iContestPk > 0) {
                    intent.putExtra("DrawingMode", 14);
                    intent.putExtra("ContestPK", iContestPk);
                    intent.putExtra(IS_CONTEST_CLOSED, bIsClosed);
                } else {
                    intent.putExtra("DrawingMode", 13);
                }
                intent.putExtra("ToonPk", iImagePk);

                startActivityForResult(intent, TOON_GALLERY_MAKE_DRAWING_REQUEST_CODE);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_close), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }

    /**
     * Attaches the header and both footers before setAdapter, then removes the loading footer so
     * that one footer remains when idle. onLastItemShow relies on that count to tell whether a
     * page load is already running.
     */
    private void setAdapter() {
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mLVcomment.addFooterView(mGalleryDetailFooterView);
        mLVcomment.addFooterView(mLoadingFooterView);

        mGalleryCommentAdapter = new ToonDetailAdapter(getActivity());

        mLVcomment.setAdapter(mGalleryCommentAdapter);
        mLVcomment.removeFooterView(mLoadingFooterView);

        mGalleryCommentAdapter.setOnToonDeailListener(new ToonDetailAdapter.OnToonDeailListener() {
            @Override
            public void onLastItemShow(int lastPk) {
                if (!isNoMore) {
                    iViewCommentStartNumber = lastPk;

                    if (mLVcomment.getFooterViewsCount() < 2) {
                        mLVcomment.addFooterView(mLoadingFooterView);
                        requestDrawingComment();
                    }
                }
            }

            // Deleting a comment takes two confirmations, first the delete/report sheet and then a
            // check dialog, before requestCommentDelete sends the comment's pk.
            @Override
            public void onDelete(final DrawComment data) {
                final DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(0);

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
                                    requestCommentDelete(data.drawCommentPk);

                                    String log1 = MyApplication.getContext().getString(R.string.log_detail_comment_drawing_delete);

                                    if (mMainActivity != null)
                                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), log1, MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                            }

                            @Override
                            public void onCancel() {

                            }
                        });
                    }
                });
            }

            // Reporting a comment goes through the report sheet, a reason picker and a check
            // dialog. The chosen reason goes to requestCommentReport, which may skip the server
            // call under the daily quota. The analytics event is sent as soon as the sheet is
            // confirmed, before the reason is picked.
            @Override
            public void onReport(final DrawComment data) {
                final DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(1);

                mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                    @Override
                    public void onDeleteReport() {
                        if (data != null) {
                            final ReportReasonDialog reportReasonDialog = new ReportReasonDialog();

                            // The reason picker is shown only while the activity is active; its
                            // listener is attached before show is called.
                            if (reportReasonDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                reportReasonDialog.setOnReportReasonListener(new ReportReasonDialog.OnReportReasonListener() {
                                    @Override
                                    public void onOk(final int reason) {
                                        CheckDialog mCheckDialog = CheckDialog.newInstance(4, 0, mDetailImageInformation.state);

                                        if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                            mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                                            mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                                @Override
                                                public void onOk() {
                                                    requestCommentReport(data.drawCommentPk, reason);
                                                }

                                                @Override
                                                public void onCancel() {

                                                }
                                            });
                                        }
                                    }
                                });

                                reportReasonDialog.show(mMainActivity.getFragmentManager(), "reportReasonDialog");
                            }

                        }

                        if (mMainActivity != null)
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_report), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }
                });
            }

            // Tapping a commenter opens that user's profile and records a comment-profile event.
            @Override
            public void onProfile(int pk) {
                goProfile(pk);

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
            }

            // Shows the tapped emoticon full size in its own fragment under the emoticonFragment
            // tag.
            @Override
            public void onEmoticon(String image) {
                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);
                Fragment mEmoticonFragment = EmoticonFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);

            }

            // Shows the tapped drawing comment full size under the commentDrawingDetailFragment
            // tag.
            @Override
            public void onCommentDrawingDetail(String image) {
                Fragment mCommentDrawingDetailFragment = CommentDrawingDetailFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mCommentDrawingDetailFragment, true, "commentDrawingDetailFragment");

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_drawing_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);


            }

            // Tapping a panel opens the zoom viewer at that panel's position.
            @Override
            public void onImageDetail(ToonDetailImage data) {
                if (data != null) {
                    goToonDetail(data.position);
                }
            }

            // Retry on a failed upload row. The row is shown as in progress at once, and the
            // queued item is set back to start, after which the upload service starts.
            @Override
            public void onToonRefresh(ToonTotalDetail data) {
                if (mGalleryCommentAdapter != null) {
                    mGalleryCommentAdapter.changeState(data, "ing");

                    restartImageUploadItem(data.uploadItem);
                }
            }

            // Removes a pending upload after confirmation. The row leaves the adapter, and the
            // queued item is marked deleted; once that write finishes, the add-panel button is
            // checked again.
            @Override
            public void onToonDelete(final ToonTotalDetail data) {
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mGalleryCommentAdapter != null) {
                                mGalleryCommentAdapter.clearUpload(data);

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

            // The count row's like, emoticon, comment and scrap buttons open list screens; each
            // target does nothing when its count is 0.
            @Override
            public void onLike() {
                goListLike();
            }

            @Override
            public void onEmoticon() {
                goEmoticonHistory();

            }

            @Override
            public void onComment() {
                goCommentHistory();

            }

            @Override
            public void onScrap() {
                goListScrap();
            }

            // The delete and report entries of the count row start the dialog sequences in
            // goToonDelete and goReport.
            @Override
            public void onToonDelete() {
                goToonDelete();
            }

            @Override
            public void onToonReport() {
                goReport();
            }

            // The emoticon summary opens goEmoticonList, which loads its own data by toon pk.
            @Override
            public void onEmoticonDetail(ArrayList<Emoticon> datas) {
                goEmoticonList();
            }

            // Shares the toon's URL as plain text through a chooser. A URL of two characters or
            // fewer counts as absent, and nothing happens.
            @Override
            public void onShare() {
                String url = mDetailImageInformation.url;
                if (url != null && url.length() > 2) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(android.content.Intent.EXTRA_SUBJECT, MyApplication.getContext().getResources().getString(R.string.app_name));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT, MyApplication.getContext().getResources().getString(R.string.share_send_text) + url + " \n");
                    intent.setType("text/plain");

                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);

                    if (mMainActivity != null)
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_btn_share), MyApplication.getContext().getString(R.string.log_detail_btn_share_toon), null, null);
                }
            }
        });
    }

    /**
     * One-time view setup: no dividers or selector highlight, the heart animation drawable,
     * rounded thumbnails, the UI-thread Handler and the DataProcessThread singleton. The add-panel
     * button starts disabled until the detail load has counted the panels.
     */
    private void setDefault() {
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(0);
        mLVcomment.setSelector(android.R.color.transparent);

        // The like overlay's background in the layout must be an AnimationDrawable for this cast
        // to succeed.
        mAnimationDrawable = (AnimationDrawable) mIVlikeAni.getBackground();

        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
        mIVprofileThumbTop.setCornerRadius(R.dimen.profile_radius);

        // Created on the UI thread, so anything posted to it runs there.
        mHandler = new Handler();

        mTh = DataProcessThread.getInstance();

        setEnableForToon(false);
    }

    /**
     * The bar is shown at translationY 0 and hidden when moved down by its own height. Values in
     * between count as neither, so during an animation both checks return false.
     */
    public boolean bottomBarIsShown() {
        return ViewHelper.getTranslationY(mRLbottom) == 0;
    }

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
     * Animates the bar's translationY from its current value to the target over 200 ms with
     * nineoldandroids, and returns at once when the bar is already there.
     */
    public void moveBottomBar(float toTranslationY) {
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
     * Reloads the comments starting from the first page.
     */
    private void setComment() {
        iViewCommentStartNumber = 0;
        requestDrawingComment();
    }

    /**
     * Opens the list of users who liked this toon, only when the like count is not 0; the change
     * listener does nothing.
     */
    private void goListLike() {
        if (mDetailImageInformation != null && mDetailImageInformation.like != 0) {
            final LikeFragment mLikeUserFragment = LikeFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, true);


            mLikeUserFragment.setOnLikeDataChangeListener(new LikeFragment.OnLikeDataChangeListener() {
                @Override
                public void onDataChange() {

                }
            });

            mMainActivity.fragmentTransaction(mLikeUserFragment, true, "listFragment");


            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Scrolls so that the first comment row is at the top. The adapter position is shifted by 1 to
     * account for the list header. Example: comments starting at adapter position 5 select list
     * position 6.
     */
    private void goListComment() {
        if (mDetailImageInformation != null && mDetailImageInformation.drawingComment != 0) {
            if (mLVcomment != null && mGalleryCommentAdapter != null) {
                int position = mGalleryCommentAdapter.getCommentStartPosition();

                int mSelection = position + 1;

                mLVcomment.setSelection(mSelection);
            }

            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_comment), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_detail_comment_drawing), null);
        }
    }

    /**
     * Opens the full comment history, starting from the pk of the top comment here. When that
     * screen reports a change, the comments on this screen reload from the first page.
     */
    private void goCommentHistory() {
        if (mDetailImageInformation != null && mDetailImageInformation.drawingComment != 0) {
            if (mLVcomment != null && mGalleryCommentAdapter != null) {
                int preLastPk = mGalleryCommentAdapter.getCommentTopPk();
                CommentHistoryListFragment commentHistoryListFragment = CommentHistoryListFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, true, preLastPk);
                commentHistoryListFragment.setOnCommentDataChangeListener(new CommentHistoryListFragment.OnCommentDataChangeListener() {
                    @Override
                    public void onDataChange() {
                        setComment();
                    }
                });
                mMainActivity.fragmentTransaction(commentHistoryListFragment, true, "listFragment");
            }

            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_comment), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_detail_comment_drawing), null);
        }
    }

    /**
     * Opens the scrap list when the scrap count is not 0; its change listener does nothing.
     */
    private void goListScrap() {
        if (mDetailImageInformation != null && mDetailImageInformation.scrap != 0) {
            final ScrapFragment mScrapFragment = ScrapFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, true);

            mScrapFragment.setOnScrapDataChangeListener(new ScrapFragment.OnScrapDataChangeListener() {
                @Override
                public void onDataChange() {

                }
            });

            mMainActivity.fragmentTransaction(mScrapFragment, true, "listFragment");

            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }


    /**
     * Opens the emoticon list with its last flag true and no change listener; goEmoticonList opens
     * the same fragment with the flag false and a listener.
     */
    private void goEmoticonHistory() {
        if (mDetailImageInformation != null && mDetailImageInformation.emoticon != 0) {
            EmoticonListFragment mEmoticonFragment = EmoticonListFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, true, true);
            mMainActivity.fragmentTransaction(mEmoticonFragment, true, "listFragment");

            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_comment), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_emoticon_btn), null);
        }
    }

    /**
     * Opens the emoticon list that can report changes. Each reported change lowers the stored
     * emoticon total by 1, rebuilds the count row and reloads the emoticon row with a scroll to
     * it. Example: a total of 5 and two reported changes show 3.
     */
    private void goEmoticonList() {
        if (mDetailImageInformation != null && mDetailImageInformation.emoticon != 0) {

            final EmoticonListFragment mEmoticonFragment = EmoticonListFragment.newInstance(iImagePk, iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, true, false);

            mEmoticonFragment.setOnEmoticonDataChangeListener(new EmoticonListFragment.OnEmoticonDataChangeListener() {
                @Override
                public void onDataChange() {

                    mDetailImageInformation.emoticon -= 1;

                    if (mGalleryCommentAdapter != null) {
                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                    }

                    requestEmoticon(true);
                }
            });

            mMainActivity.fragmentTransaction(mEmoticonFragment, true, "listFragment");

            if (mMainActivity != null)
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Deleting the toon takes two confirmations, the delete/report sheet and then a check dialog,
     * each shown only while the activity is active, before requestDrawingDelete runs.
     */
    private void goToonDelete() {
        DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);

        if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
            mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");

            mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                @Override
                public void onDeleteReport() {
                    CheckDialog mCheckDialog = CheckDialog.newInstance(0);

                    if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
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
    }

    /**
     * Reporting the toon goes through the sheet, the reason picker and a check dialog, each shown
     * only while the activity is active. The chosen reason reaches requestDrawingReport, which
     * applies the daily quota.
     */
    private void goReport() {
        DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);

        if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {

            mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");

            mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                @Override
                public void onDeleteReport() {
                    if (mDetailImageInformation != null) {
                        final ReportReasonDialog reportReasonDialog = new ReportReasonDialog();

                        if (reportReasonDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                            reportReasonDialog.setOnReportReasonListener(new ReportReasonDialog.OnReportReasonListener() {
                                @Override
                                public void onOk(final int reason) {
                                    CheckDialog mCheckDialog = CheckDialog.newInstance(4, 0,
                                            mDetailImageInformation.state);

                                    if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {

                                        mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                                        mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                            @Override
                                            public void onOk() {
                                                requestDrawingReport(reason);
                                            }

                                            @Override
                                            public void onCancel() {

                                            }
                                        });
                                    }
                                }
                            });
                            reportReasonDialog.show(mMainActivity.getFragmentManager(), "reportReasonDialog");
                        }
                    }
                }
            });
        }
    }

    /**
     * Opens a profile for the given user pk, with the detail title as the back title. Callers pass
     * either iUserPk or a commenter's pk.
     */
    private void goProfile(int pk) {
        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, false, false, false);
        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
    }


    /**
     * Starts the zoom viewer at the given position, passing the toon pk, the contest pk when there
     * is one, the scrap flag, the image list, the owner flag and the share URL. Nothing starts
     * until the detail has loaded, but the slide transition is applied in either case.
     */
    private void goToonDetail(int position) {
        Intent intent = new Intent(getActivity(), ToonDetailZoomActivity.class);
        intent.putExtra("toonPK", iImagePk);

        if (iContestPk > 0) {
            intent.putExtra(CONTEST_PK, iContestPk);
        }

        intent.putExtra("startPosition", position);

        if (mDetailImageInformation != null) {
            intent.putExtra(MY_SCRAP, mDetailImageInformation.myScrap);

            if (mGalleryCommentAdapter != null) {
                // The server list's first image is inserted at index 0 of the adapter's panel
                // list, so the viewer gets that image ahead of the panels.
                ArrayList<ToonDetailImage> datas = mGalleryCommentAdapter.getToonDetailImage();

                if (datas != null) datas.add(0, mDetailImageInformation.toonDetailImageList.get(0));

                intent.putExtra("toonImage", datas);
            }

            // A myFriend of -1 is passed on as the myToon flag. The same value hides the friend
            // buttons and shows the add-panel button in the first detail load.
            if (mDetailImageInformation.myFriend == -1) {
                intent.putExtra("myToon", true);
            }

            intent.putExtra("shareUrl", mDetailImageInformation.url);

            startActivityForResult(intent, TOON_ZOOM_ACTIVITY);
        }

        // The slide transition is applied even when no activity was started above.
        if (mMainActivity != null) mMainActivity.overridePendingTransition(R.anim.enter_from_right, R.anim.exit_to_left);
    }

    /**
     * Chooses the author block. If the scaled image is taller than the profile-one height minus
     * mLLprofileTop's height, mLLprofileTop hides and mLLprofile shows; otherwise the reverse.
     * Example: 1200 px minus a 150 px block leaves 1050, so a 1080 px image uses mLLprofile.
     */
    private void checkImageForProfilelayout(int imageHeight) {
        // measure(0, 0) passes unspecified specs, so the block reports its natural height even
        // before layout.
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
     * Starts loading: the cached preview first, then the upload-queue read that leads to the
     * detail, emoticon and comment loads, and the author request, which runs alongside on its own
     * thread.
     */
    private void request() {
        //detail정보 및 인포메이션 받아와야 함

        setPreImage();
        checkImageUploadItem(true);
        requestUserInformation(false);
    }

    /**
     * Shows a cached copy of sImagePath at once when the image loader's disk cache holds it,
     * sizing the image view from that bitmap. The progress bar still shows when
     * ConvertImage.isPretty returns true for the path. A missing path or cache file gives a white
     * square with the progress bar.
     */
    private void setPreImage() {
        if (sImagePath != null) {
            // The loader is set up here when it is not yet initialised, because the disk-cache
            // lookup below needs it.
            if (mImageLoader == null) mImageLoader = ImageLoader.getInstance();
            if (!mImageLoader.isInited()) ImageLoaderManager.getInstance().imageLoaderInit();

            File file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());

            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

                changeLayout(bitmap);

                mIVdrawing.setImageBitmap(bitmap);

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
     * Loads the toon detail on a worker thread. On the UI thread it then splits the images into
     * the main image and panel rows, merges this toon's pending uploads from the local queue,
     * decides whether more panels may be added and starts the upload service when a queued panel
     * is waiting to start.
     */
    private void requestDrawingDetail(final ArrayList<ImageUploadItem> items, final boolean isFirst) {
        Thread requestDrawingDetailThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // A new jsonrpc4j client and service proxy are built for each request, as in
                    // every request method here, and AppProperty's key accompanies each call.
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // Assigned on the worker thread; the UI code posted below reads the same
                    // field.
                    mDetailImageInformation = mToonService.toonDetail(AppProperty.getInstance().getKey(), iImagePk);

                    if (mDetailImageInformation != null) {

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                List<ToonDetailImage> list = mDetailImageInformation.toonDetailImageList;
                                // An empty or missing image list leaves nothing to show, and the
                                // else branch below shows a dialog that closes the screen.
                                if (list != null && list.size() > 0) {
                                    ArrayList<ToonTotalDetail> arrayList = new ArrayList<ToonTotalDetail>();


                                    for (int i = 0; i < list.size(); i++) {
                                        int position = list.get(i).position;
                                        // Position 0 is the main image. Its path and date are
                                        // copied onto the detail, both date labels get a relative
                                        // time, and requestMainImage loads it into the header.
                                        // Every other position becomes a type 2 panel row.
                                        if (position == 0) {
                                            mDetailImageInformation.imagePath = list.get(i).imagePath;
                                            mDetailImageInformation.datetime = list.get(i).datetime;

                                            if (mDetailImageInformation != null && mDetailImageInformation.datetime != null) {
                                                mTVdrawingDate.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                                mTVdrawingDateTop.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                            }
                                            requestMainImage();
                                        } else {
                                            ToonTotalDetail item = new ToonTotalDetail();
                                            item.type = 2;
                                            item.toonDetailImage = list.get(i);
                                            arrayList.add(item);
                                        }
                                    }
                                    // Reconciles the local upload queue with the server list,
                                    // skipping deleted items and items whose type differs from
                                    // this screen's mode, 13 or 14.
                                    if (items != null && items.size() > 0) {
                                        boolean goStart = false;
                                        boolean isLockToon = false;
                                        for (int i = 0; i < items.size(); i++) {
                                            String state = items.get(i).state;
                                            if (!"deleted".equalsIgnoreCase(state)) {
                                                int type = items.get(i).type;
                                                int mode = 13;

                                                if (iContestPk > 0) {
                                                    mode = 14;
                                                }

                                                if (type == mode) {
                                                    // Items for this toon become placeholder rows; items
                                                    // for other toons only set the add button from the
                                                    // image count.
                                                    if (items.get(i).toonPk == iImagePk) {

                                                        // uploads left in progress for over 63 seconds are dropped or retried
                                                        long now = System.currentTimeMillis();
                                                        // list.size() includes the main image, so more than
                                                        // 9 means ten images already exist. Example: an item
                                                        // left 'ing' since 70,000 ms ago on a toon with 10
                                                        // images is marked deleted; with 6 images it is
                                                        // marked fail and retried.
                                                        long startTime = items.get(i).startTime;
                                                        if ((now - startTime) > 63000 && "ing".equalsIgnoreCase(state)) {
                                                            if (list.size() > 9) {
                                                                deleteUploadItem(items.get(i));
                                                            } else {
                                                                retryImageUploadItemForError(items.get(i));
                                                            }
                                                        } else if (list.size() < 10) {
                                                            ArrayList<ImageUploadItem> uploadFinshedDatas = mGalleryCommentAdapter.getUploadFinishedDatas();

                                                            boolean isModify = false;
                                                            boolean isFinished = false;

                                                            if (uploadFinshedDatas != null) {
                                                                int finishedSize = uploadFinshedDatas.size();

                                                                for (int j = 0; j < finishedSize; j++) {
                                                                    if (items.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                                                        isFinished = true;
                                                                    }
                                                                }
                                                            }

                                                            // Builds a type 2 placeholder row that shows the
                                                            // local file with the queue's state. A toonPosition
                                                            // above 0 marks a replacement of an existing panel,
                                                            // which is listed without locking; a new panel locks
                                                            // the add button.
                                                            if (!isFinished) {
                                                                int toonPosition = 0;
                                                                ToonTotalDetail data = new ToonTotalDetail();
                                                                data.type = 2;
                                                                ToonDetailImage toonDetailImage = new ToonDetailImage();
                                                                toonDetailImage.imagePath = items.get(i).imagePath;
                                                                data.toonDetailImage = toonDetailImage;
                                                                data.isUploading = true;
                                                                data.state = items.get(i).state;
                                                                data.uploadItem = items.get(i);
                                                                toonPosition = items.get(i).toonPosition;

                                                                if (toonPosition > 0) {
                                                                    data.modifyPosition = toonPosition;
                                                                    isModify = true;
                                                                }

                                                                if (isModify) {
                                                                    arrayList.add(data);

                                                                    // A queued item still in the 'start' state makes the
                                                                    // upload service start after the loop.
                                                                    if ("start".equalsIgnoreCase(state)) {
                                                                        goStart = true;
                                                                    }
                                                                } else {
                                                                    isLockToon = true;

                                                                    if (list.size() < 10) {
                                                                        arrayList.add(data);

                                                                        if ("start".equalsIgnoreCase(state)) {
                                                                            goStart = true;
                                                                        }
                                                                    }
                                                                }
                                                            }
                                                        }
                                                    } else {
                                                        // Items for other toons or other modes only set the
                                                        // add button from the image count. A later item can
                                                        // reverse an earlier one, but isLockToon below
                                                        // overrides the result of the loop.
                                                        if (list.size() > 9) {
                                                            setEnableForToon(false);
                                                        } else {
                                                            setEnableForToon(true);
                                                        }
                                                    }
                                                } else {
                                                    if (list.size() > 9) {
                                                        setEnableForToon(false);
                                                    } else {
                                                        setEnableForToon(true);
                                                    }
                                                }
                                            }
                                        }

                                        // A new panel waiting to upload disables the add button,
                                        // whatever the loop set.
                                        if (isLockToon) {
                                            setEnableForToon(false);
                                        }

                                        // Started once after the loop, however many queued items
                                        // were in the 'start' state.
                                        if (goStart) {
                                            Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                            mMainActivity.startService(service);
                                        }
                                    } else {
                                        // No queued items: the add button depends only on the
                                        // image count and is enabled for up to nine images.
                                        if (list.size() > 9) {
                                            setEnableForToon(false);
                                        } else {
                                            setEnableForToon(true);
                                        }
                                    }

                                    // The count row follows the panels on the first load; later
                                    // count changes rebuild it through modify.
                                    if (isFirst) arrayList.add(makeToonCountMore());

                                    mGalleryCommentAdapter.addItem(arrayList, 2);

                                    // Loads the emoticon row next; its finally block then requests
                                    // the first comment page.
                                    if (isFirst) requestEmoticon(false);

                                    if (!isFirst) {
                                        if (mGalleryCommentAdapter != null && mLVcomment != null) {
                                            mLVcomment.postDelayed(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mLVcomment.smoothScrollToPositionFromTop(mGalleryCommentAdapter.getLastToonPosition(), 0);
                                                }
                                            }, 100L);
                                        }
                                    }
                                } else {
                                    // No images: while the activity is active, a dialog appears,
                                    // and either of its buttons closes the screen through the
                                    // close button's click handler.
                                    if (mMainActivity != null && mMainActivity.getActive()) {
                                        CheckDialog checkDialog = CheckDialog.newInstance(3);
                                        checkDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                            @Override
                                            public void onOk() {
                                                if (mIBclose != null)
                                                    mIBclose.callOnClick();
                                            }

                                            @Override
                                            public void onCancel() {
                                                if (mIBclose != null)
                                                    mIBclose.callOnClick();
                                            }
                                        });
                                        checkDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                                    }
                                }

                                // First load only: the friend icons are hidden for myFriend -1,
                                // shown off for 0 and shown on for any other value.
                                if (isFirst) {
                                    if (mDetailImageInformation.myFriend == -1) {
                                        mIVprofileFriendState.setVisibility(View.GONE);
                                        mIVprofileFriendStateTop.setVisibility(View.GONE);
                                    } else if (mDetailImageInformation.myFriend == 0) {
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

                                    // Unless the contest is closed, myFriend -1 shows the
                                    // add-panel button and switches the footer artwork; any other
                                    // value hides the add controls.
                                    if (!bIsClosed) {
                                        if (mDetailImageInformation.myFriend == -1) {
                                            mIVtoon.setVisibility(View.VISIBLE);
                                            mIBtoonDummy.setVisibility(View.INVISIBLE);
                                            mIBlikeToonDummy.setVisibility(View.INVISIBLE);
                                            mIVfooter.setBackgroundResource(R.drawable.ib_toon_drawing);

                                        } else {
                                            mIVtoon.setVisibility(View.GONE);
                                            mIBtoonDummy.setVisibility(View.GONE);
                                            mIBlikeToonDummy.setVisibility(View.GONE);
                                            mIVfooter.setBackgroundResource(R.drawable.btn_like);

                                        }
                                    }

                                    // The like button icon follows the stored myLike.
                                    if (mDetailImageInformation.myLike == 0) {
                                        mIBlike.setImageResource(R.drawable.btn_like);
                                    } else {
                                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                                    }
                                }

                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismisses the network progress dialog whether the request succeeded,
                    // returned null or threw; the other request methods end the same way.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        requestDrawingDetailThread.start();
    }

    /**
     * Loads the author of this toon, stores iUserPk and asks whosProfileRequest for the profile
     * sound. With isDataChange false, it also fills in the thumbnails, nicknames and flags of both
     * author blocks. The request time is logged only when a result arrives.
     */
    private void requestUserInformation(final boolean isDataChange) {
        Thread requestUserInformationThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    mUserInformation = mToonService.toonDrawerInformation(AppProperty.getInstance().getKey(), iImagePk);

                    if (mUserInformation != null) {

                        TimeLog.getInstance().timeLogRequest("toonDrawerInformation", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mUserInformation != null) {
                                    // iUserPk must be set before whosProfileRequest starts,
                                    // because that method's thread reads it.
                                    iUserPk = mUserInformation.userPk;

                                    whosProfileRequest();

                                    if (!isDataChange) {
                                        // Requests the URI produced by
                                        // ConvertImage.convertPrettyForLambda first. On an IO
                                        // error for a URI carrying the prefix checked in the
                                        // listener, the thumbnail falls back to the author's
                                        // original image path.
                                        String thumbProfileImage = ConvertImage.convertPrettyForLambda(mUserInformation.imagePath);

                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                    mImageLoader.displayImage(mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                }
                                            }
                                        });
                                        // Same as above for the Top thumbnail, except that the
                                        // fallback uses the no-loading display options.
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumbTop, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                    mImageLoader.displayImage(mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());
                                                }
                                            }
                                        });

                                        mTVprofileNick.setText(mUserInformation.nick);
                                        mTVprofileNickTop.setText(mUserInformation.nick);

                                        // The flag drawable is looked up by name from the author's
                                        // nationality code; getIdentifier returns 0 when no
                                        // drawable has that name.
                                        int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mUserInformation.national, "drawable", MyApplication.getContext().getPackageName());
                                        mIVprofileNationalFlag.setBackgroundResource(flagRes);
                                        mIVprofileNationalFlagTop.setBackgroundResource(flagRes);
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
        requestUserInformationThread.start();
    }

    /**
     * Fetches the author's profile on a worker thread to decide whether the sound icons show. A
     * profileSound longer than 25 characters makes both visible; anything else makes them
     * INVISIBLE, which keeps their space in the layout.
     */
    private void whosProfileRequest() {
        Thread whosProfileThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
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
        });
        whosProfileThread.start();
    }

    /**
     * Start time of the main image load. It is set in onLoadingStarted and read in
     * onLoadingComplete for the download timing event.
     */
    private long lCurrent;

    /**
     * Loads the full main image through the image loader. On success it resizes the header to the
     * bitmap, colours mLLprofile from the Palette and hides the progress bar. Failure or
     * cancellation shows mLLprofile and hides the progress bar.
     */
    private void requestMainImage() {
        if (mDetailImageInformation != null && mDetailImageInformation.imagePath != null) {

            mImageLoader.displayImage(mDetailImageInformation.imagePath, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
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
                    if (mMainActivity != null)
                        ((MyApplication) mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - lCurrent, "그림_상세", NetworkState.getInstance().getNetworkName());

                    changeLayout(loadedImage);

                    // Palette.generate runs synchronously inside this callback; without a dark
                    // vibrant swatch, mLLprofile keeps its current background.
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
    }

    /**
     * Loads the emoticons for this toon from offset 0. A non-empty list is handed to the adapter
     * as the type 3 row, and with isDataChanged true the list also scrolls to that row.
     */
    private void requestEmoticon(final boolean isDataChanged) {
        Thread requestEmoticonThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final ArrayList<Emoticon> mToonEmoticonArrayList = (ArrayList<Emoticon>) mToonService.toonEmoticonList(AppProperty.getInstance().getKey(), iImagePk, 0);

                    // An empty or null list adds nothing, so an emoticon row already shown stays
                    // as it was.
                    if (mToonEmoticonArrayList != null && mToonEmoticonArrayList.size() > 0) {
                        TimeLog.getInstance().timeLogRequest("toonEmoticonList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                ToonTotalDetail item = new ToonTotalDetail();
                                item.type = 3;
                                item.emoticonList = mToonEmoticonArrayList;

                                if (mGalleryCommentAdapter != null) {
                                    mGalleryCommentAdapter.addItem(item, 3);

                                    if (isDataChanged) {
                                        if (mLVcomment != null) {
                                            mLVcomment.setSelection(mGalleryCommentAdapter.getEmoticonPosition());
                                        }
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // On the first load the comment page is requested here, in finally, so
                    // comments load even when the emoticon call fails or returns nothing.
                    if (!isDataChanged) {
                        requestDrawingComment();
                    }

                    // Posts the dismissal through getAvailableActivity, which waits for an
                    // available activity; the other request methods call mMainActivity directly.
                    getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                        @Override
                        public void onActivityEnabled(Activity activity) {
                            activity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                }
                            });
                        }
                    });
                }
            }
        });
        requestEmoticonThread.start();
    }

    /**
     * Loads one page of drawing comments from iViewCommentStartNumber and turns it into type 4
     * rows; offset 0 clears the existing comments first. Example: a first page of 20 moves the
     * offset to 20 and leaves isNoMore false. onLastItemShow then sets the offset to the last pk,
     * and a page of 7 sets isNoMore.
     */
    private void requestDrawingComment() {
        Thread requestDrawingCommentThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    // Raised on the worker thread so that onActivityResult can tell a page is
                    // still loading.
                    bIsIngRequestComment = true;
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final ArrayList<DrawComment> mDetailImageCommentArray = (ArrayList<DrawComment>) mToonService.toonDrawCommentList(AppProperty.getInstance().getKey(), iImagePk, iViewCommentStartNumber);

                    if (mDetailImageCommentArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonDrawCommentList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                if (mDetailImageCommentArray != null && mGalleryCommentAdapter != null) {
                                    if (iViewCommentStartNumber == 0) {
                                        isNoMore = false;
                                    }

                                    int iItemSize = mDetailImageCommentArray.size();

                                    if (iItemSize > 0) {
                                        ArrayList<ToonTotalDetail> arrayList = new ArrayList<ToonTotalDetail>();
                                        for (int i = 0; i < iItemSize; i++) {
                                            ToonTotalDetail item = new ToonTotalDetail();
                                            item.type = 4;
                                            item.drawComment = mDetailImageCommentArray.get(i);
                                            arrayList.add(item);
                                        }

                                        if (iViewCommentStartNumber == 0) {
                                            mGalleryCommentAdapter.clearComment();
                                        }

                                        mGalleryCommentAdapter.addItem(arrayList);

                                        iViewCommentStartNumber += iItemSize;

                                        // Uses up the scroll request set after a new comment; only
                                        // a non-empty page triggers it.
                                        if (iLastPosition != -1 && iLastPosition == 0) {
                                            iLastPosition = -1;
                                            goListComment();
                                        }
                                    } else {
                                        // An empty first page still clears the old comments, for
                                        // example after the last one was deleted.
                                        if (iViewCommentStartNumber == 0) mGalleryCommentAdapter.clearComment();
                                    }

                                    // a page holds 20 comments; a shorter page is the last one
                                    if (iItemSize < 20)
                                        isNoMore = true;
                                    else isNoMore = false;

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
                            // Removes the loading footer only when onLastItemShow had attached it,
                            // which brings the list back to one footer when idle.
                            if (mLVcomment.getFooterViewsCount() > 1) {
                                mLVcomment.removeFooterView(mLoadingFooterView);
                            }
                        }
                    });
                }
            }
        });
        requestDrawingCommentThread.start();
    }

    /**
     * Sends a friend request to the author. On success it sets myFriend to 1, shows completion
     * dialog 3 while the activity is active, turns both friend icons on and adds the author to
     * FriendRequestManager's list through mHandler.
     */
    private void requestFriend() {
        Thread requestFriendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), mUserInformation.userPk);

                    if (isComplete) {
                        // Written on the worker thread before the UI update; the count row is not
                        // rebuilt here.
                        mDetailImageInformation.myFriend = 1;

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

                        // The friend-list update runs only when the handler and both data objects
                        // exist.
                        if (mHandler != null && mDetailImageInformation != null && mUserInformation != null) {
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, mUserInformation.userPk);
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
        requestFriendThread.start();
    }

    /**
     * Counterpart of requestFriend: breakFriendship, myFriend set to 0, completion dialog 4, icons
     * turned off and the author removed from FriendRequestManager's list.
     */
    private void requestUnFriend() {
        Thread requestUnFriendThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), mUserInformation.userPk);

                    if (isComplete) {
                        mDetailImageInformation.myFriend = 0;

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

                        if (mHandler != null && mDetailImageInformation != null && mUserInformation != null) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, mUserInformation.userPk);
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
        requestUnFriendThread.start();
    }

    /**
     * Sends a like (1) or an unlike (0), chosen from myLike at send time; a count of 0 or more is
     * the server's new total and means success. The flag and total change on the worker thread,
     * then the UI thread rebuilds the count row, unlocks the button and tells the listener. The
     * finally block unlocks again and resets the icon from myLike, which undoes the early icon
     * change after a failure.
     */
    private void requestLikeDrawing() {
        Thread requestLikeDrawingThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                    int iNumber = 0;

                    // Returning inside try still runs finally, so the button is unlocked even when
                    // no detail has loaded.
                    if (mDetailImageInformation == null) return;
                    if (mDetailImageInformation.myLike == 0) iNumber = 1;
                    else iNumber = 0;

                    final int count = mToonService.toonLike(AppProperty.getInstance().getKey(), mDetailImageInformation.toonPk, iNumber);

                    if (count > -1) {
                        TimeLog.getInstance().timeLogRequest("toonLike", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        if (iNumber == 1) {

                            mDetailImageInformation.myLike = 1;
                            mDetailImageInformation.like = count;

                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mGalleryCommentAdapter != null)
                                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);

                                    likeLock(false);
                                    if (mListener != null) mListener.onLikeCount(count);

                                    if (mMainActivity != null) {
                                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_like), MyApplication.getContext().getString(R.string.log_touch), null, null);
                                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_like_count), MyApplication.getContext().getString(R.string.log_engagement_toon), null);
                                    }

                                    // Only likes add to ReviewRateManager's count; an unlike shows
                                    // completion dialog 6 instead.
                                    ReviewRateManager.getInstance().addCount(1);
                                }
                            });
                        } else {
                            mDetailImageInformation.myLike = 0;
                            mDetailImageInformation.like = count;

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

                                    if (mGalleryCommentAdapter != null)
                                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);

                                    likeLock(false);

                                    if (mListener != null) mListener.onLikeCount(count);

                                    if (mMainActivity != null) {
                                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_like_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);

                                    }

                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            likeLock(false);
                            if (mDetailImageInformation != null)
                                mIBlike.setImageResource(mDetailImageInformation.myLike == 0 ? R.drawable.btn_like : R.drawable.btn_like_tab);
                        }
                    });
                }
            }
        });
        requestLikeDrawingThread.start();
    }

    /**
     * Builds a type 1 count row from the current detail. With no detail loaded, the ToonCountMore
     * fields keep their initial values.
     */
    private ToonTotalDetail makeToonCountMore() {
        ToonTotalDetail item = new ToonTotalDetail();
        item.type = 1;
        ToonCountMore countItem = new ToonCountMore();
        if (mDetailImageInformation != null) {
            countItem.myFriend = mDetailImageInformation.myFriend;
            countItem.like = mDetailImageInformation.like;
            countItem.emoticon = mDetailImageInformation.emoticon;
            countItem.drawingComment = mDetailImageInformation.drawingComment;
            countItem.scrap = mDetailImageInformation.scrap;
        }

        item.countMore = countItem;
        return item;
    }

    /**
     * Deletes the whole toon. On success it shows completion dialog 0, notifies the listener and
     * leaves the screen with onBackPressed.
     */
    private void requestDrawingDelete() {
        Thread requestDrawingDeleteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    boolean isComplete = mToonService.toonImageRemove(AppProperty.getInstance().getKey(), mDetailImageInformation.toonPk);

                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("toonImageRemove", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));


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

                                if (mListener != null) mListener.onReportOrDeleteComplete();

                                if (mMainActivity != null) mMainActivity.onBackPressed();

                                if (mMainActivity != null)
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_delete_count), MyApplication.getContext().getString(R.string.log_engagement_toon), null);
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
        requestDrawingDeleteThread.start();
    }

    /**
     * Returns false, and counts one report, only when more than 24 hours have passed since
     * AppProperty's date and fewer than 3 reports are counted; otherwise returns true. Example: a
     * date 30 hours ago with a count of 2 stores 3 and returns false, and the next call returns
     * true. The date is not changed here.
     */
    private boolean isLimited() {
        if (System.currentTimeMillis() - AppProperty.getInstance().getDate() > (REPORT_LIMITE_HOUR_24 * 60 * 60 * 1000)) {
            int iLimitedUseCount = AppProperty.getInstance().getLimitedRequestCount();

            if (iLimitedUseCount < REPORT_LIMITE_COUNT_DAY) {
                AppProperty.getInstance().setLimitedRequestCount(iLimitedUseCount + 1);

                return false;
            }

        }

        return true;
    }

    /**
     * Sends a toon report unless isLimited reports the quota as used. When limited, no request is
     * made, but executeReport still shows completion and leaves the screen, as on success.
     */
    private void requestDrawingReport(final int reason) {
        if (!isLimited()) {
            Thread requestDrawingReportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mToonService.toonImageReport(AppProperty.getInstance().getKey(), mDetailImageInformation.toonPk, reason);

                        if (isComplete) {

                            TimeLog.getInstance().timeLogRequest("toonImageReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                            // executeReport posts its work to the UI thread itself, so it can be
                            // called from this worker thread.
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
            requestDrawingReportThread.start();
        } else {
            executeReport();
        }
    }

    /**
     * Shared ending for toon reports, posted to the UI thread: completion dialog 1 while the
     * activity is active, the listener notification and back navigation.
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

                if (mListener != null) mListener.onReportOrDeleteComplete();

                if (mMainActivity != null) mMainActivity.onBackPressed();

                if (mMainActivity != null)
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_report_count), MyApplication.getContext().getString(R.string.log_engagement_toon), null);
            }
        });
    }

    /**
     * Deletes one drawing comment by pk. The server returns the new comment total, 0 or more
     * meaning success; that total updates the count row before the comments reload from the first
     * page.
     */
    private void requestCommentDelete(final int pk) {
        Thread RequestCommentDeleteThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final int count = mToonService.toonDrawCommentRemove(AppProperty.getInstance().getKey(), pk);

                    if (count > -1) {
                        TimeLog.getInstance().timeLogRequest("toonDrawCommentRemove", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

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

                                // Reset so the reload replaces the list instead of appending to
                                // it.
                                iViewCommentStartNumber = 0;

                                if (mDetailImageInformation != null) {
                                    mDetailImageInformation.drawingComment = count;

                                    if (mGalleryCommentAdapter != null)
                                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                                }

                                requestDrawingComment();

                                if (mMainActivity != null)
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);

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
        RequestCommentDeleteThread.start();
    }

    /**
     * Reports one drawing comment unless the quota is used. On success the list reloads through
     * executeReportComment and the count row takes the total the server returns. When limited,
     * only executeReportComment runs.
     */
    private void requestCommentReport(final int pk, final int reason) {
        if (!isLimited()) {
            Thread requestCommentReportThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    try {

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                        long current = SystemClock.elapsedRealtime();
                        final int count = mToonService.toonDrawCommentReport(AppProperty.getInstance().getKey(), pk, reason);

                        if (count > -1) {

                            TimeLog.getInstance().timeLogRequest("toonDrawCommentReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                            // Posted before the count update below, so the comment reload starts
                            // before the count row changes.
                            executeReportComment(pk);

                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    if (mDetailImageInformation != null) {
                                        mDetailImageInformation.drawingComment = count;
                                        if (mGalleryCommentAdapter != null)
                                            mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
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
            requestCommentReportThread.start();
        } else {
            executeReportComment(pk);
        }
    }

    /**
     * Shows completion dialog 1 and reloads the comments from the first page, both posted to the
     * UI thread.
     */
    private void executeReportComment(int pk) {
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

                iViewCommentStartNumber = 0;
                requestDrawingComment();
            }
        });
    }

    /**
     * Sizes the main image view to the display width while keeping the bitmap's aspect ratio, then
     * chooses the author block for that height. Example: a 1080 px display and an 800 x 600 bitmap
     * give 1080 * 600 / 800 = 810 px; multiplying before dividing keeps integer division from
     * truncating the ratio first.
     */
    private void changeLayout(Bitmap image) {
        if (image != null) {
            int resize = Display.getDisplayWidth();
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
     * Same scaling, using the dimensions Display reads for a file path, but without choosing the
     * author block.
     */
    private void changeLayout(String path) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        int width = Display.getBitmapWidth(path);
        int height = Display.getBitmapHeight(path);
        lpImage.width = resize;
        lpImage.height = resize * height / width;

        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Placeholder when no image is available: a white square as wide as the display.
     */
    private void changeLayoutForEmpty() {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        lpImage.width = resize;
        lpImage.height = resize;

        mIVdrawing.setLayoutParams(lpImage);

        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * Shows completion dialog 5 for any message it handles. The no-argument Handler constructor
     * ties it to the looper of the thread that constructs the fragment.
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
     * Hides the heart overlay when the delayed message sent by the like tap arrives.
     */
    Handler mAnimationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            mIVlikeAni.setVisibility(View.INVISIBLE);
            mLLlikeAni.setVisibility(View.INVISIBLE);
        }
    };

    /**
     * Blocks or allows taps on the like button while a like request runs.
     */
    private void likeLock(boolean isLock) {
        mIBlike.setClickable(!isLock);
    }

    /**
     * Reads the local upload queue through DataProcessThread. The result goes to
     * requestDrawingDetail on the first load and to setUpload afterwards. startThread is called
     * before each enqueue, as in the other queue methods.
     */
    private void checkImageUploadItem(final boolean isFirst) {
        mTh.startThread(MyApplication.getContext(), mHandler);

        ImageUploadSelectRequest request = new ImageUploadSelectRequest();

        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();

                if (isFirst) requestDrawingDetail(items, isFirst);
                else setUpload(items);
            }
        });

        mTh.enqueue(request);
    }

    /**
     * Merges pending uploads into the current list after the panel editor or zoom viewer returns.
     * It uses the same filters as the first load except the 63-second check, taking the image
     * total from the adapter plus 1 for the main image. Example: 9 panels give a count of 10, so
     * new panels are not added but replacements still are.
     */
    private void setUpload(ArrayList<ImageUploadItem> items) {
        if (items != null && mGalleryCommentAdapter != null) {
            // An empty queue leaves the list and the button unchanged.
            if (items.size() > 0) {


                int count = mGalleryCommentAdapter.getToonCount() + 1;
                ArrayList<ToonTotalDetail> arrayList = new ArrayList<ToonTotalDetail>();

                boolean goStart = false;
                boolean isLockToon = false;
                int iModifyPosition = -1;

                for (int i = 0; i < items.size(); i++) {
                    String state = items.get(i).state;
                    if (!"deleted".equalsIgnoreCase(state)) {
                        int type = items.get(i).type;
                        int mode = 13;

                        if (iContestPk > 0) {
                            mode = 14;
                        }

                        if (type == mode) {
                            if (items.get(i).toonPk == iImagePk) {

                                ArrayList<ImageUploadItem> uploadFinshedDatas = mGalleryCommentAdapter.getUploadFinishedDatas();

                                boolean isModify = false;
                                boolean isFinished = false;

                                if (uploadFinshedDatas != null) {
                                    int finishedSize = uploadFinshedDatas.size();

                                    for (int j = 0; j < finishedSize; j++) {
                                        if (items.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                            isFinished = true;
                                        }
                                    }
                                }

                                if (!isFinished) {
                                    int toonPosition = 0;
                                    ToonTotalDetail data = new ToonTotalDetail();
                                    data.type = 2;
                                    ToonDetailImage toonDetailImage = new ToonDetailImage();
                                    toonDetailImage.imagePath = items.get(i).imagePath;
                                    data.toonDetailImage = toonDetailImage;
                                    data.isUploading = true;
                                    data.state = items.get(i).state;
                                    data.uploadItem = items.get(i);
                                    toonPosition = items.get(i).toonPosition;
                                    // A toonPosition above 0 replaces that panel and becomes the
                                    // scroll target; a new panel locks the add button and is
                                    // listed only while the count is under 10.
                                    if (toonPosition > 0) {
                                        data.modifyPosition = toonPosition;
                                        iModifyPosition = toonPosition;
                                        isModify = true;
                                    }

                                    if (isModify) {
                                        arrayList.add(data);

                                        if ("start".equalsIgnoreCase(state)) {
                                            goStart = true;
                                        }
                                    } else {
                                        isLockToon = true;

                                        if (count < 10) {
                                            arrayList.add(data);

                                            if ("start".equalsIgnoreCase(state)) {
                                                goStart = true;
                                            }
                                        }
                                    }
                                }
                            } else {
                                // Items for other toons only set the add button from the count.
                                if (count > 9) {
                                    setEnableForToon(false);
                                } else {
                                    setEnableForToon(true);
                                }
                            }
                        }
                    }
                }

                if (isLockToon) {
                    setEnableForToon(false);
                }

                if (goStart) {
                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }

                // Hands the collected rows, possibly none, to the adapter as type 2 updates.
                mGalleryCommentAdapter.addUpdateItem(arrayList, 2);

                if (mLVcomment != null) {
                    // Scrolls to the last replaced panel when there is one, otherwise to the last
                    // panel.
                    if (iModifyPosition == -1)
                        iModifyPosition = mGalleryCommentAdapter.getLastToonPosition();

                    mLVcomment.smoothScrollToPosition(iModifyPosition);

                }
            }
        }
    }

    /**
     * Enables or disables the add-panel button; it does nothing before addViews has found the
     * view.
     */
    private void setEnableForToon(boolean isClick) {
        if (mIVtoon != null) mIVtoon.setEnabled(isClick);
    }

    /**
     * Public entry for inserting a finished upload. The adapter adds it, the list scrolls to its
     * replaced position or to the last panel, the listener receives the last panel position, and
     * the add button is checked again with the main image counted. Example: 9 panels make a size
     * of 10 and disable the button.
     */
    public void addDetailPosition(ImageUploadItem data) {
        if (mGalleryCommentAdapter != null) {
            mGalleryCommentAdapter.addDetailPosition(data);

            if (data.toonPosition > 0) mLVcomment.smoothScrollToPosition(data.toonPosition);
            else mLVcomment.smoothScrollToPosition(mGalleryCommentAdapter.getLastToonPosition());

            if (mListener != null)
                mListener.onToonUpload(mGalleryCommentAdapter.getLastToonPosition());
        }

        if (mGalleryCommentAdapter != null) {
            int size = mGalleryCommentAdapter.getToonCount() + 1;

            if (size > 9) {
                setEnableForToon(false);
            } else {
                setEnableForToon(true);
            }
        }
    }

    /**
     * Closed-contest flag from the arguments or saved state. True skips the add-panel setup in the
     * first detail load, and the value is passed to the panel editor.
     */
    private boolean bIsClosed = false;

    /**
     * Marks a stale queued upload as failed, resets its try count to 0 and writes it back to the
     * queue; nothing more happens when the write finishes.
     */
    private void retryImageUploadItemForError(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "fail";
            data.tryCount = 0;

            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Marks a queued upload deleted and writes it back. Once written, the add button is checked
     * again on the UI thread from the adapter's panel count plus 1.
     */
    private void deleteUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "deleted";

            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (mGalleryCommentAdapter != null) {
                                int size = mGalleryCommentAdapter.getToonCount() + 1;

                                if (size > 9) {
                                    setEnableForToon(false);
                                } else {
                                    setEnableForToon(true);
                                }
                            }
                        }
                    });
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Sets a queued upload back to start with a try count of 0 and starts ImageUploadService only
     * after the write completes, so the service reads the new state.
     */
    private void restartImageUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "start";
            data.tryCount = 0;

            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Toggles this viewer's scrap the way requestLikeDrawing toggles the like: 1 adds, 0 removes,
     * and a total of 0 or more means success; it is stored with the flag before the count row is
     * rebuilt.
     */
    private void requestScrap() {
        Thread RequestScrapThread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current = SystemClock.elapsedRealtime();

                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                    int iNumber = 0;

                    if (mDetailImageInformation == null) return;
                    if (mDetailImageInformation.myScrap == 0) iNumber = 1;
                    else iNumber = 0;

                    final int count = mToonService.toonScrap(AppProperty.getInstance().getKey(), mDetailImageInformation.toonPk, iNumber);

                    if (count > -1) {
                        TimeLog.getInstance().timeLogRequest("toonScrap", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        if (iNumber == 1) {

                            mDetailImageInformation.myScrap = 1;
                            mDetailImageInformation.scrap = count;

                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mGalleryCommentAdapter != null)
                                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                                }
                            });
                        } else {
                            mDetailImageInformation.myScrap = 0;
                            mDetailImageInformation.scrap = count;

                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mGalleryCommentAdapter != null)
                                        mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
                                }
                            });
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
        RequestScrapThread.start();
    }

    /**
     * Applies the scrap flag and total returned by the zoom viewer; negative values mean they were
     * absent and leave the stored state unchanged.
     */
    private void updateScrap(int myScrap, int count) {
        if (myScrap > -1 && count > -1 && mDetailImageInformation != null) {
            mDetailImageInformation.myScrap = myScrap;
            mDetailImageInformation.scrap = count;

            if (mGalleryCommentAdapter != null)
                mGalleryCommentAdapter.modify(makeToonCountMore(), 1);
        }
    }
}
