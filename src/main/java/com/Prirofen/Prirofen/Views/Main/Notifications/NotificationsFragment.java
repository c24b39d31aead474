/*
 * Shows the user's notifications as a paged list loaded over JSON-RPC, and sends a tap on a row to
 * a profile, drawing detail, message detail or in-app browser screen. onCreateView builds the
 * views, hooks up the scroll listeners and the adapter, and clears posted system notifications and
 * the server badge count. The first page is requested only when the enter animation ends. Later
 * pages load when the user starts a new touch scroll while the last row is visible.
 * iSelectedContestPosition carries the offset between requests, and isMore stops paging once a
 * page comes back empty. Network calls run on new threads and post their results back through
 * mMainActivity.runOnUiThread.
 */
package com.Prirofen.Prirofen.Views.Main.Notifications;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.LinearLayout;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Notifications.NotificationsAdapter;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.App.Notification.Notification;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.InAppBrowser.InAppBrowser;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.NotificationManager.AppBadgeHelper;
import com.Prirofen.Prirofen.Utils.NotificationManager.NotificationHelper;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.MessageDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;
import java.util.ArrayList;

public class NotificationsFragment extends ToolbarHideSlideForRightFragment implements NotificationsAdapter.onNotificationsListener{

    /**
     * Bundle key for the title that is put back on the toolbar when this screen leaves.
     */
    public static final String BACKTITLE = "backTitle";
    private String sBackTitle;
    /**
     * Offset sent to myNotifications. It grows by the size of each non-empty page, so after pages
     * of 20 and 20 the third request asks from 40.
     */
    private int iSelectedContestPosition = 0;
    /**
     * Only while this is true does the scroll listener ask for another page. It is cleared by the
     * first empty page.
     */
    private boolean isMore = true;
    private LinearLayout mLLprogress;
    private LinearLayout mLLnoContent;
    private View mFooterView;
    private View mView;
    private ObservableListView mLVnotificationsList;
    private NotificationsAdapter mNotificationsAdapter;
    private ArrayList<Notification> mHartFriends;
    /* list position: 1 = top, 2 = middle, 3 = bottom */
    private int SCROLL_STATE;
    /**
     * Last scrollY seen by onScrollChanged, kept so each callback can measure how far the list
     * moved since the one before.
     */
    private int iScrollY;

    /**
     * Puts the back title in the arguments so it is still there after the fragment is recreated
     * from saved state.
     */
    public static NotificationsFragment newInstance(String strBackTitle) {
        NotificationsFragment f = new NotificationsFragment();

        Bundle args = new Bundle();
        args.putString(BACKTITLE, strBackTitle);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Reads the title that newInstance stored in the arguments.
        sBackTitle = getArguments().getString(BACKTITLE);
    }

    @Override
    public void onSaveInstanceState(Bundle savedState) {
        super.onSaveInstanceState(savedState);
        if(savedState != null){
            savedState.putString(BACKTITLE, sBackTitle);
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator anim =null;
        if(mMainActivity!=null){
            anim = super.onCreateAnimator(transit, enter, nextAnim);
            anim.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if(!enter){
                        if(mMainActivity!=null){
                            if(sBackTitle!=null){
                                mMainActivity.setToolbarTitle(sBackTitle);
                            }
                            mMainActivity.setPushSettingVisible(false);
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if(enter){
                    /* title */
                        mMainActivity.setVisibleToolbar(true);
                        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_notification_title));
                    /* request */
                        requestNotificationsList();
                    }
                }
            });

