/*
 * Shows a modal loading animation while network work is in progress. The animation runs from
 * onResume to onPause. When the instance was created with isUnLock true, a Handler message is also
 * scheduled to set bIsBack after SHOW_DIALOG_TIME milliseconds, and onPause cancels that message.
 * The key listener consumes every key event, including back, and outside taps are ignored, so the
 * dialog has to be closed from code, for example through NetworkProcessingDismiss.
 */
package com.Prirofen.Prirofen.Utils.DialogManager;

import android.app.Dialog;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

public class NetworkProcessingDialog extends DialogFragment {

    /**
     * 20000 milliseconds, which is 20 seconds before the delayed message sets bIsBack.
     */
    private final int SHOW_DIALOG_TIME = 20000;
    private static final String ISUNLOCK = "isUnLock";

    private View mView;
    private ImageView mIVnetworkProcessing;
    private Handler mHandler;
    private AnimationDrawable mAnimationDrawable;
    private boolean bIsUnLock = false;
    private boolean bIsBack = false;

    /**
     * The flag is stored in the fragment arguments, which the framework keeps when it recreates
     * the fragment, so onCreate can read it back.
     */
    public static NetworkProcessingDialog newInstance(boolean isUnLock) {
        NetworkProcessingDialog mNetworkProcessingDialog = new NetworkProcessingDialog();

        Bundle args = new Bundle();
        args.putBoolean(ISUNLOCK, isUnLock);
        mNetworkProcessingDialog.setArguments(args);
        return mNetworkProcessingDialog;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        if (savedInstanceState != null) {
            bIsUnLock = savedInstanceState.getBoolean(ISUNLOCK);
        }
        // Arguments are read after the saved state, so they win when both carry the flag.
        if (getArguments() != null) {
            bIsUnLock = getArguments().getBoolean(ISUNLOCK);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (Fabric.isInitialized())
            Crashlytics.log("NetworkProcessingDialog");
        mView = inflater.inflate(R.layout.dialog_network_processing, container, false);
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is not shown as a dialog, and the window setup is
        // skipped in that case.
        if (dialog != null) {
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.setCanceledOnTouchOutside(false);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    if (!bIsBack && keyCode == KeyEvent.KEYCODE_BACK) {
                    }
                    // Returning true consumes every key event, so the back key never dismisses
                    // this dialog.
                    return true;
                }
            });
        }
        addView();
        return mView;
    }

    private void addView() {
        mIVnetworkProcessing = (ImageView) mView.findViewById(R.id.iv_dialog__network_processing);
        // The animation-list resource becomes the background, and the cast assumes it inflates to
        // an AnimationDrawable. startAni and stopAni act on this reference.
        mIVnetworkProcessing.setBackgroundResource(R.anim.ani_dialog__network_proccessing);
        mAnimationDrawable = (AnimationDrawable) mIVnetworkProcessing.getBackground();
        if (Fabric.isInitialized())
            Crashlytics.log("NetworkProcessingDialog addView");
    }

    private void startAni() {
        mAnimationDrawable.start();
    }

    private void stopAni() {
        mAnimationDrawable.stop();
    }

    @Override
    public void onPause() {
        super.onPause();
        stopAni();
        stopHandler();
    }

    @Override
    public void onResume() {
        super.onResume();
        startAni();
        if (bIsUnLock) {
            startHandler();
        }
    }

    /**
     * This runs when the delayed message arrives. Returning false lets the Handler continue to its
     * own handleMessage, which does nothing here.
     */
    private Handler.Callback mCallback = new Handler.Callback() {
        @Override
        public boolean handleMessage(Message msg) {
            bIsBack = true;
            return false;
        }
    };

    private void stopHandler() {
        if (mHandler != null) {
            // Message code 0 is the only one this class sends, so removing it cancels the pending
            // timeout.
            mHandler.removeMessages(0);
        }
    }

    private void startHandler() {
        // The timeout is scheduled only when the root view is visible on screen. Removing any
        // pending message first keeps at most one queued, even when onResume runs repeatedly.
        if (mHandler != null && mView.isShown()) {
            // 일정 시간 후 bIsBack 을 true 로 설정한다.
            mHandler.removeMessages(0);
            mHandler.sendEmptyMessageDelayed(0, SHOW_DIALOG_TIME);
        }
    }

    {
        // The instance initializer creates the Handler at construction, bound to the Looper of the
        // constructing thread, so it exists before any lifecycle method runs.
        mHandler = new Handler(mCallback);
    }
}
