/*
 * Shows one toon contest: a banner header with an optional video and background music, a sort bar,
 * and a paged list of submitted drawings in newest-first or popular order. Loading starts when the
 * slide-in animation ends. Newest-first pages first read local upload records through the shared
 * DataProcessThread, then call the contest JSON-RPC service on a worker thread; popular pages call
 * the service directly. Results are posted back to the UI thread into ToonContestImageListAdapter.
 * The scroll callbacks, the adapter listener and these loaders share the paging cursors, isMore
 * and the sort-button lock, and pending uploads for this contest appear as placeholder rows that
 * can be retried or deleted.
 */
package com.Prirofen.Prirofen.Views.Main.ToonContest.Gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.ToonContest.DrawingList.ToonContestImageListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestList.ToonContestList;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionCodeInputDialog;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.ContestGalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Locale;

import org.apache.commons.io.IOUtils;

/**
 * 참여형 - 그림 목록
 */
public class ToonContestGalleryFragment extends ToolbarHideFragment {

    // BUNDLE
    private static final String CONTEST = "contest";
    /**
     * Argument key for the finished flag: newInstance writes it, onCreate reads it back, and
     * onSaveInstanceState also copies it into the saved state.
     */
    public static final String CONTEST_FINISH = "ContestFinish";
    /**
     * Key under which the contest pk is written to the saved state; onCreate reads only the
     * fragment arguments, not this key.
     */
    public static final String CONTEST_PK = "ContestPK";

    // Request Code
    public static final int CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE = 0;

    private final int AUTO_DRAWING_TIME = 7800;

    // VIEW
    private View mView;
    /**
     * Header row inflated with no parent and added to the list in addViews, so it scrolls with the
     * drawings as the list's first row.
     */
    private View mHeaderView;
    /**
     * Loading row: onLastItemShow adds it while a page request runs, and each loader's finally
     * block removes it.
     */
    private View mFooterView;
    private DynamicHeightImageView mIVimage; // 상단 이미지
    private ObservableListView mGVdrawingList; // 그리드뷰 (그림)
    private ImageView mIVmakeDrawing; // 그림그리기 버튼
    private LinearLayout mLLgalleryArrangeNew; // 시간순으로 리스트 정렬 아이콘
    private LinearLayout mLLgalleryArrangeHeart; // 인기순으로 리스트 정렬 아이콘
    private LinearLayout mLLbottom;
    private LinearLayout mLLprogress;
    private RelativeLayout mRLheader;
    private ImageView mIVplay; // 동영상 플레이 버튼

    /**
     * Shared singleton worker that runs the local upload-record queries and updates; every use
     * here calls startThread before enqueue.
     */
    private DataProcessThread mTh; // 업로드 쓰레드
    private Handler mHandler;

    // ADAPTER
    private ToonContestImageListAdapter mToonContestImageListAdapter;

    // VARIABLE
    private ToonContestList mToon; // 해당 글에 대한 정보
    /**
     * Copied from mToon.toonPk in onCreate. It is sent with every list request and compared with
     * each upload record's contestPk.
     */
    private int iContestPK; // 콘테스트 PK
    /**
     * Set in setDefault. With CONTEST appended, it forms the property key under which an accepted
     * contest code is remembered.
     */
    private String sAccessKey;
    /**
     * Offset cursor for popular pages: it grows by each page's item count, and refreshGridGallery
     * resets it to 0.
     */
    private int iViewDrawingStartNumber = 0; // 받아 올 콘테스트 그림 시작 위치 ( 인기 순 )
    /**
     * Cursor for newest pages: after each page it holds the toonPk of the adapter's last row and
     * is passed to the service to fetch what follows; 0 starts from the top.
     */
    private int iLastPk = 0; // 시간순
    /**
     * Last scrollY seen by onScrollChanged. The 10-pixel direction test and setToolbarAlphaForBack
     * both read it.
     */
    private int iScrollY = 0; // 스크롤 Y 값
    /**
     * Written by the list scroll listener: 1 at the top, 3 at the end and 2 in between.
     */
    private int iScrollState; // 스크롤 상태
    /**
     * Cleared when a page returns fewer than 15 items, so onLastItemShow stops requesting more.
     */
    private boolean isMore = true; // 더보기가 있는지 체크
    /**
     * 1 selects newest order, where local uploads are merged in; 2 selects popular order.
     * setArrange mirrors the value in the header buttons.
     */
    private int iGalleryArrangeType = 1; // 갤러리 정렬 순서
    /**
     * On-screen banner height, derived from the loaded banner's aspect ratio; it stays 0 until the
     * banner finishes loading.
     */
    private int mParallaxImageHeight;
    /**
     * Absolute path of the cached music file. setBGM sets it, and the download thread and playBGM
     * read it.
     */
    private String mOutputPath;
    private boolean isContestFinished; // 콘테스트가 종료되었는지;

