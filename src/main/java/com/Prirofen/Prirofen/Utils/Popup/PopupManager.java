/*
 * Downloads a popup description as JSON and turns it into a notice dialog, a maintenance dialog
 * that closes the activity, an offline-mode callback or a no-popup callback. getPopup does the
 * work on its own thread: it builds the address with getPopupUrl, fetches it through the shared
 * OkHttp client, parses the body with Gson and branches on the popup type. Dialogs are posted to
 * the activity's UI thread, but the listener is called from the worker thread. The listener is
 * held by the singleton, so setting a new one replaces the previous listener for every caller.
 */
package com.Prirofen.Prirofen.Utils.Popup;

import android.app.Activity;

import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.Utils.DialogManager.NoticePopupDialog;
import com.Prirofen.Prirofen.Utils.DialogManager.PopupNewDialog;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.Network.OkhttpClientManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.google.gson.Gson;

import java.io.IOException;
import java.util.Calendar;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class PopupManager {

    /**
     * Types are compared case-insensitively with the parsed popup's type, and "none" leads to
     * onNoPopup.
     */
    private static final String TYPE_NONE = "none";
    private static final String TYPE_NOTICE = "notice";
    private static final String TYPE_SERVER_CHECK = "maintenance";

    private static PopupManager mInstance;
    private OnPopupManagerListener mListener;
    private Gson mGson = new Gson();

    public void setOnPopupManagerListener(OnPopupManagerListener listener) {
        mListener = listener;
    }

    /**
     * Both callbacks arrive on getPopup's background thread, so an implementation has to switch to
     * the UI thread itself before touching views.
     */
    public interface OnPopupManagerListener {
        void onNoPopup();
        void onGoOfflineMode();
    }

    public static PopupManager getInstance() {
        if(mInstance == null)
            mInstance = new PopupManager();

        return mInstance;
    }

    private PopupManager() {
        //Nothing
    }

    /**
     * Fetches the popup JSON on a new thread and reacts to its type; listener callbacks run on
     * that worker thread, and only dialogs are posted to the UI thread. An IOException is
     * printed and reported to the listener as no popup.
     */
    public void getPopup(final Activity activity, boolean isCheckDead) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Blocking execute is acceptable only because this runs off the main thread; it
                // waits for the response or throws IOException.
                OkHttpClient mOkHttpClient = OkhttpClientManager.getInstance().getOkhttpClient();
                Request request = new Request.Builder()
                        .url(getPopupUrl())
                        .build();
                Response responses;
                try {
                    responses = mOkHttpClient.newCall(request).execute();
                    if (responses.isSuccessful()) {
                        // The body is read once as a string; Gson returns null for an empty body,
                        // and the null checks below then treat it as no popup.
                        final Popup popup = mGson.fromJson(responses.body().string(), Popup.class);
                        String type = popup != null ? popup.type : null;

                        // A null popup, a "none" type or a null activity ends in onNoPopup;
                        // otherwise, with isCheckDead set, every other type switches to offline
                        // mode without showing a dialog.
                        if(popup != null && !TYPE_NONE.equalsIgnoreCase(type) && activity != null) {
                            if(isCheckDead) {
                                if(mListener != null) mListener.onGoOfflineMode();
                            } else {
                                // A notice whose createdDate differs from the stored main-popup
                                // create time is shown at once; a matching one is subject to the
                                // one-day rule.
                                if(TYPE_NOTICE.equalsIgnoreCase(type)) {
                                    if(AppProperty.getInstance().getPopupMainCreateTime() == popup.createdDate) {
                                        // Example for the check below: if the stored popup time is
                                        // 10:00 yesterday and it is now 09:00, 23 hours have
                                        // passed, which is under 86,400,000 ms, so onNoPopup is
                                        // called instead of a dialog.
                                        Calendar today = Calendar.getInstance();;

                                        // Same popup as before: show it again only after a day has passed
                                        if(today.getTimeInMillis() - AppProperty.getInstance().getPopupTime() >= (24 * 60 * 60 * 1000)) {
                                            activity.runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    // This runs later on the UI thread, so getActive is
                                                    // checked again before showing; the cast requires
                                                    // the activity to be a MainActivity.
                                                    if(activity != null && ((MainActivity) activity).getActive()) {
                                                        NoticePopupDialog noticePopupDialog = NoticePopupDialog.newInstance(popup);
                                                        noticePopupDialog.show(activity.getFragmentManager(), "noticePopupDialog");
                                                    }
                                                }
                                            });
                                        } else {
                                            if(mListener != null) mListener.onNoPopup();
                                        }
                                    } else {
                                        activity.runOnUiThread(new Runnable() {
                                            @Override
                                            public void run() {
                                                if(activity != null && ((MainActivity) activity).getActive()) {
                                                    NoticePopupDialog noticePopupDialog = NoticePopupDialog.newInstance(popup);
                                                    noticePopupDialog.show(activity.getFragmentManager(), "noticePopupDialog");
                                                }
                                            }
                                        });
                                    }
                                } else if(TYPE_SERVER_CHECK.equalsIgnoreCase(type)) {
                                    // Maintenance popup: both OK and Cancel finish the activity. A
                                    // type other than notice, maintenance or none gets neither a
                                    // dialog nor a listener callback.
                                    activity.runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            if(activity != null && ((MainActivity) activity).getActive()) {
                                                PopupNewDialog dialog = PopupNewDialog.newInstance(popup);
                                                dialog.setOnPopupNewListener(new PopupNewDialog.OnPopupNewListener() {
                                                    @Override
                                                    public void onOk() {
                                                        activity.finish();
                                                    }

                                                    @Override
                                                    public void onCancel() {
                                                        activity.finish();
                                                    }
                                                });
                                                dialog.show(activity.getFragmentManager(), "PopupNewDialog");
                                            }
                                        }
                                    });
                                }
                            }
                        } else {
                            if(mListener != null) mListener.onNoPopup();
                        }
                    } else {
                        // A non-successful HTTP status is handled the same way as no popup.
                        if(mListener != null) mListener.onNoPopup();
                    }
                } catch(IOException e) {
                    e.printStackTrace();
                    if(mListener != null) mListener.onNoPopup();
                }
            }
        }).start();
    }

    /**
     * Builds base + "Popup/" + market segment + "/" + language file, with the base taken from the
     * prirofen.server system property or a built-in default. With marketId "google" the segment is
     * "Android", so for language code "ja" the path ends in Popup/Android/ja.json, and any code
     * other than ko, ja or cn falls back to en.json.
     */
    private String getPopupUrl() {
        String marketId = "google";
        String url = System.getProperty("prirofen.server", "https://web.app-notices.example/") + "Popup/";
        if("google".equalsIgnoreCase(marketId)) {
            marketId = "Android";
        } else if("amazon".equalsIgnoreCase(marketId)) {
            marketId = "Amazon";
        } else if("xiaomi".equalsIgnoreCase(marketId)) {
            marketId = "XIAOMI";
        }
        StringBuilder sb = new StringBuilder(url + marketId + "/");

        if(Language.getLanguageCode().equalsIgnoreCase("ko")) {
            sb.append("ko.json");
        } else if(Language.getLanguageCode().equalsIgnoreCase("ja")) {
            sb.append("ja.json");
        } else if(Language.getLanguageCode().equalsIgnoreCase("cn")) {
            sb.append("cn.json");
        } else {
            sb.append("en.json");
        }

        return sb.toString();
    }
}
