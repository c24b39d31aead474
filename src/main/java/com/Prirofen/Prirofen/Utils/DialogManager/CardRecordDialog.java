/*
 * Records a short voice clip from the microphone into a file in the app's music folder, lets the
 * user play it back, then uploads it or hands it to a listener. A string state goes from default
 * to ing when recording starts, and to done when the user taps record again after three seconds or
 * when the 30 s cap is reached. A Timer that posts to the UI thread every 50 ms drives both the
 * recording countdown and the playback progress, and both share iTotal, mTimer and mTimerTask. The
 * OK button uploads the file bytes over JSON-RPC in the default type, or passes the File to
 * OnRecordListener in the card type. Closing after a finished take asks for confirmation first.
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
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Profile.ProfileService;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Click.OnOneClickListener;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.crashlytics.android.Crashlytics;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import io.fabric.sdk.android.Fabric;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The fragment is still built through newInstance with an argument Bundle, so the path and type
 * survive recreation through onCreate.
 */
@SuppressLint("ValidFragment")
public class CardRecordDialog extends DialogFragment {

    View mView;
    private Activity mActivity;
    private ImageView mIVjuni;
    private ImageButton mIBclose;
    private ImageButton mIBplay;
    private ImageButton mIBok;
    private ImageView mIVrecord;
    private ProgressBar mProgressBar;
    /**
     * One recorder serves every take: recordStart resets and reconfigures it, and onDestroy
     * releases it.
     */
    private MediaRecorder mRecoder = new MediaRecorder();
    /**
     * The shared player comes from MediaPlayerManager in onCreate; voiceStart resets it for each
     * start and onDestroy stops it.
     */
    private MediaPlayer mPlayer;
    /**
     * Set by recordStart to the new output file; OK only uploads or passes it when it exists on
     * disk.
     */
    private File mFile;

    // 녹음 상태 (default, ing, done)를 표시
    private String sRecordState;
    /**
     * These strings are compared with equals and used as switch labels on the record button, so
     * they must stay distinct.
     */
    private static final String RECORD_STATE_DEFAULT = "default";
    private static final String RECORD_STATE_ING = "ing";
    private static final String RECORD_STATE_DONE = "done";

    // 재생할 음성 파일 경로
    private String sCurrentPath;
    /**
     * The same key is used in the arguments and in the saved instance state.
     */
    private static final String FILE_CURRENT_PATH = "filePath";

    private static final String TYPE = "type";
    /**
     * Selects what OK does: TYPE_DEFAULT uploads the file to the server, and TYPE_CARD hands it to
     * the listener.
     */
    public static int TYPE_DEFAULT = 1;
    public static int TYPE_CARD = 2;
    private int iType;

    /**
     * Absolute path of the take being recorded; it is copied into sCurrentPath when recording
     * stops, so play then uses the new take.
     */
    private String sOutputPath;

    OnRecordListener mListener;

    private long startTime = -1;
    /**
     * Milliseconds shared by both timers: the elapsed recording time while recording, and the
     * playback position while playing or paused; it is reset to 0 at each stop point.
     */
    private int iTotal = 0;
    private int iBeforeTotal = 0;
    private int iCurrentPosition = 0;
    private LinearLayout mLLbutton;
    /**
     * Only one timer runs at a time. progressThread and playThread each replace mTimer and
     * mTimerTask, and onPause, onVoicePlayComplete and the recording stop branch cancel them.
     */
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;

    private int iCardPk;
    private static final String CARD_PK = "cardPk";

    private TextView mTVcount;

    private static int TIME_INTERVAL = 50;
    private static int SEEKBAR_MAX = (7) * 1000;
    private static int SEEKBAR_MAX_CARD = 30 * 1000;

    /**
     * The tick period and the progress step are both 50 ms, so each recording tick adds the real
     * elapsed time to iTotal.
     */
    private static int SEEKBAR_INCREMENT = 50;
    private int iMaxTime = SEEKBAR_MAX_CARD; // 녹음 최대 시간 (30초)

    private final int TEXT_TIME_COLOR_BLACK = Color.parseColor("#767676");
    private final int TEXT_TIME_COLOR_RED = Color.parseColor("#FF554A");
    /**
     * Text color for the playback time, set on every playback tick.
     */
    private final int TEXT_TIME_COLOR_BLUE = Color.parseColor("#009EFF");

