/*
 * Shows a banner carousel in the header of a list of drawings and toons, and pages that list from
 * a JSON-RPC gallery service in newest order (arrange type 1) or popularity order (arrange type
 * 2). Each network call runs on a new Thread and hands its result back through
 * mMainActivity.runOnUiThread; the page cursors, isMore and the footer view are shared between
 * those callbacks and onLastItemShow, so that onLastItemShow does not start a second page while
 * one is loading. In newest order, upload records read from a local database through the
 * DataProcessThread queue are merged into the first page as placeholder rows, and their state
 * changes are written back through the same queue. A Handler loop advances the carousel on a timer
 * that runs between onResume and onPause. Other paths open detail, profile and banner screens,
 * start the drawing activity, and crop and upload a photo.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.TranslateAnimation;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.CustomGallery.CustomGalleryAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.Drawing.GalleryImageListAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.Popular.GalleryPopularAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Gallery.Banner.GalleryBanner;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryImageList;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnItemOneClickListener;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.CustomGallery;
import com.Prirofen.Prirofen.Utils.CustomViews.Gallery.GalleryNavigator;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.DialogManager.CheckDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.Display.Display;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.String.ConvertImage;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.GalleryDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragment;
import com.Prirofen.Prirofen.Views.Main.Profile.ProfileFragment;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.github.ksoichiro.android.observablescrollview.ObservableListView;
import com.github.ksoichiro.android.observablescrollview.ObservableScrollViewCallbacks;
import com.github.ksoichiro.android.observablescrollview.ScrollState;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Locale;

/**
 * 갤러리 fragment
 */
public class GalleryListFragment extends ToolbarHideFragment {
    /**
     * Request code for MakeDrawingActivity, started from the make-drawing button; onActivityResult
     * checks it before its switch, and the two checks are independent of each other.
     */
    public static final int GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE = 0;
    /**
     * Bundle keys written by newInstance and read back from the arguments in onCreate;
     * onSaveInstanceState writes the same keys into the outgoing state.
     */
    public static final String ARRANGE_TYPE = "arrangeType";
    public static final String USER_PK = "userPk";
    private final int AUTO_DRAWING_TIME = 7800;

    /**
     * Shared DataProcessThread obtained in setDefault; each database request in this class calls
     * startThread with mHandler before enqueueing, so setDefault must run before any of them.
     */
    private DataProcessThread mTh;

    /**
     * File URI the camera writes its photo to; set in takePicture, rebuilt when the camera result
     * arrives, and used by handleCrop to delete the temporary file once the cropped image is
     * saved.
     */
    private Uri mImageCaptureUri;

    /**
     * Callback to the host for banners of type RECOMMEND; the click handler checks it for null, so
     * leaving it unset only disables those banners.
     */
    public interface OnGalleryListListener {
        void onFestival(GalleryBanner data);
    }

    private View mHeaderView;
    private View mFooterView;

    /**
     * Container that receives mGalleryNavigator; the navigator is created and added in
     * setLocalBanner, so it stays null until banners have loaded, which is why the selection
     * listener checks it.
     */
    private LinearLayout mLLGalleryNavigator;
    private GalleryNavigator mGalleryNavigator;

    private ImageView mIVmakeDrawing;

    private GalleryImageListAdapter mGalleryListAdapter;

    private OnGalleryListListener mListener;

    /**
     * Current sort: 1 loads the newest list plus local upload records, any other value loads the
     * popular list; onCreate overwrites this default with the ARRANGE_TYPE argument, and
     * setArrange highlights a button only for 1 or 2.
     */
    private int iGalleryArrangeType = 2;
    /**
     * Filled on a worker thread by requestPopularGalleryItem and read on the UI thread in the
     * runnable that thread posts.
     */
    private ArrayList<GalleryImageList> mPopularGalleryItemArray;
    private CustomGalleryAdapter mCustomGalleryAdapter;
    private GalleryPopularAdapter mPopularGalleryAdapter;
    /**
     * Carousel delays in milliseconds: sendHandler waits the FIRST delay while
     * iPopularGalleryPosition is 0 and the shorter one otherwise.
     */
    private final int AUTO_POPULAR_GALLERY_TIME = 3000;
    private final int AUTO_POPULAR_GALLERY_TIME_FIRST = 5000;

    /**
     * User key from the arguments; used only to open that user's profile when the drawing activity
     * returns result 12.
     */
    private int iUserPk;

    /**
     * Stores the banner listener; a later call replaces the earlier one and passing null turns
     * RECOMMEND banners into no-ops.
     */
    public void setOnGalleryListListener(OnGalleryListListener listener) {
        this.mListener = listener;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Results from MakeDrawingActivity; result 11 switches the list to newest order, updates
        // the header buttons and reloads from the first page, while result 12 opens the profile of
        // iUserPk.
        if (requestCode == GalleryListFragment.GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE) {
            if (resultCode == 11) {
                iGalleryArrangeType = 1;
                setArrange();
                refreshGridGallery();
            } else if (resultCode == 12) {
                if (mMainActivity != null) {
                    // The profile is pushed with the tag profileFragment, which onDestroy looks up
                    // to decide whether the toolbar stays visible.
                    ProfileFragment profileFragment = ProfileFragment.newInstance(iUserPk, 4, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), true, false, false, false);
                    mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
                }
            }
        }

