/*
 * Shows one paged list of users in the app's search area, either nickname search results or one of
 * several recommendation lists picked by the type passed to newInstance. When the view is built it
 * shows a progress dialog and reads the cached friend ids from the local database through
 * DataProcessThread. It refreshes that cache from the FRIENDS JSON-RPC service when the cache is
 * empty or older than thirty minutes, and only then requests the first page. Each page request
 * runs on its own thread, marks every returned user as friend or not against mFriendList, and
 * hands the page to SearchAdapter or RecommendAdapter on the UI thread while
 * iSelectedContestPosition moves forward as the paging offset. Friend and unfriend taps call the
 * MEMBER service and then update the row, the in-memory friend list, the local cache and the
 * registered OnRecommendListener.
 */
package com.Prirofen.Prirofen.Views.Main.Search.Recommend;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.text.format.DateUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Search.RecommendAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Search.SearchAdapter;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListDeleteAllRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListSelectRequest;
import com.Prirofen.Prirofen.Models.Server.Friends.FriendsService;
import com.Prirofen.Prirofen.Models.Server.Friends.Images.Images;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformation;
import com.Prirofen.Prirofen.Models.Server.Friends.User.UserInformationV2;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.DialogManager.SearchProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.SearchProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Uses mMainActivity, mToolbar and the toolbar show and hide helpers inherited from
 * ToolbarHideSlideForRightFragment, and holds both adapters as fields even though only one of them
 * is ever created for a given type.
 */
public class RecommendFragment extends ToolbarHideSlideForRightFragment {

    /**
     * Argument keys shared by newInstance, onCreate and onSaveInstanceState; TEXT holds the
     * nickname for TYPE_SEARCH and the flag code for TYPE_COUNTRY, and is not read for other
     * types.
     */
    public static final String                       TYPE                     = "type";
    public static final String                       TEXT                     = "text";

    /**
     * List kinds. TYPE_LIKE and TYPE_COMMENT get a toolbar title and a log category, but neither
     * selectListRequest nor the scroll listener has a branch for them, so no list request is made
     * for those two.
     */
    public static final int                          TYPE_SEARCH              = 1;
    public static final int                          TYPE_DRAWING             = 2;
    public static final int                          TYPE_LIKE                = 3;
    public static final int                          TYPE_COMMENT             = 4;
    public static final int                          TYPE_COUNTRY             = 5;
    public static final int                          TYPE_PICTURE             = 6;
    public static final int                          TYPE_VOICE               = 7;

    /**
     * Read once from the arguments in onCreate and never changed afterwards; it decides the
     * adapter, the request method, the toolbar title and the log category.
     */
    private int                                      iType;
    /**
     * Nickname sent to searchByNickname; reSearch replaces it so that later pages keep using the
     * new nickname.
     */
    private String                                   sSearch;
    /**
     * Country code for TYPE_COUNTRY; it is sent to recommendCountry and also used to build the
     * flag resource names in setDefault.
     */
    private String                                   sFlag;

    private View                                     mView;
    private View                                     mHeaderView;
    private ObservableListView                       mLVsearch;
    private SearchAdapter                            mSearchAdapter;
    private RecommendAdapter                         mRecommendAdapter;
    /**
     * Friend ids used to set myFriend on each page. It is null until the local cache callback or
     * requestMyFriends assigns it, grows in requestFriend and shrinks in requestUnfriend.
     */
    private ArrayList<Integer>                       mFriendList;

    /**
     * Created on the UI thread in setDefault and handed to DataProcessThread and
     * FriendRequestManager; every local cache operation in this class is skipped while it is null.
     */
    private Handler                                  mHandler;
    private DataProcessThread                        mTh;

    private ImageView                                mIVflag;
    private TextView                                 mTVflag;

    /**
     * Paging offset sent as the start position of every page request. It grows by the size of each
     * non-empty page on the UI thread and goes back to 0 in reSearch. For example, after two pages
     * of 20 rows the next request sends 40.
     */
    private int                                      iSelectedContestPosition = 0;

    /**
     * Scroll offset from the previous onScrollChanged call, used to measure the direction and size
     * of each scroll step.
     */
    private int                                      iScrollY;
    /**
     * Action codes passed to setLog; each selects one log action string.
     */
    private static final int                         LOG_PROFILE              = 1;
    private static final int                         LOG_FIRENDS              = 2;
    private static final int                         LOG_SOUND                = 3;

    /**
     * Written by onScroll on every scroll event and read by onScrollStateChanged to decide whether
     * a new drag should load the next page.
     */
    private int                                      SCROLL_STATE;

    /**
     * Shown in place of the list when the first page comes back empty.
     */
    private LinearLayout                             mLLnoContent;
    /**
     * Made visible at the end of setDefault and hidden in the finally block of every page request.
     */
    private LinearLayout                             mLLprogress;

    /**
     * Cleared when a page comes back empty; while false, dragging at the end of the list loads
     * nothing more. Only reSearch sets it back to true.
     */
    private boolean                                  isMore                   = true;

    /**
     * Set by the host through setOnRecommendListener; notified through setDataChanged after each
     * successful friend or unfriend call.
     */
    private OnRecommendListener                      mListener;

    public static interface OnRecommendListener {

        void onDataChange();
    }

    public void setOnRecommendListener(OnRecommendListener listener) {

        mListener = listener;
    }

