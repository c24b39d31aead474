/*
 * Presents an emoticon picker for commenting on a drawing or toon, with a horizontal strip of
 * emoticon groups above a grid of the selected group's emoticons and OK and cancel buttons. Once
 * the enter animation ends, requestEmoticonGroup loads the groups on a background thread, selects
 * one and chains into requestEmoticonList, which fills the grid only if that group is still
 * selected. Tapping a grid item records the selection, unlocks OK and opens an EmoticonFragment
 * preview. OK posts the chosen group and name through the gallery or toon JSON-RPC service,
 * depending on bIsToon. On success the result goes to OnPutEmoticonCommentListener and the back
 * stack is popped, and the OK button is re-enabled on the UI thread after every post attempt.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.Comment;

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
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon.GalleryCommentEmoticonAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.Comment.Emoticon.Sub.GalleryCommentEmotionSubAdapter;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Detail.EmoticonDetailVersion10001;
import com.Prirofen.Prirofen.Models.Server.Emoticon.EmoticonService;
import com.Prirofen.Prirofen.Models.Server.Emoticon.Group.EmoticonGroup;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Views.Main.Emoticon.EmoticonFragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.meetme.android.horizontallistview.HorizontalListView;

import java.net.URL;
import java.util.ArrayList;

public class CommentEmoticonFragment extends ToolbarHideSlideForRightFragment {

    /**
     * Key used both in the creation arguments and in the saved instance state for the drawing's
     * primary key.
     */
    public static final String DRAWING_PK = "drawingPK";
    /**
     * Key used both in the creation arguments and in the saved state for the toon flag.
     */
    public static final String IS_TOON = "isToon";

    private View mView;

    /**
     * The grid shows the emoticons of the group currently selected in mHLVsub, the strip of
     * groups.
     */
    private GridView mGVemoticonView;
    private HorizontalListView mHLVsub;

    /**
     * OK stays disabled until an emoticon is tapped in the grid, and again while a post is in
     * flight.
     */
    private ImageButton mIBok, mIBcancel;

    private GalleryCommentEmoticonAdapter mGalleryCommentEmoticonAdapter;
    private GalleryCommentEmotionSubAdapter mCommentEmotionSubAdapter;

    /**
     * Primary key sent with the emoticon comment, restored from the arguments or the saved state.
     */
    private int iDrawingPK;
    /**
     * When true, OK posts through ToonService instead of GalleryService, and the listener receives
     * the returned count.
     */
    private boolean bIsToon = false;

    /**
     * When non-null, requestEmoticonGroup preselects the group whose name matches this value
     * ignoring case; otherwise group 0 is selected.
     */
    private String sSelectedSub;

    // commentEmoticonFragment 데이터 보내기
    public interface OnPutEmoticonCommentListener {
        /**
         * The gallery path always passes -1; the toon path passes the positive count returned by
         * toonEmoticonRegist.
         */
        void onPutEmoticonComment(int toonEmoticonRegistPK);
    }
    /**
     * If this is null, a successful post still closes the picker, but no one is notified.
     */
    private OnPutEmoticonCommentListener mListener;
    public void setOnPutEmoticonCommentListener(OnPutEmoticonCommentListener listener) { mListener = listener; }


    /**
     * The values go into the arguments Bundle so the framework can recreate the fragment with
     * them; onCreate reads them back under the same keys.
     */
    public static CommentEmoticonFragment newInstance(int iDrawingPK, boolean bIsToon) {
        CommentEmoticonFragment mCommentEmoticonFragment = new CommentEmoticonFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, iDrawingPK);
        args.putBoolean(IS_TOON, bIsToon);
        mCommentEmoticonFragment.setArguments(args);
        return mCommentEmoticonFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            iDrawingPK = getArguments().getInt(DRAWING_PK);
            bIsToon = getArguments().getBoolean(IS_TOON);
        }

        // This block runs after the arguments are read, so saved-state values win when the
        // fragment is recreated.
        if (savedInstanceState != null) {
            iDrawingPK = savedInstanceState.getInt(DRAWING_PK);
            bIsToon = savedInstanceState.getBoolean(IS_TOON);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Writes the same keys that onCreate reads, so a recreated fragment keeps the drawing and
        // the toon flag.
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putBoolean(IS_TOON, bIsToon);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        mView = inflater.inflate(R.layout.fragment_comment__emoticon, container, false);

        // Order matters: addViews must find the views before listeners and adapters are attached
        // to them, and setDefault locks OK only after all views exist.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    /**
     * Sends the screen-view event only while mMainActivity is set.
     */
    private void setTracker() {
        if (mMainActivity != null) {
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
     * The group list is requested only from the end of the enter animation, so emoticons start
     * loading once the slide-in finishes. When mMainActivity is null, no listener is attached and
     * nothing is loaded from here. Both branches return the parent's animator.
     */
    @Override
    public Animator onCreateAnimator (int transit, final boolean enter, int nextAnim) {
        // parent 에서 animation을 관리할 때, 호출
        Animator mAnimator;
        if (mMainActivity != null) {
            mAnimator = super.onCreateAnimator(transit, enter, nextAnim);
            mAnimator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    // The exit branch intentionally does nothing; the start callback is kept only
                    // as a hook.
                    if (!enter) {
                        // for exit
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        // for enter
                        // loading emoticon list
                        requestEmoticonGroup();
                    }
                }
            });
        } else {
            mAnimator = super.onCreateAnimator(transit, enter, nextAnim);
        }

        return mAnimator;
    }

    private void addViews() {
        mGVemoticonView = (GridView) mView.findViewById(R.id.gv_emoticon_view);
        mHLVsub = (HorizontalListView) mView.findViewById(R.id.hlv);

        mIBok = (ImageButton) mView.findViewById(R.id.ib_ok);
        mIBcancel = (ImageButton) mView.findViewById(R.id.ib_cancel);
    }

    private void addViewsEventListener() {
        // OK does nothing unless an emoticon is selected (position other than -1). The button is
        // locked before the request starts so repeated taps cannot send duplicates, and the
        // finally block of each request unlocks it. The processing dialog is shown only while the
        // activity reports itself active.
        mIBok.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // OK 버튼을 눌렀을 때
                if (mGalleryCommentEmoticonAdapter != null
                        && mGalleryCommentEmoticonAdapter.getSelectedPosition() != -1) {

                    // lock
                    changeLockIBok(true);

                    NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                    if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");

                    if (bIsToon) {
                        // 툰으로 보내기
                        requestPutEmoticonCommentForToon();
                    } else {
                        // 이모티콘 일반 comment 보내기
                        requestPutEmoticonComment();
                    }

                }
            }
        });

        // Switching groups marks the new group, empties the grid and relocks OK. It also resets
        // the emoticon selection to -1, because the old index referred to the previous group's
        // list, and then fetches the new pack. For example, tapping position 2 requests
        // mData.get(2).emoticonPackNumber.
        mHLVsub.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (mCommentEmotionSubAdapter != null) {
                    mCommentEmotionSubAdapter.setSelectedPosition(position);

                    mGalleryCommentEmoticonAdapter.clearAll();

                    changeLockIBok(true);
                    if (mGalleryCommentEmoticonAdapter != null) {
                        mGalleryCommentEmoticonAdapter.setSelectedPosition(-1);
                    }

                    // 이모티콘 변경하기
                    requestEmoticonList(mCommentEmotionSubAdapter.mData.get(position).emoticonPackNumber);

                    // Logs the chosen group's name as an analytics event.
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                mCommentEmotionSubAdapter.mData.get(position).name,
                                MyApplication.getContext().getString(R.string.log_selected),
                                MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                null
                        );
                    }
                }
            }
        });

        // Cancel just closes the picker and logs a cancel event; no request is sent.
        mIBcancel.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) mMainActivity.popBackStack();


                // Tracker 이모티콘 취소
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel),
                            MyApplication.getContext().getString(R.string.log_emoticon_cancel),
                            MyApplication.getContext().getString(R.string.log_engagement_gallery),
                            null
                    );
                }
            }
        });
    }

    private void setAdapter() {
        mGalleryCommentEmoticonAdapter = new GalleryCommentEmoticonAdapter(getActivity());
        mGVemoticonView.setAdapter(mGalleryCommentEmoticonAdapter);
        mGVemoticonView.setOnItemClickListener(new OnItemOneClickListener() {
            @Override
            public void onItemOneClick(AdapterView<?> parent, View v, int position, long id) {
                // The selection must be stored before the next lines, because they read the
                // emoticon name through getSelectedPosition.
                mGalleryCommentEmoticonAdapter.setSelectedPosition(position);

                Sound.getInstance().loadPlaySFX(R.raw.emotion_selection);

                // The group name comes from the strip's current selection, which
                // requestEmoticonGroup or a strip tap sets before any emoticon can appear in the
                // grid.
                String group = mCommentEmotionSubAdapter.mData.get(mCommentEmotionSubAdapter.getSelectedPosition()).name;
                String name = mGalleryCommentEmoticonAdapter.mData.get(mGalleryCommentEmoticonAdapter.getSelectedPosition()).name;

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            group,
                            name + "_" + MyApplication.getContext().getString(R.string.log_touch),
                            MyApplication.getContext().getString(R.string.log_engagement_gallery),
                            null
                    );
                }

                // A valid emoticon is now selected, so OK can be used.
                changeLockIBok(false);

                // Opens a preview of the tapped emoticon's image in EmoticonFragment, tagged
                // "emoticonFragment".
                Fragment mEmoticonFragment = EmoticonFragment.newInstance(mGalleryCommentEmoticonAdapter.mData.get(position).image);
                mMainActivity.fragmentTransaction(mEmoticonFragment, true, "emoticonFragment");
            }
        });

        // The strip adapter starts empty and is filled by requestEmoticonGroup after the enter
        // animation.
        mCommentEmotionSubAdapter = new GalleryCommentEmotionSubAdapter(getActivity());
        mHLVsub.setAdapter(mCommentEmotionSubAdapter);
    }

    private void setDefault() {
        // OK starts locked because nothing is selected yet.
        changeLockIBok(true);

        // A zero cache colour hint and a transparent selector remove the grid's default highlight
        // behind tapped cells.
        mGVemoticonView.setCacheColorHint(0);
        mGVemoticonView.setSelector(android.R.color.transparent);
    }

    /**
     * Passing true disables OK and false enables it. Every caller runs on the UI thread, either
     * from a listener or through runOnUiThread.
     */
    private void changeLockIBok(boolean isLock) {
        if (isLock) {
            mIBok.setEnabled(false);
        } else {
            mIBok.setEnabled(true);
        }
    }

    /**
     * Closes the processing dialog after a failed request. It copies mMainActivity into a local so
     * the null check and the later posted use refer to the same object, and it does nothing when
     * there is no activity.
     */
    private void dismissProcessingOnFailure() {
        final Activity activity = mMainActivity;
        if (activity == null) return;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                NetworkProcessingDismiss.dismissNetworkProcessing(activity.getFragmentManager());
            }
        });
    }

    /**
     * Posts the selected emoticon as a gallery comment on a new thread, because the JSON-RPC call
     * blocks. It sends the account key, iDrawingPK and the selected emoticon's group and name, and
     * receives a boolean. True notifies the listener and closes the picker, false only closes it,
     * and an exception only dismisses the dialog.
     */
    private void requestPutEmoticonComment() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // elapsedRealtime is monotonic, so the logged duration is unaffected by clock
                    // changes. For example, a start of 1200 ms and an end of 1450 ms logs 250, and
                    // this is logged only on success.
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));

                    // The proxy turns each GalleryService method call into a JSON-RPC request over
                    // the client for the gallery URL.
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);

                    String group = mGalleryCommentEmoticonAdapter.mData.get(mGalleryCommentEmoticonAdapter.getSelectedPosition()).group;
                    String name = mGalleryCommentEmoticonAdapter.mData.get(mGalleryCommentEmoticonAdapter.getSelectedPosition()).name;

                    boolean isComplete = mGalleryService.galleryEmotion(
                            AppProperty.getInstance().getKey(),
                            iDrawingPK,
                            group,
                            name
                    );

                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("galleryEmotion", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // The listener and the pop run on the UI thread and only while the
                        // MainActivity is active.
                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(final Activity activity) {
                                // main UI
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (((MainActivity) activity).getActive()) {
                                            if (mListener != null) mListener.onPutEmoticonComment(-1);

                                            // backstack
                                            activity.getFragmentManager().popBackStack();
                                        }
                                    }
                                });
                            }
                        });

                        // Sends three engagement events: the uploaded emoticon, the upload action,
                        // and the comment count.
                        if (mMainActivity != null) {
                            // Engagement 갤러리 emoticon
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    group,
                                    name + "_" + MyApplication.getContext().getString(R.string.log_upload_emoticon),
                                    MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                    null
                            );

                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel),
                                    MyApplication.getContext().getString(R.string.log_emoticon_upload),
                                    MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                    null
                            );

                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_comment_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                    null
                            );
                        }
                    } else {
                        // A false result closes the picker without calling the listener.
                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(Activity activity) {
                                // fragment backstack
                                activity.getFragmentManager().popBackStack();
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    // After an exception the picker stays open, so the user can retry; the dialog
                    // is dismissed here and OK is unlocked in finally.
                    e.printStackTrace();
                    dismissProcessingOnFailure();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProcessingOnFailure();
                } finally {
                    // Runs whatever the outcome, so OK is never left disabled after a post
                    // attempt; the button is touched only on the UI thread.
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
     * Follows the same flow as requestPutEmoticonComment against the toon endpoint, but
     * toonEmoticonRegist returns an int. A value above zero counts as success and is forwarded to
     * the listener; zero or a negative value counts as failure.
     */
    private void requestPutEmoticonCommentForToon() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));

                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);

                    String group = mGalleryCommentEmoticonAdapter.mData.get(mGalleryCommentEmoticonAdapter.getSelectedPosition()).group;
                    String name = mGalleryCommentEmoticonAdapter.mData.get(mGalleryCommentEmoticonAdapter.getSelectedPosition()).name;

                    final int count = mToonService.toonEmoticonRegist(
                            AppProperty.getInstance().getKey(),
                            iDrawingPK,
                            group,
                            name
                    );

                    // For example, a count of 3 takes this branch and the listener gets 3, while 0
                    // goes to the else branch.
                    if (count > 0) {
                        TimeLog.getInstance().timeLogRequest("toonEmoticonRegist", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(final Activity activity) {
                                // main UI
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Passes the server's count on to the listener before the
                                        // picker is removed from the back stack.
                                        if (mListener != null) mListener.onPutEmoticonComment(count);

                                        // backstack
                                        activity.getFragmentManager().popBackStack();
                                    }
                                });
                            }
                        });

                        // Sends the same three engagement events as the gallery path, under the
                        // toon category.
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    group,
                                    name + "_" + MyApplication.getContext().getString(R.string.log_upload_emoticon),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon),
                                    null
                            );

                            // Tracker upload emoticon
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_emoticon_upload_cancel),
                                    MyApplication.getContext().getString(R.string.log_emoticon_upload),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon),
                                    null
                            );


                            ((MyApplication) mMainActivity.getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_comment_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon),
                                    null
                            );
                        }
                    } else {
                        // On failure the picker is closed and the processing dialog is dismissed,
                        // with the dismissal posted to the UI thread.
                        getAvailableActivity(new GetActvitiyFragment.ActivityEnabledListener() {
                            @Override
                            public void onActivityEnabled(final Activity activity) {
                                // dialog 없애기
                                activity.getFragmentManager().popBackStack();
                                activity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                                    }
                                });
                            }
                        });
                    }
                } catch (IllegalStateException e) {
                    e.printStackTrace();
                    dismissProcessingOnFailure();
                } catch (Exception e) {
                    e.printStackTrace();
                    dismissProcessingOnFailure();
                } finally {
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
     * Fetches every emoticon group for the account on a new thread. If the result is null or
     * empty, nothing changes. Otherwise, on the UI thread it fills the strip, picks the selected
     * group and requests that group's emoticons. Exceptions are only printed, which leaves the
     * strip empty.
     */
    private void requestEmoticonGroup() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));

                    EmoticonService mEmoticonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), EmoticonService.class, mJsonRpcHttpClient);

                    final ArrayList<EmoticonGroup> groupArray = mEmoticonService.emoticonGroupList(
                            AppProperty.getInstance().getKey()
                    );

                    if (groupArray != null && groupArray.size() > 0) {
                        TimeLog.getInstance().timeLogRequest("emoticonGroupList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (groupArray != null && groupArray.size() > 0) {
                                    mCommentEmotionSubAdapter.addItem(groupArray);
                                    // Defaults to the first group when sSelectedSub is null or
                                    // matches no group.
                                    int selectedPosition = 0;

                                    // The loop does not stop at the first hit, so the last match
                                    // wins. For example, with groups [A, b, B] and sSelectedSub
                                    // "b", position 2 is selected.
                                    if (sSelectedSub != null) {
                                        for (int i = 0; i < mCommentEmotionSubAdapter.mData.size(); i++) {
                                            if (sSelectedSub.equalsIgnoreCase(mCommentEmotionSubAdapter.mData.get(i).name)) {
                                                selectedPosition = i;
                                            }
                                        }
                                    }

                                    mCommentEmotionSubAdapter.setSelectedPosition(selectedPosition);

                                    // The same index is used on groupArray to get the pack number
                                    // for the first grid load.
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
     * Fetches the emoticons of pack pk on a new thread, then adds them to the grid on the UI
     * thread. It does so only if the strip's selected group still has pack number pk, so a reply
     * for a group the user has already left is dropped. A null or empty reply leaves the grid as
     * it is.
     */
    private void requestEmoticonList(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EMOTICON));

                    EmoticonService mEmoticonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), EmoticonService.class, mJsonRpcHttpClient);

                    final ArrayList<EmoticonDetailVersion10001> emoticonArray = mEmoticonService.emoticonDetailListVersion10001(
                            AppProperty.getInstance().getKey(),
                            pk
                    );

                    // The duration is logged only when the reply has at least one emoticon.
                    if (emoticonArray != null && emoticonArray.size() > 0) {
                        TimeLog.getInstance().timeLogRequest("emoticonDetailListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Staleness check. For example, if the user taps pack 3 and then
                                // pack 5, and pack 3's reply arrives last, the selected pack is 5,
                                // not 3, so that reply is ignored.
                                if (emoticonArray != null && emoticonArray.size() > 0
                                        && mCommentEmotionSubAdapter.mData.get(mCommentEmotionSubAdapter.getSelectedPosition()).emoticonPackNumber == pk) {
                                    mGalleryCommentEmoticonAdapter.addItem(emoticonArray);
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    // Errors are only printed, so the grid stays empty and OK stays locked until
                    // another group is tapped.
                    e.printStackTrace();
                }
            }
        }).start();
    }
}
