/*
 * Shows one card in a detail screen: the card image sits in a list header above the comments, and
 * a bottom bar holds close, play, stop, share and delete buttons. onCreateView builds the views,
 * attaches listeners and the adapter, then calls setDefault. setDefault first shows any
 * disk-cached preview for the passed image path, then loads the full image and prepares the card's
 * sound. The sound file is cached in the app's external music folder and played through the
 * MediaPlayer held in mPlayer, and stopPlay resets the play and stop buttons. Share and delete
 * each run a JSON-RPC call on a worker thread and post their UI work back through mMainActivity.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.support.v7.graphics.Palette;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.DrawingDetail.GalleryDrawingDetailCommentAdapter;
import com.Prirofen.Prirofen.Models.Server.Card.Card;
import com.Prirofen.Prirofen.Models.Server.Card.CardService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Color.ColorTools;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideSlideForUpFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.DeleteReportDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.InAppBrowser.InAppBrowser;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Profile.List.ProfileListFragment;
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
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;

import org.apache.commons.io.IOUtils;

/**
 * mMainActivity is not declared here and comes from ToolbarHideSlideForUpFragment; the callbacks
 * below check it for null before using it for dialogs, analytics and navigation.
 */
public class CardDetailFragment extends ToolbarHideSlideForUpFragment {

    /**
     * These keys name the same values in the arguments bundle that newInstance fills and in the
     * state that onSaveInstanceState writes; onCreate reads them only from the arguments.
     */
    public static final String BACKTITLE = "backTitle";
    private static final String ISGOCOMMENT = "isGoComment";
    private static final String NOTIFY = "notify";
    private static final String CARD = "card";
    private static final String IMAGE_PATH = "imagePath";

    private boolean bIsGoComment = false;
    private String sBackTitle;
    private View mGalleryDetailView;
    private View mGalleryDetailHeaderView;

    private ImageButton mIBclose;
    private ImageButton mIBstop;
    private ImageButton mIBsend;

    private ImageButton miBdelete;

    private RelativeLayout mRLbottom;
    private LinearLayout mLLprofile;
    private RelativeLayout mRLlayout;


    private LinearLayout mLLprogress;

    private TextView mTVdrawingDate;

    private ObservableListView mLVcomment;

    private GalleryDrawingDetailCommentAdapter mGalleryCommentAdapter;

    private int iViewCommentStartNumber = 0;
    private boolean isNoMore = false;

    /**
     * Scroll position class set in onScroll: 1 while the first row (the header) is visible, 3
     * while the last row is visible, 2 in between. Only state 2 lets up and down gestures hide or
     * show the bottom bar.
     */
    private int iScrollState;

    private ImageView mIVdrawing;
    private ImageLoader mImageLoader;
    private ImageButton mIBplay;

    private ImageView mIVdelete;
    private int iLastPosition = -1;
    private String sImagePath;

    private MediaPlayer mPlayer;
    /**
     * Absolute path of the local sound file, set by setPlay before it downloads or plays. The play
     * button does nothing while this is null.
     */
    private String mOutputPath;
    /**
     * Holds the full image once the loader finishes; it stays null if loading fails or is
     * cancelled.
     */
    private Bitmap mShareBitmap;
    private Card mCard;

    private int iScrollY = 0;

    /**
     * Request code for the share chooser; onActivityResult reports the card as sent whenever a
     * result comes back with this code, whatever the resultCode.
     */
    private static final int SHARE_REQUEST = 11;
    private OnCardDetailListener mListener = null;
    private boolean bIsNotify = false;
    /**
     * Seek offset in milliseconds that onPrepared applies when nonzero and then clears; stopPlay
     * also sets it to 0, so the next play starts from the beginning.
     */
    private int iTotal = 0;
    /**
     * elapsedRealtime taken when the image load starts, subtracted on completion to report the
     * download time.
     */
    private long lCurrent;

    public CardDetailFragment() {
    }

    public void setOnCardDetailListener(OnCardDetailListener listener) {
        mListener = listener;
    }

