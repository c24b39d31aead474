package com.Prirofen.Prirofen.Utils;

import android.app.Activity;
import android.content.Context;
import android.support.multidex.MultiDexApplication;
import android.util.Log;

import com.Prirofen.Prirofen.Models.Adapters.KakaoSDKAdapter;
import com.Prirofen.Prirofen.Utils.Exception.ExceptionHandler;
import com.crashlytics.android.Crashlytics;
import com.google.android.gms.analytics.GoogleAnalytics;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.kakao.auth.KakaoSDK;
import com.squareup.leakcanary.LeakCanary;

import io.fabric.sdk.android.Fabric;

/**
 * Keeps a static self reference so utility classes reach a Context without passing one.
 */
public class MyApplication extends MultiDexApplication {

    private static final String PROPERTY_ID = "UA-XXXXXXXX-X";
    //UrqaKey  각 프로젝트 마다 다른 값을 셋팅하도록 합니다.
    private static final String UrqaTestKey      = "URQA_TEST_KEY";
    private static final String UrqaReleaseKey   = "URQA_RELEASE_KEY";
    private static final String UrqaDevelopKey   = "URQA_DEVELOP_KEY";

    public static GoogleAnalytics analytics;
    public static Tracker mTracker;
    public static MyApplication mContext;

    private static volatile Activity currentActivity = null;


