/*
 * Shows one drawing full screen in a zoomable PhotoView and lets the user scrap it, open its
 * linked app, share or save it, or switch to a bead-grid rendering. Drawing details come from the
 * gallery service, or from the guest-book service when the message flag is set. Creating the view
 * starts background JSON-RPC requests for the drawing detail and the user's own profile, and each
 * result is posted back to the UI thread. Those requests can finish in either order, so
 * setScrapVisible is rerun after each one arrives. The loaded bitmap is kept in mShareBitmap, and
 * share, save and grid mode all do nothing until it is set.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Gallery.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.GuestBook.GuestBookService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.UriFromBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.WaterMark;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingGridView.DrawingGridView;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.SlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.File.SaveManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.StoreManager.StoreManager;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;

/**
 * Gets the drawing PK, the owner's PK and its flags from the argument bundle, and tells an
 * optional listener when a scrap succeeds.
 */
public class DrawingDetailDrawingFragment extends SlideForRightFragment {


    /**
     * Called on the UI thread after the server confirms a scrap, so a host screen can refresh its
     * own scrap state.
     */
    public interface OnScrapStateChangedListener {
        void onScrapStateChanged();
    }

    /**
     * Optional; requestScrap skips the call when it is null.
     */
    private OnScrapStateChangedListener mListener;
    /**
     * Request code for the share chooser; onActivityResult matches it to re-enable the share
     * button.
     */
    private static final int SHARE_REQUEST = 11;
    public static final String DRAWING_PK = "drawingPK", USER_PK = "userPk", IS_MESSAGE = "isMessage";
    /**
     * iMyPk stays 0 until requestMyprofile fills it in; setScrapVisible compares it with iUserPk,
     * the drawing owner's PK.
     */
    private int iDrawingPK, iUserPk, iMyPk;
    private boolean bIsMessage;
    private ImageLoader mImageLoader;
    /**
     * Filled only on the gallery path, when bIsMessage is false; scrap, app-launch and scrap
     * visibility all read it.
     */
    private DetailImageInformation mDetailImageInformation;
    /**
     * Filled only on the guest-book path, when bIsMessage is true.
     */
    private com.Prirofen.Prirofen.Models.Server.GuestBook.DetailImage.DetailImageInformation mDetailImageInformationForMessage;
    private View mView;
    private RelativeLayout mRLlayout;
    private PhotoView mPVdrawing;
    private ImageButton mIBscrap, mIBapp, mIBshare, mIBgridMode, mIBclose , mIBsave;
    private DrawingGridView mDrawingGridView;
    /**
     * Set by the image loader's completion callback, so it stays null until the main image has
     * finished loading.
     */
    private Bitmap mShareBitmap;
    /**
     * True means normal photo view and false means bead-grid view; it also decides which bitmap
     * share sends.
     */
    private boolean mode = true;
    public static final String IS_GONE_BIZ = "isGoneBiz";
    /**
     * When true, the grid-mode toggle is hidden; the three-argument newInstance leaves it out, so
     * onCreate falls back to false.
     */
    private boolean bIsGoneBiz = false;

    public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Builds the fragment without IS_GONE_BIZ, so the grid toggle stays visible.
     */
    public static DrawingDetailDrawingFragment newInstance(int drawingPK, int userPk, boolean isMessage) {
        DrawingDetailDrawingFragment mDrawingDetailDrawingFragment = new DrawingDetailDrawingFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        args.putBoolean(IS_MESSAGE, isMessage);
        mDrawingDetailDrawingFragment.setArguments(args);
        return mDrawingDetailDrawingFragment;
    }

    public static DrawingDetailDrawingFragment newInstance(int drawingPK, int userPk, boolean isMessage, boolean isGoneBiz) {
        DrawingDetailDrawingFragment mDrawingDetailDrawingFragment = new DrawingDetailDrawingFragment();
        Bundle args = new Bundle();
        args.putInt(DRAWING_PK, drawingPK);
        args.putInt(USER_PK, userPk);
        args.putBoolean(IS_MESSAGE, isMessage);
        args.putBoolean(IS_GONE_BIZ, isGoneBiz);
        mDrawingDetailDrawingFragment.setArguments(args);
        return mDrawingDetailDrawingFragment;
    }

