/*
 * Reports on-screen navigation keys only when the device has neither a permanent menu key nor a
 * hardware back key; if either key exists, the result is false.
 */
package com.Prirofen.Prirofen.Utils.Softkey;

import android.view.KeyCharacterMap;
import android.view.KeyEvent;
import android.view.ViewConfiguration;

import com.Prirofen.Prirofen.Utils.MyApplication;

public class SoftKey {

    public static boolean ishasSoftKey() {
        boolean hasMenuKey = ViewConfiguration.get(MyApplication.getContext()).hasPermanentMenuKey();

        boolean hasBackKey = KeyCharacterMap.deviceHasKey(KeyEvent.KEYCODE_BACK);

        return !hasMenuKey && !hasBackKey;
    }
}
