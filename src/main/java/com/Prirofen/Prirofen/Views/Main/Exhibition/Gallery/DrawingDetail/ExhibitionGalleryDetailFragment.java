/*
 * Shows one exhibition drawing with its artist header, like, comment and scrap counters, and a
 * paged list of emoticon and drawing comments, and lets the viewer like, befriend, comment, delete
 * or report. Every server call runs on a new background thread through a JSON-RPC proxy, posts its
 * results with runOnUiThread, and dismisses the network progress dialog in a finally block.
 * mDetailImageInformation is the shared state: each detail response replaces it, and click
 * handlers and later requests read it. Comment paging is driven by iViewCommentStartNumber,
 * isNoMore and the loading footer, while iLastPosition carries a scroll target across a full
 * reload.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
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
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.ExhibitionCommentAdapter;
import com.Prirofen.Prirofen.Models.Server.Exhibition.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Emotion.EmotionsVersion10001;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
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
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Comment.CommentEmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Like.LikeFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Scrap.ScrapFragment;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.ExhibitionGalleryFragment;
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
 * Relies on mMainActivity, which is not declared in this class and so comes from the base
 * fragment; nearly every handler and background callback goes through it to switch fragments, show
 * dialogs and reach the UI thread.
 */
public class ExhibitionGalleryDetailFragment extends ToolbarHideSlideForUpFragment {

    /**
     * Upper bound checked in isLimited: a drawing or comment report reaches the server only while
     * the stored request count is below this value.
     */
    private static final int REPORT_LIMITE_COUNT_DAY = 3;
    private static final int REPORT_LIMITE_HOUR_24 = 24;

    /* 제작 댓글 */
    public static final int COMMENT_MAKE_DRAWING_REQUEST_CODE = 1;
    /* 그림 번호 */
    private static final String DRAWING_PK = "drawingPK";
    /* 대회 번호 */
    private static final String CONTEST_PK = "contestPK";
    /* 백버튼 타이틀 */
    public static final String BACKTITLE = "backTitle";
    /* 그림 이미지 */
    public static final String IMAGE_PATH = "imagePath";
    /* 댓글 요청 진행 여부 */
    public static final String INGREQUEST = "ingRequest";

    /* 그림 번호 */
    private int iDrawingPK;
    /* 대회 번호 */
    private int iContestPK;

    /* 유저 번호 */
    private int iUserPk;

    /* 백버튼 타이틀 */
    private String sBackTitle;

    /* 그림 이미지 */
    private String sImagePath;

    /* 화면 뷰 */
    private View mGalleryDetailView;

    /* 레이아웃 */
    private RelativeLayout mRLlayout;

    /* 좋아요 버튼 */
    private ImageButton mIBlike;
    /* 제작 댓글 이모티콘 버튼 */
    private ImageButton mIBcommentEmoticon;
    /* 제작 댓글 그림 버튼 */
    private ImageButton mIBcommentDrawing;
    /* 닫기 버튼 */
    private ImageButton mIBclose;
    /* 좋아요 */
    private ImageView mIVlikeAni;
    /* 좋아요 레이아웃 */
    private LinearLayout mLLlikeAni;

    /* 하단 바 */
    private RelativeLayout mRLbottom;

    /* 제작 댓글 리스트 뷰 */
    private ObservableListView mLVcomment;

    /* 갤러리 상세 Header 레이아웃 추가 */
    private View mGalleryDetailHeaderView;
    /* 갤러리 상세 Footer 레이아웃 추가 */
    private View mGalleryDetailFooterView;
    /* 갤러리 Loading Footer 레이아웃 추가 */
    private View mLoadingFooterView;

    /* header 프로필 이미지 */
    private RoundedImageView mIVprofileThumb;
    /* header 프로필 닉네임 */
    private TextView mTVprofileNick;
    /* 국가 이미지 */
    private ImageView mIVprofileNationalFlag;
    /* 친구 여부 */
    private ImageView mIVprofileFriendState;
    /* header Top 프로필 이미지 */
    private RoundedImageView mIVprofileThumbTop;
    /* header Top 프로필 닉네임 */
    private TextView mTVprofileNickTop;
    /* 국기 이미지 */
    private ImageView mIVprofileNationalFlagTop;
    /* 친구 등록, 해제 버튼 */
    private ImageView mIVprofileFriendStateTop;

    /* header 그림 등록 날짜 */
    private TextView mTVdrawingDate;
    /* Top 그림 등록 날짜 */
    private TextView mTVdrawingDateTop;

    /* header 그림 */
    private ImageView mIVdrawing;

    /* 좋아요 */
    private LinearLayout mLLlike;
    /* 제작 댓글 */
    private LinearLayout mLLcomment;
    /* 스크랩 */
    private LinearLayout mLLscrap;
    /* 더보기 */
    private LinearLayout mLLmore;
    /* header 좋아요 */
    private ImageButton mIBlistLike;
    /* header 제작 댓글 */
    private ImageButton mIBlistComment;
    /* header 스크랩 */
    private ImageButton mIBlistScrap;
    /* header 좋아요 수 */
    private TextView mTVnumLike;
    /* header 제작댓글 수 */
    private TextView mTVnumComment;
    /* header 스크랩 수 */
    private TextView mTVnumScrap;
    /* header 더보기 */
    private ImageButton mIBmore;

    /* header 프로필 */
    private LinearLayout mLLprofile;
    /* header 프로필 Top */
    private LinearLayout mLLprofileTop;
    /* header 프로필 녹음 버튼 */
    private ImageView mIVprofileSound;
    /* header 프로필 녹음 버튼 Top */
    private ImageView mIVprofileSoundTop;

    /* 프로그래스 */
    private LinearLayout mLLprogress;

    /* 리스트 어뎁터 */
    private ExhibitionCommentAdapter mCommentAdapter;

    /* 스크롤 정보 */
    private int iScrollY = 0;
    /**
     * Set in onScroll: 1 while list position 0 (the header) is the first visible row, 2 once
     * scrolled past it, and 3 whenever the last row, footers included, is on screen; 3 stops
     * onScrollChanged from hiding or showing the bottom bar.
     */
    private int iScrollState;
    /* 제작 댓글 호출 시작 지점 */
    private int iViewCommentStartNumber = 0;
    /* 데이터 끝 */
    private boolean isNoMore = false;
    /**
     * Row the list should jump to after the next non-empty comment page arrives; -1 means no jump.
     * It is set to 0 after a new comment, or to a comment's old position after a delete or report,
     * and reset to -1 once used.
     */
    private int iLastPosition = -1;

    /* 데이터 */
    private DetailImageInformation mDetailImageInformation;

    /**
     * Universal Image Loader singleton, fetched in onCreate and fetched again in setPreImage if it
     * is still null there.
     */
    private ImageLoader mImageLoader;