    /**
     * newInstance constructor for creating fragment with arguments
     *
     * @param toon            toon
     * @param isContestFinish 콘테스트 종료 여부
     * @return ToonContestGalleryFragment
     */
    public static ToonContestGalleryFragment newInstance(ToonContestList toon, boolean isContestFinish) {
        // Stores the contest under the literal "ToonContest" key, which onCreate and
        // onSaveInstanceState also use.
        ToonContestGalleryFragment fragment = new ToonContestGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable("ToonContest", toon);
        args.putBoolean(CONTEST_FINISH, isContestFinish);
        fragment.setArguments(args);
        return fragment;
    }

    /**
     * startActivityForResult
     *
     * @param requestCode requestCode
     * @param resultCode  resultCode
     * @param data        data
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // A drawing made from goDrawing returns RESULT_OK. Switching to newest order and reloading
        // puts its pending upload placeholder into the fresh list.
        super.onActivityResult(requestCode, resultCode, data);

        // 그림을 그리고 왔을  경우 최신순으로 정렬 되게 함./
        if (requestCode == CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE && resultCode == Activity.RESULT_OK) {
            iGalleryArrangeType = 1;
            setArrange();
            this.refreshGridGallery();
        }
    }

    /**
     * onCreate
     *
     * @param savedInstanceState savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The contest comes from the fragment arguments only; if it is absent, iContestPK stays 0.
        super.onCreate(savedInstanceState);
        mToon = (ToonContestList) getArguments().getSerializable("ToonContest");
        if (mToon != null) {
            iContestPK = mToon.toonPk;
        }
        // Stored before any view exists, because checkVisibleDrawing and the detail screen read it
        // later.
        this.isContestFinished = getArguments().getBoolean(CONTEST_FINISH);
    }

    /**
     * onSaveInstanceState
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putSerializable("ToonContest", mToon);
        outState.putInt(ToonContestGalleryFragment.CONTEST_PK, iContestPK);
        outState.putBoolean(ToonContestGalleryFragment.CONTEST_FINISH, isContestFinished);
    }

    /**
     * onCreateView에서 layout 설정
     *
     * @param inflater           inflater
     * @param container          container
     * @param savedInstanceState savedInstanceState
     * @return a view object
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The toolbar starts with an empty title and the back image on, because the banner header
        // fills the top until the user scrolls past it.
        super.onCreateView(inflater, container, savedInstanceState);

        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle("");
            mMainActivity.setBackImage(true);
        }

        mView = inflater.inflate(R.layout.fragment_contest__gallery, container, false);
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_gallery, null);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        // Order matters: views are bound before listeners and the adapter are attached, and
        // setDefault runs last because it uses the views and reads sAccessKey for the draw button.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // Data loading is tied to this animator: the first page is requested only when the enter
        // animation ends, so with no main activity nothing is loaded from here.
        Animator animator;
        if (mMainActivity == null) {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
        int animRes = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;
        animator = AnimatorInflater.loadAnimator(mMainActivity, animRes);
        animator.addListener(new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                super.onAnimationStart(animation);
                if (!enter) {

                } else {

                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                super.onAnimationEnd(animation);
                // On enter, newest order reads local uploads first with isFirst true so
                // placeholders are merged in; popular order locks the sort buttons and requests
                // the next popular page directly.
                if (enter) {
                    if (iGalleryArrangeType == 1) {
                        // 그림 업로드 유무 확인.
                        checkImageUploadItem(true);
                    } else {
                        arrangeLock(true);
                        requestGridGalleryItemForPopular();
                    }
                }
            }
        });
        if (animator != null) {
            return animator;
        } else {
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    /**
     * 트랙커 설정
     */
    private void setTracker() {
        // Reports the screen name through the application object, only when attached to the main
        // activity.
        if (mMainActivity != null) {
            MyApplication application = (MyApplication) mMainActivity.getApplication();
            application.sendScreen("/주니툰콘테스트리스트");
        }
    }

    /**
     * onStart
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * onResume
     */
    @Override
    public void onResume() {
        super.onResume();

        // Music resumes only when the contest has a sound URL longer than 27 characters, the same
        // test setDefault uses before setBGM, and only when the contest detail fragment is not
        // found.
        if(mToon!=null && mToon.sound!=null && mToon.sound.length()>27 && !checkIsAddDetail()) {
            Music.getInstance().startMusic();
        }
    }

    /**
     * onPause()
     */
    @Override
    public void onPause() {
        super.onPause();
        // Paused rather than stopped, so onResume can continue it; onDestroy does the full stop.
        Music.getInstance().pauseMusic();
    }

