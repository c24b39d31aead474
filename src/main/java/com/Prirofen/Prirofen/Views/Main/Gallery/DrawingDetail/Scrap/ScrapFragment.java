/*
 * Shows who scrapped a drawing or a toon in one list, in one of two modes chosen by the isToon
 * argument. The first request fires when the fragment's enter animation ends. Each request runs
 * JSON-RPC on a new thread and posts its results back to the adapter on the UI thread. Toon mode
 * pages through the list with iLastPk and isMore, loading the next page when a touch scroll begins
 * with the last row visible. Gallery mode lets a row add or break a friendship, which updates that
 * row's myFriend flag and notifies mListener. In toon mode, the message action starts
 * MakeDrawingActivity with request code 5, and on result code 11 a profile list opens for the
 * friend pk it returns.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Scrap;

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
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Scrap.GalleryScrapAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Scrap.ToonScrapAdapter;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Scrap;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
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

public class ScrapFragment extends ToolbarHideSlideForRightFragment {

    public static final String TAG = "ScrapFragment";
    /**
     * Bundle keys shared by newInstance's arguments and onSaveInstanceState; FRIEND_PK is also
     * read from the result Intent in onActivityResult, and USER_INFO only ever holds mData in
     * saved state.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";
    public static final String BACKTITLE = "backTitle";
    public static final String SHOWTOOLBAR = "showToolbar";
    public static final String FRIEND_PK = "friendPk";
    public static final String USER_INFO = "userInfo";
    public static final String IS_TOON = "isToon";

    /**
     * Called after a friendship is added or broken from a gallery row, once the adapter has been
     * refreshed on the UI thread.
     */
    public interface OnScrapDataChangeListener {
        void onDataChange();
    }

    private View mView;
    private ObservableListView mLVscrapList;
    private LinearLayout mLLprogress;

    private int iDrawingPK;
    private int iUserPK;
    private String sBackTitle;
    private boolean bIsShowToolbar = false;
    private boolean bIstoon = false;
    /**
     * Only the adapter for the current mode is created in setAdapter; the other stays null for the
     * fragment's life.
     */
    private GalleryScrapAdapter mScrapListAdapter;
    private ToonScrapAdapter mToonScrapAdapter;
    private Handler mHandler;
    private View mFooterView;
    /**
     * Last toon row whose message button was tapped; its image path and nick are handed to the
     * profile list opened after the drawing activity returns, and it survives recreation through
     * USER_INFO.
     */
    private Scrap mData;

    // 1: list top, 2: middle, 3: list bottom
    private int SCROLL_STATE;
    /**
     * Paging cursor sent to toonScrapList: 0 for the first page, then the adapter's last pk after
     * each full page.
     */
    private int iLastPk = 0;
    /**
     * Set to false once a toon page comes back with fewer than 50 items, which stops any further
     * paging requests from the scroll listener.
     */
    private boolean isMore = true;
    /**
     * Previous scroll offset from the observable callbacks, compared with each new offset to tell
     * scroll direction.
     */
    private int iScrollY;

    private OnScrapDataChangeListener mListener;

    /**
     * Only the gallery friend actions call the listener set here; a null listener is simply
     * skipped.
     */
    public void setOnScrapDataChangeListener(OnScrapDataChangeListener listener) {
        this.mListener = listener;
    }

    public ScrapFragment() {}


    /**
     * Does not act right away: it registers a callback on MainActivity through
     * getAvailableActivity, and the profile list transaction happens only when MainActivity later
     * calls goActivityResult; the parameters are final so that deferred callback can read them.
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
                        // Request code 5 matches startActivityForResult in onMessage; any other
                        // pair of codes does nothing.
                        if (requestCode == 5 && resultCode == 11) {
                            String imagePath = null;
                            String nick = null;

                            // imagePath and nick stay null when no row was tapped, or when mData
                            // was not restored after recreation.
                            if (mData != null) {
                                if (mData.imagePath != null) {
                                    imagePath = mData.imagePath;
                                }

                                if (mData.nick != null) {
                                    nick = mData.nick;
                                }
                            }

                            // A result Intent without FRIEND_PK gives a pk of -1; the tag
                            // "profileListFragment" is the one onDestroy looks up later.
                            ProfileListFragment profileListFragment = ProfileListFragment.newInstance(data.getIntExtra(FRIEND_PK, -1), MyApplication.getContext().getString(R.string.actionbar_scrap_title), 5, false, false, false, false, imagePath, nick, false);
                            mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
                        }
                    }
                });
            }
        });
    }

    /**
     * Packs every setting into the arguments bundle so the system can rebuild the fragment with
     * the same values through its empty constructor.
     */
    public static ScrapFragment newInstance(int drawingPK, int userPk, String backTitle, boolean isShowToolbar, boolean isToon) {
        ScrapFragment mLikeUserFragment = new ScrapFragment();

        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(SHOWTOOLBAR, isShowToolbar);
        args.putBoolean(IS_TOON, isToon);

        mLikeUserFragment.setArguments(args);

        return mLikeUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Arguments are read first and saved state second, so after recreation the saved values
        // win; mData can only come from saved state.
        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            iUserPK = getArguments().getInt(USER_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsShowToolbar = getArguments().getBoolean(SHOWTOOLBAR);
            bIstoon = getArguments().getBoolean(IS_TOON);
        }

        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            iUserPK = savedInstanceState.getInt(USER_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsShowToolbar = savedInstanceState.getBoolean(SHOWTOOLBAR);
            mData = (Scrap) savedInstanceState.getSerializable(USER_INFO);
            bIstoon = savedInstanceState.getBoolean(IS_TOON);
        }
    }

    /**
     * Saves every field that onCreate restores, including mData, so a pending onActivityResult
     * still has the tapped row after recreation.
     */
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

    /**
     * Builds the views and the adapter but sends no request; loading waits for the enter animation
     * to end in onCreateAnimator.
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        if(mMainActivity != null){
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title));
        }

        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_scrap, container, false);
        // Inflated once with no parent and reused as the loading footer, added and removed around
        // each toon page request.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        addViews();
        addViewsEventListener();

        // 스탭 2. 어댑터 설정
        setAdapter();

        // 스탭 3. 초기 설정
        setDefault();

        // 애널리틱스 설정
        setTracker();

        return mView;
    }

    /**
     * Sends one screen event per view creation, and only when the activity is attached.
     */
    private void setTracker(){
        if (mMainActivity != null) {
            MyApplication application = (MyApplication) mMainActivity.getApplication();
            application.sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    /**
     * When an enter animation ends, this restores the toolbar and sends the first list request for
     * the current mode; if mMainActivity is null no listener is attached, so no initial request
     * starts from here.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

        if(mMainActivity != null){
            final Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter && mMainActivity != null) {
                        mMainActivity.setVisibleToolbar(true);
                        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title));

                        // The mode decides which service and adapter are used: toonScrapList with
                        // a cursor, or galleryScrapList in one call.
                        if (bIstoon) {
                            requestToonScrapList();
                        } else {
                            requestScrapList();
                        }
                    }
                }
            });

            if (animator != null) {
                return animator;
            } else {
                return super.onCreateAnimator(transit, enter, nextAnim);
            }
        }else{
            return super.onCreateAnimator(transit, enter, nextAnim);
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Puts the toolbar back for whatever screen lies beneath: with bIsShowToolbar it stays visible
     * and the profile list found by tag resets its toolbar alpha; without it the toolbar is
     * hidden.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (mMainActivity != null) {
            if(bIsShowToolbar) {
                mMainActivity.setVisibleToolbar(true);

                if(getFragmentManager() != null) {
                    ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                    if (profileListFragment != null) {
                        profileListFragment.setToolbarAlphaForBack();
                    }
                }
            }else{
                mMainActivity.setVisibleToolbar(false);
            }
        }
    }

    private void addViews() {
        mLVscrapList = (ObservableListView) mView.findViewById(R.id.lv_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    /**
     * Two listeners run side by side: the observable callbacks drive toolbar hiding, and the plain
     * scroll listener tracks list position and triggers toon paging.
     */
    private void addViewsEventListener() {
        mLVscrapList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // Within the toolbar's height the toolbar is always shown; beyond it, a drag of
                // more than 10 pixels per callback hides or shows it, e.g. iScrollY 300 to scrollY
                // 315 is a change of 15 and hides it, while 300 to 305 changes nothing.
                if (scrollY > mToolbar.getMeasuredHeight()) {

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

                // Stored on every callback, dragging or not, so each delta is measured from the
                // latest position rather than from where the drag began.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        mLVscrapList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // Paging runs only while isMore is true and only in toon mode: a touch scroll that
                // starts at the top does nothing, while one that starts with the last row visible
                // adds the footer and asks for the next page.
                if (isMore) {
                    if (SCROLL_STATE == 1 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {

                    } else if (bIstoon && SCROLL_STATE == 3 && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
                        // The footer count acts as an in-flight guard: it stays at one until
                        // requestToonScrapList's finally removes the footer, so repeated touches
                        // at the bottom send no duplicate requests.
                        if (mLVscrapList.getFooterViewsCount() < 1) {
                            mLVscrapList.addFooterView(mFooterView);

                            if (bIstoon) {
                                requestToonScrapList();
                            } else {
                                requestScrapList();
                            }
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top check comes first, so a list that fits entirely on screen is always
                // state 1 and never triggers paging.
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;

                } else if (view.getLastVisiblePosition() == (totalItemCount - 1)) {
                    SCROLL_STATE = 3;

                } else {
                    SCROLL_STATE = 2;

                }
            }
        });
    }

    /**
     * Builds the adapter for the current mode; the toon adapter offers profile and message
     * actions, the gallery adapter offers profile, friend and unfriend actions.
     */
    private void setAdapter() {
        if (bIstoon) {
            // The footer is added before setAdapter and removed just after, so the list can take
            // the footer again later while paging; older Android versions only accept footers
            // added before the adapter is set.
            mLVscrapList.addFooterView(mFooterView);

            mToonScrapAdapter = new ToonScrapAdapter(getActivity());
            mToonScrapAdapter.setOnScrapListListener(new ToonScrapAdapter.OnScrapListListener() {

                @Override
                public void onProfile(int pk) {
                    // Opens the tapped user's profile, sends an analytics event, and then locks
                    // this list so it ignores touches while the profile is shown.
                    Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title), true, false, false, false);
                    mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }

                    setScrollLock(true);
                }

                @Override
                public void onMessage(Scrap data) {
                    // Kept so onActivityResult can pass this row's image and nick to the profile
                    // list.
                    mData = data;

                    Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                    // The result of this drawing activity comes back through onActivityResult
                    // under request code 5.
                    intent.putExtra("DrawingMode", 10);
                    intent.putExtra("userPk", data.userPk);
                    startActivityForResult(intent, 5);

                    Sound.getInstance().loadPlaySFX(R.raw.start);

                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendEvent("Message", MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            });

            mLVscrapList.setAdapter(mToonScrapAdapter);
            mLVscrapList.removeFooterView(mFooterView);

        } else {
            // Gallery mode has no paging, so no footer is set up here.
            mScrapListAdapter = new GalleryScrapAdapter(getActivity());
            mScrapListAdapter.setOnScrapListener(new GalleryScrapAdapter.OnScrapListListener() {
                @Override
                public void onProfile(int pk) {
                    Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_scrap_title), true, false, false, false);
                    mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                    if (mMainActivity != null) {
                        MyApplication application = (MyApplication) mMainActivity.getApplication();
                        application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }

                    setScrollLock(true);
                }

                @Override
                public void onFriend(int pk) {
                    requestFriend(pk);
                }

                @Override
                public void onUnFriend(int pk) {
                    requestUnfriend(pk);
                }
            });

            mLVscrapList.setAdapter(mScrapListAdapter);
        }
    }

    /**
     * The progress view stays visible until the first request's finally hides it; the Handler is
     * created on the UI thread and is passed to FriendRequestManager after friendship changes.
     */
    private void setDefault() {
        mLVscrapList.setSelector(android.R.color.transparent);
        mLLprogress.setVisibility(View.VISIBLE);
        mHandler = new Handler();
    }

    /**
     * Lets whoever set mListener react to a friendship change; nothing happens if no listener was
     * set.
     */
    private void setDataChange() {
        if (mListener != null) {
            mListener.onDataChange();
        }
    }

    /**
     * Gets the whole gallery scrap list for iDrawingPK in one call with the stored session key;
     * there is no cursor, so one request loads everything.
     */
    private void requestScrapList() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    final ArrayList<com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap> mScrapArray = mGalleryService.galleryScrapList(AppProperty.getInstance().getKey(), iDrawingPK);
                    // The request time is logged only when the server returns a list; a null
                    // result adds nothing, and the finally block still hides the progress view.
                    if (mScrapArray != null) {
                        TimeLog.getInstance().timeLogRequest("galleryScrapList", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mScrapArray != null) {
                                    if (mScrapListAdapter != null) {
                                        mScrapListAdapter.addItem(mScrapArray);
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, a null result or an exception alike, so the progress
                    // view never stays up after a request ends.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches one page of toon scraps after iLastPk; the UI-thread block then moves the cursor
     * forward and decides from the page size whether more pages exist.
     */
    private void requestToonScrapList() {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    final ArrayList<Scrap> mScrapArrayList = (ArrayList<Scrap>) mToonService.toonScrapList(AppProperty.getInstance().getKey(), iDrawingPK, iLastPk);
                    if (mScrapArrayList != null) {
                        TimeLog.getInstance().timeLogRequest("toonScrapList", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mScrapArrayList != null) {
                                    if (mToonScrapAdapter != null) {
                                        int iItemSize = mScrapArrayList.size();
                                        if (iItemSize > 0) {
                                            mToonScrapAdapter.addItem(mScrapArrayList);
                                        }

                                        // A page shorter than 50 is taken as the last one; e.g. 50
                                        // items move iLastPk to the adapter's last pk and keep
                                        // isMore true, while 12 items, or 0, set isMore false and
                                        // leave iLastPk unchanged.
                                        if (iItemSize < 50) {
                                            isMore = false;

                                        } else {
                                            // The cursor is read only from a non-empty adapter, so
                                            // iLastPk is never set from an empty list.
                                            int size = mToonScrapAdapter.getCount();

                                            if (size > 0) {
                                                iLastPk = mToonScrapAdapter.getLastPk();
                                            }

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
                    // Always dismisses the network dialog, removes the paging footer so the scroll
                    // listener can add it for the next page, and hides the first-load progress
                    // view.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                            mLVscrapList.removeFooterView(mFooterView);
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks the member service to add pk as a friend; only a true reply updates the row, shows a
     * dialog and updates the friend list, while a false reply or an exception leaves the screen as
     * it was.
     */
    private void requestFriend(final int pk) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    // 1. 친구 등록
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);

                    // 2. 어댑터 내용 변경
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row may no longer be in the adapter; then only the refresh
                                // and listener call happen.
                                com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap scrapList = (com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap) mScrapListAdapter.getItemForPk(pk);
                                if (scrapList != null) {
                                    scrapList.myFriend = 1;
                                }

                                mScrapListAdapter.notifyDataSetChanged();
                                setDataChange();

                                if (mMainActivity != null) {
                                    // The dialog is shown only while the activity is active, but
                                    // the analytics event is sent either way.
                                    if (mMainActivity.getActive()) {
                                        CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);

                                        if (mDrawingDeleteCompleteDialog != null) {
                                            if (mMainActivity != null) {
                                                mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                                mDrawingDeleteCompleteDialog.setCancelable(false);
                                            }
                                        }
                                    }

                                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                                    application.sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_scrap), MyApplication.getContext().getString(R.string.log_detail_action_list_friend_upload), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                            }
                        });

                        // 3. 친구 추가
                        if (mHandler != null) {
                            // Called on the worker thread right after the UI update is posted,
                            // with the UI-thread Handler passed along; it is skipped if the view
                            // was never created.
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                        }
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirrors requestFriend through breakFriendship: a true reply sets the row's myFriend to 0,
     * shows a different dialog type, sends no analytics event, and removes pk from the friend
     * list.
     */
    private void requestUnfriend(final int pk) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    // 1. 친구 해제
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);

                    // 어댑터 내용 변경
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // A row that is no longer in the adapter is skipped; the list is
                                // refreshed and the listener notified regardless.
                                com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap scrapList = (com.Prirofen.Prirofen.Models.Server.Gallery.Scrap.Scrap) mScrapListAdapter.getItemForPk(pk);
                                if (scrapList != null) {
                                    scrapList.myFriend = 0;
                                }

                                mScrapListAdapter.notifyDataSetChanged();
                                setDataChange();

                                if (mMainActivity != null) {
                                    if (mMainActivity.getActive()) {
                                        CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                        if (mDrawingDeleteCompleteDialog != null) {
                                            if (mMainActivity != null) {
                                                mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                                mDrawingDeleteCompleteDialog.setCancelable(false);
                                            }
                                        }
                                    }
                                }
                            }
                        });

                        // 2. 친구 삭제
                        if (mHandler != null) {
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                        }
                    }

                } catch (IllegalStateException e) {
                    // Both catch blocks only print the trace, so a failed unfriend gives the user
                    // no feedback and leaves the row unchanged.
                    e.printStackTrace();

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 스크롤 잠금 설정
    public void setScrollLock(boolean isLock) {
        // A lock disables the list so it ignores touches; this file only ever passes true, when a
        // profile is opened, and the call does nothing before the view exists.
        if (mLVscrapList != null) {
            mLVscrapList.setEnabled(!isLock);
        }
    }

}
