/*
 * Runs a queue of pending image uploads as a foreground service, with each queue row read and
 * written through the shared DataProcessThread worker. Each start command reads the whole queue,
 * moves every start row to ing, and then sends its image on a new thread to one of several
 * JSON-RPC endpoints chosen by the row's type. A positive server key leads to the
 * NotificationHelper, whose listener broadcasts the item and deletes its row. A rejected result or
 * any exception marks the row fail and broadcasts it. Each database step is a request enqueued on
 * the worker and continued in its listener, so the steps for one item run in order: update to ing,
 * upload, delete or fail, then a fresh read of the queue that decides whether the service stops.
 */
package com.Prirofen.Prirofen.Utils.ImageUpload;

import android.app.Notification;
import android.app.Service;
import android.content.Intent;
import android.os.Handler;
import android.os.IBinder;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadDeleteRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Server.Contest.ContestService;
import com.Prirofen.Prirofen.Models.Server.Exhibition.ExhibitionService;
import com.Prirofen.Prirofen.Models.Server.Gallery.GalleryService;
import com.Prirofen.Prirofen.Models.Server.Toon.ToonService;
import com.Prirofen.Prirofen.Models.Server.ToonContest.ToonContestService;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.Json.JsonUtil;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.NotificationManager.NotificationHelper;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.ReviewRate.ReviewRateManager;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import java.io.File;
import java.lang.reflect.UndeclaredThrowableException;
import java.net.URL;
import java.util.ArrayList;

/**
 * Foreground service that works through the queued image uploads. Each queued item moves from
 * start to ing before its upload begins. After the upload it is either deleted from the queue on
 * success or marked fail. The service stops itself once no item in the queue is still waiting in
 * the start state or uploading.
 */
public class ImageUploadService extends Service {

    /**
     * This service never writes this state, it only reads it. imageUploadItemRequest uploads only
     * rows in this state, compared ignoring case, and stopServiceRequest counts any such row as
     * work still to do.
     */
    public static final String STATE_START = "start";
    /**
     * Written together with a fresh startTime just before an upload begins. A row in this state
     * keeps the service alive only while its startTime is at most 63000 ms old.
     * stateChangeRequest(data) turns an item already in this state into fail instead of uploading
     * it again.
     */
    public static final String STATE_ING = "ing";
    /**
     * Never written in this class. On each start command, rows already in this state are removed
     * from the queue through finishedDeleteRequest without being uploaded, and they never keep the
     * service alive.
     */
    public static final String STATE_DELETED = "deleted";
    /**
     * Written by stateChangeRequest(data, state), which also resets tryCount to 0, and then
     * broadcast with the item. Fail rows are neither retried nor counted as live work, so they can
     * stay in the queue without keeping the service running.
     */
    public static final String STATE_FAIL = "fail";

    /**
     * Shared worker from DataProcessThread.getInstance(). Every select, update and delete in this
     * class is enqueued on it and carried on in that request's DataProcessedListener.
     */
    private DataProcessThread mTh;
    /**
     * Created in onCreate, which Android runs on the main thread, and handed to the worker when it
     * is started.
     */
    private Handler mHandler;

    /**
     * Receives each item that uploaded with a positive result through notificationForUpload. The
     * listener set on it in onCreate broadcasts any non-null item it is given and deletes that
     * item's queue row.
     */
    private NotificationHelper mNotificationHelper;
    private boolean bIsFinishing = false;

