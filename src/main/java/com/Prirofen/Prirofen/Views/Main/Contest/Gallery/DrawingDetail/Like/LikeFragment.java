/*
 * Shows the users who liked one drawing and lets the viewer open a liker's profile or add or
 * remove them as a friend. The drawing and user keys arrive as arguments built by newInstance and
 * are read in onCreate. The like list is fetched only when the enter animation ends. Every server
 * call runs on a new background thread, builds its own JSON-RPC proxy and posts its results back
 * through runOnUiThread, where the adapter rows, progress bar and dialogs are updated. A
 * successful friend change flips the matching row's myFriend flag and informs
 * FriendRequestManager; when the changed user is the one passed as userPK, it also fires
 * OnLikeDataChangeListener.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Like;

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
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Like.ContestLikeAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Contest.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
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
 * 드로잉 좋아요 리스트 화면
 */
public class LikeFragment extends ToolbarHideSlideForRightFragment {
    public static final String TAG = "LikeFragment";

    /**
     * Fired on the UI thread after a friend add or removal succeeds for the user whose key was
     * passed as userPK, so the owner can refresh that user's data.
     */
    public interface OnLikeDataChangeListener {
        void onDataChange();
    }
    /**
     * Bundle keys used both for the newInstance arguments and for onSaveInstanceState.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";

    private View mView;
    private ObservableListView mLVlikeList;
    private LinearLayout mLLprogress;
    /**
     * Scroll offset from the previous scroll callback; the next callback compares against it to
     * get scroll direction and distance.
     */
    private int iScrollY;

    /**
     * Drawing whose likes are listed; sent as the second argument of contestLikeList.
     */
    private int iDrawingPK;
    /**
     * The one user whose friend-state change triggers setDataChange; it is compared with the pk of
     * each successful add or remove.
     */
    private int iUserPK;

    private ContestLikeAdapter mLikeListAdapter;
    private OnLikeDataChangeListener mListener;
    /**
     * Created on the UI thread in setDefault and handed to FriendRequestManager after friend
     * changes; the null checks skip that call when setDefault has not run.
     */
    private Handler mHandler;

    /*======================================================
    function - custom
    ======================================================*/
    // 데이터 변경에 따른 이벤트 처리
    public void setOnLikeDataChangeListener(OnLikeDataChangeListener listener) {
        // Holds a single listener, so a later call replaces the earlier one; null is allowed
        // because setDataChange checks for it.
        mListener = listener;
    }

    /**
     * Puts both keys in the arguments bundle so onCreate can read them; fragments made without
     * this factory have no arguments to read.
     */
    public static LikeFragment newInstance(int drawingPK, int userPk) {
        LikeFragment mLikeUserFragment = new LikeFragment();

        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        mLikeUserFragment.setArguments(args);

        return mLikeUserFragment;
    }

    /*======================================================
    function - override
    ======================================================*/

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getInt returns 0 for a key that is absent from the arguments.
        iDrawingPK = getArguments().getInt(DRAWING_PK);
        iUserPK = getArguments().getInt(USER_PK);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Writes the keys under the same names that the arguments use.
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The superclass result is not used; this fragment inflates and returns its own layout.
        super.onCreateView(inflater, container, savedInstanceState);

