/*
 * Registers the device for GCM push and reports the key to the app server over JSON-RPC. The key
 * is kept in PushProperty together with the app version it was made for. pushOn starts
 * registration only when getRegistrationId returns an empty string; registerInBackground gets the
 * key on one thread and reqeustRegistered sends it on another. Only a server reply of true stores
 * the key and notifies the listener, which runs on that background thread.
 */
package com.Prirofen.Prirofen.Utils.Push;

import android.content.Context;
import android.os.SystemClock;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.net.URL;

public class PushHelper {

    private static final String SENDER_ID = "YOUR_GCM_SENDER_ID";

    private static PushHelper mInstance = null;

    private Context mContext;
    private GoogleCloudMessaging gcm;

    private onPushListener mListener;

    public interface onPushListener {
        void onRegistComplete();
    }

    public static PushHelper getInstance() {
        if(mInstance == null)
            mInstance = new PushHelper();

        return mInstance;
    }

    /**
     * The constructor is public, so instances besides the singleton can be created, each with its
     * own gcm client and listener.
     */
    public PushHelper() {
        this.mContext = MyApplication.getContext();
    }

    public void setOnPushListener(onPushListener listener) {
        mListener = listener;
    }

    public void removeOnPushListener() {
        mListener = null;
    }

    public void pushOn() {
        String gcmID = getRegistrationId();

        if("".equals(gcmID))
            registerInBackground();
    }

    public void pushOff() {
    }

    public void registerInBackground() {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The messaging client is created on the first registration and reused by
                    // later registrations on this instance.
                    if(gcm == null) {
                        gcm = GoogleCloudMessaging.getInstance(mContext);
                    }

                    // register blocks until a key arrives; on any exception the error is printed,
                    // and nothing is stored or reported.
                    String regid = gcm.register(SENDER_ID);
                    reqeustRegistered(regid);
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    private void reqeustRegistered(final String gcmKey) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    // The time from this point to the server's reply is logged in milliseconds,
                    // cast to int, and only when registration succeeds.
                    long current = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(this.getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
                    boolean isComplete = mAppService.registDeviceKey(AppProperty.getInstance().getKey(), gcmKey, "GCM", Language.getLanguageCode());

                    if(isComplete) {
                        TimeLog.getInstance().timeLogRequest("registDeviceKey", NetworkState.getInstance().getNetworkName(), (int) (SystemClock.elapsedRealtime() - current));
                        // The key is saved only after the server accepts it, so after a failed
                        // report getRegistrationId stays empty and the next pushOn tries again.
                        setRegistrationId(gcmKey);
                        if(mListener != null) mListener.onRegistComplete();
                    }
                } catch(Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Returns "" when no key is stored or when the stored version code differs from the current
     * one; for example, a key saved under version 12 yields "" once the app reports 13.
     */
    public String getRegistrationId() {
        String registrationId = PushProperty.getInstance().getGcmRegId();

        if(registrationId == null) {
            return "";
        }
        // A registration made by another app version has to be renewed
        int registeredVersion = PushProperty.getInstance().getAppVersionCode();
        int currentVersion = Integer.valueOf(AppInfo.getVersionCode());
        if(registeredVersion != currentVersion) {
            return "";
        }

        return registrationId;
    }

    private void setRegistrationId(String regId) {
        PushProperty.getInstance().setGcmRegId(regId);
        PushProperty.getInstance().setAppVersionCode(Integer.valueOf(AppInfo.getVersionCode()));
    }
}
