package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.util.Log;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.GridView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;
import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Adapters.Draw.SketchSelectorAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Sub.SketchSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.Sub.TraceSubAdapter;
import com.Prirofen.Prirofen.Models.Adapters.Draw.Trace.TraceSelectorAdapter;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestListV3.ContestV3;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveBackup;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingSave.DrawingSaveUpload;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.GetActvitiyFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.ExhibitionEventRegisterDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Sketch.SketchTools;
import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;
import com.Prirofen.Prirofen.Utils.TouchManager.TouchManagerAttacher;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.ufro.android.mozbiisdk.MozbiiBleCallBack;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

/**
 * Drawing screen fragment: picks a sketch or trace template, hosts the canvas layers and uploads
 * the finished drawing in a path chosen by iDrawingMode.
 */
public class MakeDrawingFragment extends GetActvitiyFragment implements MozbiiBleCallBack {
    private RelativeLayout mRLdraw;

    private ImageView mIVdrawBack;

    private ImageView mIVdrawTop;

    private TouchManagerAttacher touchManager;
    private MakeDrawingActivity mMakeDrawingActivity;
    private ContestV3 mContest;
    private SketchSelectorAdapter mSketchSelectorAdapter;

    private SketchSubAdapter mSketchSubAdapter;
    private TraceSelectorAdapter mTraceSelectorAdapter;

    private TraceSubAdapter mTraceSubAdapter;
    private View mView;
    private LinearLayout mLLdrawingSaveLayout;
    private LinearLayout mLLnoContent;
    private GridView mGVselectorDrawingSave;
    private LinearLayout mLLbottom;
    private LinearLayout mLLcolorPicker;
    private ImageView mIVtoolStateChange;
    private RelativeLayout mRLstroke;
    private ImageButton mIBpen;

    private TranslateAnimation mToolAnimation;
    private TranslateAnimation mToolStateAnimation;
    private TranslateAnimation mUploadAnitmaion;
    private TranslateAnimation mBackAnimation;

    private DrawingSaveBackup drawingSaveBackup;
    private DrawingSaveUpload drawingSaveUpload = new DrawingSaveUpload();

    private int iDrawingMode;

    private boolean bIsSelectedCard = false;

    private String sRequestTheme = "상상 테마";
    private byte[] mByteArray;

    private String sName = null;
    private String sPhone = null;
    private String sEmail = null;
    private String sGroup = null;