    /**
     * Notified after this drawing is deleted or reported, just before the screen leaves with
     * onBackPressed; when null, nobody is told.
     */
    private OnExhibitionDrawingDetailListener mListener = null;
    /**
     * Frame animation taken from the background of mIVlikeAni in setDefault; it is null until
     * then, so the like handler depends on setDefault having run.
     */
    private AnimationDrawable mAnimationDrawable;
    /**
     * Main-thread handler created in setDefault and handed to FriendRequestManager after a friend
     * request or removal succeeds.
     */
    private Handler mHandler;

    /* 그림 로딩 시작 시간 */
    private long lCurrent;
    /* 댓글 요청 진행 중 */
    private boolean bIsIngRequestComment = false;

    /**
     * Must be set before the user can delete or report, since executeDelete and executeReport read
     * mListener at the moment they run.
     */
    public void setOnExhibitionDrawingDetailListener(OnExhibitionDrawingDetailListener listener) {
        mListener = listener;
    }

    public interface OnExhibitionDrawingDetailListener {
        void onReportOrDeleteComplete();
    }

    /**
     * Receives the result of CommentDrawingActivity, started with the literal request code 1 that
     * equals COMMENT_MAKE_DRAWING_REQUEST_CODE; the result code and data are not examined, so any
     * return from that activity triggers a reload.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case COMMENT_MAKE_DRAWING_REQUEST_CODE:
                // While a page request is running the reload is skipped, because setComment would
                // clear the adapter and start a second fetch from offset 0 while the first fetch
                // can still append its items.
                if (!bIsIngRequestComment) {
                    // 0 makes the first page of the reload scroll to the first comment row below
                    // the header.
                    iLastPosition = 0;
                    setComment();
                }
                break;
        }
    }

    /**
     * 갤러리 상세를 초기화 하는 함수
     *
     * @param drawingPK
     * @param contestPK
     * @param backTitle 백버튼 타이틀
     * @param imagePath 그림 이미지
     * @return
     */
    public static ExhibitionGalleryDetailFragment newInstance(int drawingPK, int contestPK, String backTitle, String imagePath) {
        // The four values go into the arguments Bundle so the framework can hand them back if it
        // recreates the fragment; onCreate reads them from there.
        ExhibitionGalleryDetailFragment mGalleryDetailFragment = new ExhibitionGalleryDetailFragment();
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
        // Arguments are read first and a saved state, if present, then overwrites them; both carry
        // the same four keys, written by newInstance and onSaveInstanceState.
        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            iContestPK = getArguments().getInt(CONTEST_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            sImagePath = getArguments().getString(IMAGE_PATH);
        }

        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            iContestPK = savedInstanceState.getInt(CONTEST_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            sImagePath = savedInstanceState.getString(IMAGE_PATH);
        }

        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Order matters: addViews binds every field the later steps use, the listeners and adapter
        // need those views, request() lays out the preview image and starts the network calls, and
        // setDefault sets list styling, the like animation and mHandler before any reply can be
        // handled on the UI thread.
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

    /* 효과 적용 */
    @Override
    public Animator onCreateAnimator(final int transit, final boolean enter, final int nextAnim) {
        // When the host activity is known, the base animator gets a listener: an exit animation
        // restores the toolbar, its back title and the gallery fragment's toolbar alpha as soon as
        // it starts, and an enter animation hides the toolbar once it ends.
        Animator animator;
        // The listener needs mMainActivity for its toolbar calls; without it the base animator is
        // returned with no listener.
        if (null != mMainActivity) {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        if (null != mMainActivity) {
                            mMainActivity.setVisibleToolbar(true);
                            // A null back title leaves the toolbar title as it already is.
                            if (null != sBackTitle) {
                                mMainActivity.setToolbarTitle(sBackTitle);
                            }

                            if (null != getFragmentManager()) {
                                // Looks up the gallery by the tag "exhibitionGalleryFragment"; if
                                // no fragment has that tag nothing is restored, and the cast
                                // expects that tag to belong to an ExhibitionGalleryFragment.
                                ExhibitionGalleryFragment mExhibitionGalleryFragment = (ExhibitionGalleryFragment)
                                        getFragmentManager().findFragmentByTag("exhibitionGalleryFragment");
                                if (null != mExhibitionGalleryFragment) {
                                    mExhibitionGalleryFragment.setToolbarAlphaForBack();
                                }
                            }
                        }

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // The toolbar is hidden only after the enter animation finishes, so it stays
                    // visible while this screen slides in.
                    if (enter) {
                        mMainActivity.setVisibleToolbar(false);
                    }
                }
            });

