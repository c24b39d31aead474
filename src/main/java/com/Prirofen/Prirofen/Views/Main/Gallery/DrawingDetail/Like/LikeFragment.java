/*
 * Shows the list of users who liked one drawing or one toon, switching between two adapters and
 * two server calls on the isToon argument. Arguments and saved state fill the keys in onCreate,
 * onCreateView builds the list, and the list is only requested when the enter slide animation
 * ends. Each request runs on its own worker thread through a JSON-RPC proxy, then posts results
 * and cleanup back to the UI thread through mMainActivity. Toon mode loads pages of up to 50,
 * driven by iLastPk, isMore and the scroll position. Gallery mode loads once and lets the user add
 * or remove friends, which updates the row, notifies the listener and shows a completion dialog.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Like;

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
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Like.GalleryLikeAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.Like.ToonLikeAdapter;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Like.LikeList;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Toon.Comments.Like;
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

/**
 * Relies on the superclass for mMainActivity, mToolbar and the toolbar show/hide helpers; fields
 * here are written by request threads only inside runOnUiThread blocks.
 */
public class LikeFragment extends ToolbarHideSlideForRightFragment {
    public static final String TAG = "LikeFragment";

    private View mView;
    private ObservableListView mLVlikeList;
    private LinearLayout mLLprogress;

    private View mFooterView;
    /**
     * Scroll position code written by onScroll: 1 when the first row is visible, 3 when the last
     * row is visible, 2 otherwise; onScrollStateChanged reads it to decide when to load the next
     * toon page.
     */
    private int SCROLL_STATE;

    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPK";
    public static final String USER_INFO = "userInfo";
    public static final String SHOWTOOLBAR = "showToolbar";
    public static final String BACKTITLE = "backTitle";
    public static final String IS_TOON = "isToon";//TOON 좋아요 와 DRAWING 좋아요 구분을 위해
    public static final String FRIEND_PK = "friendPk";

    private String sBackTitle;
    private boolean bIsShowToolbar = false;

    private int iDrawingPK;
    private int iUserPK;
    /**
     * scrollY from the previous scroll callback, kept so the next callback can tell scroll
     * direction and distance.
     */
    private int iScrollY;

    private boolean bIstoon = false;
    private int iLastPk = 0; //toon - 전페이지에서 불러온 pk값
    /**
     * Cleared once a toon page comes back with fewer than 50 items, which stops further page
     * requests from the scroll listener.
     */
    private boolean isMore = true;

    /**
     * Toon liker picked for a message; it is kept across recreation under USER_INFO and supplies
     * the image path and nick to the profile list opened after the drawing activity returns.
     */
    private Like mData;

    private GalleryLikeAdapter mLikeListAdapter;
    private ToonLikeAdapter mToonLikeAdapter;
    /**
     * Created on the thread that runs setDefault (the UI thread) and handed to
     * FriendRequestManager after a friendship change.
     */
    private Handler mHandler;
    private OnLikeDataChangeListener mListener;

    public LikeFragment() {
        // Required empty public constructor
    }