    private void uploadImage() {

        boolean isProcess = false;

        // Zoom is reset first so the captured canvas shows the whole drawing at its base scale
        // rather than the zoomed viewport.
        if (touchManager != null) {
            touchManager.resetZoom();
            mRLdraw.invalidate();
        }

        // Each layer is replaced by its own cached rendering before the parent layout is captured,
        // so the final capture reads both layers as flat bitmaps.
        mIVdrawBack.setImageBitmap(getDrawingCache(mIVdrawBack));
        mIVdrawTop.setImageBitmap(getDrawingCache(mIVdrawTop));

        Bitmap bitmap = getDrawingCache(mRLdraw);

        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            // A canvas holding only white or near-white pixels counts as empty
            loop:
            for (int i = 0; i < width; i++) {
                for (int j = 0; j < height; j++) {
                    int target = bitmap.getPixel(i, j);
                    // -1 is opaque white (0xFFFFFFFF) and -65794 is 0xFFFEFEFE; any other pixel
                    // means something was drawn, and the scan stops at the first one.
                    if (-65794 != target && -1 != target) {
                        isProcess = true;
                        break loop;
                    }
                }
            }

            if (isProcess) {
                // Local backups are cleared only when the save to the upload path succeeds; on
                // failure they stay in place.
                if (drawingSaveUpload.save(mMakeDrawingActivity, bitmap)) {
                    drawingSaveBackup.deleteAll();
                }

                uiLock(true);

                // Modes 6, 7 and 10 send the PNG bytes instead of a file path, so the bytes must
                // be encoded before the request is made.
                if (iDrawingMode == 6 || iDrawingMode == 7 || iDrawingMode == 10) {
                    ByteArrayOutputStream stream = new ByteArrayOutputStream();
                    bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
                    mByteArray = stream.toByteArray();
                }


                // Branch order matters: modes 6 and 7 take the card upload even if bIsSelectedCard
                // is false, and a selected card wins over mode 10.
                if (iDrawingMode == 6 || iDrawingMode == 7) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestCardImageUpload();
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                } else if (bIsSelectedCard) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestCardImageUpload();
                    Sound.getInstance().loadPlaySFX(R.raw.share);
                } else if (iDrawingMode == 10) {
                    NetworkProcessingDialog networkProcessingDialog = NetworkProcessingDialog.newInstance(true);
                    networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");
                    requestMessageUpload();
                } else {
                    // Every other mode uploads the file written by drawingSaveUpload.save, whether
                    // or not that save succeeded.
                    requestUploadDrawing(drawingSaveUpload.getPath());
                }

            } else {
                // The toast waits for an attached activity, because this can run after the
                // fragment has lost its host.
                getAvailableActivity(new ActivityEnabledListener() {
                    @Override
                    public void onActivityEnabled(Activity activity) {
                        Toast.makeText(activity, "그림을 그려주세요!", Toast.LENGTH_LONG).show();
                    }
                });
            }
        }
    }

    private void goneStrokeWidthView() {
        // Hides the stroke width preview after one second.
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, 1000);
    }

    /**
     * Same as goneStrokeWidthView(), with the delay given in milliseconds.
     */
    private void goneStrokeWidthView(int time) {
        mRLstroke.postDelayed(new Runnable() {
            @Override
            public void run() {
                mRLstroke.setVisibility(View.GONE);
            }
        }, time);
    }

    /**
     * Resets the canvas tools and template lists, then reloads templates for the current theme.
     */
    private void goThemeBg(){
        // While the color picker is open, a simulated pen click is used to toggle it closed.
        if (mLLcolorPicker.isShown()) {
            mIBpen.callOnClick();
        }

        mRLstroke.setVisibility(View.GONE);

        mLLdrawingSaveLayout.setVisibility(View.GONE);
        mGVselectorDrawingSave.setVisibility(View.GONE);
        mLLnoContent.setVisibility(View.GONE);

        setVisibleSketch(true);
        mSketchSelectorAdapter.clearAll();
        mSketchSubAdapter.clearAll();
        mTraceSelectorAdapter.clearAll();
        mTraceSubAdapter.clearAll();

        // Card modes 6 and 7 always force the card theme, overriding whatever theme was requested
        // before.
        if(iDrawingMode == 6
                || iDrawingMode == 7){
            mSketchSelectorAdapter.setIsCard(true);
            sRequestTheme = "카드 테마";
        } else {
            mSketchSelectorAdapter.setIsCard(false);
        }

        // This is a reference comparison, so it only matches when sRequestTheme holds this same
        // literal instance, such as one assigned from this constant.
        if (sRequestTheme == "따라그리기 테마") {
            setVisibleThema(true);
            requestTrace();
        } else {
            setVisibleThema(false);
            requestSketch();
        }
    }

    /**
     * Applies the selected sketch template to the canvas and logs the choice; nothing happens
     * while no item is selected (-1).
     */
    private void goSketchselectedOk() {

        if (mSketchSelectorAdapter != null) {
            final int position = mSketchSelectorAdapter.getSelectedPosition();

            if (position != -1) {
                ImageLoader.getInstance().loadImage(mSketchSelectorAdapter.mData.get(position).image, ImageLoaderManager.getInstance().getDisplayImageOptions(), new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String s, View view) {

                    }

                    @Override
                    public void onLoadingFailed(String s, View view, FailReason failReason) {

                    }

                    @Override
                    public void onLoadingComplete(String s, View view, Bitmap bitmap) {

                        eraseAll();

                        if (mSketchSubAdapter.mData.size() > 0 && mSketchSelectorAdapter.mData.size() > 0) {

                            if (position < mSketchSelectorAdapter.mData.size()) {

                                // The stored color has no leading '#'; an empty color gives "#",
                                // whose length fails the check below.
                                String color = "#" + mSketchSelectorAdapter.mData.get(position).color;

                                if (color.length() > 3) {
                                    // These themes put the template behind the drawing, and all
                                    // other themes put it on top as a trace guide.
                                    if (sRequestTheme.equals("상상 테마") || sRequestTheme.equals("카드 테마")
                                            || sRequestTheme.equals("댓그림 밑그림")) {
                                        setmIVdrawBackImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                    } else {
                                        setmIVdrawTopImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                    }
                                    // A malformed color string is logged and skipped, and the
                                    // template image stays applied.
                                    try {
                                        mIVdrawBack.setBackgroundColor(Color.parseColor(color));
                                        mRLdraw.setBackgroundColor(Color.parseColor(color));
                                    } catch (IllegalArgumentException e) {
                                        Log.e("test", "color error");
                                    }
                                } else {
                                    // Templates whose image string contains "full " become the
                                    // back layer's background, and both image layers are cleared.
                                    if (mSketchSelectorAdapter.mData.get(position).image.contains("full ")) {
                                        mIVdrawBack.setLayoutParams(SketchTools.getAlignLp());

                                        @SuppressWarnings("deprecation")
                                        Drawable bitmapDrawable = new BitmapDrawable(MyApplication.getContext().getResources(), bitmap);
                                        mIVdrawBack.setBackgroundDrawable(bitmapDrawable);
                                        mIVdrawBack.setImageBitmap(null);
                                        mIVdrawTop.setImageBitmap(null);
                                    } else {
                                        if (sRequestTheme.equals("상상 테마") || sRequestTheme.equals("카드 테마")
                                                || sRequestTheme.equals("댓그림 밑그림")) {
                                            setmIVdrawBackImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                        } else {
                                            setmIVdrawTopImage(bitmap, mSketchSelectorAdapter.mData.get(position).where9);
                                        }
                                    }
                                }
                            }
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String s, View view) {

                    }
                });

                // The selector closes and the pen is chosen right away; the template appears
                // later, when loading finishes.
                setVisibleSketch(false);
                goPen(false);

                if (mSketchSubAdapter != null && mSketchSelectorAdapter != null) {

                    // The logging index uses the selection captured before the asynchronous load
                    // started.
                    if (mSketchSubAdapter.getSelectedPosition() < mSketchSubAdapter.mData.size()) {

                        if (sRequestTheme == "상상 테마") {
                            if (mMakeDrawingActivity != null) {
                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_make_drawing_coloring),
                                        mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            }
                        } else if (sRequestTheme == "색칠 테마") {
                            if (mMakeDrawingActivity != null) {
                                ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_comment_drawing_background_word),
                                        mSketchSubAdapter.mData.get(mSketchSubAdapter.getSelectedPosition()).name, mSketchSelectorAdapter.mData.get(position).name, null);
                            }
                        }
                    }
                }
            }
        }
    }

    private void showToolAnimation() {
        // Slides the toolbar up from one full height below its resting position.
        mToolAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        mToolAnimation.setDuration(1000);

        // No fill-after, so the view's real visibility is set in onAnimationEnd instead of leaving
        // it at the animated position.
        mToolAnimation.setFillAfter(false);
        mToolAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                // Tools stay locked for the whole slide so taps can't land on a moving toolbar.
                toolLock(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolLock(false);
                mLLbottom.setVisibility(View.VISIBLE);
            }
        });
        mToolAnimation.reset();
        mLLbottom.setAnimation(mToolAnimation);
        mLLbottom.startAnimation(mToolAnimation);
    }

    private void showToolStateAnimation() {
        // Starts 5.5 of its own heights below its resting position, so it enters from farther away
        // than the toolbar does.
        mToolStateAnimation = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 5.5f, Animation.RELATIVE_TO_SELF, 0.0f);
        mToolStateAnimation.setDuration(1000);

        mToolStateAnimation.setFillAfter(false);
        mToolStateAnimation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {
                toolLock(true);
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                toolLock(false);
                mIVtoolStateChange.setVisibility(View.VISIBLE);
            }
        });
        mToolStateAnimation.reset();
        mIVtoolStateChange.setAnimation(mToolStateAnimation);
        mIVtoolStateChange.startAnimation(mToolStateAnimation);
    }


    private void stopHandler() {
        // Drops any pending message 0 posted by startHandler.
        if (mHandler != null && mHandler.hasMessages(0)) {
            mHandler.removeMessages(0);
        }

        // mToolStateAnimation is not checked here, so calling this before showToolStateAnimation
        // has run would throw.
        if (mBackAnimation != null && mToolAnimation != null && mUploadAnitmaion != null) {
            mToolAnimation.cancel();
            mToolStateAnimation.cancel();
            mBackAnimation.cancel();
            mUploadAnitmaion.cancel();
            mLLbottom.setVisibility(View.GONE);
            mIVtoolStateChange.setVisibility(View.GONE);
            // Leaves the tools locked; they are unlocked only when a show animation ends.
            toolLock(true);
        }

    }


    /**
     * Restarts the 100 ms timer: any pending message 0 is removed first, so only one stays queued.
     */
    private void startHandler() {
        if (mHandler != null) {
            if (mHandler.hasMessages(0)) {
                mHandler.removeMessages(0);
            }

            mHandler.sendEmptyMessageDelayed(0, 100);
        }
    }

    private void setmHLVsubColor(int color) {
        mView.findViewById(R.id.hlv_layout).setBackgroundColor(color);
    }


    private void takePicture() {
        Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
        // Request code 10 identifies this result when the camera screen returns.
        startActivityForResult(intent, 10);

        if (mMakeDrawingActivity != null) {
            ((MyApplication) mMakeDrawingActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture),
                    MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    /**
     * Clears the canvas and sets the photo as the back layer; if the file can't be decoded, the
     * canvas stays empty.
     */
    private void showPictureFromCamera(File file) {
        eraseAll();

        Bitmap bitmap = BitmapFactory.decodeFile(file.getPath());

        if (bitmap != null) {
            setmIVdrawBackImage(bitmap);
        }

        setVisibleSketch(false);
    }

    /**
     * Asks the server off the UI thread which consent form the contest needs, then runs
     * uploadImage on the UI thread whatever the outcome.
     */
    private void requestContestConsentType() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                    ContestService mContestService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);
                    // Any result of zero or less means no registration is needed, and the drawing
                    // is uploaded as mode 2.
                    int result = mContestService.contestConsentType(AppProperty.getInstance().getKey(), mContest.contestPk, 20151127);

                    // Logs how long the call took, measured on the monotonic elapsed clock in
                    // milliseconds.
                    TimeLog.getInstance().timeLogRequest("contestConsentType", NetworkState.getInstance().getNetworkName(), (int)(SystemClock.elapsedRealtime() - current));

                    if (result > 0) {
                        // This dialog is created and shown from the worker thread, not the UI
                        // thread.
                        ExhibitionEventRegisterDialog exhibitionEventRegisterDialog = ExhibitionEventRegisterDialog.newInstance(result);
                        exhibitionEventRegisterDialog.setInputInfoListener(new ExhibitionEventRegisterDialog.OnExhibitionEventRegisterDialogListener() {
                            @Override
                            public void onOk(String name, String email, String phone, String group, boolean isAgree) {
                                // Contact details are kept in fields for the upload requests that
                                // follow, and the mode stays unchanged.
                                sName = name;
                                sEmail = email;
                                sPhone = phone;
                                sGroup = group;

                                mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage();
                                    }
                                });
                            }

                            @Override
                            public void onCancel() {
                                // Declining registration downgrades the upload to mode 2.
                                iDrawingMode = 2;

                                mMakeDrawingActivity.runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        uploadImage();
                                    }
                                });
                            }
                        });
                        exhibitionEventRegisterDialog.show(mMakeDrawingActivity.getFragmentManager(), "exhibitionEventRegisterDialog");
                    } else {
                        iDrawingMode = 2;

                        mMakeDrawingActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                uploadImage();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    iDrawingMode = 2;

                    mMakeDrawingActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            uploadImage();
                        }
                    });
                }
            }
        }).start();
    }
}