    /**
     * Type should be one of the TYPE_ constants; text is the nickname for TYPE_SEARCH, the flag
     * code for TYPE_COUNTRY, and is not read for any other type.
     */
    public static RecommendFragment newInstance(int type, String text) {

        RecommendFragment mLikeUserFragment = new RecommendFragment();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        args.putString(TEXT, text);
        mLikeUserFragment.setArguments(args);
        return mLikeUserFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        // getArguments is non-null only when the fragment was built through newInstance or given
        // arguments in some other way.
        iType = getArguments().getInt(TYPE);
        // Only the search and country types read TEXT; for every other type both sSearch and sFlag
        // stay null.
        if (iType == TYPE_SEARCH) {
            sSearch = getArguments().getString(TEXT);
        }
        else
            if (iType == TYPE_COUNTRY) {
                sFlag = getArguments().getString(TEXT);
            }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        super.onSaveInstanceState(outState);
        // Every non-search type writes sFlag, which is null unless the type is TYPE_COUNTRY.
        // onCreate takes its values from getArguments, not from the saved state bundle.
        outState.putInt(TYPE, iType);
        if (iType == TYPE_SEARCH) {
            outState.putString(TEXT, sSearch);
        }
        else {
            outState.putString(TEXT, sFlag);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

        Animator animator;
        // With no activity there is nothing to load the animator from, so the default from the
        // superclass is returned.
        if (mMainActivity != null) {
            // Entering slides in with slide_right_fragment; leaving uses slide_left_fragment.
            int animResId = enter ? R.anim.slide_right_fragment
                    : R.anim.slide_left_fragment;
            animator = AnimatorInflater.loadAnimator(mMainActivity, animResId);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {

                    super.onAnimationStart(animation);
                    // When the fragment starts to leave, the toolbar goes back to search mode:
                    // empty title, visible and reset search field, and search type 2.
                    if (!enter && mMainActivity != null) {
                        mMainActivity.setToolbarTitle("");
                        mMainActivity.setSearchVisible(true);
                        mMainActivity.setSearchInit();
                        mMainActivity.setSearchType(2);
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {

                    super.onAnimationEnd(animation);
                    // When entry finishes, the search type keeps the search field and switches to
                    // search type 3; every other type hides the field and shows a title that
                    // matches the list kind.
                    if (enter && mMainActivity != null) {
                        if (iType == TYPE_SEARCH) {
                            mMainActivity.setSearchType(3);
                            mMainActivity.setToolbarTitle("");
                        }
                        else {
                            // Stays empty for any type that matches none of the branches below, so
                            // the toolbar title is cleared.
                            String title = "";
                            if (iType == TYPE_DRAWING) {
                                title = MyApplication.getContext().getResources()
                                        .getString(R.string.actionbar_nice_friends_title);
                            }
                            else
                                if (iType == TYPE_LIKE) {
                                    title = MyApplication.getContext().getResources()
                                            .getString(R.string.actionbar_like_title);
                                }
                                else
                                    if (iType == TYPE_COMMENT) {
                                        title = MyApplication.getContext().getResources()
                                                .getString(R.string.actionbar_comment_title);
                                    }
                                    else
                                        if (iType == TYPE_COUNTRY) {
                                            title = MyApplication.getContext().getResources()
                                                    .getString(R.string.actionbar_flag_title);
                                        }
                                        else
                                            if (iType == TYPE_PICTURE) {
                                                title = MyApplication.getContext().getResources()
                                                        .getString(R.string.actionbar_profile_image_title);
                                            }
                                            else
                                                if (iType == TYPE_VOICE) {
                                                    title = MyApplication.getContext().getResources()
                                                            .getString(R.string.actionbar_profile_sound_title);
                                                }

                            mMainActivity.setToolbarTitle(title);
                            mMainActivity.setSearchVisible(false);
                            mMainActivity.setRecommandNotSearch();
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
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        super.onCreateView(inflater, container, savedInstanceState);
        // Inflated with attachToRoot false because the fragment manager attaches the returned view
        // itself.
        mView = inflater.inflate(R.layout.fragment_recommend, container, false);

        // Order matters: the views must be found before the header and listeners use them, and the
        // header must be added before setAdapter, because older ListView versions reject
        // addHeaderView once an adapter is set.
        addViews();
        // Only the country list gets a header, which shows the flag image and country name above
        // the rows.
        if (iType == TYPE_COUNTRY) {
            addHeaderViews();
        }
        // Listeners are attached before setDefault starts loading, so scroll events from the first
        // page are already tracked.
        addViewsEventListener();
        setAdapter();
        setDefault();
        return mView;
    }

    @Override
    public void onStart() {

        super.onStart();
    }

    @Override
    public void onResume() {

        super.onResume();
    }

    @Override
    public void onDestroy() {

        super.onDestroy();
    }

    /**
     * Looks up the list, the empty-content layout and the progress layout from the inflated root;
     * all later methods expect these fields to be non-null.
     */
    private void addViews() {

        mLVsearch = (ObservableListView) mView.findViewById(R.id.lv_list);

        mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    private void addHeaderViews() {

        // Inflated with no parent because addHeaderView places it above the first row; list
        // positions and totalItemCount in onScroll include this header.
        mHeaderView = LayoutInflater.from(MyApplication.getContext()).inflate(
                R.layout.item_recommend_header, null);
        mIVflag = (ImageView) mHeaderView.findViewById(R.id.iv_flag);
        mTVflag = (TextView) mHeaderView.findViewById(R.id.tv_flag);

        mLVsearch.addHeaderView(mHeaderView);
    }

    private void addViewsEventListener() {

        // Returning true consumes every touch that reaches the root view, so taps on empty areas
        // do not pass through to views lying beneath this fragment.
        mView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {

                return true;
            }
        });

        // Paging trigger: onScroll records where the list sits, and onScrollStateChanged starts
        // the next request when a new drag begins at the end.
        mLVsearch.setOnScrollListener(new AbsListView.OnScrollListener() {

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                // In effect the next page loads only when isMore is true, the last onScroll left
                // SCROLL_STATE at 3 and a finger drag begins. The middle test rejects state 1,
                // which the last test already rejects. Example: 20 rows loaded with the last row
                // on screen gives state 3, so a new drag requests offset 20.
                if (isMore
                        && !(SCROLL_STATE == 1
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)
                        && (SCROLL_STATE == 3
                                && scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL)) {

                    // The dialog shown here is dismissed in the finally block of the request
                    // started below.
                    showDialog();
                    // The same type dispatch as selectListRequest, repeated here so that scrolling
                    // requests the next page of the same list.
                    if (iType == TYPE_SEARCH) {
                        requestSearchByNickname(sSearch);
                    }
                    else
                        if (iType == TYPE_DRAWING) {
                            requestPopularOfImages();
                        }
                        else
                            if (iType == TYPE_COUNTRY) {
                                requestPopularOfCountry(sFlag);
                            }
                            else
                                if (iType == TYPE_PICTURE) {
                                    requestRegistedProfileImage();
                                }
                                else
                                    if (iType == TYPE_VOICE) {
                                        requestRegistedProfileSound();
                                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
                                 int totalItemCount) {

                // SCROLL_STATE : 1 = 목록 맨 위, 2 = 중간, 3 = 맨 아래
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;
                }
                else
                    if (view.getLastVisiblePosition() == totalItemCount - 1) {
                        SCROLL_STATE = 3;
                    }
                    else {
                        SCROLL_STATE = 2;
                    }
            }
        });

        mLVsearch.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                // Within the toolbar's height from the top the toolbar is always shown. Further
                // down, a drag of more than 10 pixels down the list hides it and more than 10
                // pixels back up shows it. Example with a 56 pixel toolbar: iScrollY 200 and
                // scrollY 215 differ by 15, so it hides; smaller steps leave it as it is.
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    if (dragging && scrollY > mToolbar.getMeasuredHeight()) {
                        if (scrollY - iScrollY > 10) {
                            if (toolbarIsShown()) {
                                hideToolbar();
                            }
                        }
                        else
                            if (iScrollY - scrollY > 10) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
                            }
                    }
                }
                else {
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // Saved on every call, even when nothing changes, so that each step is measured
                // from the latest position rather than from where the toolbar last changed.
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

    private void setAdapter() {

        // The search type uses SearchAdapter with UserInformation rows, and every other type uses
        // RecommendAdapter with UserInformationV2 rows. Only one adapter is created, so the other
        // field stays null for the life of the fragment.
        if (iType == TYPE_SEARCH) {
            mSearchAdapter = new SearchAdapter(getActivity());
            mSearchAdapter.setOnSearchListener(new SearchAdapter.OnSearchListener() {

                @Override
                public void onProfile(int pk) {

                    if (mMainActivity != null) {
                        // Always true here, because this listener is only created when iType is
                        // TYPE_SEARCH.
                        boolean isSearch = false;
                        if (iType == TYPE_SEARCH) {
                            isSearch = true;
                        }
                        // Opens the tapped user's profile on top of this fragment with the current
                        // toolbar title, then hides the search field and takes the activity out of
                        // search mode.
                        Fragment profileFragment = ProfileFragment
                                .newInstance(pk, -1, mMainActivity.getToolbarTitle(),
                                        true, false, false, isSearch);
                        mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
                        mMainActivity.setSearchVisible(false);
                        mMainActivity.setRecommandNotSearch();
                    }

                    // Logged even when no activity was available to open the profile.
                    setLog(LOG_PROFILE);
                }

                @Override
                public void onFriend(int pk) {

                    // The sound and the log fire as soon as the row is tapped, before the server
                    // answers and also when the request fails.
                    requestFriend(pk);

                    Sound.getInstance().loadPlaySFX(R.raw.friend);

                    setLog(LOG_FIRENDS);
                }

                @Override
                public void onUnFriend(int pk) {

                    // Unlike onFriend, unfriending plays no sound and writes no log.
                    requestUnfriend(pk);

                }

                @Override
                public void onSound(int pk) {

                    if (mMainActivity != null) {
                        // The voice tap opens ProfileImageDetailFragment for the user's pk.
                        ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment
                                .newInstance(pk, true);
                        mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                    }

                    setLog(LOG_SOUND);
                }
            });
            mLVsearch.setAdapter(mSearchAdapter);
        }
        else {
            mRecommendAdapter = new RecommendAdapter(getActivity());
            mRecommendAdapter.setOnRecommendListener(new RecommendAdapter.OnRecommendListener() {

                @Override
                public void onProfile(int pk) {

                    if (mMainActivity != null) {
                        // Always false here, because this adapter is only created for non-search
                        // types.
                        boolean isSearch = false;
                        if (iType == TYPE_SEARCH) {
                            isSearch = true;
                        }
                        // Unlike the search listener, this one does not call setRecommandNotSearch
                        // after opening the profile.
                        Fragment profileFragment = ProfileFragment
                                .newInstance(pk, -1, mMainActivity.getToolbarTitle(),
                                        true, false, false, isSearch);
                        mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
                        mMainActivity.setSearchVisible(false);
                    }

                    setLog(LOG_PROFILE);
                }

                @Override
                public void onFriend(int pk) {

                    requestFriend(pk);

                    Sound.getInstance().loadPlaySFX(R.raw.friend);

                    setLog(LOG_FIRENDS);
                }

                @Override
                public void onUnFriend(int pk) {

                    requestUnfriend(pk);

                }

                @Override
                public void onSound(int pk) {

                    if (mMainActivity != null) {
                        ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment
                                .newInstance(pk, true);
                        mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                    }

                    setLog(LOG_SOUND);
                }

                @Override
                public void onDetail(Images data) {

                    if (mMainActivity != null) {
                        // Rows with no image or a pk of 0 or below open nothing and send no view
                        // count.
                        if (data != null && data.imagePk > 0) {
                            int size = getFragmentManager().getBackStackEntryCount();

                            // Guards against a repeated tap. When the back stack has more than one
                            // entry and the top entry's bread crumb title equals
                            // "galleryDetailFragment", the same string passed as the tag below,
                            // the method returns early and the view count update is skipped as
                            // well.
                            if (size > 1 && "galleryDetailFragment".equals(getFragmentManager()
                                    .getBackStackEntryAt(size - 1).getBreadCrumbTitle())) {

                                return;
                            }

                            GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment
                                    .newInstance(data.imagePk, false, false,
                                            mMainActivity.getToolbarTitle(), false, false,
                                            ConvertImage.convertPrettyForLambda(data.imagePath));
                            mMainActivity.fragmentTransaction(galleryDetailFragment, true,
                                    "galleryDetailFragment");
                        }
                    }

                    // Sent for every valid image tap that was not stopped by the back stack check,
                    // including taps made while mMainActivity is null and no detail opened.
                    if (data != null && data.imagePk > 0) {
                        requestGalleryImageViewCountUpdate(data.imagePk);
                    }
                }
            });
            mLVsearch.setAdapter(mRecommendAdapter);
        }

    }

    private void setDefault() {

        // Rows draw their own spacing and press feedback, so the list divider and selector are
        // turned off.
        mLVsearch.setDividerHeight(0);
        mLVsearch.setSelector(android.R.color.transparent);
        // Starts with the list visible; only an empty first page switches to the empty-content
        // layout.
        setNoContent(false);

        // This dialog stays up until the finally block of the first page request, which runs only
        // after the friend list check below has finished.
        showDialog();
        // Both objects must exist before checkFriendListItem, because that method does nothing
        // while mTh or mHandler is null.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();
        checkFriendListItem();

        if (iType == TYPE_COUNTRY && sFlag != null) {
            // Resource names are built from the code, so sFlag "xx" looks up drawable
            // img_profile_flag_xx and string flag_xx. getIdentifier returns 0 when no resource has
            // that name, and getString(0) throws Resources.NotFoundException, so every code passed
            // in needs both resources.
            int flagRes = MyApplication.getContext().getResources()
                    .getIdentifier("img_profile_flag_" + sFlag, "drawable",
                            MyApplication.getContext().getPackageName());
            mIVflag.setBackgroundResource(flagRes);

            int flagStrRes = MyApplication.getContext().getResources()
                    .getIdentifier("flag_" + sFlag,
                            "string",
                            MyApplication.getContext().getPackageName());
            mTVflag.setText(MyApplication.getContext().getResources()
                    .getString(flagStrRes));
        }

        // Progress layout shown while the friend list check and first page load run; hidden by the
        // request's finally block.
        mLLprogress.setVisibility(View.VISIBLE);
    }

    private void showDialog() {

        // A new dialog is built on every call and is shown under the tag "searchProcessingDialog"
        // only while the activity exists and reports itself active; the request methods dismiss it
        // through SearchProcessingDismiss.
        SearchProcessingDialog searchProcessingDialog = new SearchProcessingDialog();
        if (searchProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
            searchProcessingDialog.show(mMainActivity.getFragmentManager(),
                    "searchProcessingDialog");
        }
    }

    private void setNoContent(boolean isNoContent) {

        // The single place that swaps the list for the empty-content layout and back.
        if (isNoContent) {
            mLLnoContent.setVisibility(View.VISIBLE);
            mLVsearch.setVisibility(View.GONE);
        }
        else {
            mLLnoContent.setVisibility(View.GONE);
            mLVsearch.setVisibility(View.VISIBLE);
        }
    }

    private void setLog(int type) {

        String log = "";
        // Picks the action string from the LOG_ code; an unknown code leaves the action as an
        // empty string.
        if (type == LOG_PROFILE) {
            log = MyApplication.getContext().getString(R.string.log_search_recommend_profile);
        }
        else
            if (type == LOG_FIRENDS) {
                log = MyApplication.getContext().getString(R.string.log_search_recommend_friend);
            }
            else
                if (type == LOG_SOUND) {
                    log = MyApplication.getContext().getString(R.string.log_search_recommend_voice);
                }

        // Picks the category string from iType and passes category, action and two nulls to the
        // application's sendEvent. Nothing is sent while mMainActivity is null, and a type with no
        // branch sends nothing.
        if (iType == TYPE_SEARCH) {
            if (mMainActivity != null) {
                ((MyApplication) mMainActivity.getApplication())
                        .sendEvent(MyApplication.getContext().getString(
                                R.string.log_search_nick_result),
                                log,
                                null, null);
            }
        }
        else
            if (iType == TYPE_DRAWING) {
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication())
                            .sendEvent(MyApplication.getContext()
                                    .getString(R.string.log_search_recommend_drawing), log,
                                    null, null);
                }
            }
            else
                if (iType == TYPE_LIKE) {
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication())
                                .sendEvent(MyApplication.getContext()
                                        .getString(R.string.log_search_recommend_like), log, null,
                                        null);
                    }
                }
                else
                    if (iType == TYPE_COMMENT) {
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication())
                                    .sendEvent(MyApplication.getContext()
                                            .getString(R.string.log_search_recommend_comment),
                                            log, null, null);
                        }
                    }
                    else
                        if (iType == TYPE_COUNTRY) {
                            if (mMainActivity != null) {
                                ((MyApplication) mMainActivity.getApplication())
                                        .sendEvent(MyApplication.getContext().getString(
                                                R.string.log_search_recommend_country),
                                                log, null, null);
                            }
                        }
                        else
                            if (iType == TYPE_PICTURE) {
                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication())
                                            .sendEvent(MyApplication.getContext().getString(
                                                    R.string.log_search_recommend_picture),
                                                    log, null, null);
                                }
                            }
                            else
                                if (iType == TYPE_VOICE) {
                                    if (mMainActivity != null) {
                                        ((MyApplication) mMainActivity.getApplication())
                                                .sendEvent(MyApplication.getContext().getString(
                                                        R.string.log_search_recommend_voice), log,
                                                        null, null);
                                    }
                                }
    }

    /**
     * nick 로 유저 검색
     * 
     * @param text
     */
    private void requestSearchByNickname(final String text) {

        // Each page request follows the same pattern: its own thread, a new JSON-RPC client and
        // proxy per call, timing, a UI update through runOnUiThread and a finally block that
        // dismisses the dialog.
        new Thread(new Runnable() {

            public void run() {

                try {
                    // elapsedRealtime counts time since boot and does not jump with wall clock
                    // changes, so the logged duration is the request time alone.
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // iSelectedContestPosition is read here on the worker thread as the start
                    // offset; it only moves after the page has been added on the UI thread.
                    final ArrayList<UserInformation> userInformationArray = mFriendsService
                            .searchByNickname(AppProperty.getInstance().getKey(), text,
                                    iSelectedContestPosition);

                    // A null result changes nothing: no timing, no rows and isMore stays true, so
                    // the next drag at the bottom asks for the same offset again.
                    if (userInformationArray != null) {
                        TimeLog.getInstance().timeLogRequest("searchByNickname",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        // Adapters and views are only touched on the UI thread, so the page is
                        // applied inside runOnUiThread.
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (userInformationArray != null) {
                                    int size = userInformationArray.size();
                                    // A non-empty page hides the empty-content layout; an empty
                                    // one ends paging and shows that layout only if no earlier
                                    // page added any rows.
                                    if (size > 0) {
                                        setNoContent(false);
                                        // Each user gets myFriend 1 if its pk is in mFriendList,
                                        // else 0, scanning the whole friend list for every row.
                                        // Example: page pks 5 and 9 with friends [9] gives 0 and
                                        // 1. When mFriendList is null, myFriend keeps the value
                                        // the server sent.
                                        if (mFriendList != null) {
                                            for (int i = 0; i < size; i++) {
                                                int friendSize = mFriendList.size();
                                                boolean isFriend = false;
                                                for (int j = 0; j < friendSize; j++) {
                                                    if (userInformationArray.get(i).pk == mFriendList
                                                            .get(j)) {

                                                        isFriend = true;
                                                    }

                                                }
                                                if (isFriend) {
                                                    userInformationArray.get(i).myFriend = 1;
                                                }
                                                else {
                                                    userInformationArray.get(i).myFriend = 0;
                                                }
                                            }

                                        }

                                        mSearchAdapter.addItem(userInformationArray);
                                        // Advances the offset by the rows actually received, so a
                                        // first page of 20 makes the next request start at 20.
                                        iSelectedContestPosition += size;
                                    }
                                    else {
                                        isMore = false;
                                        if (mSearchAdapter.getCount() == 0) {
                                            setNoContent(true);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    // Failures only print the stack trace; the rows already shown stay and the
                    // finally block still runs.
                    e.printStackTrace();
                }
                finally {
                    // Runs after success, an empty page, a null result or an exception alike, so
                    // the dialog and the progress layout are always dismissed once the thread
                    // ends.
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SearchProcessingDismiss.dismissSearchProcessing(mMainActivity
                                    .getFragmentManager());
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 사진을 등록한 유저 검색
     */
    private void requestRegistedProfileImage() {

        // Same flow as requestSearchByNickname, but for users with a registered profile picture;
        // rows go to mRecommendAdapter.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // recommendPicture takes the key, the paging offset and a fixed last argument,
                    // and returns UserInformationV2 rows.
                    final ArrayList<UserInformationV2> userInformationArray = mFriendsService
                            .recommendPicture(AppProperty.getInstance().getKey(),
                                    iSelectedContestPosition, 20150729);

                    if (userInformationArray != null) {
                        TimeLog.getInstance().timeLogRequest("registedProfileImage",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (userInformationArray != null) {
                                    int size = userInformationArray.size();
                                    // Unlike the search path, a non-empty page does not call
                                    // setNoContent(false); the list relies on setDefault having
                                    // left it visible.
                                    if (size > 0) {

                                        if (mFriendList != null) {
                                            for (int i = 0; i < size; i++) {
                                                int friendSize = mFriendList.size();
                                                boolean isFriend = false;
                                                for (int j = 0; j < friendSize; j++) {
                                                    if (userInformationArray.get(i).pk == mFriendList
                                                            .get(j)) {

                                                        isFriend = true;
                                                    }

                                                }
                                                if (isFriend) {
                                                    userInformationArray.get(i).myFriend = 1;
                                                }
                                                else {
                                                    userInformationArray.get(i).myFriend = 0;
                                                }
                                            }

                                        }

                                        mRecommendAdapter.addItem(userInformationArray);
                                        // The offset only grows for non-empty pages.
                                        iSelectedContestPosition += size;
                                    }
                                    else {
                                        // An empty page stops all further paging for this
                                        // fragment; there is no reset for recommendation types.
                                        isMore = false;
                                        if (mRecommendAdapter.getCount() == 0) {
                                            setNoContent(true);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SearchProcessingDismiss.dismissSearchProcessing(mMainActivity
                                    .getFragmentManager());
                            // The progress layout is hidden after each page, not only after the
                            // first.
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 목소리를 등록한 유저 검색
     */
    private void requestRegistedProfileSound() {

        // Same flow as requestRegistedProfileImage, but for users with a registered voice, fetched
        // through recommendSound.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // Takes the key, the offset and the same fixed last argument as the picture
                    // request.
                    final ArrayList<UserInformationV2> userInformationArray = mFriendsService
                            .recommendSound(AppProperty.getInstance().getKey(),
                                    iSelectedContestPosition, 20150729);

                    if (userInformationArray != null) {
                        TimeLog.getInstance().timeLogRequest("registedProfileSound",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (userInformationArray != null) {
                                    int size = userInformationArray.size();
                                    // Empty pages end paging the same way as the other
                                    // recommendation lists.
                                    if (size > 0) {

                                        if (mFriendList != null) {
                                            for (int i = 0; i < size; i++) {
                                                int friendSize = mFriendList.size();
                                                boolean isFriend = false;
                                                for (int j = 0; j < friendSize; j++) {
                                                    if (userInformationArray.get(i).pk == mFriendList
                                                            .get(j)) {

                                                        isFriend = true;
                                                    }

                                                }
                                                if (isFriend) {
                                                    userInformationArray.get(i).myFriend = 1;
                                                }
                                                else {
                                                    userInformationArray.get(i).myFriend = 0;
                                                }
                                            }

                                        }

                                        // Rows are appended after the friend flags are set, so the
                                        // adapter sees the final myFriend values.
                                        mRecommendAdapter.addItem(userInformationArray);
                                        iSelectedContestPosition += size;
                                    }
                                    else {
                                        isMore = false;
                                        if (mRecommendAdapter.getCount() == 0) {
                                            setNoContent(true);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SearchProcessingDismiss.dismissSearchProcessing(mMainActivity
                                    .getFragmentManager());
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 신규 유저 추천 리스트
     */
    private void requestPopularOfImages() {

        // Same flow as the other recommendation lists, fetched through recommendNewbie; used for
        // TYPE_DRAWING.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // Takes the key, the offset and a fixed last argument.
                    final ArrayList<UserInformationV2> userInformationArray = mFriendsService
                            .recommendNewbie(AppProperty.getInstance().getKey(),
                                    iSelectedContestPosition, 20150729);

                    if (userInformationArray != null) {
                        TimeLog.getInstance().timeLogRequest("recommendNewbie",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (userInformationArray != null) {
                                    int size = userInformationArray.size();
                                    if (size > 0) {

                                        if (mFriendList != null) {
                                            // The friend flags are recomputed on every page, so a
                                            // friend added between pages is marked on the rows
                                            // that follow.
                                            for (int i = 0; i < size; i++) {
                                                int friendSize = mFriendList.size();
                                                boolean isFriend = false;
                                                for (int j = 0; j < friendSize; j++) {
                                                    if (userInformationArray.get(i).pk == mFriendList
                                                            .get(j)) {

                                                        isFriend = true;
                                                    }

                                                }
                                                if (isFriend) {
                                                    userInformationArray.get(i).myFriend = 1;
                                                }
                                                else {
                                                    userInformationArray.get(i).myFriend = 0;
                                                }
                                            }

                                        }

                                        mRecommendAdapter.addItem(userInformationArray);
                                        // Offset advance; a later drag at the bottom requests the
                                        // rows after these.
                                        iSelectedContestPosition += size;
                                    }
                                    else {
                                        isMore = false;
                                        if (mRecommendAdapter.getCount() == 0) {
                                            setNoContent(true);
                                        }
                                    }

                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SearchProcessingDismiss.dismissSearchProcessing(mMainActivity
                                    .getFragmentManager());
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 국가별 친구 추천 리스트
     */
    private void requestPopularOfCountry(final String cnty) {

        // Same flow as the other recommendation lists, for users of one country; cnty is the sFlag
        // code captured when the call starts.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // recommendCountry takes the flag code between the offset and its own fixed
                    // last argument.
                    final ArrayList<UserInformationV2> userInformationArray = mFriendsService
                            .recommendCountry(AppProperty.getInstance().getKey(),
                                    iSelectedContestPosition, cnty, 20150727);

                    if (userInformationArray != null) {
                        TimeLog.getInstance().timeLogRequest("recommendCountry",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (userInformationArray != null) {
                                    int size = userInformationArray.size();
                                    if (size > 0) {

                                        if (mFriendList != null) {
                                            for (int i = 0; i < size; i++) {
                                                // Friend marking works the same as in the other list
                                                // requests.
                                                int friendSize = mFriendList.size();
                                                boolean isFriend = false;
                                                for (int j = 0; j < friendSize; j++) {
                                                    if (userInformationArray.get(i).pk == mFriendList
                                                            .get(j)) {

                                                        isFriend = true;
                                                    }

                                                }
                                                if (isFriend) {
                                                    userInformationArray.get(i).myFriend = 1;
                                                }
                                                else {
                                                    userInformationArray.get(i).myFriend = 0;
                                                }
                                            }

                                        }

                                        mRecommendAdapter.addItem(userInformationArray);
                                        // Offset advance for the next country page.
                                        iSelectedContestPosition += size;
                                    }
                                    else {
                                        isMore = false;
                                        if (mRecommendAdapter.getCount() == 0) {
                                            // The empty-content layout replaces the list, and with
                                            // it the country header, when the first page is empty.
                                            setNoContent(true);
                                        }
                                    }
                                }
                            }
                        });
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            SearchProcessingDismiss.dismissSearchProcessing(mMainActivity
                                    .getFragmentManager());
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 친구 등록
     */
    private void requestFriend(final int pk) {

        // Adds a friendship through the MEMBER service on a background thread, then updates the
        // row, the listener, the in-memory list and the local cache.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), MemberService.class,
                            mJsonRpcHttpClient);
                    // A false result skips every update below; only the finally block runs.
                    final boolean isComplete = mMemberService.addFriendship(
                            AppProperty.getInstance().getKey(), pk);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("addFriendship",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (iType == TYPE_SEARCH) {
                                    // The row is found by pk in whichever adapter matches the
                                    // type; if no row has that pk the adapter is still refreshed
                                    // and the listener still notified.
                                    UserInformation user = (UserInformation) mSearchAdapter
                                            .getItemForPk(pk);
                                    if (user != null) {
                                        user.myFriend = 1;
                                    }

                                    mSearchAdapter.notifyDataSetChanged();
                                }
                                else {
                                    UserInformationV2 user = (UserInformationV2) mRecommendAdapter
                                            .getItemForPk(pk);
                                    if (user != null) {
                                        user.myFriend = 1;
                                    }
                                    mRecommendAdapter.notifyDataSetChanged();
                                }
                                // The host is notified after the row changes, so it sees the
                                // updated friend state.
                                setDataChanged();

                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    // Confirms with CompleteDialog type 3 only while the activity
                                    // is active; setCancelable(false) means the user cannot
                                    // dismiss it with back or an outside tap.
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
                                            .newInstance(3);
                                    if (mDrawingDeleteCompleteDialog != null
                                            && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(
                                                mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });
                        // Runs on the worker thread right after the UI work is posted; the pk is
                        // appended even if it is already present.
                        if (mFriendList != null) {
                            mFriendList.add(pk);
                        }
                        if (mHandler != null) {
                            // The local cache row is added through FriendRequestManager, which
                            // takes the handler created in setDefault.
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, pk);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    // Dismisses the network processing dialog, not the search dialog used by the
                    // page requests.
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity
                                    .getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 친구 삭제
     */
    private void requestUnfriend(final int pk) {

        // Reverse of requestFriend: breakFriendship on the MEMBER service, then the row, the
        // listener, the in-memory list and the local cache.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(RequestURL.MEMBER));
                    final MemberService mMemberService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), MemberService.class,
                            mJsonRpcHttpClient);
                    // A false result leaves the row, the friend list and the cache unchanged.
                    final boolean isComplete = mMemberService.breakFriendship(AppProperty
                            .getInstance().getKey(), pk);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("breakFriendship",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (iType == TYPE_SEARCH) {
                                    UserInformation user = (UserInformation) mSearchAdapter
                                            .getItemForPk(pk);
                                    if (user != null) {
                                        user.myFriend = 0;
                                    }

                                    mSearchAdapter.notifyDataSetChanged();
                                }
                                else {
                                    UserInformationV2 user = (UserInformationV2) mRecommendAdapter
                                            .getItemForPk(pk);
                                    if (user != null) {
                                        user.myFriend = 0;
                                    }
                                    mRecommendAdapter.notifyDataSetChanged();
                                }
                                setDataChanged();

                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    // Type 4 selects the confirmation for a removed friend, shown
                                    // under the same tag and with the same cancel rule as in
                                    // requestFriend.
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog
                                            .newInstance(4);
                                    if (mDrawingDeleteCompleteDialog != null
                                            && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(
                                                mMainActivity.getFragmentManager(),
                                                "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                            }
                        });

                        if (mFriendList != null) {
                            // An explicit iterator allows removal while walking the list without a
                            // ConcurrentModificationException, and every copy of the pk is
                            // removed, including duplicates left by requestFriend.
                            for (Iterator<Integer> iterator = mFriendList.iterator();
                                    iterator.hasNext();) {
                                Integer data = iterator.next();
                                // data is unboxed to int here, so values are compared, not Integer
                                // references.
                                if (data == pk) {
                                    iterator.remove();
                                }
                            }
                        }
                        if (mHandler != null) {
                            // Removes the cached row for this pk through FriendRequestManager.
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, pk);
                        }
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
                finally {
                    mMainActivity.runOnUiThread(new Runnable() {

                        @Override
                        public void run() {

                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity
                                    .getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * 갤러리 이미지 조회수 갯수 업데이트
     */
    private void requestGalleryImageViewCountUpdate(final int pk) {

        // Fire-and-forget: the view count update has no UI work and no finally block, and a
        // failure only prints the stack trace.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.GALLERY));
                    final GalleryService mGalleryService = ProxyUtil
                            .createClientProxy(getClass().getClassLoader(), GalleryService.class,
                                    mJsonRpcHttpClient);
                    boolean result = mGalleryService.galleryImageViewCountUpdate(AppProperty
                            .getInstance().getKey(),
                            pk);
                    // Timing is logged only when the server reports success.
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("galleryImageViewCountUpdate",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * 친구 리스트 요청
     */
    private void requestMyFriends() {

        // Refreshes the friend ids from the FRIENDS service. On success it replaces the local
        // cache and the cache's insert callback starts the first page; on a null result or an
        // error the first page starts at once.
        new Thread(new Runnable() {

            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(
                            new URL(
                                    RequestURL.FRIENDS));
                    final FriendsService mFriendsService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(), FriendsService.class,
                            mJsonRpcHttpClient);
                    // getMyFriends takes the key and a fixed second argument and returns plain
                    // friend pks.
                    final ArrayList<Integer> friendArray = mFriendsService.getMyFriends(AppProperty
                            .getInstance().getKey(), 20150727);

                    if (friendArray != null) {

                        // If the cache returned a list, even an empty one, it is cleared before
                        // inserting; if it returned null, the new ids are inserted directly. Both
                        // paths end in insertFriendList, whose callback stamps the time and
                        // requests the first page.
                        if (mFriendList != null) {
                            deleteAllFriendList(friendArray);
                        }
                        else {
                            insertFriendList(friendArray);
                        }
                        // Assigned right away on the worker thread, before the database work
                        // finishes, so the first page is marked against the server's list.
                        mFriendList = friendArray;

                        TimeLog.getInstance().timeLogRequest("getMyFriends",
                                NetworkState.getInstance().getNetworkName(),
                                (int) (SystemClock.elapsedRealtime() - current));
                    }
                    else {
                        // Without a server list, the first page is marked against whatever
                        // mFriendList already holds, or not marked at all when it is null.
                        selectListRequest();
                    }
                }
                catch (Exception e) {
                    e.printStackTrace();
                    selectListRequest();
                }
            }
        }).start();
    }

    /**
     * 가지고 있는 친구 리스트 확인. 없으면 서버 요청, 있으면 시간 확인
     */
    private void checkFriendListItem() {

        // Does nothing while mTh or mHandler is null; setDefault creates both just before calling
        // this.
        if (mTh != null && mHandler != null) {
            // startThread is called before every enqueue in this class, each time with the
            // application context and this handler.
            mTh.startThread(MyApplication.getContext(), mHandler);
            FriendListSelectRequest request = new FriendListSelectRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    // The request's result is cast to a list of ids without a check; a null result
                    // skips the refresh and loads the first page directly.
                    mFriendList = (ArrayList<Integer>) request.getResult();
                    if (mFriendList != null) {
                        // An empty cache always triggers a server refresh. A non-empty one is
                        // refreshed only when the stored time is more than 30 minutes (1,800,000
                        // ms) old. Example: a list stored 10 minutes ago gives 600,000 ms, so the
                        // first page loads with the cached ids; after 40 minutes the cache is
                        // refreshed first.
                        if (mFriendList.size() == 0) {
                            requestMyFriends();
                        }
                        else {
                            if ((System.currentTimeMillis() - AppProperty.getInstance()
                                    .getlFriendListTime()) > DateUtils.MINUTE_IN_MILLIS * 30) {
                                requestMyFriends();
                            }
                            else {
                                selectListRequest();
                            }
                        }
                    }
                    else {
                        selectListRequest();
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Requests the next page for the current type; TYPE_LIKE and TYPE_COMMENT match no branch, so
     * for them no request is made and nothing dismisses the dialog.
     */
    private void selectListRequest() {

        if (iType == TYPE_SEARCH) {
            requestSearchByNickname(sSearch);
        }
        else
            if (iType == TYPE_DRAWING) {
                requestPopularOfImages();
            }
            else
                if (iType == TYPE_COUNTRY) {
                    requestPopularOfCountry(sFlag);
                }
                else
                    if (iType == TYPE_PICTURE) {
                        requestRegistedProfileImage();
                    }
                    else
                        if (iType == TYPE_VOICE) {
                            requestRegistedProfileSound();
                        }
    }

    private void insertFriendList(final ArrayList<Integer> datas) {

        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            // Stores the given ids in the local friend list table through the shared
            // DataProcessThread.
            FriendListInsertRequest request = new FriendListInsertRequest(datas);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    // Stamped whatever the insert result was; this time drives the 30 minute check
                    // in checkFriendListItem.
                    AppProperty.getInstance().setFriendListTime(System.currentTimeMillis());
                    // The first page of the list is requested only here, after the cache has been
                    // written.
                    selectListRequest();
                }
            });
            mTh.enqueue(request);
        }
    }

    private void deleteAllFriendList(final ArrayList<Integer> friendArray) {

        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            // Clears the local friend list table before the fresh ids are inserted.
            FriendListDeleteAllRequest request = new FriendListDeleteAllRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {

                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    // Only a result of 1 continues to the insert; any other result stops the
                    // chain, so neither the insert nor the first page request follows.
                    if (result == 1) {
                        insertFriendList(friendArray);
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Notifies the host, if one registered, that a friendship changed.
     */
    private void setDataChanged() {

        if (mListener != null) {
            mListener.onDataChange();
        }
    }

    /**
     * Only usable for TYPE_SEARCH, because mSearchAdapter is created only for that type. It clears
     * the rows, resets the offset and isMore, and replaces sSearch so that later pages use the new
     * nickname; the existing mFriendList is reused without a reload.
     */
    public void reSearch(String nick) {

        showDialog();
        mSearchAdapter.clearAll();
        iSelectedContestPosition = 0;
        isMore = true;
        sSearch = nick;
        requestSearchByNickname(nick);
    }

    public int getType() {

        return iType;
    }
}