    /**
     * The framework recreates fragments through this no-arg constructor, so all inputs must come
     * from the argument bundle.
     */
    public DrawingDetailDrawingFragment() {
        // Required empty public constructor
    }

    /**
     * The share button is disabled when tapped and is re-enabled here for any result code once the
     * chooser returns.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SHARE_REQUEST && mIBshare != null) {
            mIBshare.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Requires arguments to be present, so the fragment must be built through newInstance.
        iDrawingPK = getArguments().getInt(DRAWING_PK);
        iUserPk = getArguments().getInt(USER_PK);
        bIsMessage = getArguments().getBoolean(IS_MESSAGE);
        bIsGoneBiz = getArguments().getBoolean(IS_GONE_BIZ, false);
        mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the two PKs go into the saved state, not the message or biz flags; onCreate reads
        // from getArguments either way.
        outState.putInt(DRAWING_PK, iDrawingPK);
        outState.putInt(USER_PK, iUserPk);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        mView = inflater.inflate(R.layout.fragment_drawing_detail__drawing, container, false);
        // addViews must run first, because the listeners and setDefault dereference the button
        // fields. setDefault then starts the detail request and requestMyprofile starts the
        // profile request in parallel.
        addViews();
        addViewsEventListener();
        setDefault();
        requestMyprofile();
        setTracker();
        return mView;
    }

    private void setTracker() {
        // Screen tracking is skipped when no host activity is attached.
        if (mMainActivity != null) {
            ((MyApplication) mMainActivity.getApplication()).sendScreen(MyApplication.getContext().getString(R.string.log_detail_zoom_screen));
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

    private void addViews() {
        mRLlayout = (RelativeLayout) mView.findViewById(R.id.rl_layout);
        mPVdrawing = (PhotoView) mView.findViewById(R.id.iv_drawing);
        mDrawingGridView = (DrawingGridView) mView.findViewById(R.id.drawing_grid_view);
        mIBscrap = (ImageButton) mView.findViewById(R.id.ib_scrap);
        mIBapp = (ImageButton) mView.findViewById(R.id.ib_app);
        mIBshare = (ImageButton) mView.findViewById(R.id.ib_share);
        mIBgridMode = (ImageButton) mView.findViewById(R.id.ib_grid_mode);
        mIBclose = (ImageButton) mView.findViewById(R.id.ib_close);
        mIBsave = (ImageButton) mView.findViewById(R.id.ib_save);
    }

    private void addViewsEventListener() {
        // Giving the root layout a click listener makes it clickable, so touches are consumed here
        // instead of reaching views underneath.
        mRLlayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // dummy
            }
        });

        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mMainActivity != null) {
                    mMainActivity.popBackStack();
                }
            }
        });

        mIBscrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Scraps only once the detail has loaded and isn't yet scrapped; after success
                // requestScrap sets myScrap to 1, so later taps do nothing. The sound and tracking
                // events fire right away, before the server answers.
                if (mDetailImageInformation != null && mDetailImageInformation.myScrap == 0) {
                    requestScrap();
                    Sound.getInstance().loadPlaySFX(R.raw.clip);
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom_scrap), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_engagement), MyApplication.getContext().getString(R.string.log_engagement_scrap_count), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }
                }
            }
        });

        mIBapp.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                goApp();
            }
        });

        mIBshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Sharing needs the loaded bitmap; taps before the image arrives are ignored.
                if (mShareBitmap != null) {
                    // Stays unclickable until onActivityResult sees SHARE_REQUEST.
                    mIBshare.setClickable(false);
                    // In normal mode the loaded image is watermarked through WaterMark; in grid
                    // mode the grid's bead picture is shared instead. Either bitmap is turned into
                    // a Uri by UriFromBitmap.
                    Uri uri = UriFromBitmap.getImageUri(mode ? new WaterMark(getActivity(), mShareBitmap).make() :
                            mDrawingGridView.getGridFillView().getBeadsPicture());
                    Intent intent = new Intent(Intent.ACTION_SEND);
                    intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                    // A generic image MIME type lets any image-capable app appear in the chooser.
                    intent.setType("image/*");
                    startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);
                    if (mMainActivity != null) {
                        ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_share), MyApplication.getContext().getString(R.string.log_touch), MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
                    }
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                }
            }
        });

        // Plain click listener; switchMode decides the direction from the mode flag.
        mIBgridMode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                switchMode();
            }
        });

        mIBsave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Saving needs both the loaded bitmap and a host activity, which the toasts use.
                if (mShareBitmap != null && mMainActivity != null) {
                    mIBsave.setClickable(false);
                    try {
                        // Shown on the UI thread before the save work moves to a worker thread.
                        Toast.makeText(mMainActivity, "saving...", Toast.LENGTH_LONG).show();
                        new Thread(new Runnable() {
                            @Override
                            public void run() {
                                // The completion callback posts its toast through runOnUiThread,
                                // because Toast has to be shown from the UI thread.
                                SaveManager.getInstance().setOnSaveManagerListener(new SaveManager.OnSaveManagerListener() {
                                    @Override
                                    public void onCompleted(final String path) {
                                        if (mMainActivity != null) {
                                            mMainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    Toast.makeText(mMainActivity, path + " saved", Toast.LENGTH_SHORT).show();
                                                }
                                            });
                                        }
                                    }

                                    // Errors show nothing; the finally block below still
                                    // re-enables the button.
                                    @Override
                                    public void onError() {
                                    }
                                });
                                // The save runs only when SaveManager reports no save in progress.
                                // It stores the plain mShareBitmap whatever the current mode is.
                                if (!SaveManager.getInstance().getIsSaving()) {
                                    try {
                                        SaveManager.getInstance().saveBitmapFile(mShareBitmap, null, true);
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } finally {
                                        // Runs after both success and IOException and posts the
                                        // re-enable to the UI thread, since the button can't be
                                        // touched from this worker.
                                        if (mMainActivity != null) {
                                            mMainActivity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    mIBsave.setClickable(true);
                                                }
                                            });
                                        }
                                    }
                                }
                            }
                        }).start();
                    } catch (Exception e) {
                        // If the toast or thread start throws, the button is made clickable again
                        // after 1000 ms.
                        e.printStackTrace();
                        mIBsave.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mIBsave.setClickable(true);
                            }
                        }, 1000);
                    }
                }

            }
        });
    }

    /**
     * The app button starts INVISIBLE and only appears once its icon loads. The scrap button
     * starts GONE until setScrapVisible decides. Message drawings also hide share and load through
     * the guest-book service.
     */
    private void setDefault() {
        mIBapp.setVisibility(View.INVISIBLE);
        mIBscrap.setVisibility(View.GONE);
        if (bIsMessage) {
            mIBshare.setVisibility(View.GONE);
            requestDrawingDetailForMessage();
        } else {
            requestDrawingDetail();
        }
        // Hides the grid toggle, so grid mode can't be entered.
        if (bIsGoneBiz) {
            mIBgridMode.setVisibility(View.GONE);
        }
    }