    /**
     * Set in the constructor so getContext works before onCreate runs.
     */
    public MyApplication() {
        mContext = this;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * Installs trackers and handlers once per process start.
     */
    @Override
    public void onCreate() {

        // 구글 Analytics 초기화
        initTracker();
        // KaKao SDK 초기화
        KakaoSDK.init(new KakaoSDKAdapter());
        // 예외 핸들러 선언
        Thread.setDefaultUncaughtExceptionHandler(new ExceptionHandler());

        LeakCanary.install(this);

        // Crashlytics only in non-debuggable builds, so the Fabric.isInitialized checks below skip
        // logging in debug.
        if (!AppInfo.getIsDebug()) { // 디버그가 아닐 경우만 Crashlytics 등록
            Fabric.with(this, new Crashlytics());
        }
    }

    /**
     * Stores the tracker statically; callers below call this again if it is null.
     */
    private void initTracker() {
        analytics = GoogleAnalytics.getInstance(this);
        mTracker = analytics.newTracker(PROPERTY_ID);

        // 처리되지 않은 예외를 Analytics로 보고
        mTracker.enableExceptionReporting(true);
        // 광고 ID 수집 허용
        mTracker.enableAdvertisingIdCollection(true);

        // Activity가 변경될때 자동적으로 Log남기는걸 비활성화
        mTracker.enableAutoActivityTracking(false);
        // Analytics Session 주기(SEC)
        mTracker.setSessionTimeout(300);
    }

    public Tracker getTracker() {
        if (mTracker == null) {
            initTracker();
        }
        return mTracker;
    }

    /**
     * Empty hook; calling it has no effect.
     */
    public void setActivityStart(Activity activity) {

    }

    public void setActivityStop(Activity activity) {

    }

    /*************************************************************************************
     * UserId
     * @param valuse
     ************************************************************************************/
    public void setUserId(String valuse) {

        // Lazily creates the tracker so this works even if onCreate has not set it.
        if (mTracker == null) {
            initTracker();
        }
        // 유저ID를 셋팅해준다.
        mTracker.set("&uid", valuse);

        if (Fabric.isInitialized()) {
            Crashlytics.log("userId " + valuse);
        }

        if (AppInfo.getIsDebug()) {
            Log.e("test", "userId " + valuse);
        }
    }

    /*************************************************************************************
     * Screen - Tracker - Map 이용
     * @param screen
     ************************************************************************************/
    public void sendScreen(String screen) {

        if (mTracker == null) {
            initTracker();
        }

        // The screen name stays set on the tracker and applies to later hits too.
        mTracker.setScreenName(screen);
        mTracker.send(new HitBuilders.ScreenViewBuilder().build());

        if (Fabric.isInitialized()) {
            Crashlytics.log("screen " + screen);
        }

        if (AppInfo.getIsDebug()) {
            Log.e("test", "sendScreen " + screen);
        }
    }

    /*************************************************************************************
     * Event - Tracker - Map 이용
     *
     * @param category      : 이벤트 분류 범주 (ex. 'UX')
     * @param action        : 해당 이벤트 페이지 및 팝업내 버튼 액션 구분 (ex. 'touch')
     * @param label         : 유저 조작에 대한 값 입력 (ex. 'play')
     * @param value         : 정수형으로 이벤트에 대한 추가적인 수치 데이터를 입력
     ***************************************************************************************/
    public void sendEvent(String category, String action, String label, Long value) {
        if (mTracker == null) {
            initTracker();
        }
        HitBuilders.EventBuilder eventBuilder = new HitBuilders.EventBuilder();
        eventBuilder.setCategory(category);
        eventBuilder.setAction(action);
        // Label and value are optional; null ones are left out of the hit.
        if (label != null) {
            eventBuilder.setLabel(label);
        }
        if (value != null) {
            eventBuilder.setValue(value);
        }
        mTracker.send(eventBuilder.build());

        if (Fabric.isInitialized()) {
            Crashlytics.log("이벤트 : [" + category + "] " + action + " " + ((label != null) ? label + "" : "") + " " + ((value != null) ? (value + "") : ""));
        }

        if (AppInfo.getIsDebug()) {
            Log.e("test", "이벤트 : [" + category + "] " + action + " " + ((label != null) ? label + "" : "") + " " + ((value != null) ? (value + "") : ""));
        }
    }

    /**
     * 이벤트에 대한 실행시간 Tracker - Map 이용
     *
     * @param category : 이벤트 분류 범주 (ex. 'UX')
     * @param value    : 실행시간 또는 로딩시간
     * @param name     : 이벤트 어떤식으로 로딩되었는지 표시 ex. 'load'
     * @param label    : 이벤트 로딩시 쓰일 값을 입력한다.
     */
    public void sendTiming(String category, Long value, String name, String label) {
        if (mTracker == null) {
            initTracker();
        }

        HitBuilders.TimingBuilder timingBuilder = new HitBuilders.TimingBuilder();
        timingBuilder.setCategory(category);
        // Unboxing a null value here throws, unlike the optional name and label.
        timingBuilder.setValue(value);

        if (name != null) {
            timingBuilder.setVariable(name);
        }

        if (label != null) {
            timingBuilder.setLabel(label);
        }

        mTracker.send(timingBuilder.build());
    }

    /**
     * 소셜 네트워크 데이터에 대한 Tracker - Map 이용
     *
     * @param network : 네트워크 데이터를 대표한다  (ex. 'facebook')
     * @param action  : 동작 (ex. 'like')
     * @param target  : 공유되는 콘텐츠
     */
    public void sendSocial(String network, String action, String target) {
        if (mTracker == null) {
            initTracker();
        }
        HitBuilders.SocialBuilder socialBuilder = new HitBuilders.SocialBuilder();
        socialBuilder.setNetwork(network);
        socialBuilder.setAction(action);

        if (target != null) {
            socialBuilder.setTarget(target);
        }

        mTracker.send(socialBuilder.build());
    }

    /**
     * 예외상황에 대한 Tracker - Map 이용
     *
     * @param description : 예외 설명
     * @param isFatal     : 치명적 예외인지에 대한 여부
     */
    public void sendException(String description, boolean isFatal) {
        if (mTracker == null) {
            initTracker();
        }
        HitBuilders.ExceptionBuilder exceptionBuilder = new HitBuilders.ExceptionBuilder();
        if (description != null) {
            exceptionBuilder.setDescription(description);
        }
        // isFatal is always sent; only a null description is skipped.
        exceptionBuilder.setFatal(isFatal);
        mTracker.send(exceptionBuilder.build());
    }

    public static Activity getCurrentActivity() {
        return currentActivity;
    }

    /**
     * Volatile so other threads see the latest activity; callers must clear it to avoid holding a
     * finished activity.
     */
    public static void setCurrentActivity(Activity currentActivity) {
        MyApplication.currentActivity = currentActivity;
    }

}
