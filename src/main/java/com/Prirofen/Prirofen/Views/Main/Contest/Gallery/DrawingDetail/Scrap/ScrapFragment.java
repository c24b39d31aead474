/*
 * Shows the list returned by the contest service's contestScrapList call for one drawing, and lets
 * the user open a row's profile or add or remove that row's user as a friend. The drawing and user
 * keys arrive as fragment arguments from newInstance and are read in onCreate. The list is fetched
 * only when the entering slide animation ends. The fetch runs on a worker thread, and its result
 * is posted to the UI thread into the adapter. Friend changes also run on worker threads; they
 * update the matching row, show a completion dialog and notify OnScrapDataChangeListener when the
 * changed user is the stored user key.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Scrap;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Scrap.ContestScrapAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.Scrap.Scrap;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;

/**
 * mMainActivity, mToolbar and the toolbar show/hide helpers used below are not declared here, so
 * they are inherited from ToolbarHideSlideForRightFragment.
 */
public class ScrapFragment extends ToolbarHideSlideForRightFragment  {
    public static final String TAG = "ScrapFragment";

    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, so the same key names
     * must be used in all three.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";

    // 화면 컨트롤 변수
    private View mView;

    private ObservableListView mLVscrapList;

    private LinearLayout mLLprogress;

    // 친구 목록 갱신에 사용하는 핸들러
    private Handler mHandler;


    /**
     * Callback raised through setDataChange, only after a friend or unfriend request succeeds for
     * the user whose key equals iUserPK.
     */
    public interface OnScrapDataChangeListener
    {
        void onDataChange();
    }

    /**
     * The listener may stay null; setDataChange checks for that before calling it.
     */
    public void setOnScrapDataChangeListener(OnScrapDataChangeListener listener)
    {
        mListener = listener;
    }

    private OnScrapDataChangeListener mListener;

    /**
     * 변수
     */
    // Adapter
    private ContestScrapAdapter mScrapListAdapter;

    // list view 스크롤 위치 저장
    private int iScrollY;

    // 그림 index 값
    private int iDrawingPK;
    /**
     * Compared with the pk of each friend or unfriend request to decide whether the listener must
     * be told.
     */
    private int iUserPK;

