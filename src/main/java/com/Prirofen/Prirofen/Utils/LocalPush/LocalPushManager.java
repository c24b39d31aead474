/*
 * Fetches a localized notification schedule and turns it into alarms that broadcast to
 * LocalPushReceiver. getLocalPush downloads the JSON, or setBootCompleted reloads the saved copy,
 * and both then call checkData. checkData arms one alarm for each dated message and starts a
 * database chain: insertUserTime, then getUserTime, then setLocalPush(int), which arms three
 * welcome alarms at a user hour. All of these share the singleton's mLocalPush, which is written
 * back to AppProperty after scheduling so that later runs reuse the same welcome times.
 */
package com.Prirofen.Prirofen.Utils.LocalPush;

import android.app.AlarmManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;

import com.Prirofen.Prirofen.Models.DataController.UserTime.UserTimeAllSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.UserTime.UserTimeDeleteRequest;
import com.Prirofen.Prirofen.Models.DataController.UserTime.UserTimeInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.UserTime.UserTimeSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.UserTime.UserTimeTestSelectRequest;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.LocalPush.Message;
import com.Prirofen.Prirofen.Models.Structure.UserTime.UserTimeItem;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.Language.Language;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.Network.OkhttpClientManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.Time.CheckFinishedDate;
import com.Prirofen.Prirofen.Utils.Time.ConvertDate;
import com.crashlytics.android.Crashlytics;
import com.google.gson.Gson;

import io.fabric.sdk.android.Fabric;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * A single shared instance is reached through getInstance(); the constructor is private.
 */
public class LocalPushManager {

    private OnLocalPushManager mListener;

    public interface OnLocalPushManager {
    }

    public void setOnLocalPushManager(OnLocalPushManager listener){
        mListener = listener;
    }

    private static final String TYPE_NONE = "none";
    private static final String TYPE_SERVER_CHECK = "maintenance";
    private static final String TYPE_NOTICE = "notice";

    private static LocalPushManager mInstance;
    /**
     * The lazy creation has no synchronization, so the first call should come from one thread,
     * such as the main thread.
     */
    public static LocalPushManager getInstance(){
        if(mInstance == null) mInstance = new LocalPushManager();
        return mInstance;
    }

    private Gson mGson;
    private DataProcessThread mTh;
    private Handler mHandler;

    /**
     * new Handler() binds to the Looper of the thread that runs this constructor, so the first
     * getInstance() call must be made on a thread that has a Looper.
     */
    private LocalPushManager(){
        mGson = new Gson();
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();
        mAlarmManager = (AlarmManager) MyApplication.getContext().getSystemService(MyApplication.getContext().ALARM_SERVICE);
    }

    /**
     * Holds the schedule being worked on; it is replaced by each fetch or boot reload and read by
     * every scheduling method.
     */
    private LocalPush mLocalPush;

    /**
     * Runs the blocking HTTP call on a new thread so that the caller is never blocked, then
     * schedules from whatever mLocalPush holds afterwards.
     */
    public void getLocalPush(){
        new Thread(new Runnable() {
            @Override
            public void run() {
                OkhttpClientManager manager = OkhttpClientManager.getInstance();
                OkHttpClient client = manager.getOkhttpClient();

                Request request = new Request.Builder().url(getUrl()).build();

                try {
                    Response responses = client.newCall(request).execute();
                    if (responses.isSuccessful()) {
                        // A successful response replaces the schedule with the parsed body.
                        mLocalPush = mGson.fromJson(responses.body().string(), LocalPush.class);
                    } else {
                        // A non-2xx response falls back to the copy saved by the last scheduling
                        // run.
                        mLocalPush = AppProperty.getInstance().getLocalPush();
                    }
                } catch (IOException e) {
                    // On an IOException mLocalPush keeps its previous value, which may be null;
                    // checkData then does nothing.
                    e.printStackTrace();
                }
                checkData();
            }
        }).start();
    }

