/*
 * Displays the friend list of one user, identified by the pk passed to newInstance, and lets the
 * viewer open a profile or start a message from it. onCreateView binds the views, wires the
 * listeners and the adapter, and then starts a background JSON-RPC request; its results are handed
 * to the adapter on the main activity's UI thread. A message tap launches a drawing activity with
 * request code 5. onActivityResult then registers a MainActivity listener that pushes a
 * ProfileListFragment. The friend add and remove requests update the adapter item's myFriend flag
 * and notify the registered data-change listener. The host activity can call searchWord and
 * setVisibleAlhpa from outside.
 */
package com.Prirofen.Prirofen.Views.Main.Profile.Follower;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Profile.FollowerList.FollowerAdapter;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.UserInformation;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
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
 * 프로필 팔로워
 * Class: FollowerFragment
 */
public class FollowerFragment extends ToolbarHideSlideForRightFragment {

    /**
     * Key shared by the arguments Bundle and the saved-state Bundle; newInstance never writes it,
     * so the arguments read yields null unless state was saved.
     */
    private static final String USER_INFO = "userInfo";
    /**
     * Used as the argument key, the saved-state key and the Intent extra key that carries the
     * messaged user's pk to the drawing activity.
     */
    public static final String USER_PK = "userPk";
    /**
     * Read from the result Intent in onActivityResult, with -1 as the value when the extra is
     * absent.
     */
    public static final String FRIEND_PK = "friendPk";

    private View mView;

    private LinearLayout mLLprogress;
    private LinearLayout mLLalhpa;
    private LinearLayout mLLnoContent;

    private ObservableListView mLVfollower;

    private FollowerAdapter mFollowerAdapter;

    /**
     * Running total of users received so far; a first response with 20 users makes it 20.
     */
    private int iFollowerListPageNumber = 0;
    /**
     * Stays true until a response arrives as an empty list; once false, requestFollowingList
     * starts no thread.
     */
    private boolean isMore = true;

    /**
     * User last passed to onMessage, or the user restored from state; supplies the image path and
     * nick for the ProfileListFragment opened after a message result.
     */
    private UserInformation mData;

    private int iUserPK;

    private int iScrollState;
    /**
     * Scroll offset from the previous scroll callback, compared with the new offset to find
     * direction and distance.
     */
    private int iScrollY;

    /**
     * Single listener told after a friend add or remove succeeds; setDataChanged skips it while
     * null.
     */
    private OnFollowerDataChangeListener mListener;

    public interface OnFollowerDataChangeListener {
        public void onDataChange();
    }

    /**
     * Replaces any earlier listener; passing null turns the notification off.
     */
    public void setOnFollowerDataChangeListener(OnFollowerDataChangeListener listener) {
        this.mListener = listener;
    }

