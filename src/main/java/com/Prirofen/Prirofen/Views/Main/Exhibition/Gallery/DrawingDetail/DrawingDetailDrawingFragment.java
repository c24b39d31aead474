/*
 * Shows one gallery drawing full-screen in a zoomable PhotoView, with close, scrap, share and save
 * buttons. onCreateView wires the buttons and hides the scrap button, then starts two background
 * JSON-RPC calls. One fetches the drawing's detail, loads its image and keeps the loaded bitmap
 * for sharing and saving. The other fetches the viewer's own profile to learn their user key. Each
 * answer calls setScrapVisible on the UI thread, which decides the scrap button from whatever has
 * arrived so far. A scrap tap posts a scrap request, marks the drawing as scrapped locally and
 * notifies the registered listener.
 */
package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery.DrawingDetail;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Exhibition.DetailImage.DetailImageInformation;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformation;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.UriFromBitmap;
import com.Prirofen.Prirofen.Utils.Bitmap.WaterMark;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.SlideForRightFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CompleteDialog;
import com.Prirofen.Prirofen.Utils.File.SaveManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.IOException;
import java.net.URL;

import uk.co.senab.photoview.PhotoView;

public class DrawingDetailDrawingFragment extends SlideForRightFragment {
    /**
     * Bundle keys shared by newInstance, onCreate and onSaveInstanceState, so all three must use
     * the same strings.
     */
    public static final String DRAWING_PK = "drawingPK";
    public static final String USER_PK = "userPk";

    /**
     * Drawing key read from the arguments in onCreate and sent with both the detail and the scrap
     * requests.
     */
    private int iDrawingPK;
    /**
     * Key of the drawing's owner; setScrapVisible compares it with iMyPk to hide scrapping on the
     * viewer's own drawing.
     */
    private int iUserPk;
    /**
     * Stays 0 until requestMyprofile's worker thread writes the viewer's key from the profile
     * answer.
     */
    private int iMyPk;
    /**
     * Request code for the share chooser; onActivityResult matches it to make the share button
     * clickable again.
     */
    private final static int SHARE_REQUEST = 11;

    private RelativeLayout mRLlayout;
    private PhotoView mPVdrawing;
    private ImageButton mIBscrap, mIBapp, mIBshare, mIBgridMode, mIBclose, mIBsave;
    private View mView;
    /**
     * Null until the detail request returns; it is written on a worker thread and read by the
     * scrap handler and setScrapVisible, where myScrap 1 means already scrapped.
     */
    private DetailImageInformation mDetailImageInformation;
    private ImageLoader mImageLoader;
    /**
     * Set only by the image loader's completion callback; the share and save handlers return early
     * while it is null.
     */
    private Bitmap mShareBitmap;
    /**
     * Notified after a scrap succeeds, on the UI thread.
     */
    private OnScrapStateChangedListener mListener;

    /**
     * Callback through which a host learns that this drawing has just been scrapped.
     */
    public interface OnScrapStateChangedListener {
        void onScrapStateChanged();
    }

    public void setOnScrapStateChangedListener(OnScrapStateChangedListener listener) {
        this.mListener = listener;
    }

    /**
     * Stores both keys in the arguments bundle, which onCreate reads back; pass the owner's key so
     * the scrap button can be hidden for one's own work.
     */
    public static DrawingDetailDrawingFragment newInstance(int drawingPK, int userPk) {
        DrawingDetailDrawingFragment mDrawingDetailDrawingFragment = new DrawingDetailDrawingFragment();

        Bundle args = new Bundle();
        args.putInt(DrawingDetailDrawingFragment.DRAWING_PK, drawingPK);
        args.putInt(DrawingDetailDrawingFragment.USER_PK, userPk);

        mDrawingDetailDrawingFragment.setArguments(args);

        return mDrawingDetailDrawingFragment;
    }