    /**
     * Builds the address as base + "Notification/" + platform folder + "/" + language file, for
     * example base + "Notification/Android/ko.json" when the language code is ko.
     */
    private String getUrl(){
        String path = "google";

        if("google".equalsIgnoreCase(path)){
            path = "Android";
        }else if("amazon".equalsIgnoreCase(path)){
            path = "Amazon";
        }else if("xiaomi".equalsIgnoreCase(path)){
            path = "XIAOMI";
        }

        // The base can be overridden through the prirofen.server system property; otherwise the
        // built-in default is used.
        StringBuilder sb = new StringBuilder(System.getProperty("prirofen.server", "https://web.pushnotes.example/") + "Notification/");
        sb.append(path);
        sb.append("/");

        // Only ko, ja and cn have their own files, and the match ignores case; any other language
        // code gets en.json.
        if(Language.getLanguageCode().equalsIgnoreCase("ko")){
            sb.append("ko.json");
        }else if(Language.getLanguageCode().equalsIgnoreCase("ja")){
            sb.append("ja.json");
        }else if(Language.getLanguageCode().equalsIgnoreCase("cn")){
            sb.append("cn.json");
        }else{
            sb.append("en.json");
        }

        return sb.toString();
    }


    /**
     * Alarms set with AlarmManager do not survive a reboot, so this re-arms them from the saved
     * schedule. The stored welcome times in millTime keep them at their original moments.
     */
    public void setBootCompleted(){
        mLocalPush = AppProperty.getInstance().getLocalPush();
        checkData();
    }

    /**
     * Does nothing when mLocalPush is null. It can run on the fetch thread or on the caller's
     * thread.
     */
    public void checkData(){
        if(mLocalPush != null){
            if(mLocalPush.welcome != null){
                int size = mLocalPush.welcome.length;
                if(size > 0){
                    // Welcome alarms are armed later, through the asynchronous database chain that
                    // ends in setLocalPush(int); that step saves the schedule again.
                    insertUserTime();
                }
            }

            if(mLocalPush.messageArrayList != null){
                int size = mLocalPush.messageArrayList.size();
                if(size > 0){
                    for(int i = 0; i < size; i++){
                        // Each message gets its own alarm. Messages whose time has already passed
                        // are skipped inside setLocalPush(Message).
                        setLocalPush(mLocalPush.messageArrayList.get(i));
                    }

                    // Saved only when at least one message exists; it persists the schedule as it
                    // now stands.
                    AppProperty.getInstance().setLocalPush(mLocalPush);
                }
            }
        }
    }

    private AlarmManager mAlarmManager;
    /**
     * Creates the manager again if the field is null; otherwise it returns the instance made in
     * the constructor.
     */
    private AlarmManager getAlarmManager(){
        if(mAlarmManager == null){
            mAlarmManager = (AlarmManager) MyApplication.getContext().getSystemService(MyApplication.getContext().ALARM_SERVICE);
        }

        return mAlarmManager;
    }