    /**
     * 생성자
     */
    public static ScrapFragment newInstance(int drawingPK, int userPk) {
        // onCreate dereferences getArguments() without a check, so the fragment must be built
        // through this factory or otherwise given an arguments bundle with both keys.
        ScrapFragment fragment = new ScrapFragment();
        Bundle args = new Bundle();

        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);

        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 전달받은 인자 가져오기
        iDrawingPK = getArguments().getInt(DRAWING_PK);
        iUserPK = getArguments().getInt(USER_PK);
    }


    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPK);
    }


    /**
     * onCreateView
     * @param inflater inflater
     * @param container container
     * @param savedInstanceState savedInstanceState
     * @return view
     */
    @Override
    public View onCreateView(
            LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        super.onCreateView(inflater, container, savedInstanceState);

        // The toolbar is also set up again when the entering animation ends, because a transition
        // may change it in between.
        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title));
        }

        // xml inflater for fragment
        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_scrap, container, false);

        // 뷰, 리스너, adapter 세팅
        addViews();
        // These steps must follow addViews, since the listener and adapter setup dereference
        // mLVscrapList. setDefault creates the Handler that the friend requests later hand to
        // FriendRequestManager.
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }


    /**
     * Reports this screen to the app's analytics through MyApplication.sendScreen, only when the
     * activity is present.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }


    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim)
    {
        // With an activity present, the superclass slide animator gets a listener, and the list
        // request starts only after the entering animation ends. Without an activity, the plain
        // superclass animator is returned and no list request is made from here.
        if (mMainActivity != null) {
            // 슬라이드 애니메이션 효과 부여
            Animator anim = super.onCreateAnimator(transit, enter, nextAnim);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (enter == false) {
                        // 나갈 때
                    } else {
                        // 들어올 때
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Exit animations take no action; only an entering animation ending with a
                    // live activity restores the toolbar and loads the list.
                    if (enter == true && mMainActivity != null) {
                        mMainActivity.setVisibleToolbar(true);
                        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title));

                        requestScrapList();
                    }
                }
            });
            if (anim != null) {
                return anim;
            }
        }

        // Reached when there is no activity, or when the superclass returned no animator.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }


    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Hides the toolbar again, undoing the visible state set in onCreateView and at the end of
        // the enter animation.
        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(false);
        }
    }


    /**
     * addViews
     */
    private void addViews() {
        mLVscrapList = (ObservableListView) mView.findViewById(R.id.lv_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }


    /**
     * addViewsEventListener
     */
    private void addViewsEventListener() {

        // iScrollY holds the previous callback's position, so each comparison is a per-event
        // delta. Example with a toolbar 150 px tall: a drag from 400 to 415 gives +15 > 10 and
        // hides the toolbar. A drag from 400 to 395 moves only 5 and changes nothing. Any position
        // at or below 150 shows the toolbar. Deltas of exactly 10 or less, or movements without
        // dragging, leave the toolbar as it is.
        mLVscrapList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // 스크롤 방향에 따라 툴바 보이기/숨기기
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    if (dragging == true && scrollY > mToolbar.getMeasuredHeight()) {
                        // 밑으로 스크롤
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }

                        } else if (iScrollY - scrollY > 10) {
                            // 위로 스크롤
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                } else {
                    // Near the top of the list the toolbar is always brought back, whether or not
                    // the user is dragging.
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // 스크롤 위치 저장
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
     * adapter 세팅
     */
    private void setAdapter() {
        // Adapter
        mScrapListAdapter = new ContestScrapAdapter(getActivity());
        // Row callbacks from the adapter each carry the pk of the user in that row.
        mScrapListAdapter.setOnScrapListener(new ContestScrapAdapter.OnScrapListListener() {
            @Override
            public void onProfile(int pk) {
                // scrap 된 사용자 프로필로 이동
                Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title), true, false, false, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                }
            }

            @Override
            public void onFriend(int pk) {
                // The adapter only requests the change; the row's friend state is updated once the
                // server confirms.
                requestFriend(pk);
            }

            @Override
            public void onUnFriend(int pk) {
                requestUnfriend(pk);
            }
        });
        mLVscrapList.setAdapter(mScrapListAdapter);
    }


    /**
     * 초기 값 세팅
     */
    private void setDefault() {
        // A transparent selector removes the list's built-in press highlight on rows.
        mLVscrapList.setSelector(android.R.color.transparent);
        // Created on the UI thread inside onCreateView, so work posted to it runs on the main
        // looper. FriendRequestManager receives this handler when friend lists change.
        mHandler = new Handler();
    }


    /**
     * 데이터 변경 알림
     */
    private void setDataChange() {
        // The listener is told first, then the progress bar is hidden. requestScrapList also
        // hides that bar, in its finally block.
        if (mListener != null) {
            mListener.onDataChange();
        }
        // Called on the UI thread from the friend request callbacks.
        mLLprogress.setVisibility(View.GONE);
    }


    /**
     * 서버에 Scrap list 요청
     */
    private void requestScrapList() {
        // Each call starts a new thread with its own JSON-RPC client and proxy for the contest
        // endpoint, using the stored app key and iDrawingPK. A null result adds nothing and logs
        // no timing. Any exception is only printed, and the progress view is then hidden in
        // finally.
        new Thread(new Runnable() {
            public void run() {
                try {
                    // elapsedRealtime is monotonic, so wall-clock changes do not distort the
                    // duration. For example, a start of 1200 and an end of 1450 logs 250 ms.
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.CONTEST));

                    //Create proxy
                    final ContestService mContestService = (ContestService) ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            ContestService.class,
                            mJsonRpcHttpClient);

                    final ArrayList<Scrap> scrapArray = mContestService.contestScrapList(AppProperty.getInstance().getKey(), iDrawingPK);

                    if (scrapArray != null) {
                        TimeLog.getInstance().timeLogRequest(
                                "contestScrapList",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        // The adapter is touched only on the UI thread; the worker thread just
                        // hands over the array.
                        mMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                if (scrapArray != null) {
                                    mScrapListAdapter.addItem(scrapArray);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // progress bar 숨기기
                    mMainActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Calls addFriendship for the row's pk on a worker thread. A true result marks the row as a
     * friend (myFriend = 1), refreshes the list, notifies the listener when pk equals iUserPK,
     * shows CompleteDialog 3 and logs an analytics event. A false result or an exception leaves
     * the UI unchanged; the exception is only printed.
     */
    private void requestFriend(final int pk)
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.MEMBER));

                    //Create proxy
                    final MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient);

                    final boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        // Timing is logged only for confirmed requests, measured from before the
                        // client was built.
                        TimeLog.getInstance().timeLogRequest(
                                "addFriendship",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // getItemForPk may find no row for this pk. The list is refreshed
                                // either way.
                                final Scrap scrapList = (Scrap) mScrapListAdapter.getItemForPk(pk);
                                if (scrapList != null) {
                                    scrapList.myFriend = 1;
                                }
                                mScrapListAdapter.notifyDataSetChanged();
                                if (iUserPK == pk) {
                                    setDataChange();
                                }
                                // The dialog cannot be dismissed by back or outside touch because
                                // setCancelable(false) follows show.
                                CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                    mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                    mDrawingDeleteCompleteDialog.setCancelable(false);
                                }

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_detail_action_list_friend_upload), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                                }
                            }
                        });

                        // Runs on the worker thread right after posting the UI work, so it may
                        // start before that runnable has run.
                        if (mHandler != null) {
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                        }
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirrors requestFriend with breakFriendship. A true result sets myFriend = 0, shows
     * CompleteDialog 4 and removes the pk through FriendRequestManager.deleteFriendListItem. No
     * analytics event is sent on this path.
     */
    private void requestUnfriend(final int pk)
    {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.MEMBER));

                    //Create proxy
                    final MemberService mMemberService = (MemberService) ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient);

                    final boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest(
                                "breakFriendship",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                // As in requestFriend, a missing row is skipped, and the adapter
                                // is still told to redraw.
                                final Scrap scrapList = (Scrap) mScrapListAdapter.getItemForPk(pk);
                                if (scrapList != null) {
                                    scrapList.myFriend = 0;
                                }
                                mScrapListAdapter.notifyDataSetChanged();
                                if (iUserPK == pk) {
                                    setDataChange();
                                }
                                CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                    // The dialog is shown through this fragment's own
                                    // FragmentManager, while requestFriend uses the activity's.
                                    mDrawingDeleteCompleteDialog.show(getFragmentManager(), "completeDialog");
                                    mDrawingDeleteCompleteDialog.setCancelable(false);
                                }
                            }
                        });
                        // The friend list is updated only after the server returned true, in step
                        // with the row change above.
                        if (mHandler != null) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                        }
                    }

                } catch (IllegalStateException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
