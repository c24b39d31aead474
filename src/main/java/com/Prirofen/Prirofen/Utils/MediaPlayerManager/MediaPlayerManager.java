/*
 * Holds one process-wide MediaPlayer behind a lazily created singleton. getInstance builds the
 * manager on its first call, and getMediaPlayer builds the player on its first call and returns
 * that same player every time after, so all callers share its current source and play state.
 */
package com.Prirofen.Prirofen.Utils.MediaPlayerManager;

import android.media.MediaPlayer;

/**
 * One MediaPlayer shared by every voice and card sound screen, so starting one sound replaces the
 * other; callers reset it before each new source.
 */
public class MediaPlayerManager {

    private static MediaPlayerManager mInstance = null;
    private MediaPlayer mMediaPlayer;

    public static MediaPlayerManager getInstance() {
        if (mInstance == null) {
            mInstance = new MediaPlayerManager();
        }
        return mInstance;
    }

    private MediaPlayerManager() {
    }

    public MediaPlayer getMediaPlayer() {
        if (mMediaPlayer == null) {
            mMediaPlayer = new MediaPlayer();
        }
        return mMediaPlayer;
    }
}