    /**
     * Arms one alarm for a server message at its local hour plus a random minute.
     */
    private void setLocalPush(Message data){
        if(data != null){
            // Turns an ISO-style "T" separator into a space so that the time matches the
            // "yyyy-MM-dd HH" pattern.
            String time = data.time.replace("T", " ");
            String cvString = ConvertDate.convertUTCtoLocal(time, "yyyy-MM-dd HH");

            // Only hours that have not finished yet are scheduled.
            if (!CheckFinishedDate.isFinishedDefault(cvString, "yyyy-MM-dd HH")) {
                // The random offset of 0 to 59 minutes means devices do not all fire at the top of
                // the hour.
                int min = (int) (Math.random() * 60);

                Calendar cal = Calendar.getInstance();
                Date date = ConvertDate.getDate(cvString, "yyyy-MM-dd HH");
                if(date != null){
                    cal.setTime(date);
                    cal.add(Calendar.MINUTE, min);
                    long millTime = cal.getTimeInMillis();

                    // The id is the UTC hour written as yyMMddHH, an eight-digit value that fits
                    // in an int. Two messages in the same hour share an id, so FLAG_UPDATE_CURRENT
                    // makes the later one replace the earlier one's alarm.
                    int id = Integer.valueOf(ConvertDate.changeDateFormat(time, "yyyy-MM-dd HH", "yyMMddHH"));

                    AlarmManager am = getAlarmManager();

                    // The receiver gets the id, a single-message flag and the text as extras.
                    Intent intent = new Intent(MyApplication.getContext(), LocalPushReceiver.class);
                    intent.putExtra("id", id);
                    intent.putExtra("isSingle", true);
                    intent.putExtra("message", data.message);

                    try{
                        // The request code is the same id, so each distinct hour gets its own
                        // PendingIntent and does not collide with welcome codes 1 to 3.
                        PendingIntent pending = PendingIntent.getBroadcast(MyApplication.getContext(), id, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                        am.set(AlarmManager.RTC_WAKEUP, millTime, pending);
                    }catch(SecurityException e){
                        e.printStackTrace();
                        // A SecurityException is sent to Crashlytics only when Fabric has been
                        // initialized; every other exception is printed.
                        if(Fabric.isInitialized()) {
                            Crashlytics.logException(e);
                        }
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    /***
     * Schedules the welcome messages 3, 5 and 6 days ahead at the given hour,
     * reusing times already stored in mLocalPush.millTime.
     */
    private void setLocalPush(int time){

        // Welcome slots 0, 1 and 2 are armed 3, 5 and 6 days ahead, with request codes 1, 2 and 3.
        // All three share one random minute.
        try{
            long cnow = System.currentTimeMillis();
            int min = (int) (Math.random() * 60);

            if (mLocalPush != null) {
                AlarmManager am = (AlarmManager) MyApplication.getContext().getSystemService(MyApplication.getContext().ALARM_SERVICE);
                Intent intent = new Intent(MyApplication.getContext(), LocalPushReceiver.class);
                long millTime = 0;

                // A slot with a stored non-zero time reuses it, so running this again does not
                // move an alarm that is already fixed.
                if (mLocalPush.millTime != null && mLocalPush.millTime.length > 0) {
                    millTime = mLocalPush.millTime[0];
                }

                // Example: called at hour 9 with min 17, slot 0 becomes 09:17 three days from
                // today and is stored in millTime[0].
                if (millTime == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 3);
                    cal.set(Calendar.HOUR_OF_DAY, (int) time);
                    cal.set(Calendar.MINUTE, min);
                    millTime = cal.getTimeInMillis();

                    if(mLocalPush.millTime == null) {
                        mLocalPush.millTime = new long[3];
                    }

                    mLocalPush.millTime[0] = millTime;
                }

                // Stored times that have already passed are not armed again. Each slot fires once.
                if (millTime > 0 && cnow < millTime) {
                    // Needs welcome to have at least three entries. A shorter array throws, the
                    // exception is caught below, and the later slots and the save are skipped.
                    intent.putExtra("message", mLocalPush.welcome[0]);
                    // The same intent object is reused, and only its "message" extra changes.
                    // Request codes 1 to 3 keep the three PendingIntents apart.
                    PendingIntent pending = PendingIntent.getBroadcast(MyApplication.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, millTime, pending);
                }


                // Resets millTime so that slot 1 reads its own stored value rather than slot 0's.
                millTime = 0;
                if (mLocalPush.millTime != null && mLocalPush.millTime.length > 1) {
                    millTime = mLocalPush.millTime[1];
                }

                if (millTime == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 5);
                    cal.set(Calendar.HOUR_OF_DAY, (int) time);
                    cal.set(Calendar.MINUTE, min);
                    millTime = cal.getTimeInMillis();

                    if(mLocalPush.millTime == null) {
                        mLocalPush.millTime = new long[3];
                    }

                    mLocalPush.millTime[1] = millTime;
                }

                if (millTime > 0 && cnow < millTime) {
                    intent.putExtra("message", mLocalPush.welcome[1]);
                    PendingIntent pending = PendingIntent.getBroadcast(MyApplication.getContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, millTime, pending);
                }


                millTime = 0;
                if (mLocalPush.millTime != null && mLocalPush.millTime.length > 2) {
                    millTime = mLocalPush.millTime[2];
                }

                if (millTime == 0) {
                    Calendar cal = Calendar.getInstance();
                    cal.add(Calendar.DATE, 6);
                    cal.set(Calendar.HOUR_OF_DAY, (int) time);
                    cal.set(Calendar.MINUTE, min);
                    millTime = cal.getTimeInMillis();

                    if(mLocalPush.millTime == null) {
                        mLocalPush.millTime = new long[3];
                    }

                    mLocalPush.millTime[2] = millTime;
                }

                if (millTime > 0 && cnow < millTime) {
                    intent.putExtra("message", mLocalPush.welcome[2]);
                    PendingIntent pending = PendingIntent.getBroadcast(MyApplication.getContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
                    am.set(AlarmManager.RTC_WAKEUP, millTime, pending);
                }

                // Saves millTime along with the schedule so that boot or a later fetch reuses
                // these times.
                AppProperty.getInstance().setLocalPush(mLocalPush);

            }
        }catch(SecurityException e){
            e.printStackTrace();
            if(Fabric.isInitialized()) {
                Crashlytics.logException(e);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    /**
     * Cancels welcome alarms 1 to 3. Message alarms, which are keyed by their hour id, are not
     * touched.
     */
    public void removeLocalPush(){
        AlarmManager am = (AlarmManager) MyApplication.getContext().getSystemService(MyApplication.getContext().ALARM_SERVICE);
        Intent intent = new Intent(MyApplication.getContext(), LocalPushReceiver.class);

        // FLAG_NO_CREATE returns null when no matching PendingIntent exists, so slots that were
        // never armed are skipped.
        PendingIntent pending = PendingIntent.getBroadcast(MyApplication.getContext(), 1, intent, PendingIntent.FLAG_NO_CREATE);
        if(pending != null) {
            // PendingIntent matching ignores extras, so an intent without extras finds the welcome
            // alarm. Both the alarm and the PendingIntent are then cancelled.
            pending = PendingIntent.getBroadcast(MyApplication.getContext(), 1, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pending);
            pending.cancel();
        }

        pending = PendingIntent.getBroadcast(MyApplication.getContext(), 2, intent, PendingIntent.FLAG_NO_CREATE);
        if(pending != null) {
            pending = PendingIntent.getBroadcast(MyApplication.getContext(), 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pending);
            pending.cancel();
        }

        pending = PendingIntent.getBroadcast(MyApplication.getContext(), 3, intent, PendingIntent.FLAG_NO_CREATE);
        if(pending != null) {
            pending = PendingIntent.getBroadcast(MyApplication.getContext(), 3, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            am.cancel(pending);
            pending.cancel();
        }
    }

    /***
      * Insert user time data.
      */
    public void insertUserTime(){
        // Records the current hour and date, then reads back an hour in getUserTime, where the
        // welcome alarms are armed. Every request method starts the worker with the handler before
        // enqueuing.
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);
            Calendar cal = Calendar.getInstance();
            // A 24-hour value from 0 to 23, which setLocalPush(int) later uses as the hour of day.
            int hour = cal.get(Calendar.HOUR_OF_DAY);
            String date = ConvertDate.getDate(cal.getTime(), "yyyy-MM-dd");

            UserTimeInsertRequest request = new UserTimeInsertRequest(hour, date);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    // Runs whatever the insert result is, so a failed insert still leads to
                    // scheduling.
                    getUserTime();
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Reads the hour to use for welcome alarms from the database.
     */
    public void getUserTime() {
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            UserTimeSelectRequest request = new UserTimeSelectRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    // Only a result of 1 gives an hour; any other result leaves the welcome alarms
                    // unscheduled.
                    if (result == 1) {
                        int hour = (int) request.getResult();
                        setLocalPush(hour);
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Logs every value from the test select request. It has no effect on scheduling.
     */
    public void getUserTimeTest(){
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            UserTimeTestSelectRequest request = new UserTimeTestSelectRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    Log.e("test", "getUserTimeTest result " + result);
                    if (result == 1) {
                        // A result of 1 carries a list of integers, which is logged one value per
                        // line.
                        ArrayList<Integer> Integer = (ArrayList<Integer>) request.getResult();
                        Log.e("test", "size Integer result " + Integer.size());
                        for(int i = 0; i < Integer.size(); i++){
                            Log.e("test", "Integer result " + String.valueOf(Integer.get(i)));
                        }
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Enqueues the delete request. Nothing is done with its result.
     */
    public void deleteUserTime(){
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            UserTimeDeleteRequest request = new UserTimeDeleteRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {

                }
            });
            mTh.enqueue(request);
        }
    }

    /**
     * Logs every stored user-time row, with its pk, timeGroup and date. It schedules nothing.
     */
    public void getUserTimeAll(){
        if (mTh != null && mHandler != null) {
            mTh.startThread(MyApplication.getContext(), mHandler);

            UserTimeAllSelectRequest request = new UserTimeAllSelectRequest();
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    Log.e("test", "getUserTimeAll result " + result);
                    if (result == 1) {
                        // A result of 1 carries a list of UserTimeItem rows.
                        ArrayList<UserTimeItem> item = (ArrayList<UserTimeItem>) request.getResult();
                        Log.e("test", "size Integer result " + item.size());
                        for(int i = 0; i < item.size(); i++){
                            Log.e("test", "item result " + item.get(i).pk + " " + item.get(i).timeGroup + " " + item.get(i).date);
                        }
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

}
