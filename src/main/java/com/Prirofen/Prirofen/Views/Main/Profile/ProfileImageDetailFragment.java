/*
 * Shows one user's profile image and profile voice clip full screen, fetching the profile over
 * JSON-RPC on a background thread and posting view updates back to the UI thread. When the
 * signed-in user owns the profile, tapping the image opens a camera activity whose photo goes
 * through a square crop, EXIF rotation, 640x640 scaling and a PNG upload, and a record button
 * opens a recording dialog whose confirmation triggers a re-fetch. The voice clip is cached in the
 * app's external music directory, played through a shared MediaPlayer, and tracked by a Timer that
 * moves the progress bar every 50 ms. The paused position is kept in iTotal so a later prepare can
 * seek back to it, and lifecycle callbacks pause or stop playback and restore the main toolbar on
 * destroy.
 */
package com.Prirofen.Prirofen.Views.Main.Profile;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.media.AudioManager;
import android.media.ExifInterface;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Member.MemberService;
import com.Prirofen.Prirofen.Models.Server.Profile.DetailProfile.DetailProfileInformationVersion10001;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.ExifDegree;
import com.Prirofen.Prirofen.Utils.Bitmap.RotateBitmap;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.CustomViews.Fragment.ToolbarHideFragment;
import com.Prirofen.Prirofen.Utils.DialogManager.CardRecordDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.NetworkProcessingDismiss;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Softkey.SoftKey;
import com.Prirofen.Prirofen.Views.Main.Camera.StickerCameraActivity;
import com.Prirofen.Prirofen.Views.Main.Gallery.GalleryTop100Fragment;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.soundcloud.android.crop.Crop;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import org.apache.commons.io.IOUtils;

public class ProfileImageDetailFragment extends ToolbarHideFragment {
    // Data
    public static final String USER_PK = "userPk";
    /**
     * Argument key for whether the main toolbar should be shown again when this fragment is
     * destroyed.
     */
    public static final String BEFORETAB = "beforeTab";
    /**
     * Read only in onCreate; when true, onDestroy asks the fragment tagged galleryTop100Fragment
     * to reapply its toolbar alpha.
     */
    public static final String ALPHA = "alpha"; // Toolbar을 Alpha해야 할지 유무 값
    public static final String DRAWING_PK = "drawingPK";

    /**
     * Owner of the profile being shown, taken from the arguments in onCreate and sent with every
     * profile request.
     */
    private int iUserPk;
    private int iMyPk;

    // Layout
    private View mView;
    private RelativeLayout mRLlayout;
    private ImageView mIVback;
    /**
     * Sizing reference only: after the image loads, its measured width and height are copied into
     * mIVprofileImage's layout params.
     */
    private ImageView mIVprofileDummy;
    private ImageView mIVprofileImage;
    private ImageView mIVplay;
    private ProgressBar mProgressBar;
    /**
     * Record button, shown only when the signed-in user owns the loaded profile (see
     * setVisibleRecord).
     */
    private ImageView mIVrecord;
    /**
     * Box around the voice progress bar; on devices with soft keys its bottom margin is shrunk in
     * setDefault.
     */
    private LinearLayout mLLrecord;

    private ImageLoader mImageLoader;

    /**
     * Last profile fetched; written by the request thread and read by UI click handlers, which
     * ignore it while it is null or its userPk is not positive.
     */
    private DetailProfileInformationVersion10001 mDetailProfileInformation;
    /**
     * Absolute path of the locally cached voice file; it is set only once a profile sound exists,
     * and then serves as the download target, the player data source and the path handed to the
     * record dialog.
     */
    private String mOutputPath;
    /**
     * Shared player obtained from MediaPlayerManager in playVoice; it stays null until the first
     * playVoice, so the play button does nothing before then.
     */
    private MediaPlayer mPlayer;
    /**
     * Timer period in ms, also added as a lead to the current position when drawing progress.
     */
    private static int SEEKBAR_INCREMENT = 50;
    /**
     * Playback position in ms: updated each tick while playing, set to the pause position by
     * pausePlay, used in onPrepared as a seek target, and reset to 0 on stop or completion.
     */
    private int iTotal = 0;
    private int iBeforeTotal = 0;
    private int iCurrentPosition = 0;
    /**
     * Progress timer and its task, both created together in playThread and cancelled in onPause
     * and setStopPlay.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    /**
     * From the BEFORETAB argument; decides whether onDestroy shows or hides the main toolbar.
     */
    private boolean bIsBeforeTab = false;
    private boolean bIsAlpha = false;
    /**
     * True while whosProfileRequest's thread runs; the record button ignores taps in the meantime.
     */
    private boolean bIsNetworking = false;