    @Override
    public IBinder onBind(Intent intent) {
        // Returning null means clients cannot bind, so the service is driven only by start
        // commands.
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        mTh = DataProcessThread.getInstance();
        mHandler = new Handler();
        // The worker must be running before any request is enqueued. Android always calls onCreate
        // before the first onStartCommand, which enqueues the first select.
        mTh.startThread(MyApplication.getContext(), mHandler);

        mNotificationHelper = new NotificationHelper(MyApplication.getContext());
        mNotificationHelper.setOnNotificationListener(new NotificationHelper.onNotificationListener() {
            @Override
            public void onFinishedUpload(ImageUploadItem data) {
                if (data != null) {
                    // This uses the same action and extra key as the fail broadcast in
                    // stateChangeRequest(data, state), so a receiver has to read the item itself
                    // to tell success from failure.
                    Intent intent = new Intent("com.Prirofen.Prirofen.imageUpload");
                    intent.putExtra("ImageUploadItem", data);
                    sendBroadcast(intent);

                    // Deleting after the broadcast removes the finished item from the queue. The
                    // delete's listener then runs the stop check.
                    finishedDeleteRequest(data);
                }
            }
        });
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Android expects a foreground service to show a notification. This one has no content
        // intent, so tapping it opens nothing.
        Notification notification = new NotificationCompat.Builder(MyApplication.getContext())
                .setContentIntent(null)
                .setSmallIcon(R.drawable.notify_icon)
                .setTicker(MyApplication.getContext().getString(R.string.image_upload_service_ing))
                .setWhen(System.currentTimeMillis())
                .setContentTitle("Prirofen")
                .setContentText(MyApplication.getContext().getString(R.string.image_upload_service_ing)).build();
        // Notification id 1. startForeground runs on every start command, each time before the
        // queue is read again.
        startForeground(1, notification);
        // Each start command reads the whole queue again, so starting the service again after
        // adding rows picks the new rows up.
        imageUploadItemRequest();
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    //이미지 업로드 아이템 요청
    private void imageUploadItemRequest() {
        // Reads every queue row through the worker, and the listener below decides what to do with
        // each row. Example: rows [start A, deleted B, fail C] give A an update to ing followed by
        // an upload, give B a delete, leave C alone, and keep the service up because A was in the
        // start state.
        ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();
                // An empty result skips the loop and stops the service at once.
                if (items.size() > 0) {
                    boolean isNeedAlive = false;
                    for (int i = 0; i < items.size(); i++) {
                        // Only start rows are uploaded. Ing and fail rows are skipped, so nothing
                        // in this loop retries a failed or interrupted upload.
                        if (STATE_START.equalsIgnoreCase(items.get(i).state)) {
                            bIsFinishing = false;
                            isNeedAlive = true;

                            // Each start row is handled on its own, so several uploads can be in
                            // flight at once, each on its own thread.
                            stateChangeRequest(items.get(i));
                        }else if (STATE_DELETED.equalsIgnoreCase(items.get(i).state)) {
                            // Deleted rows are removed here but do not set isNeedAlive.
                            finishedDeleteRequest(items.get(i));
                        }
                    }
                    // With no start row the service stops right away, even if deletes for deleted
                    // rows were just enqueued. Example: rows [deleted B, fail C] enqueue B's
                    // delete and then call stopSelf.
                    if (!isNeedAlive) {
                        stopSelf();
                    }
                } else {
                    stopSelf();
                }
            }
        });
        mTh.enqueue(request);
    }

    //이미지 업로드 아이템 상태 변경 및 요청
    private void stateChangeRequest(ImageUploadItem data) {
        // Guard for an item that is already ing. It is marked fail, broadcast and followed by a
        // stop check, and no upload is started for it.
        if (STATE_ING.equalsIgnoreCase(data.state)) {
            stateChangeRequest(data, STATE_FAIL);
        } else {
            // The state and start time are set on the in-memory item, which the update then
            // writes. The same object goes on to requestUpload, so a later fail update carries
            // this startTime and any detailPk set during the upload.
            data.state = STATE_ING;
            // Wall-clock milliseconds, the same clock stopServiceRequest compares against. The
            // SystemClock values in requestUpload are used only for timing logs.
            data.startTime = System.currentTimeMillis();
            ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
            request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
                @Override
                public void OnDataProcessed(int result, DataRequest request) {
                    // The upload starts only after the ing state and startTime are stored, so a
                    // stop check that runs in the meantime sees the row as live. A result other
                    // than 1 starts no upload and runs no stop check.
                    if (result == 1) {
                        requestUpload(data);
                    }
                }
            });
            mTh.enqueue(request);
        }
    }

    //이미지 업로드 아이템 상태 변경 및 요청
    private void stateChangeRequest(ImageUploadItem data, String state) {
        // Every caller in this class passes STATE_FAIL, either from the guard in
        // stateChangeRequest(data) or from an upload thread in requestUpload.
        data.state = state;
        if (STATE_FAIL.equals(state)) {
            // tryCount is cleared whenever the state becomes fail.
            data.tryCount = 0;
        }
        // This is also called from the upload threads. On those threads it only builds and
        // enqueues the request, and the write happens when the worker reaches it.
        ImageUploadUpdateRequest request = new ImageUploadUpdateRequest(data);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                // The broadcast and the stop check wait until the fail state is stored. If the
                // update does not return 1, the item is neither broadcast nor followed by a stop
                // check.
                if (result == 1) {
                    if (STATE_FAIL.equals(state)) {
                        // Same action and extra key as the success broadcast in onCreate. Only the
                        // item's state, now fail, sets this broadcast apart.
                        Intent intent = new Intent("com.Prirofen.Prirofen.imageUpload");
                        intent.putExtra("ImageUploadItem", data);
                        sendBroadcast(intent);
                    }
                    // Example: two items are uploading and one fails. The stop check still finds
                    // the other row ing and under 63000 ms old, so the service stays up.
                    stopServiceRequest();
                }
            }
        });
        mTh.enqueue(request);
    }

    //삭제대기 종료 요청
    private void finishedDeleteRequest(ImageUploadItem data) {
        // Deletes by the row key pk, whatever state the row is in. It is used both for rows found
        // deleted at start and for items passed to the NotificationHelper listener.
        ImageUploadDeleteRequest request = new ImageUploadDeleteRequest(data.pk);
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                if (result == 1) {
                    // Example: the last row was just uploaded and deleted, so the select in
                    // stopServiceRequest returns an empty list and the service stops. A delete
                    // that does not return 1 runs no stop check.
                    stopServiceRequest();
                }
            }
        });
        mTh.enqueue(request);
    }

    //서비스 종료 요청
    private void stopServiceRequest() {
        // Queries the queue again instead of tracking a count, so items added while the service is
        // running are seen. A start item keeps the service alive, and so does an ing item still
        // uploading, that is one younger than the 63 second timeout after which the lists mark it
        // failed. Fail and deleted items do not.
        ImageUploadSelectRequest request = new ImageUploadSelectRequest();
        request.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            @Override
            public void OnDataProcessed(int result, DataRequest request) {
                ArrayList<ImageUploadItem> items = (ArrayList<ImageUploadItem>) request.getResult();
                // An empty queue stops the service. Otherwise it stops only when no item is still
                // waiting or uploading.
                if (items.size() < 1) {
                    bIsFinishing = true;
                    if (bIsFinishing) {
                        stopSelf();
                    }
                } else {
                    boolean isNeedAlive = false;
                    for (int i = 0; i < items.size(); i++) {
                        // Example: at a wall time of 100000 ms, an ing row with startTime 40000 is
                        // 60000 ms old and keeps the service. One with startTime 30000 is 70000 ms
                        // old and does not, and neither does any fail or deleted row.
                        if (STATE_START.equalsIgnoreCase(items.get(i).state) || (STATE_ING.equalsIgnoreCase(items.get(i).state)
                                && System.currentTimeMillis() - items.get(i).startTime <= 63000L)) {
                            isNeedAlive = true;
                        }
                    }
                    if (!isNeedAlive) {
                        // stopSelf() with no start id stops the service regardless of earlier
                        // start commands. Upload threads already started by requestUpload are
                        // plain threads and are not interrupted by it.
                        stopSelf();
                    }
                }
            }
        });
        mTh.enqueue(request);
    }

    //이미지 업로드
    private void requestUpload(final ImageUploadItem data) {
        //갤러리
        if (data.type == 1) {
            // Dispatch is by data.type, with one new thread per item because the JSON-RPC calls
            // block on the network. Types 1, 4 and 5 go to the gallery endpoint, 2 and 3 to
            // contest, 8, 9 and 11 to exhibition, 12 and 13 to toon, and 14 and 15 to toon
            // contest. Any other type starts no thread and changes no state, so the item stays ing
            // with no broadcast and no stop check.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // Start mark for the durations logged below. elapsedRealtime is monotonic,
                        // so changes to the wall clock do not distort these durations.
                        long current = SystemClock.elapsedRealtime();

                        // A new client and proxy are built for every upload. ProxyUtil turns each
                        // call on the GalleryService interface into a JSON-RPC request sent over
                        // HTTP to this URL.
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);

                        // The whole image file is read into memory before anything is sent.
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // An empty array skips the call entirely. The item is not marked fail and
                        // no stop check runs, so the row stays ing.
                        if (byteArray.length > 0) {
                            // The second argument is fixed at 1 for this type, and the session key
                            // comes from AppProperty.
                            int detailPk = mGalleryService.galleryImageUploadVersion10002(AppProperty.getInstance().getKey(), 1, byteArray);

                            // A positive key counts as success, and zero or a negative value marks
                            // the item fail.
                            if(detailPk > 0) {
                                // Stored before notificationForUpload so that the item passed on
                                // carries the server's key.
                                data.detailPk = detailPk;
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "galleryImageUploadVersion10002",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                // Hands the item to the helper, whose listener from onCreate
                                // broadcasts it and deletes its queue row.
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                        MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                        MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                        MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                        null
                                );
                                ((MyApplication)getApplication()).sendTiming(
                                        MyApplication.getContext().getString(R.string.log_upload),
                                        SystemClock.elapsedRealtime() - current,
                                        "그림_갤러리",
                                        NetworkState.getInstance().getNetworkName()
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                // A rejected upload goes through the same fail update as an
                                // exception: the state is stored, the item is broadcast, and the
                                // stop check runs.
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        // Java dynamic proxies wrap checked exceptions that the interface method
                        // does not declare in UndeclaredThrowableException. Both catches end the
                        // same way, by marking the item fail.
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        // Anything else thrown in the block, such as from building the URL or
                        // reading the file, also marks the item fail.
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //프로필
        else if (data.type == 4) {
            // Same endpoint, method and fixed second argument as type 1. Only the analytics labels
            // differ, naming a profile drawing instead of a gallery one.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        // The elapsed time is cast to int for TimeLog but passed as a long to
                        // sendTiming. It is measured again later, so the two values can differ.
                        long current = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);

                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // The same empty-file rule as type 1 applies: no call, no fail, no stop
                        // check.
                        if (byteArray.length > 0) {
                            int detailPk = mGalleryService.galleryImageUploadVersion10002(AppProperty.getInstance().getKey(), 1, byteArray);

                            if(detailPk > 0) {
                                data.detailPk = detailPk;
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "galleryImageUploadVersion10002",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                // The key is already stored on the item when it is handed to the
                                // helper.
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                        MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                        MyApplication.getContext().getString(R.string.log_engagement_profile),
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                        MyApplication.getContext().getString(R.string.log_engagement_profile),
                                        null
                                );
                                ((MyApplication)getApplication()).sendTiming(
                                        MyApplication.getContext().getString(R.string.log_upload),
                                        SystemClock.elapsedRealtime() - current,
                                        "그림_프로필",
                                        NetworkState.getInstance().getNetworkName()
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                // A key of zero or less is stored as a fail, followed by a
                                // broadcast and a stop check.
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //드로잉콘테스트
        else if (data.type == 2) {
            // Contest upload with the contest taken from data.contestPk. It uses the same
            // empty-file skip and positive-key test as the gallery types.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();

                        // The contest endpoint URL, wrapped in a new ContestService proxy for this
                        // one upload.
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                        ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        if (byteArray.length > 0) {
                            // contestPk is the only item field sent besides the bytes and the
                            // session key.
                            int detailPk = mContestService.contestImageUploadVersion10002(AppProperty.getInstance().getKey(), data.contestPk, byteArray);

                            if(detailPk > 0) {
                                data.detailPk = detailPk;
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "contestImageUploadVersion10002",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                // Success continues through the helper exactly as in the gallery
                                // branches.
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                        MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                        MyApplication.getContext().getString(R.string.log_engagement_contest),
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                        MyApplication.getContext().getString(R.string.log_engagement_contest),
                                        null
                                );
                                ((MyApplication)getApplication()).sendTiming(
                                        MyApplication.getContext().getString(R.string.log_upload),
                                        SystemClock.elapsedRealtime() - current,
                                        "그림_콘테스트",
                                        NetworkState.getInstance().getNetworkName()
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                // A rejected contest upload is marked fail the same way as in
                                // every other branch.
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //콘테스트 동의서
        else if (data.type == 3) {
            // Consent upload for a contest, in one of two forms chosen by whether data.phone holds
            // valid JSON.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.CONTEST));
                        ContestService mContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ContestService.class, mJsonRpcHttpClient);

                        // Read before either form is chosen, so the empty-file skip covers both
                        // the V4 and the V2 call.
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        if (byteArray.length > 0) {
                            //v4
                            if(JsonUtil.isJSONValid(data.phone)){
                                // When data.phone is valid JSON it goes to the V4 call, which
                                // sends no separate email or name.
                                int detailPk = mContestService.consentContestImageUploadV4(AppProperty.getInstance().getKey(), data.contestPk, data.phone, 20151221, byteArray);

                                // In this branch a zero or negative result marks the item
                                // fail.
                                if(detailPk > 0) {
                                    data.detailPk = detailPk;
                                    //통신로그 기록
                                    TimeLog.getInstance().timeLogRequest(
                                            "consentContestImageUploadV4",
                                            NetworkState.getInstance().getNetworkName(),
                                            (int) (SystemClock.elapsedRealtime() - current));
                                    // Only the V4 path stores a new detailPk before notifying.
                                    mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                    //이벤트 기록
                                    ((MyApplication)getApplication()).sendEvent(
                                            MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                                            null
                                    );
                                    ((MyApplication)getApplication()).sendEvent(
                                            MyApplication.getContext().getString(R.string.log_engagement),
                                            MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                                            null
                                    );
                                    ((MyApplication)getApplication()).sendTiming(
                                            MyApplication.getContext().getString(R.string.log_upload),
                                            SystemClock.elapsedRealtime() - current,
                                            "그림_콘테스트",
                                            NetworkState.getInstance().getNetworkName()
                                    );
                                    //리뷰 카운트 증가
                                    ReviewRateManager.getInstance().addCount(0);
                                }
                                else {
                                    stateChangeRequest(data, STATE_FAIL);
                                }
                            }
                            //v2
                            else{
                                // V2 returns only a boolean, so detailPk is not set and the item
                                // keeps whatever detailPk it already had. The personal fields go
                                // in the order email, name, phone.
                                boolean response = mContestService.consentContestImageUploadV2(AppProperty.getInstance().getKey(), data.contestPk, data.email, data.name, data.phone, 20151106, byteArray);

                                // A false response marks the item fail.
                                if (response) {
                                    //통신로그 기록
                                    TimeLog.getInstance().timeLogRequest(
                                            "consentContestImageUploadV2",
                                            NetworkState.getInstance().getNetworkName(),
                                            (int) (SystemClock.elapsedRealtime() - current));
                                    // The notification goes out without a new server key on the
                                    // item.
                                    mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);

                                    //이벤트 기록
                                    ((MyApplication)getApplication()).sendEvent(
                                            MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                            MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                                            null
                                    );
                                    ((MyApplication)getApplication()).sendEvent(
                                            MyApplication.getContext().getString(R.string.log_engagement),
                                            MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                            MyApplication.getContext().getString(R.string.log_engagement_contest),
                                            null
                                    );
                                    ((MyApplication)getApplication()).sendTiming(
                                            MyApplication.getContext().getString(R.string.log_upload),
                                            SystemClock.elapsedRealtime() - current,
                                            "그림_콘테스트",
                                            NetworkState.getInstance().getNetworkName()
                                    );
                                    //리뷰 카운트 증가
                                    ReviewRateManager.getInstance().addCount(0);
                                }
                                else {
                                    // A false V2 result takes the same fail path as a rejected V4
                                    // key.
                                    stateChangeRequest(data, STATE_FAIL);
                                }
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //갤러리
        else if(data.type == 5){
            // Identical to type 1 in endpoint, arguments and analytics labels.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.GALLERY));
                        GalleryService mGalleryService = ProxyUtil.createClientProxy(getClass().getClassLoader(), GalleryService.class, mJsonRpcHttpClient);

                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        if (byteArray.length > 0) {
                            // The fixed second argument 1 is shared with types 1 and 4.
                            int detailPk = mGalleryService.galleryImageUploadVersion10002(AppProperty.getInstance().getKey(), 1, byteArray);

                            if(detailPk > 0) {
                                data.detailPk = detailPk;
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "galleryImageUploadVersion10002",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_drawing_upload_cancel),
                                        MyApplication.getContext().getString(R.string.log_make_drawing_upload),
                                        MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                        MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                        null
                                );
                                ((MyApplication)getApplication()).sendTiming(
                                        MyApplication.getContext().getString(R.string.log_upload),
                                        SystemClock.elapsedRealtime() - current,
                                        "그림_갤러리",
                                        NetworkState.getInstance().getNetworkName()
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                // The fail path is the same as in the type 1 branch.
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //전시회
        else if(data.type == 8){
            // Exhibition upload using data.exhibitionPk. Unlike the gallery and contest branches
            // there is no empty-file check here, so an empty array is sent to the server.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                        ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // The exhibition key is taken from the item, while type 9 passes -1 in its
                        // place.
                        int detailPk = mExhibitionService.exhibitionPictureUploadVersion10002(AppProperty.getInstance().getKey(), data.exhibitionPk, byteArray);

                        // A positive key is success, and zero or a negative value marks the item
                        // fail.
                        if(detailPk > 0) {
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "exhibitionPictureUploadVersion10002",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // No sendTiming follows in this branch; only TimeLog records the
                            // duration.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    "전시회_Total",
                                    "전시회등록사진",
                                    null,
                                    null
                            );
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    "전시회 참여",
                                    "전시회등록",
                                    null
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        }
                        else {
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        // This catch marks the item fail without printing the stack trace.
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //전시회 동의서
        else if (data.type == 11) {
            // Exhibition consent upload. It uses V1 when data.phone is valid JSON and the older
            // call otherwise, with no empty-file check on either path.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();

                        JsonRpcHttpClient mJsonRpcHttpClient= new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                        ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);

                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        //v1
                        if (JsonUtil.isJSONValid(data.phone)) {
                            // V1 passes the bytes before phone. Example: a returned -1 is
                            // non-zero, so it is stored as detailPk and the upload is treated as a
                            // success.
                            int detailPk = mExhibitionService.exhibitionConsentPictureUploadV1(AppProperty.getInstance().getKey(), data.exhibitionPk, byteArray, data.phone, 20151221);

                            // Here any non-zero detailPk counts as success, and a zero result
                            // marks the item fail.
                            if(detailPk != 0){
                                data.detailPk = detailPk;
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "exhibitionConsentPictureUploadV1",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                // The key stored just above travels with the item to the helper.
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        "전시회_Total",
                                        "전시회등록사진",
                                        null,
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        "전시회 참여",
                                        "전시회등록",
                                        null
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                        else {
                            // The argument order here is name then email, the reverse of the
                            // contest V2 call. The boolean result leaves detailPk unchanged.
                            boolean response = mExhibitionService.exhibitionConsentPictureUpload(AppProperty.getInstance().getKey(), data.exhibitionPk, byteArray, data.name, data.email, data.phone, 20151125);

                            // A false response marks the item fail.
                            if (response) {
                                //통신로그 기록
                                TimeLog.getInstance().timeLogRequest(
                                        "exhibitionConsentPictureUpload",
                                        NetworkState.getInstance().getNetworkName(),
                                        (int) (SystemClock.elapsedRealtime() - current));
                                mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);

                                //이벤트 기록
                                ((MyApplication)getApplication()).sendEvent(
                                        "전시회_Total",
                                        "전시회등록사진",
                                        null,
                                        null
                                );
                                ((MyApplication)getApplication()).sendEvent(
                                        MyApplication.getContext().getString(R.string.log_engagement),
                                        "전시회 참여",
                                        "전시회등록",
                                        null
                                );
                                //리뷰 카운트 증가
                                ReviewRateManager.getInstance().addCount(0);
                            }
                            else {
                                // A false result marks the item fail, as in the V1 path.
                                stateChangeRequest(data, STATE_FAIL);
                            }
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //카메라 사진
        else if (data.type == 9){
            // Uses the exhibition upload method with -1 in place of an exhibition key. Analytics
            // record the upload as a camera photo under the profile label.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.EXHIBITION));
                        ExhibitionService mExhibitionService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ExhibitionService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // The same method as type 8. Only the fixed -1 distinguishes this call.
                        int detailPk = mExhibitionService.exhibitionPictureUploadVersion10002(AppProperty.getInstance().getKey(), -1, byteArray);

                        if(detailPk > 0) {
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "exhibitionPictureUploadVersion10002",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // The success path matches the other exhibition branches, with a
                            // sendTiming added.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_camera_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_profile),
                                    null
                            );
                            ((MyApplication)getApplication()).sendTiming(
                                    MyApplication.getContext().getString(R.string.log_upload),
                                    SystemClock.elapsedRealtime() - current,
                                    "사진_프로필",
                                    NetworkState.getInstance().getNetworkName()
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        }
                        else {
                            // A key of zero or less marks the item fail.
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //툰 이미지 업로드
        else if (data.type == 13) {
            // Toon image upload to the toon endpoint. The target is named by the string "Toon"
            // together with data.toonPk and data.toonPosition.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // Bytes are sent even when empty, since this branch has no length check.
                        int detailPk = mToonService.toonImageUpload(AppProperty.getInstance().getKey(), "Toon", data.toonPk, data.toonPosition, byteArray);

                        if(detailPk > 0){
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "toonImageUpload",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // The stored key goes to the helper with the item.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon),
                                    null

                            );
                            ((MyApplication)getApplication()).sendTiming(
                                    MyApplication.getContext().getString(R.string.log_upload),
                                    SystemClock.elapsedRealtime() - current,
                                    "툰",
                                    NetworkState.getInstance().getNetworkName()
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        }
                        else {
                            // A rejected toon upload is marked fail.
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //툰 갤러리 이미지 업로드
        else if (data.type == 12) {
            // Same toon method as type 13, but with "Gallery" as the target and -1 in place of a
            // position.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON));
                        ToonService mToonService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // toonPk is still sent, while data.toonPosition is not used in this
                        // branch.
                        int detailPk = mToonService.toonImageUpload(AppProperty.getInstance().getKey(), "Gallery", data.toonPk, -1, byteArray);

                        if(detailPk > 0){
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "toonImageUpload",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // Two engagement events follow the notification here: a drawing count
                            // and a toon count.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon),
                                    null

                            );
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_gallery),
                                    null
                            );
                            ((MyApplication)getApplication()).sendTiming(
                                    MyApplication.getContext().getString(R.string.log_upload),
                                    SystemClock.elapsedRealtime() - current,
                                    "툰_갤러리",
                                    NetworkState.getInstance().getNetworkName()
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        }
                        else {
                            // A key of zero or less marks the item fail.
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //툰 콘테스트 이미지 업데이트
        else if (data.type == 14) {
            // Toon contest upload through the update call. It sends contestPk, toonPk and
            // toonPosition with the bytes, and no sendTiming follows a success.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                        ToonContestService toonContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // No empty-file check applies, so an empty array is sent as it is.
                        int detailPk = toonContestService.toonContestImageUploadUpdate(AppProperty.getInstance().getKey(), data.contestPk, data.toonPk, data.toonPosition, byteArray);

                        if (detailPk > 0) {
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "toonContestImageUploadUpdate",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // The key stored above is handed on with the item.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_contest),
                                    null
                            );
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_contest),
                                    null
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        } else {
                            // A key of zero or less marks the item fail, as in the other toon
                            // branches.
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
        //툰 콘테스트 첫 이미지 업로드
        else if(data.type == 15){
            // Toon contest upload through the first-image call, which takes a different argument
            // set from type 14.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    try {
                        long current = SystemClock.elapsedRealtime();
                        JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.TOON_CONTEST));
                        ToonContestService toonContestService = ProxyUtil.createClientProxy(getClass().getClassLoader(), ToonContestService.class, mJsonRpcHttpClient);
                        byte[] byteArray = FileManager.convertFileToByteArray(new File(data.imagePath));

                        // The arguments are contestPk, then the bytes, then data.phone. No toon
                        // key or position is sent.
                        int detailPk = toonContestService.toonContestImageUploadFirst(AppProperty.getInstance().getKey(), data.contestPk, byteArray, data.phone);

                        if (detailPk > 0) {
                            data.detailPk = detailPk;
                            //통신로그 기록
                            TimeLog.getInstance().timeLogRequest(
                                    "toonContestImageUploadFirst",
                                    NetworkState.getInstance().getNetworkName(),
                                    (int) (SystemClock.elapsedRealtime() - current));
                            // Success follows the same helper path as type 14, with the same two
                            // events.
                            mNotificationHelper.notificationForUpload(MyApplication.getContext().getString(R.string.image_upload_service_finished), data);
                            //이벤트 기록
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_drawing_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_contest),
                                    null
                            );
                            ((MyApplication)getApplication()).sendEvent(
                                    MyApplication.getContext().getString(R.string.log_engagement),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_count),
                                    MyApplication.getContext().getString(R.string.log_engagement_toon_contest),
                                    null
                            );
                            //리뷰 카운트 증가
                            ReviewRateManager.getInstance().addCount(0);
                        } else {
                            // A key of zero or less marks the item fail and ends with the usual
                            // broadcast and stop check.
                            stateChangeRequest(data, STATE_FAIL);
                        }
                    }
                    catch (UndeclaredThrowableException e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                    catch (Exception e) {
                        e.printStackTrace();
                        stateChangeRequest(data, STATE_FAIL);
                    }
                }
            }).start();
        }
    }
}