    //갱신이 이루어졌을 경우 콜백할 리스너 추가
    public interface OnLikeDataChangeListener{
        void onDataChange();
    }
    /**
     * Holds a single listener; a later call replaces the earlier one, and null turns notifications
     * off.
     */
    public void setOnLikeDataChangeListener(OnLikeDataChangeListener listener){
        mListener = listener;
    }

    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity)activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                    @Override
                    public void goActivityResult() {
                        // Request code 5 is the one onMessage passes to startActivityForResult;
                        // result code 11 comes back from the drawing activity.
                        if(requestCode == 5 && resultCode == 11){
                            String imagePath = null;
                            String nick = null;
                            if(mData != null) {
                                if(mData.imagePath != null) {
                                    imagePath = mData.imagePath;
                                }
                                if(mData.nick != null) {
                                    nick = mData.nick;
                                }
                            }
                            // The friend pk comes from the FRIEND_PK extra and falls back to -1
                            // when it is missing; imagePath and nick stay null when no liker was
                            // stored in mData.
                            ProfileListFragment profileListFragment = ProfileListFragment.newInstance(data.getIntExtra(FRIEND_PK, -1), MyApplication.getContext().getString(R.string.actionbar_like_title), 5, false, false, false, false, imagePath, nick, false);
                            mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
                        }
                    }
                });
            }
        });
    }

    /**
     * Keeps every parameter in the arguments bundle so the platform can rebuild the fragment with
     * the same values.
     */
    public static LikeFragment newInstance(int drawingPK, int userPk, String backTitle, boolean isShowToolbar, boolean isToon) {
        LikeFragment mLikeUserFragment = new LikeFragment ();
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

        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            iUserPK = getArguments().getInt(USER_PK);
            sBackTitle = getArguments().getString(BACKTITLE);
            bIsShowToolbar = getArguments().getBoolean(SHOWTOOLBAR);
            bIstoon = getArguments().getBoolean(IS_TOON);
        }

        // Read after the arguments so restored values win; mData is only ever restored from here,
        // never from the arguments.
        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            iUserPK = savedInstanceState.getInt(USER_PK);
            sBackTitle = savedInstanceState.getString(BACKTITLE);
            bIsShowToolbar = savedInstanceState.getBoolean(SHOWTOOLBAR);
            mData = (Like)savedInstanceState.getSerializable(USER_INFO);
            bIstoon = savedInstanceState.getBoolean(IS_TOON);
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
        // The liker picked for messaging is saved so onActivityResult can still use it if the
        // fragment was recreated while the drawing activity was open.
        outState.putSerializable(USER_INFO, mData);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        //메인 액티비티가 존재할 경우
        if (mMainActivity != null) {
            // The toolbar is forced visible and retitled every time the view is built, since the
            // screen beneath may have hidden it.
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));
        }

        mView = inflater.inflate(R.layout.fragment_drawing_detail__list_like, container, false);

        // Inflated without a parent so the same view can be attached and detached as the list
        // footer while a toon page loads.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        // addViews must run first because the listener, adapter and default setup all dereference
        // mLVlikeList; no data is requested here.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    private void setTracker() {
        //메인 액티비티가 존재할 경우
        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_action_list));
        }
    }

    /**
     * When mMainActivity is set, the enter animation's end is the moment the first (or next) load
     * is started; without a main activity, no request is made from here.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

        Animator animator;

        //메인 액티비티가 존재할 경우
        if (mMainActivity != null) {

            //FragmentSlide Animator 전환
            animator = super.onCreateAnimator(transit, enter, nextAnim);

            //Fragment Slide Animation 전환 상태에 따른 CallBack
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {

                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(true);
                            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_like_title));

                            // Runs on every completed enter animation, so returning to this
                            // fragment requests again; for toons it sends the current iLastPk.
                            if(bIstoon) requestToonLikeList();
                            else requestLikeList();
                        }
                    }
                }
            });

            if (animator != null) return animator;
        }
        // Reached when mMainActivity is null, returning the plain superclass animator with no load
        // hooked to it.
        animator = super.onCreateAnimator(transit, enter, nextAnim);

        return animator;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        // Restores the toolbar for the screen beneath: shown, with the profile list's back alpha
        // reset, when opened with showToolbar true; hidden otherwise.
        super.onDestroy();

        //메인 액티비티가 존재할 경우
        if (mMainActivity != null) {
            if (bIsShowToolbar) {
                mMainActivity.setVisibleToolbar(true);

                if(getFragmentManager() != null) {
                    ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                    if(profileListFragment != null) {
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

    private void addViewsEventListener() {
        //Toolbar에 ObservableScrollViewCallbacks 상태변화시 콜백 등록
        mLVlikeList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Inside the toolbar's height the toolbar is always shown; beyond it, only
                // dragging moves of more than 5 pixels change it. Example: iScrollY 300 and
                // scrollY 310 gives 10 and hides it, while 303 gives 3 and does nothing.
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    //친구 변경시 또는 스크롤 변경시 Toolbar 생김/감춤 조정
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
                    if(toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // Saved on every callback, dragging or not, so each delta compares only
                // neighbouring callbacks.
                iScrollY = scrollY;

            }
            @Override
            public void onDownMotionEvent() {

            }
            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        //ListView Scroll이 끝났을 경우 콜백 등록
        mLVlikeList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // Skips a touch scroll started at the top position; the request below needs isMore
                // still true.
                if((isMore) && (SCROLL_STATE != 1 || scrollState != SCROLL_STATE_TOUCH_SCROLL)) {
                    //마지막 위치에서 다시 터치 스크롤을 시작하면 다음 목록을 요청
                    if(bIstoon && SCROLL_STATE == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        // The footer doubles as an in-flight guard: it is attached before the
                        // request and removed in the request's finally block, so extra touches
                        // during loading start no second request.
                        if (mLVlikeList.getFooterViewsCount() < 1) {
                            mLVlikeList.addFooterView(mFooterView);

                            // Only the toon list pages through iLastPk. The gallery list is loaded
                            // whole once, so it is not requested again from here.
                            if(bIstoon) requestToonLikeList();
                            else requestLikeList();
                        }
                    }
                }
            }

            //ListView Scrolling 중의 CallBack
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The top check runs first, so a short list that shows both first and last rows
                // counts as 1, never 3.
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;//첫번째 위치
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    SCROLL_STATE = 3;//마지막 위치
                } else { //그외 위치
                    SCROLL_STATE = 2;
                }
            }
        });
    }

    private void setAdapter() {
        if(bIstoon) {
            // On older Android versions, ListView accepts footers after setAdapter only if one was
            // added before it; adding and then removing the footer here keeps the later
            // addFooterView calls in paging working.
            mLVlikeList.addFooterView(mFooterView);

            mToonLikeAdapter = new ToonLikeAdapter(getActivity());
            mToonLikeAdapter.setOnLikeListener(new ToonLikeAdapter.OnLikeListListener() {
                @Override
                public void onProfile(int pk) {
                    // Opens the tapped liker's profile with the like title as its back title, then
                    // logs the tap as an analytics event.
                    Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_like_title),true, false, false, false);
                    mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                    //메인 액티비티가 존재할 경우
                    if(mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }
                }

                @Override
                public void onMessage(Like data) {
                    // Stored before launching so onActivityResult can read its image path and
                    // nick; DrawingMode 10 and request code 5 go to the drawing activity.
                    mData = data;
                    Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                    intent.putExtra("DrawingMode", 10);
                    intent.putExtra("userPk", data.userPk);
                    startActivityForResult(intent, 5);
                    Sound.getInstance().loadPlaySFX(R.raw.start);

                    //메인 액티비티가 존재할 경우
                    if(mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent("Message", MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            });

            mLVlikeList.setAdapter(mToonLikeAdapter);
            mLVlikeList.removeFooterView(mFooterView);

        } else {
            mLikeListAdapter = new GalleryLikeAdapter(getActivity());
            mLikeListAdapter.setOnLikeListener(new GalleryLikeAdapter.OnLikeListListener() {
                @Override
                public void onProfile(int pk) {
                    Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_like_title),true, false, false, false);
                    mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");

                    //메인 액티비티가 존재할 경우
                    if(mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_profile), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }
                }

                @Override
                public void onFriend(int pk) {
                    // Friend and unfriend actions exist only in the gallery adapter; both update
                    // rows held by mLikeListAdapter.
                    requestFriend(pk);
                }

                @Override
                public void onUnFriend(int pk) {
                    requestUnfriend(pk);
                }
            });

            mLVlikeList.setAdapter(mLikeListAdapter);
        }
    }

    //Init default Value
    private void setDefault() {
        // A transparent selector hides the row press highlight.
        mLVlikeList.setSelector(android.R.color.transparent);
        // The progress layout stays visible until the first request's finally block hides it.
        mLLprogress.setVisibility(View.VISIBLE);

        mHandler = new Handler();
    }

    /**
     * Called after a friendship change so an owner screen can refresh its own data; does nothing
     * if no listener is set.
     */
    private void setDataChange(){
        if(mListener != null){
                     mListener.onDataChange();
        }
    }

    //서버에 좋아요 리스트 정보를 request
    private void requestLikeList() {
        // Loads the whole gallery like list in one call, keyed by the stored app key and
        // iDrawingPK, and appends it to the adapter. A null result adds nothing and skips the
        // timing log, and an exception is only printed; in every case the finally block dismisses
        // the network dialog and hides the progress layout.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<LikeList> mLikeListArray;
                try {
                    //요청전 System It 값 확인
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    //해당 그림의 좋아요 리스트 받아오기
                    mLikeListArray = mGalleryService.galleryLikeList(AppProperty.getInstance().getKey(), iDrawingPK);
                    //Network Time 확인 위한 항목
                    if (mLikeListArray != null) {
                        //요청후 System It 값 확인
                        long it_response = (int) (SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("galleryLikeList", NetworkState.getInstance().getNetworkName(), (int) it_response);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLikeListArray != null && mLikeListAdapter != null) {
                                    mLikeListAdapter.addItem(mLikeListArray);
                                }
                            }
                        });
                    }
                    //에러시 처리값
                    //Network 통신 오류로 json Parsing시 발생
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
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

    //서버에 좋아요 리스트 정보를 request
    private void requestToonLikeList() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Like> mLikeListArray;
                try {
                    //요청전 System It 값 확인
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                    //해당 툰의 좋아요 리스트 받아오기
                    mLikeListArray = (ArrayList<Like>) mToonService.toonLikeList(AppProperty.getInstance().getKey(), iDrawingPK, iLastPk);
                    //Network Time 확인 위한 항목
                    if (mLikeListArray != null) {
                        //요청후 System It 값 확인
                        long it_response = (int) (SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("toonLikeList", NetworkState.getInstance().getNetworkName(), (int) it_response);

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mLikeListArray != null) {
                                    if(mToonLikeAdapter != null) {
                                        // Example: 50 items are appended, isMore stays true and
                                        // iLastPk moves to the adapter's last pk; 12 items are
                                        // appended and isMore turns false; an empty page adds
                                        // nothing and also turns isMore false.
                                        int iItemSize = mLikeListArray.size();
                                        if (iItemSize > 0) {
                                            mToonLikeAdapter.addItem(mLikeListArray);
                                        }

                                        if (iItemSize < 50) {
                                            isMore = false;
                                        } else {
                                            int size = mToonLikeAdapter.getCount();
                                            if (size > 0) {
                                                iLastPk = mToonLikeAdapter.getLastPk();
                                            }
                                            isMore = true;
                                        }
                                    }
                                }
                            }
                        });
                    }
                    //에러시 처리값
                    //Network 통신 오류로 json Parsing시 발생
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());

                            // Detaching the footer reopens the guard in the scroll listener so the
                            // next touch at the bottom can load another page.
                            if (mLVlikeList.getFooterViewsCount() > 0) {
                                mLVlikeList.removeFooterView(mFooterView);
                            }

                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Sends an add-friendship call for the tapped liker. Only a true result marks the row as a
     * friend, refreshes the list, notifies the listener, shows a completion dialog and logs an
     * event; the row update is posted to the UI thread while FriendRequestManager is called from
     * the worker thread, so their order is not fixed. A false result or an exception leaves the
     * list unchanged, and the network dialog is dismissed either way.
     */
    private void requestFriend(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //요청전 System It 값 확인
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    //친구 등록 및 요청
                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        //Network Time 확인 위한 항목
                        //요청후 System It 값 확인
                        long it_response = (int) (SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) it_response);

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // The row may not be found by pk; then only the refresh and
                                // notifications run.
                                LikeList likeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if(likeList != null){
                                    likeList.myFriend = 1;
                                }
                                mLikeListAdapter.notifyDataSetChanged();
                                setDataChange();

                                // The dialog is only shown while MainActivity reports itself
                                // active; variant 3 is used here and variant 4 on the unfriend
                                // path.
                                if(mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                    if(mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        // Turning off cancel stops the back key or an outside
                                        // touch from dismissing the completion dialog.
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                //메인 액티비티가 존재할 경우
                                if(mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_list_like), MyApplication.getContext().getString(R.string.log_detail_action_list_friend_upload), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                }
                            }
                        });

                        if(mHandler != null) {
                            // Skipped if the fragment's view was never built, since mHandler is
                            // created in setDefault.
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                        }
                    }
                    //에러시 처리값
                    //Network 통신 오류로 json Parsing시 발생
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
     * Mirrors requestFriend with a break-friendship call: on a true result the row's myFriend goes
     * to 0, the list refreshes, the listener is notified and dialog variant 4 is shown, but no
     * analytics event is sent.
     */
    private void requestUnfriend(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //요청전 System It 값 확인
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);
                    //친구 삭제
                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), pk);

                    if (isComplete) {
                        //Network Time 확인 위한 항목
                        //요청후 System It 값 확인
                        long it_response = (int) (SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) it_response);
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                LikeList likeList = (LikeList) mLikeListAdapter.getItemForPk(pk);
                                if(likeList != null){
                                    likeList.myFriend = 0;
                                }
                                mLikeListAdapter.notifyDataSetChanged();
                                setDataChange();
                                if(mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                    if(mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });

                        if(mHandler != null) {
                            // Updates the friend list kept by FriendRequestManager with the
                            // removed pk, as requestFriend does on the add path.
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                        }
                    }
                    //에러시 처리값
                    //Network 통신 오류로 json Parsing시 발생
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
}