    // Listener
    public interface OnProfileImageDetailListener {
        /**
         * Fired after the profile changes here: after a successful image upload or a confirmed
         * recording.
         */
        public void onDataChange();
    }

    private OnProfileImageDetailListener mListener = null;

    public void setOnProfileImageDetailListener(OnProfileImageDetailListener listener) {
        mListener = listener;
    }

    /**
     * Builds the fragment with only the user pk and the tab flag; ALPHA is absent, so onCreate
     * reads it as false.
     */
    public static ProfileImageDetailFragment newInstance(int userPK, boolean beforeTab) {
        ProfileImageDetailFragment fragment = new ProfileImageDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(USER_PK, userPK);
        bundle.putBoolean(BEFORETAB, beforeTab);

        fragment.setArguments(bundle);

        return fragment;
    }

    /**
     * Same as above, but also stores ALPHA, which makes onDestroy reapply the gallery toolbar
     * alpha when true.
     */
    public static ProfileImageDetailFragment newInstance(int userPK, boolean beforeTab, boolean isAlpha) {
        ProfileImageDetailFragment fragment = new ProfileImageDetailFragment();

        Bundle bundle = new Bundle();
        bundle.putInt(USER_PK, userPK);
        bundle.putBoolean(BEFORETAB, beforeTab);
        bundle.putBoolean(ALPHA, isAlpha);
        fragment.setArguments(bundle);

        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (requestCode == Crop.REQUEST_PICK && resultCode == Activity.RESULT_OK) {
            beginCrop(data.getData());
        } else if(requestCode == 10) {
            if(resultCode == Activity.RESULT_OK) {
                String imagePath = data.getExtras().getString("RESULT_DATA_FILE");

                // A null path skips cropping, and nothing is shown to the user.
                if (imagePath != null) {
                    File file = new File(imagePath);
                    beginCrop(Uri.fromFile(file));
                }
            }
        } else if (requestCode == Crop.REQUEST_CROP) {
                // handleCrop itself separates OK, error and cancel results.
                handleCrop(resultCode, data);
            }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        iUserPk = getArguments().getInt(USER_PK);
        bIsBeforeTab = getArguments().getBoolean(BEFORETAB);
        mImageLoader = ImageLoader.getInstance();
        bIsAlpha = getArguments().getBoolean(ALPHA);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putInt(USER_PK, iUserPk);
        outState.putBoolean(BEFORETAB, bIsBeforeTab);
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
    public void onPause() {
        super.onPause();

        // Stops the progress ticks; iTotal is cleared here, but pausePlay below sets it again to
        // the current position if the player is still playing, so a later prepare can resume near
        // that spot.
        if(mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            iTotal = 0;
        }

        pausePlay();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Playback is stopped before the toolbar is restored, so the shared player does not keep
        // sounding after the screen is gone.
        stopPlay();

        // 메인 Toolbar를 보이도록 함.
        if(bIsBeforeTab) {
            // Restores the toolbar state the previous screen expects: shown when opened from a
            // tab, hidden otherwise.
            mMainActivity.setVisibleToolbar(true);
        } else {
            mMainActivity.setVisibleToolbar(false);
        }

        // Alpha해야 할지 말아야 할지
        if(bIsAlpha) {
            if(getFragmentManager() != null) {
                // Finds the gallery screen by its tag so it can restore its toolbar alpha on the
                // way back.
                GalleryTop100Fragment galleryTop100Fragment = (GalleryTop100Fragment) getFragmentManager().findFragmentByTag("galleryTop100Fragment");

                if(galleryTop100Fragment != null) {
                    galleryTop100Fragment.setToolbarAlphaForBack();
                }
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreateView(inflater, container, savedInstanceState);

        // Hides the main toolbar while this full-screen view is up; onDestroy sets it again.
        if(mMainActivity != null) {
            mMainActivity.setVisibleToolbar(false);
        }

        mView = inflater.inflate(R.layout.fragment_profile_image__detail, container, false);

        // Order matters: the views must be found before listeners and defaults touch them, and the
        // profile request later posts updates to these same fields.
        addViews();
        addViewsEventListener();
        setDefault();
        whosProfileRequest();
        setTracker();

        return mView;
    }

    private void setTracker() {

    }

    private void addViews() {
        mRLlayout = (RelativeLayout) mView.findViewById(R.id.rl_layout);
        mIVprofileImage = (ImageView) mView.findViewById(R.id.iv_profile_setting__profile_image);
        mIVprofileDummy = (ImageView) mView.findViewById(R.id.iv_profile_setting_dummy);
        mIVplay  = (ImageView) mView.findViewById(R.id.iv_play);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.pb_record);
        mIVrecord = (ImageView) mView.findViewById(R.id.iv_record);
        mLLrecord = (LinearLayout) mView.findViewById(R.id.ll_record);
        mIVback = (ImageView) mView.findViewById(R.id.iv_back);
    }

    private void addViewsEventListener() {
        // 뒤로 가기
        mIVback.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if (mMainActivity != null)
                    mMainActivity.popBackStack();
            }
        });