        // Photo flow: an album pick goes to crop, a finished crop is saved and uploaded, and
        // request 10 is the camera request from takePicture.
        switch (requestCode) {
            case Crop.REQUEST_PICK:
                if (resultCode == Activity.RESULT_OK) {
                    // Crops the image picked from the album; a cancelled pick does nothing.
                    beginCrop(data.getData());
                }
                break;
            case Crop.REQUEST_CROP:
                handleCrop(resultCode, data);
                break;
            case 10:
                if (resultCode == Activity.RESULT_OK) {
                    // Rebuilds the camera URI from the path takePicture stored in AppProperty, so
                    // this step does not depend on mImageCaptureUri still holding its value.
                    String url = AppProperty.getInstance().getCameraUrl();
                    mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
                    beginCrop(mImageCaptureUri);
                }
                break;
        }
    }

    private ObservableListView mGVdrawingList;
    private CustomGallery mGallery;
    private LinearLayout mLLgalleryArrangeNew;
    private LinearLayout mLLgalleryArrangeHeart;
    private View mRootView;
    /**
     * Scroll bookkeeping; iScrollY holds the previous scrollY so that onScrollChanged can tell the
     * direction and size of each move.
     */
    private TranslateAnimation anim;
    private LinearLayout mLLbottom;
    private int iScrollY;
    private float fBottomY;
    private int iTranslationY;

    /**
     * Handler passed to the database thread on each startThread call; created in setDefault.
     */
    private Handler mHandler;

    /**
     * Full-height progress layer shown while the first page loads or the list refreshes, and
     * hidden in the finally block of each list request.
     */
    private LinearLayout mLLprogress;

    public static GalleryListFragment newInstance(int type, int userPk) {
        // The only supported way to create this fragment: onCreate reads both values from
        // getArguments without a null check, so a fragment built without these arguments fails
        // there.
        GalleryListFragment galleryListFragment = new GalleryListFragment();

        Bundle args = new Bundle();
        args.putInt(ARRANGE_TYPE, type);
        args.putInt(USER_PK, userPk);
        galleryListFragment.setArguments(args);

        return galleryListFragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iGalleryArrangeType = getArguments().getInt(ARRANGE_TYPE);
        iUserPk = getArguments().getInt(USER_PK);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        // Stores the current sort, which may differ from the one in the arguments after the user
        // taps a header button.
        if (outState != null) {
            outState.putInt(ARRANGE_TYPE, iGalleryArrangeType);
            outState.putInt(USER_PK, iUserPk);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The steps below run in a fixed order: addViews fills the fields the next steps use,
        // setDefault creates mTh and mHandler that request needs for the database path, and
        // request starts the first loads.
        super.onCreateView(inflater, container, savedInstanceState);

        if (mMainActivity != null) {
            mMainActivity.setVisibleToolbar(true);
            mMainActivity.setToolbarTitle(MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title));
        }

        mRootView = inflater.inflate(R.layout.fragment_main__gallery, container, false);
        // Header and footer are inflated without a parent; the header is attached in addViews and
        // the footer only while a further page is loading.
        mHeaderView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.header_gallery, null);
        mFooterView = LayoutInflater.from(MyApplication.getContext()).inflate(R.layout.footer_gallery, null);

        addViews();
        addViewsEventListener();
        setAdapter();
        setDefault();
        request();

        setTracker();

        return mRootView;
    }

    private void setTracker() {
        // Reports the gallery screen to the app's analytics, only when the fragment is attached to
        // the main activity.
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_gallery));
        }
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Restarts the carousel timer each time the fragment becomes visible; onPause removes the
        // pending tick so the carousel stops while hidden.
        startHandler();
    }


    @Override
    public void onPause() {
        super.onPause();
        stopHandler();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        // Decides the toolbar after this fragment is gone: it is hidden unless a profileFragment
        // is still registered, and a registered festivalFragment makes it visible again, which
        // overrides the hide.
        if (getFragmentManager() != null) {
            ProfileFragment profileFragment = (ProfileFragment) getFragmentManager().findFragmentByTag("profileFragment");
            FestivalFragment festivalFragment = (FestivalFragment) getFragmentManager().findFragmentByTag("festivalFragment");

            if (profileFragment == null) {
                mMainActivity.setVisibleToolbar(false);
            }

            if(festivalFragment != null) {
                mMainActivity.setVisibleToolbar(true);
            }
        }
    }

    /**
     * 뷰 등록
     */
    private void addViews() {
        // The sort buttons, carousel and navigator container live in the header view, so they are
        // looked up there rather than in mRootView.
        mLLgalleryArrangeNew = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_new);
        mLLgalleryArrangeHeart = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_arrange_heart);
        mGallery = (CustomGallery) mHeaderView.findViewById(R.id.cg_popular_gallery);
        mLLGalleryNavigator = (LinearLayout) mHeaderView.findViewById(R.id.ll_gallery_navigator);

        mGVdrawingList = (ObservableListView) mRootView.findViewById(R.id.gv_gallery_drawing);
        // The header is added before any adapter is set, as ListView requires on older platform
        // versions.
        mGVdrawingList.addHeaderView(mHeaderView);

        mLLbottom = (LinearLayout) mRootView.findViewById(R.id.ll_bottom);
        mIVmakeDrawing = (ImageView) mRootView.findViewById(R.id.iv_make_drawing);

        mLLprogress = (LinearLayout) mRootView.findViewById(R.id.ll_progress);
    }

    /**
     * 뷰 이벤트 등록
     */
    private void addViewsEventListener() {
        // 정렬 변경 이벤트
        mLLgalleryArrangeNew.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Locks both sort buttons until the finally block of the list request unlocks
                // them, then switches to newest order, refreshes the button state and reloads from
                // the first page.
                arrangeLock(true);
                iGalleryArrangeType = 1;
                setArrange();
                refreshGridGallery();
                Sound.getInstance().loadPlaySFX(R.raw.time_list);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_arrange), MyApplication.getContext().getString(R.string.log_gallery_arrange_new), null, null);
                }
            }
        });

        mLLgalleryArrangeHeart.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Same sequence as the newest button, with sort type 2, so the popular list is
                // fetched from offset 0.
                arrangeLock(true);
                iGalleryArrangeType = 2;
                setArrange();
                refreshGridGallery();
                Sound.getInstance().loadPlaySFX(R.raw.like_list);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_arrange), MyApplication.getContext().getString(R.string.log_gallery_arrange_heart), null, null);
                }
            }
        });

        mGallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View v, int position, long id) {
                // Keeps the navigator in step with the carousel, whether the user swiped or the
                // timer changed the selection.
                if (mGalleryNavigator != null) {
                    mGalleryNavigator.setPosition(position);
                    mGalleryNavigator.invalidate();
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> arg0) {

            }
        });

        mGallery.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                // A touch pauses the auto-advance: pressing removes the pending tick and lifting
                // schedules the next one after the shorter delay; returning false leaves the
                // gesture to the carousel.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    mAutoChangeTraceDrawing.removeMessages(0);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    mAutoChangeTraceDrawing.sendEmptyMessageDelayed(0, AUTO_POPULAR_GALLERY_TIME);
                }
                return false;
            }
        });

        mGallery.setOnItemClickListener(new OnItemOneClickListener() {
            @Override
            public void onItemOneClick(AdapterView<?> parent, View v, int position, long id) {
                // Dispatches a tapped banner by its type; the bounds check ignores positions past
                // the adapter's item count.
                if (mCustomGalleryAdapter != null && position < mCustomGalleryAdapter.getCount()) {
                    GalleryBanner data = (GalleryBanner) mCustomGalleryAdapter.getItem(position);

                    // Counts the banner view on the server in a background thread, before the
                    // banner's own action runs.
                    requestGalleryBannerViewCountUpdate(data.pk);

                    if (data != null) {
                        String type = data.type;
                        String subType = data.subType;

                        // RECOMMEND banners are handed to the host listener; the fragment does not
                        // navigate for them itself.
                        if ("RECOMMEND".equalsIgnoreCase(type)) {
                            if (mListener != null) {
                                mListener.onFestival(data);
                            }
                        } else if ("POPULAR".equalsIgnoreCase(type)) {
                            // For POPULAR banners the url field carries a numeric key; if it does
                            // not parse, pk stays -1, so a user banner still opens a profile with
                            // -1 while the other subtypes are skipped by the pk > 0 check.
                            int pk = -1;

                            try {
                                pk = Integer.parseInt(data.url);
                            } catch (NumberFormatException e) {
                                e.printStackTrace();
                            }

                            if ("user".equalsIgnoreCase(subType)) {
                                ProfileFragment profileFragment = ProfileFragment.newInstance(pk, -1, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), true, false, false, false);
                                mMainActivity.fragmentTransaction(profileFragment, true, "profileFragment");
                            } else if (("contest".equalsIgnoreCase(subType)
                                    || "exhibition".equalsIgnoreCase(subType)
                                    || "gallery".equalsIgnoreCase(subType)
                                    || "toon".equalsIgnoreCase(subType)) && pk > 0) {
                                // Back-stack guard: when more than one entry exists and the top
                                // entry's breadcrumb title is one of the detail names passed to
                                // fragmentTransaction, the tap is dropped so a second detail
                                // screen is not stacked on the first.
                                int size = getFragmentManager().getBackStackEntryCount();
                                if (size > 1) {
                                    FragmentManager.BackStackEntry tt = getFragmentManager().getBackStackEntryAt(size - 1);
                                    if ("galleryDetailFragment".equals(tt.getBreadCrumbTitle())
                                            || "toonDetailFragment".equals(tt.getBreadCrumbTitle())) {
                                        return;
                                    }
                                }

                                if ("toon".equalsIgnoreCase(subType)) {
                                    ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(pk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.image));
                                    // A final copy of pk for the anonymous listener, which can
                                    // only capture effectively final locals.
                                    final int finalPk = pk;
                                    toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                                        @Override
                                        public void onReportOrDeleteComplete() {
                                            refreshGridGallery();
                                        }

                                        @Override
                                        public void onToonUpload(int pos) {
                                            if (mGalleryListAdapter != null) {
                                                // When the toon detail reports a new position, the
                                                // list row with the same key gets its position count
                                                // updated in place instead of reloading the list.
                                                mGalleryListAdapter.changePositionCount(finalPk, pos);
                                            }
                                        }

                                        @Override
                                        public void onLikeCount(int count) {

                                        }
                                    });
                                    mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");
                                    if (pk > 0) requestToonViewCountUpdate(pk);
                                } else {
                                    GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(pk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.image));
                                    galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                                        @Override
                                        public void onReportOrDeleteComplete() {
                                            refreshGridGallery();
                                        }

                                        // After a toon is uploaded from a gallery detail, the list
                                        // switches to newest order and reloads from the first page
                                        // so the new item can show.
                                        @Override
                                        public void onToonUpload() {
                                            iGalleryArrangeType = 1;
                                            setArrange();
                                            refreshGridGallery();
                                        }
                                    });
                                    mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
                                    if (pk > 0) requestGalleryImageViewCountUpdate(pk);
                                }
                            }
                        } else if ("INSTALL".equalsIgnoreCase(type)
                                || "FEATURE".equalsIgnoreCase(type)
                                || "PRODUCT".equalsIgnoreCase(type)) {
                            // External banners open their url with ACTION_VIEW; if no installed
                            // app can handle it the exception is caught and the tap does nothing,
                            // and a null url is skipped.
                            String url = data.url;

                            if (url != null) {
                                try {
                                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                                    startActivity(intent);
                                } catch (ActivityNotFoundException ex) {

                                }
                            }
                        } else if ("LocalApp".equalsIgnoreCase(type)) {
                            // LocalApp banners are the two entries added by setLocalBanner; each
                            // opens its screen with the current toolbar title as the back title.
                            if ("junitoon".equalsIgnoreCase(subType)) {
                                if (mMainActivity != null) {
                                    String title = "";

                                    if (mMainActivity != null) {
                                        title = mMainActivity.getToolbarTitle();
                                    }

                                    Fragment fragment = ToonBannerFragment.newInstance(title);
                                    mMainActivity.fragmentTransaction(fragment, true, "toonBannerFragment");
                                }
                            } else if ("top100".equalsIgnoreCase(subType)) {
                                String title = "";

                                if (mMainActivity != null) {
                                    title = mMainActivity.getToolbarTitle();
                                }

                                Fragment fragment = GalleryTop100Fragment.newInstance(title);
                                mMainActivity.fragmentTransaction(fragment, true, "galleryTop100Fragment");
                            }
                        }

                        // The banner tap is logged only when both type and subtype are present.
                        if (mMainActivity != null && type != null && subType != null) {
                            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_banner), type, subType, null);
                        }
                    }
                }
            }
        });

        mGVdrawingList.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
                // Hides or shows the toolbar by scroll direction once the list is scrolled past
                // the toolbar's height; for example with a 168px toolbar and a previous scrollY of
                // 400, dragging to 415 (15 up) hides it and dragging to 385 shows it again, while
                // moves of 10px or less do nothing.
                if (scrollY > mToolbar.getMeasuredHeight()) {
                    mToolbar.setBackgroundResource(R.drawable.img_toolbar_navi);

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
                    // Near the top, within the toolbar's height, the toolbar is always shown
                    // again.
                    if (toolbarIsHidden()) {
                        showToolbar();
                    }
                }

                // Updated on every callback, so each decision compares against the immediately
                // previous offset, not against where the drag began.
                iScrollY = scrollY;
            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onUpOrCancelMotionEvent(ScrollState scrollState) {

            }
        });

        // 그림 그리기 이벤트
        mIVmakeDrawing.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Opens the drawing screen in mode 1; its result returns to onActivityResult under
                // GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE.
                Intent intent = new Intent(getActivity(), MakeDrawingActivity.class);
                intent.putExtra("DrawingMode", 1);
                startActivityForResult(intent, GalleryListFragment.GALLERY_LIST_MAKE_DRAWING_REQUEST_CODE);
                Sound.getInstance().loadPlaySFX(R.raw.start);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_drawing), MyApplication.getContext().getString(R.string.log_touch), null, null);
                }
            }
        });
    }

    /**
     * Adapter 등록
     */
    private void setAdapter() {
        // The carousel gets the banner adapter, and the list gets the image adapter and its row
        // callbacks.
        setCustomGalleryAdapter();
        setGridGalleryAdapter();
    }

    private void setPopularGalleryAdapter() {
        // Builds a popular-image adapter for the carousel; setAdapter replaces whatever adapter
        // the carousel had before.
        mPopularGalleryAdapter = new GalleryPopularAdapter(getActivity());
        mGallery.setAdapter(mPopularGalleryAdapter);
    }

    private void setCustomGalleryAdapter() {
        mCustomGalleryAdapter = new CustomGalleryAdapter(getActivity());
        mGallery.setAdapter(mCustomGalleryAdapter);
    }

    private void setGridGalleryAdapter() {
        // Adding a footer before setAdapter makes ListView wrap the adapter so that footers can be
        // added and removed later on older platform versions; it is removed right after, and
        // onLastItemShow adds it again while a page loads.
        mGVdrawingList.addFooterView(mFooterView);

        mGalleryListAdapter = new GalleryImageListAdapter(getActivity());
        mGVdrawingList.setAdapter(mGalleryListAdapter);

        mGVdrawingList.removeFooterView(mFooterView);

        mGalleryListAdapter.setOnGalleryDrawingListener(new GalleryImageListAdapter.OnGalleryDrawingListener() {
            @Override
            public void onLastItemShow() {
                // Loads the next page only when the last page was full (isMore) and no footer is
                // attached; the footer doubles as the in-flight flag and is removed in the
                // request's finally block, so repeated callbacks during a load are ignored.
                if (isMore && mGVdrawingList.getFooterViewsCount() < 1) {
                    mGVdrawingList.addFooterView(mFooterView);
                    arrangeLock(true);
                    if (iGalleryArrangeType == 1) {
                        // The newest path re-reads the upload records but passes isFirst false, so
                        // they are merged only into the first page, not again into later ones.
                        checkImageUploadItem(false);
                    } else {
                        requestGridGalleryItemForPopular();
                    }
                }
            }

            @Override
            public void onGalleryImageListItemSelected(GalleryToonImageList data) {
                if (mMainActivity != null) {
                    // Placeholder rows for uploads in progress have imagePk -1, so this check
                    // keeps them from opening a detail screen.
                    if (data != null && data.imagePk > 0) {
                        int size = getFragmentManager().getBackStackEntryCount();
                        if (size > 1) {
                            FragmentManager.BackStackEntry tt = getFragmentManager().getBackStackEntryAt(size - 1);
                            if ("galleryDetailFragment".equals(tt.getBreadCrumbTitle())
                                    || "toonDetailFragment".equals(tt.getBreadCrumbTitle())) {
                                return;
                            }
                        }

                        String type = data.type;

                        // Row type is compared without case, so the placeholder types Gallery and
                        // Toon would match too, but the imagePk check above already excludes those
                        // rows.
                        if ("gallery".equalsIgnoreCase(type)) {
                            GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.imagePk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.image));
                            galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                                @Override
                                public void onReportOrDeleteComplete() {
                                    refreshGridGallery();
                                }

                                @Override
                                public void onToonUpload() {
                                    iGalleryArrangeType = 1;
                                    setArrange();
                                    refreshGridGallery();
                                }
                            });
                            mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
                            if (data.imagePk > 0) requestGalleryImageViewCountUpdate(data.imagePk);
                        } else if ("toon".equalsIgnoreCase(type)) {
                            ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(data.imagePk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.image));
                            toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                                @Override
                                public void onReportOrDeleteComplete() {
                                    refreshGridGallery();
                                }

                                @Override
                                public void onToonUpload(int posittion) {
                                    // Updates only this row's position count after a toon upload
                                    // from the detail screen.
                                    if (mGalleryListAdapter != null) mGalleryListAdapter.changePositionCount(data, posittion);
                                }

                                @Override
                                public void onLikeCount(int count) {

                                }
                            });
                            mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");
                            if (data.imagePk > 0) requestToonViewCountUpdate(data.imagePk);
                        }
                    }
                }

                // The tap is logged whenever the fragment is attached, even if the guard above
                // dropped the navigation or the row had no server key.
                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_image_detail), MyApplication.getContext().getString(R.string.log_touch_image), null, null);
                }
            }

            @Override
            public void onRefresh(GalleryToonImageList data) {
                if (mGalleryListAdapter != null) {
                    // Retry on a failed upload: the row is shown as ing at once, then
                    // restartImageUploadItem writes the start state to the database and starts the
                    // upload service.
                    mGalleryListAdapter.changeState(data, "ing");
                    restartImageUploadItem(data.uploadItem);
                }
            }

            @Override
            public void onDelete(final GalleryToonImageList data) {
                // Asks for confirmation first; on OK the row leaves the list and its upload record
                // is marked deleted in the database, while cancel leaves both as they are.
                CheckDialog mCheckDialog = CheckDialog.newInstance(0);

                if (mCheckDialog != null && mMainActivity != null) {
                    mCheckDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                        @Override
                        public void onOk() {
                            if (mGalleryListAdapter != null) {
                                mGalleryListAdapter.clearItem(data);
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

    /**
     * 리퀘스트 전체
     */
    private void request() {
        // Banners load on their own thread, in parallel with the list; in newest order the buttons
        // are locked inside the database callback, in popular order here before the request.
        requestGalleryBanner();

        if (iGalleryArrangeType == 1) {
            checkImageUploadItem(true);
        } else {
            arrangeLock(true);
            requestGridGalleryItemForPopular();
        }
    }


    /**
     * 인기갤러리 가져오기
     */
    private void requestPopularGalleryItem() {
        // Computes a year, month and slot from the date six days ago and asks the server for the
        // loved images of that slot; the results go to the popular carousel adapter and navigator.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    Calendar today = Calendar.getInstance();
                    // The time is converted to UTC before going back six days; Calendar months
                    // start at 0, hence the +1.
                    today.setTimeInMillis(ConvertDate.convertLocalTimeToUTC(today.getTimeInMillis()));
                    today.add(Calendar.DATE, -6);

                    int year = today.get(Calendar.YEAR);
                    int month = today.get(Calendar.MONTH) + 1;
                    int day = today.get(Calendar.DATE);
                    int i = 1;

                    // Maps the day of month to a slot of six days: days 1 to 6 give 1, 7 to 12
                    // give 2, 13 to 18 give 3, 19 to 24 give 4 and 25 onward give 5; for example
                    // day 20 gives slot 4.
                    if (day > 0 && day <= 6) {
                        i = 1;
                    } else if (day > 6 && day <= 12) {
                        i = 2;
                    } else if (day > 12 && day <= 18) {
                        i = 3;
                    } else if (day > 18 && day <= 24) {
                        i = 4;
                    } else if (day > 24) {
                        i = 5;
                    }

                    // Each request builds its own JSON-RPC client and proxy for the service
                    // interface; the call blocks this worker thread until the server answers or
                    // throws.
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);

                    mPopularGalleryItemArray = mGalleryService.everyLovedImageInDay(AppProperty.getInstance().getKey(), year, month, i);

                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Posted to the UI thread because adapter and view changes must happen
                            // there; the carousel timer is restarted after the new items arrive.
                            mPopularGalleryAdapter.addItem(mPopularGalleryItemArray);
                            mGalleryNavigator.setSize(mPopularGalleryItemArray.size());

                            startHandler();
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 커스텀 갤러리 이벤트 생성
     */
    private void setCustomGalleryList() {

    }

    /**
     * 로컬 어플 입력
     */
    private void setLocalBanner() {
        // Appends the two built-in banners after any server banners, then creates the navigator
        // sized to the adapter's full count and starts the carousel timer; it runs on the UI
        // thread after the banner response, including when that response is an empty list or null.
        GalleryBanner galleryBanner = new GalleryBanner();
        galleryBanner.image = "img_new_banner_junitoon";
        galleryBanner.type = "LocalApp";
        galleryBanner.subType = "junitoon";
        mCustomGalleryAdapter.addItem(galleryBanner);

        GalleryBanner galleryBanner1 = new GalleryBanner();
        galleryBanner1.image = "img_new_banner_top100";
        galleryBanner1.type = "LocalApp";
        galleryBanner1.subType = "top100";
        mCustomGalleryAdapter.addItem(galleryBanner1);

        // Sized from getCount after both local banners are added; for example three server banners
        // give a navigator size of 5.
        mGalleryNavigator = new GalleryNavigator(MyApplication.getContext(), mCustomGalleryAdapter.getCount());
        mLLGalleryNavigator.addView(mGalleryNavigator);

        startHandler();
    }

    /**
     * 갤러리 배너 가져오기
     */
    private void requestGalleryBanner() {
        // Fetches the banners for the android platform, filters them by the device language on the
        // UI thread and adds them to the carousel, followed by the local banners.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                final ArrayList<GalleryBanner> banners;
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);
                    banners = (ArrayList<GalleryBanner>) mGalleryService.galleryBanner(AppProperty.getInstance().getKey(), "android");

                    if (banners != null) {
                        // Records how long the request took, by network type, only when the server
                        // returned a list.
                        TimeLog.getInstance().timeLogRequest("galleryBanner", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (banners != null){
                                    // First pass collects English banners as a fallback: a
                                    // comma-separated language list counts if it contains en
                                    // anywhere, a single value only if it equals en; banners
                                    // without a language are not collected.
                                    ArrayList<GalleryBanner> enBanner = new ArrayList<>();
                                    int iItemSize = banners.size();

                                    if (iItemSize > 0) {
                                        for(int i = 0; i< iItemSize; i++){
                                            String language = banners.get(i).language;
                                            if(language != null && language.length() >0){
                                                if(language.indexOf(",") != -1){
                                                    if(language.indexOf("en") != -1){
                                                        enBanner.add(banners.get(i));
                                                    }
                                                }else{
                                                    if("en".equalsIgnoreCase(language)){
                                                        enBanner.add(banners.get(i));
                                                    }
                                                }
                                            }

                                        }

                                        // Second pass removes banners whose language does not
                                        // match the device; it walks backwards so removing index i
                                        // does not shift the entries still to be checked, and
                                        // banners with no language are always kept.
                                        for(int i =iItemSize - 1; i >= 0; i--){
                                            String language = banners.get(i).language;
                                            if(language != null && language.length() >0){
                                                if(language.indexOf(",") != -1){
                                                    if(language.indexOf(Locale.getDefault().getLanguage()) == -1){
                                                        banners.remove(i);
                                                    }
                                                }else{
                                                    if(!Locale.getDefault().getLanguage().equalsIgnoreCase(language)){
                                                        banners.remove(i);
                                                    }
                                                }
                                            }
                                        }


                                        // Example with device language fr and banners en, ko,en
                                        // and one without a language: the fallback holds en and
                                        // ko,en, the filter keeps only the unlabelled one, so the
                                        // fallback is not used because the list is not empty.
                                        mCustomGalleryAdapter.addItem(banners);

                                        // The English fallback is added only when filtering
                                        // removed every server banner and at least one English
                                        // banner existed.
                                        if(banners.size() == 0 && enBanner.size() >0){
                                            mCustomGalleryAdapter.addItem(enBanner);
                                        }
                                    }
                                    setLocalBanner();
                                }
                            }
                        });
                    } else {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setLocalBanner();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * Popular order pages by offset: iViewDrawingStartNumber is sent as the start and advanced by
     * the size of each page received.
     */
    private void requestGridGalleryItemForPopular() {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<GalleryToonImageList> mGridGalleryItemArray;
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);
                    mGridGalleryItemArray = (ArrayList<GalleryToonImageList>) mGalleryService.galleryToonPopularImageList(AppProperty.getInstance().getKey(), iViewDrawingStartNumber);

                    if (mGridGalleryItemArray != null) {
                        TimeLog.getInstance().timeLogRequest("galleryPopularImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mGridGalleryItemArray != null) {
                                    int iItemSize = mGridGalleryItemArray.size();

                                    if (iItemSize > 0) {
                                        // Shuffles each page while the sort is still popular and
                                        // the adapter holds fewer than 91 rows, so the order
                                        // changes within the early pages only; the sort is checked
                                        // again here because the user may have switched while the
                                        // request ran.
                                        if (iGalleryArrangeType == 2 && mGalleryListAdapter.getTotalCount() < 91) {
                                            Collections.shuffle(mGridGalleryItemArray);
                                        }

                                        mGalleryListAdapter.addItem(mGridGalleryItemArray);
                                        iViewDrawingStartNumber = iViewDrawingStartNumber + iItemSize;
                                    }

                                    // A page with fewer than 15 items marks the end of the list;
                                    // isMore then stops onLastItemShow from asking for more until
                                    // a refresh.
                                    if (iItemSize < 15) {
                                        isMore = false;
                                    } else {
                                        isMore = true;
                                    }
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs whether the request succeeded, returned null or threw: it unlocks the
                    // sort buttons, removes the loading footer and hides the progress layer; it is
                    // posted after the result runnable, so the items are already added when the
                    // buttons unlock.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView);
                            }

                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * Newest order pages by cursor: the last gallery key and the last toon key, both read back
     * from the adapter after each page, are sent so the server continues after them.
     */
    private void requestGridGalleryItemForNew(final ArrayList<ImageUploadItem> uploadItems, final boolean isFirst) {
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                ArrayList<GalleryToonImageList> mGridGalleryItemArray;
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);
                    mGridGalleryItemArray = (ArrayList<GalleryToonImageList>) mGalleryService.galleryToonNewestImageList(AppProperty.getInstance().getKey(), iLastPk, iToonPk);

                    if (mGridGalleryItemArray != null) {
                        TimeLog.getInstance().timeLogRequest("galleryToonNewestImageList", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mGridGalleryItemArray != null) {
                                    // The page size is taken before placeholders are added, so the
                                    // isMore test below counts only server items.
                                    int iItemSize = mGridGalleryItemArray.size();

                                    if (iItemSize > 0) {
                                        // On the first page only, upload records still in ing,
                                        // fail or start state and of types 1, 5 or 12 become
                                        // placeholder rows; if the server page is empty nothing is
                                        // merged, because this sits inside the iItemSize check.
                                        if (isFirst && uploadItems.size() > 0) {
                                            boolean goStart = false;
                                            for (int i = 0; i < uploadItems.size(); i++) {
                                                if ("ing".equalsIgnoreCase(uploadItems.get(i).state)
                                                        || "fail".equalsIgnoreCase(uploadItems.get(i).state)
                                                        || "start".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                    int type = uploadItems.get(i).type;
                                                    if (type == 1
                                                            || type == 5
                                                            || type == 12) {

                                                        // an upload still "ing" after the timeout is marked as failed
                                                        if (System.currentTimeMillis() - uploadItems.get(i).startTime > 63000L
                                                                && "ing".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                            // An expired record is written back as fail and is
                                                            // not turned into a placeholder on this pass.
                                                            retryImageUploadItemForError(uploadItems.get(i));
                                                        } else {
                                                            // Skips records whose image path matches one the
                                                            // adapter already lists as finished, compared
                                                            // without case, so a completed upload does not
                                                            // reappear as a placeholder.
                                                            ArrayList<ImageUploadItem> uploadFinshedDatas = mGalleryListAdapter.getUploadFinishedDatas();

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
                                                                // Placeholder rows use imagePk -1 so taps do not
                                                                // open a detail screen; type 12 records become toon
                                                                // rows with position 1, the other types gallery
                                                                // rows.
                                                                GalleryToonImageList data = new GalleryToonImageList();
                                                                data.imagePk = -1;
                                                                data.image = uploadItems.get(i).imagePath;
                                                                data.isUploading = true;
                                                                data.state = uploadItems.get(i).state;
                                                                data.uploadItem = uploadItems.get(i);

                                                                if (type == 12) {
                                                                    data.type = "Toon";
                                                                    data.position = 1;
                                                                } else {
                                                                    data.type = "Gallery";
                                                                }

                                                                // Each placeholder is inserted at index 0, so they
                                                                // end up in reverse order of the records: records A
                                                                // then B give B, A, then the server items.
                                                                mGridGalleryItemArray.add(0, data);

                                                                if ("start".equalsIgnoreCase(uploadItems.get(i).state)) {
                                                                    goStart = true;
                                                                }
                                                            }
                                                        }
                                                    }
                                                }
                                            }

                                            // The upload service is started once, after the loop,
                                            // if any merged record was still in the start state.
                                            if (goStart) {
                                                Intent service = new Intent(mMainActivity, ImageUploadService.class);
                                                mMainActivity.startService(service);
                                            }
                                        }

                                        mGalleryListAdapter.addItem(mGridGalleryItemArray);

                                        if (mGalleryListAdapter != null) {
                                            int size = mGalleryListAdapter.getTotalCount();
                                            if (size > 0) {
                                                // The next page's cursors come from the adapter, not
                                                // from this response, and are only read when the
                                                // adapter holds at least one row.
                                                iLastPk = mGalleryListAdapter.getiGalleryPk();
                                                iToonPk = mGalleryListAdapter.getiToonPk();
                                            }
                                        }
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
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Same cleanup as the popular path: unlock the buttons, drop the loading
                    // footer and hide the progress layer whatever the outcome.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            arrangeLock(false);
                            if (mGVdrawingList.getFooterViewsCount() > 0) {
                                mGVdrawingList.removeFooterView(mFooterView);
                            }

                            mLLprogress.setVisibility(View.GONE);
                        }
                    });
                }
            }
        });
        thread.start();
    }

    /**
     * 갤러리 이미지 보기 횟수 카운팅 처리
     *
     * @param pk 갤러리 이미지 Pk
     */
    private void requestGalleryImageViewCountUpdate(final int pk) {
        // Records one view of a gallery image on the server; the result is only used to decide
        // whether to log the timing, and failures are printed and ignored.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);
                    boolean result = mGalleryService.galleryImageViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    if (result) {
                        TimeLog.getInstance().timeLogRequest("galleryImageViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 갤러리 Banner 보기 횟수 카운팅 처리
     *
     * @param pk 갤러리 Banner Pk
     */
    private void requestGalleryBannerViewCountUpdate(final int pk) {
        // Records one banner view on the server in the background; the caller does not wait and
        // gets no result back.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, client);
                    boolean result = mGalleryService.galleryBannerViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    if (result) {
                        TimeLog.getInstance().timeLogRequest("galleryBannerViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * 투니통 이미지 보기 횟수 카운팅 처리
     *
     * @param pk 투니툰 Pk
     */
    private void requestToonViewCountUpdate(final int pk) {
        // Same fire-and-forget view count for toons, sent to the toon service endpoint instead of
        // the gallery one.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                long current;
                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                    ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, client);
                    boolean result = mToonService.toonViewCountUpdate(AppProperty.getInstance().getKey(), pk);

                    if (result) {
                        TimeLog.getInstance().timeLogRequest("toonViewCountUpdate", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
        thread.start();
    }

    /**
     * ImageUpload db에 등록된 이미지가 있는지 확인
     */
    private void checkImageUploadItem(final boolean isFirst) {
        // Reads every stored upload record through the database queue; when the read finishes, the
        // callback locks the sort buttons and fetches the newest page together with those records.
        mTh.startThread(MyApplication.getContext(), mHandler);

        ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();
                arrangeLock(true);
                requestGridGalleryItemForNew(items, isFirst);
            }
        });

        mTh.enqueue(request);
    }

    /**
     * 에러 등록 처리(mode: 실패로 만들기)
     *
     * @param data
     */
    private void retryImageUploadItemForError(ImageUploadItem data) {
        // Writes the record back as fail with its try count reset; the same object is changed in
        // place before the update request is queued, and the completion callback does nothing.
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "fail";
            data.tryCount = 0;
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * 업로드 이미지 삭제 처리(deleted 처리)
     *
     * @param data
     */
    private void deleteUploadItem(ImageUploadItem data) {
        // Marks the record deleted in the database instead of removing it; the row itself was
        // already removed from the adapter by the caller.
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "deleted";
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                }
            });

            mTh.enqueue(request);
        }
    }

    /**
     * 업로드 다시 하기(mode: start 처리)
     *
     * @param data
     */
    private void restartImageUploadItem(ImageUploadItem data) {
        // Writes the record back as start with its try count reset, and starts the upload service
        // only from the completion callback, so the service is started after the new state has
        // been written.
        if (data != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            data.state = "start";
            data.tryCount = 0;
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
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
     * 기본 셋팅
     */
    private void setDefault() {
        // Resets the carousel position so the first tick selects banner 0 after the longer first
        // delay.
        iPopularGalleryPosition = 0;

        setArrange();

        mGVdrawingList.setDividerHeight(0);
        mGVdrawingList.setCacheColorHint(0);
        mGVdrawingList.setSelector(android.R.color.transparent);
        mLLbottom.setVisibility(View.GONE);
        mIVmakeDrawing.setVisibility(View.VISIBLE);

        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mLLprogress.getLayoutParams();

        // Measures the unattached header so the progress layer can fill the screen below it:
        // display height minus header height.
        mHeaderView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        lp.height = Display.getDisplayHeight() - mHeaderView.getMeasuredHeight();

        mLLprogress.setVisibility(View.VISIBLE);

        // The database thread and its handler are created here, so request, refreshGridGallery and
        // the upload helpers must not run before setDefault.
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();

        RelativeLayout.LayoutParams lpImage = (RelativeLayout.LayoutParams) mGallery.getLayoutParams();

        // Sizes the carousel from the built-in banner image: full display width and the image's
        // aspect ratio; for example a 720 by 300 image on a 1080 pixel wide display gives a height
        // of 1080 * 300 / 720 = 450, in integer arithmetic.
        int res = MyApplication.getContext().getResources().getIdentifier("img_new_banner_junitoon", "drawable", MyApplication.getContext().getPackageName());
        Bitmap image = BitmapFactory.decodeResource(MyApplication.getContext().getResources(), res);

        if (image != null) {
            int resize = Display.getDisplayWidth();

            int width = image.getWidth();
            int height = image.getHeight();

            lpImage.width = resize;
            lpImage.height = (int) (resize * height / width);

            mGallery.setLayoutParams(lpImage);
        }
    }

    /**
     * android 카메라 사진 찍기
     */
    private void takePicture() {
        // Builds a timestamped file under the app's external pictures directory for the camera to
        // write to, and stores its relative path in AppProperty so onActivityResult can rebuild
        // the URI under request code 10.
        FileManager.createDir("temp", true);

        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);

        String url = "/temp/" + String.valueOf(System.currentTimeMillis()) + ".jpg";
        mImageCaptureUri = Uri.fromFile(new File(MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_PICTURES), url));
        AppProperty.getInstance().setCameraUrl(url);

        intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
        startActivityForResult(intent, 10);
    }

    /**
     * android 사진 앨범 접근
     */
    private void takeAlbum() {
        // Opens the image picker; the chosen image comes back under Crop.REQUEST_PICK and goes on
        // to beginCrop.
        Intent intent = new Intent(Intent.ACTION_PICK);
        intent.setType("vnd.android.cursor.dir/image");
        startActivityForResult(intent, Crop.REQUEST_PICK);
    }

    /**
     * Crop start
     *
     * @param source
     */
    private void beginCrop(Uri source) {
        // Crops to a square into a fixed file named cropped in the cache directory, so each crop
        // replaces the previous one; starting with this fragment sends the result back to its
        // onActivityResult as Crop.REQUEST_CROP.
        Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
    }

    /**
     * Crop 후 내가 지정한 곳에 저장하기
     *
     * @param resultCode
     * @param result
     */
    private void handleCrop(int resultCode, Intent result) {
        if (resultCode == Activity.RESULT_OK) {
            Bitmap bitmap = null;

            // Decodes the crop, then rotates it by the EXIF orientation; if the EXIF data cannot
            // be read the bitmap is kept as decoded.
            bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());

            try {
                ExifInterface exif = new ExifInterface(Crop.getOutput(result).getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);
                bitmap = RotateBitmap.rotate(bitmap, exifDegree);
            } catch (IOException e) {
                e.printStackTrace();
            }

            File dir = Environment.getExternalStorageDirectory();

            if (!dir.exists()) {
                dir.mkdirs();
            }

            // Saves a PNG copy named by the current time in milliseconds under the external
            // storage root.
            File mFile = new File(dir + "/" + String.valueOf(System.currentTimeMillis()) + ".png");

            try {
                mFile.createNewFile();
            } catch (IOException e1) {
                e1.printStackTrace();
            }

            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(mFile);
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } finally {
                if (fos != null) {
                    try {
                        fos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }

            // The upload runs on its own thread; the progress dialog shown next is dismissed in
            // the upload's finally block, and it is shown only when the activity reports itself
            // active.
            requestPictureUpload(bitmap);

            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
            if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
            }

            // Removes the camera's temporary file after the crop has been saved, clearing the
            // stored path only when a file was found and deleted.
            if (mImageCaptureUri == null) {
                String url = AppProperty.getInstance().getCameraUrl();

                if (url != null) {
                    mImageCaptureUri = Uri.fromFile(new File(Environment.getExternalStorageDirectory(), url));

                    File f = new File(mImageCaptureUri.getPath());
                    if (f.exists()) {
                        f.delete();
                        AppProperty.getInstance().setCameraUrl(null);
                    }
                }
            } else {
                File f = new File(mImageCaptureUri.getPath());
                if (f.exists()) {
                    f.delete();
                    AppProperty.getInstance().setCameraUrl(null);
                }
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // On a crop error the message from the crop library is shown as a short toast; any
            // other result, such as a cancel, does nothing.
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 업로드
     *
     * @param image byte 업로드 할 사진
     */
    private void requestPictureUpload(final Bitmap image) {

        // The bitmap is compressed to PNG bytes on the calling thread before the worker starts,
        // and only the byte array is sent to the exhibition service, with -1 as the second
        // argument.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        final byte[] byteArray = stream.toByteArray();

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                int detailPk;
                long current;

                try {
                    current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient client = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, client);

                    detailPk = mExhibitionService.exhibitionPictureUploadVersion10002(AppProperty.getInstance().getKey(), -1, byteArray);

                    // A non-zero key from the server counts as success and triggers the upload and
                    // engagement analytics on the UI thread.
                    if (detailPk != 0) {
                        TimeLog.getInstance().timeLogRequest("exhibitionPictureUploadVersion10002", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mMainActivity != null) {
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_drawing_upload), MyApplication.getContext().getString(R.string.log_gallery_camera) + MyApplication.getContext().getString(R.string.log_drawing_upload_plus), null, null);
                                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_camera_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                                    ((MyApplication) mMainActivity.getApplication()).sendTiming(MyApplication.getContext().getString(R.string.log_download), SystemClock.elapsedRealtime() - current, "\uc0ac\uc9c4_\ud504\ub85c\ud544", NetworkState.getInstance().getNetworkName());
                                }
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // The progress dialog is dismissed whether the upload succeeded, returned 0 or
                    // threw.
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
     * 정렬 값 처리
     */
    private void setArrange() {
        // Clears both buttons before selecting one, so exactly one is selected for types 1 and 2
        // and none for any other value.
        mLLgalleryArrangeHeart.setSelected(false);
        mLLgalleryArrangeNew.setSelected(false);

        if (iGalleryArrangeType == 1) {
            mLLgalleryArrangeNew.setSelected(true);
        } else if (iGalleryArrangeType == 2) {
            mLLgalleryArrangeHeart.setSelected(true);
        }
    }

    /**
     * 새로고침(콜백 상태 일때)
     */
    public void refreshGridGallery() {
        // Resets the offset and both cursors before clearing the adapter, so the next request
        // starts from the first page; in newest order the upload records are merged again because
        // isFirst is true.
        iViewDrawingStartNumber = 0;
        iLastPk = 0;
        iToonPk = 0;
        mGalleryListAdapter.clearAllItem();

        mLLprogress.setVisibility(View.VISIBLE);

        if (iGalleryArrangeType == 1) {
            checkImageUploadItem(true);
        } else {
            requestGridGalleryItemForPopular();
        }
    }

    /**
     * 인기 갤러리 새로고침
     */
    public void refreshPopularGallery() {

    }

    /**
     * 버튼 Lock
     */
    private void arrangeLock(boolean isLock) {
        // Disables both sort buttons while a list request is in flight so a second sort change
        // cannot start an overlapping reload; the finally blocks of the list requests pass false.
        mLLgalleryArrangeHeart.setClickable(!isLock);
        mLLgalleryArrangeNew.setClickable(!isLock);
    }

    /*
     * 외부에서 Arrange change
     * @param type
     */
    public void setArrageType(int type) {
        // Only changes the stored sort and the button highlight; the list is not reloaded until
        // refreshGridGallery or another load runs.
        iGalleryArrangeType = type;
        setArrange();
    }

    private void goDetail(ImageUploadItem data) {
        // Opens the detail screen for an upload once the server has assigned it a key; records
        // with no key yet, or when a detail screen is already on top of the back stack, are
        // ignored.
        if (data.detailPk > 0) {
            int size = getFragmentManager().getBackStackEntryCount();
            if (size > 1) {
                FragmentManager.BackStackEntry tt = getFragmentManager().getBackStackEntryAt(size - 1);
                if ("galleryDetailFragment".equals(tt.getBreadCrumbTitle())
                        || "toonDetailFragment".equals(tt.getBreadCrumbTitle())) {
                    return;
                }
            }

            // Type 12 records open a toon detail, all others a gallery detail; both show the local
            // image path as the preview.
            if (data.type == 12) {
                ToonDetailFragment toonDetailFragment = ToonDetailFragment.newInstance(data.detailPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.imagePath));
                toonDetailFragment.setOnDrawingDetailListener(new ToonDetailFragment.OnDrawingDetailListener() {
                    @Override
                    public void onReportOrDeleteComplete() {
                        refreshGridGallery();
                    }

                    @Override
                    public void onToonUpload(int posittion) {
                        if (mGalleryListAdapter != null) mGalleryListAdapter.changePositionCount(data, posittion);
                    }

                    @Override
                    public void onLikeCount(int count) {

                    }
                });
                mMainActivity.fragmentTransaction(toonDetailFragment, true, "toonDetailFragment");
                if (data.detailPk > 0) requestToonViewCountUpdate(data.detailPk);
            } else {
                GalleryDetailFragment galleryDetailFragment = GalleryDetailFragment.newInstance(data.detailPk, false, false, MyApplication.getContext().getResources().getString(R.string.actionbar_gallery_title), false, false, ConvertImage.convertPrettyForLambda(data.imagePath));
                galleryDetailFragment.setOnDrawingDetailListener(new GalleryDetailFragment.OnDrawingDetailListener() {
                    @Override
                    public void onReportOrDeleteComplete() {
                        refreshGridGallery();
                    }

                    @Override
                    public void onToonUpload() {
                        iGalleryArrangeType = 1;
                        setArrange();
                        refreshGridGallery();
                    }
                });
                mMainActivity.fragmentTransaction(galleryDetailFragment, true, "galleryDetailFragment");
                if (data.detailPk > 0) requestGalleryImageViewCountUpdate(data.detailPk);

                if (mMainActivity != null) {
                    ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_gallery_image_detail), MyApplication.getContext().getString(R.string.log_touch_image), null, null);
                }
            }
        }
    }

    /**
     * Index the next carousel tick will select; it runs from 0 to the adapter's count and wraps to
     * 0.
     */
    private int iPopularGalleryPosition;

    Handler mAutoChangeTraceDrawing = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // With 4 banners the ticks select 0, 1, 2 and 3; at position 4 the next tick resets to
            // 0 and selects 0, and since the position is now 0 the longer delay follows, after
            // which 0 is selected once more before advancing.
            if (mCustomGalleryAdapter != null && mCustomGalleryAdapter.getCount() > 0) {
                if (iPopularGalleryPosition < mCustomGalleryAdapter.getCount()) {
                    mGallery.setSelection(iPopularGalleryPosition);
                    iPopularGalleryPosition++;
                } else {
                    iPopularGalleryPosition = 0;
                    mGallery.setSelection(iPopularGalleryPosition);
                }
            }
            // Re-arms itself on every tick, including when the adapter is empty, so the loop runs
            // until stopHandler removes the pending message.
            sendHandler();
        }
    };

    private void sendHandler() {
        // Removes any pending tick before scheduling one, so at most one message 0 is queued at a
        // time.
        if (mAutoChangeTraceDrawing != null && mAutoChangeTraceDrawing.hasMessages(0)) {
            mAutoChangeTraceDrawing.removeMessages(0);
        }

        if (iPopularGalleryPosition == 0) {
            mAutoChangeTraceDrawing.sendEmptyMessageDelayed(0, AUTO_POPULAR_GALLERY_TIME_FIRST);
        } else {
            mAutoChangeTraceDrawing.sendEmptyMessageDelayed(0, AUTO_POPULAR_GALLERY_TIME);
        }
    }

    public void stopHandler() {
        // Stops the carousel loop by removing the pending tick; the next startHandler or touch
        // release starts it again.
        if (mAutoChangeTraceDrawing != null && mAutoChangeTraceDrawing.hasMessages(0)) {
            mAutoChangeTraceDrawing.removeMessages(0);
        }
    }

    public void startHandler() {
        // Reschedules the loop from the current position; called on resume and after banners load,
        // and the removal keeps repeated calls from queuing extra ticks.
        if (mAutoChangeTraceDrawing != null) {
            if (mAutoChangeTraceDrawing.hasMessages(0)) {
                mAutoChangeTraceDrawing.removeMessages(0);
            }
            sendHandler();
        }
    }

    /**
     * Called when an upload has received its server key: the adapter records it, and for toons
     * (type 12) the list is reloaded and the new toon's detail opens right away.
     */
    public void addDetailPk(ImageUploadItem data) {
        if (mGalleryListAdapter != null) {
            mGalleryListAdapter.addDetailPk(data);
            if (data.type == 12) {
                refreshGridGallery();
                goDetail(data);
            }
        }
    }

    /**
     * Passes an upload's new state to the matching list row, so a placeholder can show progress,
     * failure or completion without a reload.
     */
    public void changeState(ImageUploadItem data) {
        if (mGalleryListAdapter != null) {
            mGalleryListAdapter.changeState(data, data.state);
        }
    }

    /**
     * Starts true so the first end-of-list callback can load; each response sets it from its page
     * size.
     */
    private boolean isMore = true;

    /**
     * Offset for popular paging; iLastPk and iToonPk are the newest-order cursors read from the
     * adapter, and refreshGridGallery resets all three to 0.
     */
    private int iViewDrawingStartNumber = 0;
    private int iLastPk = 0;
    private int iToonPk = 0;
}
