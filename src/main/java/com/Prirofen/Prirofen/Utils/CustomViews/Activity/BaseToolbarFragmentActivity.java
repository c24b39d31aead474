/*
 * Gives ActionBarActivity subclasses the same volume-key handling as the plain fragment activity:
 * volume up and down change the media stream volume through the Sound singleton's AudioManager
 * with the system volume bar shown.
 */
package com.Prirofen.Prirofen.Utils.CustomViews.Activity;

import android.media.AudioManager;
import android.support.v7.app.ActionBarActivity;
import android.view.KeyEvent;

import com.Prirofen.Prirofen.Utils.Sound.SFX.Sound;

/**
 * 볼륨 키 다운으로 볼륨을 컨트롤 하기 위해
 */
public class BaseToolbarFragmentActivity extends ActionBarActivity
{
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Only the two volume keys return true here; any other key code returns whatever the
        // superclass handling reports.
        boolean isProcessed = true;
        switch(keyCode)
        {
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                Sound.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_LOWER, AudioManager.FLAG_SHOW_UI);
                break;

            case KeyEvent.KEYCODE_VOLUME_UP:
                Sound.getInstance().getAudioManager().adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_RAISE, AudioManager.FLAG_SHOW_UI);
                break;

            default:
                isProcessed = super.onKeyDown(keyCode, event);
                break;
        }

        return isProcessed;
    }
}
