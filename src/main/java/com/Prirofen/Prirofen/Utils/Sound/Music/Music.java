/*
 * A singleton that keeps one current MediaPlayer in mMediaPlayer and sends play, pause, resume,
 * stop and volume calls to it, all gated by the sound-on setting. playBGM switches to one of the
 * two static seekbar players and records which one in iNowPlay. playBGMForDrawing builds a fresh
 * looping player from a file path and releases the previous drawing player. Both methods pause the
 * current player before switching.
 */
package com.Prirofen.Prirofen.Utils.Sound.Music;

import android.content.Context;
import android.media.MediaPlayer;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;

import java.io.IOException;

public class Music {

    private MediaPlayer mMediaPlayer;
    private MediaPlayer mDrawingPlayer;

    /**
     * Static initialisers run in textual order, so mContext is assigned before SEEKBAR_UP and
     * SEEKBAR_DOWN call MediaPlayer.create with it.
     */
    private static Context mContext = MyApplication.getContext();
    private static Music instance = null;

    /**
     * Stays 0 until a seekbar player is played, then becomes 1 for SEEKBAR_UP and 2 for
     * SEEKBAR_DOWN. Any other player leaves the previous value, and playBGMForDrawing never
     * changes it.
     */
    private int iNowPlay = 0;

    public static Music getInstance() {
        if (instance == null) {
            instance = new Music();
        }
        return instance;
    }

    /**
     * MediaPlayer.create returns null if creation fails, and playBGM's null check skips such a
     * player.
     */
    public static final MediaPlayer SEEKBAR_UP = MediaPlayer.create(mContext, R.raw.curving_up);
    public static final MediaPlayer SEEKBAR_DOWN = MediaPlayer.create(mContext, R.raw.curving_down);

    public void playBGM(MediaPlayer mediaPlayer) {
        if (AppProperty.getInstance().getIsSoundOnOff() && mediaPlayer != null) {
            pauseMusic();
            mMediaPlayer = mediaPlayer;
            mMediaPlayer.setLooping(false);
            setVolume();

            if (mediaPlayer == SEEKBAR_UP) {
                iNowPlay = 1;
            } else if (mediaPlayer == SEEKBAR_DOWN) {
                iNowPlay = 2;
            }
            mMediaPlayer.start();
        }
    }

    /**
     * 播放畫圖的 BGM
     */
    public void playBGMForDrawing(String path) {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            // This replaces mMediaPlayer with a new instance; the previous drawing player is
            // released.
            pauseMusic();
            if (mDrawingPlayer != null) {
                mDrawingPlayer.release();
            }
            // Both fields point to the same player: mDrawingPlayer lets the next call release it,
            // while pause, start and stop reach it through mMediaPlayer.
            mMediaPlayer = mDrawingPlayer = new MediaPlayer();
            try {
                mMediaPlayer.setDataSource(path);
                mMediaPlayer.setLooping(false);
                setVolume();
                // The later setLooping(true) and setVolume(0.9) override the two calls above, so
                // this player loops at 0.9 on both channels whatever the stored BGM volume is.
                mMediaPlayer.setLooping(true);
                setVolume((float) (0.9));
                mMediaPlayer.prepare();
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer mp) {
                        mp.start();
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
     * mMediaPlayer must be non-null here. The stored BGM volume is applied equally to the left and
     * right channels.
     */
    public void setVolume() {
        mMediaPlayer.setVolume(AppProperty.getInstance().getBGMVolume(), AppProperty.getInstance().getBGMVolume());
    }

    public void setVolume(float vol) {
        mMediaPlayer.setVolume(vol, vol);
    }

    public void pauseMusic() {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mMediaPlayer != null) {
                if (mMediaPlayer.isPlaying()) {
                    mMediaPlayer.pause();
                }
            }
        }
    }

    public void startMusic() {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mMediaPlayer != null) {
                if (!mMediaPlayer.isPlaying()) {
                    mMediaPlayer.start();
                }
            }
        }
    }

    public void stopMusic() {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mMediaPlayer != null) {
                // A paused player is stopped as well as a playing one.
                mMediaPlayer.stop();
            }
        }
    }

    public int getMusic() {
        return iNowPlay;
    }
}