    /**
     * Builds the fragment with all its inputs in the arguments bundle, which onCreate requires, so
     * this is the way to create it. isPopular is accepted but not put into the bundle.
     */
    public static CardDetailFragment newInstance(Card card,
                                                 boolean isPopular,
                                                 boolean isGoComment,
                                                 String backTitle,
                                                 boolean isNotify,
                                                 String imagePath) {
        CardDetailFragment mGalleryDetailFragment = new CardDetailFragment();
        Bundle args = new Bundle();
        args.putSerializable(CARD, card);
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
        // The share chooser returns here; the send is reported to the server for any resultCode.
        if (requestCode == SHARE_REQUEST) {
            requestSendCard();
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // getArguments must be non-null, so a fragment created without newInstance fails here.
        bIsGoComment = getArguments().getBoolean(ISGOCOMMENT);
        sBackTitle = getArguments().getString(BACKTITLE);
        bIsNotify = getArguments().getBoolean(NOTIFY);

        mCard = (Card) getArguments().getSerializable(CARD);

        sImagePath = getArguments().getString(IMAGE_PATH);

        // The loader is a process-wide singleton; setPreImage checks again that it is initialized
        // before reading its disk cache.
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The order matters: addViews fills the fields the listeners use, setAdapter must add the
        // header before the adapter is set, and setDefault writes into the header views and starts
        // loading.
        super.onCreateView(inflater, container, savedInstanceState);
        mGalleryDetailView = inflater.inflate(R.layout.fragment_card_detail,
                container, false);
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();

        setTracker();

        return mGalleryDetailView;
    }

    /**
     * Reports this screen name to analytics through the application object, only when the activity
     * is attached.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication())
                    .sendScreen(MyApplication.getContext().getString(R.string.log_card_detail));
        }
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {
        Animator animator;
        if(mMainActivity != null) {
            animator = super.onCreateAnimator(transit, enter, nextAnim);
            animator.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(Animator animation) {
                    if (!enter) {
                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(true);
                        }
                        if (bIsNotify) {
                            if (getFragmentManager() != null) {
                                // The profile list is found by the tag "profileListFragment"; if
                                // it is not in this fragment manager, nothing is changed.
                                ProfileListFragment profileListFragment = (ProfileListFragment) getFragmentManager().findFragmentByTag("profileListFragment");
                                if (profileListFragment != null) {
                                    profileListFragment.setToolbarAlphaForBack();
                                }
                            }
                        }
                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    if (enter) {
                        if (mMainActivity != null) {
                            mMainActivity.setVisibleToolbar(false);
                        }
                    }
                }
            });
            if (animator != null) {
                return animator;
            }
        }
        // Reached when there is no activity or no default animator, so the transition runs without
        // the toolbar handling.
        animator = super.onCreateAnimator(transit, enter, nextAnim);
        return animator;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(BACKTITLE, sBackTitle);
        outState.putBoolean(ISGOCOMMENT, bIsGoComment);
        outState.putBoolean(NOTIFY, bIsNotify);
        outState.putSerializable(CARD, mCard);
        outState.putString(IMAGE_PATH, sImagePath);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The home item pops the back stack and then still passes the item to the superclass.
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
        // Playback is stopped on pause and again on destroy, so the sound does not keep playing
        // after the screen leaves the foreground.
        super.onPause();
        stopPlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        stopPlay();
    }

    /**
     * Finds the bottom-bar controls and the list in the fragment layout; the image, date and
     * profile views live in a separate header layout inflated by addHeaderView.
     */
    private void addViews() {
        mRLlayout = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_layout);
        mIBclose = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_close);
        mIBplay = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_card_play);
        mIBstop = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_card_stop);
        mIBsend = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_card_send);
        miBdelete = (ImageButton) mGalleryDetailView.findViewById(R.id.ib_delete);
        mRLbottom = (RelativeLayout) mGalleryDetailView.findViewById(R.id.rl_bottom);
        mLVcomment = (ObservableListView) mGalleryDetailView.findViewById(R.id.lv_comment);
        addHeaderView();
    }

    private void addHeaderView() {
        // Inflated with no parent because the ListView gives the header its layout params when
        // addHeaderView attaches it in setAdapter.
        mGalleryDetailHeaderView = LayoutInflater.from(getActivity()).inflate(
                R.layout.header_card_detail, null);
        mLLprofile = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_profile);
        mTVdrawingDate = (TextView) mGalleryDetailHeaderView.findViewById(R.id.tv_drawing_date);

        mIVdrawing = (ImageView) mGalleryDetailHeaderView.findViewById(R.id.iv_drawing);
        mLLprogress = (LinearLayout) mGalleryDetailHeaderView.findViewById(R.id.ll_progress);
    }

    private void addViewsEventListener() {

        // A tap on the background layout stops any playing sound.
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopPlay();
            }
        });

        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }
            }
        });

        mIBsend.setOnClickListener(new View.OnClickListener() {
            // Share runs only when the card URL is longer than 4 characters; the text is
            // card_send_text followed by the URL and " \n". startActivityForResult is used so
            // onActivityResult can report the send. The analytics event is sent even when no share
            // happens.
            @Override
            public void onClick(View v) {
                stopPlay();
                if (mCard.url != null && mCard.url.length() > 4) {
                    Intent intent = new Intent(android.content.Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT,
                            MyApplication.getContext().getResources().getString(R.string.app_name));
                    intent.putExtra(android.content.Intent.EXTRA_TEXT,
                            MyApplication.getContext().getResources().getString(R.string.card_send_text) + mCard.url + " \n");
                    intent.setType("text/plain");
                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                }
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_card_detail_send),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIBplay.setOnClickListener(new OnOneClickListener() {
            // Replays only when a player already exists from an earlier playVoice, it is not
            // playing, the button is not selected and a sound path is set. The first playback
            // starts on its own from setPlay, which sets mPlayer.
            @Override
            public void onOneClick(View v) {
                if (mPlayer != null) {
                    if (!mPlayer.isPlaying() && !mIBplay.isSelected()) {
                        if (mOutputPath != null) {
                            playVoice();
                        }
                    }
                }
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_card_detail_play),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        miBdelete.setOnClickListener(new OnOneClickListener() {
            // Delete asks twice: DeleteReportDialog first, then CheckDialog, and only its OK calls
            // requestCardDelete. Each dialog opens only while the activity reports itself active,
            // and its listener is set right after show.
            @Override
            public void onOneClick(View v) {
                stopPlay();
                final DeleteReportDialog mDeleteReportDialog = DeleteReportDialog.newInstance(0);
                if (mDeleteReportDialog != null) {
                    if (mMainActivity != null && mMainActivity.getActive()) {
                        mDeleteReportDialog.show(mMainActivity.getFragmentManager(), "deleteReportDialog");

                        mDeleteReportDialog.setOnDeleteReportClickedListener(new DeleteReportDialog.OnDeleteReportClickedListener() {
                            @Override
                            public void onDeleteReport() {
                                CheckDialog mCheckDialog = CheckDialog.newInstance(0);
                                if (mCheckDialog != null) {
                                    if (mMainActivity != null && mMainActivity.getActive()) {
                                        mCheckDialog.show(mMainActivity.getFragmentManager(), "CheckDialog");

                                        mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                                            @Override
                                            public void onOk() {
                                                requestCardDelete();
                                            }

                                            @Override
                                            public void onCancel() {
                                            }
                                        });
                                    }
                                }
                            }
                        });
                    }
                }
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_card_detail_delete),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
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
                // Gestures change the bar only in the middle of the list: UP hides a fully shown
                // bar and DOWN shows a fully hidden one. Near the top or bottom the bar keeps its
                // state, and onScroll shows it at the bottom.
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
            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {
                // Position 0 is the header view. With 1 header and 5 comments, totalItemCount is 6
                // and last visible position 5 gives state 3. When the whole list fits, the first
                // test wins and the state is 1, so the bar is not forced visible.
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;
                    showBottomBar();
                } else {
                    iScrollState = 2;
                }
            }
        });

        mIBstop.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                stopPlay();
            }
        });

        addHeaderViewEventListener();

    }

    private void addHeaderViewEventListener() {
        // A tap on the image stops the sound and opens the card URL in InAppBrowser with type 4,
        // then logs the tap.
        mIVdrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                stopPlay();
                Intent intent = new Intent(getActivity(), InAppBrowser.class);
                intent.putExtra("url", mCard.url);
                intent.putExtra("type", 4);
                startActivity(intent);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(
                            MyApplication.getContext().getString(R.string.log_card_detail_webview),
                            MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }

    private void setAdapter() {
        // The header must be added before setAdapter, because older ListView versions reject
        // headers added after the adapter is set.
        mLVcomment.addHeaderView(mGalleryDetailHeaderView);
        mGalleryCommentAdapter = new GalleryDrawingDetailCommentAdapter(
                getActivity(), getFragmentManager());
        mLVcomment.setAdapter(mGalleryCommentAdapter);
    }

    private void setDefault() {
        // Removes dividers, the cache color hint and the row selector so comment rows draw without
        // list styling.
        mLVcomment.setDividerHeight(0);
        mLVcomment.setCacheColorHint(0);
        mLVcomment.setSelector(android.R.color.transparent);
        setPreImage();
        request();
    }

    private void setPreImage() {
        // Shows a preview right away: if the image loader's disk cache holds the file for
        // sImagePath, it is decoded, sized and shown; otherwise a white square is shown. The
        // progress view is shown in all three cases and is hidden only by the load listener in
        // request.
        if (sImagePath != null) {
            if (mImageLoader == null) {
                mImageLoader = ImageLoader.getInstance();
            }
            // DiskCacheUtils reads the loader's disk cache, so the loader must be initialized
            // before getDiskCache is used.
            if (!mImageLoader.isInited()) {
                ImageLoaderManager.getInstance().imageLoaderInit();
            }
            File file = DiskCacheUtils.findInCache(sImagePath, mImageLoader.getDiskCache());
            if (file != null && file.exists()) {
                Bitmap bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());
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

    private void request() {
        // Without a card, no date, no image and no sound are loaded, and the header keeps the
        // preview from setPreImage.
        if (mCard != null) {
            // 날짜 no hour
            mTVdrawingDate.setText(ConvertDate.changeDate(mCard.date, "yyyy-MM-dd"));
            // The full image replaces the preview in the same ImageView; failure and cancellation
            // both reveal the profile row and hide the progress view, so the screen never stays in
            // its loading state.
            mImageLoader.displayImage(mCard.image, mIVdrawing,
                    ImageLoaderManager.getInstance().getDisplayNoLoadingForTransImageOptions(), new ImageLoadingListener() {
                        @Override
                        public void onLoadingStarted(String imageUri, View view) {
                            lCurrent = SystemClock.elapsedRealtime();
                        }

                        @Override
                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                            mLLprofile.setVisibility(View.VISIBLE);
                            mLLprogress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                            // Reports the load time as the gap since onLoadingStarted, tagged with
                            // the current network name.
                            if (mMainActivity != null) {
                                ((MyApplication) mMainActivity.getApplication()).sendTiming(
                                        MyApplication.getContext().getString(R.string.log_download),
                                        SystemClock.elapsedRealtime() - lCurrent, "그림_상세", NetworkState.getInstance().getNetworkName());
                            }
                            mShareBitmap = loadedImage;
                            // The view is resized to the real image's ratio, which may differ from
                            // the preview's or from the white square.
                            changeLayout(loadedImage);

                            // The profile row takes the image's dark vibrant color; when Palette
                            // finds no such swatch, the row keeps its layout color.
                            Palette palette = Palette.generate(loadedImage);
                            if (palette.getDarkVibrantSwatch() != null) {
                                mLLprofile.setBackgroundColor(
                                        ColorTools.toRGB(palette.getDarkVibrantSwatch().getRgb()));
                            }

                            mLLprofile.setVisibility(View.VISIBLE);
                            mLLprogress.setVisibility(View.GONE);
                        }

                        @Override
                        public void onLoadingCancelled(String imageUri, View view) {
                            mLLprofile.setVisibility(View.VISIBLE);
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
            // Sound setup runs right after the image load is started, not after it finishes.
            setPlay();
        }
    }

    public boolean bottomBarIsShown() {
        // The bar counts as shown only at translation 0 and as hidden only at exactly its height
        // (for example 120 px for a 120 px bar); during an animation both return false.
        return ViewHelper.getTranslationY(mRLbottom) == 0;
    }

    public boolean bottomBarIsHidden() {
        return ViewHelper.getTranslationY(mRLbottom) == mRLbottom.getHeight();
    }

    public void showBottomBar() {
        moveBottomBar(0);
    }

    public void hideBottomBar() {
        moveBottomBar(mRLbottom.getHeight());
    }

    /**
     * Slides the bar over 200 ms from its current translation to the target, with no change if it
     * is already there. ViewHelper and the nineoldandroids ValueAnimator set the translation on
     * each frame.
     */
    public void moveBottomBar(float toTranslationY) {
        if (ViewHelper.getTranslationY(mRLbottom) == toTranslationY) {
            return;
        }

        ValueAnimator animator = ValueAnimator.ofFloat(ViewHelper.getTranslationY(mRLbottom), toTranslationY).setDuration(200);
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float translationY = (Float) animation.getAnimatedValue();
                ViewHelper.setTranslationY(mRLbottom, translationY);
            }
        });
        animator.start();
    }

    private void setPlay() {
        // A sound string longer than 25 characters counts as a real sound. The file name is the
        // text after the last "/", so ".../a1.m4a" becomes "a1.m4a" in the external music folder.
        // A cached file plays at once; otherwise it is downloaded and then played. mCard.sound
        // must be non-null.
        String sound = mCard.sound;
        if (sound.length() > 25) {
            File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
            String fileName = sound.substring(sound.lastIndexOf("/") + 1, sound.length());
            File file = new File(dir, fileName);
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
            // Without a sound the play button is disabled but its visibility is left as the layout
            // sets it.
            mIBplay.setEnabled(false);
        }
    }

    /**
     * Gets the player from MediaPlayerManager, resets it so it can take a new source, and prepares
     * the local file synchronously. onPrepared applies any saved offset, starts playback and swaps
     * play for stop; completion swaps them back. Errors are only printed, so the buttons stay as
     * they were.
     */
    private void playVoice() {
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
        try {
            mPlayer.reset();
            mPlayer.setDataSource(mOutputPath);
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    if (iTotal != 0) {
                        mp.seekTo(iTotal);
                        iTotal = 0;
                    }
                    mp.start();
                    mIBplay.setVisibility(View.GONE);
                    mIBstop.setVisibility(View.VISIBLE);
                }
            });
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

    /**
     * Reads the whole response into memory with IOUtils.toByteArray, writes it to mOutputPath on
     * this worker thread and then calls playVoice. Any failure is only printed and nothing is
     * played; a later visit tries again if no file was written.
     */
    private void downloadFile(final String url) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    URL u = new URL(url);
                    DataInputStream stream = new DataInputStream(u.openStream());
                    byte[] buffer = IOUtils.toByteArray(stream);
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
        });
        thread.start();
    }

    /**
     * Does nothing until a player exists. stop() throws IllegalStateException when the player is
     * in a state it cannot stop from, such as right after reset; that is ignored so the buttons
     * still return to play.
     */
    public void stopPlay() {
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

    /**
     * Fits the image to the display width and keeps its aspect ratio: a 1080 px display and an
     * 800x600 image give 1080 x (1080*600/800) = 1080 x 810. Multiplying before dividing keeps
     * integer precision.
     */
    private void changeLayout(Bitmap image) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        int width = image.getWidth();
        int height = image.getHeight();

        lpImage.width = resize;
        lpImage.height = (resize * height) / width;
        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Same sizing as the Bitmap version, but the width and height come from Display for the image
     * at path.
     */
    private void changeLayout(String path) {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        int width = Display.getBitmapWidth(path);
        int height = Display.getBitmapHeight(path);

        lpImage.width = resize;
        lpImage.height = (resize * height) / width;
        mIVdrawing.setLayoutParams(lpImage);
    }

    /**
     * Used when there is no preview: a white square as wide as the display.
     */
    private void changeLayoutForEmpty() {
        int resize = Display.getDisplayWidth();
        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mIVdrawing.getLayoutParams();

        lpImage.width = resize;
        lpImage.height = resize;
        mIVdrawing.setLayoutParams(lpImage);
        mIVdrawing.setImageResource(R.color.white);
    }

    /**
     * Reports the share to the server with the stored key and the card's pk. The time is logged
     * only on a true result. The finally block always posts the dismissal of the network progress
     * dialog to the UI thread, whether the call succeeded or failed.
     */
    private void requestSendCard() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                    CardService cardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);
                    boolean result = cardService.sendCard(AppProperty.getInstance().getKey(), mCard.pk);
                    if (result) {
                        TimeLog.getInstance().timeLogRequest("sendCard", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (UndeclaredThrowableException e) {
                    e.printStackTrace();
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
        });
        thread.start();
    }

    /**
     * Hides the card on the server. On a true result, one UI-thread task shows a non-cancelable
     * complete dialog if the activity is active, tells the listener and goes back. The finally
     * block then posts the progress dialog dismissal, so both tasks run in that order.
     */
    private void requestCardDelete() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CARD));
                        CardService mCardService = ProxyUtil.createClientProxy(getClass().getClassLoader(), CardService.class, mJsonRpcHttpClient);
                        boolean isComplete = mCardService.hideCard(AppProperty.getInstance().getKey(), mCard.pk);
                        if(isComplete) {
                            TimeLog.getInstance().timeLogRequest("hideCard", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                            mMainActivity.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    if (mMainActivity != null && mMainActivity.getActive()) {
                                        final CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(0);
                                        if (mDrawingDeleteCompleteDialog != null) {
                                            mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                            mDrawingDeleteCompleteDialog.setCancelable(false);
                                        }
                                    }
                                    if (mListener != null) {
                                        mListener.onDeleteComplete();
                                    }

                                    if (mMainActivity != null) {
                                        mMainActivity.onBackPressed();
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
        });
        thread.start();
    }

    /**
     * Lets the screen that opened this detail react once the card has been hidden on the server,
     * before this fragment goes back.
     */
    public interface OnCardDetailListener {
        void onDeleteComplete();
    }
}
