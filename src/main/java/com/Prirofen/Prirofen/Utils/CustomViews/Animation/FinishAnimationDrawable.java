/*
 * Copies the frames of an existing AnimationDrawable and adds start, stop and finish callbacks
 * around playback. There is no end event from the drawable itself, so start posts the finish
 * callback on a Handler, delayed by the sum of all frame durations.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Animation;

import android.graphics.drawable.AnimationDrawable;
import android.os.Handler;

public class FinishAnimationDrawable extends AnimationDrawable
{
    Handler mAnimationHandler;
    OnAnimationFinishListener mListener;

    public void setOnAnimationFinishListener(OnAnimationFinishListener listener)
    {
        mListener = listener;
    }

    /**
     * Each frame keeps its own duration, so the copy plays with the same timing as the source.
     */
    public FinishAnimationDrawable(AnimationDrawable ani)
    {
        /* copy frames from the received AnimationDrawable */
        for (int i = 0; i < ani.getNumberOfFrames(); i++)
        {
            addFrame(ani.getFrame(i), ani.getDuration(i));
        }
    }

    /**
     * Example: three frames of 100, 100 and 150 ms give 350 ms, which is when start fires the
     * finish callback.
     */
    public int getTotalDuration_2()
    {
        int iDuration = 0;

        for (int i = 0; i < this.getNumberOfFrames(); i++)
        {
            iDuration += this.getDuration(i);
        }

        return iDuration;
    }

    @Override
    public void start() {
        super.start();
        if (mListener != null) mListener.onAnimationStart();

        // The Handler binds to the calling thread's Looper, so start must be called on a thread
        // that has one, normally the UI thread.
        mAnimationHandler = new Handler();
        mAnimationHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // The listener is read when the delay ends rather than when start is called, so a
                // listener set or cleared in between is the one that gets notified.
                if (mListener != null) mListener.onAnimationFinished();
            }
        }, getTotalDuration_2());
    }

    @Override
    public void stop() {
        super.stop();
        if (mListener != null) mListener.onAnimationStop();
    }

    public interface OnAnimationFinishListener
    {
        public void onAnimationStart();
        public void onAnimationStop();
        public void onAnimationFinished();
    }
}
