/*
 * Shows the users who liked one drawing and lets the viewer open a liker's profile or add or
 * remove them as a friend. onCreate reads the drawing key and back title from the arguments, and
 * onCreateView wires the list, adapter callbacks and scroll-driven toolbar hiding while a progress
 * view is shown. The like list is requested from the exhibition JSON-RPC service when the enter
 * transition finishes, not when the view is built. Friend changes go to the member service on
 * worker threads; on success the matching row's myFriend flag is updated on the UI thread, the
 * listener is told, and the pk is passed to FriendRequestManager with this fragment's Handler.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.Like;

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
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingDetail.Like.ExhibitionLikeAdapter;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.Like.LikeList;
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
 * Builds on ToolbarHideSlideForRightFragment, which supplies mMainActivity, mToolbar and the
 * toolbar show/hide helpers used below.
 */
public class LikeFragment extends ToolbarHideSlideForRightFragment {

    public static final String TAG = "LikeFragment";

    /**
     * Argument bundle keys written by newInstance and read back in onCreate; onSaveInstanceState
     * writes the same keys into the saved state.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";
    public static final String BACKTITLE = "backTitle";

    /**
     * Drawing whose likes are listed; sent with the app key to exhibitionLikeList.
     */
    private int iDrawingPK;
    private int iUserPK;
    private String sBackTitle;

    /**
     * Root of the inflated layout; addViews looks up the list and progress views inside it.
     */
    private View mView;

    private ObservableListView mLVlikeList;
    private LinearLayout mLLprogress;

    private ExhibitionLikeAdapter mLikeListAdapter;
    private Handler mHandler;

    /**
     * Scroll offset from the previous onScrollChanged call, compared with the new offset to get
     * scroll direction and distance.
     */
    private int iScrollY;

    /**
     * Optional; setDataChange skips it when null, so an outer screen only hears about friend
     * changes if it registered.
     */
    private OnLikeDataChangeListener mListener;
    public interface OnLikeDataChangeListener {
        void onDataChange();
    }

    /**
     * Android re-creates fragments through a public no-argument constructor, so data must travel
     * in the arguments bundle set by newInstance.
     */
    public LikeFragment() { }

    public void setOnLikeDataChangeListener(OnLikeDataChangeListener listener) {
        mListener = listener;
    }