    /**
     *
     * ==========메세지 확인용==============
     */
    @Override
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // The result is not acted on here; once an activity is available, a listener is installed
        // on MainActivity, and the fragment push happens only when MainActivity later calls
        // goActivityResult. The cast assumes the host is MainActivity.
        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
            @Override
            public void onActivityEnabled(Activity activity) {
                ((MainActivity)activity).setOnMainActivityListener(new MainActivity.OnMainActivityListener() {
                    @Override
                    public void goActivityResult() {
                        // Request code 5 matches the startActivityForResult call in onMessage, so
                        // both values must change together. data is dereferenced below, so this
                        // branch needs a non-null result Intent.
                        if(requestCode == 5 && resultCode == 11){
                            String userImagePath = null;
                            String userNick = null;

                            // With no stored user, both the image path and the nick reach
                            // ProfileListFragment as null.
                            if (mData != null) {
                                if (mData.userImagePath != null) {
                                    userImagePath = mData.userImagePath;
                                }
                                if (mData.nick != null) {
                                    userNick = mData.nick;
                                }
                            }

                            ProfileListFragment profileListFragment = ProfileListFragment.newInstance(data.getIntExtra(FRIEND_PK, -1), MyApplication.getContext().getString(R.string.actionbar_Following_title), 5, false, false, false, true, userImagePath, userNick, false);
                            mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
                        }
                    }
                });
            }
        });

    }

    /**
     * Only the user pk goes into the arguments; onCreate reads it back.
     */
    public static FollowerFragment newInstance(int userPk) {
        FollowerFragment mFollowingFragment = new FollowerFragment();

        Bundle args = new Bundle();
        args.putInt(USER_PK, userPk);
        mFollowingFragment.setArguments(args);

        return mFollowingFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            iUserPK = getArguments().getInt(USER_PK);
            mData = (UserInformation) getArguments().getSerializable(USER_INFO);
        }

        // Saved state is read after the arguments, so restored values override them.
        if (savedInstanceState != null) {
            iUserPK = savedInstanceState.getInt(USER_PK);
            mData = (UserInformation) savedInstanceState.getSerializable(USER_INFO);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, final int nextAnim) {

        Animator animator;

        // The toolbar listener is attached only when the main activity reference is set; otherwise
        // the plain super animator is returned at the end.
        if (mMainActivity != null) {
            animator = super.onCreateAnimator(transit, enter, nextAnim);

            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // On exit start, the toolbar goes back to the profile title and the search
                    // state is reset to type 1 before the previous screen shows.
                    if(!enter) {
                        mMainActivity.setSearchVisible(false);
                        mMainActivity.setSearchType(1);
                        mMainActivity.setMainSearch();

                        mMainActivity.setToolbarTitle(MyApplication.getContext().getString(R.string.actionbar_profile_title));
                        mMainActivity.setSearchInit();
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // On enter end, the title is cleared and search type 4 is set; mMainActivity
                    // is checked again because the animation may end after it changes.
                    if (enter && mMainActivity != null) {
                        mMainActivity.setToolbarTitle("");
                        mMainActivity.setSearchType(4);
                    }
                }
            });

            if(animator!=null) return animator;
        }

        animator = super.onCreateAnimator(transit, enter, nextAnim);
        return animator;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // The search bar is shown, but its following-search part is hidden, while this list is on
        // screen.
        if (mMainActivity != null) {
            mMainActivity.setSearchInit();
            mMainActivity.setSearchVisible(true);
            mMainActivity.hideSearchForFollowing();

            mMainActivity.setHomeZumpVisible(false);
        }

        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_follower_following__list, container, false);

        // View lookup must happen first, because the listeners, the adapter and setDefault all use
        // the fields it fills.
        addViews();
        addViewsEventListener();

        setAdapter();

        // setDefault runs after this and makes the progress bar visible. That is still correct,
        // because the request's UI-thread posts cannot run until this lifecycle callback returns
        // on the main thread.
        requestFollowingList();

        setTracker();
        setDefault();

        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Keeps the pk and the last messaged user, so onCreate can restore them after recreation.
        outState.putInt(USER_PK, iUserPK);
        outState.putSerializable(USER_INFO, mData);
    }

    /**
     * Reports this screen to the application's analytics through MyApplication.sendScreen, and
     * only when the main activity is attached.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            //구글 애널리틱스
            MyApplication application = (MyApplication) mMainActivity.getApplication();
            application.sendScreen("/관심친구");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

    }

    // UI Objects
    private void addViews() {
        mLVfollower = (ObservableListView) mView.findViewById(R.id.lv_list);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        mLLalhpa = (LinearLayout) mView.findViewById(R.id.ll_alpha);
        mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
    }

    private void addViewsEventListener() {
        // Below the toolbar height, a drag of more than 10 px between two consecutive callbacks
        // hides or shows the toolbar. Example: toolbar height 56, previous 200, now 215, so 15 >
        // 10 and a shown toolbar is hidden. Within the toolbar height, the toolbar is always
        // shown.
        mLVfollower.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                if(scrollY > mToolbar.getMeasuredHeight()) {
                    if (dragging) {
                        if (scrollY > mToolbar.getMeasuredHeight()) {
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
                    }
                } else {
                    if(toolbarIsHidden()) {
                        showToolbar();
                    }
                }

                // Updated on every callback, so the 10 px threshold compares consecutive events
                // and does not add up a whole gesture.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {
                // Any touch-down on the list dismisses the soft keyboard.
                if (mMainActivity != null) {
                    mMainActivity.hideKeyboard();
                }
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // Tapping the dimming overlay closes it, hides the keyboard and drops search focus.
        mLLalhpa.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    setVisibleAlhpa(false);
                    mMainActivity.hideKeyboard();
                    mMainActivity.removeSearchFocus();
                }
            }
        });
    }

    private void setAdapter() {

        // The adapter drives three callbacks: open a profile, start a message, and show or hide
        // the empty-state view.
        mFollowerAdapter = new FollowerAdapter(getActivity());
        mFollowerAdapter.setOnFollowerListListener(new FollowerAdapter.OnFollowerListListener() {

            @Override
            public void onProfile(int pk) {

                // Opens the profile of the tapped user pk.
                Fragment profileFragment = ProfileFragment.newInstance(pk, -1, null, true, false, false, true);
                mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");

                if (mMainActivity != null) {
                    //구글 애널리틱스
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("프로필", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }

            @Override
            public void onMessage(UserInformation data) {
                // Stored so the result handler can reuse this user's image path and nick.
                mData = data;

                // 채팅
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 10);

                intent.putExtra(USER_PK, data.userPk);
                // Request code 5 is what onActivityResult checks before it opens the list
                // fragment.
                startActivityForResult(intent, 5);

                Sound.getInstance().loadPlaySFX(R.raw.start);

                if (mMainActivity != null) {
                    //구글 애널리틱스
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent("Message", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }

            @Override
            public void onNoFriends(boolean isShow) {
                // The adapter decides emptiness, for example after a search filter, and this only
                // toggles the view.
                setNoContent(isShow);
            }
        });

        mLVfollower.setAdapter(mFollowerAdapter);
    }

    /**
     * Sets the initial state: transparent row selector, progress visible, overlay hidden, empty
     * view hidden.
     */
    private void setDefault() {
        mLVfollower.setSelector(android.R.color.transparent);
        mLLprogress.setVisibility(View.VISIBLE);
        mLLalhpa.setVisibility(View.GONE);

        setNoContent(false);
    }

    private void setNoContent(boolean isNoContent) {
        if(isNoContent) {
            mLLnoContent.setVisibility(View.VISIBLE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
        }
    }

    /**
     * Forwards to the registered listener, if any, after a friendship change.
     */
    private void setDataChanged() {
        if (mListener != null) {
            mListener.onDataChange();
        }
    }







    // ============================================================= 친구 찾기 =============================================================




    private void requestFollowingList() {

        // 데이터 통신
        if(isMore) {
            // Runs off the UI thread because Android forbids network calls on the main thread. A
            // new JSON-RPC client and proxy are built on every call.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                        final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                        // Sends the stored app key and the displayed user's pk, with 0 as the
                        // third argument.
                        final ArrayList<UserInformation> mUserArray = mProfileService.friendsOfProfileUser(AppProperty.getInstance().getKey(), iUserPK, 0);

                        // A null result leaves the adapter untouched. Otherwise, the elapsed time
                        // since the call began, in milliseconds, is logged with the network name.
                        if (mUserArray != null) {

                            // Request 로그
                            TimeLog.getInstance().timeLogRequest("friendsOfProfileUser", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                            // UI 작업을 위해 UI 쓰레드에 작업 요청함
                            mMainActivity.runOnUiThread(new Runnable() {

                                @Override
                                public void run() {

                                    if (mUserArray != null) {
                                        int size = mUserArray.size();

                                        // A non-empty list is appended to the adapter and added to
                                        // the running total; an empty list sets isMore false,
                                        // which stops later calls.
                                        if (size > 0) {
                                            // 페이징 처리를 위해 아이템 숫자 셋팅
                                            iFollowerListPageNumber = iFollowerListPageNumber + size;
                                            mFollowerAdapter.addItem(mUserArray);

                                        } else {
                                            isMore = false;
                                        }
                                    }


                                }
                            });
                        }
                    } catch (Exception e) {
                        // Any failure is printed and swallowed, with no message to the user; the
                        // finally block still hides the progress bar.
                        e.printStackTrace();
                    } finally {
                        // Runs on success, on a null result and on an exception, so the progress
                        // bar never stays visible once the thread finishes.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // 프로그래스바 gone
                                mLLprogress.setVisibility(View.GONE);
                            }
                        });
                    }
                }
            }).start();
        }
    }

    /**
     * Calls addFriendship for the given pk in a background thread. Only a true result changes the
     * UI: the adapter item is marked myFriend 1, the list is refreshed, a non-cancelable
     * completion dialog (type 3) is shown and the listener is notified.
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
                        // Request 로그
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // UI 작업을 위해 UI 쓰레드에 작업 요청함
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The adapter may hold no item with this pk, in which case only
                                // the refresh, the dialog and the notification happen.
                                UserInformation userInformation = (UserInformation) mFollowerAdapter.getItemForPk(pk);
                                if (userInformation != null) {
                                    userInformation.myFriend = 1;
                                }

                                mFollowerAdapter.notifyDataSetChanged();

                                // 등록 완료 팝업
                                CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);
                                mDrawingDeleteCompleteDialog.show(getFragmentManager(), "completeDialog");
                                mDrawingDeleteCompleteDialog.setCancelable(false);

                                // 리스트 업데이트
                                setDataChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Mirror of requestFriend using breakFriendship. On success, it sets myFriend to 0 and shows
     * completion dialog type 4.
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
                        // Request 로그
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // UI 작업을 위해 UI 쓰레드에 작업 요청함
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                // The null check covers a pk that is no longer in the adapter.
                                UserInformation userInformation = (UserInformation) mFollowerAdapter.getItemForPk(pk);
                                if (userInformation != null) {
                                    userInformation.myFriend = 0;
                                }

                                mFollowerAdapter.notifyDataSetChanged();

                                // 등록 취소 완료 팝업
                                CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);
                                mDrawingDeleteCompleteDialog.show(getFragmentManager(), "completeDialog");
                                mDrawingDeleteCompleteDialog.setCancelable(false);

                                // 리스트 업데이트
                                setDataChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }


    /**
     * Safe to call before onCreateView, because it does nothing while the overlay view is not yet
     * bound.
     */
    public void setVisibleAlhpa(boolean isShow) {
        if (mLLalhpa != null) {
            if(isShow) {
                mLLalhpa.setVisibility(View.VISIBLE);
            } else {
                mLLalhpa.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Ignored until setAdapter has run or when the word is null; the adapter does the filtering
     * itself.
     */
    public void searchWord(String word) {
        if(mFollowerAdapter != null && word != null) {
            mFollowerAdapter.searchWord(word);
        }
    }







}
