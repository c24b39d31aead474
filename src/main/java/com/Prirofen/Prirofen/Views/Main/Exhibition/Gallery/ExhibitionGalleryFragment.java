/*
 * Shows one exhibition's images in a scrolling list under a parallax banner header, pages through
 * them in one of four sort orders, and lets eligible users photograph, crop and queue a new image
 * for upload. The exhibition comes in through the fragment arguments in onCreate, onCreateView
 * wires the views, and the first list load starts only when the enter animation ends. Each list
 * request runs on a new thread through a JSON-RPC ExhibitionService proxy and posts its rows to
 * the adapter on the UI thread. The paging state iViewDrawingStartNumber, iLastPk and isMore is
 * shared by all loaders, and refreshGallery resets it. Uploads go camera, Crop, handleCrop, an
 * optional consent dialog, a local record queued on DataProcessThread, and then a refresh that
 * shows the pending row and starts ImageUploadService.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery;

import android.animation.Animator;
import android.animation.AnimatorInflater;
import android.animation.AnimatorListenerAdapter;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Exhibition.DrawingList.ExhibitionImageListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionListV3.ExhibitionV3;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.SimpleImage.ExhibitionImageListVersion10001;
import com.Prirofen.Prirofen.Models.Structure.Event.EventInfo;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DynamicHeightImageView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionCodeInputDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionEventRegisterDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.Music.Music;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail.ExhibitionGalleryDetailFragment;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.github.ksoichiro.android.observablescrollview.ScrollUtils;
import com.google.android.youtube.player.YouTubeIntents;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcClientException;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

import org.apache.commons.io.IOUtils;

/**
 *  이 클래스는 우리동네전시회 메인에서
 리스트로 사진들을 보여주는 화면을 담당하고 있다.
 마치 이미지들을 리스트로 보여줌
 * */
public class ExhibitionGalleryFragment extends ToolbarHideFragment {

    /**선언 변수*/

    private View mView; // 찾아 놓은 화면을 넣는 변수이다. 나중에 이 변수에 셋팅들을 추가해서 사용한다.
    /**
     * Receives a header and a footer in setAdapter; its scroll callbacks drive the toolbar fade
     * and hide, and its position drives the photo button.
     */
    private ObservableListView mGVdrawingList; // 이미지들을 담고 있는 리스트 뷰이다.
    /**
     * Starts with a fixed height ratio in setDefault, which is replaced by the real ratio of the
     * banner bitmap once it has loaded.
     */
    private DynamicHeightImageView mIVimage; // 헤더에 들어갈 전시회 대표 이미지이다.
    private LinearLayout mLLheartCollection; // 하트모음
    private ImageView mIVmakePic; // 사진 촬영 버튼이다.
    private LinearLayout mLLnewHeart;
    /**
     * Copied from the exhibition when the photo button is tapped. handleCrop runs after the camera
     * and crop activities return, and a value of 1 there sends the bitmap through the consent
     * check instead of the plain upload.
     */
    int mNeedEmail = 0;
    private LinearLayout mLLarrangeNew; // 최신순 정렬이다.
    private LinearLayout mLLarrangeHeart; // 하트순 정렬이다.
    private LinearLayout mLLarrangeCollection; // 수집순 정렬
    private LinearLayout mLLarrangeHeartForAll; // 수집이 끝났을때 하트순 정렬
    private LinearLayout mLLfinish; // 이벤트가 종료되었을때 보령하는 화면이다.
    /**
     * Made visible by setDefault and by refreshGallery, and hidden in the finally block of every
     * list request, whether the request succeeds or fails.
     */
    private LinearLayout mLLprogress; // 프로그레스 바이다.
    /**
     * Holds the sort buttons. setDefault hides it when the drawing period of the exhibition has
     * ended.
     */
    private RelativeLayout mRLarrange;
    /**
     * Picks both the highlighted button and the loader: 1 goes through checkImageUploadItem and
     * the newest list, 4 goes to the collection list, and any other value goes to the popular
     * list. setDefault overwrites the default with 1 or 3 depending on the end date.
     */
    private int iArrangeType = 3; // 1 최신순 2 인기순 3 전체 인기순 4 수집순, 기본값은 3이다.

    /**
     * Inflated with a null parent because the ListView adds it as a row of its own, and the
     * banner, sort buttons and play button inside it scroll with the list.
     */
    private View mHeaderView;
    /**
     * Attached only while a next page is loading. Its presence doubles as the in-flight flag
     * checked in onLastItemShow.
     */
    private View mFooterView;
    private ExhibitionV3 mExhibition;  // 전시회에 필요한 정보를 가지고 있다.
    /**
     * Set in onCreate and left at 0 when no exhibition was passed. It goes into every server
     * request and filters which local upload items belong to this list.
     */
    private int iExhibitionPk;

    private ExhibitionImageListAdapter mExhibitionImageListAdapter; // 전시회 리스트 대한 어탭터이다.
    /**
     * Offset for the popular and collection loaders, advanced by the number of rows each page
     * returns. Two full pages of 15 rows bring it to 30, and refreshGallery sets it back to 0.
     */
    private int iViewDrawingStartNumber = 0; // 리스트를 요청할때 시작 번호이다.
    /**
     * Cursor for the newest loader: the imagePk of the last row in the adapter, sent so the server
     * returns rows after it. It is 0 for the first page.
     */
    private int iLastPk = 0;
    private static final String EXHIBITION = "exhibition";

    /**
     * Becomes false once a page returns fewer than 15 server rows, which stops onLastItemShow from
     * requesting more.
     */
    private boolean isMore = true; // 더 가져오기 표시를 위한 값이다.

    private static final int CROP_FROM_CAMERA = 12;
    /**
     * Request code for the camera intent. It is kept apart from the Crop library's REQUEST_PICK
     * and REQUEST_CROP codes, which onActivityResult also dispatches on.
     */
    private static final int PICK_FROM_CAMERA = 10;
    private static final int PICK_FROM_ALBUM = 11;
    private static final int FROM_SCAN = 13;
    /**
     * File the camera writes to. It is set in goCamera, rebuilt from the stored path after the
     * camera returns, and deleted once cropping has finished.
     */
    private Uri mImageCaptureUri;
    /**
     * Filled in setDefault from the stored key. Combined with the EXHIBITION literal, it names the
     * stored authorization code for exhibitions that need a code.
     */
    private String sAccessKey;
    /**
     * Both handlers are created in setDefault on the UI thread and are passed to
     * DataProcessThread.startThread. mHandler serves plain uploads and list queries, and
     * mDbHandler serves event uploads only.
     */
    private Handler mHandler;
    private Handler mDbHandler;
    /**
     * Shared DataProcessThread instance obtained in setDefault. Every local upload-record
     * operation enqueues a request on it after calling startThread.
     */
    private DataProcessThread mTh;
    /**
     * Absolute local path of the background music file. setBGM sets it before either the download
     * or playback reads it.
     */
    private String mOutputPath;