    /**
     * Packs the keys into the arguments bundle rather than fields, so the framework can restore
     * them when it rebuilds the fragment.
     */
    public static LikeFragment newInstance(int drawingPK, int userPk, String backTitle) {
        LikeFragment mLikeUserFragment = new LikeFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        mLikeUserFragment.setArguments(args);
        return mLikeUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments() is assumed non-null, which holds when the fragment was built by
        // newInstance.
        iDrawingPK = getArguments().getInt(DRAWING_PK);
        iUserPK = getArguments().getInt(USER_PK);
        sBackTitle = getArguments().getString(BACKTITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPK);
        outState.putString(BACKTITLE, sBackTitle);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The toolbar is made visible and titled here and again when the enter animation ends.
        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));
        }

        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_like, container, false);

        // addViews must run first because the next three steps use mLVlikeList and mLLprogress;
        // setDefault leaves the progress view visible until requestLikeList's finally block hides
        // it.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();

        setTracker();

        return mView;
    }

    /**
     * Reports this screen to the analytics hook on MyApplication, and does nothing when the
     * activity is not attached.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // The list fetch starts from the end of the enter transition; with no activity attached
        // this branch is skipped and the plain superclass animator is returned, so no request is
        // made.
        if(mMainActivity != null) {
            Animator mAnimator = super.onCreateAnimator(transit, enter, nextAnim);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (enter) {

                    } else { }
                }
                @Override
                public void onAnimationEnd(Animator animation) {
                    // On exit (enter false) the listener does nothing; on enter it restores the
                    // toolbar and starts the like list request.
                    if (enter) {
                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(true);
                            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));

                            requestLikeList();
                        }
                    }
                }
            });
            if(mAnimator != null) {
                return mAnimator;
            }
        }
        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Hides the toolbar again when this screen is destroyed.
        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(false);
        }
    }

    private void addViews() {
        mLVlikeList = (ObservableListView) mView.findViewById(R.id.lv_like_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    private void addViewsEventListener() {
        // Hides or shows the toolbar from scroll movement. Example with a 100 px toolbar: dragging
        // from 150 to 165 moves 15 px down, so it hides; going from 165 back to 150 shows it; a 5
        // px step changes nothing. At or above 100 px from the top it is always shown.
        mLVlikeList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    // Movement only counts while the user is dragging, so a fling past the toolbar
                    // height does not toggle it.
                    if (dragging && scrollY > mToolbar.getMeasuredHeight()) {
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
                } else {
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // Updated on every call, so a slow drag of 10 px or less per event never crosses
                // the threshold.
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
     * The adapter reports taps on a row's profile, friend and unfriend controls back through these
     * three callbacks.
     */
    private void setAdapter() {
        mLikeListAdapter = new ExhibitionLikeAdapter(getActivity());
        mLikeListAdapter.setOnLikeListener(new ExhibitionLikeAdapter.OnLikeListListener() {
            @Override
            public void onProfile(int pk) {
                // Opens the tapped user's profile through the activity's fragmentTransaction with
                // the like title as back title, then logs an engagement event.
                Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_like_title), true, false, false, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
                }
            }

            @Override
            public void onFriend(int pk) {
                // Friend and unfriend taps both start a network request on a worker thread.
                requestFriend(pk);
            }

            @Override
            public void onUnFriend(int pk) {
                requestUnfriend(pk);
            }
        });
        mLVlikeList.setAdapter(mLikeListAdapter);
    }

    private void setDefault() {
        // A transparent selector removes the row press highlight.
        mLVlikeList.setSelector(android.R.color.transparent);
        mLLprogress.setVisibility(View.VISIBLE);
        // Created inside onCreateView on the UI thread, so it posts to the main looper; the friend
        // request threads hand it to FriendRequestManager.
        mHandler = new Handler();
    }

    /**
     * Notifies the registered listener, if any, that friend state shown here changed.
     */
    private void setDataChange() {
        if (mListener != null) {
            mListener.onDataChange();
        }
    }

    /**
     * Runs on a new thread because Android forbids network calls on the main thread. A JSON-RPC
     * proxy for ExhibitionService is built per call and asked for the likes of iDrawingPK using
     * the stored app key; only a non-null result is timed and added to the adapter on the UI
     * thread.
     */
    private void requestLikeList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    final ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final ArrayList<LikeList> mLikeListArray = mExhibitionService.exhibitionLikeList(AppProperty.getInstance().getKey(), iDrawingPK);

                    if (mLikeListArray != null) {
                        TimeLog.getInstance().timeLogRequest("exhibitionLikeList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Repeats the null check inside the posted runnable before adding
                                // the rows.
                                if (mLikeListArray != null) {
                                    mLikeListAdapter.addItem(mLikeListArray);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a null result or an exception alike, so the progress
                    // view and any network dialog are always cleared.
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

    /**
     * Calls addFriendship for the given user on a worker thread; a false result or an exception
     * changes nothing but the dialog dismissal in finally.
     */
    private void requestFriend(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // getItemForPk may find no row for this pk; then only the redraw
                                // and notifications happen.
                                LikeList likeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if (likeList != null) {
                                    // 1 marks the row as a friend, and notifyDataSetChanged
                                    // redraws it.
                                    likeList.myFriend = 1;
                                }
                                mLikeListAdapter.notifyDataSetChanged();

                                setDataChange();
                                // The completion dialog is shown only while the activity reports
                                // itself active, and cannot be cancelled by the user.
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                if(mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_friend_upload), MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
                                }
                            }
                        });
                        // Runs on the worker thread right after posting the UI update, so it may
                        // run before or after that runnable.
                        if (mHandler != null) {
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clears any network progress dialog whether the request succeeded, failed or
                    // threw.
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
     * Mirrors requestFriend with breakFriendship: on success myFriend becomes 0, a different
     * completion dialog kind is shown, no analytics event is sent, and the pk is removed through
     * FriendRequestManager.
     */
    private void requestUnfriend(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // No row for this pk leaves the list as it was apart from the
                                // redraw.
                                LikeList likeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if (likeList != null) {
                                    likeList.myFriend = 0;
                                }
                                mLikeListAdapter.notifyDataSetChanged();

                                setDataChange();
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });
                        // Like the add case, this runs on the worker thread and needs the Handler
                        // created in setDefault.
                        if (mHandler != null) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Always dismisses the network progress dialog, whatever the request outcome.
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
