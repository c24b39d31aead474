/*
 * Records a short microphone clip into an m4a file inside a dialog, then lets the user play it
 * back and submit it. Tapping the record image starts the recorder and a Timer that ticks every 50
 * ms until the type's limit, 7000 ms by default or 10000 ms for the card type, stops it. The
 * finished file is registered in MediaStore, and the play and OK buttons appear. OK reads the file
 * into bytes: the default type uploads them through the profile JSON-RPC service, and the card
 * type hands them to the listener. Recording and playback share the state string, the iTotal
 * counter and the mTimer/mTimerTask pair, so only one of them may drive the progress bar at a
 * time.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.DialogFragment;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.ScaleAnimation;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

@SuppressLint("ValidFragment")
public class RecordDialog extends DialogFragment {

    /**
     * Keys for the argument and saved-state bundles; CARD_PK is not read anywhere in this class.
     */
    private static final String CARD_PK = "cardPk";
    private static final String FILE_CURRENT_PATH = "filePath";
    private static final String TYPE = "type";
    /**
     * Values stored under TYPE; they pick the layout, the time limit and whether OK uploads or
     * returns bytes.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_CARD = 2;

    private static int TIME_INTERVAL = 50;
    /**
     * sRecordState is compared with == against these constants, so it must only ever be assigned
     * from them and never from an equal string built elsewhere.
     */
    private static final String RECORD_STATE_DEFAULT = "default";
    private static final String RECORD_STATE_ING = "ing";
    private static final String RECORD_STATE_DONE = "done";
    /**
     * All times here are milliseconds, and SEEKBAR_INCREMENT is both the timer period and the
     * amount added per tick. 7000 / 50 gives 140 ticks for a default recording and 10000 / 50
     * gives 200 for a card recording.
     */
    private static int SEEKBAR_MAX = 7000; // 밀리세컨: 7초
    private static int SEEKBAR_MAX_CARD = 10000; // 밀리세컨: 10초
    private static int SEEKBAR_INCREMENT = 50;

    /**
     * Replaced in setDefault by the limit for the current type.
     */
    private int iMaxTime = SEEKBAR_MAX;
    /**
     * One recorder lives as long as the fragment: it is reset before each take and released in
     * onDestroy, after which it must not be used.
     */
    private MediaRecorder mRecoder = new MediaRecorder();
    /**
     * Filled by the OK handler on the UI thread and then read by the upload thread in
     * requestRecord.
     */
    private byte[] mRecordArray;
    private MediaPlayer mPlayer;
    private long startTime = -1L;
    /**
     * While recording it is the elapsed milliseconds; during playback it is the player position
     * plus one tick; after pausePlay it holds the paused position for playVoice to seek to.
     */
    private int iTotal = 0;
    private int iBeforeTotal = 0;
    private int iCurrentPosition = 0;

    private ScaleAnimation mScaleAnimation;
    /**
     * Both the recording and playback timers are stored here, so starting one replaces the
     * references to the other.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private String sRecordState;
    /**
     * Path of the recording the play button uses; it comes from the arguments or saved state, or
     * becomes sOutputPath when a take completes.
     */
    private String sCurrentPath;
    /**
     * sOutputPath and mFile name the file currently being written; OK reads mFile.
     */
    private String sOutputPath;
    private File mFile;
    private int iType;
    private int iCardPk;

    private ImageButton mIBclose;
    private ImageButton mIBplay;
    private ImageButton mIBok;
    private ImageView mIVrecord;
    private View mView;
    private ProgressBar mProgressBar;
    private LinearLayout mLLbutton;

    /**
     * Cached in onCreate so the Timer and upload threads can post back to the UI thread.
     */
    private Activity mActivity;

    OnRecordListener mListener;

    /**
     * onOk follows a successful upload of the default type, onOkForByte carries the bytes for the
     * card type, and onCancel is sent when the dialog is closed without submitting.
     */
    public interface OnRecordListener {
        void onOk();
        void onOkForByte(byte[] mRecordArray);
        void onCancel();
    }

    public void setOnRecordListener(OnRecordListener listener) {
        this.mListener = listener;
    }

    /**
     * Passes no TYPE value, so onCreate falls back to TYPE_DEFAULT; a usable path makes the play
     * button visible from the start.
     */
    public static RecordDialog newInstance(String filePath) {
        RecordDialog mRecordDialog = new RecordDialog();
        Bundle args = new Bundle();
        args.putString(FILE_CURRENT_PATH, filePath);
        mRecordDialog.setArguments(args);
        return mRecordDialog;
    }

    /**
     * Passes no path, so the play and OK buttons stay hidden until a take finishes.
     */
    public static RecordDialog newInstance(int type) {
        RecordDialog mRecordDialog = new RecordDialog();
        Bundle args = new Bundle();
        args.putInt(TYPE, type);
        mRecordDialog.setArguments(args);
        return mRecordDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A path in the saved state overrides the argument, so a take finished before the fragment
        // was recreated is still playable.
        sCurrentPath = getArguments().getString(FILE_CURRENT_PATH);
        iType = getArguments().getInt(TYPE, TYPE_DEFAULT);
        if (savedInstanceState != null) {
            sCurrentPath = savedInstanceState.getString(FILE_CURRENT_PATH);
        }
        mActivity = getActivity();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(FILE_CURRENT_PATH, sCurrentPath);
        outState.putInt(TYPE, iType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Both layouts must contain every id looked up in addViews. setDefault runs after the
        // views are wired because it changes their state.
        if(iType == TYPE_CARD) {
            mView = inflater.inflate(R.layout.dialog_record_card, container, false);
        } else{
            mView = inflater.inflate(R.layout.dialog_record, container, false);
        }

        //noinspection ConstantConditions
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        //noinspection ConstantConditions
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Outside taps do not close the dialog; closing goes only through the close button or the
        // back key, and both use checkClose.
        getDialog().setCanceledOnTouchOutside(false);

        addViews();
        addViewsEventListener();

        setDefault();

        return mView;
    }

    private void addViews() {
        mIBclose = (ImageButton) mView.findViewById(R.id.ib_delete);
        mIBplay = (ImageButton) mView.findViewById(R.id.ib_play);
        mIBok = (ImageButton) mView.findViewById(R.id.ib_ok);
        mIVrecord = (ImageView) mView.findViewById(R.id.iv_record);
        mProgressBar = (ProgressBar) mView.findViewById(R.id.sb_record);
        mLLbutton = (LinearLayout) mView.findViewById(R.id.ll_button);
    }

    private void addViewsEventListener() {
        mIBclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                checkClose();
            }
        });

        mIBplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 녹음파일 존재 유무 확인 필요.
                if (sCurrentPath != null && sCurrentPath.length() > 1) {
                    playVoice(sCurrentPath);
                    // The play button stays selected, and the record image stays unclickable,
                    // until playback completes or pausePlay runs.
                    mIBplay.setSelected(true);
                    mIVrecord.setClickable(false);
                }
            }
        });

        // The whole file is read into memory in 1 KB chunks; read returns -1 at end of file, which
        // ends the loop.
        mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 녹음 파일 서버로 전송하는 코드
                NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

                try {
                    FileInputStream fileInputStream = new FileInputStream(mFile);
                    ByteArrayOutputStream byteOutStream = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    for (int len = 0; (len = fileInputStream.read(buf)) != -1; ) {
                        byteOutStream.write(buf, 0, len);
                    }
                    mRecordArray = byteOutStream.toByteArray();

                    // For the default type the progress dialog is closed by requestRecord's
                    // finally block; the card type closes it here and returns the bytes without
                    // any network call.
                    if(iType == TYPE_DEFAULT) {
                        requestRecord();
                    }
                    else if(iType == TYPE_CARD){
                        networkProcessingDialog.dismiss();
                        if (mListener != null) {
                            mListener.onOkForByte(mRecordArray);
                            dismiss();
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    networkProcessingDialog.dismiss();
                }

            }
        });

        // Controls are disabled and hidden so they cannot be used mid-take; they are restored
        // either by recordFailed or when the timer reaches the limit.
        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View v) {

                mIVrecord.setEnabled(false);
                mIBplay.setEnabled(false);
                mIBok.setEnabled(false);

                mIBplay.setVisibility(View.INVISIBLE);
                mIBok.setVisibility(View.INVISIBLE);

                mProgressBar.setProgress(0);
                // The maximum is one tick below the stop point. With the 7000 ms default the bar
                // is full at 6950 while the timer keeps running until iTotal reaches 7000.
                mProgressBar.setMax(iMaxTime - SEEKBAR_INCREMENT);
                mProgressBar.incrementProgressBy(1);
                iTotal = 0;

                // start effect
                mIVrecord.setAnimation(mScaleAnimation);
                mIVrecord.startAnimation(mScaleAnimation);
                mIVrecord.setSelected(true);
                // reset returns the recorder to its initial state so it can be configured again.
                // MediaRecorder needs the source, then the format, then the encoder and the output
                // file, all before prepare and start.
                mRecoder.reset();

                // 녹음을 하기전에 State 값들을 정해주어야한다. 각각의 State 들을 정해주어야만 녹음을 할 수 있다.
                // 녹음 설정
                mRecoder.setAudioSource(MediaRecorder.AudioSource.MIC); // 마이크 사용
                mRecoder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4); // 포멧설정
                mRecoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
                // Mono AAC at 96 kbps and 44.1 kHz inside an MPEG-4 container.
                mRecoder.setAudioChannels(1);
                mRecoder.setAudioEncodingBitRate(96000);
                mRecoder.setAudioSamplingRate(44100);

                File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
                // Only the last six digits of the millisecond clock are kept, so names repeat
                // every 1,000,000 ms and a later take can reuse an earlier file's name. For
                // example, 1234567890123 % 1000000 gives myvoice_890123.m4a.
                mFile = new File(dir, "myvoice_" + System.currentTimeMillis() % 1000000 + ".m4a");

                sOutputPath = mFile.getAbsolutePath();
                mRecoder.setOutputFile(sOutputPath);

                // 녹음 시작
                try {
                    // If prepare or start throws, the error is printed and the controls are
                    // restored without starting the progress timer.
                    mRecoder.prepare(); // 녹음 준비
                    mRecoder.start(); // 녹음 시작
                } catch (RuntimeException e) {
                    e.printStackTrace();
                    recordFailed();
                    return;
                } catch (IOException e) {
                    e.printStackTrace();
                    recordFailed();
                    return;
                }

                // The state becomes ING only after start succeeds. From then on the timer alone
                // ends the take, apart from onPause discarding it.
                sRecordState = RECORD_STATE_ING;
                progressThread();

            }
        });


        // Acting only on the non-down event, which is the key release, runs checkClose once per
        // press; returning true stops the default back handling from dismissing the dialog.
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {
                    checkClose();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Puts the dialog in its idle state and builds the pulse animation and the time limit that the
     * record handler uses later.
     */
    private void setDefault() {
        sRecordState = RECORD_STATE_DEFAULT;
        mProgressBar.setProgress(0);
        mProgressBar.setMax(iMaxTime);
        mProgressBar.incrementProgressBy(1);

        // 현재 파일의 경로 확인
        if (sCurrentPath != null && sCurrentPath.length() > 1) {
            // 파일의 경로가 존재시
            mIBplay.setVisibility(View.VISIBLE); // 플레이 버튼 보이기
            mIBok.setVisibility(View.GONE);
        } else {
            // 파일의 경로가 존재하지 않을 경우
            mIBplay.setVisibility(View.INVISIBLE);
            mIBok.setVisibility(View.INVISIBLE);
        }


        // Scales between full size and 60 % around the view's centre for one second per cycle;
        // repeat mode 2 is Animation.REVERSE, so it pulses in and out until cancelled.
        mScaleAnimation = new ScaleAnimation(1.0f, 0.6f, 1.0f, 0.6f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f, ScaleAnimation.RELATIVE_TO_SELF, 0.5f);
        mScaleAnimation.setDuration(1000); // duration - one second
        mScaleAnimation.setRepeatCount(Animation.INFINITE); // animation repeat
        mScaleAnimation.setRepeatMode(2);

        if(iType == TYPE_CARD) {
            iMaxTime = SEEKBAR_MAX_CARD;
        }
        else {
            iMaxTime = SEEKBAR_MAX;
        }
    }

    @Override
    public void onPause() {
        super.onPause();

        // 재생 멈추는 부분
        pausePlay();

        // A take in progress is discarded: the timer stops and the recorder is reset without stop,
        // and sCurrentPath still points to the previous recording, if any.
        if (sRecordState != null && sRecordState == RECORD_STATE_ING) {
            mTimer.cancel();
            mTimerTask.cancel();
            mRecoder.reset();

            mProgressBar.setProgress(0);
            iTotal = 0;

            sRecordState = RECORD_STATE_DEFAULT;
            mIVrecord.setSelected(false);
            mIVrecord.setEnabled(true);

            mIVrecord.setAnimation(null);

            // 현재 파일의 경로 확인
            if (sCurrentPath != null) {
                // 파일의 경로가 존재시
                mIBplay.setVisibility(View.VISIBLE); // 플레이 버튼 보이기
                mIBok.setVisibility(View.INVISIBLE);
            } else {
                // 파일의 경로가 존재하지 않을 경우
                mIBplay.setVisibility(View.INVISIBLE);
                mIBok.setVisibility(View.INVISIBLE);
            }
        }

        // This runs whenever a timer has ever been started, so a playback timer is stopped as
        // well; it zeroes iTotal after pausePlay has stored the position in it.
        if (mTimer != null && mTimerTask != null) {
            mTimer.cancel();
            mTimerTask.cancel();
            iTotal = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The recorder is released here, but the shared player is only stopped, not released.
        mRecoder.release();
        stopPlay();
    }

    /**
     * Restores the idle controls after prepare or start throws. OK stays hidden, and play is shown
     * only when an earlier recording exists.
     */
    private void recordFailed() {
        mRecoder.reset();
        mScaleAnimation.cancel();
        mIVrecord.setAnimation(null);
        mIVrecord.setSelected(false);
        mIVrecord.setEnabled(true);
        mIBplay.setEnabled(true);
        if (sCurrentPath != null && sCurrentPath.length() > 1) {
            mIBplay.setVisibility(View.VISIBLE);
        }
    }

    /**
     * X window 를 눌렀을때 화면 처리
     */
    private void checkClose() {
        // After a completed take the user must confirm in a CheckDialog: its onOk closes and
        // reports cancel, and its onCancel leaves everything as it is. In every other state,
        // including mid-take, the dialog closes at once.
        if (sRecordState == RECORD_STATE_DONE) {
            // 녹음이 완료 되었을때
            CheckDialog checkDialog = CheckDialog.newInstance(1);
            checkDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                @Override
                public void onOk() {
                    dismiss();
                    mListener.onCancel();
                }

                @Override
                public void onCancel() {

                }
            });
            checkDialog.show(getFragmentManager(), "recordCheckDialog");

        } else {
            // 처음 화면일때
            mListener.onCancel();
            dismiss();
        }
    }

    /**
     * 녹음을 멈추고 미디어 저장소에 등록
     */
    private void recordPause() {
        // stop finalizes the file. A row pointing at its path is then inserted into the external
        // audio table; if insert returns null, the scan broadcast is skipped.
        mRecoder.stop();
        ContentValues values = new ContentValues(10);
        values.put(MediaStore.MediaColumns.TITLE, "title");
        values.put(MediaStore.Audio.Media.DISPLAY_NAME, "my audio");
        values.put(MediaStore.Audio.Media.MIME_TYPE, "audio/*");
        values.put(MediaStore.Audio.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        values.put(MediaStore.Audio.Media.DATA, sOutputPath);

        // Save the path in the database
        Uri uri = getActivity().getContentResolver().insert(MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);
        if (uri != null) {
            getActivity().sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri));
        }
    }

    /**
     * The upload runs on a new thread because Android forbids network calls on the main thread. A
     * JSON-RPC proxy for ProfileService posts the stored key and the bytes to RequestURL.PROFILE
     * and returns a boolean.
     */
    private void requestRecord() {

        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long startTime = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    ProfileService mProfileService = ProxyUtil.createClientProxy(
                            getClass().getClassLoader(),
                            ProfileService.class,
                            mJsonRpcHttpClient
                    );

                    boolean isComplete = mProfileService.profileSoundUpload(
                            AppProperty.getInstance().getKey(),
                            mRecordArray
                    );

                    if (isComplete) {
                        // Elapsed milliseconds from the monotonic clock, cast to int for the time
                        // log; for example, 850 ms from start to reply logs 850.
                        long netRequiredTime = SystemClock.elapsedRealtime() - startTime;
                        TimeLog.getInstance().timeLogRequest(
                                "profileSoundUpload",
                                NetworkState.getInstance().getNetworkName(),
                                (int) netRequiredTime
                        );
                        // The listener is told, and the dialog closed, only when the server
                        // reports success, on the UI thread.
                        if (mListener != null) {
                            mActivity.runOnUiThread(new Runnable() {
                                public void run() {
                                    mListener.onOk();
                                    dismiss();
                                }
                            });
                        }
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    // Runs on success, on a false reply and on an exception alike, so the progress
                    // dialog always closes. Only a true reply also closes the record dialog.
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mActivity.getFragmentManager());
                        }
                    });
                }
            }
        });
        thread.start();
    }


    // ===== media playing start =======================
    private void playVoice(String filePath) {

        // The player comes from MediaPlayerManager and is reset before it gets a new source.
        // prepare is synchronous, and the listeners are attached afterwards.
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();
        if (filePath != null) {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(filePath);
                mPlayer.prepare(); // 음악이 플레이어에 의해 실행되는 시작 지점
                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {

                        // Resumes from the position pausePlay saved. For example, after a pause at
                        // 2300 ms, iTotal is 2300, the player seeks there and the counter is
                        // cleared.
                        if (iTotal != 0) {
                            mp.seekTo(iTotal);  // 일단 멈출시 그 위치값을 갖고 있다가 플레이를 준비할대 해당 위치로 가게 한다.
                            iTotal = 0;
                        }

                        mp.start();
                        // Playback reuses the progress bar with the clip's duration as its
                        // maximum, so the bar measures the actual clip length rather than the
                        // recording limit.
                        mProgressBar.setMax(mPlayer.getDuration());
                        mIBplay.setEnabled(false);
                        playThread();
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mIVrecord.setClickable(true);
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
    }

    /**
     * The Timer thread fires every 50 ms starting at once and posts each tick to the UI thread,
     * because views may only be changed there. In this class the recorder is stopped only when the
     * count reaches iMaxTime.
     */
    private void progressThread() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            iTotal += SEEKBAR_INCREMENT;
                            mProgressBar.setProgress(iTotal);

                            // At the limit the timer is cancelled, the state becomes DONE and the
                            // new file becomes the playable path; recordPause then stops the
                            // recorder and registers the file.
                            if (iTotal >= iMaxTime) {
                                mTimer.cancel();
                                mTimerTask.cancel();
                                sRecordState = RECORD_STATE_DONE;
                                iTotal = 0;
                                sCurrentPath = sOutputPath;

                                // 각 버튼들의 상태 설정
                                recordPause();
                                mIBplay.setEnabled(true);
                                mIBok.setEnabled(true);
                                mIBplay.setVisibility(View.VISIBLE);
                                mIBok.setVisibility(View.VISIBLE);
                                mIVrecord.setSelected(false);
                                mIVrecord.setEnabled(true);

                                mScaleAnimation.cancel();
                                mIVrecord.setAnimation(null);
                                mLLbutton.setVisibility(View.VISIBLE);

                            }
                        }
                    });
                }
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, SEEKBAR_INCREMENT);
    }

    /**
     * Each tick sets the bar to the player position plus one tick. For a 7000 ms clip at position
     * 6960, 7010 exceeds the duration and setStopPlay runs.
     */
    private void playThread() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {
                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null) {
                                int currentPosition = mPlayer.getCurrentPosition();

                                iTotal = mPlayer.getCurrentPosition() + SEEKBAR_INCREMENT;
                                mProgressBar.setProgress(iTotal);

                                if (iTotal > mPlayer.getDuration()) {
                                    setStopPlay();
                                }
                            }
                        }
                    });
                }
            }
        };
        mTimer = new Timer();
        mTimer.schedule(mTimerTask, 0, SEEKBAR_INCREMENT);
    }

    // 멈출때 카운팅 멈추는 부분
    public void setStopPlay() {
        iTotal = 0;
        iBeforeTotal = 0;
        mProgressBar.setProgress(mProgressBar.getMax());
        mIBplay.setEnabled(true);
        mIBplay.setSelected(false);

        mTimer.cancel();
        mTimerTask.cancel();
    }

    // 완전 멈추는 부분
    public void stopPlay() {
        if (mPlayer != null) {
            mPlayer.stop();

            iTotal = 0;
            iBeforeTotal = 0;
        }
    }

    // 일시정지 부분
    public void pausePlay() {
        if (mPlayer != null) {
            if (mPlayer.isPlaying()) {
                mPlayer.pause();
            }
            iTotal = mPlayer.getCurrentPosition(); // 플레이어의 CurrentPostion 을 가져온다.
            mIBplay.setEnabled(true);
            mIBplay.setSelected(false);
            mIVrecord.setClickable(true);
        }
    }
    // ===== media playing end =======================
}