    /**
     * Set only in the banner's load callback as display width times the bitmap's height-to-width
     * ratio, and 0 until then. It is the scroll distance over which the toolbar fades from
     * transparent to white.
     */
    private int mParallaxImageHeight;
    /**
     * 1 when the first row is visible, 3 when the last row is visible, and 2 otherwise. It is
     * written by onScroll.
     */
    private int iScrollState;
    /**
     * Last scroll offset seen by the scroll callback. The next callback compares against it to
     * find the direction, and setToolbarAlphaForBack reuses it.
     */
    private int iScrollY;
    private int SCROLL_STATE;
    private ImageView mIVplay;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Crop.REQUEST_PICK) {
            if (resultCode == mMainActivity.RESULT_OK) {
                beginCrop(data.getData());
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
            if (resultCode == mMainActivity.RESULT_OK) {
                handleCrop(resultCode, data);
            }
        } else if (requestCode == PICK_FROM_CAMERA) {
            if (resultCode == mMainActivity.RESULT_OK) {

                // The path is read from AppProperty, where goCamera persisted it, because
                // mImageCaptureUri is a plain field and is not part of the saved instance state.
                String url = AppProperty.getInstance().getCameraUrl();

                mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));

                beginCrop(mImageCaptureUri);
            }
            else{
                // takePicture hides the toolbar on platforms below Jelly Bean before launching the
                // camera, so a cancelled shot has to show it again here.
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                    mMainActivity.setVisibleToolbar(true);
                }
            }
        }
    }

    /** 팩토리를 이용해서 들어오는 값을 설정하는 것이다. */
    public static ExhibitionGalleryFragment newInstance(ExhibitionV3 exhibition) {
        ExhibitionGalleryFragment fragment = new ExhibitionGalleryFragment();
        Bundle args = new Bundle();
        args.putSerializable(EXHIBITION, exhibition);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // getArguments is non-null when the fragment came from newInstance. A null exhibition here
        // leaves iExhibitionPk at 0.
        mExhibition = (ExhibitionV3) getArguments().getSerializable(EXHIBITION);

        if(mExhibition != null){
            iExhibitionPk = mExhibition.exhibitionPk;
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the exhibition under the same key that newInstance uses.
        outState.putSerializable(EXHIBITION, mExhibition);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Configures the toolbar and inflates the views. No list data is requested here, because
        // the first load is started from the enter animator.
        super.onCreateView(inflater, container, savedInstanceState);

        if(mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);

            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_exhibition_title));
            mMainActivity.setBackImage(true);
        }

        // The header and footer are inflated separately from the fragment layout. addViews then
        // looks up most controls inside the header, not inside mView.
        mView = inflater.inflate(R.layout.fragment_exhibition_staggered___gallery, container, false);
        mHeaderView = LayoutInflater.from(getActivity()).inflate(R.layout.header_contest_gallery, null);
        mFooterView = LayoutInflater.from(getActivity()).inflate(R.layout.footer_gallery, null);

        // Order matters here. addViews must find the views before the listeners, the adapter and
        // setDefault touch them, and setDefault must run before any list request, since it creates
        // mTh and mHandler and picks iArrangeType.
        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        setTracker();

        return mView;
    }

    @Override
    public Animator onCreateAnimator(int transit, final boolean enter, int nextAnim) {

        Animator animator;
        if(mMainActivity != null) {
            int animRsrc = enter ? R.anim.slide_right_fragment : R.anim.slide_left_fragment;

            animator = AnimatorInflater.loadAnimator(mMainActivity, animRsrc);
            animator.addListener(new AnimatorListenerAdapter() {

                @Override
                public void onAnimationStart(Animator animation) {
                    super.onAnimationStart(animation);

                    if (!enter) {
                   } else {

                    }
                }

                @Override
                public void onAnimationEnd(Animator animation) {
                    super.onAnimationEnd(animation);

                    if(enter){

                        // Type 1 does not lock the sort buttons up front, because
                        // checkImageUploadItem locks them itself once the local query returns. The
                        // other types lock first and then request.
                        if (iArrangeType == 1) {
                            checkImageUploadItem(true);

                        } else if(iArrangeType == 4){

                            arrangeLock(true);
                            requestGalleryItemForCollection();

                        }  else {
                            arrangeLock(true);
                            requestGalleryItemForPopular();

                        }
                    }
                }
            });

            if (animator != null)
                return animator;
        }

        return super.onCreateAnimator(transit, enter, nextAnim);
    }

    /** 화면 조회를 기록하는 것이다. */
    private void setTracker(){
        if(mMainActivity != null) {
            ((MyApplication)mMainActivity.getApplication()).sendScreen("/전시회리스트");
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();

        // Music is resumed only when the exhibition has a sound URL longer than 27 characters, the
        // same test setDefault uses, and when no detail fragment is present. Opening a detail
        // pauses the music.
        if(mExhibition != null) {
            if (mExhibition.sound != null && mExhibition.sound.length() > 27) {

                if (!checkIsAddDetail()) {
                    Music.getInstance().startMusic();
                }
            }
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing here pairs with startMusic in onResume. onDestroy stops the music fully.
        Music.getInstance().pauseMusic();
    }

    @Override
    public void onDestroy() {
        // Puts back the festival title, the navigation toolbar background and the hidden back
        // image, because the scroll handler changes all three while this fragment is shown.
        super.onDestroy();

        mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_festival_title));
        mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
        mMainActivity.setBackImage(false);

        Music.getInstance().stopMusic();
    }

    /** 뷰들을 찾아놓는 작업이다. */
    private void addViews() {
        // The list, the photo button and the progress view come from the fragment layout.
        // Everything else comes from the header row and scrolls with the list.
        mGVdrawingList = (ObservableListView) mView.findViewById(R.id.gv_gallery_drawing);
        mIVimage = (DynamicHeightImageView) mHeaderView.findViewById(R.id.iv_contest_header_image);
        mLLheartCollection = (LinearLayout) mHeaderView.findViewById(R.id.ll_heart_collection);
        mIVmakePic = (ImageView) mView.findViewById(R.id.iv_make_pic);
        mLLnewHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_new_heart);
        mLLarrangeNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_new);
        mLLarrangeHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_heart);
        mLLarrangeCollection = (LinearLayout) mHeaderView.findViewById(R.id.ll_exhibition_arrange_collection);
        mLLarrangeHeartForAll = (LinearLayout) mHeaderView.findViewById(R.id.ll_exhibition_arrange_heart);
        mLLfinish = (LinearLayout) mHeaderView.findViewById(R.id.ll_finish);
        mLLprogress = (LinearLayout) mView.findViewById(R.id.ll_progress);
        mRLarrange = (RelativeLayout) mHeaderView.findViewById(R.id.rl_arrange);
        mIVplay = (ImageView) mHeaderView.findViewById(R.id.iv_play);
    }

    /**리스터들을 관리하는 매서드이다. 리스트의 스크롤 하는것 또는 액션바의 백그라운드 변경하는 내용이 있음.. */
    private void addViewsEventListener() {

        // Fades the toolbar over the banner and hides or shows it by scroll direction once the
        // list has scrolled near the end of the banner.
        mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

                mMainActivity.setBackImage(true);

                int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
                // Fraction of the banner scrolled past, clamped at 1. With a banner height of 600
                // and scrollY 150, this gives 1 - 450/600 = 0.25, so the toolbar is white at 25%
                // and the back image at 75%. From scrollY 600 upward the toolbar is fully white.
                float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - scrollY) / mParallaxImageHeight;
                mMainActivity.setBackImageAlpha(1 - alpha);
                mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));

                // Past the banner, the toolbar gets its solid drawable and the title back, and
                // hiding or showing happens only while the user is dragging.
                if(scrollY > mParallaxImageHeight){
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
                    mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_exhibition_title));

                    if(dragging){
                        // A move of more than 10 pixels decides the direction. Going from 700 to
                        // 715 hides the toolbar, going from 700 to 688 shows it, and smaller moves
                        // leave it as it is.
                        if(scrollY > mParallaxImageHeight-mToolbar.getMeasuredHeight()){
                            if(scrollY - iScrollY > 10){
                                if(toolbarIsShown()){
                                    hideToolbar();
                                }
                            }
                            else if(iScrollY - scrollY > 10) {
                                if (toolbarIsHidden()) {
                                    showToolbar();
                                }
                            }
                        }
                    }
                }else{
                    // Inside the banner, the title is cleared. Within one toolbar height of the
                    // banner's end the same direction rule applies even without dragging, and
                    // above that point the toolbar is always shown.
                    mMainActivity.setToolbarTitle("");

                    if(scrollY > mParallaxImageHeight-mToolbar.getMeasuredHeight()){
                        if(scrollY - iScrollY > 10){
                            if(toolbarIsShown()){
                                hideToolbar();
                            }
                        }
                        else if(iScrollY - scrollY > 10) {
                            if (toolbarIsHidden()) {
                                showToolbar();
                            }
                        }
                    }
                    else{
                        if (toolbarIsHidden()) {
                            showToolbar();
                        }
                    }
                }

                // Stored after the checks, so the next callback measures its direction against
                // this value.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // Tracks the list position and controls the photo button.
        mGVdrawingList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                if (view.getFirstVisiblePosition() == 0) {
                    iScrollState = 1;
                } else if (view.getLastVisiblePosition() == totalItemCount - 1) {
                    iScrollState = 3;

                    // When the last row ends within the list's height, the list has reached its
                    // end and the photo button is hidden. Otherwise checkVisibleForPic applies the
                    // normal visibility rules.
                    if (mGVdrawingList.getChildAt(mGVdrawingList.getChildCount() - 1).getBottom() <= mGVdrawingList.getHeight()) {
                        mIVmakePic.setVisibility(View.GONE);
                    } else {
                        checkVisibleForPic();
                    }
                } else {
                    iScrollState = 2;
                    checkVisibleForPic();
                }
            }
        });

        // Decides whether a photo may be taken. An owner of -1 opens the camera at once. Otherwise
        // an access of "인증" needs the exhibition key, either already stored or typed into the code
        // dialog, and "모두" opens the camera. Any other access value does nothing, and the
        // analytics event is sent in every case.
        mIVmakePic.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Captured here because handleCrop reads it later, after the camera and crop
                // activities have returned.
                mNeedEmail = mExhibition.needEmail;
                //그림 사진 업로드 하기위해서 동작하는 것이다.
                if (mExhibition.owner == -1) {

                    takePicture();

                } else if (mExhibition != null) {

                    if (mExhibition.access != null) {
                        if ("인증".equalsIgnoreCase(mExhibition.access)) {

                            // The stored code is keyed by the access key plus the literal
                            // "exhibition", so a code matched once is remembered across visits.
                            String code = AppProperty.getInstance().getCodeAutorhization(sAccessKey + EXHIBITION);

                            final ExhibitionCodeInputDialog mCodeInputDialog = new ExhibitionCodeInputDialog();
                            mCodeInputDialog.setOnCodeInputListener(new ExhibitionCodeInputDialog.OnCodeInputListener() {
                                @Override
                                public void onOk(String code) {
                                    // The typed code is compared with the exhibition key, ignoring
                                    // case. A match is stored before the camera opens, so later
                                    // taps skip the dialog. A mismatch shows a toast and leaves
                                    // the dialog open.
                                    if (mExhibition.key != null) {
                                        if (code.equalsIgnoreCase(mExhibition.key)) {
                                            AppProperty.getInstance().setCodeAuthorization(sAccessKey + EXHIBITION, code);
                                            if (mCodeInputDialog != null) {
                                                mCodeInputDialog.dismissAllowingStateLoss();
                                            }
                                            takePicture();

                                            if (mMainActivity != null) {
                                                ((MyApplication) mMainActivity.getApplication()).sendEvent("전시회참여", "코드완료", null, null);
                                            }
                                        } else {
                                            if (mMainActivity != null) {
                                                Toast.makeText(mMainActivity, "Code not match", Toast.LENGTH_SHORT).show();
                                                if (mExhibition != null && mExhibition.title != null) {
                                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "not match", null);
                                                }
                                            }
                                        }
                                    }
                                }

                                @Override
                                public void onCancel() {
                                    if (mMainActivity != null) {
                                        if (mExhibition != null && mExhibition.title != null) {
                                            ((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "코드취소", null);
                                        }
                                    }
                                }
                            });

                            // A missing stored code, or one that no longer matches the key, falls
                            // through to the dialog.
                            if (code != null) {
                                if (code.equalsIgnoreCase(mExhibition.key)) {
                                    takePicture();
                                } else {
                                    mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
                                }
                            } else {
                                mCodeInputDialog.show(mMainActivity.getFragmentManager(), "exhibitionCodeInputDialog");
                            }
                        } else if ("모두".equalsIgnoreCase(mExhibition.access)) {
                            takePicture();
                        }
                    }
                }

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("리스트촬영", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        // Every sort button locks all four buttons, sets its type, updates the highlight and
        // reloads from the first page. The lock is released by the finally block of whichever
        // request runs, so a second tap cannot start an overlapping load.
        mLLarrangeNew.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                arrangeLock(true);
                iArrangeType = 1;

                setArrange();
                refreshGallery();

                Sound.getInstance().loadPlaySFX(R.raw.time_list);

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_정렬", "시간순", null, null);
                }
            }
        });

        // Type 2 and type 3 both go to the popular loader in refreshGallery. They differ only in
        // which button is highlighted.
        mLLarrangeHeart.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                arrangeLock(true);
                iArrangeType = 2;

                setArrange();
                refreshGallery();

                Sound.getInstance().loadPlaySFX(R.raw.like_list);

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_정렬", "인기순", null, null);
                }
            }
        });

        // Type 4 is the only type routed to requestGalleryItemForCollection.
        mLLarrangeCollection.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                arrangeLock(true);
                iArrangeType = 4;

                setArrange();
                refreshGallery();

                Sound.getInstance().loadPlaySFX(R.raw.time_list);

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_정렬", "수집순", null, null);
                }
            }
        });

        // Type 3 is the button shown for exhibitions whose drawing period has ended, and
        // setDefault also uses it as the default sort for them.
        mLLarrangeHeartForAll.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                arrangeLock(true);
                iArrangeType = 3;

                setArrange();
                refreshGallery();

                Sound.getInstance().loadPlaySFX(R.raw.like_list);

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_정렬", "인기순", null, null);
                }
            }
        });

        // Tapping the banner and tapping the play icon both call goPlay. goPlay does nothing when
        // there is no movie URL.
        mIVimage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goPlay();

                if (mMainActivity != null) {
                    ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_상단이미지", MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });

        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goPlay();
            }
        });
    }

    /** 리스트 뷰에 대한 아답터를 설정하는 과정이다. */
    private void setAdapter(){
        // The header and footer are added before setAdapter, because older ListView versions
        // accept header and footer views only before an adapter is set. The footer is removed
        // straight after, so it appears only while a next page is loading.
        mGVdrawingList.addHeaderView(mHeaderView);
        mGVdrawingList.addFooterView(mFooterView);

        mExhibitionImageListAdapter = new ExhibitionImageListAdapter(mMainActivity);
        mGVdrawingList.setAdapter(mExhibitionImageListAdapter);
        mGVdrawingList.removeFooterView(mFooterView);

        mExhibitionImageListAdapter.setOnExhibitionDrawingListener(new ExhibitionImageListAdapter.OnExhibitionDrawingListener() {
            @Override
            public void onLastItemShow() {

                // Loads the next page only while isMore holds and no footer is attached. The
                // attached footer marks a request in flight and prevents duplicate requests. Type
                // 1 passes false so that pending uploads are not inserted again.
                if(isMore && mGVdrawingList.getFooterViewsCount() < 1) {
                    mGVdrawingList.addFooterView(mFooterView);
                    arrangeLock(true);

                    if (iArrangeType == 1) {
                        checkImageUploadItem(false);
                    } else if(iArrangeType == 4){
                        requestGalleryItemForCollection();
                    }  else {
                        requestGalleryItemForPopular();
                    }
                }else{
                }
            }

            /** 아이템이 선택되었을때 상세를 보여주는 프래그먼트로 이동하는 작업을 한다. */
            @Override
            public void onExhibitionImageListItemSelected(ExhibitionImageListVersion10001 data) {
                // Only rows with a positive imagePk open a detail, and pending upload rows carry
                // -1. When the topmost back-stack entry's breadcrumb title already equals the
                // detail tag, the tap is ignored, so repeated taps do not stack details.
                if (mMainActivity != null) {
                    if (data != null) {
                        if (data.imagePk > 0) {
                            int size = mMainActivity.getFragmentManager().getBackStackEntryCount();
                            if (size > 1) {
                                if ("exhibitionGalleryDetailFragment".equals(mMainActivity.getFragmentManager().getBackStackEntryAt(size - 1).getBreadCrumbTitle())) {
                                    return;
                                }
                            }
                            ExhibitionGalleryDetailFragment exhibitionGalleryDetailFragment = ExhibitionGalleryDetailFragment.newInstance(data.imagePk, iExhibitionPk, MyApplication.getContext().getResources().getString(R.string.actionbar_exhibition_title), ConvertImage.convertPrettyForLambda(data.imagePath));
                            // A report or delete in the detail reloads this list from the first
                            // page, so the changed row disappears.
                            exhibitionGalleryDetailFragment.setOnExhibitionDrawingDetailListener(new ExhibitionGalleryDetailFragment.OnExhibitionDrawingDetailListener() {
                                @Override
                                public void onReportOrDeleteComplete() {
                                    refreshGallery();
                                }
                            });
                            mMainActivity.fragmentTransaction(exhibitionGalleryDetailFragment, true, "exhibitionGalleryDetailFragment");

                            // Paused here, and onResume will not restart it while the detail
                            // fragment can still be found by its tag.
                            Music.getInstance().pauseMusic();
                        }

                        requestExhibitionImageViewCountUpdate(data.imagePk);
                    }

                    if (mMainActivity != null) {
                        ((MyApplication)mMainActivity.getApplication()).sendEvent("전시회_상세화면이동", MyApplication.getContext().getString(R.string.log_touch), null, null);
                    }
                }
            }

            // Retries a failed upload. The row shows "ing" at once, while the local record is
            // reset to "start" and the upload service is started once that update is processed.
            @Override
            public void onRefresh(ExhibitionImageListVersion10001 data) {

                if (mExhibitionImageListAdapter != null) {
                    mExhibitionImageListAdapter.changeState(data, "ing");

                    //큐에 넣고 다시 업로드 하는 것이다.
                    restartImageUploadItem(data.uploadItem);
                }
            }

            /** 업로드 실패했을때 삭제하는 매서드이다. */
            @Override
            public void onDelete(final ExhibitionImageListVersion10001 data) {
                // Asks for confirmation first. On OK the row is removed from the adapter and the
                // local record is marked "deleted", which keeps it out of later merges.
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);

                if (mCheckDialog != null && mMainActivity != null) {

                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mExhibitionImageListAdapter != null) {
                                mExhibitionImageListAdapter.clearItem(data);
                                deleteUploadItem(data.uploadItem);
                            }
                        }

                        @Override
                        public void onCancel() {
                        }
                    });

                    mCheckDialog.show(getFragmentManager(), "CommentDeleteDialog");
                }
            }
        });
    }

    /** 기본적인 초기 설정 값을 넣어주는 작업이다. */
    private void setDefault(){
        // The access key has to be read before any click handler can build the stored-code key
        // from it.
        sAccessKey = AppProperty.getInstance().getKey().accessKey;

        checkVisibleForPic();
        // Created here on the UI thread. Only requestPictureUploadForEvent uses it.
        mDbHandler = new Handler();

        final ImageLoader mImageLoader = ImageLoader.getInstance();

        mLLfinish.setVisibility(View.GONE);

        if(mExhibition != null) {
            // Placeholder ratio until the real banner arrives. The same constant sizes the
            // progress view below.
            mIVimage.setHeightRatio(0.5740740895271301);
            // The banner URL is the image URL with its extension replaced, so "a/b/pic.jpg"
            // becomes "a/b/pic.banner". The image value must contain a '.'.
            String image = mExhibition.image.substring(0, mExhibition.image.lastIndexOf(".")) + ".banner";
            mImageLoader.displayImage(image, mIVimage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    // A banner bitmap of 1080 by 620 gives a ratio of about 0.574. On a
                    // 1080-pixel-wide display mParallaxImageHeight becomes about 620, the scroll
                    // distance over which the toolbar fades in.
                    double ratio = (float)loadedImage.getHeight()/loadedImage.getWidth();

                    mIVimage.setHeightRatio(ratio);
                    mParallaxImageHeight = (int)(Display.getDisplayWidth()*ratio);
                }
            });
        }

        // After the drawing period has ended, the heart collection is shown, the sort bar is
        // hidden and the popular sort is used. Before it has ended, the newest sort is used with
        // the sort bar visible. onAnimationEnd later reads this choice for the first load.
        if(CheckFinishedDate.isFinished(mExhibition.drawingEnd)){

            mLLheartCollection.setVisibility(View.VISIBLE);
            mLLnewHeart.setVisibility(View.GONE);

            iArrangeType = 3;
            mLLfinish.setVisibility(View.VISIBLE);
            mRLarrange.setVisibility(View.GONE);
        } else {

            mLLnewHeart.setVisibility(View.VISIBLE);
            mLLheartCollection.setVisibility(View.GONE);

            iArrangeType = 1;
            mRLarrange.setVisibility(View.VISIBLE);
        }

        mLLfinish.setVisibility(View.GONE);

        if(mExhibition != null) {
            // Background music is prepared only when the sound URL is longer than 27 characters.
            // onResume applies the same test before restarting the music.
            if (mExhibition.sound != null && mExhibition.sound.length() > 27) {

                setBGM();
            }
        }

        mGVdrawingList.setDividerHeight(0);
        mGVdrawingList.setCacheColorHint(0);
        mGVdrawingList.setSelector(android.R.color.transparent);

        // Highlights the button for the type chosen just above.
        setArrange();

        // measure(0, 0) passes UNSPECIFIED specs, which gives the sort bar's natural height before
        // layout. The progress view's height is that height plus the placeholder banner height,
        // for example 100 + 620 on a 1080-pixel-wide display.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();
        mRLarrange.measure(0, 0);
        lp.height = mRLarrange.getMeasuredHeight() + (int)(Display.getDisplayWidth() * 0.5740740895271301);
        mLLprogress.setVisibility(View.VISIBLE);

        // Every local upload-record method uses mTh and mHandler, so none of them may run before
        // this point.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();

        setMoviePlayerBtn();
    }

    /**
     * A movie URL longer than 3 characters counts as present, which matches the test in goPlay.
     */
    private void setMoviePlayerBtn() {
        if(mExhibition != null){

            String url = mExhibition.movieURL;
            if(url != null && url.length() > 3){
                //show
                mIVplay.setVisibility(View.VISIBLE);

            }else{
                //hide
                mIVplay.setVisibility(View.GONE);
            }
        }else{
            //hide
            mIVplay.setVisibility(View.GONE);
        }
    }

    /** 배경 음악을 넣기 위한 내용들을 구성해 놓았다. */
    private void setBGM(){
        // The file name is the last path segment of the URL, so "a/b/song.mp3" is stored as
        // song.mp3 in the app's external music folder. An existing file is played at once, while a
        // missing one is downloaded first. Two URLs ending in the same segment share one cached
        // file.
        final File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        String url = mExhibition.sound;
        String fileName = url.substring(url.lastIndexOf("/") + 1, url.length());
        final File file = new File(dir, fileName);
        mOutputPath = file.getAbsolutePath();

        if(!file.isFile()){
            downloadFile(url);
        }else{
            playBGM();
        }
    }

    /**
     * 영상 재생 버튼을 클릭하였을때 유튜브 영상을 재생하는 매서드이다.
     * */
    private void goPlay(){
        // The video id is the last path segment of the movie URL, so "x/y/abc123" plays abc123.
        // The intent asks the YouTube app for fullscreen playback without closing when the video
        // ends. A missing YouTube app raises ActivityNotFoundException, which is shown as a toast
        // and logged. The play events are sent either way.
        if(mExhibition != null) {

            String url = mExhibition.movieURL;
            if (url != null && url.length() > 3) {

                String videoId = url.substring(url.lastIndexOf("/") + 1, url.length());

                try {
                        Intent intent = YouTubeIntents.createPlayVideoIntentWithOptions(MyApplication.getContext(), videoId, true, false);
                        startActivity(intent);

                } catch (ActivityNotFoundException anfe) {

                        Toast.makeText(MyApplication.getContext(), "Plase install Youtube app to see this video", Toast.LENGTH_SHORT).show();

                        if (mMainActivity != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendException("에러_youtube_not_installed", false);
                        }
                }

                if (mMainActivity != null) {
                    if (mExhibition != null && mExhibition.title != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회영상", "play", null);
                    }
                    ((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회영상", "play", null);
                }

            }
        }
    }

    /**
     * Downloads on a new thread, reading the whole response into memory before writing it to
     * mOutputPath. playBGM runs only after the write completes. Any exception is printed, and then
     * nothing is played.
     */
    private void downloadFile(final String url){
        new Thread(new Runnable() {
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

                    playBGM();

                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
                    e.printStackTrace();
                } catch (Exception e){
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void playBGM(){
        Music.getInstance().playBGMForDrawing(mOutputPath);
    }

    /** 인증샷을 보여주는 버튼에 대한 보여줄때 조건.. */
    private void checkVisibleForPic(){
        // The checks run in order, and a later check overrides an earlier one. "단체" shows the
        // button, "개인" shows it only for owner -1 and hides it for owner 0, any other type hides
        // it, and an ended drawing period always hides it last. A "개인" exhibition with any other
        // owner value keeps its current visibility.
        if(mExhibition.type.equals("단체")){
            mIVmakePic.setVisibility(View.VISIBLE);
        }
        if(mExhibition.type.equals("개인") && mExhibition.owner == -1) {
            mIVmakePic.setVisibility(View.VISIBLE);
        }
        if(!(mExhibition.type.equals("단체") || mExhibition.type.equals("개인"))) {
            mIVmakePic.setVisibility(View.GONE);
        }
        if(mExhibition.type.equals("개인") && mExhibition.owner == 0){
            mIVmakePic.setVisibility(View.GONE);
        }
        if(CheckFinishedDate.isFinished(mExhibition.drawingEnd)){
            mIVmakePic.setVisibility(View.GONE);
        }
    }

    /**카메라 접근 하는 매서드이다. */
    private void takePicture() {
        // Requires at least one camera on the device. Otherwise only a toast is shown.
        int numCameras = Camera.getNumberOfCameras();

        if (numCameras > 0) {
            goCamera();

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
                mMainActivity.setVisibleToolbar(false);
            }

            if (mMainActivity != null) {
                if (mExhibition != null && mExhibition.title != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(mExhibition.title, "전시회참여", "촬영", null);
                }
                ((MyApplication) mMainActivity.getApplication()).sendEvent("전시회_Total", "전시회참여", "촬영", null);
            }

        } else {
            //카메라 없다고 했다고 알려줌
            Toast.makeText(mMainActivity, "Camera no found", Toast.LENGTH_SHORT).show();
        }
    }

    /**카메라 호출하는 매서드이다. */
    private void goCamera(){
        // The capture path "/temp/<millis>.jpg" sits under the app's external pictures folder and
        // is also stored in AppProperty, where onActivityResult reads it back.
        if (mMainActivity != null) {
            FileManager.createDir("temp", true);
            Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
            String url = "/temp/" + String.valueOf(System.currentTimeMillis()) + ".jpg";

            mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));

            AppProperty.getInstance().setCameraUrl(url);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);

            startActivityForResult(intent, PICK_FROM_CAMERA);
        }
    }

    /**앨범에 있는 사진을 가져오는 매셔드이다. */
    private void takeAlbum() {
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType(MediaStore.Images.Media.CONTENT_TYPE);
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    /**정렬 하는 매서드이다. */
    private void setArrange() {
        // Clears all four highlights before setting one, so exactly one button is highlighted for
        // types 1 to 4 and none for any other value.
        mLLarrangeNew.setSelected(false);
        mLLarrangeHeart.setSelected(false);
        mLLarrangeCollection.setSelected(false);
        mLLarrangeHeartForAll.setSelected(false);

        if (iArrangeType == 1) {
            mLLarrangeNew.setSelected(true);
        } else if (iArrangeType == 2) {
            mLLarrangeHeart.setSelected(true);
        } else if(iArrangeType ==4){
            mLLarrangeCollection.setSelected(true);
        }else if(iArrangeType ==3){
            mLLarrangeHeartForAll.setSelected(true);

        }
    }

    /**get Arrange 얻는 매서드이다. */
    private String getArrange(){

        // Maps 1 to "최신순", 2 and 3 to "인기순", 4 to "수집순", and anything else to "최신순". Only the
        // collection loader sends this label.
        return (iArrangeType == 1) ? "최신순" : (iArrangeType == 2) ? "인기순" : (iArrangeType == 4) ? "수집순" :(iArrangeType == 3) ? "인기순" : "최신순";
    }

    /**수집순에 의해서 정렬 하는 것을 요청하는 매서드이다. */
    private void requestGalleryItemForCollection() {

        // Each call builds a new JSON-RPC client and proxy on a new thread and requests one page
        // from offset iViewDrawingStartNumber. A null result leaves the adapter unchanged, but the
        // finally block still unlocks the sort buttons and hides the loading views.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final ArrayList<ExhibitionImageListVersion10001> mExhibitionImageListArray = mExhibitionService.exhibitionImageListVersion10001(AppProperty.getInstance().getKey(), getArrange(), iExhibitionPk, iViewDrawingStartNumber);

                    if (mExhibitionImageListArray != null) {

                        // Timing is logged only for a non-null result, measured from before the
                        // proxy was built.
                        TimeLog.getInstance().timeLogRequest("exhibitionImageListVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mExhibitionImageListArray != null) {
                                    int iItemSize = mExhibitionImageListArray.size();
                                    if (iItemSize > 0) {
                                        mExhibitionImageListAdapter.addItem(mExhibitionImageListArray);
                                        // The offset is advanced on the UI thread together with
                                        // the add. A first page of 15 rows gives an offset of 15
                                        // with isMore true, and a second page of 7 gives 22 with
                                        // isMore false.
                                        iViewDrawingStartNumber += iItemSize;
                                    }
                                    if (iItemSize < 15) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (JsonRpcClientException jre) {
                    jre.printStackTrace();
                } catch (UndeclaredThrowableException ue){
                    ue.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    // Posted from the same worker thread after the results runnable, so the UI
                    // thread adds the rows before it unlocks the buttons and removes the footer.
                    // It also runs after an exception.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView); // 리스트 뷰 바닥 표시기를 지운다.
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**최신순으로 이미지를 요청하는 매서드이다. */
    private void requestGalleryItemForNew(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        // Pages by cursor iLastPk instead of by offset. On the first page it also places
        // placeholder rows for this exhibition's unfinished local uploads at the top, before the
        // server rows.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final ArrayList<ExhibitionImageListVersion10001> mExhibitionImageListArray = mExhibitionService.exhibitionNewestImageList(AppProperty.getInstance().getKey(), iExhibitionPk , iLastPk);

                    if (mExhibitionImageListArray != null) {

                        TimeLog.getInstance().timeLogRequest("exhibitionNewestImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mExhibitionImageListArray != null) {
                                    int iItemSize = mExhibitionImageListArray.size();
                                    if (isFirst && uploadItems.size() > 0) {
                                        boolean goStart = false;

                                        for (int i = 0; i < uploadItems.size(); i++) {

                                            // A local item qualifies when its state is "ing",
                                            // "fail" or "start", its type is 8 (plain upload) or
                                            // 11 (event upload), and it belongs to this
                                            // exhibition. "deleted" and any other state are
                                            // skipped.
                                            if (("ing".equalsIgnoreCase(uploadItems.get(i).state) || "fail".equalsIgnoreCase(uploadItems.get(i).state) || "start".equalsIgnoreCase(uploadItems.get(i).state)) && (uploadItems.get(i).type == 8 || uploadItems.get(i).type == 11) && uploadItems.get(i).exhibitionPk == iExhibitionPk) {

                                                // An "ing" item that started more than 63000 ms ago
                                                // is treated as stalled. It is rewritten as "fail"
                                                // and gets no row in this pass, and it shows up as
                                                // failed on the next refresh.
                                                if (System.currentTimeMillis() - uploadItems.get(i).startTime > 63000 && "ing".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                    retryImageUploadItemForError(uploadItems.get(i));
                                                } else {

                                                    // Items the adapter already reports as finished are
                                                    // matched by imagePath, ignoring case, and are not
                                                    // shown again as pending.
                                                    ArrayList<ImageUploadItem> uploadFinshedDatas = mExhibitionImageListAdapter.getUploadFinishedDatas();
                                                    boolean isFinished = false;

                                                    if (uploadFinshedDatas != null) {
                                                        int finishedSize = uploadFinshedDatas.size();
                                                        for (int j = 0; j < finishedSize; j++) {
                                                            if (uploadItems.get(i).imagePath.equalsIgnoreCase(uploadFinshedDatas.get(j).imagePath)) {
                                                                isFinished = true;
                                                            }
                                                        }
                                                    }

                                                    if (!isFinished) {
                                                        // Placeholder rows use imagePk -1, so tapping them
                                                        // opens no detail. Each one is inserted at index 0,
                                                        // so for qualifying items A then B the list starts
                                                        // B, A, followed by the server rows.
                                                        ExhibitionImageListVersion10001 data = new ExhibitionImageListVersion10001();
                                                        data.imagePk = -1;
                                                        data.imagePath = uploadItems.get(i).imagePath;
                                                        data.isUploading = true;
                                                        data.state = uploadItems.get(i).state;
                                                        data.uploadItem = uploadItems.get(i);

                                                        mExhibitionImageListArray.add(0, data);

                                                        if ("start".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                            goStart = true;
                                                        }
                                                    }
                                                }
                                            }
                                        }

                                        // The upload service is started once when at least one
                                        // placeholder is still in the "start" state.
                                        if (goStart) {

                                            Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                            mMainActivity.startService(service);
                                        }
                                    }

                                    // iItemSize was counted before the placeholders were added, so
                                    // the isMore test below counts server rows only. iLastPk
                                    // becomes the imagePk of the adapter's last row, for example
                                    // 5123, and the next page is requested after it.
                                    if (iItemSize > 0) {
                                        mExhibitionImageListAdapter.addItem(mExhibitionImageListArray);

                                        if (mExhibitionImageListAdapter != null) {
                                            int size = mExhibitionImageListAdapter.getTotalCount();
                                            if (size > 0) {
                                                iLastPk = ((ExhibitionImageListVersion10001) mExhibitionImageListAdapter.getItem(size - 1)).imagePk;
                                            }
                                        }
                                    } else {
                                        // With no server rows the array can still hold
                                        // placeholders, so it is added anyway.
                                        mExhibitionImageListAdapter.addItem(mExhibitionImageListArray);
                                    }

                                    if (iItemSize < 15) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (JsonRpcClientException jre) {
                    jre.printStackTrace();
                } catch (UndeclaredThrowableException ue){
                    ue.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView); // 리스트 뷰 바닥 표시기를 지운다.
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**인기 순에 의해서 이미지 요청해서 보여주기 위한 작업이다. */
    private void requestGalleryItemForPopular() {

        // Works like the collection loader, but without a sort label. Types 2 and 3 both end up
        // here, and both share the offset iViewDrawingStartNumber.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {

                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final ArrayList<ExhibitionImageListVersion10001> mExhibitionImageListArray = mExhibitionService.exhibitionPopularImageList(AppProperty.getInstance().getKey(), iExhibitionPk, iViewDrawingStartNumber);

                    if (mExhibitionImageListArray != null) {

                        TimeLog.getInstance().timeLogRequest("exhibitionPopularImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mExhibitionImageListArray != null) {
                                    int iItemSize = mExhibitionImageListArray.size();
                                    if (iItemSize > 0) {
                                        mExhibitionImageListAdapter.addItem(mExhibitionImageListArray);
                                        iViewDrawingStartNumber += iItemSize;
                                    }
                                    if (iItemSize < 15) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (JsonRpcClientException jre) {
                    jre.printStackTrace();
                } catch (UndeclaredThrowableException ue){
                    ue.printStackTrace();
                } catch (Exception e) {
                    e.printStackTrace();
                } finally{
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView); // 리스트 뷰 바닥 표시기를 지운다.
                            }
                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * A view count update that nothing waits on. The boolean result only decides whether the
     * timing is logged, the UI runnable does nothing, and exceptions are printed.
     */
    private void requestExhibitionImageViewCountUpdate(final int pk) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final boolean result = mExhibitionService.exhibitionImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    if(result) {
                        TimeLog.getInstance().timeLogRequest("exhibitionImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }

                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                        }
                    });

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /** 사진을 업로드 하기 위한 과정이다. */
    private void requestPictureUpload(final File file) {

        // Inserts a local upload record of type 8 in the "start" state. Nothing is sent to the
        // server here, because the list refresh and the upload service do that.
        mTh.startThread(MyApplication.getContext(), mHandler); // 쓰레드 작업을 시작.

        ImageUploadItem imageUploadItem = new ImageUploadItem();
        imageUploadItem.type = 8;
        imageUploadItem.exhibitionPk = mExhibition.exhibitionPk;
        imageUploadItem.imagePath = file.getPath();
        imageUploadItem.state = "start";

        ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem); // 추가 요청을 위한 해당 아이템 클래스
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                // A result of 1 means the record was stored. The list then switches to the newest
                // sort and refreshes on the UI thread, so checkImageUploadItem picks up the new
                // row and starts the service. The new-photos flag is also set.
                if (result == 1) {
                    iArrangeType = 1;

                    if (mMainActivity != null) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setArrange();
                                refreshGallery();
                            }
                        });
                    }

                    AppProperty.getInstance().setIsNewForPhotos(true);
                } else {
                }

                // Runs for every result: it dismisses the network progress dialog and shows the
                // toolbar again on older platforms.
                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                            mMainActivity.setVisibleToolbar(true);
                        }
                    }
                });
            }
        });

        mTh.enqueue(request);
    }

    /** 업로드 중인 아이템을 확인하고 최신 목록을 요청한다. */
    private void checkImageUploadItem(final boolean isFirst) {
        // Reads every local upload item and then requests the newest page with them. isFirst is
        // true only on a full refresh, so placeholders are merged only into the first page.
        mTh.startThread(MyApplication.getContext(), mHandler); // 쓰레드 작업을 시작.

        ImageUploadSelectRequest request = new ImageUploadSelectRequest(); // 조회 요청을 위한 해당 아이템 클래스
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {

                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();

                arrangeLock(true);
                requestGalleryItemForNew(items, isFirst);
            }
        });

        mTh.enqueue(request);
    }

    /**
     * Mutates the passed item to "fail" with tryCount 0 and writes it back. The row then appears
     * as failed and can be retried through onRefresh.
     */
    private void retryImageUploadItemForError(ImageUploadItem data) {
        mTh.startThread(MyApplication.getContext(), mHandler); // 쓰레드 작업을 시작.

        data.state = "fail";
        data.tryCount = 0;
        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data); // 업데이트 요청을 위한 해당 아이템 클래스
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {

            }
        });

        mTh.enqueue(request);
    }

    /**
     * A soft delete: the record stays, but its "deleted" state keeps it out of the placeholder
     * filter in requestGalleryItemForNew. A null item is ignored.
     */
    private void deleteUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler); // 쓰레드 작업을 시작.

            data.state = "deleted";
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data); // 업데이트 요청을 위한 해당 아이템 클래스
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Resets the item to "start" with tryCount 0, and starts the upload service only after the
     * local update has been processed, so the service sees the new state. A null item is ignored.
     */
    private void restartImageUploadItem(ImageUploadItem data) {
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler); // 쓰레드 작업을 시작.

            data.state = "start";
            data.tryCount = 0;
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data); // 업데이트 요청을 위한 해당 아이템 클래스
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                    Intent service = new Intent(mMainActivity, ImageUploadService.class);
                    mMainActivity.startService(service);
                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * Resets both paging cursors and the adapter and shows the progress view, then routes by sort
     * type the same way onAnimationEnd does. It does not lock the sort buttons itself, so callers
     * that need the lock call arrangeLock first.
     */
    public void refreshGallery() {
        iViewDrawingStartNumber = 0;
        iLastPk = 0;
        mExhibitionImageListAdapter.clearAllItem();
        mLLprogress.setVisibility(View.VISIBLE);

        if(iArrangeType == 1){
            checkImageUploadItem(true);
        } else if(iArrangeType == 4){
            requestGalleryItemForCollection();
        } else {
            requestGalleryItemForPopular();
        }
    }

    /**
     * Toggles only clickability, so taps on a locked sort button are dropped instead of being
     * queued.
     */
    private void arrangeLock(boolean isLock) {
        mLLarrangeNew.setClickable(!isLock);
        mLLarrangeHeart.setClickable(!isLock);
        mLLarrangeCollection.setClickable(!isLock);
        mLLarrangeHeartForAll.setClickable(!isLock);
    }

    /**
     * Crops to a square in a fixed "cropped" file in the cache directory, overwriting the previous
     * one. Starting with this fragment sends the result back to onActivityResult as REQUEST_CROP.
     */
    private void beginCrop(Uri source) {
        Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(mMainActivity, ExhibitionGalleryFragment.this);
    }

    /** 이벤트에 인증 사진을 올리기 위해서 동작을 수행하는 매스드이다. */
    private void requestPictureUploadForEvent(final File file, String name, String email, String phone, String group, int consent) {

        // Like requestPictureUpload, but as type 11 with the consent value. The contact details
        // are serialized to JSON and stored in the item's phone field, and group is set only when
        // non-empty, leaving it null otherwise. Gson omits null fields by default.
        mTh.startThread(MyApplication.getContext(), mDbHandler); // 쓰레드 작업을 시작.

        ImageUploadItem imageUploadItem = new ImageUploadItem();
        imageUploadItem.type = 11;
        imageUploadItem.exhibitionPk = mExhibition.exhibitionPk;
        imageUploadItem.imagePath = file.getPath();
        imageUploadItem.state = "start";
        imageUploadItem.consent = consent;

        EventInfo info = new EventInfo();
        info.phone = phone;
        info.name = name;
        info.email = email;

        if(group != null && group.length() > 0) {
            info.group = group;
        }

        Gson gson = new Gson();
        imageUploadItem.phone = gson.toJson(info);

        ImageUploadInsertRequest request = new ImageUploadInsertRequest(imageUploadItem); // 추가 요청을 위한 해당 아이템 클래스
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                if (result == 1) {

                    iArrangeType = 1;

                    if (mMainActivity != null) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                setArrange();
                                refreshGallery();
                            }
                        });
                    }

                    AppProperty.getInstance().setIsNewForPhotos(true);
                } else {
                }

                mMainActivity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {

                        NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                            mMainActivity.setVisibleToolbar(true);
                        }
                    }
                });
            }
        });

        mTh.enqueue(request);
    }

    /**
     * Writes the bitmap as a PNG named by the current millis under the upload folder. PNG is
     * lossless, so the quality of 100 has no effect. Exceptions are printed, the stream is closed
     * in finally, and the File is returned in every case.
     */
    private File createUploadFile(Bitmap bitmap){
        FileManager.createDir("/upload/", false);

        FileOutputStream out = null;
        File file = new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), "/upload/" + String.valueOf(System.currentTimeMillis()) + ".png");

        try {
            file.createNewFile();

            out = new FileOutputStream(file);

            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (Exception e){
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        return file;
    }

    /**
     * Decodes the cropped file and rotates it by the degrees ExifDegree derives from its EXIF
     * orientation. A failure to read the EXIF leaves the bitmap unrotated. With mNeedEmail of 1
     * the bitmap goes through the consent check, otherwise it is uploaded directly. The original
     * camera file is then deleted and the stored camera path cleared.
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == mMainActivity.RESULT_OK) {

            Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());

            try {
                ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);

                bitmap = RotateBitmap.rotate(bitmap, exifDegree);

            } catch (IOException e) {
                e.printStackTrace();
            }

            if(mNeedEmail == 1){
                requestExhibitionConsentType(bitmap);
            }else {
                requestPictureUpload(createUploadFile(bitmap));
            }

            // When the field is null, the stored camera path is resolved and deleted instead. The
            // path is cleared only when the file existed.
            if(mImageCaptureUri == null){
                String url = AppProperty.getInstance().getCameraUrl();
                if(url != null) {
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists())
                    {
                        f.delete();
                        AppProperty.getInstance().setCameraUrl(null);
                    }
                }
            }else {
                File f = new File(mImageCaptureUri.getPath());
                if (f.exists())
                {
                    f.delete();
                    AppProperty.getInstance().setCameraUrl(null);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();

            if(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN){
                mMainActivity.setVisibleToolbar(true);
            }
        }
    }

    ///////////////////////////////////////////////////////////   이미지 변경   ////////////////////////////////////////////////////////

    // 엑션 바 이미지 처리에 이미지 표현하는 매서드이다.
    public void setToolbarAlphaForBack(){
        // Reapplies the toolbar state for the last recorded scroll offset, using the same fade
        // formula as the scroll callback. With a banner height of 600 and iScrollY 300, it gives a
        // white toolbar at 50% and the title cleared.
        mMainActivity.setBackImage(true);

        final int baseColor = MyApplication.getContext().getResources().getColor(android.R.color.white);
        float alpha = 1 - (float) Math.max(0, mParallaxImageHeight - iScrollY) / mParallaxImageHeight;
        mMainActivity.setBackImageAlpha(1 - alpha);
        mToolbar.setBackgroundColor(ScrollUtils.getColorWithAlpha(alpha, baseColor));
        mMainActivity.setToolbarTitle("");

        if(iScrollY > mParallaxImageHeight){
            mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_exhibition_title));
        }
    }

    /**
     * Passes upload progress to the adapter. It does nothing before setAdapter has created the
     * adapter.
     */
    public void addDetailPk(ImageUploadItem data) {
        if(mExhibitionImageListAdapter != null){
            mExhibitionImageListAdapter.addDetailPk(data);
        }
    }

    /**
     * Uses the item's own state as the new row state, and does nothing before the adapter exists.
     */
    public void changeState(ImageUploadItem data) {
        if(mExhibitionImageListAdapter != null){

            mExhibitionImageListAdapter.changeState(data, data.state);
        }
    }

    /**
     * True when the activity's fragment manager holds a fragment tagged
     * "exhibitionGalleryDetailFragment". onResume uses it to keep the music paused while a detail
     * is open.
     */
    private boolean checkIsAddDetail() {

        boolean isAdd = false;

        if(mMainActivity != null) {

            ExhibitionGalleryDetailFragment exhibitionGalleryDetailFragment = (ExhibitionGalleryDetailFragment) mMainActivity.getFragmentManager().findFragmentByTag("exhibitionGalleryDetailFragment");

            if(exhibitionGalleryDetailFragment != null){
                isAdd = true;
            }
        }

        return isAdd;
    }

    /**
     * Asks the server for the exhibition's consent type on a new thread. A positive type opens the
     * registration dialog for that type, where OK uploads as an event with consent 1 and Cancel
     * falls back to a plain upload. A type of zero or below, or any exception, also gives a plain
     * upload, so the photo is queued either way.
     */
    private void requestExhibitionConsentType(final Bitmap bitmap) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = (ExhibitionService) ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    final int result = mExhibitionService.exhibitionConsentType(AppProperty.getInstance().getKey(), mExhibition.exhibitionPk, 20151127);

                    // Logged for every returned result, including zero.
                    TimeLog.getInstance().timeLogRequest("exhibitionConsentType", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                    if (result > 0) {

                        final ExhibitionEventRegisterDialog exhibitionEventRegisterDialog = ExhibitionEventRegisterDialog.newInstance(result);
                        exhibitionEventRegisterDialog.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
                            @Override
                            public void onOk(String name, String email, String phone, String team, boolean checkAgree) {

                                requestPictureUploadForEvent(createUploadFile(bitmap), name, email, phone, team, 1);
                            }

                            @Override
                            public void onCancel() {
                                requestPictureUpload(createUploadFile(bitmap));
                            }
                        });
                        exhibitionEventRegisterDialog.show(mMainActivity.getFragmentManager(), "exhibitionEventRegisterDialog");

                    } else {
                        //동의 타입이 없으면 일반 업로드를 한다.
                        requestPictureUpload(createUploadFile(bitmap));
                    }

                } catch (Exception e) {
                    e.printStackTrace();

                    requestPictureUpload(createUploadFile(bitmap));
                }
            }
        }).start();
    }
}
