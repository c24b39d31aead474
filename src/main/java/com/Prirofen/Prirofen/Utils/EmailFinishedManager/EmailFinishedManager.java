/*
 * A lazily created shared instance that relays two events to whichever listener was registered
 * last. onFinished forwards a MemberSet, and onFinishedCallback sends a signal with no arguments.
 * Each setter replaces the earlier listener. An event fired while its listener is null is dropped
 * without error.
 */
package com.Prirofen.Prirofen.Utils.EmailFinishedManager;

import com.Prirofen.Prirofen.Models.Server.Member.MemberSet;

public class EmailFinishedManager {
    private static EmailFinishedManager instance;
    public interface onEmailFinishedListener {
        void onFinished(MemberSet ms);
    }
    private onEmailFinishedListener mListener;
    public interface onEmailFinishedCallbackListener {
        void onFinishedCallback();
    }
    private onEmailFinishedCallbackListener mCallbackListener;

    public static EmailFinishedManager getInstance() {
        if (instance == null) {
            instance = new EmailFinishedManager();
        }
        return instance;
    }

    public void setonEmailFinishedListener(onEmailFinishedListener listener) {
        this.mListener = listener;
    }

    public void setOnEmailFinishedCallbackListener(onEmailFinishedCallbackListener listener) {
        this.mCallbackListener = listener;
    }

    public void onFinished(MemberSet ms) {
        if (this.mListener != null) {
            this.mListener.onFinished(ms);
        }
    }

    public void onFinishedCallback() {
        if (this.mCallbackListener != null) {
            this.mCallbackListener.onFinishedCallback();
        }
    }
}
