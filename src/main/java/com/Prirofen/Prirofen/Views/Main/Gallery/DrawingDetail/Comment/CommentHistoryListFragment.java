/*
 * Shows a paged list of comment history entries for one drawing, fetched from the toon JSON-RPC
 * service and displayed through ToonCommentHistroyAdapter. The drawing key, toolbar behaviour and
 * the comment key the caller last saw come from the newInstance arguments, or from saved state
 * after recreation. The first page is requested when the enter animation ends, and later pages
 * when the user starts dragging again while the last row is on screen. Each request runs on a
 * worker thread, posts its rows to the UI thread and advances the iLastPk cursor. Tapping a row
 * opens a profile, or starts a drawing reply whose result opens a profile list.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.CommentList.ToonCommentHistroyAdapter;
import com.Prirofen.Prirofen.Models.Server.Toon.DrawComment.DrawComment;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;

public class CommentHistoryListFragment
    extends ToolbarHideSlideForRightFragment
{
    public static final String TAG = "LikeFragment";
    /**
     * Keys shared by the argument Bundle built in newInstance and the saved-state Bundle;
     * FRIEND_PK is read from the result Intent in onActivityResult instead.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";
    public static final String BACKTITLE = "backTitle";
    public static final String SHOWTOOLBAR = "showToolbar";
    public static final String USER_INFO = "userInfo";
    public static final String IS_TOON = "isToon";
    public static final String PRE_LAST_PK = "preLastPk";
    public static final String FRIEND_PK = "friendPk";

    private View mView;
    private ObservableListView mLVlikeList;

    // 데이터 필드
    private String sBackTitle;
    private boolean bIsShowToolbar = false;
    private int iDrawingPK;
    private int iUserPK;

    private Handler mHandler;
    private LinearLayout mLLprogress;

    private ToonCommentHistroyAdapter mToonCommentHistroyAdapter;
    private boolean bIstoon = false;
    /**
     * The comment row last passed to onMessage. Its imagePath and nick go to the profile list
     * opened after the reply drawing returns, and it is kept across recreation under USER_INFO.
     */
    private DrawComment mData;
    /**
     * Scroll offset from the previous onScrollChanged call, used to measure how far the list moved
     * between two events.
     */
    private int iScrollY;

    /**
     * Paging cursor sent with each request: 0 asks for the first page, and after a full page it
     * becomes the adapter's last key. iPreLastPk holds the key the caller passed in, compared with
     * the first returned comment.
     */
    private int iLastPk = 0;
    private int iPreLastPk = 0;

    /**
     * Optional, and notified only from the first-page comparison in requestToonEmoticonHistory.
     */
    private OnCommentDataChangeListener mListener;

    public void setOnCommentDataChangeListener ( OnCommentDataChangeListener l )
    {
        mListener = l;
    }

    public interface OnCommentDataChangeListener
    {
        public void onDataChange ();
    }

    /**
     * Loading footer shown at the list end while a next page is fetched. Its presence also blocks
     * a second request until the request's finally block removes it.
     */
    private View mFooterView;
    // 1 : 리스트 맨 위, 2 : 중간, 3 : 맨 아래
    private int SCROLL_STATE;
    /**
     * Cleared once a page returns fewer than 20 items; after that, scrolling to the bottom
     * requests nothing more.
     */
    private boolean isMore = true;

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);
        // The reaction is not run here but registered on MainActivity as goActivityResult, so it
        // runs only when MainActivity invokes that callback. Every result replaces the listener,
        // yet only requestCode 5 with resultCode 11 does anything.
        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity)activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                    @Override
                    public void goActivityResult() {
                        // 5 is the request code onMessage uses when starting MakeDrawingActivity.
                        if (requestCode == 5 && resultCode == 11)
                        {
                            String sImagePath = null;
                            String sNick = null;
                            // Both values stay null if no row was tapped or the tapped comment
                            // lacks them.
                            if(mData != null){
                                if(mData.imagePath != null)
                                {
                                    sImagePath = mData.imagePath;
                                }
                                if(mData.nick != null)
                                {
                                    sNick = mData.nick;
                                }
                            }
                            // The friend key comes from the result Intent, falling back to -1 when
                            // the extra is missing; requestCode is passed on as well.
                            ProfileListFragment mProfileListFragment = ProfileListFragment.newInstance(data.getIntExtra(FRIEND_PK, -1), MyApplication.getContext().getString(R.string.actionbar_comment_title), requestCode, false, false, false, false, sImagePath, sNick, false);

                            mMainActivity.fragmentTransactionForSpeed(mProfileListFragment, true,  "profileListFragment");
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs the arguments into a Bundle so they survive fragment recreation; onCreate reads them
     * back.
     */
    public static CommentHistoryListFragment newInstance (int iDrawingPK
                                                        , int iUserPK
                                                        , String sBackTitle
                                                        , boolean isShowToolbar
                                                        , boolean isToon
                                                        , int preLastPk)
    {
        CommentHistoryListFragment mLikeUserFragment = new CommentHistoryListFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, iDrawingPK);
        args.putInt(USER_PK, iUserPK);
        args.putString(BACKTITLE, sBackTitle);
        args.putBoolean(SHOWTOOLBAR, isShowToolbar);
        args.putBoolean(IS_TOON, isToon);
        args.putInt(PRE_LAST_PK, preLastPk);
        mLikeUserFragment.setArguments(args);
        return mLikeUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            iUserPK = getArguments().getInt(USER_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsShowToolbar = getArguments().getBoolean(SHOWTOOLBAR);
            bIstoon = getArguments().getBoolean(IS_TOON);
            iPreLastPk = getArguments().getInt(PRE_LAST_PK);
        }

        // Saved state, when present, overrides the arguments and also restores mData, which the
        // arguments never carry.
        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            iUserPK = savedInstanceState.getInt(USER_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsShowToolbar = savedInstanceState.getBoolean(SHOWTOOLBAR);
            mData = (DrawComment) savedInstanceState.getSerializable(USER_INFO);
            bIstoon = savedInstanceState.getBoolean(IS_TOON);
            iPreLastPk = savedInstanceState.getInt(PRE_LAST_PK);

        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPK);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(SHOWTOOLBAR, bIsShowToolbar);
        outState.putBoolean(IS_TOON, bIstoon);
        outState.putSerializable(USER_INFO, mData);
    }

    @Override
    public View onCreateView(LayoutInflater inflater
            , ViewGroup container
            , Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_comment_title));
        }
        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_like, container, false);

        // Inflated once with no parent, so the same footer view can be added and removed
        // repeatedly while paging.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        // Order matters: views must be found before listeners and the adapter attach to them, and
        // setDefault shows the progress bar that the first request later hides.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    /**
     * Reports this screen to the application's analytics, only when the host activity is known.
     */
    private void setTracker()
    {
        if(mMainActivity != null)
        {
            MyApplication application = (MyApplication)mMainActivity.getApplication();
            application.sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    @Override
    public Animator onCreateAnimator (int transit , final boolean enter ,int nextAnim) {
        Animator animator = null;

        // The listener is attached only when a host activity is set, and the first page request is
        // started from it once the entering transition finishes and bIstoon is true.
        if ( mMainActivity != null )
        {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener( new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart ( Animator animation )
                {
                    if ( !enter )
                    {
                    }
                }

                @Override
                public void onAnimationEnd ( Animator animation )
                {
                    // Only the entering transition restores the toolbar title and starts loading;
                    // the exit branch does nothing.
                    if ( enter )
                    {
                        if ( mMainActivity != null )
                        {
                            mMainActivity.setVisibleToolbar(true);
                            mMainActivity.setToolbarTitle(MyApplication.getContext()
                                                                       .getResources()
                                                                       .getString(R.string.actionbar_comment_title));
                            // 투니 대화경록
                            if ( bIstoon )
                            {
                                requestToonEmoticonHistory();
                            }
                        }
                    }
                }
            } );


            if ( animator != null )
            {
                return animator;
            }
        }

        // Reached when there is no host activity or the superclass supplied no animator; the
        // superclass's result is returned as is.
        animator = super.onCreateAnimator(transit, enter, nextAnim);
        return animator;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Restores the toolbar for the screen underneath. When the caller asked for a shown
        // toolbar, it is made visible and the profile list tagged "profileListFragment" reapplies
        // its own alpha; otherwise the toolbar is hidden.
        if (mMainActivity != null) {
            if (bIsShowToolbar) {
                mMainActivity.setVisibleToolbar(true);

                // 돌아갈 ProfileListFragment 의 toolbar 알파값을 설정해준다.
                if(getFragmentManager() != null)
                {
                    ProfileListFragment mProfileListFragment = (ProfileListFragment)getFragmentManager().findFragmentByTag("profileListFragment");
                    if(mProfileListFragment != null)
                    {
                        mProfileListFragment.setToolbarAlphaForBack();
                    }
                }
            }
            else {
                mMainActivity.setVisibleToolbar(false);
            }
        }
    }

    private void addViews() {
        mLVlikeList = (ObservableListView) mView.findViewById(R.id.lv_like_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    private void addViewsEventListener() {
        mLVlikeList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            // Beyond the toolbar's height, a drag of more than 5 pixels since the last event hides
            // the toolbar when moving down the list and shows it when moving up. For example,
            // iScrollY 300 and scrollY 310 hides it, while 310 then 302 shows it. Within the
            // toolbar's height it is shown whenever hidden.
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // 스크롤 방향에 따라 toolbar 를 숨기거나 보여줌
                if ( scrollY > mToolbar.getMeasuredHeight() )
                {
                    if ( dragging ) {
                        if ( scrollY > mToolbar.getMeasuredHeight() ) {

                            if ( scrollY - iScrollY > 5 ) {
                                if ( toolbarIsShown() ) {
                                    hideToolbar();
                                }
                            } else if ( iScrollY - scrollY > 5 ) {
                                if ( toolbarIsHidden() ) {
                                    showToolbar();
                                }
                            }
                        }
                    }
                }
                else {
                    if ( toolbarIsHidden() )
                    {
                        showToolbar();
                    }
                }

                // Updated on every event, dragging or not, so the 5-pixel threshold always
                // compares consecutive positions.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // onScroll records where the list is, and onScrollStateChanged acts on that position when
        // a new touch scroll begins.
        mLVlikeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if(isMore)
                {
                    if (SCROLL_STATE == 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                    }

                    // 맨 아래에서 다시 스크롤을 시작하면 다음 목록 요청
                    if (SCROLL_STATE == 3 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                        // The footer doubles as an in-flight flag. It is added here and removed
                        // only in the request's finally block, so repeated drags at the bottom do
                        // not start a second request.
                        if(mLVlikeList.getFooterViewsCount() < 1)
                        {
                            mLVlikeList.addFooterView(mFooterView);
                            requestToonEmoticonHistory();
                        }
                    }
                }

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // totalItemCount includes the footer while it is attached, so state 3 means the
                // last row, footer or item, is on screen. A list whose first visible position is 0
                // counts as top even when it also shows its last row.
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;
                } else {
                    if (view.getLastVisiblePosition() == totalItemCount - 1) {
                        SCROLL_STATE = 3;
                    } else {
                        SCROLL_STATE = 2;
                    }
                }

            }
        });
    }

    private void setAdapter() {

        // The footer is added before setAdapter and removed right after, so the ListView wraps the
        // adapter in one that supports footers and addFooterView can work later while paging.
        mLVlikeList.addFooterView(mFooterView);
        mToonCommentHistroyAdapter = new ToonCommentHistroyAdapter(getActivity());
        mToonCommentHistroyAdapter.setOnCommentHistoryListListener(new ToonCommentHistroyAdapter.OnCommentHistoryListListener() {
            @Override
            public void onProfile(int userPK) {
                // Opens the tapped user's profile with the comment title as its back title.
                Fragment mLikeUserFragment = ProfileFragment.newInstance (userPK
                        , -1
                        , MyApplication.getContext().getResources().getString(R.string.actionbar_comment_title)
                        , true
                        , false
                        , false
                        ,false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                if(mMainActivity != null)
                {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like)
                                        , MyApplication.getContext().getString(R.string.log_detail_action_list_profile)
                                        , MyApplication.getContext().getString(R.string.log_engagement_gallery)
                                        , null);
                }
            }

            @Override
            public void onMessage(DrawComment data) {
                // Remembered so onActivityResult can pass this commenter's image and nick on.
                mData = data;
                Intent navMakingAni = new Intent(getActivity(), MakeDrawingActivity.class);
                // Drawing mode 10 and request code 5 pair with the requestCode 5 / resultCode 11
                // check in onActivityResult.
                navMakingAni.putExtra("DrawingMode", 10);
                navMakingAni.putExtra("userPk", data.userPk);
                startActivityForResult(navMakingAni, 5);

                Sound.getInstance().loadPlaySFX(R.raw.start);

                if(mMainActivity != null)
                {
                    MyApplication application = (MyApplication)mMainActivity.getApplication();
                    application.sendEvent("Message"
                                        , MyApplication.getContext().getString(R.string.log_touch)
                                        , null
                                        , null);
                }
            }
        });
        mLVlikeList.setAdapter(mToonCommentHistroyAdapter);
        mLVlikeList.removeFooterView(mFooterView);
    }

    private void setDefault() {

        // A transparent selector hides the row press highlight. The progress bar stays up until
        // the first request's finally block hides it.
        mLVlikeList.setSelector(android.R.color.transparent);
        mLLprogress.setVisibility(View.VISIBLE);
        mHandler = new Handler();
    }

    private void setDataChange ()
    {
        if ( mListener != null )
        {
            mListener.onDataChange();
        }
    }

    /**
     * Fetches the page of comments after iLastPk on a new worker thread, because the JSON-RPC call
     * blocks. It sends the key from AppProperty, the drawing key and the cursor. A null result
     * changes no rows but still clears the loading views.
     */
    private void requestToonEmoticonHistory()
    {
        Thread toonCommentHistroyThread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    // A fresh client and proxy are built for each request. The proxy turns the
                    // ToonService call into an HTTP JSON-RPC request to RequestURL.TOON.
                    final ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final ArrayList<DrawComment> mLikeListArray = (ArrayList<DrawComment>) mToonService.toonDrawCommentList(AppProperty.getInstance().getKey(), iDrawingPK, iLastPk);

                    if (mLikeListArray != null) {

                        // Logs the round-trip time in milliseconds with the current network name,
                        // only for non-null results.
                        TimeLog.getInstance().timeLogRequest("toonDrawCommentList", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        // Adapter rows and paging state are changed on the UI thread, where the
                        // list and its scroll listener also run.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLikeListArray != null && mToonCommentHistroyAdapter != null) {
                                    int iItemSize = mLikeListArray.size();
                                    if (0 < iItemSize)
                                    {
                                        mToonCommentHistroyAdapter.addItem(mLikeListArray);

                                        // 체크
                                        // iLastPk == 0 인 경우에서 첫번째 앨리먼트가 기존 pre에 저장된 값인 경우에는 변경이 없는 상태
                                        // 기존 pre 과 새로 요청받아온 값이 다르면 변경된 상황
                                        if (iLastPk == 0)
                                        {
                                            // For example, with iPreLastPk 120, a first item keyed
                                            // 125 notifies the listener and one keyed 120 does
                                            // not. An empty first page never reaches this check.
                                            if (mLikeListArray.get(0).drawCommentPk != iPreLastPk)
                                            {
                                                if ( mListener != null )
                                                {
                                                    mListener.onDataChange();
                                                }
                                            }
                                        }
                                    }

                                    // 20 is treated as the page size. A shorter page ends paging
                                    // and leaves iLastPk unchanged, while a full page moves the
                                    // cursor to the adapter's last key for the next request. For
                                    // example, pages of 20 then 7 give two requests, and then
                                    // scrolling stops asking.
                                    if (iItemSize < 20) {
                                        isMore = false;
                                    } else {
                                        int size = mToonCommentHistroyAdapter.getCount();
                                        if (0 < size) {
                                            iLastPk = mToonCommentHistroyAdapter.getLastPk();
                                        }
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Failures are only printed; the finally block still dismisses the dialog and
                    // hides the loading views.
                    e.printStackTrace();
                } finally {
                    // Network Dialog Clear
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Runs after success, empty result or failure alike. Removing the
                            // footer here re-enables the bottom-scroll request.
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            if (mLVlikeList.getFooterViewsCount() > 0)
                                mLVlikeList.removeFooterView(mFooterView);
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });

        toonCommentHistroyThread.start();
    }
}