        // Toggles between pause and play; it is a no-op until playVoice has obtained a player.
        mIVplay.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mPlayer != null) {
                    if(mPlayer.isPlaying()) {
                        pausePlay();
                    } else {
                        playVoice();
                    }
                }
            }
        });

        // Only the profile owner can replace the picture, and only if the device reports at least
        // one camera.
        mIVprofileImage.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                if(mDetailProfileInformation != null && mDetailProfileInformation.userPk > 0) {
                    if(AppProperty.getInstance().getUserPk() == mDetailProfileInformation.userPk) {
                        int iCnt = Camera.getNumberOfCameras();

                        if(iCnt > 0) {
                            takePicture();
                        } else {
                            Toast.makeText(mMainActivity, "Camera no found", Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            }
        });

        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {
                // Taps are ignored while whosProfileRequest is running.
                if (!bIsNetworking) {
                    // Pausing first stores the paused position in iTotal.
                    if (mPlayer != null && mPlayer.isPlaying()) {
                        pausePlay();
                    }

                    // The dialog gets the same cached path the player reads; it is still null if
                    // the loaded profile has no sound.
                    CardRecordDialog cardRecordDialog = CardRecordDialog.newInstance(mOutputPath, CardRecordDialog.TYPE_DEFAULT);
                    if (cardRecordDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                        cardRecordDialog.show(mMainActivity.getFragmentManager(), "cardRecordDialog");
                        cardRecordDialog.setOnRecordListener(new CardRecordDialog.OnRecordListener() {
                            @Override
                            public void onOk() {
                                // After a confirmed recording, the profile is fetched again to
                                // pick up the new sound, and the listener is notified.
                                whosProfileRequest();
                                setDataChanged();
                            }

                            @Override
                            public void onCancel() {
                            }

                            @Override
                            public void onOkForFile(File file) {

                            }
                        });
                    }
                }
            }
        });
    }

    private void setDefault() {
        mProgressBar.setProgress(0);
        iTotal = 0;
        iBeforeTotal = 0;


        // Softkey Exception : Softkey도 고려해서 녹음표시(=mLLrecord) 위치 지정...
        if (mLLrecord != null && SoftKey.ishasSoftKey()) {
            // Runs 10 ms later on the view's queue; the bottom margin is cut to six sevenths with
            // integer division, e.g. 70 px becomes 60 px and 10 px becomes 8 px.
            mLLrecord.postDelayed(new Runnable() {
                @Override
                public void run() {
                    mLLrecord.measure(0, 0);
                    RelativeLayout.LayoutParams mLayoutParams = (RelativeLayout.LayoutParams) mLLrecord.getLayoutParams();
                    int iReSize = mLayoutParams.bottomMargin;
                    // A zero bottom margin is left as it is.
                    if (iReSize > 0) {
                        mLayoutParams.setMargins(mLayoutParams.leftMargin, mLayoutParams.topMargin, mLayoutParams.rightMargin, (iReSize * 6) / 7);
                        mLLrecord.setLayoutParams(mLayoutParams);
                    }
                }
            }, 10);

        }
    }

    private void whosProfileRequest() {
        // Set before the thread starts and cleared in its finally block, so the record button is
        // blocked for the whole request, whether it succeeds or fails.
        bIsNetworking = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long iStart = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    // The proxy turns ProfileService calls into JSON-RPC requests sent through the
                    // client to RequestURL.PROFILE.
                    final ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);
                    // The result is stored in the shared field before the UI runnable reads it.
                    mDetailProfileInformation = mProfileService.whosProfileVersion10001(AppProperty.getInstance().getKey(), iUserPk);

                    if(mDetailProfileInformation != null) {
                        // Logs the request time in ms, measured with elapsedRealtime, and only for
                        // non-null results.
                        TimeLog.getInstance().timeLogRequest("whosProfileVersion10001", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - iStart));

                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                // Re-read on the UI thread, where a later request may already have
                                // replaced the field.
                                if(mDetailProfileInformation != null) {
                                    String path = mDetailProfileInformation.userImagePath;
                                    if(path != null) {
                                        final String thumbnailImage = path;

                                        mImageLoader.loadImage(thumbnailImage, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                            @Override
                                            public void onLoadingComplete(String imageUri, View view, final Bitmap loadedImage) {
                                                // Measures the dummy with unspecified specs (0, 0)
                                                // to get its natural size; the real image takes that
                                                // size only if the measured height is positive.
                                                mIVprofileDummy.measure(0, 0);
                                                RelativeLayout.LayoutParams rlParams = (RelativeLayout.LayoutParams) mIVprofileImage.getLayoutParams();
                                                if (mIVprofileDummy.getMeasuredHeight() > 0) {
                                                    rlParams.width = mIVprofileDummy.getMeasuredWidth();
                                                    rlParams.height = mIVprofileDummy.getMeasuredHeight();
                                                }

                                                mIVprofileImage.setImageBitmap(loadedImage);
                                            }

                                            @Override
                                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            }
                                        });
                                    }

                                    // The sound section appears only for a sound path longer than
                                    // 25 characters; otherwise the progress bar, the record box
                                    // and the play button are hidden.
                                    if (mDetailProfileInformation.profileSound != null && mDetailProfileInformation.profileSound.length() > 25) {
                                        mProgressBar.setVisibility(View.VISIBLE);
                                        mLLrecord.setVisibility(View.VISIBLE);
                                        mIVplay.setVisibility(View.VISIBLE);

                                        File dir = mMainActivity.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                                        // The local file name is the part after the last slash,
                                        // e.g. a path ending in /abc.m4a gives abc.m4a; with no
                                        // slash, lastIndexOf gives -1 and the whole string is
                                        // used.
                                        String fileName = mDetailProfileInformation.profileSound.substring(mDetailProfileInformation.profileSound.lastIndexOf("/") + 1, mDetailProfileInformation.profileSound.length());
                                        File file = new File(dir, fileName);
                                        mOutputPath = file.getAbsolutePath();

                                        // A cached file is reused and played at once; only a
                                        // missing file is downloaded, with a processing dialog
                                        // shown that downloadFile's finally block dismisses.
                                        if (!file.isFile()) {
                                            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                                            if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                                                networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
                                            }

                                            downloadFile(mDetailProfileInformation.profileSound);
                                        } else {
                                            playVoice();
                                        }
                                    } else {
                                        mProgressBar.setVisibility(View.INVISIBLE);
                                        mLLrecord.setVisibility(View.INVISIBLE);
                                        mIVplay.setVisibility(View.GONE);
                                    }
                                    // Record button visibility depends only on ownership, so it is
                                    // set whether or not a sound exists.
                                    setVisibleRecord();
                                }
                            }
                        });
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on every outcome, including an exception or a null profile.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });

                    // Cleared on the worker thread; the record button reads it from the UI thread.
                    bIsNetworking = false;
                }
            }
        }).start();
    }

    /**
     * Encodes the bitmap as lossless PNG bytes on the calling thread, then uploads them on a
     * worker thread; the image view and the listener are updated only when the server returns
     * true.
     */
    private void requestSetMyProfileImage(final Bitmap image) {
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        image.compress(Bitmap.CompressFormat.PNG, 100, stream);
        final byte[] byte_arr = stream.toByteArray();
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.MEMBER));
                    // Same proxy approach as the profile request, but for MemberService at
                    // RequestURL.MEMBER.
                    MemberService mMemberService = ProxyUtil.createClientProxy(getClass().getClassLoader(), MemberService.class, mJsonRpcHttpClient);

                    if (mMemberService.setMyProfileImage(AppProperty.getInstance().getKey(), byte_arr) == true) {
                        mMainActivity.runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                mIVprofileImage.setImageBitmap(image);
                                setDataChanged();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Dismisses the processing dialog shown by handleCrop whether the upload
                    // succeeded, returned false or threw.
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mMainActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    private void setVisibleRecord() {
        // Leaves the visibility untouched while no profile with a positive userPk is loaded.
        if(mDetailProfileInformation != null && mDetailProfileInformation.userPk > 0) {
            if(AppProperty.getInstance().getUserPk() == mDetailProfileInformation.userPk) {
                mIVrecord.setVisibility(View.VISIBLE);
            } else {
                mIVrecord.setVisibility(View.GONE);
            }
        }
    }

    private void setDataChanged() {
        if(mListener != null) {
            mListener.onDataChange();
        }
    }

    /**
     * Reads the whole response into memory, writes it to mOutputPath, then starts playback from
     * the worker thread; any failure is only printed, and the processing dialog is dismissed in
     * every case.
     */
    private void downloadFile(final String url) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    //다운로드할 파일 불러오기
                    URL u = new URL(url);
                    DataInputStream stream = new DataInputStream(u.openStream());

                    byte[] buffer = IOUtils.toByteArray(stream);
                    // The target is the path computed in whosProfileRequest before this thread was
                    // started.
                    FileOutputStream fos = new FileOutputStream(mOutputPath);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();

                    // 음원을 저장하고 재생해야해서...
                    playVoice();
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                } catch (IOException e) {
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
        }).start();
    }

    private void playVoice() {
        // Reuses the app-wide player from MediaPlayerManager, so whatever it played before is
        // replaced here.
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();

        try {
            // reset returns the shared player to the idle state, which setDataSource requires.
            mPlayer.reset();
            mPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mPlayer.setDataSource(mOutputPath);
            // prepare runs synchronously; the listeners below are attached only after it returns.
            mPlayer.prepare();
            mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Seeks to a saved position, e.g. 3200 ms after a pause, then clears it so a
                    // later prepare starts from the beginning.
                    if(iTotal != 0) {
                        mp.seekTo(iTotal);
                        iTotal = 0;
                    }

                    mp.start();
                    // The progress maximum is the duration in ms, the same unit the timer writes.
                    mProgressBar.setMax(mPlayer.getDuration());
                    mIVplay.setBackgroundResource(R.drawable.ib_voice_pause);
                    playThread();
                }
            });

            // At the end of the clip, setStopPlay fills the bar, resets the positions and restores
            // the play icon.
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    setStopPlay();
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

    private void playThread() {
        // Every 50 ms the timer thread posts a UI update; while playing, the bar shows the current
        // position plus 50 ms, e.g. 1000 ms shows as 1050.
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if(mMainActivity != null) {
                    mMainActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if(mPlayer != null && mPlayer.isPlaying()) {
                                // iTotal thus keeps close to the live position, so a fragment
                                // pause leaves a usable resume point.
                                iTotal = mPlayer.getCurrentPosition() + SEEKBAR_INCREMENT;
                                mProgressBar.setProgress(iTotal);
                                if(iTotal > mPlayer.getDuration()) {

                                }
                            }
                        }
                    });
                }
            }
        };

        // A new Timer is made on each playback start and starts ticking immediately with a zero
        // delay.
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, SEEKBAR_INCREMENT);
    }

    // Stop
    public void setStopPlay() {
        // mTimerTask is assigned together with mTimer in playThread, so it is non-null whenever
        // mTimer is.
        if(mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }

        iTotal = 0;
        iBeforeTotal = 0;
        // The bar is set to full rather than to zero when playback ends.
        mProgressBar.setProgress(mProgressBar.getMax());
        mIVplay.setBackgroundResource(R.drawable.ib_voice_play);

        if (mPlayer != null) {
            mPlayer.stop();
        }
    }

    /**
     * Stops the player without cancelling the timer or changing any views; in this class it is
     * called from onDestroy.
     */
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();
            iTotal = 0;
            iBeforeTotal = 0;
        }
    }

    /**
     * Saves the pause position in iTotal for the next prepare; the icon turns to play even when
     * nothing was playing.
     */
    public void pausePlay() {
        if (mPlayer != null) {
            if(mPlayer.isPlaying()) {
                mPlayer.pause();
                iTotal = mPlayer.getCurrentPosition();
            }

            mIVplay.setBackgroundResource(R.drawable.ib_voice_play);
        }
    }

    private void takePicture() {
        // Request code 10 matches the branch in onActivityResult that reads RESULT_DATA_FILE.
        Intent intent = new Intent(getActivity(), StickerCameraActivity.class);
        startActivityForResult(intent, 10);

        // Sends an analytics touch event through the application object, and only while the main
        // activity is set.
        if ( mMainActivity!= null) {
            ((MyApplication) mMainActivity.getApplication()).sendEvent(MyApplication.getContext().getString(R.string.log_camera_take_picture), MyApplication.getContext().getString(R.string.log_touch), null, null);
        }
    }

    private void beginCrop(Uri source) {
        // The crop output always overwrites the same cache file, named cropped; a square aspect is
        // requested, and the result comes back to this fragment's onActivityResult as
        // Crop.REQUEST_CROP.
        Uri outputUri = Uri.fromFile(new File(mMainActivity.getCacheDir(), "cropped"));
        new Crop(source).output(outputUri).asSquare().start(mMainActivity, this);
    }

    private void handleCrop(int resultCode, Intent result) {
        MainActivity activity = mMainActivity;
        if (resultCode == Activity.RESULT_OK) {
            // Decodes the cropped file, then rotates it by its EXIF orientation; if reading EXIF
            // throws, the unrotated bitmap is kept.
            Bitmap bitmap = BitmapFactory.decodeFile(Crop.getOutput(result).getPath());

            try {
                ExifInterface exif = null;
                exif = new ExifInterface(Crop.getOutput(result).getPath());
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = ExifDegree.exifOrientationToDegrees(exifOrientation);
                bitmap = RotateBitmap.rotate(bitmap, exifDegree);
            } catch (IOException e) {
                e.printStackTrace();
            }

            // Scaled to a fixed 640x640 without filtering; the crop was square, so the aspect
            // ratio is kept.
            Bitmap resize = Bitmap.createScaledBitmap(bitmap, 640, 640, false);
            // Saving also starts the upload, and the upload thread's finally block dismisses the
            // dialog shown below.
            SaveBitmapToFileCache(resize, Crop.getOutput(result).getPath());

            NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
            if (networkProcessingDialog != null && mMainActivity != null && mMainActivity.getActive()) {
                networkProcessingDialog.show(mMainActivity.getFragmentManager(), "networkProceesingDialog");
            }
        } else if (resultCode == Crop.RESULT_ERROR) {
            // A cancelled crop matches neither branch and does nothing.
            Toast.makeText(mMainActivity, Crop.getError(result).getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Overwrites the crop file with the scaled PNG, then passes the same bitmap to
     * requestSetMyProfileImage; if creating or opening the file throws, the upload is skipped.
     */
    private void SaveBitmapToFileCache(Bitmap bitmap, String strFilePath) {
        File fileCacheItem = new File(strFilePath);
        OutputStream out = null;

        try {
            fileCacheItem.createNewFile();
            out = new FileOutputStream(fileCacheItem);
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);

            requestSetMyProfileImage(bitmap);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The stream is closed on every path, including after an exception.
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }
}
