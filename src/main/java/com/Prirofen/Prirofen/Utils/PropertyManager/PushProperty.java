/*
 * Stores push settings and the GCM registration id in the private SharedPreferences file
 * "PushProperty", and mirrors each value in a field of a single shared instance. Each setter
 * updates its field and commits the editor at once, so the value is on disk when the setter
 * returns. The string getters keep the first non-null value they read and skip the preferences
 * after that. The boolean and int getters read the preferences on every call and only refresh the
 * field.
 */
package com.Prirofen.Prirofen.Utils.PropertyManager;

import android.content.Context;
import android.content.SharedPreferences;

import com.Prirofen.Prirofen.Utils.MyApplication;

public class PushProperty {

    public static final String PUSH_PREFS = "PushProperty";

    /**
     * These are the keys in the preferences file; renaming one leaves values stored under the old
     * key unreachable.
     */
    private static final String PUSH_TYPE = "PushType";
    private static final String WEB = "WEB";
    private static final String NOTICE = "Notice";
    private static final String UPDATE = "Update";
    private static final String CONTEST = "Contest";
    private static final String NOTIFICATION_BADGE = "NotificationBadge";

    private static final String GCM_REG_ID = "GcmRegId";
    private static final String APP_VERSION_CODE = "AppVersionCode";

    private static final String PUSH_SOUND = "PushSound";
    private static final String PUSH_VIBRATION = "PushVibration";

    private SharedPreferences mSharedPreferences;
    /**
     * One editor is reused by all setters; because each setter commits right away, no pending
     * change carries over into the next setter.
     */
    private SharedPreferences.Editor mEditor;
    private static PushProperty mInstance = null;

    private String web;
    private String pushType;
    private boolean notice;
    private boolean update;
    private boolean contest;
    private int notificationBadge;

    private String regId;
    private int versionCode;

    private boolean sound;
    private boolean vibration;

    public static PushProperty getInstance() {
        if(mInstance == null)
            mInstance = new PushProperty();

        return mInstance;
    }

    /**
     * The first getInstance call needs MyApplication.getContext() to return a context;
     * MODE_PRIVATE limits the file to this app.
     */
    private PushProperty() {
        this.mSharedPreferences = MyApplication.getContext().getSharedPreferences(PUSH_PREFS, Context.MODE_PRIVATE);
        this.mEditor = mSharedPreferences.edit();
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
        mEditor.putString(PUSH_TYPE, pushType);
        // commit blocks the calling thread until the write finishes, and its success result is
        // ignored here.
        mEditor.commit();
    }

    public void setWEB(String web) {
        this.web = web;
        mEditor.putString(WEB, web);
        mEditor.commit();
    }

    public void setNotice(boolean notice) {
        this.notice = notice;
        mEditor.putBoolean(NOTICE, notice);
        mEditor.commit();
    }

    public void setUpdate(boolean update) {
        this.update = update;
        mEditor.putBoolean(UPDATE, update);
        mEditor.commit();
    }

    public void setContest(boolean contest) {
        this.contest = contest;
        mEditor.putBoolean(CONTEST, contest);
        mEditor.commit();
    }

    public void setNotificationBadge(int notificationBadge) {
        this.notificationBadge = notificationBadge;
        mEditor.putInt(NOTIFICATION_BADGE, notificationBadge);
        mEditor.commit();
    }

    public void setGcmRegId(String regId) {
        this.regId = regId;
        mEditor.putString(GCM_REG_ID, regId);
        mEditor.commit();
    }

    public void setAppVersionCode(int versionCode) {
        this.versionCode = versionCode;
        mEditor.putInt(APP_VERSION_CODE, versionCode);
        mEditor.commit();
    }

    public void setSound(boolean sound) {
        this.sound = sound;
        mEditor.putBoolean(PUSH_SOUND, sound);
        mEditor.commit();
    }

    public void setVibration(boolean vibration) {
        this.vibration = vibration;
        mEditor.putBoolean(PUSH_VIBRATION, vibration);
        mEditor.commit();
    }

    public String getPushType() {
        // A cached non-null value is returned without a read; when null is stored the field stays
        // null, so the next call reads the preferences again.
        if(pushType != null) {
            return pushType;
        } else {
            pushType = mSharedPreferences.getString(PUSH_TYPE, null);
            return pushType;
        }
    }

    public String web() {
        if(web != null) {
            return web;
        } else {
            web = mSharedPreferences.getString(WEB, null);
            return web;
        }
    }

    public boolean getNotice() {
        // This reads the stored value on every call and returns false when the key was never
        // written.
        notice = mSharedPreferences.getBoolean(NOTICE, false);
        return notice;
    }

    public boolean getUpdate() {
        update = mSharedPreferences.getBoolean(UPDATE, false);
        return update;
    }

    public boolean getContest() {
        contest = mSharedPreferences.getBoolean(CONTEST, false);
        return contest;
    }

    public int getNotificationBadge() {
        notificationBadge = mSharedPreferences.getInt(NOTIFICATION_BADGE, 0);
        return notificationBadge;
    }

    public String getGcmRegId() {
        if(regId != null) {
            return regId;
        } else {
            regId = mSharedPreferences.getString(GCM_REG_ID, null);
            return regId;
        }
    }

    public int getAppVersionCode() {
        // Returns -1 when no version has been stored; PushHelper compares this value with the
        // current version code.
        versionCode = mSharedPreferences.getInt(APP_VERSION_CODE, -1);
        return versionCode;
    }

    public boolean getSound() {
        // Sound and vibration count as on until setSound or setVibration stores false.
        sound = mSharedPreferences.getBoolean(PUSH_SOUND, true);
        return sound;
    }

    public boolean getVibration() {
        vibration = mSharedPreferences.getBoolean(PUSH_VIBRATION, true);
        return vibration;
    }
}
