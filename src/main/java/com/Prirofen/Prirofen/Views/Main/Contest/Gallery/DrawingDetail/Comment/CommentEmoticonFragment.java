/*
 * Lets the user pick an emoticon from server-provided groups and post it as a comment on one
 * drawing, whose int id comes from the fragment arguments. When the slide-in animation ends, the
 * group list is fetched on a background thread and fed into the horizontal strip. One group is
 * then selected and its emoticons are fetched into the grid. Tapping a grid cell records the
 * choice, unlocks the OK button and opens a preview fragment. OK posts the choice over JSON-RPC on
 * another thread, and network results are handed to the UI thread through runOnUiThread before any
 * adapter or view is touched.
 */
package com.Prirofen.Prirofen.Views.Main.Contest.Gallery.DrawingDetail.Comment;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageButton;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon.ContestCommentEmoticonAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Contest.DrawingDetail.Comment.Emoticon.Sub.ContestCommentEmotionSubAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.EmoticonService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.net.URL;
import java.util.ArrayList;

public class CommentEmoticonFragment extends ToolbarHideSlideForRightFragment {
    /**
     * Argument key under which newInstance stores the drawing id; onCreate reads it back with the
     * same key.
     */
    public static final String DRAWING_PK = "drawingPK";

    //Members
    private int iDrawingPK;

    /**
     * Grid adapter whose selected position of -1 means no emoticon is chosen, which the OK handler
     * checks before posting.
     */
    private ContestCommentEmoticonAdapter mContestCommentEmoticonAdapter;
    /**
     * Group strip adapter; its mData is indexed by its selected position to find a group's pack
     * number and name.
     */
    private ContestCommentEmotionSubAdapter mCommentEmotionSubAdapter;

    /**
     * Group name to preselect when the group list arrives, compared ignoring case; when it is null
     * or matches nothing, the first group is selected.
     */
    private String sSelectedSub;

    private GridView mGVemoticonView;
    private HorizontalListView mHLVsub;
    private ImageButton mIBok;
    private ImageButton mIBcancel;

    /**
     * Called on the UI thread after the server confirms the post, just before the back stack is
     * popped.
     */
    private OnPutEmoticonCommentListener mListener;
    /**
     * Root view inflated in onCreateView; addViews looks up every child widget from it.
     */
    private View mView;

    public void setOnPutEmoticonCommentListener(OnPutEmoticonCommentListener listener) {
        mListener = listener;
    }

    public interface OnPutEmoticonCommentListener {
        void onPutEmoticonComment();
    }

    /**
     * Stores the drawing id in the arguments bundle, which the framework keeps when it recreates
     * the fragment, so onCreate can always read it there.
     */
    public static CommentEmoticonFragment newInstance(int drawingPK) {
        CommentEmoticonFragment mCommentEmoticonFragment = new CommentEmoticonFragment();

        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        mCommentEmoticonFragment.setArguments(args);

        return mCommentEmoticonFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Requires the arguments set by newInstance; a fragment built any other way has no bundle
        // here.
        iDrawingPK = getArguments().getInt(DRAWING_PK);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt("drawingPK", iDrawingPK);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // attachToRoot is false because the fragment manager attaches the returned view itself.
        mView = inflater.inflate(R.layout.fragment_comment__emoticon, container, false);

        // Order matters: views are looked up first because the listeners, adapters and defaults
        // below all dereference those fields. Both adapters start empty and are filled only after
        // the enter animation ends.
        addViews();
        addViewsEventListener();

        setAdapter();
        setDefault();

        setTracker();

        return mView;
    }

    /**
     * Reports a screen view through the application object; skipped when no activity is attached.
     */
    private void setTracker() {
        if(mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_emoticon));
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

    /**
     * Ties loading to the transition: on enter, the group request starts only when the animation
     * ends. When no activity is attached, the plain super animator is returned with no listener,
     * so no group request starts from here.
     */
    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator;