    /**
     * On a worker thread, builds a JSON-RPC proxy for the gallery endpoint and asks for the detail
     * with the stored key, the drawing PK and the platform string. A null result or any exception
     * leaves the default UI unchanged.
     */
    private void requestDrawingDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    mDetailImageInformation = mGalleryService.galleryDetailImage(AppProperty.getInstance().getKey(), iDrawingPK, "android");
                    if (mDetailImageInformation != null) {
                        // Logs the round-trip time in milliseconds, cast to int, only for a
                        // non-null result.
                        TimeLog.getInstance().timeLogRequest("galleryDetailImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        // View updates have to happen on the UI thread, so they are posted there.
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (mDetailImageInformation != null && mDetailImageInformation.imagePath != null) {
                                    String prettyImage = mDetailImageInformation.imagePath;
                                    // When the load completes, the bitmap is kept in mShareBitmap,
                                    // which enables share, save and grid mode.
                                    mImageLoader.displayImage(prettyImage, mPVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            mShareBitmap = loadedImage;
                                        }
                                    });
                                }

                                if (mDetailImageInformation != null && mDetailImageInformation.mAppInformation != null && mDetailImageInformation.mAppInformation.imagePath != null) {
                                    String appImage = mDetailImageInformation.mAppInformation.imagePath;
                                    // The icon is loaded only for a path longer than 25
                                    // characters. The app button becomes visible only when that
                                    // load completes, so goApp can only be reached after a
                                    // successful icon load.
                                    if (appImage != null && appImage.length() > 25) {
                                        mImageLoader.displayImage(appImage, mIBapp, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                                super.onLoadingComplete(imageUri, view, loadedImage);
                                                mIBapp.setVisibility(View.VISIBLE);
                                            }
                                        });
                                    }
                                }
                                // Rechecked here because the profile request may already have set
                                // iMyPk.
                                setScrapVisible();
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
     * Same flow as requestDrawingDetail, but against the guest-book endpoint with a fixed integer
     * third argument. It fills only mDetailImageInformationForMessage and leaves the scrap button
     * hidden.
     */
    private void requestDrawingDetailForMessage() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GUESTBOOK));
                    GuestBookService mGuestBookService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GuestBookService.class, mJsonRpcHttpClient);
                    mDetailImageInformationForMessage = mGuestBookService.detailGuestBookImage(AppProperty.getInstance().getKey(), iDrawingPK, 20150722);
                    if (mDetailImageInformationForMessage != null) {
                        TimeLog.getInstance().timeLogRequest("detailGuestBookImage", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Guests draw picture
                                if (mDetailImageInformationForMessage != null && mDetailImageInformationForMessage.imagePath != null) {
                                    String prettyImage = mDetailImageInformationForMessage.imagePath;
                                    mImageLoader.displayImage(prettyImage, mPVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            mShareBitmap = loadedImage;
                                        }
                                    });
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
     * galleryScrap returns a boolean; false or an exception changes nothing, so the scrap button
     * stays visible and can be tapped again.
     */
    private void requestScrap() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                    GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);
                    final boolean isComplete = mGalleryService.galleryScrap(AppProperty.getInstance().getKey(), iDrawingPK);
                    if (isComplete) {
                        TimeLog.getInstance().timeLogRequest("galleryScrap", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Marking the cached detail as scrapped makes the click guard
                                // block repeats and lets setScrapVisible hide the button.
                                mDetailImageInformation.myScrap = 1;
                                // The confirmation dialog is shown only while the host activity
                                // reports itself active.
                                if (mMainActivity != null && mMainActivity.getActive()) {
                                    final CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(2);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity!= null){
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        // Not cancelable, so it can't be dismissed by back or an
                                        // outside touch.
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }
                                setScrapVisible();
                                if(mListener != null)
                                    mListener.onScrapStateChanged();

                                // Records in AppProperty that a new item was collected.
                                AppProperty.getInstance().setIsNewForCollecting(true);
                            }
                        });
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    // 본인의 pk 값을 얻기
    private void requestMyprofile() {
        // The profile's userPk is stored in iMyPk on the worker thread before the UI-thread post
        // that reruns setScrapVisible.
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    final DetailProfileInformation mProfileInformation = mProfileService.myProfile(AppProperty.getInstance().getKey());
                    if (mProfileInformation != null) {
                        TimeLog.getInstance().timeLogRequest("myProfile", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        iMyPk = mProfileInformation.userPk;
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setScrapVisible();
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
     * Message drawings are left alone, so the button stays GONE from setDefault. If the owner is
     * the user, it is hidden. Otherwise it shows only while myScrap is not 1. Example: owner 7
     * with the profile not loaded yet (iMyPk 0) and myScrap 0 shows the button; when the profile
     * returns 7 it is hidden.
     */
    private void setScrapVisible() {
        if (!bIsMessage) {
            if (iMyPk != iUserPk) {
                if (mDetailImageInformation != null) {
                    if (mDetailImageInformation.myScrap == 1) {
                        mIBscrap.setVisibility(View.GONE);
                    } else {
                        mIBscrap.setVisibility(View.VISIBLE);
                    }
                }
            } else {
                mIBscrap.setVisibility(View.GONE);
            }
        }
    }


    /**
     * getApplicationInfo throws NameNotFoundException when the linked package isn't installed, and
     * that opens the store URI from StoreManager; otherwise the package's launch intent is
     * started. The tracking event with the app's name is sent after either branch.
     */
    private void goApp() {
        if (mDetailImageInformation != null) {
            try {
                MyApplication.getContext().getPackageManager().getApplicationInfo(mDetailImageInformation.mAppInformation.packageName, PackageManager.GET_META_DATA);
                Intent intent = MyApplication.getContext().getApplicationContext().getPackageManager().getLaunchIntentForPackage(mDetailImageInformation.mAppInformation.packageName);
                startActivity(intent);
            } catch (PackageManager.NameNotFoundException e) {
                Intent intent = new Intent(Intent.ACTION_VIEW, StoreManager.getInstance().getMarketUri(mDetailImageInformation.mAppInformation.packageName));
                startActivity(intent);
            }

            if (mMainActivity != null) {
                ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_detail_zoom_prirofen), mDetailImageInformation.mAppInformation.name, MyApplication.getContext().getString(R.string.log_engagement_gallery), null);
            }
        }
    }

    /**
     * Toggles between the two views based on the mode flag.
     */
    private void switchMode() {
        if (mode)
            setGridMode();
        else
            setGeneralMode();
    }

    /**
     * Hides the grid and fades the photo view back in over 500 ms.
     */
    private void setGeneralMode() { // 일반보기 모드
        mode = true;
        mIBgridMode.setImageResource(R.drawable.res_btn_beads);
        mDrawingGridView.setVisibility(View.GONE);

        Animation animation = new AlphaAnimation(0f, 1.0f);
        animation.setDuration(500);
        mPVdrawing.setVisibility(View.VISIBLE);
        mPVdrawing.startAnimation(animation);
    }

    private void setGridMode() {
        // Grid mode needs the loaded bitmap; without it nothing changes and mode stays true.
        if (mShareBitmap != null) {
            Animation animation = new AlphaAnimation(0f, 1.0f);
            animation.setDuration(500);
            mDrawingGridView.setVisibility(View.VISIBLE);
            mDrawingGridView.startAnimation(animation);

            // The bitmap is rendered into 10-sized grid cells with grid lines hidden.
            mDrawingGridView.setGridCellSize(10);
            mDrawingGridView.getGridLineView().setVisibility(View.GONE);
            mDrawingGridView.setBitmapImage(mShareBitmap);
            mIBgridMode.setImageResource(R.drawable.res_btn_drawing);
            mPVdrawing.setVisibility(View.GONE);

            // A new touch manager is attached each time grid mode is entered.
            attachTouchManager();
            // Set only after the grid has been built, so a missing bitmap never leaves the flag
            // out of step with the visible view.
            mode = false;
        }
    }

    /**
     * Enables gesture handling on the grid's fill view, which serves as both the touch source and
     * the control target.
     */
    private void attachTouchManager() {
        // TouchManager
        TouchManagerAttacher touchManager = new TouchManagerAttacher(mDrawingGridView.getGridFillView());
        touchManager.addControlTarget(mDrawingGridView.getGridFillView());
        touchManager.enableGestureMode(); // 필요에 따라서 줌 및 돌리기 기능 추가
    }


}