    /**
     * onDestroy()
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainActivity != null) {
            // Restores the festival title and the navigation toolbar background that the scroll
            // callback may have changed.
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
        }
        if (mToolbar != null) mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
        mMainActivity.setBackImage(false);
        Music.getInstance().stopMusic();
    }

    /**
     * layout과 activity 연결
     */
    private void addViews() {
        this.mGVdrawingList = (ObservableListView) mView.findViewById(R.id.gv_gallery_drawing);
        // On older Android releases a header must be added before setAdapter; addViews runs before
        // setAdapter in onCreateView.
        this.mGVdrawingList.addHeaderView(mHeaderView);
        this.mIVmakeDrawing = (ImageView) mView.findViewById(R.id.iv_make_drawing);
        this.mLLbottom = (LinearLayout) mView.findViewById(R.id.ll_bottom);
        this.mLLgalleryArrangeNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_new);
        this.mLLgalleryArrangeHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_heart);
        this.mIVimage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_contest_header_image);
        this.mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        this.mRLheader = (RelativeLayout) mHeaderView.findViewById(R.id.rl_header);
        this.mIVplay = (ImageView) mHeaderView.findViewById(R.id.iv_play);
    }

    /**
     * 각종 이벤트 리스너들
     */
    private void addViewsEventListener() {

        // 그림 그리기 화면 이동
        mIVmakeDrawing.setOnClickListener(new OnOneClickListener() {
            // Access check: a null, empty or "any" contest key lets anyone draw. Otherwise the
            // code remembered for this access key must equal the contest key ignoring case, or the
            // code-entry dialog opens. Example: key "abc" with stored code "ABC" goes straight to
            // drawing.
            @Override
            public void onOneClick(View v) {
                if (mToon != null) {
                    final String key = mToon.key;
                    if (key != null && key.length() > 0 && !"any".equalsIgnoreCase(key)) {
                        String code = AppProperty.getInstance().getCodeAutorhization(sAccessKey + CONTEST);
                        if (code != null) {
                            if (code.equalsIgnoreCase(mToon.key)) {
                                goDrawing();
                            } else {
                                goToonContestInputDialog();
                            }
                        } else {
                            goToonContestInputDialog();
                        }
                    } else {
                        goDrawing();
                    }
                }
                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("리스트그리기", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // 최신 순 정렬
        mLLgalleryArrangeNew.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Locks both sort buttons until the reload's finally block unlocks them, so taps
                // cannot start overlapping loads.
                arrangeLock(true);
                iGalleryArrangeType = 1;
                setArrange();
                refreshGridGallery();
                Sound.getInstance().loadPlaySFX(R.raw.time_list);

                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("콘테스트_정렬", "시간순", null, null);
                }
            }
        });

        // 인기순 정렬
        mLLgalleryArrangeHeart.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same flow as newest order but with type 2, which makes refreshGridGallery call
                // the popular request instead of reading local uploads.
                arrangeLock(true);
                iGalleryArrangeType = 2;
                setArrange();
                refreshGridGallery();
                Sound.getInstance().loadPlaySFX(R.raw.like_list);

                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("전시회_정렬", "인기순", null, null);
                }
            }
        });

        // GridView Scroll Event
        this.mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                mMainActivity.setBackImage(true);

                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                // Worked example: with a 600-pixel banner and scrollY 150, max(0, 450)/600 = 0.75,
                // so alpha is 0.25. The toolbar's white is then 25% opaque and the back image
                // alpha is 0.75; from scrollY 600 on, alpha is 1.
                float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

                // Past the banner, the toolbar switches to its navigation background and contest
                // title. While dragging, it hides after more than 10 pixels of downward movement
                // and shows after more than 10 pixels upward.
                if (scrollY > mParallaxImageHeight) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));

                    if (dragging && scrollY > (mParallaxImageHeight - mToolbar.getMeasuredHeight())) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) hideToolbar();
                        } else if (iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) showToolbar();
                        }

                    }
                } else {
                    mMainActivity.setToolbarTitle("");

                    // Inside the banner, the 10-pixel rule applies only within one toolbar height
                    // above the banner's bottom edge; higher up the toolbar is always shown.
                    if (scrollY > (mParallaxImageHeight - mToolbar.getMeasuredHeight())) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) hideToolbar();
                        } else if (iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) showToolbar();
                        }

                    } else {
                        if (toolbarIsHidden()) showToolbar();
                    }
                }
                // Saved after the comparisons, so the next callback measures its change from this
                // position.
                iScrollY = scrollY;
            }
        });

        this.mGVdrawingList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView absListView, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Position 0 is the header row, so this branch covers any scroll where the banner
                // is still on screen.
                if (view.getFirstVisiblePosition() == 0) { // 처음
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) { // 끝
                    iScrollState = 3;
                    // At the last row, if its bottom fits within the list height, the draw button
                    // is hidden; otherwise the usual visibility rules in checkVisibleDrawing
                    // apply.
                    if (mGVdrawingList.getChildAt(mGVdrawingList.getChildCount() - 1).getBottom() <= mGVdrawingList.getHeight()) {
                        mIVmakeDrawing.setVisibility(View.GONE);
                    } else {
                        checkVisibleDrawing();
                    }
                } else { // 중간
                    iScrollState = 2;
                    checkVisibleDrawing();
                }
            }
        });

        // Tapping the banner and tapping the play button both go to goPlay; only the banner tap is
        // reported as an event.
        mIVimage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goPlay();
                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("전시회_상단이미지", MyApplication.getContext().getResources().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                goPlay();
            }
        });
    }

    /**
     * 어댑터 셋팅
     */
    private void setAdapter() {
        // Adding a footer before setAdapter and removing it right after lets onLastItemShow add
        // the loading footer later, since older Android releases only accept footers added before
        // the adapter is set.
        mGVdrawingList.addFooterView(mFooterView);
        mToonContestImageListAdapter = new ToonContestImageListAdapter(getActivity());
        mGVdrawingList.setAdapter(mToonContestImageListAdapter);
        mGVdrawingList.removeFooterView(mFooterView);

        mToonContestImageListAdapter.setOnToonContestDrawingListener(new ToonContestImageListAdapter.OnToonContestDrawingListener() {
            @Override
            public void onLastItemShow() {
                // The footer doubles as an in-flight flag: while a page is loading the footer is
                // present, so repeated last-item callbacks do not start a second request.
                if (isMore && mGVdrawingList.getFooterViewsCount() < 1) {
                    mGVdrawingList.addFooterView(mFooterView);
                    arrangeLock(true);
                    if (iGalleryArrangeType == 1) {
                        // 그림 업로드 유뮤 -> 리스트 받아옴.
                        checkImageUploadItem(false);
                    } else {
                        requestGridGalleryItemForPopular();
                    }
                }
            }

            @Override
            public void onGalleryImageListItemSelected(final ToonImageList data) {
                // Only rows with a positive toonPk open the detail; upload placeholders carry -1.
                // The back-stack check returns early when a "toonDetailFragment" entry is already
                // on top, so the detail is not stacked twice. The view-count request is sent for
                // any non-null row that is not skipped by that early return.
                if (mMainActivity != null && data != null) {
                    if (data.toonPk > 0) {
                        int size = mMainActivity.getFragmentManager().getBackStackEntryCount();
                        if (size > 1 && "toonDetailFragment".equals(mMainActivity.getFragmentManager().getBackStackEntryAt(size - 1).getBreadCrumbTitle())) {
                            return;
                        }
                        ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(data.toonPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_toon_contest_title), true, false, ConvertImage.convertPrettyForLambda(data.image), isContestFinished, iContestPK);
                        toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                            @Override
                            public void onReportOrDeleteComplete() {
                                refreshGridGallery();
                            }

                            @Override
                            public void onToonUpload(int position) {
                                if (mToonContestImageListAdapter != null) {
                                    // When the detail reports an upload, the adapter moves this
                                    // item's position counter to the given value.
                                    mToonContestImageListAdapter.changePositionCount(data, position);
                                }
                            }

                            @Override
                            public void onLikeCount(int likeCount) {

                            }
                        });
                        mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");
                        Music.getInstance().pauseMusic(); // 일시정지
                    }
                    // view count 업데이트 요청.
                    requestContestImageViewCountUpdate(data.toonPk);
                }

                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("콘테스트_상세화면이동", MyApplication.getContext().getResources().getString(R.string.log_touch), null, null);
                }
            }

            @Override
            public void onRefresh(final ToonImageList data) {
                if (mToonContestImageListAdapter != null) {
                    // The row switches to the uploading look at once, while the stored record is
                    // set to "start" and the upload service starts only after that write.
                    mToonContestImageListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem); // uploadDB sqlite start 로 변경
                }
            }

            @Override
            public void onDelete(final ToonImageList data) {
                // Deletion is confirmed first; on OK the row leaves the adapter and the local
                // record is marked "deleted".
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mToonContestImageListAdapter != null) {
                                mToonContestImageListAdapter.clearItem(data);
                                deleteUploadItem(data.uploadItem);  // 삭제.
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
    }


    private void setDefault() {
        this.checkVisibleDrawing();
        // No dividers, no cache colour hint and a transparent selector let the rows draw without
        // list decorations.
        this.mGVdrawingList.setDividerHeight(0);
        this.mGVdrawingList.setCacheColorHint(0);
        this.mGVdrawingList.setSelector(android.R.color.transparent);
        this.sAccessKey = AppProperty.getInstance().getKey().accessKey;
        this.setArrange();
        this.mLLbottom.setVisibility(View.GONE);
        if (mToon != null) {
            // Default banner ratio until the image loads; the real ratio then replaces it and sets
            // mParallaxImageHeight. Example: a 1000x500 banner gives ratio 0.5, and on a
            // 1080-pixel-wide display a parallax height of 540.
            this.mIVimage.setHeightRatio(0.574074090f);
            final String image = mToon.banner;  //본문용 이미지 (가변)
            ImageLoader.getInstance().displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayNoCacheImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    double ratio = (float) loadedImage.getHeight() / loadedImage.getWidth();
                    mIVimage.setHeightRatio(ratio);
                    mParallaxImageHeight = (int) ((float) Display.getDisplayWidth() * ratio);
                }
            });
        }

        // Same 27-character test as onResume; shorter or missing sound URLs skip music entirely.
        if(this.mToon!=null && this.mToon.sound!=null && this.mToon.sound.length()>27) {
            setBGM();
        }

        // The header is measured, then read in a posted runnable. The runnable sets the progress
        // area's height to the screen height minus the header height and makes it visible.
        mRLheader.measure(0,0);
        mRLheader.post(new Runnable() {
            @Override
            public void run() {
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)mLLprogress.getLayoutParams();
                lp.height = Display.getDisplayHeight()-mRLheader.getMeasuredHeight();
                mLLprogress.setVisibility(View.VISIBLE);
            }
        });
        // The handler is created here on the UI thread and handed to mTh each time a local request
        // starts.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();


        setMoviePlayerBtn();
    }

    /**
     * 동영상 주소가 있으면 플레이 버튼 보이기.
     */
    private void setMoviePlayerBtn() {
        if(mToon != null) {
            String movieURL = mToon.video;
            // A video value of 3 characters or fewer counts as no video; goPlay uses the same
            // test.
            if (movieURL != null && movieURL.length() > 3) {
                mIVplay.setVisibility(View.VISIBLE);
            } else {
                mIVplay.setVisibility(View.GONE);
            }
        } else {
            mIVplay.setVisibility(View.GONE);
        }
    }

    /**
     * 그림 그리기 화면 이동
     */
    private void goDrawing() {
        if (mToon != null) {
            final Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
            // Mode 15 matches the upload type that requestGridGalleryItemForNew accepts for
            // placeholders, so uploads started from here are listed on this screen.
            intent.putExtra("DrawingMode", 15);
            intent.putExtra("ToonContest", mToon);
            startActivityForResult(intent, CONTEST_GALLERY_MAKE_DRAWING_REQUEST_CODE);
            Sound.getInstance().loadPlaySFX(R.raw.start);
        }
    }

    /**
     * 전시회 입장 암호 다이얼로그 추가
     */
    private void goToonContestInputDialog() {
        // The entered code is compared with the contest key ignoring case. On a match it is stored
        // under sAccessKey + CONTEST so later taps skip the dialog, and drawing opens; a mismatch
        // shows a toast and leaves the dialog open.
        final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
        if (mCodeInputDialog != null && mMainActivity != null) {
            mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener() {
                @Override
                public void onOk(String code) {
                    if (mToon != null) {
                        final String key = mToon.key;
                        if (key != null) {
                            if (code.equalsIgnoreCase(key)) {
                                AppProperty.getInstance().setCodeAuthorization(sAccessKey + CONTEST, code);
                                if (mCodeInputDialog != null) {
                                    mCodeInputDialog.dismissAllowingStateLoss();
                                }
                                goDrawing();
                            } else {
                                Toast.makeText(mMainActivity, "Code not match", Toast.LENGTH_SHORT).show();
                            }
                        }
                    }
                }

                @Override
                public void onCancel() {
                }
            });
        }
        mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
    }

    private void setBGM() {
        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        String url = mToon.sound;
        // The cache file is named after the URL's last path segment: a sound URL ending in
        // "/bgm/song.mp3" is stored as song.mp3 in the app's external music directory. An existing
        // file is played without downloading.
        String fileName = url.substring(url.lastIndexOf("/")+1,url.length()); // 파일 이름
        File outputFile = new File(dir, fileName);
        mOutputPath = outputFile.getAbsolutePath();

        if(!outputFile.isFile()) {
            downloadFile(url);
        } else {
            playBGM();
        }
    }

    /**
     * 비디오 재생
     */
    private void goPlay() {
        if(mToon!=null) {
            String URL = mToon.video;
            if(URL!=null && URL.length()>3) {
                // The video id is the text after the last slash, so a value ending in "/abc123"
                // gives "abc123". If no app handles the YouTube intent, a toast and an exception
                // report follow, and the play events are sent either way.
                String videoId = URL.substring(URL.lastIndexOf("/")+1,URL.length());
                try {
                    Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), videoId, true, false);
                    startActivity(intent);
                } catch(ActivityNotFoundException e) {
                    Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();
                    if (mMainActivity != null) { // 트랙커
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendException("에러_youtube_not_installed", false);
                    }
                } // end catch
                if (mMainActivity != null) { // 트랙커
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(mToon.title, "주니툰콘테스트영상", "play", null);
                    application.sendEvent("주니툰콘테스트_Total", "주니툰콘테스트영상", "play", null);
                }
            }
        }
    }

    /**
     * 파일 다운로드
     * @param url String
     */
    private void downloadFile(final String url) {
        // The whole file is read into memory, written to mOutputPath, then played on this worker
        // thread; any failure is only printed and no music starts.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL fileUrl = new URL(url);
                    DataInputStream stream = new DataInputStream(fileUrl.openStream());
                    byte[] buffer = IOUtils.toByteArray(stream);

                    FileOutputStream fos = new FileOutputStream(mOutputPath);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();

                    playBGM();
                }catch(FileNotFoundException e) {
                    e.printStackTrace();
                }catch(IOException e) {
                    e.printStackTrace();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void playBGM() {
        // Reached from setBGM on the UI thread when the file is cached, or from the download
        // thread after writing it.
        Music.getInstance().playBGMForDrawing(mOutputPath);
    }

    /**
     * 그림 그리기, 그리기 버튼 보이게 할지에 대한 체크
     */
    private void checkVisibleDrawing() {
        // Rules: a country containing "any", or an empty one, shows the button. A comma list shows
        // it when the device language appears as a substring and otherwise leaves it unchanged. A
        // single value shows it only on a case-insensitive match, e.g. "ko,en" with language "en"
        // shows it. A null country leaves it as is, and a finished contest hides it last,
        // overriding all of the above.
        String country = mToon.sponsor.country;

        if (country != null) {
            if (country.indexOf("any") != -1 || country.length() == 0) {
                mIVmakeDrawing.setVisibility(View.VISIBLE);
            } else {
                if (country.indexOf(",") != -1) { // 두 개 이상일 때
                    if (country.indexOf(Locale.getDefault().getLanguage()) != -1) {
                        mIVmakeDrawing.setVisibility(View.VISIBLE);
                    }
                } else {
                    if (Locale.getDefault().getLanguage().equalsIgnoreCase(country)) {
                        mIVmakeDrawing.setVisibility(View.VISIBLE);
                    } else {
                        mIVmakeDrawing.setVisibility(View.GONE);
                    }
                }
            }
        }

        if (isContestFinished) { // 콘테스트가 끝났으면 그림 그리기 버튼 보여 주지 않음.
            mIVmakeDrawing.setVisibility(View.GONE);
        }
    }

    /**
     * [ 그림 목록] 인기순 그림 목록 가져오기
     */
    private void requestGridGalleryItemForPopular() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    // A new JSON-RPC client and proxy are built for each request, on this
                    // background thread.
                    JsonRpcHttpClient jsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                    final ToonContestService toonContestService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ToonContestService.class, jsonRpcHttpClient);
                    // Popular pages are offset-based: after two full pages of 15, the next call
                    // passes 30.
                    final ArrayList<ToonImageList> toonImageListArray = (ArrayList<ToonImageList>) toonContestService.toonContestPopularImageList(AppProperty.getInstance().getKey(), iContestPK, iViewDrawingStartNumber);
                    if (toonImageListArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonContestPopularImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (toonImageListArray != null) {
                                    if (mToonContestImageListAdapter != null) {
                                        int iItemSize = toonImageListArray.size();
                                        // The offset grows only when rows arrive, so an empty page
                                        // does not move it.
                                        if (iItemSize > 0) {
                                            mToonContestImageListAdapter.addItem(toonImageListArray);
                                            iViewDrawingStartNumber += iItemSize;
                                        }
                                        // Fewer than 15 results marks the end. A final page of
                                        // exactly 15 keeps isMore true, so one more request is
                                        // made and it returns fewer.
                                        if (iItemSize < 15) {
                                            isMore = false;
                                        } else {
                                            isMore = true;
                                        }

                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether or not the request succeeded: it unlocks sorting, drops the
                    // loading footer if present, and hides the initial progress area.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView);
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Newest pages use iLastPk as the cursor. uploadItems holds the local upload records, and
     * isFirst is true only for a fresh list, so placeholders are merged once and not again while
     * paging.
     */
    private void requestGridGalleryItemForNew(final ArrayList<ImageUploadItem> uploadItems,
                                              final boolean isFirst) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient jsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                    final ToonContestService toonContestService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ToonContestService.class, jsonRpcHttpClient);
                    // iLastPk is 0 for the first page and the last listed toonPk afterwards.
                    final ArrayList<ToonImageList> mContestImageListArray = (ArrayList<ToonImageList>) toonContestService.toonContestNewestImageList(AppProperty.getInstance().getKey(), iContestPK, iLastPk);

                    if (mContestImageListArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonContestNewestImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mContestImageListArray != null) {
                                    // Counted before any placeholder is added, so isMore and the
                                    // cursor branch reflect only server rows.
                                    int iItemSize = mContestImageListArray.size();

                                    if (isFirst && uploadItems.size() > 0) {
                                        boolean goStart = false;
                                        for (int i = 0; i < uploadItems.size(); i++) {
                                            // A record is listed only when its state is ing, fail
                                            // or start, its type is 15 and its contestPk is this
                                            // contest.
                                            if (("ing".equalsIgnoreCase(uploadItems.get(i).state) || "fail".equalsIgnoreCase(uploadItems.get(i).state)
                                                    || "start".equalsIgnoreCase(uploadItems.get(i).state)) // 업로드 중 , 이미 진행한 업로드 실패인 건은 리스트업함/
                                                    && uploadItems.get(i).type == 15 && uploadItems.get(i).contestPk == iContestPK) { // 전시회 리스트만..

                                                long currentTime = System.currentTimeMillis();
                                                // An "ing" record whose startTime is more than 63000
                                                // ms old, e.g. started 70 seconds ago, is rewritten
                                                // as "fail" in the local store and is not shown this
                                                // round.
                                                if ((currentTime - uploadItems.get(i).startTime) > 63000L && "ing".equalsIgnoreCase(uploadItems.get(i).state)) { // 업로드 시작 후 63초가 지나도 진행 중이면 실패 처리
                                                    retryImageUploadItemForError(uploadItems.get(i));
                                                } else {
                                                    // Records whose imagePath matches one the adapter
                                                    // reports as finished are skipped, so a completed
                                                    // upload is not listed twice.
                                                    ArrayList<ImageUploadItem> uploadFinshedDatas = mToonContestImageListAdapter.getUploadFinishedDatas();
                                                    boolean isFinished = false;
                                                    if (uploadFinshedDatas != null) {
                                                        int finishedSize = uploadFinshedDatas.size();
                                                        for (int j = 0; j < finishedSize; j++) {
                                                            if (uploadItems.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                                                isFinished = true;
                                                            }
                                                        }
                                                    }
                                                    if (!isFinished) { // 아직 업로드가 끝나지 않은 건만 추가.
                                                        ToonImageList data = new ToonImageList();
                                                        // Pk -1 marks a placeholder, and the item-selected
                                                        // handler opens no detail for it.
                                                        data.toonPk = -1; // -1로 설정하여야 함.
                                                        data.image = uploadItems.get(i).imagePath;
                                                        data.isUploading = true;
                                                        data.state = uploadItems.get(i).state;
                                                        data.uploadItem = uploadItems.get(i);
                                                        // Each placeholder is inserted at index 0 of this
                                                        // page, so later records end up above earlier ones.
                                                        mContestImageListArray.add(0, data);
                                                        if ("start".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                            goStart = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                        // The upload service is started once after the loop, if
                                        // any listed record was in "start" state.
                                        if (goStart) {
                                            Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                            mMainActivity.startService(service);
                                        }
                                    }

                                    // The cursor is read from the adapter's last row after the
                                    // add. With an empty server page the list, possibly only
                                    // placeholders, is still added, but iLastPk keeps its value.
                                    if (iItemSize > 0) {
                                        mToonContestImageListAdapter.addItem(mContestImageListArray);
                                        if (mToonContestImageListAdapter != null) {
                                            int size = mToonContestImageListAdapter.getTotalCount();
                                            if (size > 0) {
                                                iLastPk = ((ToonImageList) mToonContestImageListAdapter.getItem(size - 1)).toonPk;
                                            }
                                        }
                                    } else {
                                        mToonContestImageListAdapter.addItem(mContestImageListArray);
                                    }

                                    if (iItemSize < 15) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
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
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView);
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 상세에 들어 왔을 경우의 view count 카운트
     *
     * @param pk = toonImageData.toonPk
     */
    private void requestContestImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    // Uses the toon service URL, not the contest one; the result is used only for
                    // timing logs.
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    final ToonService toonService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    boolean result = toonService.toonViewCountUpdate(AppProperty.getInstance().getKey(), pk);
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("toonViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /***********************************
     * Image Upload
     ***********************************/
    private void checkImageUploadItem(final boolean isFirst) {
        // startThread comes before enqueue on every call. The listener receives the stored upload
        // records and passes them on with isFirst.
        mTh.startThread(MyApplication.getContext(), mHandler);
        ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int asyncType, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();
                arrangeLock(true);
                // 최신순으로
                requestGridGalleryItemForNew(items, isFirst);
            }
        });
        mTh.enqueue(request);
    }

    /**
     * 오래 진행 중인 업로드 건을 실패 상태로 변경
     */
    private void retryImageUploadItemForError(ImageUploadItem data) {
        mTh.startThread(MyApplication.getContext(), mHandler);
        // The in-memory record is changed and written back as "fail" with tryCount 0; nothing runs
        // when the write completes.
        data.state = "fail";
        data.tryCount = 0;
        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int asyncType, DataRequest request) {
            }
        });
        mTh.enqueue(request);
    }

    /**
     * Delete
     */
    private void deleteUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            // Marked "deleted" rather than removed; requestGridGalleryItemForNew lists only ing,
            // fail and start records, so it no longer appears.
            data.state = "deleted";
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int asyncType, DataRequest request) {
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Restart Upload
     */
    private void restartImageUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            // The service start waits for the listener, so it runs only after the "start" state
            // has been written.
            data.state = "start";
            data.tryCount = 0;
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int asyncType, DataRequest request) {
                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * 그리드 뷰 정렬 순서 변경
     */
    private void setArrange() {
        // Both buttons are cleared first, so exactly one is selected for types 1 and 2; any other
        // value leaves both unselected.
        mLLgalleryArrangeHeart.setSelected(false);
        mLLgalleryArrangeNew.setSelected(false);

        if (iGalleryArrangeType == 1) { // 시간순
            mLLgalleryArrangeNew.setSelected(true);
        } else if (iGalleryArrangeType == 2) { // 인기순
            mLLgalleryArrangeHeart.setSelected(true);
        }
    }

    /**
     * 그리드 뷰 새로고침
     */
    public void refreshGridGallery() {
        // Both cursors are reset before clearing, so the next page starts from the top in either
        // order; newest order passes isFirst true so pending uploads are merged again.
        iViewDrawingStartNumber = 0;
        iLastPk = 0;
        mToonContestImageListAdapter.clearAllItem();
        mLLprogress.setVisibility(View.VISIBLE);

        if (iGalleryArrangeType == 1) { // 시간순
            // 그림 업로드 유무 -> 리스트 받아옴
            checkImageUploadItem(true);
        } else { // 인기순
            requestGridGalleryItemForPopular();
        }
    }

    /**
     * Only clickability changes, so the buttons stay visible while a load runs.
     */
    private void arrangeLock(boolean isLock) {
        this.mLLgalleryArrangeHeart.setClickable(!isLock);
        this.mLLgalleryArrangeNew.setClickable(!isLock);
    }

    /**
     * Reapplies the scroll-based toolbar look from the last saved iScrollY, using the same alpha
     * formula as onScrollChanged, for callers that show this screen again.
     */
    public void setToolbarAlphaForBack() {
        mMainActivity.setBackImage(true);
        int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
        mMainActivity.setBackImageAlpha(1 - alpha);
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

        // The title is cleared first and set back to the contest title only when scrolled past the
        // banner.
        mMainActivity.setToolbarTitle("");
        if (iScrollY > mParallaxImageHeight) {
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_contest_title));
        }
    }

    public void addDetailPk(ImageUploadItem uploadItem) {
        if(mToonContestImageListAdapter != null) {
            // Forwards the upload record to the adapter; this does nothing before setAdapter has
            // created it.
            mToonContestImageListAdapter.addDetailPk(uploadItem);
        }
    }

    /**
     * 변경 시
     */
    public void changeState(ImageUploadItem uploadItem) {
        if(mToonContestImageListAdapter != null) {
            // The record's own state is applied to its row in the adapter.
            mToonContestImageListAdapter.changeState(uploadItem, uploadItem.state);
        }
    }

    /**
     * Returns true when a fragment tagged "contestGalleryDetailFragment" is found; onResume then
     * leaves the music paused.
     */
    private boolean checkIsAddDetail() {
        boolean isAdded = false;
        if(mMainActivity!=null) {
            ContestGalleryDetailFragment detailFragment = (ContestGalleryDetailFragment)mMainActivity.getFragmentManager().findFragmentByTag("contestGalleryDetailFragment");
            if(detailFragment!=null) {
                isAdded = true;
            }
        }
        return isAdded;
    }
}
