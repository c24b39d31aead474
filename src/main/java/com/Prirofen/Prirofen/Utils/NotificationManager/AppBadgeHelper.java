/*
 * Sets the app icon badge count. It broadcasts a badge update intent naming this app's package and
 * launch activity, saves the count in PushProperty, then tells one registered callback so screens
 * can refresh.
 */
package com.Prirofen.Prirofen.Utils.NotificationManager;

import android.content.Intent;

import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;

public class AppBadgeHelper
{
    private static AppBadgeHelper mInstance = null;
    private OnBadgeChangeCallBack mOnBadgeChangeCallBack;

    public interface OnBadgeChangeCallBack
    {
        void onBadgeChange();
    }

    public void setOnBadgeChangeCallBack(OnBadgeChangeCallBack callback)
    {
        mOnBadgeChangeCallBack = callback;
    }

    public static AppBadgeHelper getInstance()
    {
        if(mInstance == null)
        {
            mInstance = new AppBadgeHelper();
        }

        return mInstance;
    }

    public void setBadge(int badgeNum)
    {
        // Negative counts are ignored entirely; zero is sent, saved and reported like any other
        // count.
        if(badgeNum > -1)
        {
            final Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
            // The extras name the package and activity whose icon shows the count.
            badgeIntent.putExtra("badge_count", badgeNum);
            badgeIntent.putExtra("badge_count_package_name", "com.Prirofen.Prirofen");
            badgeIntent.putExtra("badge_count_class_name", "com.Prirofen.Prirofen.Views.SplashActivity");
            MyApplication.getContext().sendBroadcast(badgeIntent);

            PushProperty.getInstance().setNotificationBadge(badgeNum);

            // The callback runs on the caller's thread after the count is saved, so it can read
            // the new value from PushProperty.
            if(mOnBadgeChangeCallBack != null)
                mOnBadgeChangeCallBack.onBadgeChange();
        }


    }

}
