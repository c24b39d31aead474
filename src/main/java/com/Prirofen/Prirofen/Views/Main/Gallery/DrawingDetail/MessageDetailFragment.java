/*
 * Shows the detail screen for one guestbook message: the drawing, its author's profile row, a list
 * view whose header holds both, and a bottom bar with send and delete buttons. onCreate reads the
 * arguments from newInstance. onCreateView then binds views, attaches listeners, adds the header
 * and adapter, and shows a cached preview before requestDrawingDetail starts a background JSON-RPC
 * call. When that call returns, a UI-thread runnable fills the header and picks the friend icon
 * and the send/delete buttons from the viewer's role. Worker threads and the UI thread share
 * mDetailImageInformation and iUserPk, and the UI runnables recheck them before use. Friend
 * toggling, read marking and deletion each run on their own thread and return to the UI through
 * mMainActivity.runOnUiThread.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.GalleryDrawingDetailCommentAdapter;
import com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForUpFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.RoundImage.RoundedImageView;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileImageDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

public class MessageDetailFragment extends ToolbarHideSlideForUpFragment {
    /**
     * Bundle key for the title put back on the toolbar when this screen's exit animation starts;
     * it is public so other screens can use the same key.
     */
    public static final String BACKTITLE = "backTitle";

    /**
     * Bundle key for the message pk; onCreate reads it into iImagePk, and every guestbook request
     * sends that value.
     */
    private static final String DRAWING_PK = "drawingPK";
    /**
     * Bundle key for the flag that newInstance stores and onSaveInstanceState writes back; the
     * shown code does not branch on it.
     */
    private static final String ISGOCOMMENT = "isGoComment";
    /**
     * Bundle key for bIsNotify, which on exit makes the ProfileListFragment tagged
     * "profileListFragment" restore its toolbar alpha.
     */
    private static final String NOTIFY = "notify";
    /**
     * Bundle key for the preview URL that setPreImage looks up in the image loader's disk cache.
     */
    private static final String IMAGE_PATH = "imagePath";
    public static final String IMAGE_PK = "imagePk";


    /**
     * onActivityResult also compares this value with the result code returned by the make-drawing
     * activity, so it acts as both a request code and a result code.
     */
    private static final int SHARE_REQUEST = 11;
    /**
     * Request code used when the send button starts MakeDrawingActivity; it is also passed on to
     * ProfileListFragment.newInstance after a message has been written.
     */
    public static final int PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE = 5;


    private ImageLoader mImageLoader;



    /**
     * Message detail returned by the server. It is null until requestDrawingDetail succeeds, is
     * assigned on a worker thread and read on the UI thread, and requestFriend and requestUnfriend
     * change its myFriend field in place.
     */
    private DetailImageInformation mDetailImageInformation;

    private View mGalleryDetailView;
    private View mGalleryDetailHeaderView;

    private TextView mTVprofileNick;
    private TextView mTVdrawingDate;

    private RoundedImageView mIVprofileThumb;

    private ImageView mIVprofileSound;
    private ImageView mIVprofileNationalFlag;
    private ImageView mIVdrawing;

    private ImageButton mIBplay;
    private ImageButton mIBstop;
    private ImageButton mIBsend;
    private ImageButton mIBclose;
    private ImageButton miBdelete;

    private ImageView mIVprofileFriendState;

    private LinearLayout mLLprofile;
    private LinearLayout mLLprogress;

    private RelativeLayout mRLlayout;

    private ObservableListView mLVcomment;
    private RelativeLayout mRLbottom;

    private GalleryDrawingDetailCommentAdapter mGalleryCommentAdapter;

    /**
     * Taken from the MediaPlayerManager singleton in playVoice. It stays null until then, so
     * stopPlay does nothing before the first playback.
     */
    private MediaPlayer mPlayer;
    /**
     * Local file path handed to the player; the play button only acts once it is non-null.
     */
    private String mOutputPath;

    private int iImagePk;
    private boolean bIsGoComment = false;
    private int iViewCommentStartNumber = 0;
    /**
     * Author's userPk, copied from the detail on the UI thread. Until then it keeps its default 0,
     * so a profile tap made before the detail arrives passes 0.
     */
    private int iUserPk;
    private boolean isNoMore = false;

    private int iLastPosition = -1;

    private Bitmap mShareBitmap;

    private int iScrollY = 0;

    /**
     * Time at which the drawing started loading, used to report the download duration when loading
     * completes.
     */
    private long lCurrent;

    /**
     * Told when a delete succeeds. The close click that follows is inside the same null check, so
     * with no listener the screen stays open after a delete.
     */
    private OnMessageDetailListener mListener = null;

    private boolean bIsNotify = false;

    private String sImagePath;

    /**
     * Created in setDefault on the UI thread and handed to FriendRequestManager from the friend
     * worker threads.
     */
    private Handler mHandler;

    private String sBackTitle;
    /**
     * Position in milliseconds to seek to when the player is prepared; onPrepared consumes it once
     * and sets it back to 0, and stopPlay clears it as well.
     */
    private int iTotal = 0;
    /**
     * Scroll zone: 1 while the first row (the header) is visible, 3 while the last row is visible,
     * otherwise 2. onScroll writes it and onUpOrCancelMotionEvent reads it.
     */
    private int iScrollState;

    /**
     * Registers the delete callback; passing null turns off both the notification and the
     * automatic close after a delete.
     */
    public void setOnMessageDetailListener(OnMessageDetailListener mListener) {
        this.mListener = mListener;
    }

    /**
     * Packs every argument into the bundle that onCreate reads back. A null backTitle leaves the
     * toolbar title unchanged on exit, and a null imagePath makes setPreImage show a white square
     * until the drawing loads.
     */
    public static MessageDetailFragment newInstance(int drawingPK, boolean isGoComment, String backTitle, boolean isNotify, String imagePath) {
        MessageDetailFragment mGalleryDetailFragment = new MessageDetailFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putBoolean(ISGOCOMMENT, isGoComment);
        args.putString(BACKTITLE, backTitle);
        args.putBoolean(NOTIFY, isNotify);
        args.putString(IMAGE_PATH, imagePath);
        mGalleryDetailFragment.setArguments(args);
        return mGalleryDetailFragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST) {

        } else if (requestCode == PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE) { // 프로필에서 메시지 작성
            if (resultCode == SHARE_REQUEST) {
                String imagePath = null;
                String nick = null;
                // The detail may not have arrived yet when the activity returns, so each field is
                // copied only if present.
                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                    if (mDetailImageInformation.mUserInformation.imagePath != null)
                        imagePath = mDetailImageInformation.mUserInformation.imagePath;
                    if (mDetailImageInformation.mUserInformation.nick != null)
                        nick = mDetailImageInformation.mUserInformation.nick;
                }
                //메시지 작성 -> 프로필
                ProfileListFragment profileListFragment = ProfileListFragment.newInstance(iUserPk, MyApplication.getContext().getResources().getString(R.string.actionbar_profile_title), PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE, false, false, true, false, imagePath, nick, false);
                // The tag given here is the one onCreateAnimator looks up later when bIsNotify is
                // set.
                mMainActivity.fragmentTransactionForSpeed(profileListFragment, true, "profileListFragment");
            }
        }
    }

    /**
     * 생명주기 =================================================================================================================================================================================================================
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        // getArguments() must be non-null here, which newInstance guarantees; creating the
        // fragment any other way would throw at these reads.
        super.onCreate(savedInstanceState);
        iImagePk = getArguments().getInt(DRAWING_PK);
        bIsGoComment = getArguments().getBoolean(ISGOCOMMENT);
        sBackTitle = getArguments().getString(BACKTITLE);
        bIsNotify = getArguments().getBoolean(NOTIFY);
        sImagePath = getArguments().getString(IMAGE_PATH);
        // Keeps the image loader singleton; setPreImage fetches it again if this is still null.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The order below matters: views must be found before listeners are attached, the header
        // must exist before setAdapter adds it, and the preview is placed before the network
        // detail replaces it.
        super.onCreateView(inflater, container, savedInstanceState);
        mGalleryDetailView = inflater.inflate(R.layout.fragment_message_detail, container, false);
        addViews();  // View들을 추가 , 주로 View의 소속을 잊지 않도록 하자
        addViewsEventListener(); // View의 이벤트를 설정
        setAdapter();
        setDefault(); //변수를 초기화

        // false means this is the first load, so the detail callback also fills the nick, flag,
        // date, avatar and drawing, not only the role and friend views.
        requestDrawingDetail(false);
        setTracker();
        return mGalleryDetailView;
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        // The default animator is used unchanged when no activity is attached. Otherwise a
        // listener is added: when exiting, it shows the toolbar at animation start; when entering,
        // it hides the toolbar at animation end.
        if (this.mMainActivity != null) {
            Animator animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        if (mMainActivity != null) {
                            // The toolbar comes back as soon as the exit starts, so the screen
                            // underneath already has it while this one slides away.
                            mMainActivity.setVisibleToolbar(true);
                            if (sBackTitle != null)
                                mMainActivity.setToolbarTitle(sBackTitle);
                        }

                        // Only screens opened from a notification reach back to the profile list,
                        // and only if a fragment with that tag is still in the manager.
                        if (bIsNotify && getFragmentManager() != null){
                            ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                            if (profileListFragment != null)
                                profileListFragment.setToolbarAlphaForBack();
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        if (mMainActivity != null) {
                            // Hiding the toolbar waits for the enter animation to finish, so it
                            // does not vanish while the screen is still sliding in.
                            mMainActivity.setVisibleToolbar(false);
                        }
                    }
                }
            });
            if (animator != null)
                return animator;
            else
                return super.onCreateAnimator(transit, enter, nextAnim);
        } else
            return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /***
     * @param outState outState에는 변수의 정보를 담을 수 있다.
     * 화면이 꺼졌을 때 변수를 저장한다.
     */
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Writes the pk, title and flags under the same keys used for the arguments; the preview
        // path is not written.
        super.onSaveInstanceState(outState);
        outState.putInt(DRAWING_PK, iImagePk);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(ISGOCOMMENT, bIsGoComment);
        outState.putBoolean(NOTIFY, bIsNotify);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item pops the back stack; the cast assumes the hosting activity is a
        // MainActivity.
        if (item.getItemId() == android.R.id.home) {
            MainActivity mActivity = (MainActivity) getActivity();
            mActivity.popBackStack();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onPause() {
        // Playback stops whenever the screen leaves the foreground, because the player comes from
        // a singleton that outlives this fragment.
        super.onPause();
        stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops again on destroy in case playback started after onPause.
        stopPlay();
    }

    /**
     * 1단계
     * 최초 xml에 있는 View들을 잡아오기 위해
     * findViewById 선언한다.
     */
    private void addViews() {
        // Only views of the fragment layout are bound here; the profile and drawing views live in
        // a separately inflated header, which addHeaderView binds.
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);
        mIBclose = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_close);
        mIBplay = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_message_play);
        mIBstop = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_message_stop);
        mIBsend = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_message_send);
        miBdelete = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_delete);
        mRLbottom = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_bottom);
        mLVcomment = (ObservableListView) mGalleryDetailView.findViewById(R.id.lv_comment);

        addHeaderView();
    }

    private void addHeaderView() {
        // Inflated with a null parent because the list view adopts it later as its header in
        // setAdapter.
        mGalleryDetailHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_message_detail, null);

        mIVprofileThumb = (RoundedImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_thumb);
        mTVprofileNick = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_profile_nick);
        mIVprofileNationalFlag = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_national_flag);
        mIVprofileFriendState = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_profile_friend_state);
        mLLprofile = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile);
        mTVdrawingDate = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_drawing_date);
        mIVprofileSound = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_record);

        mIVdrawing = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_drawing);
        mLLprogress = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_progress);
    }

    /**
     * 2단계
     * View의 이벤트를 넣는다.
     */
    private void addViewsEventListener() {
        // A tap anywhere on the root layout stops voice playback.
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
            }
        });

        // Opens the author's profile and logs a touch event; the nick text below does the same.
        mIVprofileThumb.setOnClickListener(new OnOneClickListener() { //클릭
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mTVprofileNick.setOnClickListener(new OnOneClickListener() { //클릭
            @Override
            public void onOneClick(View v) {
                goProfile(iUserPk);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_profile), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // The icon is hidden when myFriend is -1, so this listener only runs for 0 (not a friend),
        // which sends a friend request, or for any other value, which ends the friendship.
        mIVprofileFriendState.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                    if (mDetailImageInformation.mUserInformation.myFriend == 0) {//친구아님일때
                        requestFriend();
                        Sound.getInstance().loadPlaySFX(R.raw.friend);
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_ok), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    } else {
                        requestUnfriend();
                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_friend_cancel), MyApplication.getContext().getString(R.string.log_touch), null, null);
                        }
                    }
                }
            }
        });

        // Close pops the back stack; the delete requests also trigger it through callOnClick once
        // a delete succeeds.
        mIBclose.setOnClickListener(new OnOneClickListener() { //클릭
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }


            }
        });

        // Opens the drawing editor with the extras DrawingMode 10 and the author's userPk;
        // onActivityResult handles the outcome.
        mIBsend.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 10);
                intent.putExtra("userPk", iUserPk);

                startActivityForResult(intent, PROFILE_MESSAGE_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_message_detail_send), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIBplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Playback starts only when a player already exists and is idle, the play button
                // is not selected, and a file path is known.
                if (mPlayer != null && !mPlayer.isPlaying() && !mIBplay.isSelected() && mOutputPath != null) {
                    playVoice();
                }

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_card_detail_play), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        miBdelete.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Playback is stopped before any dialog appears.
                stopPlay();

                // Deletion takes two dialogs: DeleteReportDialog, then CheckDialog. Each is shown
                // only while the activity reports itself active.
                DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);  // 삭제 다이얼로그 생성

                if (mDeleteReportDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                    mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");
                    mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                        @Override
                        public void onDeleteReport() {
                            CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                            if (mCheckDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");

                                mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                    @Override
                                    public void onOk() {
                                        // On confirmation, the request is chosen by role. If the
                                        // viewer wrote the message, guestBookMyImageDeleteRequest
                                        // runs; if the message is in the viewer's own guestbook,
                                        // myGuestBookImageDeleteReqeust runs. The delete button is
                                        // made visible only in these two cases.
                                        if (mDetailImageInformation.mUserInformation.userPk == AppProperty.getInstance().getUserPk()) { //내쪽지
                                            guestBookMyImageDeleteRequest();
                                        } else if (mDetailImageInformation.guestBookOwnerPk == AppProperty.getInstance().getUserPk()) { //나에게쓴쪽지
                                            myGuestBookImageDeleteReqeust();
                                        }
                                    }

                                    @Override
                                    public void onCancel() {

                                    }
                                });
                            }
                        }
                    });
                }

                // The analytics event, delete or hide, depends on the same role test and is sent
                // on the tap, whether or not the dialogs are confirmed.
                if (mMainActivity != null) {
                    if (mDetailImageInformation.mUserInformation.userPk == AppProperty.getInstance().getUserPk()) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_message_detail_delete), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    } else if (mDetailImageInformation.guestBookOwnerPk == AppProperty.getInstance().getUserPk()) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_message_detail_hide), MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }

            }
        });

        mLVcomment.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {

            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
            }

            @Override
            public void onDownMotionEvent() {
            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

                // The bottom bar follows the gesture direction only in the middle zone: an upward
                // release hides it and a downward release shows it. At the top or bottom of the
                // list it is left alone.
                if (iScrollState == 2) {
                    if (scrollState == ScrollState.UP) {
                        if (bottomBarIsShown()) {
                            hideBottomBar();
                        }
                    } else if (scrollState == ScrollState.DOWN) {
                        if (bottomBarIsHidden()) {
                            showBottomBar();
                        }
                    }
                }
            }
        });

        mLVcomment.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // The header counts as position 0, so zone 1 means the header is still on screen.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else {
                    // Example: a header plus 5 comments gives totalItemCount 6, and once the last
                    // visible position is 5 the zone becomes 3 and the bar is forced visible.
                    if (view.getLastVisiblePosition() == totalItemCount - 1) {
                        iScrollState = 3;
                        showBottomBar();
                    } else {
                        iScrollState = 2;
                    }
                }
            }
        });

        mIBstop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Stop tap halts playback and swaps the stop button back for play.
                stopPlay();
            }
        });

        addHeaderViewEventListener();
    }

    private void addHeaderViewEventListener() {
        // Tapping the drawing opens DrawingDetailDrawingFragment for this message pk and the
        // author's pk.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                Fragment mDrawingDetailDrawingFragment = DrawingDetailDrawingFragment.newInstance(iImagePk, iUserPk, true, true);
                mMainActivity.fragmentTransaction(mDrawingDetailDrawingFragment, true);
            }
        });

        // The sound icon opens the author's ProfileImageDetailFragment; whosProfileRequest decides
        // whether the icon is visible.
        mIVprofileSound.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    ProfileImageDetailFragment mProfileImageDetailFragment = ProfileImageDetailFragment.newInstance(iUserPk, false);
                    mMainActivity.fragmentTransaction(mProfileImageDetailFragment, true);
                }
            }
        });
    }

    /**
     * 3단계
     * ListView에 헤더와 Adapter를 설정한다.
     */
    private void setAdapter() {
        // The header is added before setAdapter, which older ListView versions require; it then
        // scrolls together with the comment rows.
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mGalleryCommentAdapter = new GalleryDrawingDetailCommentAdapter(getActivity(), getFragmentManager());
        mLVcomment.setAdapter(mGalleryCommentAdapter);
    }

    /**
     * 변수를 초기화하는 곳
     */
    private void setDefault() {
        // Dividers, cache colour hint and selector are cleared so comment rows draw without
        // separators or a highlight.
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(0);
        mLVcomment.setSelector(android.R.color.transparent);
        // Send and delete stay invisible until the detail shows the viewer's role.
        mIBsend.setVisibility(View.INVISIBLE);
        miBdelete.setVisibility(View.INVISIBLE);
        mIVprofileThumb.setCornerRadius(R.dimen.profile_radius);
        // The Handler is bound to the UI thread's looper because it is created here, on the UI
        // thread.
        mHandler = new Handler();
        setPreImage();
    }

    private void setPreImage() {
        // Every branch shows the progress layout; the drawing load listener hides it again on
        // completion, failure or cancellation.
        if (sImagePath != null) {
            if (mImageLoader == null)
                mImageLoader = ImageLoader.getInstance();

            // The loader is initialised first so that getDiskCache() returns the configured cache.
            if (!mImageLoader.isInited())
                ImageLoaderManager.getInstance().imageLoaderInit();
            File file = null;
            // findInCache returns null when the URL has not been cached, which leads to the
            // white-square branch.
            file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
                // The cached bitmap sizes the image view before it is shown, so the real drawing
                // later replaces it without the layout jumping.
                changeLayout(bitmap);
                mIVdrawing.setImageBitmap(bitmap);
                mLLprogress.setVisibility(View.VISIBLE);
            } else {
                changeLayoutForEmpty();
                mLLprogress.setVisibility(View.VISIBLE);
            }
        } else {
            changeLayoutForEmpty();
            mLLprogress.setVisibility(View.VISIBLE);
        }

    }

    public boolean bottomBarIsShown() {
        // Shown means no vertical offset; while the bar is mid-animation, neither this nor
        // bottomBarIsHidden is true.
        return ViewHelper.getTranslationY(mRLbottom) == 0;
    }

    public boolean bottomBarIsHidden() {
        // Hidden means pushed down by exactly its own height, which is the end value hideBottomBar
        // animates to.
        return ViewHelper.getTranslationY(mRLbottom) == (float) mRLbottom.getHeight();
    }

    public void showBottomBar() {
        moveBottomBar(0);
    }

    public void hideBottomBar() {
        moveBottomBar(mRLbottom.getHeight());
    }

    public void moveBottomBar(float toTranslationY) {
        // Returns early when the bar already sits at the target, so repeated scroll callbacks
        // start no animations.
        if (ViewHelper.getTranslationY(mRLbottom) == toTranslationY) {
            return;
        }
        // Animates from the current offset to the target over 200 ms. Example: hiding a bar 120 px
        // tall runs the offset from 0 to 120.
        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mRLbottom), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mRLbottom, translationY);
            }
        });
        animator.start();
    }

    private void setPlay() {
        String sound = mDetailImageInformation.soundPath;
        File file;
        if (sound.length() > 25) {
            File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);

            String fileName = sound.substring(sound.lastIndexOf("/") + 1, sound.length());

            file = new File(dir, fileName);
            if (!file.isFile()) {
            }

            mOutputPath = file.getAbsolutePath();
            if (!file.isFile()) {
                downloadFile(sound);
            } else {
                playVoice();
            }
            mIBplay.setVisibility(View.VISIBLE);
            mIBplay.setEnabled(true);
        } else {
            mIBplay.setEnabled(false);
        }
    }

    /**
     * Play sound
     */
    private void playVoice() {
        // The player is the one shared through MediaPlayerManager; reset returns it to idle so a
        // new data source can be set, whatever it was playing before.
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mOutputPath);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // A saved position is used once and then cleared, so the next play starts from
                    // the beginning.
                    if (iTotal != 0) {
                        mp.seekTo(iTotal);
                        iTotal = 0;
                    }

                    mp.start();
                    mIBplay.setVisibility(View.GONE);
                    mIBstop.setVisibility(View.VISIBLE);
                }
            });

            // When the clip finishes, the play button comes back and the stop button is hidden.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mIBplay.setVisibility(View.VISIBLE);
                    mIBstop.setVisibility(View.GONE);
                }
            });

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (SecurityException e) {
            e.printStackTrace();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void downloadFile(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
            /* Open a new URL and get the InputStream to load data from it. */
                try {
                    URL u = new URL(url);
                    DataInputStream stream = new DataInputStream(u.openStream());
                    byte[] buffer = IOUtils.toByteArray(stream);

                /* Save the downloaded file. */
                    FileOutputStream fos = new FileOutputStream(mOutputPath);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();

                    playVoice();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        ).start();
    }

    public void stopPlay() {
        // Does nothing until playVoice has supplied a player; otherwise the buttons are reset
        // first, then the player is stopped.
        if (mPlayer != null) {
            mIBplay.setVisibility(View.VISIBLE);
            mIBstop.setVisibility(View.GONE);

            try {
                mPlayer.stop();
            } catch (IllegalStateException e) {

            }
            iTotal = 0;
        }
    }

    private void changeLayout(Bitmap image) {
        // Scales the image view to the display width and keeps the bitmap's aspect ratio. Example:
        // display 1080, bitmap 800x600 gives height 1080*600/800 = 810. Multiplying before
        // dividing keeps the integer result exact.
        if (image != null) {
            int resize = Display.getDisplayWidth();
            RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
            final int width = image.getWidth();
            final int height = image.getHeight();
            lpImage.width = resize;
            lpImage.height = resize * height / width;
            mIVdrawing.setLayoutParams(lpImage);
        }
    }

    private void changeLayout(String path) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        final int width = Display.getBitmapWidth(path);
        final int height = Display.getBitmapHeight(path);

        lpImage.width = resize;
        lpImage.height = resize * height / width;
        mIVdrawing.setLayoutParams(lpImage);
    }

    private void changeLayoutForEmpty() {
        // Without a bitmap the view becomes a white square as wide as the display.
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();
        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * SERVER ===========================================================================================================================================================================================
     */

    /**
     * 쪽지 상세 요청 ===========================================================================================================================================================================================
     */
    private void requestDrawingDetail(final boolean isDataChange) {
        // Runs the detail call off the UI thread. The call passes the session key, the message pk
        // and a fixed numeric argument. On success it records the timing and posts a runnable that
        // fills the UI. The finally block always dismisses the network progress dialog, including
        // after an exception.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService mGuestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    // Written on the worker thread and read inside the runnable below, which is
                    // why the runnable checks it again.
                    mDetailImageInformation = mGuestBookService.detailGuestBookImage(AppProperty.getInstance().getKey(), iImagePk, 20150722);

                    if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                        TimeLog.getInstance().timeLogRequest("galleryDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null) {
                                    // iUserPk is set before whosProfileRequest starts, because
                                    // that thread reads it.
                                    iUserPk = mDetailImageInformation.mUserInformation.userPk;

                                    whosProfileRequest();
                                    if (!isDataChange) {
                                        String thumbProfileImage = ConvertImage.convertPrettyForLambda(mDetailImageInformation.mUserInformation.imagePath);
                                        mImageLoader.displayImage(thumbProfileImage, mIVprofileThumb, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                                    mImageLoader.displayImage(mDetailImageInformation.mUserInformation.imagePath, (ImageView) view, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener());
                                                }
                                            }
                                        });

                                        if (mDetailImageInformation.mUserInformation.nick != null)
                                            mTVprofileNick.setText(mDetailImageInformation.mUserInformation.nick);

                                        if (mDetailImageInformation.mUserInformation.national != null) {
                                            // The flag drawable is looked up by name; an unknown
                                            // country gives id 0, and setBackgroundResource(0)
                                            // then clears the background.
                                            int flagRes = MyApplication.getContext().getResources().getIdentifier("img_profile_flag_" + mDetailImageInformation.mUserInformation.national, "drawable", MyApplication.getContext().getPackageName());
                                            mIVprofileNationalFlag.setBackgroundResource(flagRes);
                                        }

                                        if (mDetailImageInformation.datetime != null)
                                            mTVdrawingDate.setText(ConvertDate.relativeTime(mDetailImageInformation.datetime));

                                        String prettyImage = mDetailImageInformation.imagePath;

                                        // The drawing listener hides the progress layout in every
                                        // final case. A failed or cancelled load also makes the
                                        // profile row visible; a completed load resizes the view
                                        // and tints the profile row.
                                        mImageLoader.displayImage(prettyImage, mIVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                                            @Override
                                            public void onLoadingStarted(String imageUri, View view) {
                                                // Stores the start time; onLoadingComplete subtracts
                                                // it to send the download timing.
                                                lCurrent = SystemClock.elapsedRealtime();
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                if (mMainActivity != null) {
                                                    ((MyApplication) mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - lCurrent,
                                                            "그림_상세", NetworkState.getInstance().getNetworkName());
                                                }

                                                if (loadedImage != null) {
                                                    changeLayout(loadedImage);
                                                /* palette 라이브러리를 이용하여 배경화면의 어두운색에 어울리는색을 채택함 */
                                                    Palette palette = Palette.generate(loadedImage);
                                                    // Palette may find no dark vibrant swatch, and then
                                                    // the profile row keeps its existing background.
                                                    if (palette.getDarkVibrantSwatch() != null) {
                                                        mLLprofile.setBackgroundColor(ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));
                                                    }
                                                }

                                                mLLprogress.setVisibility(View.GONE);
                                            }

                                            @Override
                                            public void onLoadingCancelled(String imageUri, View view) {
                                                mLLprofile.setVisibility(View.VISIBLE);
                                                mLLprogress.setVisibility(View.GONE);
                                            }
                                        });
                                    }

                                    // myFriend -1 hides the friend icon, 0 shows the off icon, and
                                    // any other value shows the on icon; the last two also enable
                                    // the send button.
                                    if (mDetailImageInformation.mUserInformation.myFriend == -1) {
                                        mIVprofileFriendState.setVisibility(View.GONE);
                                    } else if (mDetailImageInformation.mUserInformation.myFriend == 0) {
                                        mIVprofileFriendState.setVisibility(View.VISIBLE);
                                        mIBsend.setEnabled(true);
                                        mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);

                                    } else {
                                        mIBsend.setEnabled(true);
                                        mIVprofileFriendState.setVisibility(View.VISIBLE);
                                        mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                                    }

                                    // Role decides the buttons: the author sees only delete, the
                                    // guestbook owner sees send and delete, and anyone else sees
                                    // neither.
                                    if (mDetailImageInformation.mUserInformation.userPk == AppProperty.getInstance().getUserPk()) {
                                        mIBsend.setVisibility(View.INVISIBLE);
                                        miBdelete.setVisibility(View.VISIBLE);
                                    } else if (mDetailImageInformation.guestBookOwnerPk == AppProperty.getInstance().getUserPk()) {
                                        mIBsend.setVisibility(View.VISIBLE);
                                        miBdelete.setVisibility(View.VISIBLE);
                                    } else {
                                        mIBsend.setVisibility(View.INVISIBLE);
                                        miBdelete.setVisibility(View.INVISIBLE);
                                    }

                                    // isShown is true only when send is visible, which after the
                                    // role block means the viewer owns the guestbook. An unread
                                    // message then gets the flip animation and is reported as
                                    // read.
                                    if (mIBsend.isShown()) { // 받은 쪽지이면
                                        if (mDetailImageInformation.read == 0) { //안읽었으면
                                            Animation anim = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.flip);
                                            mIBsend.setAnimation(anim);
                                            readMyGuestBookImageReqeust();
                                        }
                                    }
                                }
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Posted even on failure, so a progress dialog opened by the caller does not
                    // stay on screen.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }

        ).start();
    }

    private void whosProfileRequest() {
        // Fetches the author's profile with iUserPk, so it must run after the detail has set that
        // field. The sound icon shows only when profileSound is non-null and longer than 25
        // characters; otherwise it becomes INVISIBLE and keeps its space.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService profileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    final DetailProfileInformationVersion10001 mDetailProfileInformation = profileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);

                    if (mDetailProfileInformation != null) {
                        TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailProfileInformation != null) {
                                    if (mDetailProfileInformation.profileSound != null && mDetailProfileInformation.profileSound.length() > 25) {
                                        mIVprofileSound.setVisibility(View.VISIBLE);
                                    } else {
                                        mIVprofileSound.setVisibility(View.INVISIBLE);
                                    }
                                }
                            }
                        });

                    }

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
        }

        ).start();
    }

    private void readMyGuestBookImageReqeust() {
        // Marks the message as read without waiting: a true result is only logged, the UI does not
        // change, and no progress dialog is dismissed.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService guestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    final boolean result = guestBookService.readMyGuestBookImage(AppProperty.getInstance().getKey(), iImagePk, 20150807);
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("readMyGuestBookImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        ).start();
    }

    private void myGuestBookImageDeleteReqeust() {
        // Runs the request for the guestbook owner. On true, the UI thread notifies the listener
        // and then clicks close, which pops this screen off the back stack.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService guestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    final boolean isDelete = guestBookService.myGuestBookImageDelete(AppProperty.getInstance().getKey(), iImagePk, 20150722);
                    if (isDelete) {
                        TimeLog.getInstance().timeLogRequest("myGuestBookImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDeleteComplete();
                                    mIBclose.callOnClick();
                                }
                            }
                        });
                    }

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
        }

        ).start();
    }

    /**
     * Runs the request for the message's author and follows the same success path: notify the
     * listener, then close the screen.
     */
    private void guestBookMyImageDeleteRequest() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService guestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);

                    final boolean isDelete = guestBookService.guestBookMyImageDelete(AppProperty.getInstance().getKey(), iImagePk, 20150722);
                    if (isDelete) {
                        TimeLog.getInstance().timeLogRequest("guestBookMyImageDelete", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mListener != null) {
                                    mListener.onDeleteComplete();
                                    mIBclose.callOnClick();
                                }
                            }
                        });
                    }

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
        }

        ).start();
    }

    private void goProfile(int pk) {
        // Opens the given user's ProfileFragment under the tag "profileFragment", using the detail
        // title string.
        Fragment mLikeUserFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_detail_title), false, false, false, false);
        mMainActivity.fragmentTransaction(mLikeUserFragment, true, "profileFragment");
    }

    private void requestFriend() {
        // Sends addFriendship for the author's pk. On true, it marks the model as a friend, shows
        // CompleteDialog 3 without cancel if the activity is active, switches the icon on, and
        // asks FriendRequestManager to add the user to the friend list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    boolean isComplete = mMemberService.addFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);

                    if (isComplete) {
                        // The model is updated before the UI runnable is posted, so a second tap
                        // on the icon ends the friendship instead of asking again.
                        mDetailImageInformation.mUserInformation.myFriend = 1;
                        TimeLog.getInstance().timeLogRequest("addFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(3);

                                    if (mDrawingDeleteCompleteDialog != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_on);
                            }
                        });

                        // The list update goes through the UI-thread Handler and is skipped if the
                        // handler or the detail is missing.
                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null)
                            FriendRequestManager.getInstance().insertFriendListItem(mHandler, mDetailImageInformation.mUserInformation.userPk);

                    }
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
        }
        ).start();
    }

    private void requestUnfriend() {
        // Mirrors requestFriend using breakFriendship: on true it sets myFriend to 0, shows
        // CompleteDialog 4, switches the icon off and removes the user from the friend list.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long now = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    boolean isComplete = mMemberService.breakFriendship(AppProperty.getInstance().getKey(), mDetailImageInformation.mUserInformation.userPk);

                    if (isComplete) {
                        // Setting 0 sends the next tap on the friend icon back to requestFriend.
                        mDetailImageInformation.mUserInformation.myFriend = 0;
                        TimeLog.getInstance().timeLogRequest("breakFriendship", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - now));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(4);

                                    if (mDrawingDeleteCompleteDialog != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                mIVprofileFriendState.setImageResource(R.drawable.img_gallery_friend_off);
                            }
                        });

                        if (mHandler != null && mDetailImageInformation != null && mDetailImageInformation.mUserInformation != null)
                            FriendRequestManager.getInstance().deleteFriendListItem(mHandler, mDetailImageInformation.mUserInformation.userPk);
                    }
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
        }
        ).start();
    }

    /**
     * Called on the UI thread after either delete request succeeds, immediately before the screen
     * closes.
     */
    public interface OnMessageDetailListener {
        public void onDeleteComplete();

    }

    /**
     * Sends a screen-view event for the message detail; nothing is sent when no activity is
     * attached.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_message_detail));
        }
    }
}