        if (mMainActivity != null) {

            animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    // Only the entering animation triggers loading; the exit animation leaves both
                    // lists alone.
                    if (enter) {
                        requestEmoticonGroup();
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

    /**
     * Must run before addViewsEventListener and setAdapter, which use these fields.
     */
    private void addViews() {
        mGVemoticonView = (GridView) mView.findViewById(R.id.gv_emoticon_view);
        mHLVsub = (HorizontalListView) mView.findViewById(R.id.hlv);
        mIBok = (ImageButton) mView.findViewById(R.id.ib_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.ib_cancel);
    }

    private void addViewsEventListener() {
        mIBok.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Posts only when a grid item is selected. OK is locked first so it cannot be
                // tapped again while this post runs; the finally block in
                // requestPutEmoticonComment unlocks it.
                if (mContestCommentEmoticonAdapter != null && mContestCommentEmoticonAdapter.getSelectedPosition() != -1)
                {
                    changeLockIBok(true);

                    NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                    // The progress dialog is shown only when an activity is attached and reports
                    // itself active; the post itself starts either way.
                    if(networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
                    }

                    requestPutEmoticonComment();
                }
            }
        });

        // Switching groups highlights the tapped group, empties the grid, locks OK and resets the
        // grid selection to -1 before the new pack is fetched, so no emoticon from the old group
        // can be posted.
        mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCommentEmotionSubAdapter != null) {
                    mCommentEmotionSubAdapter.setSelectedPosition(position);
                    mContestCommentEmoticonAdapter.clearAll();
                    changeLockIBok(true);

                    if (mContestCommentEmoticonAdapter != null)
                        mContestCommentEmoticonAdapter.setSelectedPosition(-1);

                    // Example: tapping position 2 sends mData.get(2).emoticonPackNumber as the pk
                    // to requestEmoticonList.
                    requestEmoticonList(mCommentEmotionSubAdapter.mData.get(position).emoticonPackNumber);

                    if(mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(mCommentEmotionSubAdapter.mData.get(position).name, MyApplication.getContext().getString(R.string.log_selected), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                    }
                }
            }
        });

        // Closes the picker and logs a cancel event; both steps are skipped when no activity is
        // attached.
        mIBcancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mMainActivity != null) {
                    mMainActivity.popBackStack();
                }

                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel), MyApplication.getContext().getString(R.string.log_emoticon_cancel), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                }
            }
        });
    }

    /**
     * Builds both adapters and the grid tap handler. A tap selects the cell, plays a sound and
     * logs "<emoticon name>_<touch label>" under the group name. It then unlocks OK and opens
     * EmoticonFragment with the item's image.
     */
    private void setAdapter() {
        mContestCommentEmoticonAdapter = new ContestCommentEmoticonAdapter(getActivity());
        mGVemoticonView.setAdapter(mContestCommentEmoticonAdapter);
        mGVemoticonView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> arg0, View view, int position, long arg3) {
                mContestCommentEmoticonAdapter.setSelectedPosition(position);

                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);

                // Relies on the strip having a selected position; both the group-list load and a
                // strip tap set one before any grid items can appear.
                String group = mCommentEmotionSubAdapter.mData.get(mCommentEmotionSubAdapter.getSelectedPosition()).name;
                String name = mContestCommentEmoticonAdapter.mData.get(mContestCommentEmoticonAdapter.getSelectedPosition()).name;
                if(mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(group, name+"_"+MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                }

                // Unlocked only here and in the post's finally block, so OK becomes usable only
                // after a grid cell is chosen.
                changeLockIBok(false);

                Fragment mEmoticonFragment = EmoticonFragment.newInstance(mContestCommentEmoticonAdapter.mData.get(position).image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");
            }
        });

        mCommentEmotionSubAdapter = new ContestCommentEmotionSubAdapter(getActivity());
        mHLVsub.setAdapter(mCommentEmotionSubAdapter);
    }

    /**
     * OK starts locked until a grid cell is tapped. A cache color hint of 0 and a transparent
     * selector stop the grid from drawing its default scroll background and pressed highlight.
     */
    private void setDefault() {
        changeLockIBok(true);

        mGVemoticonView.setCacheColorHint(0);
        mGVemoticonView.setSelector(android.R.color.transparent);
    }

    /**
     * true disables OK and false enables it; every lock and unlock in the class goes through here.
     */
    private void changeLockIBok(boolean isLock) {
        if (isLock)
            mIBok.setEnabled(false);
        else
            mIBok.setEnabled(true);
    }

    /**
     * Runs on a new thread because the JSON-RPC call blocks. On true, elapsed time is logged, then
     * the listener call and the back-stack pop are posted to the UI thread, and three analytics
     * events follow. An IllegalStateException is swallowed and other exceptions are printed.
     */
    private void requestPutEmoticonComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // elapsedRealtime is monotonic, so the difference is not upset by wall-clock
                    // changes; a start of 1000 and an end of 1350 logs 350 ms.
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

                    // Group and name of the selected grid item identify the emoticon to the
                    // server, together with the user key and the drawing id.
                    String group = mContestCommentEmoticonAdapter.mData.get(mContestCommentEmoticonAdapter.getSelectedPosition()).group;
                    String name = mContestCommentEmoticonAdapter.mData.get(mContestCommentEmoticonAdapter.getSelectedPosition()).name;

                    // 감정 넣기
                    boolean isComplete = mContestService.contestEmotion(AppProperty.getInstance().getKey(), iDrawingPK, group, name);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("contestEmotion", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        // The callback supplies an Activity, and the UI work inside is explicitly
                        // posted with runOnUiThread because this code is still on the worker
                        // thread.
                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(final Activity activity) {
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (mListener != null) {
                                            mListener.onPutEmoticonComment();
                                        }

                                        activity.getFragmentManager().popBackStack();
                                    }
                                });
                            }
                        });

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(group, name + "_" + MyApplication.getContext().getString(R.string.log_upload_emoticon),
                                MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel),
                                MyApplication.getContext().getString(R.string.log_emoticon_upload), MyApplication.getContext().getString(R.string.log_engagement_contest), null);

                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement),
                                MyApplication.getContext().getString(R.string.log_engagement_comment_count), MyApplication.getContext().getString(R.string.log_engagement_contest), null);
                        }
                    }
                    else
                    {
                        // A false result closes the picker without calling the listener, so the
                        // caller is not told about a new comment.
                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                activity.getFragmentManager().popBackStack();
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    // 무시합니다.
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs after success, failure or an exception, so the OK button always ends
                    // enabled again on the UI thread.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            changeLockIBok(false);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Fetches the groups with the user key. A null or empty result leaves the strip empty, logs no
     * timing and loads no emoticons. Otherwise the UI thread adds the groups, picks one and chains
     * requestEmoticonList for its pack.
     */
    private void requestEmoticonGroup() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));
                    EmoticonService mEmoticonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), EmoticonService.class, mJsonRpcHttpClient);

                    final ArrayList<EmoticonGroup> groupArray = mEmoticonService.emoticonGroupList(AppProperty.getInstance().getKey());

                    if (groupArray != null && groupArray.size() > 0) {
                        TimeLog.getInstance().timeLogRequest("emoticonGroupList", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groupArray != null && groupArray.size() > 0) {
                                    mCommentEmotionSubAdapter.addItem(groupArray);

                                    // Defaults to the first group. The loop keeps the last
                                    // case-insensitive match: groups [A, b, B] with sSelectedSub
                                    // "b" select index 2.
                                    int selectedPosition = 0;

                                    if (sSelectedSub != null) {
                                        for (int i = 0; i < mCommentEmotionSubAdapter.mData.size(); i++) {
                                            if (sSelectedSub.equalsIgnoreCase(mCommentEmotionSubAdapter.mData.get(i).name))
                                                selectedPosition = i;
                                        }
                                    }
                                    // The same index selects the group in the strip and picks the
                                    // pack number from groupArray for the emoticon request.
                                    mCommentEmotionSubAdapter.setSelectedPosition(
                                        selectedPosition);

                                    // 선택된 그룹 감정 가져오기
                                    requestEmoticonList(groupArray.get(selectedPosition).emoticonPackNumber);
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

    /**
     * pk is a group's emoticonPackNumber. The detail list is fetched on a worker thread and
     * appended to the grid on the UI thread. A null or empty result adds nothing, so after a group
     * switch the grid stays empty.
     */
    private void requestEmoticonList(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));
                    EmoticonService mEmoticonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), EmoticonService.class, mJsonRpcHttpClient);

                    final ArrayList<EmoticonDetailVersion10001> emoticonArray = mEmoticonService.emoticonDetailListVersion10001(AppProperty.getInstance().getKey(),
                        pk);

                    if (emoticonArray != null && emoticonArray.size() > 0) {
                        TimeLog.getInstance().timeLogRequest("emoticonDetailListVersion10001", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                                if (emoticonArray != null && emoticonArray.size() > 0) {
                                    // Grid items appear only here; OK stays locked until one of
                                    // them is tapped.
                                    mContestCommentEmoticonAdapter.addItem(emoticonArray);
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
}
