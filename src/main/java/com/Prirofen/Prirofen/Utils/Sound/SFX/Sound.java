/*
 * A singleton that plays short effects through one shared SoundPool, gated by the sound-on
 * setting. loadPlaySFX loads a resource or a file and plays it once loading completes, counting
 * each completion, and checkReInit replaces the pool after that count passes LOADED_MAX.
 * englishPlaySFX loads a resource under a temporary en-US configuration. playSFX and playLoofSFX
 * play sample IDs that are already loaded, once or endlessly, and these three methods also require
 * the normal ringer mode. Both loadPlaySFX methods report loading errors through sendException or
 * Crashlytics instead of throwing them.
 */
package com.Prirofen.Prirofen.Utils.Sound.SFX;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.crashlytics.android.Crashlytics;

import io.fabric.sdk.android.Fabric;

import java.util.Locale;

public class Sound {

    private static Context mContext = MyApplication.getContext();
    private static Sound instance = null;
    private AudioManager mAudioManager;

    /**
     * The pool is static, so all callers share it. checkReInit swaps in a new instance, and sample
     * and stream IDs from the released pool are no longer valid.
     */
    private static SoundPool mSoundPool;

    /**
     * Holds the stream ID of the last sound started by either loadPlaySFX; stopSFX stops only this
     * stream.
     */
    private int iPlayingSound;
    /**
     * iLoadedCount increases only in the loadPlaySFX completion callbacks. After 251 completions,
     * the next loadPlaySFX call rebuilds the pool.
     */
    private static final int LOADED_MAX = 250;
    private int iLoadedCount = 0;

    public static Sound getInstance() {
        if (instance == null) {
            instance = new Sound();
        }
        return instance;
    }

    private Sound() {
        // A maxStreams of 1 means the pool plays at most one stream at a time.
        mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
        mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        iLoadedCount = 0;
    }

    public void loadPlaySFX(final int soundResource) {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            try {
                // This runs before load, so the new sample goes into the replacement pool and not
                // the released one.
                checkReInit();

                mSoundPool.load(mContext, soundResource, 1);
                // The listener plays whichever sample finishes loading, at the stored SFX volume,
                // once (loop 0) at rate 1.0. Unlike playSFX, no ringer-mode check is made here.
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                        iPlayingSound = soundPool.play(sampleId, AppProperty.getInstance().getSFXVolume(), AppProperty.getInstance().getSFXVolume(), 1, 0, 1.0f);
                        iLoadedCount += 1;
                        mSoundPool.unload(iPlayingSound);
                    }
                });
            } catch (Resources.NotFoundException e) {
                ((MyApplication) MyApplication.getContext()).sendException(MyApplication.getContext().getString(R.string.log_error_resource_not_found_exception), false);
            } catch (Throwable throwable) {
                // Any other failure is swallowed. It is logged to Crashlytics only when Fabric has
                // been initialised and is otherwise dropped.
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(throwable);
                }
            }
        }
    }

    public void loadPlaySFX(final String path) {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            try {
                checkReInit();

                // The flow matches the resource version, except that the sample is read from a
                // file path.
                mSoundPool.load(path, 1);
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {

                        iPlayingSound = soundPool.play(sampleId, AppProperty.getInstance().getSFXVolume(), AppProperty.getInstance().getSFXVolume(), 1, 0, 1.0f);
                        iLoadedCount += 1;
                        mSoundPool.unload(iPlayingSound);
                    }
                });
            } catch (Resources.NotFoundException e) {
                ((MyApplication) MyApplication.getContext()).sendException(MyApplication.getContext().getString(R.string.log_error_resource_not_found_exception), false);
            } catch (Throwable throwable) {
                if (Fabric.isInitialized()) {
                    Crashlytics.logException(throwable);
                }
            }
        }
    }

    public void englishPlaySFX(final int soundResource) {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // This switches the process default locale and the application resources to en-US
                // while the sample is opened, then restores the previous locale and configuration.
                Locale mLocale = new Locale(Locale.ENGLISH.getLanguage().toString(), Locale.US.getCountry().toString(), Locale.US.getVariant().toString());
                Locale mPreviousLocale = Locale.getDefault();
                Configuration mPreviousConfiguration = new Configuration(mContext.getResources().getConfiguration());

                Configuration mConfiguration = new Configuration();
                Locale.setDefault(mLocale);
                mConfiguration.locale = mLocale;
                mContext.getResources().updateConfiguration(mConfiguration, mContext.getResources().getDisplayMetrics());

                try {
                    // The load resolves the resource ID under the en-US configuration, which picks
                    // an English variant when one exists. The finally block restores the previous
                    // state even if load throws.
                    mSoundPool.load(mContext, soundResource, 1);
                } finally {
                    Locale.setDefault(mPreviousLocale);
                    mContext.getResources().updateConfiguration(mPreviousConfiguration, mContext.getResources().getDisplayMetrics());
                }
                // This path neither calls checkReInit nor increments iLoadedCount, and it does not
                // store the stream ID, so stopSFX cannot stop this sound.
                mSoundPool.setOnLoadCompleteListener(new SoundPool.OnLoadCompleteListener() {
                    @Override
                    public void onLoadComplete(SoundPool soundPool, int sampleId, int status) {
                        soundPool.play(sampleId, AppProperty.getInstance().getSFXVolume(), AppProperty.getInstance().getSFXVolume(), 1, 0, 1.0f);
                    }
                });
            }
        }
    }

    public void playSFX(int sound) {

        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // sound must be a sample ID returned by an earlier load on the current pool, or
                // nothing plays.
                mSoundPool.play(sound, AppProperty.getInstance().getSFXVolume(), AppProperty.getInstance().getSFXVolume(), 1, 0, 1.0f);
            }
        }
    }

    public void playLoofSFX(int sound) {

        if (AppProperty.getInstance().getIsSoundOnOff()) {
            if (mAudioManager.getRingerMode() == AudioManager.RINGER_MODE_NORMAL) {
                // A loop value of -1 repeats the sound until it is paused or stopped.
                mSoundPool.play(sound, AppProperty.getInstance().getSFXVolume(), AppProperty.getInstance().getSFXVolume(), 1, -1, 1.0f);
            }
        }
    }

    public void stopLoofSFX() {
        // autoPause pauses every active stream in the pool, not only the looping one.
        mSoundPool.autoPause();
    }

    public void stopSFX() {
        if (AppProperty.getInstance().getIsSoundOnOff()) {
            mSoundPool.stop(iPlayingSound);
        }
    }

    public AudioManager getAudioManager() {
        // The constructor already sets this field; the service is fetched again only if the field
        // is null.
        if (mAudioManager == null) {
            mAudioManager = (AudioManager) mContext.getSystemService(Context.AUDIO_SERVICE);
        }
        return mAudioManager;
    }

    private void checkReInit() {
        // The comparison is strictly greater, so with LOADED_MAX at 250 the rebuild happens once
        // the count is 251 or more.
        if (iLoadedCount > LOADED_MAX) {
            mSoundPool.release();
            mSoundPool = new SoundPool(1, AudioManager.STREAM_MUSIC, 0);
            iLoadedCount = 0;
        }
    }
}
