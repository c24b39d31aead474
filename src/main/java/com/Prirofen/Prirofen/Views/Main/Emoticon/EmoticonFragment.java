/*
 * Plays the GIF that matches a given image path once as an overlay, then closes itself.
 * setEmoticon derives the GIF URL and a local file in the app's external downloads folder. A file
 * already on disk plays at once with a slide-up animation; otherwise a worker thread downloads it
 * and playback starts back on the UI thread. Playback arms a Handler message delayed by the GIF's
 * duration, which stops the GIF, fades the overlay out and closes the screen, and a tap anywhere
 * closes it earlier. Closing calls onBackPressed when the host is MainActivity, otherwise pops the
 * back stack and notifies the listener, while a processing dialog covers the wait for the file.
 */
package com.Prirofen.Prirofen.Views.Main.Emoticon;

import android.app.Fragment;
import android.app.FragmentManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.RelativeLayout;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.DialogManager.ProcessingDialog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URL;
import java.net.URLEncoder;

import org.apache.commons.io.IOUtils;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class EmoticonFragment extends Fragment {
    public static final String IMAGE_PATH = "imagePath";
    /**
     * Called on every close path taken when the host is not a MainActivity.
     */
    public interface OnEmoticonListener {
        void OnDrawingGifFinished();
    }
    OnEmoticonListener mListener;

    public void setOnEmoticonListener(OnEmoticonListener l) {
        mListener = l;
    }

    private ProcessingDialog mProcessingDialog;

    private View mView;
    /**
     * onCreate sets at most one of these two, by the host's type. For any other host both stay
     * null, and closing then only notifies the listener.
     */
    private MainActivity mMainActivity;
    private MakeDrawingActivity mMakeDrawingActivity;

    private GifImageView mGIVemoticon;
    private RelativeLayout mRLemoticon;

    private GifDrawable mGD;

    private String sImagePath;
    /**
     * Absolute path of the local GIF file; setEmoticon sets it before the download or playback
     * reads it.
     */
    private String mOutputPath;

    private boolean bIsDrawing;

    public static EmoticonFragment newInstance(String path) {
        EmoticonFragment mEmoticonFragment = new EmoticonFragment();
        Bundle args = new Bundle();
        args.putString(IMAGE_PATH, path);
        mEmoticonFragment.setArguments(args);
        return mEmoticonFragment;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if(MainActivity.class.isInstance(getActivity())) {
            mMainActivity =  (MainActivity)getActivity();
        } else if(MakeDrawingActivity.class.isInstance(getActivity())) {
            mMakeDrawingActivity = (MakeDrawingActivity)getActivity();
        }
        sImagePath = getArguments().getString(IMAGE_PATH);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_emoticon, container, false);
        addview();
        addViewsEventListener();
        setDefault();
        return mView;
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString(IMAGE_PATH, sImagePath);
    }

    private void addview() {
        mGIVemoticon = (GifImageView)mView.findViewById(R.id.giv_emoticon);
        mRLemoticon = (RelativeLayout) mView.findViewById(R.id.rl_emoticon);
    }

    private void addViewsEventListener() {
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Any touch closes the overlay at once and consumes the event.
                if(mMainActivity != null) {
                    mMainActivity.onBackPressed();
                } else {
                    exit();
                    if(mListener != null) {
                        mListener.OnDrawingGifFinished();
                    }
                }
                return true;
            }
        });
    }

    private void setDefault() {
        mProcessingDialog = new ProcessingDialog();
        if(mProcessingDialog != null) {
            mProcessingDialog.show(getFragmentManager(), "proceesingDialog");
        }
        // The dialog is shown before setEmoticon so that playGif or closeOnDownloadError can
        // dismiss it.
        setEmoticon();
    }

    @Override
    public void onPause() {
        super.onPause();
        // Pausing cancels the pending close and stops the GIF; onResume then re-arms a timer for
        // the full duration, not for the time that was left.
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Before the GIF is loaded mGD is null and this does nothing; playGif arms the timer
        // instead.
        startHandler();
    }

    private void setEmoticon() {
        File dir = MyApplication.getContext().getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        try {
            // Example: ".../abc/pic 1.png" becomes ".../abc/pic 1.gif"; only the part after the
            // last "/" is URL-encoded, giving the download URL ".../abc/pic+1.gif", while the
            // local file is named "pic 1.gif".
            String path = sImagePath.substring(0, sImagePath.lastIndexOf(".")) + ".gif";
            String gifUrl = URLEncoder.encode(path.substring(path.lastIndexOf("/") + 1, path.length()), "UTF-8");
            String url = path.substring(0, path.lastIndexOf("/") + 1) + gifUrl;
            String fileName = path.substring(path.lastIndexOf("/") + 1, path.length());
            File file = new File(dir, fileName);
            mOutputPath = file.getAbsolutePath();
            // A file already on disk is reused without a network request and gets the slide-up
            // animation, while a fresh download plays without it.
            if(!file.isFile()) {
                downloadFile(url);
            } else {
                playGif(true);
            }
        } catch (UnsupportedEncodingException e) {
            // This branch only logs, and the dialog stays up.
            e.printStackTrace();
        } catch (StringIndexOutOfBoundsException e) {
            e.printStackTrace();
            if(mMainActivity != null) {
                mMainActivity.onBackPressed();
            } else {
                exit();
                if(mListener != null) {
                    mListener.OnDrawingGifFinished();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            if(mMainActivity != null) {
                mMainActivity.onBackPressed();
            } else {
                exit();
                if(mListener != null) {
                    mListener.OnDrawingGifFinished();
                }
            }
        }
    }

    private void downloadFile(final String url) {
        new Thread(new Runnable() {
            public void run() {
                try {
                    URL u = new URL(url);
                    DataInputStream stream = new DataInputStream(u.openStream());

                    byte[] buffer = IOUtils.toByteArray(stream);
                    // The whole response is held in memory and then written to mOutputPath; if
                    // this fails, the dialog is dismissed and the screen closes.
                    FileOutputStream fos = new FileOutputStream(mOutputPath);
                    fos.write(buffer);
                    fos.flush();
                    fos.close();
                    // Called from this worker thread; playGif switches to the UI thread itself.
                    playGif(false);
                } catch (FileNotFoundException e) {
                    e.printStackTrace();
                    closeOnDownloadError();
                } catch (IOException e) {
                    e.printStackTrace();
                    closeOnDownloadError();
                }
            }
        }).start();
    }

    /**
     * Does nothing once the fragment is detached, since there is then no activity to post to.
     */
    private void closeOnDownloadError() {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    dismissProcessDialog();
                    if(mMainActivity != null) {
                        mMainActivity.onBackPressed();
                    } else {
                        exit();
                        if(mListener != null) {
                            mListener.OnDrawingGifFinished();
                        }
                    }
                }
            });
        }
    }

    /**
     * isAni is true for a cached file, which slides up; a downloaded file appears without
     * animation.
     */
    private void playGif(final boolean isAni) {
        if(getActivity() != null) {
            getActivity().runOnUiThread(new Runnable() {
                public void run() {
                    try {
                        dismissProcessDialog();
                        // If decoding throws, the exception is logged or ignored and mGD keeps its
                        // earlier value, null on first load; startHandler then arms no timer, so
                        // only a tap closes the overlay.
                        mGD = new GifDrawable(mOutputPath);
                        mGIVemoticon.setImageDrawable(mGD);
                        if(isAni) {
                            Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.slide_up_default);
                            mRLemoticon.startAnimation(animation);
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    } catch (NullPointerException e) {
                    }
                    startHandler();
                }
            });
        }
    }

    private void stopHandler() {
        if(mHandler != null) {
            mHandler.removeMessages(0);
        }
        if(mGD != null) {
            if(mGD.isRunning() || mGD.isPlaying()) {
                mGD.stop();
            }
        }
    }

    private void startHandler() {
        if(mGD != null) {
            // getDuration is in milliseconds, e.g. a 1200 ms GIF starts the fade 1200 ms after
            // playback begins, and the screen closes 200 ms later.
            int time = (int)mGD.getDuration()*1;
            if(mHandler != null) {
                // Any earlier timer is dropped so that only one close is pending.
                if(mHandler.hasMessages(0)) {
                    mHandler.removeMessages(0);
                }
                mHandler.sendEmptyMessageDelayed(0, time);
            }
        }
    }

    /**
     * Built along with the fragment and bound to the looper of the thread that creates it; message
     * 0 is the only one ever sent.
     */
    private Handler mHandler = new Handler(new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            mGD.stop();
            Animation animation = AnimationUtils.loadAnimation(MyApplication.getContext(), R.anim.fade_out);
            mRLemoticon.startAnimation(animation);
            // Waits 200 ms for the fade-out before dismissing the dialog and closing. Returning
            // false lets Handler's own handleMessage run too, which does nothing by default.
            mView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    dismissProcessDialog();
                    if(mMainActivity != null) {
                        mMainActivity.onBackPressed();
                    } else {
                        exit();
                        if(mListener != null) {
                            mListener.OnDrawingGifFinished();
                        }
                    }
                }
            }, 200);
            return false;
        }
    });

    private void exit() {
        FragmentManager fragmentManager = getFragmentManager();
        if(fragmentManager != null && mMakeDrawingActivity != null) {
            // The back stack is popped only while the MakeDrawingActivity host's getActive() is
            // true; with a MainActivity host exit does nothing.
            if(mMakeDrawingActivity.getActive()) {
                fragmentManager.popBackStack();
            }
        }
    }

    private void dismissProcessDialog() {
        if(mProcessingDialog != null) {
            // The dialog is dismissed only when its host's getActive() returns true; otherwise it
            // stays shown.
            if(mMakeDrawingActivity != null) {
                if(mMakeDrawingActivity.getActive()) {
                    mProcessingDialog.dismiss();
                }
            }

            if(mMainActivity != null) {
                if(mMainActivity.getActive()) {
                    mProcessingDialog.dismiss();
                }
            }
        }
    }
}