    // Set Listener
    public void setOnRecordListener (OnRecordListener listener){
        // The listener may stay null. Every call site checks it first, and a null listener leaves
        // the dialog open after OK.
        mListener = listener;
    }

    /**
     * onOk follows a successful upload, onOkForFile carries the recorded file in card type, and
     * onCancel fires when closing through the close button or back key.
     */
    public interface OnRecordListener{
        void onOk();
        void onOkForFile(File file);
        void onCancel();
    }

    // newInstance constructor for creating fragment with arguments
    public static CardRecordDialog newInstance(String currentPathArg, int typeArg) {
        // A currentPathArg longer than one character makes the play button visible on open, so an
        // existing clip can be replayed before a new recording.
        CardRecordDialog mRecordDialog = new CardRecordDialog();

        Bundle args = new Bundle();
        args.putString(FILE_CURRENT_PATH, currentPathArg);
        args.putInt(TYPE, typeArg);
        mRecordDialog.setArguments(args);

        return mRecordDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (getArguments() != null) {
            sCurrentPath = getArguments().getString(FILE_CURRENT_PATH);
            iType = getArguments().getInt(TYPE, TYPE_DEFAULT);
        }

        // Saved state is read after the arguments, so a recreated dialog keeps what
        // onSaveInstanceState stored. Only the path and type are saved, so the recording state and
        // mFile start fresh.
        if (savedInstanceState != null) {
            sCurrentPath = savedInstanceState.getString(FILE_CURRENT_PATH);
            iType = savedInstanceState.getInt(TYPE, TYPE_DEFAULT);
        }

        mActivity = getActivity();
        // The player is obtained from the manager, not created here; onDestroy only stops it.
        mPlayer = MediaPlayerManager.getInstance().getMediaPlayer();

    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);

        outState.putString(FILE_CURRENT_PATH, sCurrentPath);
        outState.putInt(TYPE, iType);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Crashlytics.log is called only once Fabric is initialized, and the same guard wraps each
        // breadcrumb below.
        if (Fabric.isInitialized()) {
            Crashlytics.log("CardRecordDialog");
        }

        mView = inflater.inflate(R.layout.dialog_record_card_new, container, false);
        // The no-title feature is requested on the dialog before its content is shown.
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        // With outside touches ignored, the dialog only closes through the close button or back
        // key, and both go through checkClose.
        getDialog().setCanceledOnTouchOutside(false);

        // Order matters: views are looked up before listeners attach to them, and setDefault needs
        // the progress bar and buttons already bound.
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

        mTVcount = (TextView) mView.findViewById(R.id.tv_count);