            if (null != animator) {
                return animator;
            }
        }
        // Reached when mMainActivity is null, returning the base animator without any toolbar
        // handling.
        animator = super.onCreateAnimator(transit, enter, nextAnim);

        return animator;
    }

    /**
     * Reports this screen's name to MyApplication's analytics; skipped when no activity is
     * attached.
     */
    private void setTracker() {
        if (null != mMainActivity) {
            MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
            mMyApplication.sendScreen(MyApplication.getContext().getString(R.string.log_detail));
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves the same keys onCreate reads back, plus the in-flight comment request flag under
        // INGREQUEST.
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(CONTEST_PK, iContestPK);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(INGREQUEST, bIsIngRequestComment);
        outState.putString(IMAGE_PATH, sImagePath);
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
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Background music is started again from the Music singleton when this fragment is
        // destroyed.
        Music.getInstance().startMusic();
    }

    private void addViews() {
        // Bottom-bar and overlay views live in the fragment layout, while the header and both
        // footers are inflated separately because the list adds them as rows in setAdapter.
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);

        mIBlike = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_like);
        mIBcommentEmoticon = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_emoticon);
        mIBcommentDrawing = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_comment_drawing);
        mIBclose = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_close);
        mIVlikeAni = (ImageView) mGalleryDetailView.findViewById(R.id.iv_like);
        mLLlikeAni = (LinearLayout) mGalleryDetailView.findViewById(R.id.ll_like);

        mRLbottom = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_bottom);

        mLVcomment = (ObservableListView) mGalleryDetailView.findViewById(R.id.lv_comment);

        addHeaderView();
        // Inflated with a null parent because ListView.addHeaderView and addFooterView supply the
        // parent; mLoadingFooterView is the row attached only while a comment page is loading.
        mGalleryDetailFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_drawing_detail, null);
        mLoadingFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
    }

    private void addHeaderView() {
        // The header holds two copies of the profile block, mLLprofile and mLLprofileTop;
        // checkImageForProfilelayout later shows exactly one of them, so every profile update
        // writes both copies.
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
    }

    /**
     * View Listener ADD
     */
    private void addViewsEventListener() {
        // An empty listener still makes the root layout clickable, so taps on blank areas are
        // consumed here instead of falling through to views underneath this fragment.
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Leaves the screen first; the analytics event is sent afterwards if the activity
                // is still referenced.
                if (null != mMainActivity) {
                    mMainActivity.popBackStack();
                }
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_close),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        mIBlike.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Taps before the first detail response do nothing, since myLike and detailImagePk
                // come from that object.
                if (null != mDetailImageInformation) {
                    // myLike 0 means not yet liked. The icon changes at once and the button is
                    // locked until the server replies. When the request ends, the button is
                    // unlocked and the icon is set again from myLike.
                    if (mDetailImageInformation.myLike == 0) {
                        mIVlikeAni.setVisibility(View.VISIBLE);
                        mLLlikeAni.setVisibility(View.VISIBLE);
                        mAnimationDrawable.start();
                        // mAnimationHandler hides the overlay after 1500 ms; its handleMessage
                        // does not look at the message's what value.
                        mAnimationHandler.sendEmptyMessageDelayed(0, 1500);

                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                        likeLock(true);
                        requestLikeDrawing();

                        Sound.getInstance().loadPlaySFX(R.raw.love);
                    } else {
                        // Unlike a like, a cancel shows no animation; the plain icon is set at
                        // once and the lock is released in requestLikeCancelDrawing's finally
                        // block.
                        mIBlike.setImageResource(R.drawable.btn_like);

                        likeLock(true);
                        requestLikeCancelDrawing();
                    }
                }
            }
        });
        mIBcommentEmoticon.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // The listener is attached right after the fragment transaction is requested; when
                // an emoticon comment is posted there, iLastPosition 0 and setComment reload the
                // header counts and the first comment page.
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
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_emoticon_btn),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        mIBcommentDrawing.setOnClickListener(new OnOneClickListener() {

            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    // DrawingMode 3 and both pks are passed to CommentDrawingActivity; its result
                    // returns to onActivityResult with request code 1, which reloads the comments.
                    Intent intent = new Intent(mMainActivity, CommentDrawingActivity.class);
                    intent.putExtra("DrawingMode", 3);
                    intent.putExtra("drawingPK", iDrawingPK);
                    intent.putExtra("contestPK", iContestPK);
                    startActivityForResult(intent, 1);
                }
                Sound.getInstance().loadPlaySFX(R.raw.r_comment);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_comment_drawing),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });

        // Hides the bottom bar while scrolling down and shows it while scrolling up, using a 10 px
        // step measured between consecutive callbacks.
        mLVcomment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (iScrollState != 3) {
                    // Worked example: iScrollY 100 and scrollY 115 give 15 > 10, so a shown bar
                    // hides; scrollY 105 gives 5, so nothing happens, yet iScrollY still becomes
                    // 105, so slow scrolling made of small steps never toggles the bar.
                    if ((scrollY - iScrollY) > 10) {
                        if (bottomBarIsShown()) {
                            hideBottomBar();
                        }
                    } else if ((iScrollY - scrollY) > 10) {
                        // The bar only moves when it rests fully at its other end; while an
                        // animation is between 0 and the bar height both checks are false and no
                        // second animation starts here.
                        if (bottomBarIsHidden()) {
                            showBottomBar();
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
        mLVcomment.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // getFirstVisiblePosition counts the header as position 0, so state 1 means the
                // header is still the top row.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else {
                    iScrollState = 2;
                }

                // totalItemCount includes the header and attached footers. Example: first 5,
                // visible 7, total 12 reaches the end, sets state 3 and shows the bar; a list
                // shorter than the screen meets this on every scroll, so the bar is shown.
                if ((firstVisibleItem + visibleItemCount) == totalItemCount) {
                    iScrollState = 3;
                    showBottomBar();
                }
            }
        });
        addHeaderViewEventListener();
    }

    /**
     * View Listener ADD
     */
    private void addHeaderViewEventListener() {
        // All four profile views open the artist's profile through goProfile(iUserPk); iUserPk is
        // 0 until the first detail response sets it.
        mIVprofileThumb.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_profile),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        // Same action for the thumbnail in the top profile block.
        mIVprofileThumbTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_profile),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        // Same action for the nickname.
        mTVprofileNick.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_profile),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        // Same action for the nickname in the top profile block.
        mTVprofileNickTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_profile),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        // Acts only after the detail and its user info are loaded. myFriend 0 sends a friend
        // request and any other value sends a removal; requestDrawingDetail hides this icon when
        // myFriend is -1, so taps only come when it is not -1.
        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (null != mDetailImageInformation
                        && null != mDetailImageInformation.mUserInformation) {
                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                        requestFriend();
                        Sound.getInstance().loadPlaySFX(R.raw.friend);
                        if (mMainActivity != null) {
                            MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                            mMyApplication.sendEvent(
                                    MyApplication.getContext().getString(R.string.log_detail_friend_ok),
                                    MyApplication.getContext().getString(R.string.log_touch),
                                    null,
                                    null
                            );
                        }
                    } else {
                        requestUnfriend();
                        if (mMainActivity != null) {
                            MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                            mMyApplication.sendEvent(
                                    MyApplication.getContext().getString(R.string.log_detail_friend_cancel),
                                    MyApplication.getContext().getString(R.string.log_touch),
                                    null,
                                    null
                            );
                        }
                    }
                }
            }
        });
        // Mirror of the handler above for the top profile block; both handlers read, and both
        // requests update, the same myFriend field.
        mIVprofileFriendStateTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (null != mDetailImageInformation
                        && null != mDetailImageInformation.mUserInformation) {
                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                        requestFriend();
                        Sound.getInstance().loadPlaySFX(R.raw.friend);
                        if (mMainActivity != null) {
                            MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                            mMyApplication.sendEvent(
                                    MyApplication.getContext().getString(R.string.log_detail_friend_ok),
                                    MyApplication.getContext().getString(R.string.log_touch),
                                    null,
                                    null
                            );
                        }
                    } else {
                        requestUnfriend();
                        if (mMainActivity != null) {
                            MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                            mMyApplication.sendEvent(
                                    MyApplication.getContext().getString(R.string.log_detail_friend_cancel),
                                    MyApplication.getContext().getString(R.string.log_touch),
                                    null,
                                    null
                            );
                        }
                    }
                }
            }
        });
        // Opens ProfileImageDetailFragment for the artist with a false flag; the icon is visible
        // only when whosProfileRequest found a profile sound longer than 25 characters.
        mIVprofileSound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (null != mMainActivity) {
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });
        // Mirror of the record icon handler for the top profile block.
        mIVprofileSoundTop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (null != mMainActivity) {
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // DrawingDetailDrawingFragment is in this package and needs no import. When scraps
                // change there, only requestScrapList runs, which refreshes the scrap count
                // without reloading the whole detail.
                Fragment mDrawingDetailDrawingFragment = DrawingDetailDrawingFragment.newInstance(iDrawingPK, iUserPk);
                mMainActivity.fragmentTransaction(mDrawingDetailDrawingFragment, true);
                ((DrawingDetailDrawingFragment) mDrawingDetailDrawingFragment).setOnScrapStateChangedListener(new DrawingDetailDrawingFragment.OnScrapStateChangedListener() {
                    @Override
                    public void onScrapStateChanged() {
                        requestScrapList();
                    }
                });
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_zoom),
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null
                    );
                }
            }
        });
        // The header has small buttons and wider layouts around them; each pair is routed to the
        // same go* method, so a tap on either target does the same thing.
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
    }

    /**
     * Adapter 적용
     */
    private void setAdapter() {
        // Header and both footers are added before setAdapter, which older ListView versions
        // require; the loading footer is then removed at once so only the detail footer remains,
        // and from here on a footer count of 2 means a page load is under way.
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mLVcomment.addFooterView(mGalleryDetailFooterView);
        mLVcomment.addFooterView(mLoadingFooterView);

        // The adapter gets the activity and this fragment's FragmentManager; its callbacks below
        // route row actions back into this fragment.
        mCommentAdapter = new ExhibitionCommentAdapter(getActivity(), getFragmentManager());
        mLVcomment.setAdapter(mCommentAdapter);
        mLVcomment.removeFooterView(mLoadingFooterView);
        mCommentAdapter.setOnCommentAdapterListener(new ExhibitionCommentAdapter.OnCommentAdapterListener() {
            @Override
            public void onDelete(final EmotionsVersion10001 data) {
                if (null != data) {
                    DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(0);
                    if (null != mDeleteDialog) {
                        if (mMainActivity != null && mMainActivity.getActive()) {
                            mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                            mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                                @Override
                                public void onDeleteReport() {
                                    CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            if (null != data) {
                                                // The extension runs from the last dot to the end of
                                                // miniGalleryImagePath, e.g. "x/y/img.png" gives
                                                // ".png"; .jpg and .png are logged as a drawing
                                                // comment delete and any other extension as an
                                                // emoticon comment delete.
                                                String imageExtention = data.miniGalleryImagePath.substring(data.miniGalleryImagePath.lastIndexOf("."), data.miniGalleryImagePath.length());
                                                String log;
                                                if (imageExtention.equals(".jpg") || imageExtention.equals(".png")) {
                                                    log = MyApplication.getContext().getString(R.string.log_detail_comment_drawing_delete);
                                                } else {
                                                    log = MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_delete);
                                                }
                                                // The delete request goes out before the analytics
                                                // event, and its success later reloads the list from
                                                // offset 0.
                                                requestCommentDelete(data.emotionPk);
                                                if (mMainActivity != null) {
                                                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                                    mMyApplication.sendEvent(
                                                            MyApplication.getContext().getString(R.string.log_detail_comment),
                                                            log,
                                                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                                                            null
                                                    );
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
                }
            }

            @Override
            public void onReport(final EmotionsVersion10001 data) {
                if (null != data) {
                    DeleteReportDialog mDeleteDialog = DeleteReportDialog.newInstance(1);
                    if (null != mDeleteDialog) {
                        if (mMainActivity != null && mMainActivity.getActive()) {
                            mDeleteDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                            mDeleteDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                                @Override
                                public void onDeleteReport() {
                                    CheckDialog mCheckDialog = CheckDialog.newInstance(2);
                                    mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");
                                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                        @Override
                                        public void onOk() {
                                            requestCommentReport(data.emotionPk);
                                            if (mMainActivity != null) {
                                                MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                                mMyApplication.sendEvent(
                                                        MyApplication.getContext().getString(R.string.log_detail_comment),
                                                        MyApplication.getContext().getString(R.string.log_detail_comment_drawing_report),
                                                        MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                                                        null
                                                );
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
                }
            }

            @Override
            public void onProfile(int pk) {
                goProfile(pk);
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_comment),
                            MyApplication.getContext().getString(R.string.log_detail_comment_profile),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                            null
                    );
                }
            }

            @Override
            public void onLastItemShow() {
                if (!isNoMore && mLVcomment.getFooterViewsCount() < 2) {
                    mLVcomment.addFooterView(mLoadingFooterView);
                    requestDrawingComment();
                }
            }

            @Override
            public void onEmoticon(String image) {
                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);
                Fragment mEmoticonFragment = EmoticonFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");

                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_comment),
                            MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_touch),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                            null
                    );
                }
            }

            @Override
            public void onCommentDrawingDetail(String image) {
                Fragment mCommentDrawingDetailFragment = CommentDrawingDetailFragment.newInstance(image);
                mMainActivity.fragmentTransaction(mCommentDrawingDetailFragment, true, "commentDrawingDetailFragment");

                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_comment),
                            MyApplication.getContext().getString(R.string.log_detail_comment_drawing_touch),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                            null
                    );
                }
            }
        });
    }

    /**
     * 기본값 설정
     */
    private void setDefault() {
        // Removes row dividers, sets cache color hint 0 so scrolling paints no opaque background
        // behind rows, and uses a transparent selector so tapped rows show no highlight.
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(0);
        mLVcomment.setSelector(android.R.color.transparent);

        // The cast requires iv_like's background in the layout to be an AnimationDrawable; the
        // like handler starts it on each new like.
        mAnimationDrawable = (AnimationDrawable) mIVlikeAni.getBackground();

        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
        mIVprofileThumbTop.setCornerRadius(R.dimen.profile_radius);

        // new Handler() binds to the looper of the calling thread; onCreateView runs on the main
        // thread, so anything posted to it runs there.
        mHandler = new Handler();
    }

    /**
     * 하단 바가 보여지는지
     *
     * @return
     */
    public boolean bottomBarIsShown() {
        // The bar counts as shown only at translation exactly 0.
        return 0 == ViewHelper.getTranslationY(mRLbottom);
    }

    /**
     * 하단 바가 가려져 있는지
     *
     * @return
     */
    public boolean bottomBarIsHidden() {
        // Hidden means slid down by exactly its own height; during the 200 ms animation neither
        // this nor bottomBarIsShown is true.
        return ViewHelper.getTranslationY(mRLbottom) == mRLbottom.getHeight();
    }

    /**
     * 하단 바를 보여주는 함수
     */
    public void showBottomBar() {
        moveBottomBar(0);
    }

    /**
     * 하단 바를 가려주는 함수
     */
    public void hideBottomBar() {
        // The target equals the bar's height, which moves it fully below its laid-out position;
        // before layout getHeight is 0, so the call returns early in moveBottomBar.
        moveBottomBar(mRLbottom.getHeight());
    }

    /**
     * 하단 바 애니메이션
     *
     * @param toTranslationY
     */
    public void moveBottomBar(float toTranslationY) {
        // Skips creating an animator when the bar already sits at the target.
        if (ViewHelper.getTranslationY(mRLbottom) == toTranslationY) {
            return;
        }

        // Animates from the current translation, so a reversal mid-way starts where the bar is.
        // Example: with height 120, hiding a shown bar runs 0 to 120 over 200 ms, setting
        // translationY on each frame.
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

    private void setComment() {
        // Full reload: the offset returns to 0 and the adapter is emptied before the first page is
        // requested, so the new page is not appended after old rows; requestDrawingDetail(true)
        // refreshes counts, friend and like state but leaves the profile and drawing images as
        // they are.
        iViewCommentStartNumber = 0;
        mCommentAdapter.clearAll();

        // Detail and first page are fetched on separate threads, so either reply may arrive first.
        requestDrawingDetail(true);
        requestDrawingComment();
    }

    /**
     * 좋아요를 누른 사용자 리스트
     */
    private void goListLike() {
        // Opens the liker list only when the like count is non-zero; when that list reports a
        // change, only the detail is reloaded, so the counts and the like button follow.
        if (null != mDetailImageInformation && mDetailImageInformation.like != 0) {
            LikeFragment mLikeUserFragment = LikeFragment.newInstance(
                    iDrawingPK,
                    iUserPk,
                    MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title)
            );
            mLikeUserFragment.setOnLikeDataChangeListener(new LikeFragment.OnLikeDataChangeListener() {
                @Override
                public void onDataChange() {
                    requestDrawingDetail(true);
                }
            });
            mMainActivity.fragmentTransaction(mLikeUserFragment, true);
            if (mMainActivity != null) {
                MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                mMyApplication.sendEvent(
                        MyApplication.getContext().getString(R.string.log_detail_list_like),
                        MyApplication.getContext().getString(R.string.log_touch),
                        null,
                        null
                );
            }
        }
    }

    private void goListComment() {
        // The comment total is emotion plus miniGallery, the same sum the header counter shows; at
        // 0 nothing happens. Position 1 is the first row after the header at position 0.
        if (null != mDetailImageInformation && (mDetailImageInformation.emotion
                + mDetailImageInformation.miniGallery != 0)) {
            mLVcomment.smoothScrollToPositionFromTop(1, 0);
            if (mMainActivity != null) {
                MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                mMyApplication.sendEvent(
                        MyApplication.getContext().getString(R.string.log_detail_list_comment),
                        MyApplication.getContext().getString(R.string.log_touch),
                        null,
                        null
                );
            }
        }
    }

    /**
     * 스크랩한 리스트
     */
    private void goListScrap() {
        // Same pattern as goListLike for the scrap list, guarded by a non-zero scrap count.
        if (null != mDetailImageInformation && mDetailImageInformation.scrap != 0) {
            ScrapFragment mScrapUserFragment = ScrapFragment.newInstance(
                    iDrawingPK,
                    iUserPk,
                    MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title));
            mScrapUserFragment.setOnScrapDataChangeListener(new ScrapFragment.OnScrapDataChangeListener() {
                @Override
                public void onDataChange() {
                    requestDrawingDetail(true);
                }
            });
            mMainActivity.fragmentTransaction(mScrapUserFragment, true);
            if (mMainActivity != null) {
                MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                mMyApplication.sendEvent(
                        MyApplication.getContext().getString(R.string.log_detail_list_scrap),
                        MyApplication.getContext().getString(R.string.log_touch),
                        null,
                        null
                );
            }
        }
    }

    /**
     * 더보기
     */
    private void goMore() {
        // Nothing happens until the detail and its user info are loaded. myFriend -1 selects the
        // delete path, matching the delete icon set on mIBmore; any other value goes to goReport.
        if (null != mDetailImageInformation && null != mDetailImageInformation.mUserInformation) {
            if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                // Two confirmations precede deletion: DeleteReportDialog with argument 0, then
                // CheckDialog with argument 0 tagged "CommentDeleteDialog"; requestDrawingDelete
                // runs only on OK.
                DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                if (null != mDeleteReportDialog && null != mMainActivity && mMainActivity.getActive()) {
                    mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                    mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {

                        @Override
                        public void onDeleteReport() {
                            CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                            if (null != mCheckDialog && null != mMainActivity && mMainActivity.getActive()) {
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
     * 신고하기
     */
    private void goReport() {
        // The report confirmation receives myReport and state from the detail object held when the
        // first dialog is confirmed, so a detail refresh in between changes what CheckDialog is
        // given.
        DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(1);
        if (null != mDeleteReportDialog && null != mMainActivity && mMainActivity.getActive()) {
            mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
            mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                @Override
                public void onDeleteReport() {
                    CheckDialog mCheckDialog = CheckDialog.newInstance(2, mDetailImageInformation.myReport, mDetailImageInformation.state);
                    if (null != mCheckDialog && null != mMainActivity && mMainActivity.getActive()) {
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
     * Opens ProfileFragment for the given user with -1, the detail screen title and four false
     * flags, tagged "profileFragment".
     */
    private void goProfile(int pk) {
        Fragment mLikeUserFragment = ProfileFragment.newInstance(
                pk,
                -1,
                MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title)
                , false, false, false, false);
        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
    }

    private void checkImageForProfilelayout(int imageHeight) {
        // measure(0, 0) passes two UNSPECIFIED specs and yields the top bar's natural height even
        // before layout. Example: profile height 1000 and bar 120 leave 880; an 800 px image shows
        // mLLprofileTop, a 900 px image shows mLLprofile.
        mLLprofileTop.measure(0, 0);
        int displayContentsHeight = AppProperty.getInstance().getProfileOneHeight() - mLLprofileTop.getMeasuredHeight();

        if (imageHeight <= displayContentsHeight) {
            mLLprofile.setVisibility(View.GONE);
            mLLprofileTop.setVisibility(View.VISIBLE);
        } else {
            mLLprofileTop.setVisibility(View.GONE);
            mLLprofile.setVisibility(View.VISIBLE);
        }
    }

    private void request() {
        // The cached preview is laid out first so the header has a size at once; then the full
        // detail (isDataChange false, so images and text are filled) and the first comment page
        // are requested on separate threads whose replies may arrive in either order.
        setPreImage();
        requestDrawingDetail(false);
        requestDrawingComment();
    }

    private void setPreImage() {
        // sImagePath is the image URL given to newInstance; without it, or with no disk-cache hit,
        // a white full-width square is shown until the real image arrives.
        if (sImagePath != null) {
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
            }

            // ImageLoader must be initialised before getDiskCache is used, so ImageLoaderManager
            // is asked to do it when needed.
            if (!mImageLoader.isInited()) {
                ImageLoaderManager.getInstance().imageLoaderInit();
            }
            // The preview is decoded straight from the disk cache on the UI thread and sizes the
            // header before any network reply.
            File file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                changeLayout(bitmap);
                mIVdrawing.setImageBitmap(bitmap);
                // The progress row is shown in every branch; the loading callbacks of the real
                // image in requestDrawingDetail hide it.
                mLLprogress.setVisibility(View.VISIBLE);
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
     * 상세 정보 요청
     */
    private void requestDrawingDetail(final boolean isDataChange) {
        // Each call opens its own thread and JSON-RPC client. The response replaces
        // mDetailImageInformation from the background thread, and the UI runnable then reads
        // whatever object the field holds when it runs.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    mDetailImageInformation = mExhibitionService.exhibitionDetailImage(AppProperty.getInstance().getKey(), iDrawingPK);
                    if (null != mDetailImageInformation) {
                        // Only non-null responses are timed; the elapsed milliseconds are cast to
                        // int for TimeLog.
                        TimeLog.getInstance().timeLogRequest("exhibitionDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mDetailImageInformation && null != mDetailImageInformation.mUserInformation) {
                                    // iUserPk must be set before whosProfileRequest, which reads
                                    // it on its own thread, and before any profile tap can use it.
                                    iUserPk = mDetailImageInformation.mUserInformation.userPk;

                                    whosProfileRequest();
                                    // Only the first load fills the profile images, nick, flag,
                                    // date and drawing; refreshes with isDataChange true update
                                    // just the counters, friend state, like button and more button
                                    // below.
                                    if (!isDataChange) {
                                        // ConvertImage derives the thumbnail URL from the user's
                                        // imagePath; both profile views load it.
                                        String thumbProfileImage = ConvertImage.convertPrettyForLambda(mDetailImageInformation.mUserInformation.imagePath);
                                        // 프로필 이미지
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                    mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());       // Display original file
                                                }
                                            }
                                        });
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumbTop, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                    // Same fallback for the top copy, but with the
                                                    // options from getDisplayNoLoadingImageOptions.
                                                    mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener());       // Display original file
                                                }
                                            }
                                        });
                                        // 닉네임
                                        mTVprofileNick.setText(mDetailImageInformation.mUserInformation.nick);
                                        mTVprofileNickTop.setText(mDetailImageInformation.mUserInformation.nick);
                                        // 국기
                                        int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mDetailImageInformation.mUserInformation.national, "drawable", MyApplication.getContext().getPackageName());
                                        mIVprofileNationalFlag.setBackgroundResource(flagRes);
                                        mIVprofileNationalFlagTop.setBackgroundResource(flagRes);
                                        // 등록 날짜
                                        mTVdrawingDate.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                        mTVdrawingDateTop.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));
                                        // 그림
                                        // Image View Loading
                                        String prettyImage = mDetailImageInformation.imagePath;
                                        mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                // Start time for the download timing sent in
                                                // onLoadingComplete.
                                                lCurrent = SystemClock.elapsedRealtime();
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                // On failure or cancel the profile block is made
                                                // visible and the progress row hidden, since
                                                // changeLayout never ran to choose between the two
                                                // profile blocks.
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap bitmap) {
                                                if (mMainActivity != null) {
                                                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                                    // Reports the image download time in milliseconds
                                                    // with a fixed label and the current network name.
                                                    mMyApplication.sendTiming(
                                                            MyApplication.getContext().getString(R.string.log_download),
                                                            SystemClock.elapsedRealtime() - lCurrent,
                                                            "\uc0ac\uc9c4_\uc0c1\uc138",
                                                            NetworkState.getInstance().getNetworkName()
                                                    );
                                                }
                                                // changeLayout resizes the drawing to the screen
                                                // width and picks the profile block; Palette then
                                                // runs synchronously on the UI thread, and the dark
                                                // vibrant swatch, when one exists, tints mLLprofile.
                                                changeLayout(bitmap);
                                                Palette palette = Palette.generate(bitmap);
                                                if (null != palette.getDarkVibrantSwatch()) {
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
                                    // 친구 여부
                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIVprofileFriendState.setVisibility(View.GONE);
                                        mIVprofileFriendStateTop.setVisibility(View.GONE);
                                    } else if (mDetailImageInformation.mUserInformation.myFriend == 0) {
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
                                    // 좋아요
                                    if (mDetailImageInformation.like > 9999) {
                                        mTVnumLike.setText("9999+");
                                    } else {
                                        mTVnumLike.setText(mDetailImageInformation.like + "");
                                    }
                                    // 댓글
                                    int commentSize = mDetailImageInformation.emotion + mDetailImageInformation.miniGallery;
                                    if (commentSize > 9999) {
                                        mTVnumComment.setText("9999+");
                                    } else {
                                        mTVnumComment.setText((mDetailImageInformation.emotion + mDetailImageInformation.miniGallery) + "");
                                    }
                                    // 스크랩
                                    if (mDetailImageInformation.scrap > 9999) {
                                        mTVnumScrap.setText("9999+");
                                    } else {
                                        mTVnumScrap.setText(mDetailImageInformation.scrap + "");
                                    }
                                    // 좋아요 버튼
                                    if (mDetailImageInformation.myLike == 0) {
                                        mIBlike.setImageResource(R.drawable.btn_like);
                                    } else {
                                        mIBlike.setImageResource(R.drawable.btn_like_tab);
                                    }
                                    // 더보기 버튼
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
                    // Any exception, including a failed URL or RPC call, is only printed; the
                    // screen keeps its previous data.
                    e.printStackTrace();
                } finally {
                    // The processing dialog is dismissed after success and failure alike.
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

    private void whosProfileRequest() {
        // Looks up the artist's profile only to decide whether the record icons appear; it reads
        // iUserPk, which requestDrawingDetail sets just before starting it.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    // The result is final so the UI runnable can capture it; a null profile skips
                    // the icon update.
                    final DetailProfileInformationVersion10001 mDetailProfileInformation = profileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);
                    if (null != mDetailProfileInformation) {
                        TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mDetailProfileInformation) {
                                    // 녹음
                                    if (null != mDetailProfileInformation.profileSound && mDetailProfileInformation.profileSound.length() > 25) {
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
     * 댓글 리스트 요청
     */
    private void requestDrawingComment() {
        // Fetches one page of comments starting at iViewCommentStartNumber. bIsIngRequestComment
        // is raised on the worker thread and cleared on the UI thread in finally; onActivityResult
        // reads it to avoid starting a parallel reload.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    bIsIngRequestComment = true;
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    // The offset is read on the worker thread when the call starts; a reload that
                    // resets it to 0 during the call does not change this request.
                    final ArrayList<EmotionsVersion10001> mDetailImageCommentArray = mExhibitionService.exhibitionEmotionListVersion10001(AppProperty.getInstance().getKey(), iDrawingPK, iViewCommentStartNumber);
                    // A null list skips every UI update, leaving isNoMore and the offset as they
                    // were; the finally block still runs.
                    if (null != mDetailImageCommentArray) {
                        TimeLog.getInstance().timeLogRequest("exhibitionEmotionListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Offset 0 means a fresh list, so an earlier end-of-data mark is
                                // dropped before the page size decides again.
                                if (iViewCommentStartNumber == 0) {
                                    // 시작지점이 처음으로 왔을 때
                                    isNoMore = false;
                                }
                                int iItemSize = mDetailImageCommentArray.size();
                                if (iItemSize > 0) {
                                    mCommentAdapter.addItem(mDetailImageCommentArray);
                                    if (null != mDetailImageInformation) {
                                        // The header comment count is rewritten from the current
                                        // detail object whenever a page with items arrives.
                                        mTVnumComment.setText((mDetailImageInformation.emotion + mDetailImageInformation.miniGallery) + "");
                                    }
                                    // Worked example: offset 0 and 20 items give 20 for the next
                                    // request; a following page of 7 gives 27 and sets isNoMore.
                                    iViewCommentStartNumber += iItemSize;
                                    // setSelection jumps to the saved row; for 0 the list also
                                    // smooth-scrolls to position 1, the first comment under the
                                    // header. Resetting to -1 keeps later pages from jumping.
                                    if (iLastPosition != -1) {
                                        mLVcomment.setSelection(iLastPosition);
                                        if (iLastPosition == 0) {
                                            mLVcomment.smoothScrollToPositionFromTop(1, 0);
                                        }
                                        iLastPosition = -1;
                                    }
                                }
                                // 한 페이지(20개)보다 적으면 더 이상 데이터 없음
                                if (iItemSize < 20) {
                                    isNoMore = true;
                                } else {
                                    isNoMore = false;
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
                            // Clears the in-flight flag and removes the loading footer only when
                            // it was added, so an initial load that never added it leaves the
                            // detail footer alone.
                            bIsIngRequestComment = false;
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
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
     * 친구 요청
     */
    private void requestFriend() {
        // Adds the artist as a friend. On success myFriend becomes 1 on the worker thread, so the
        // next tap on the icon sends a removal; the completion dialog with argument 3 appears only
        // while the activity is active, and both icons switch to on.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    // Reads mDetailImageInformation directly, so it relies on the detail having
                    // loaded, which both click handlers check first.
                    final boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);
                    if (isComplete) {
                        mDetailImageInformation.mUserInformation.myFriend = 1;
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                                mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_on);
                            }
                        });
                        // FriendRequestManager is given mHandler and the artist's pk; this call is
                        // made from the worker thread after the UI runnable has been posted.
                        if (null != mHandler && null != mDetailImageInformation
                                && null != mDetailImageInformation.mUserInformation) {
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler
                                    , mDetailImageInformation.mUserInformation.userPk);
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
     * 친구 해제 요청
     */
    private void requestUnfriend() {
        // Mirror of requestFriend: on success myFriend becomes 0, the completion dialog with
        // argument 4 appears, both icons switch to off, and FriendRequestManager is asked to
        // delete the user's list item.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current;
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mDetailImageInformation.mUserInformation.myFriend = 0;
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                                mIVprofileFriendStateTop.setImageResource(R.drawable.img_gallery_friend_off);
                            }
                        });

                        if (null != mHandler && null != mDetailImageInformation
                                && null != mDetailImageInformation.mUserInformation) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler
                                    , mDetailImageInformation.mUserInformation.userPk);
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
     * 좋아요 요청
     */
    private void requestLikeDrawing() {
        // Sends the like. On success myLike and like are updated locally and the UI runnable
        // reloads the detail, whose response then replaces these values with the server's;
        // likeLock(false) sits in both the success runnable and finally, so the button unlocks
        // even when the call fails.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    // The like targets detailImagePk from the current detail object, not
                    // iDrawingPK.
                    boolean isComplete = mExhibitionService.exhibitionLike(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                    if (isComplete) {
                        mDetailImageInformation.myLike = 1;
                        mDetailImageInformation.like += 1;
                        TimeLog.getInstance().timeLogRequest("exhibitionLike", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                requestDrawingDetail(true);

                                likeLock(false);

                                if (mMainActivity != null) {
                                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                    mMyApplication.sendEvent(
                                            MyApplication.getContext().getString(R.string.log_detail_like),
                                            MyApplication.getContext().getString(R.string.log_touch),
                                            null,
                                            null
                                    );
                                    // Analytics Engagement
                                    mMyApplication.sendEvent(
                                            MyApplication.getContext().getString(R.string.log_engagement),
                                            MyApplication.getContext().getString(R.string.log_engagement_like_count),
                                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                                            null
                                    );
                                }
                                // Each successful like adds 1 to ReviewRateManager's count.
                                ReviewRateManager.getInstance().addCount(1);
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted after the success runnable, so it runs after it on the UI queue. On
                    // failure myLike is still 0 and the icon returns to btn_like, undoing the icon
                    // set at tap time.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            likeLock(false);
                            if (null != mDetailImageInformation) {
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
     * Mirror of requestLikeDrawing for removing a like: on success myLike becomes 0 and like drops
     * by 1, a completion dialog with argument 6 is shown, and the detail is reloaded.
     */
    private void requestLikeCancelDrawing() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    boolean isComplete = mExhibitionService.exhibitionLikeCancel(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                    if (isComplete) {
                        mDetailImageInformation.myLike = 0;
                        mDetailImageInformation.like -= 1;
                        TimeLog.getInstance().timeLogRequest("exhibitionLikeCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(6);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                                requestDrawingDetail(true);
                                likeLock(false);
                                if (mMainActivity != null) {
                                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                    mMyApplication.sendEvent(
                                            MyApplication.getContext().getString(R.string.log_detail_like_cancel),
                                            MyApplication.getContext().getString(R.string.log_touch),
                                            null,
                                            null
                                    );
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // On failure myLike is unchanged, so the icon returns to btn_like_tab.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            likeLock(false);
                            if (null != mDetailImageInformation) {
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
     * 삭제하기 요청
     */
    private void requestDrawingDelete() {
        // Deletes this drawing by detailImagePk; on success executeDelete is called from the
        // worker thread and posts its own UI work.
        new Thread(new Runnable() {
            public void run() {
                try {

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    boolean isComplete = mExhibitionService.myExhibitionImageDelete(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                    if (isComplete) {
                        executeDelete();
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

    private void executeDelete() {
        long current = SystemClock.elapsedRealtime();
        TimeLog.getInstance().timeLogRequest("myExhibitionImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
        // Shows the completion dialog with argument 0, tells mListener, leaves the screen with
        // onBackPressed and logs an engagement event, all on the UI thread; the dialog is shown on
        // the activity's fragment manager, so it stays up after this screen is popped.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive()) {
                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                "completeDialog");
                        mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                }
                if (null != mListener) {
                    mListener.onReportOrDeleteComplete();
                }
                if (null != mMainActivity) {
                    mMainActivity.onBackPressed();
                }

                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    // Analytics Engagement
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_engagement),
                            MyApplication.getContext().getString(R.string.log_engagement_delete_count),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                            null
                    );
                }
            }
        });
    }

    /**
     * 신고하기 요청
     */
    private void requestDrawingReport() {
        // When isLimited returns true the server is not contacted and executeReport runs directly,
        // so the user sees the same completion either way; when it returns false, the stored count
        // has already been raised before the request is sent.
        if (!isLimited()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                        ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mExhibitionService.exhibitionReport(AppProperty.getInstance().getKey(), mDetailImageInformation.detailImagePk);
                        if (isComplete) {
                            TimeLog.getInstance().timeLogRequest("exhibitionReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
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

    private void executeReport() {
        // Same sequence as executeDelete with completion dialog argument 1 and the report
        // engagement event; it is reached from the worker thread or directly from
        // requestDrawingReport, and runOnUiThread covers both.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive()) {
                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(1);
                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                "completeDialog");
                        mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                }
                if (null != mListener) {
                    mListener.onReportOrDeleteComplete();
                }
                if (null != mMainActivity) {
                    mMainActivity.onBackPressed();
                }
                if (mMainActivity != null) {
                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                    // Analytics Engagement
                    mMyApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_engagement),
                            MyApplication.getContext().getString(R.string.log_engagement_report_count),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                            null
                    );
                }
            }
        });
    }

    /**
     * 댓글 삭제 요청
     *
     * @param pk
     */
    private void requestCommentDelete(final int pk) {
        // Deletes one comment by pk. On success the adapter position of that pk is read before
        // clearAll empties the list, paging restarts at 0, and iLastPosition makes the reloaded
        // list jump back to that row; when the pk is not found (-1) iLastPosition is left
        // unchanged.
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    boolean isComplete = mExhibitionService.exhibitionEmotionCancel(AppProperty.getInstance().getKey(), pk);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("exhibitionEmotionCancel", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                int position = mCommentAdapter.getPosition(pk);
                                iViewCommentStartNumber = 0;
                                mCommentAdapter.clearAll();
                                if (position != -1) {
                                    iLastPosition = position;
                                }
                                // The detail is reloaded for the new comment count alongside the
                                // first page.
                                requestDrawingDetail(true);
                                requestDrawingComment();
                                if (mMainActivity != null) {
                                    MyApplication mMyApplication = (MyApplication) mMainActivity.getApplication();
                                    mMyApplication.sendEvent(
                                            MyApplication.getContext().getString(R.string.log_detail_comment),
                                            MyApplication.getContext().getString(R.string.log_detail_comment_profile),
                                            MyApplication.getContext().getString(R.string.log_engagement_exhibition),
                                            null
                                    );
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

    private void requestScrapList() {
        // Refreshes only the scrap count after DrawingDetailDrawingFragment reports a change; the
        // count is the size of the returned list and, unlike in requestDrawingDetail, is not
        // capped at "9999+".
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                    final ArrayList<Scrap> mScrapArray = mExhibitionService.exhibitionScrapList(AppProperty.getInstance().getKey(), iDrawingPK);
                    if (null != mScrapArray) {
                        TimeLog.getInstance().timeLogRequest("exhibitionScrapList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (null != mScrapArray) {
                                    if (null != mDetailImageInformation) {
                                        mDetailImageInformation.scrap = mScrapArray.size();
                                    }
                                    if (mTVnumScrap != null)
                                        mTVnumScrap.setText(String.valueOf(mScrapArray.size()));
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


    private void requestCommentReport(final int emotionPk) {
        // Reports one comment, sharing the stored date and count with drawing reports through
        // isLimited; when limited, executeReportComment runs without a server call.
        if (!isLimited()) {
            new Thread(new Runnable() {
                public void run() {
                    try {
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                        ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                        long current = SystemClock.elapsedRealtime();
                        boolean isComplete = mExhibitionService.exhibitionMiniGalleryReport(AppProperty.getInstance().getKey(), emotionPk);
                        if (isComplete) {
                            TimeLog.getInstance().timeLogRequest("exhibitionMiniGalleryReport", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                            executeReportComment(emotionPk);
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
            executeReportComment(emotionPk);
        }
    }

    private void executeReportComment(final int pk) {
        // Shows the completion dialog with argument 1, then does the same reload as a comment
        // delete: position read before clearing, offset reset to 0, detail and first page
        // requested.
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (mMainActivity != null && mMainActivity.getActive()) {
                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(1);
                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                                "completeDialog");
                        mDrawingDeleteCompleteDialog.setCancelable(false);
                    }
                }
                int position = mCommentAdapter.getPosition(pk);
                iViewCommentStartNumber = 0;
                mCommentAdapter.clearAll();
                if (position != -1) {
                    iLastPosition = position;
                }
                requestDrawingDetail(true);
                requestDrawingComment();
            }

        });
    }

    /**
     * 이미지 사이즈 변경
     *
     * @param image
     */
    private void changeLayout(Bitmap image) {
        // Scales the drawing to the display width while keeping the bitmap's aspect ratio.
        // Example: width 1080 and an 800 x 600 bitmap give 1080 * 600 / 800 = 810; multiplying
        // first means integer division truncates only once.
        int resize = Display.getDisplayWidth();

        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        int width = image.getWidth();
        int height = image.getHeight();

        lpImage.width = resize;
        lpImage.height = resize * height / width;

        mIVdrawing.setLayoutParams(lpImage);
        // The new height decides which of the two profile blocks is shown.
        checkImageForProfilelayout(lpImage.height);
    }

    /**
     * 이미지 사이즈 변경
     *
     * @param path
     */
    private void changeLayout(String path) {
        // Same scaling from the file's dimensions as read by Display, without choosing a profile
        // block.
        int resize = Display.getDisplayWidth();

        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        int width = Display.getBitmapWidth(path);
        int height = Display.getBitmapHeight(path);

        lpImage.width = resize;
        lpImage.height = resize * height / width;

        mIVdrawing.setLayoutParams(lpImage);
    }

    private void changeLayoutForEmpty() {
        // A square as wide as the display, filled with white, used when no cached preview exists.
        int resize = Display.getDisplayWidth();

        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * 좋아요 애니메이션 숨김
     */
    Handler mAnimationHandler = new Handler() {
        // Any message hides the like animation views; the like handler sends one 1500 ms after
        // starting the animation. The handler is bound to the looper of the thread that constructs
        // the fragment.
        public void handleMessage(Message msg) {
            mIVlikeAni.setVisibility(View.INVISIBLE);
            mLLlikeAni.setVisibility(View.INVISIBLE);
        }
    };

    private void likeLock(boolean isLock) {
        // Locking makes the like button unclickable, so another tap cannot send a second request
        // before the current one finishes.
        mIBlike.setClickable(!isLock);
    }

    Handler mLikeCompleteHandler = new Handler() {
        // Any message shows the completion dialog with argument 5 as non-cancelable, when the
        // activity is known.
        public void handleMessage(Message msg) {
            CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(5);
            if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(),
                        "completeDialog");
                mDrawingDeleteCompleteDialog.setCancelable(false);

            }
        }
    };

    /**
     * 저장된 날짜로부터 하루가 지났고 요청 횟수가 남아 있을 때만 서버 요청 허용
     */
    private boolean isLimited() {
        // Server reports for drawings and comments are allowed only when more than 86400000 ms
        // (24 hours) have passed since the stored date and fewer than REPORT_LIMITE_COUNT_DAY (3)
        // have been counted. Each allowed call raises the stored count
        // by one. The stored date is not updated here, so once three are counted every later call
        // returns true until something else resets the count.
        if (System.currentTimeMillis() - AppProperty.getInstance().getDate() > 86400000L) {
            // Worked example, more than a day after the stored date: a stored count of 2 becomes 3
            // and the request goes out; the next call reads 3, fails count < 3, and returns true.
            int count = AppProperty.getInstance().getLimitedRequestCount();
            if (count < REPORT_LIMITE_COUNT_DAY) {
                count++;
                AppProperty.getInstance().setLimitedRequestCount(count);
                return false;
            }
        }
        // Reached within 24 hours of the stored date or once the count is used up; callers then
        // skip the server and still show the completion dialog.
        return true;
    }
}