            if(anim!=null){
                return anim;
            }
        }
        // Reached when no activity is attached, or when the wrapped animator turned out null.
        anim = super.onCreateAnimator(transit, enter, nextAnim);
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        if(mMainActivity!=null){
            // The push-setting control is shown while this screen is on top. Each navigation away
            // from it hides the control again.
            mMainActivity.setPushSettingVisible(true);
        }
        mView = inflater.inflate(R.layout.fragment_main__notifications, container, false);
        // Inflated with no parent so the same view can be added to and removed from the list as a
        // loading row.
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        /* tracker */
        setTracker();
        return mView;
    }

    private void setTracker(){
        if (mMainActivity != null) {
            MyApplication application = (MyApplication) mMainActivity.getApplication();
            application.sendScreen(MyApplication.getContext().getString(R.string.log_notification));
        }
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

    private void addViews(){
        mLVnotificationsList = (ObservableListView) mView.findViewById(R.id.lv_notifications_list);
        mLLnoContent = (LinearLayout) mView.findViewById(R.id.ll_nocontent);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
    }

    private void addViewsEventListener(){
        // Giving the root view a click listener makes it clickable, so taps on empty areas are
        // taken here rather than reaching views behind the fragment.
        mView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        mLVnotificationsList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                if (isMore) {
                    /* at the bottom and touched again: load more */
                    if (SCROLL_STATE == 3 && scrollState == SCROLL_STATE_TOUCH_SCROLL) {
                        // The footer is present only while a request is running, because the
                        // request's finally block removes it. So this check also stops a second
                        // page request from starting before the first one ends.
                        if (mLVnotificationsList.getFooterViewsCount() < 1) {
                            mLVnotificationsList.addFooterView(mFooterView);
                            requestNotificationsList();
                        }
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Top wins over bottom. If every row fits on screen, the first row is visible and
                // the state stays 1, so load-more never fires for such a short list.
                if (view.getFirstVisiblePosition() == 0) {
                    SCROLL_STATE = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    SCROLL_STATE = 3;
                } else {
                    SCROLL_STATE = 2;
                }
            }
        });



        mLVnotificationsList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Past the toolbar's height, a drag of more than 10 px since the last callback
                // hides or shows the toolbar. With a 168 px toolbar, moving from 300 to 315 hides
                // it and moving from 315 to 300 shows it. Within the toolbar's height it is always
                // shown.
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
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }
                // Stored on every callback, dragging or not, so the next change is measured from
                // the latest position.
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

    private void setAdapter(){
        // The footer is added before setAdapter so the ListView wraps the adapter in a
        // header/footer-aware adapter. Older Android versions need this for the addFooterView
        // calls made later during paging. The footer is then removed right away.
        mLVnotificationsList.addFooterView(mFooterView);
        mNotificationsAdapter = new NotificationsAdapter(getActivity().getBaseContext());
        // Resets paging to the first page for the new adapter.
        iSelectedContestPosition = 0;
        isMore = true;
        mNotificationsAdapter.setOnNotificationsListener(this);
        mLVnotificationsList.setAdapter(mNotificationsAdapter);
        mLVnotificationsList.removeFooterView(mFooterView);
    }

    private void setDefault() {
        // Starts with the list shown and the progress spinner visible until the first request
        // finishes.
        setNoContent(false);
        mLVnotificationsList.setSelector(android.R.color.transparent);
        /* notification clear */
        NotificationHelper nh = new NotificationHelper(MyApplication.getContext());
        nh.clearNoti();
        requestBadgeCountClear();
        mLLprogress.setVisibility(View.VISIBLE);
    }

    private void setNoContent(boolean noContent){
        if(noContent){
            mLLnoContent.setVisibility(View.VISIBLE);
            mLVnotificationsList.setVisibility(View.GONE);
        } else {
            mLLnoContent.setVisibility(View.GONE);
            mLVnotificationsList.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Fetches one page starting at iSelectedContestPosition on a new thread. The list is changed
     * only on the UI thread.
     */
    private void requestNotificationsList(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<Notification> notificationsArray;
                try {
                    long current = SystemClock.elapsedRealtime();
                    // A new client and proxy are built for every request.
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
                    notificationsArray = mAppService.myNotifications(AppProperty.getInstance().getKey(), iSelectedContestPosition);
                    // A null result skips the list update. The finally block below still removes
                    // the footer and the spinner.
                    if (notificationsArray != null) {
                        TimeLog.getInstance().timeLogRequest("myNotifications", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (notificationsArray != null) {
                                    int size = notificationsArray.size();
                                    // A non-empty page is appended, and the offset moves past it
                                    // for the next request.
                                    if (size > 0) {
                                        mNotificationsAdapter.addItem(notificationsArray);
                                        iSelectedContestPosition += size;
                                    } else {
                                        // An empty page ends paging until setAdapter builds a new
                                        // adapter and sets isMore back to true.
                                        isMore = false;

                                        // The no-content view appears only when nothing has been
                                        // loaded at all. An empty later page leaves the rows
                                        // already shown.
                                        if (mNotificationsAdapter.getCount() == 0) {
                                            setNoContent(true);
                                        }
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    // On failure the offset and isMore stay as they were, so the next touch at the
                    // bottom asks for the same page again.
                    e.printStackTrace();
                } finally {
                    // Runs after success, a null result or an exception alike, so the spinner and
                    // footer are always removed. Removing the footer is what lets the scroll
                    // listener start another request.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mLVnotificationsList.getFooterViewsCount() > 0) {
                                mLVnotificationsList.removeFooterView(mFooterView);
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Asks the server to reset the unread badge count. The local launcher badge is set to 0 only
     * when the server returns true, and only then is the timing logged.
     */
    private void requestBadgeCountClear(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
                    final boolean result = mAppService.badgeCountClear(AppProperty.getInstance().getKey());
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("badgeCountClear", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if(result){
                                    AppBadgeHelper.getInstance().setBadge(0);
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    @Override
    public void onProfile(int userPk) {
        // Non-positive user keys are ignored, so no profile screen opens for them.
        if (userPk > 0) {
            Fragment mLikeUserFragment;
            mLikeUserFragment = ProfileFragment.newInstance(userPk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_notification_title), true, true, false, false);
            mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
            if (mMainActivity != null) {
                MyApplication application = (MyApplication) mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_notification_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
            if (mMainActivity != null) {
                mMainActivity.setPushSettingVisible(false);
            }
        }
    }

    @Override
    public void onContents(final Notification data) {
        /* drawing detail */
        if (data.type.equals("FRIEND_IMAGE") || data.type.equals("FRIEND_CONTEST") || data.type.equals("EMOTION") || data.type.equals("MINI_IMAGE") || data.type.equals("LIKE") || data.type.equals("SCRAP")) {
            if (data.itemPk != 0) {
                Fragment mDrawingDetailFragment;
                mDrawingDetailFragment = GalleryDetailFragment.newInstance(data.itemPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_notification_title), false, true, null);
                mMainActivity.fragmentTransaction(mDrawingDetailFragment, true, "galleryDetailFragment");
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_notification_action), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
                if (mMainActivity != null) {
                    mMainActivity.setPushSettingVisible(false);
                }
            }

        /* web link */
        } else if (data.type.equals("WEB")) {
            // The browser is a separate activity, so, unlike the other branches, this one leaves
            // the push-setting control visible.
            if (data.web != null) {
                Intent intent = new Intent(getActivity(), InAppBrowser.class);
                intent.putExtra("url", data.web);
                startActivity(intent);
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_notification_action), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }

        /* profile */
        } else if (data.type.equals("FOLLOW_ME") || data.type.equals("PROFILE_IMAGE") || data.type.equals("PROFILE_SOUND")) {
            if (data.userPk != 0) {
                Fragment mLikeUserFragment;
                mLikeUserFragment = ProfileFragment.newInstance(data.userPk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_notification_title), true, true, false, false);
                mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
                if (mMainActivity != null) {
                    MyApplication application = (MyApplication) mMainActivity.getApplication();
                    application.sendEvent(MyApplication.getContext().getString(R.string.log_notification_action), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
                if (mMainActivity != null) {
                    mMainActivity.setPushSettingVisible(false);
                }
            }

        /* guest book */
        } else if (data.type.equals("GUEST_BOOK")) {
            if (data.itemPk != 0) {
            /* message detail */
            MessageDetailFragment messageDetailFragment = MessageDetailFragment.newInstance(data.itemPk, false, MyApplication.getContext().getResources().getString(R.string.actionbar_notification_title), true, null);
            // When the message is deleted on the detail screen, its notification is removed from
            // this list's adapter as well.
            messageDetailFragment.setOnMessageDetailListener(new MessageDetailFragment.OnMessageDetailListener() {
                @Override
                public void onDeleteComplete() {
                    if (mNotificationsAdapter != null) {
                        mNotificationsAdapter.dataDeleteComplete(data);
                    }
                }
            });
            mMainActivity.fragmentTransaction(messageDetailFragment, true, "messageDetailFragment");
            if (mMainActivity != null) {
                MyApplication application = (MyApplication) mMainActivity.getApplication();
                application.sendEvent(MyApplication.getContext().getString(R.string.log_notification_action), MyApplication.getContext().getString(R.string.log_touch), null, null);
            }
            if (mMainActivity != null) {
                mMainActivity.setPushSettingVisible(false);
            }
        }
        }
    }

    @Override
    public void onRead(){
        mMainActivity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mNotificationsAdapter.notifyDataSetChanged();
            }
        });
    }


}