        mIVjuni = (ImageView) mView.findViewById(R.id.iv_juni);

    }

    private void addViewsEventListener() {

        mIBclose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                checkClose();

                if (Fabric.isInitialized()) {
                    Crashlytics.log("CardRecordDialog mIBclose");
                }
            }
        });

        /**
         * 음성 플레이 및 일시 정지하는 부분
         */
        mIBplay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A path of length 0 or 1 counts as no clip. The toggle follows the player's live
                // state, and pausing stores the position in iTotal.
                if (sCurrentPath != null && sCurrentPath.length() > 1) {
                    if (mPlayer.isPlaying() == true) {
                        voicePause();
                    } else {
                        voiceStart(sCurrentPath);
                    }
                }

                if (mActivity != null) {
                    ((MyApplication) mActivity.getApplication()).sendEvent(
                            "녹음Play",
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null);
                }

                if (Fabric.isInitialized()) {
                    Crashlytics.log("CardRecordDialog mIBplay");
                }
            }
        });


        mIBok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                NetworkProcessingDialog networkProcessingDialog = new NetworkProcessingDialog();
                networkProcessingDialog.show(getFragmentManager(), "networkProceesingDialog");

                // The progress dialog is shown before the file check. The upload dismisses it in
                // the default mode; card mode and a missing file dismiss it here.
                if (mFile != null && mFile.exists()) {
                    if (iType == TYPE_DEFAULT) {
                        requestRecord();
                    } else if (iType == TYPE_CARD) {
                        networkProcessingDialog.dismiss();
                        // Returning here skips the analytics event and leaves this dialog open.
                        if (mListener == null) return;
                        mListener.onOkForFile(mFile);
                        dismiss();
                    }
                } else {
                    networkProcessingDialog.dismiss();
                }

                if (mActivity != null) {
                    ((MyApplication) mActivity.getApplication()).sendEvent(
                            "녹음등록",
                            MyApplication.getContext().getString(R.string.log_touch),
                            null,
                            null);
                }
                if (Fabric.isInitialized()) {
                    Crashlytics.log("CardRecordDialog mIBok");
                }
            }
        });


        mIVrecord.setOnClickListener(new OnOneClickListener() {
            @Override
            public void onOneClick(View view) {
                // setDefault sets sRecordState before the user can tap, so the switch never sees
                // null.
                switch (sRecordState) {
                    case RECORD_STATE_DEFAULT : // default/done -> ing
                    case RECORD_STATE_DONE :
                        recordStart();

                        if (Fabric.isInitialized()) {
                            Crashlytics.log("CardRecordDialog mIVrecord recordStart");
                        }
                        break;
                    case RECORD_STATE_ING : // ing -> done
                        // Stopping is allowed only after the timer has activated the button at
                        // three seconds. The tap only flags done; the next 50 ms tick performs the
                        // actual stop on the UI thread.
                        if (mIVrecord.isActivated() == true)  {
                            sRecordState = RECORD_STATE_DONE;
                        }
                        break;
                    default:
                        break;
                }
            }
        });

        // Back 키를 눌렀을 경우 대화상자 종료 처리
        getDialog().setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                // Acting on the release rather than the down event handles one press once, and
                // returning true keeps the default back handling from closing the dialog without
                // checkClose.
                if (keyCode == KeyEvent.KEYCODE_BACK && event.getAction() != KeyEvent.ACTION_DOWN) {

                    checkClose();

                    return true;
                } else {
                    return false;
                }
            }
        });

    }

    private void setDefault() {
        sRecordState = RECORD_STATE_DEFAULT;
        mProgressBar.setProgress(0);
        // The bar's max is set to iMaxTime, 30000 ms, then the bar is advanced by one unit.
        mProgressBar.setMax(iMaxTime);
        mProgressBar.incrementProgressBy(1);

        // 최초 열기의 경우, currentPath가 없기 때문에 재생 버튼 표시하지 않기
        // 마찬까지로 OK Button도 표시하지 않기
        if(sCurrentPath != null && sCurrentPath.length()>1){
            mIBplay.setVisibility(View.VISIBLE);
            // With an existing clip the OK button is GONE, so it only appears after a new
            // recording finishes.
            mIBok.setVisibility(View.GONE);
        } else {
            mIBplay.setVisibility(View.INVISIBLE);
            mIBok.setVisibility(View.INVISIBLE);
        }

        if(mActivity != null) {
            ((MyApplication) mActivity.getApplication()).sendScreen("/음성녹음");
        }
        mTVcount.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onPause() {
        super.onPause();

        // Pausing here stops any playback sound when the dialog leaves the foreground.
        voicePause();

        // 녹음중에서 취소하는 경우
        if (sRecordState != null && sRecordState.equals(RECORD_STATE_ING)) {
            // In the ing state the timers exist because progressThread ran, and cancelling them
            // stops further ticks. stop() throws a RuntimeException when called too soon after
            // start, so it is caught.
            mTimer.cancel();
            mTimerTask.cancel();
            try {
                mRecoder.stop();
            } catch (RuntimeException e) {
                e.printStackTrace();
            }
            mProgressBar.setProgress(0);
            iTotal = 0;
            sRecordState = RECORD_STATE_DEFAULT;

            mIVrecord.setSelected(false);

            // For an abandoned take, mFile points at the new file but sCurrentPath is unchanged,
            // so play still targets the previous clip and OK stays hidden.
            if (sCurrentPath != null) {
                mIBplay.setVisibility(View.VISIBLE);
                mIBok.setVisibility(View.INVISIBLE);
            } else {
                mIBplay.setVisibility(View.INVISIBLE);
                mIBok.setVisibility(View.INVISIBLE);
            }
        }

        // 음성 재생이 실행 중인 경우
        if ((mTimer != null) && (mTimerTask != null)) {
            mTimer.cancel();
            mTimerTask.cancel();
            iTotal = 0;
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Once released, the recorder cannot be used again.
        mRecoder.release();

        if (mPlayer != null) {
            mPlayer.stop();
            iTotal = 0;
            iBeforeTotal = 0;
        }

    }

    /**
     * Only a finished take asks for confirmation through CheckDialog. In the default or ing state
     * the dialog closes at once, calling onCancel first. sRecordState must already be set, as
     * setDefault does.
     */
    private void checkClose() {
        // 녹음을 마친 상태에서 취소를 누른 경우
        if (sRecordState.equals(RECORD_STATE_DONE)) {
            CheckDialog checkDialog = CheckDialog.newInstance(1);
            checkDialog.setOnCheckListener(new CheckDialog.OnCheckListener() {
                @Override
                public void onOk() {

                    if (mListener != null) {
                        mListener.onCancel();
                    }

                    dismiss();

                    if (Fabric.isInitialized()) {
                        Crashlytics.log("CardRecordDialog checkClose onOk");
                    }
                }

                @Override
                public void onCancel() {
                    if (Fabric.isInitialized()) {
                        Crashlytics.log("CardRecordDialog checkClose onCancel");
                    }
                }
            });
            checkDialog.show(getFragmentManager(), "recordCheckDialog");
        } else {
            if (mListener != null) {
                mListener.onCancel();
            }

            dismiss();

            if (Fabric.isInitialized()) {
                Crashlytics.log("CardRecordDialog checkClose dismiss");
            }
        }
    }

    private void recordStart () {
        mIVrecord.setSelected(true);
        mIBplay.setEnabled(false);
        mIBok.setEnabled(false);

        // 녹음을 하면 아래 버튼 2개 중 '좌' '우'에 해당하는 것을 처리하기 위해
        mIBplay.setVisibility(View.INVISIBLE);
        mIBok.setVisibility(View.INVISIBLE);

        // 초기화
        mProgressBar.setProgress(0);
        // While recording, the max is the cap minus one 50 ms step, for example 30000 − 50 =
        // 29950, so the bar reads full one tick before iTotal reaches 30000 and the stop runs.
        mProgressBar.setMax(iMaxTime - SEEKBAR_INCREMENT);
        mProgressBar.incrementProgressBy(1);

        iTotal = 0;

        mIVrecord.setSelected(true);
        // reset returns the recorder to idle so it can be reconfigured. The source, format,
        // encoder and output file must be set in this order before prepare.
        mRecoder.reset();
        mRecoder.setAudioSource(MediaRecorder.AudioSource.MIC);

        mRecoder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
        mRecoder.setAudioEncoder(MediaRecorder.AudioEncoder.AAC);
        // Mono AAC at 96 kbit/s and 44.1 kHz in an MPEG-4 container, matching the .m4a extension.
        mRecoder.setAudioChannels(1);
        mRecoder.setAudioEncodingBitRate(96000);
        mRecoder.setAudioSamplingRate(44100);

        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        // The name uses the last six digits of the current milliseconds: 1700000123456 % 1000000
        // gives myvoice_123456.m4a. Earlier takes stay on disk.
        mFile = new File(dir, "myvoice_" + System.currentTimeMillis() % 1000000 + ".m4a");

        // 녹음 파일의 경로를 저장
        sOutputPath = mFile.getAbsolutePath();
        mRecoder.setOutputFile(sOutputPath);

        // The state becomes ing, and the timer starts, only after start succeeds. On failure the
        // dialog closes with dismissAllowingStateLoss, which does not throw if state was already
        // saved.
        try {
            mRecoder.prepare();
            mRecoder.start();
            sRecordState = RECORD_STATE_ING;
            progressThread();

        } catch (IllegalStateException | IOException e) {
            e.printStackTrace();
            this.dismissAllowingStateLoss();
        } catch (RuntimeException e) {
            e.printStackTrace();
            this.dismissAllowingStateLoss();
        }

        if(mActivity != null) {
            ((MyApplication) mActivity.getApplication()).sendEvent(
                    "녹음시작",
                    MyApplication.getContext().getString(R.string.log_touch),
                    null,
                    null);
        }
    }

    /**
     * Called from the timer tick. stop() finalizes the file, which is then registered in
     * MediaStore with its path in DATA, and a scan broadcast is sent. Any exception is printed and
     * swallowed, and the play button then stays disabled.
     */
    private void recordStop () {

        if (mRecoder != null) {
            try {
                mRecoder.stop();
                // Clearing activated means the next take must again run three seconds before it
                // can be stopped.
                mIVrecord.setActivated(false);

                // 녹음 파일이 생성되며 저장된 파일을 파일 프롤아더에서 인식하도록 함
                ContentValues values = new ContentValues();

                values.put(MediaStore.Audio.AudioColumns.TITLE, "title"); // 주요정보
                values.put(MediaStore.Audio.AudioColumns.DISPLAY_NAME, "my audio"); // 파일명
                values.put(MediaStore.Audio.AudioColumns.MIME_TYPE, "audio/*"); // MIME 타입
                // DATE_ADDED is stored in seconds, so the milliseconds are divided by 1000.
                values.put(MediaStore.Audio.AudioColumns.DATE_ADDED, System.currentTimeMillis() / 1000); // 녹음파일 등록일 (초)
                values.put(MediaStore.Audio.AudioColumns.DATA, sOutputPath);

                Uri uri = getActivity().getContentResolver().insert(
                        MediaStore.Audio.Media.EXTERNAL_CONTENT_URI, values);

                if (uri != null) {
                    getActivity().sendBroadcast(
                            new Intent("android.intent.action.MEDIA_SCANNER_SCAN_FILE", uri) );
                }

                mIBplay.setEnabled(true);
            } catch(IllegalStateException | IllegalArgumentException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Runs on a new thread, since Android forbids network I/O on the UI thread. The whole file is
     * read into memory and sent with the stored key as one byte array. On a false result or any
     * exception the dialog stays open, and only the progress dialog is removed.
     */
    private void requestRecord() {
        new Thread(new Runnable() {
            @Override
            public void run() {

                try {
                    long current = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.PROFILE));
                    // The proxy turns each ProfileService call into a JSON-RPC request to
                    // RequestURL.PROFILE.
                    ProfileService mProfileService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ProfileService.class, mJsonRpcHttpClient);

                    FileInputStream fis = new FileInputStream(mFile);
                    ByteArrayOutputStream baos = new ByteArrayOutputStream();
                    byte[] buf = new byte[1024];
                    int n = 0;
                    // read returns -1 at end of file, and only the n bytes read on each pass are
                    // copied, in chunks of up to 1 KB.
                    while ((n = fis.read(buf)) != -1) {
                        baos.write(buf, 0, n);
                    }
                    byte[] recordArray = baos.toByteArray();

                    boolean isComplete = mProfileService.profileSoundUpload(AppProperty.getInstance().getKey(), recordArray);
                    if(isComplete){
                        // The elapsed milliseconds cover client setup, the file read and the
                        // upload, and are logged with the network name only on success.
                        int time = (int)(SystemClock.elapsedRealtime() - current);
                        TimeLog.getInstance().timeLogRequest("profileSoundUpload", NetworkState.getInstance().getNetworkName(), time);

                        // This runs on the worker thread, so onOk and dismiss are posted to the
                        // UI thread. The finally block always posts removal of the progress dialog
                        // through mActivity.
                        if (mListener == null) return;
                        mActivity.runOnUiThread(new Runnable() {
                            public void run() {
                                mListener.onOk();
                                dismiss();
                            }
                        });
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                } finally {
                    mActivity.runOnUiThread(new Runnable() {
                        public void run() {
                            NetworkProcessingDismiss.dismissNetworkProcessing(mActivity.getFragmentManager());
                        }
                    });
                }
            }
        }).start();
    }

    /**
     * Switches the images to the playing state and blocks the record button, then loads the file
     * into the shared player with reset, setDataSource and a synchronous prepare. On completion
     * the record button becomes clickable again and onVoicePlayComplete runs. Errors are only
     * printed, and the record button then stays unclickable until voicePause runs.
     */
    private void voiceStart(String filePath) {
        // 음성 재생하는 경우
        // 재생 중에는 녹음 버튼 클릭 불가능하도록.
        mIVjuni.setBackgroundResource(R.drawable.img_card_record_juni_play);

        mIBplay.setBackgroundResource(R.drawable.ib_voice_pause);
        mIVrecord.setClickable(false);

        if(filePath != null) {
            try {
                mPlayer.reset();
                mPlayer.setDataSource(filePath);
                mPlayer.prepare();

                mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mediaPlayer) {
                        // A non-zero iTotal holds the position saved by voicePause, so playback
                        // seeks there; it is then cleared.
                        if (iTotal != 0) {
                            mediaPlayer.seekTo(iTotal);
                            iTotal = 0;
                        }

                        mediaPlayer.start();
                        // During playback the bar's max becomes the clip duration in milliseconds,
                        // so progress values are positions.
                        mProgressBar.setMax(mPlayer.getDuration());

                        playThread();
                    }
                });

                mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mediaPlayer) {
                        mIVrecord.setClickable(true);
                        onVoicePlayComplete();
                    }
                });
            } catch (IllegalArgumentException | SecurityException | IOException | IllegalStateException e1) {
                e1.printStackTrace();
            }
        }
    }

    /**
     * Also runs when nothing is playing, as from onPause: the position is still stored in iTotal
     * and the idle images are restored.
     */
    private void voicePause() {
        // 음성 재생하는 경우
        if (mPlayer != null) {
            if (mPlayer.isPlaying() == true) {
                mPlayer.pause();
            }

            iTotal = mPlayer.getCurrentPosition();

            mIBplay.setSelected(false);
            mIVrecord.setClickable(true);
            mIVjuni.setBackgroundResource(R.drawable.img_card_record_juni);

            mIBplay.setBackgroundResource(R.drawable.ib_voice_play);
            mIVrecord.setBackgroundResource(R.drawable.ib_card_record);
        }
    }

    /**
     * The task fires at once and then every 50 ms on the Timer thread, posting each tick to the UI
     * thread where views may be changed. Each tick adds 50 ms to iTotal, so after 60 ticks, at
     * 3000 ms, the record button is activated and a second tap may stop the take.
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

                            // 타이머 변경하기
                            changeTextTime(iTotal / 1000);

                            // Integer division: iTotal 2950 gives 2 and does not activate; 3000
                            // gives 3 and does.
                            if ((iTotal / 1000) >= 3) {
                                if (mIVrecord.isActivated() == false) {
                                    mIVrecord.setActivated(true);
                                }
                            }

                            // 최대 시간에 도달하거나 완료 상태가 되면 녹음 중지
                            if ((iTotal >= iMaxTime) || sRecordState.equals(RECORD_STATE_DONE)) {

                                // The timers are cancelled first so no later tick repeats this
                                // branch. sCurrentPath is set before recordStop so play uses the
                                // new file.
                                mTimer.cancel();
                                mTimerTask.cancel();
                                sRecordState = RECORD_STATE_DONE;
                                iTotal = 0;
                                sCurrentPath = sOutputPath; // 녹음된 파일을 재생 경로로 사용
                                recordStop();

                                mIBok.setEnabled(true);

                                mIBplay.setVisibility(View.VISIBLE);
                                mIBok.setVisibility(View.VISIBLE);
                                mIVrecord.setSelected(false);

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
     * Uses the same 50 ms UI ticks, but iTotal is read from the player position plus one step
     * rather than counted, for example 1230 + 50 = 1280. The bar therefore follows the real
     * playback position.
     */
    private void playThread() {
        mTimerTask = new TimerTask() {
            @Override
            public void run() {

                if (mActivity != null) {
                    mActivity.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            if (mPlayer != null && mPlayer.isPlaying()) {
                                iTotal = mPlayer.getCurrentPosition() + SEEKBAR_INCREMENT;
                                mProgressBar.setProgress(iTotal);

                                // 타이머 변경하기
                                changeTextTimeForPlay(iTotal / 1000);

                                if (iTotal > mPlayer.getDuration()) {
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

    /**
     * Runs on completion: cancels the playback timer, fills the bar to its max and resets iTotal
     * so the next play starts from the beginning.
     */
    public void onVoicePlayComplete () {
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }

        iTotal = 0;
        iBeforeTotal = 0;

        mProgressBar.setProgress(mProgressBar.getMax());
        mIBplay.setSelected(false);

        mIBplay.setBackgroundResource(R.drawable.ib_voice_play);
        mIVjuni.setBackgroundResource(R.drawable.img_card_record_juni);
        mIVrecord.setBackgroundResource(R.drawable.ib_card_record);
    }

    /**
     * @param totalTime : in "sec"
     */
    private void changeTextTime (int totalTime) {
        mTVcount.setVisibility(View.VISIBLE);

        // The countdown is based on the fixed 30 s card cap. For example, iTotal 12350 gives 12 s
        // elapsed and the text "00 : 18", and at the cap it reads "00 : 00".
        int maxTime = SEEKBAR_MAX_CARD / 1000;

        mTVcount.setText("00" + " : " + String.format("%02d", maxTime - totalTime));
    }

    /**
     * @param totalTime : in "sec"
     */
    private void changeTextTimeForPlay (int totalTime) {
        mTVcount.setVisibility(View.VISIBLE);

        mTVcount.setTextColor(TEXT_TIME_COLOR_BLUE);
        // Elapsed playback seconds count up, for example position 5200 + 50 gives 5 and the text
        // "00 : 05".
        mTVcount.setText("00" + " : " + String.format("%02d", totalTime));
    }
}