        if(mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));
        }

        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_like, container, false);

        // Order matters: addViews must find the list and progress views before listeners and the
        // adapter are attached to them, and setDefault shows the progress bar and creates the
        // handler.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    // 로그 세팅
    private void setTracker() {
        // Reports this screen's name to the application's screen tracking; skipped when there is
        // no activity.
        if (mMainActivity != null) {
            ((MyApplication) (mMainActivity.getApplication()))
                    .sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    /**
     * Wraps the superclass transition animator so the list request starts only after the enter
     * animation finishes. It also reapplies the toolbar state at that point.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        if(mMainActivity != null) {
            Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the enter transition triggers work; the exit animation's end does
                    // nothing.
                    if (enter) {
                        if(mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(true);
                            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));

                            // 좋아요 리스트 요청
                            requestLikeList();
                        }
                    }
                }
            });

            if (animator != null)
                return animator;
        }

        // Reached when mMainActivity is null or the superclass gave no animator. Without a
        // listener, requestLikeList is not called.
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        if(mMainActivity != null)
            mMainActivity.setVisibleToolbar(false);
    }

    /*======================================================
    function - init
    ======================================================*/
    // 뷰 등록
    private void addViews() {
        mLVlikeList = (ObservableListView) mView.findViewById(R.id.lv_like_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }
    // 뷰에 대한 이벤트 등록
    private void addViewsEventListener() {
        // Example with a toolbar 150 px tall: a drag from 300 to 315 (15 px down) hides a shown
        // toolbar, and a drag from 315 to 300 shows a hidden one. Moves of 10 px or less change
        // nothing, and any offset at or below 150 shows the toolbar whether or not the user is
        // dragging.
        mLVlikeList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    if (dragging && scrollY > mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown())
                                hideToolbar();
                        } else if (iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }

                }else {
                    if (toolbarIsHidden())
                        showToolbar();
                }

                // Updated on every callback, so each step is measured from the last event rather
                // than from the last toggle; a slow drag of 10 px or less per event never toggles
                // the toolbar.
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
    // 어댑터 세팅
    private void setAdapter() {
        // 어댑터 생성
        mLikeListAdapter = new ContestLikeAdapter(getActivity());
        // 좋아요 리스너 세팅
        mLikeListAdapter.setOnLikeListener(new ContestLikeAdapter.OnLikeListListener() {
            // Opens the tapped liker's profile with the like-list title, adds it to the back stack
            // under the tag "profileFragment", and logs an analytics event.
            @Override
            public void onProfile(int pk) {
                // 프로필 화면 전환
                Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1
                        , MyApplication.getContext().getResources().getString(R.string.actionbar_like_title), true
                        , false, false, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                if(mMainActivity != null) {
                    ((MyApplication) (mMainActivity.getApplication())).sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_list_like),
                            MyApplication.getContext().getString(R.string.log_detail_action_list_profile),
                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                            null
                    );
                }
            }

            // Friend buttons in a row go straight to the server requests below; the row is only
            // updated after the server confirms.
            @Override
            public void onFriend(int pk) {
                // 친구 추가 요청
                requestFriend(pk);
            }

            @Override
            public void onUnFriend(int pk) {
                // 친구 삭제 요청
                requestUnfriend(pk);
            }
        });
        // 어댑터 달기
        mLVlikeList.setAdapter(mLikeListAdapter);
    }
    // 기본값 세팅
    private void setDefault() {
        // A transparent selector removes the row press highlight.
        mLVlikeList.setSelector(android.R.color.transparent);
        // The progress bar stays visible until the finally block of requestLikeList hides it.
        mLLprogress.setVisibility(View.VISIBLE);

        // Created here, on the UI thread, so it is bound to the main looper.
        mHandler = new Handler();
    }

    /*======================================================
    function - 데이터 변경 시 처리
    ======================================================*/
    private void setDataChange() {
        // Does nothing when no listener is set.
        if(mListener != null)
            mListener.onDataChange();
    }

    /*======================================================
    function - 서버 처리
    ======================================================*/
    // 좋아요 리스트 요청
    private void requestLikeList() {
        // Runs off the UI thread because the JSON-RPC call blocks. It sends the stored session key
        // and the drawing key to the contest service, and the elapsed time since the start is
        // logged in milliseconds.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    // 요청 서버 설정
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));

                    // 콘테스트 서비스 설정
                    final ContestService mContestService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            ContestService.class,
                            mJsonRpcHttpClient
                    );

                    // function 호출
                    final ArrayList<LikeList> likeListArray = mContestService.contestLikeList(
                            AppProperty.getInstance().getKey()
                            , iDrawingPK
                    );
                    // A null result adds nothing and logs no timing; the finally block still hides
                    // the progress bar.
                    if(likeListArray != null) {
                        TimeLog.getInstance().timeLogRequest("contestLikeList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The whole returned list is passed to the adapter in one call.
                                if (likeListArray != null)
                                    mLikeListAdapter.addItem(likeListArray);
                            }
                        });
                    }
                } catch (Exception e) {
                    // Any failure, including network and URL errors, is only printed; the user
                    // gets no message, and the finally block still runs.
                    e.printStackTrace();
                } finally {
                    // Runs after success, a null result or an exception: it closes the network
                    // processing dialog and hides the progress bar on the UI thread.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());

                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    // 친구 추가
    private void requestFriend(final int pk) {
        // Asks the member service to add pk as a friend, using the stored session key; the boolean
        // reply says whether it succeeded.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    // 요청 서버 설정
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));

                    // 멤버 서비스 설정
                    final MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient
                    );

                    // function 호출
                    final boolean isComplete = mMemberService.addFriendship(
                            AppProperty.getInstance().getKey()
                            , pk
                    );
                    // When the server reports failure, nothing changes but the dialog dismissal in
                    // the finally block.
                    if(isComplete) {
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Finds the row with this pk; myFriend = 1 marks it as a friend,
                                // and notifyDataSetChanged redraws the list so the button state
                                // follows.
                                LikeList mLikeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if(mLikeList != null)
                                    mLikeList.myFriend = 1;

                                // 동기화
                                mLikeListAdapter.notifyDataSetChanged();

                                // 프로필을 갱신해야할 친구일 경우
                                if(iUserPK == pk) {
                                    setDataChange();
                                }

                                // diaog 띄우기
                                if(mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                    if(mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                // 로그
                                if(mMainActivity != null) {
                                    ((MyApplication) (mMainActivity.getApplication())).sendEvent(
                                            MyApplication.getContext().getString(R.string.log_detail_list_like),
                                            MyApplication.getContext().getString(R.string.log_detail_action_list_friend_upload),
                                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                                            null
                                    );
                                }
                            }
                        });

                        // 친구 리스트 매니저에 친구 추가 (jsonObject 형태로 친구 리스트에 추가)
                        if (mHandler != null)
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always posted, so the processing dialog closes whatever the outcome.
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

    // 친구 삭제
    private void requestUnfriend(final int pk) {
        // Same flow as requestFriend, but it calls breakFriendship, sets myFriend to 0, shows
        // dialog type 4, removes pk from FriendRequestManager and sends no analytics event.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    // 요청 서버 설정
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));

                    // 멤버 서비스 설정
                    final MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            MemberService.class,
                            mJsonRpcHttpClient
                    );

                    // function 호출
                    final boolean isComplete = mMemberService.breakFriendship(
                            AppProperty.getInstance().getKey()
                            , pk
                    );
                    // Timing is logged only for a successful removal.
                    if(isComplete) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A pk not present in the adapter leaves the rows unchanged, but
                                // the list is still redrawn and the dialog still shown.
                                LikeList mLikeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if(mLikeList != null)
                                    mLikeList.myFriend = 0;

                                // 동기화
                                mLikeListAdapter.notifyDataSetChanged();

                                // 프로필을 갱신해야할 친구일 경우
                                if(iUserPK == pk) {
                                    setDataChange();
                                }

                                // diaog 띄우기
                                if(mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if(mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });

                        // 친구 리스트 매니저에 친구 삭제 (jsonObject 형태로 친구 리스트에서 삭제)
                        if (mHandler != null)
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                    }
                } catch (IllegalStateException e) {
                    // IllegalStateException is handled the same as every other exception: printed
                    // only.
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted in every case, so the processing dialog is dismissed after success,
                    // refusal or error.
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
}