    /**
     * The share click disables the button; any result for SHARE_REQUEST, including a cancelled
     * chooser, re-enables it.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == SHARE_REQUEST && mIBshare != null) {
            mIBshare.setClickable(true);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Keys come from getArguments, not from savedInstanceState, so the values written in
        // onSaveInstanceState are not read back here.
        this.iDrawingPK = getArguments().getInt(DrawingDetailDrawingFragment.DRAWING_PK);
        this.iUserPk = getArguments().getInt(USER_PK);
        this.mImageLoader = ImageLoader.getInstance();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(DrawingDetailDrawingFragment.DRAWING_PK, this.iDrawingPK);
        outState.putInt(DrawingDetailDrawingFragment.USER_PK, this.iUserPk);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The steps below run in order: addViews fills the view fields the later calls use, and
        // the requests start only after the views exist, because their UI-thread callbacks touch
        // them.
        mView = inflater.inflate(R.layout.fragment_drawing_detail__drawing, container, false);

        addViews();

        addViewsEventListener();

        setDefault();

        requestDrawingDetail();

        requestMyprofile();

        setTracker();

        return mView;
    }

    /**
     * Reports this screen to analytics; it is skipped when the host activity field is null.
     */
    private void setTracker() {
        if (mMainActivity != null) {
            MyApplication mApplication = (MyApplication) mMainActivity.getApplication();
            mApplication.sendScreen(MyApplication.getContext().getString(R.string.log_detail_zoom_screen));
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
        mIBscrap = (ImageButton) mView.findViewById(R.id.ib_scrap);
        mIBapp = (ImageButton) mView.findViewById(R.id.ib_app);
        mIBshare = (ImageButton) mView.findViewById(R.id.ib_share);
        mIBgridMode = (ImageButton) mView.findViewById(R.id.ib_grid_mode);
        mIBclose = (ImageButton) mView.findViewById(R.id.ib_close);
        mIBsave = (ImageButton) mView.findViewById(R.id.ib_save);
    }

    private void addViewsEventListener() {
        // Swallows clicks on the root layout
        mRLlayout.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

            }
        });

        // Closes the screen by popping the host's back stack, and does nothing if there is no
        // host.
        mIBclose.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null) {
                    mMainActivity.popBackStack();
                }
            }
        });

        mIBscrap.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                // Acts only once the detail has arrived and the drawing is not yet scrapped; after
                // a successful scrap myScrap is 1, so later taps do nothing.
                if (mDetailImageInformation != null && mDetailImageInformation.myScrap == 0) {

                    // The request runs on its own thread, so the sound and both analytics events
                    // fire at once without waiting for the server's answer.
                    requestScrap();

                    Sound.getInstance().loadPlaySFX(R.raw.clip);

                    if (mMainActivity != null) {
                        MyApplication mApplication = (MyApplication) mMainActivity.getApplication();
                        mApplication.sendEvent(
                                MyApplication.getContext().getString(R.string.log_detail_zoom_scrap),
                                MyApplication.getContext().getString(R.string.log_touch),
                                MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);

                        mApplication.sendEvent(
                                MyApplication.getContext().getString(R.string.log_engagement),
                                MyApplication.getContext().getString(R.string.log_engagement_scrap_count),
                                MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
                    }
                }
            }
        });

        mIBshare.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mShareBitmap == null) {
                    return;
                }

                // Blocks repeat shares until onActivityResult re-enables the button.
                mIBshare.setClickable(false);

                // The cached bitmap is watermarked and turned into a Uri, then offered to any app
                // that accepts ACTION_SEND with an image type.
                Uri uri = UriFromBitmap.getImageUri(new WaterMark(getActivity(),mShareBitmap).make());
                Intent intent = new Intent(Intent.ACTION_SEND);
                intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.app_name));
                intent.putExtra(Intent.EXTRA_STREAM, uri);
                intent.setType("image/*");
                startActivityForResult(Intent.createChooser(intent, "share"), SHARE_REQUEST);

                if (mMainActivity != null) {
                    MyApplication mApplication = (MyApplication) mMainActivity.getApplication();
                    mApplication.sendEvent(
                            MyApplication.getContext().getString(R.string.log_detail_share),
                            MyApplication.getContext().getString(R.string.log_touch),
                            MyApplication.getContext().getString(R.string.log_engagement_exhibition), null);
                }

                Sound.getInstance().loadPlaySFX(R.raw.share);
            }
        });

        mIBsave.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mShareBitmap == null) {
                    return;
                }

                // The host activity is needed for the toast and for the runOnUiThread calls made
                // from the save thread.
                if (mMainActivity == null) {
                    return;
                }

                // Stays unclickable until the save thread's finally block, or after a one-second
                // delay if starting the thread throws.
                mIBsave.setClickable(false);

                try {
                    Toast.makeText(mMainActivity, "saving...", Toast.LENGTH_LONG).show();
                    new Thread(new Runnable() {
                        @Override
                        public void run() {
                            // The listener is set on the shared SaveManager instance before each
                            // save. Its completion toast goes through runOnUiThread because this
                            // code runs on the save thread.
                            SaveManager.getInstance().setOnSaveManagerListener(new SaveManager.OnSaveManagerListener() {
                                @Override
                                public void onError() {

                                }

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
                            });

                            // Returns without saving when SaveManager reports a save already in
                            // progress.
                            if(SaveManager.getInstance().getIsSaving()){
                                return;
                            }

                            try {
                                // Writes the cached bitmap; an IOException is only printed, and
                                // the finally block still re-enables the button on the UI thread.
                                SaveManager.getInstance().saveBitmapFile(mShareBitmap, null, true);
                            } catch (IOException e) {
                                e.printStackTrace();
                            } finally {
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
                    }).start();
                } catch (Exception e) {
                    e.printStackTrace();
                    // Fallback re-enable, 1000 ms later, for the case where the toast or thread
                    // start threw.
                    mIBsave.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            mIBsave.setClickable(true);
                        }
                    }, 1000);
                }
            }
        });
    }

    /**
     * Scrap starts INVISIBLE, keeping its layout space, until setScrapVisible decides; the
     * grid-mode button is GONE and takes no space.
     */
    private void setDefault() {
        mIBapp.setVisibility(View.INVISIBLE);
        mIBscrap.setVisibility(View.INVISIBLE);
        mIBgridMode.setVisibility(View.GONE);
    }

    /**
     * Builds a fresh JSON-RPC client and service proxy for each call, asks for the drawing's
     * detail with the stored key, and logs the elapsed milliseconds with the network name. Any
     * exception is printed and swallowed, leaving the view empty.
     */
    private void requestDrawingDetail() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    mDetailImageInformation = mExhibitionService.exhibitionDetailImage(AppProperty.getInstance().getKey(), iDrawingPK);

                    if (mDetailImageInformation != null) {

                        TimeLog.getInstance().timeLogRequest("myProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        // Image display and visibility changes must happen on the UI thread, so
                        // the result is handed over here.
                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                if (mDetailImageInformation != null && mDetailImageInformation.imagePath != null) {
                                    String prettyImage = mDetailImageInformation.imagePath;
                                    // Loads the image path into the PhotoView; only on completion
                                    // is the bitmap cached, which is what enables share and save.
                                    mImageLoader.displayImage(prettyImage, mPVdrawing, ImageLoaderManager.getInstance().getDisplayNoLoadingImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            mShareBitmap = loadedImage;
                                        }
                                    });
                                }

                                // Runs even if the image path is null, so the scrap button still
                                // reflects myScrap.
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
     * Posts a scrap of this drawing on a worker thread; a false answer or an exception changes
     * nothing locally.
     */
    private void requestScrap() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                    ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                    boolean isComplete = mExhibitionService.exhibitionScrap(AppProperty.getInstance().getKey(), iDrawingPK);

                    if (isComplete) {

                        TimeLog.getInstance().timeLogRequest("exhibitionScrap", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

                        mMainActivity.runOnUiThread(new Runnable() {

                            @Override
                            public void run() {

                                // The local flag is flipped instead of refetching the detail, so
                                // setScrapVisible hides the button and the click handler's myScrap
                                // check blocks further scraps.
                                mDetailImageInformation.myScrap = 1;

                                // The completion dialog is shown only when the host reports itself
                                // active, and it cannot be dismissed by cancelling.
                                if (mMainActivity.getActive()) {
                                    CompleteDialog mDrawingDeleteCompleteDialog = CompleteDialog.newInstance(2);
                                    if (mDrawingDeleteCompleteDialog != null && mMainActivity != null) {
                                        mDrawingDeleteCompleteDialog.show(mMainActivity.getFragmentManager(), "completeDialog");
                                        mDrawingDeleteCompleteDialog.setCancelable(false);
                                    }
                                }

                                setScrapVisible();

                                // Fired after the local state and the button are updated, so the
                                // listener sees the scrapped state.
                                if (mListener != null) {
                                    mListener.onScrapStateChanged();
                                }

                                // Records in the shared app properties that there is something new
                                // for collecting.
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

    /**
     * Fetches the viewer's own profile from the profile endpoint with the stored key, only to
     * learn their user key.
     */
    private void requestMyprofile() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    DetailProfileInformation mProfileInformation = mProfileService.myProfile(AppProperty.getInstance().getKey());

                    if (mProfileInformation != null) {
                        // Written on the worker thread before switching to the UI thread, so
                        // setScrapVisible reads the new value.
                        iMyPk = mProfileInformation.userPk;

                        TimeLog.getInstance().timeLogRequest("myProfile", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));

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
     * Hides the button on the viewer's own drawing, else shows it only for unscrapped drawings.
     * Example: with owner 7, the detail arriving first with myScrap 0 and iMyPk still 0 shows the
     * button. When the profile then gives 7, the button is hidden. If neither condition applies
     * yet, the visibility is left unchanged.
     */
    private void setScrapVisible() {
        if (iMyPk == iUserPk) {
            mIBscrap.setVisibility(View.GONE);
        } else if (mDetailImageInformation != null) {
            if (mDetailImageInformation.myScrap == 1) {
                mIBscrap.setVisibility(View.GONE);
            } else {
                mIBscrap.setVisibility(View.VISIBLE);
            }
        }
    }
}
