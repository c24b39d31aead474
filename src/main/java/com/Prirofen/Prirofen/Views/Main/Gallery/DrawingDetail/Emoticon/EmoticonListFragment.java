/*
 * Shows a pageable list of emoticon entries for one drawing, either in a history layout or in a
 * regular layout that also offers delete and emoticon-preview actions. From any row the user can
 * open a profile or start a drawn message. onCreate fills the fields from the newInstance
 * arguments or saved state, and onCreateView builds the list, its listeners and the adapter. The
 * first page is fetched when the enter animation ends, and later pages are fetched when the user
 * starts a touch scroll with the last row in view. Each request runs a JSON-RPC call on a new
 * thread and posts adapter updates and spinner cleanup back to the UI thread, with paging kept in
 * iLastPk and isMore. Deleting goes through two confirmation dialogs and a server call, then
 * notifies the registered data-change listener.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Emoticon;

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
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon.History.ToonEmoticonHistroyAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Emoticon.ToonEmoticonAdapter;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Emoticon;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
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

public class EmoticonListFragment extends ToolbarHideSlideForRightFragment {
    public final static String TAG = "LikeFragment";

    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState. USER_INFO carries mData
     * only in saved state, and FRIEND_PK is read from the drawing screen's result Intent rather
     * than from the arguments.
     */
    public final static String DRAWING_PK = "drawingPK";
    public final static String USER_PK = "userPK";
    public final static String BACKTITLE = "backTitle";
    public final static String SHOWTOOLBAR = "showToolbar";
    public final static String USER_INFO = "userInfo";
    public final static String FRIEND_PK = "friendPk";
    public final static String IS_TOON = "isToon";
    public final static String IS_HISTORY = "isHistroy";

    private int iDrawingPK;
    private int iUserPK;
    private String sBackTitle;
    /**
     * Read in onDestroy to decide whether the toolbar stays visible for the screen shown next.
     */
    private boolean bIsShowToolbar = false;

    /**
     * bIstoon gates adapter creation and the load after the enter animation. bIsHistroy selects
     * the history adapter and request instead of the regular ones.
     */
    private boolean bIstoon = false;
    private boolean bIsHistroy = false;

    /**
     * Called after a successful delete. It may stay null, and every call site checks for that.
     */
    private OnEmoticonDataChangeListener mListener;

    private Handler mHandler;
    /**
     * Paging cursor sent with each list request. 0 asks for the first page; after a full page it
     * holds the adapter's getLastPk. isMore turns false on a short page, which stops
     * scroll-triggered loading.
     */
    private int iLastPk = 0;
    private boolean isMore = true;

    /**
     * Row last picked for a message. It is saved under USER_INFO so its imagePath and nick survive
     * recreation and can be passed on when the drawing screen returns.
     */
    private Emoticon mData;

    private View mView;
    /**
     * mFooterView is the loading row shown while a page request runs. Its presence also blocks a
     * second request in the scroll listener. mLLprogress is the spinner shown until the first
     * request finishes.
     */
    private View mFooterView;
    private LinearLayout mLLprogress;
    private ObservableListView mLVlikeList;

    private ToonEmoticonAdapter mToonEmoticonAdapter;

    private ToonEmoticonHistroyAdapter mToonEmoticonHistroyAdapter;

    public interface OnEmoticonDataChangeListener {
        public void onDataChange();
    }

    public void setOnEmoticonDataChangeListener(OnEmoticonDataChangeListener listener) {
        this.mListener = listener;
    }

    /**
     * The result is not handled on the spot. A listener is installed on MainActivity, and its
     * goActivityResult later uses the requestCode, resultCode and data captured from this call
     * whenever MainActivity invokes it.
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity) activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                    @Override
                    public void goActivityResult() {

                        // Returned from the message drawing screen: open the profile list for the chosen friend
                        if (requestCode == 5 && resultCode == 11) {
                            // Both stay null unless a row was picked and carries the value, and
                            // ProfileListFragment gets whatever was found.
                            String imagePath = null;
                            String nick = null;
                            if (mData != null) {
                                if (mData.imagePath != null)
                                    imagePath = mData.imagePath;
                                if (mData.nick != null)
                                    nick = mData.nick;
                            }

                            // A missing FRIEND_PK extra becomes -1. The "profileListFragment" tag
                            // is the same one onDestroy looks up.
                            ProfileListFragment profileListFragment = ProfileListFragment.newInstance(data.getIntExtra(FRIEND_PK, -1), MyApplication.getContext().getString(R.string.actionbar_emoticon_title), 5, false, false, false, false, imagePath, nick, false);
                            mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
                        }
                    }
                });
            }
        });
    }

    /**
     * All inputs go into the arguments Bundle so the framework can rebuild the fragment with the
     * empty constructor and still read them in onCreate.
     */
    public static EmoticonListFragment newInstance(int drawingPK, int userPk, String backTitle, boolean isShowToolbar, boolean isToon, boolean isHistory) {
        EmoticonListFragment mLikeUserFragment = new EmoticonListFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(SHOWTOOLBAR, isShowToolbar);
        args.putBoolean(IS_TOON, isToon);
        args.putBoolean(IS_HISTORY, isHistory);

        mLikeUserFragment.setArguments(args);
        return mLikeUserFragment;
    }

    /**
     * Public no-argument constructor used when the framework recreates the fragment; state then
     * comes from the arguments and the saved Bundle.
     */
    public EmoticonListFragment() {
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first, and saved state then overwrites them, so after recreation the
        // values from onSaveInstanceState win. Only the saved state can restore mData.
        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            iUserPK = getArguments().getInt(USER_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsShowToolbar = getArguments().getBoolean(SHOWTOOLBAR);

            bIstoon = getArguments().getBoolean(IS_TOON);
            bIsHistroy = getArguments().getBoolean(IS_HISTORY);
        }

        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            iUserPK = savedInstanceState.getInt(USER_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsShowToolbar = savedInstanceState.getBoolean(SHOWTOOLBAR);
            mData = (Emoticon) savedInstanceState.getSerializable(USER_INFO);
            bIstoon = savedInstanceState.getBoolean(IS_TOON);
            bIsHistroy = savedInstanceState.getBoolean(IS_HISTORY);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Uses the same keys onCreate reads, so every field written here is restored there.
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPK);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(SHOWTOOLBAR, bIsShowToolbar);
        outState.putBoolean(IS_TOON, bIstoon);
        outState.putSerializable(USER_INFO, mData);
        outState.putBoolean(IS_HISTORY, bIsHistroy);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The toolbar is shown and titled now, and again after the enter animation ends.
        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_emoticon_title));
        }
        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_like, container, false);
        // Inflated without a parent so it can be added to and removed from the list many times.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        // Order matters. addViews must find the list before listeners and the adapter attach to
        // it, and setDefault then shows the spinner that the first request hides.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    /**
     * Reports this screen to the application's analytics once per view creation.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    /**
     * Starting the first page load only at the end of the enter animation keeps network work out
     * of the transition. When mMainActivity is null, the plain superclass animator is returned
     * with no listener, so no load starts from here.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator;
        if (mMainActivity != null) {

            animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The exit branch has no work.
                    if (!enter) {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only entering animations act: the toolbar is set again, then the first page
                    // is requested according to bIstoon and bIsHistroy.
                    if (enter && mMainActivity != null) {
                        mMainActivity.setVisibleToolbar(true);
                        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_emoticon_title));

                        if (bIstoon) {
                            if (bIsHistroy) {
                                requestToonEmoticonHistory();
                            } else {
                                requestToonEmoticonList();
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

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * When leaving, bIsShowToolbar decides the toolbar's visibility. When it is true, a
     * ProfileListFragment found under the "profileListFragment" tag is asked to restore its
     * toolbar alpha.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mMainActivity != null) {
            if (bIsShowToolbar) {
                mMainActivity.setVisibleToolbar(true);
                if (getFragmentManager() != null) {
                    ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                    if (profileListFragment != null) {
                        profileListFragment.setToolbarAlphaForBack();
                    }
                }
            } else {
                mMainActivity.setVisibleToolbar(false);
            }
        }
    }

    private void addViews() {
        mLVlikeList = (ObservableListView) mView.findViewById(R.id.lv_like_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    /**
     * iScrollY is the previous scrollY seen by onScrollChanged, used to tell scroll direction.
     * SCROLL_STATE is written by onScroll with 1 for top, 2 for middle and 3 for bottom.
     */
    private int iScrollY;
    private int SCROLL_STATE;

    private void addViewsEventListener() {
        mLVlikeList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Within the toolbar's height the toolbar is always shown. Beyond it, a drag of
                // more than 5 pixels hides or shows it. With a 56-pixel toolbar, moving from
                // iScrollY 200 to scrollY 208 while dragging is a downward step of 8, so the
                // toolbar hides; 208 back to 200 shows it again.
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    if (dragging) {
                        if (scrollY > mToolbar.getMeasuredHeight()) {
                            if (scrollY - iScrollY > 5) {
                                if (toolbarIsShown()) {
                                    hideToolbar();
                                }
                            } else if (iScrollY - scrollY > 5) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
                            }
                        }
                    }
                } else {
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // Stored on every call, dragging or not, so the next delta is measured from the
                // latest position.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {
            }
        });

        mLVlikeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // A page is requested only while isMore holds, SCROLL_STATE is 3 (last row
                // visible) and scrollState is 1, AbsListView.SCROLL_STATE_TOUCH_SCROLL. The footer
                // count check stops a second request while one runs, because the footer is removed
                // only in that request's finally block.
                if (isMore) {
                    if (SCROLL_STATE != 1 || scrollState != 1) {
                        if (SCROLL_STATE == 3 && scrollState == 1) {
                            if (mLVlikeList.getFooterViewsCount() < 1) {
                                mLVlikeList.addFooterView(mFooterView);
                                if (bIsHistroy) {
                                    requestToonEmoticonHistory();
                                } else {
                                    requestToonEmoticonList();
                                }
                            }
                        }
                    }
                }
            }

            // The top check wins when both ends are visible. A list short enough to show every row
            // reports 1, never 3, so bottom loading does not trigger.
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // 1: at the top, 3: at the bottom, 2: in between
                if (view.getFirstVisiblePosition() == 0)
                    SCROLL_STATE = 1;
                else if (view.getLastVisiblePosition() == totalItemCount - 1)
                    SCROLL_STATE = 3;
                else
                    SCROLL_STATE = 2;
            }
        });
    }

    /**
     * On Android releases before 4.4, addFooterView after setAdapter works only if a footer was
     * present when the adapter was set. The footer is therefore added first and removed once the
     * adapter is in place, so later loads can add it back.
     */
    private void setAdapter() {
        if (bIstoon) {
            mLVlikeList.addFooterView(mFooterView);

            if (bIsHistroy) {
                mToonEmoticonHistroyAdapter = new ToonEmoticonHistroyAdapter(getActivity());
                mToonEmoticonHistroyAdapter.setOnEmoticonListListener(new ToonEmoticonHistroyAdapter.OnEmoticonListListener() {
                    @Override
                    public void onProfile(int pk) {
                        // Opens the tapped user's profile and logs the tap as a like-list profile
                        // event.
                        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_emoticon_title), true, false, false, false);
                        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);

                        }
                    }

                    @Override
                    public void onMessage(Emoticon data) {
                        // mData is set before launching so the result callback can read the row's
                        // imagePath and nick. Request code 5 is the value onActivityResult checks.
                        mData = data;
                        Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                        intent.putExtra("DrawingMode", 10);
                        intent.putExtra("userPk", data.userPk);
                        startActivityForResult(intent, 5);
                        // Plays the start sound and logs the message tap when the activity is
                        // present.
                        Sound.getInstance().loadPlaySFX(R.raw.start);

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("Message", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                });
                mLVlikeList.setAdapter(mToonEmoticonHistroyAdapter);

            } else {
                // Same profile and message handling as the history adapter, plus delete and
                // emoticon-preview actions.
                mToonEmoticonAdapter = new ToonEmoticonAdapter(getActivity());
                mToonEmoticonAdapter.setOnEmoticonListListener(new ToonEmoticonAdapter.OnEmoticonListListener() {
                    @Override
                    public void onProfile(int pk) {
                        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_emoticon_title), true, false, false, false);
                        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);

                        }
                    }

                    @Override
                    public void onMessage(Emoticon data) {
                        mData = data;
                        Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                        intent.putExtra("DrawingMode", 10);
                        intent.putExtra("userPk", data.userPk);
                        startActivityForResult(intent, 5);
                        Sound.getInstance().loadPlaySFX(R.raw.start);

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent("Message", MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }

                    @Override
                    public void onDelete(final Emoticon data) {
                        // Deletion needs two confirmations, DeleteReportDialog and then
                        // CheckDialog. Only OK on the second, with non-null data and datetime,
                        // reaches the server; cancel does nothing.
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
                                        if (data != null && data.datetime != null) {
                                            requestEmoticonDelete(data);
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        });
                    }

                    @Override
                    public void onEmoticon(String image) {
                        // Plays the selection sound, opens EmoticonFragment with the row's image
                        // and logs the touch.
                        Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);
                        Fragment mEmoticonFragment = EmoticonFragment.newInstance(image);
                        mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_emoticon_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                        }
                    }
                });
                mLVlikeList.setAdapter(mToonEmoticonAdapter);
            }

            // Leaves the list without a footer until a page request adds one.
            mLVlikeList.removeFooterView(mFooterView);
        }
    }

    /**
     * The transparent selector removes the row highlight. The spinner shown here stays until the
     * first request's finally block hides it.
     */
    private void setDefault() {
        mLVlikeList.setSelector(android.R.color.transparent);
        mLLprogress.setVisibility(View.VISIBLE);

        mHandler = new Handler();
    }

    /**
     * Notifies the listener only when one has been set.
     */
    private void setDataChange() {
        if (mListener != null) {
            mListener.onDataChange();
        }
    }


    /**
     * Fetches one page for the history adapter on a new thread. A fresh JSON-RPC client and proxy
     * are built per call, the network call stays off the UI thread, and adapter changes are posted
     * back to it.
     */
    private void requestToonEmoticonHistory() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));

                    final ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // Sends the stored key, the drawing pk and the cursor iLastPk, so a repeat
                    // call with an unchanged cursor asks for the same page.
                    final ArrayList<Emoticon> mLikeListArray = (ArrayList<Emoticon>) mToonService.toonEmoticonList(AppProperty.getInstance().getKey(), iDrawingPK, iLastPk);

                    // A null result skips both the timing log and the adapter update, but the
                    // finally block still clears the loading state.
                    if (mLikeListArray != null) {
                        TimeLog.getInstance().timeLogRequest("toonEmoticonList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLikeListArray != null && mToonEmoticonHistroyAdapter != null) {
                                    int iItemSize = mLikeListArray.size();
                                    if (iItemSize > 0) {
                                        mToonEmoticonHistroyAdapter.addItem(mLikeListArray);
                                    }
                                    // Pages hold 50 rows. A full page of 50 moves iLastPk to the
                                    // adapter's last pk and keeps isMore true; 12 rows are added
                                    // and set isMore false. An empty page adds nothing and also
                                    // ends paging.
                                    if (iItemSize < 50) {
                                        isMore = false;
                                    } else {
                                        int size = mToonEmoticonHistroyAdapter.getCount();
                                        if (size > 0) {
                                            iLastPk = mToonEmoticonHistroyAdapter.getLastPk();
                                        }
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a null result or an exception alike. Being posted after
                    // the success runnable, it removes the footer and spinner only once the rows
                    // are in the adapter.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            if (mLVlikeList.getFooterViewsCount() > 0)
                                mLVlikeList.removeFooterView(mFooterView);
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Same flow as requestToonEmoticonHistory, calling the same service method, but it fills
     * mToonEmoticonAdapter.
     */
    private void requestToonEmoticonList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));

                    final ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    // Cursor and drawing pk are read from fields at call time, so the page fetched
                    // depends on the last full page handled on the UI thread.
                    final ArrayList<Emoticon> mEmoticonArrayList = (ArrayList<Emoticon>) mToonService.toonEmoticonList(AppProperty.getInstance().getKey(), iDrawingPK, iLastPk);

                    if (mEmoticonArrayList != null) {
                        TimeLog.getInstance().timeLogRequest("toonEmoticonList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mEmoticonArrayList != null && mToonEmoticonAdapter != null) {
                                    int iItemSize = mEmoticonArrayList.size();
                                    if (iItemSize > 0) {
                                        mToonEmoticonAdapter.addItem(mEmoticonArrayList);
                                    }
                                    // Same 50-row rule: a short page ends paging, and a full page
                                    // advances iLastPk to the adapter's last pk.
                                    if (iItemSize < 50) {
                                        isMore = false;
                                    } else {
                                        int size = mToonEmoticonAdapter.getCount();
                                        if (size > 0) {
                                            iLastPk = mToonEmoticonAdapter.getLastPk();
                                        }
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Clears the processing dialog, the footer and the spinner whatever the
                    // outcome, which also reopens the scroll listener's footer guard.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            if (mLVlikeList.getFooterViewsCount() > 0)
                                mLVlikeList.removeFooterView(mFooterView);
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Removes one emoticon on the server by drawing pk and the row's emoticonPk. Any result above
     * -1 counts as success.
     */
    private void requestEmoticonDelete(final Emoticon data) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    final JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    final ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                    int iResult = mToonService.toonEmoticonRemove(AppProperty.getInstance().getKey(), iDrawingPK, data.emoticonPk);

                    if (iResult > -1) {
                        TimeLog.getInstance().timeLogRequest("toonEmoticonRemove", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // On success the UI thread shows a non-cancelable completion dialog only
                        // while the activity reports itself active. It then notifies the listener,
                        // drops the row from mToonEmoticonAdapter (the adapter whose onDelete
                        // leads here) and logs the event.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    final CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }


                                }
                                if (mListener != null) {
                                    mListener.onDataChange();
                                }
                                mToonEmoticonAdapter.removeItem(data);

                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_comment), MyApplication.getContext().getString(R.string.log_detail_comment_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Only the processing dialog is dismissed here; footer and spinner are left as
                    // they are, since a delete never shows them.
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
