/*
 * Keeps an activity from closing on a single back press: a first press shows a short toast and
 * starts a 2000 ms window, and a second press inside that window cancels the toast and finishes
 * the activity.
 */
package com.Prirofen.Prirofen.Utils.Back;

import android.app.Activity;
import android.widget.Toast;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class BackPressCheck {
    private Toast        toast;
    private long        backKeyPressedTime    = 0;
    private static final int NEXT_TIME            = 2000;
    private Activity    activity;

    public BackPressCheck(Activity context){
        activity = context;
    }

    public void onBackPressed() {
        // Since the stored time starts at 0, the first press always lands here. For example, a
        // press at 10000 ms followed by one at 11500 ms exits, but a follow-up at 12500 ms shows
        // the toast again.
        if (System.currentTimeMillis() > backKeyPressedTime + NEXT_TIME) {
            backKeyPressedTime = System.currentTimeMillis();
            showGuide();
        } else if (System.currentTimeMillis() <= backKeyPressedTime + NEXT_TIME) {
            if (toast != null) {
                toast.cancel();
            }

            if (activity != null) {
                activity.finish();
            }
        }
    }

    /**
     * 토스트띄워쥼
     */
    private void showGuide() {
        toast    = Toast.makeText(activity, MyApplication.getContext().getString(R.string.back_exit) , Toast.LENGTH_SHORT);

        if(toast != null){
            toast.show();
        }
    }
}
