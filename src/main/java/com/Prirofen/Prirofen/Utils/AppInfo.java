/*
 * Reads this app's own package metadata through the context that MyApplication stores in its
 * constructor: the version name and code, the debuggable flag, and whether any of the app's
 * services is running. The two URL getters first honour the prirofen.server system property, then
 * choose a development or release base URL from the debuggable flag. Each lookup catches
 * NameNotFoundException and keeps a preset result.
 */
package com.Prirofen.Prirofen.Utils;

import android.app.ActivityManager;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

public class AppInfo {

    /**
     * Returns null when the package lookup fails.
     */
    public static String getVersionName() {

        String version = null;

        try {
            PackageInfo i = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext()
                    .getPackageName(), 0);
            version = i.versionName;

        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    /**
     * Converts the integer version code to a string, e.g. 12 becomes "12"; returns null when the
     * lookup fails.
     */
    public static String getVersionCode() {

        String version = null;

        try {
            PackageInfo i = MyApplication.getContext().getPackageManager().getPackageInfo(MyApplication.getContext()
                    .getPackageName(), 0);
            version = i.versionCode + "";

        } catch (PackageManager.NameNotFoundException e) {

        }

        return version;
    }

    /**
     * Tests the FLAG_DEBUGGABLE bit; a failed lookup yields false.
     */
    public static boolean getIsDebug() {

        boolean bReturn = false;

        try {
            ApplicationInfo appInfo = MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(MyApplication.getContext().getPackageName(), 0);

            if (appInfo != null) {
                bReturn = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        return bReturn;
    }

    /**
     * A set property wins over the manifest flag. Otherwise a debuggable build gets the
     * development base URL, and every other path, including a failed lookup, keeps the release
     * default.
     */
    public static String getRequestURL() {

        if (System.getProperty("prirofen.server") != null) return System.getProperty("prirofen.server");
        String sReturn = "https://app.examplekids.example/";

        try {
            ApplicationInfo appInfo = MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(MyApplication.getContext().getPackageName(), 0);

            if (appInfo != null) {
                boolean bDebug = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

                if (bDebug) {
                    sReturn = "https://dev.examplekids.example/";
                } else {
                    sReturn = "https://app.examplekids.example/";
                }
            } else {
                sReturn = "https://app.examplekids.example/";
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        return sReturn;
    }

    /**
     * Uses the same selection as getRequestURL with a separate pair of base URLs; the same system
     * property overrides both getters.
     */
    public static String getRequestSpringURL() {

        if (System.getProperty("prirofen.server") != null) return System.getProperty("prirofen.server");
        String sReturn = "https://www.examplekids.example/";

        try {
            ApplicationInfo appInfo = MyApplication.getContext().getPackageManager()
                    .getApplicationInfo(MyApplication.getContext().getPackageName(), 0);

            if (appInfo != null) {
                boolean bDebug = (0 != (appInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));

                if (bDebug) {
                    sReturn = "https://dvs.examplekids.example/";
                } else {
                    sReturn = "https://www.examplekids.example/";
                }
            } else {
                sReturn = "https://www.examplekids.example/";
            }

        } catch (PackageManager.NameNotFoundException e) {

        }

        return sReturn;
    }


    /**
     * Returns true as soon as any running service belongs to this package, and false otherwise;
     * Integer.MAX_VALUE asks for the full list.
     */
    public static boolean isServiceRunning() {

        ActivityManager manager = (ActivityManager) MyApplication.getContext().getSystemService(Context.ACTIVITY_SERVICE);
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MyApplication.getContext().getPackageName().equals(service.service.getPackageName())) {
                return true;
            }
        }

        return false;

    }
}
