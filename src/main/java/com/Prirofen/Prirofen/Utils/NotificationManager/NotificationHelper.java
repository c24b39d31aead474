/*
 * Builds and posts Android status-bar notifications for server pushes, finished image uploads and
 * local alerts. Each public entry point rebuilds one NotificationCompat builder held in a field.
 * It chooses the tap target by checking whether this app's package is on top of a running task,
 * then posts under id 0, 1 or 2. For badge and user-related push types, posting moves to a
 * background thread: it fetches the latest notification data over JSON-RPC, gets images, and posts
 * from image-loader callbacks that reuse the builder and style fields. The builder, style and
 * message fields are therefore shared between a call and the threads and callbacks it starts.
 */
package com.Prirofen.Prirofen.Utils.NotificationManager;

import android.app.ActivityManager;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.SystemClock;
import android.support.v4.app.NotificationCompat;
import android.view.View;
import android.widget.ImageView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.App.LastNotificationData.LastNotificationData;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Utils.Bitmap.BitmapFromNetwork;
import com.Prirofen.Prirofen.Utils.File.FileManager;
import com.Prirofen.Prirofen.Utils.ImageLoaderManager.ImageLoaderManager;
import com.Prirofen.Prirofen.Utils.Log.TimeLog;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Utils.NetworkState.NetworkState;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.crashlytics.android.Crashlytics;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import io.fabric.sdk.android.Fabric;

import java.net.URL;
import java.util.List;

/**
 * Deprecation warnings are suppressed for the whole class, which covers calls such as the
 * one-argument NotificationCompat.Builder constructor and ActivityManager.getRunningTasks.
 */
@SuppressWarnings("deprecation")
public class NotificationHelper {

    private Context mContext;
    /**
     * Replaced at the start of every public notify method; the background thread and the loader
     * callbacks later read and build whatever builder this field holds at that moment.
     */
    private NotificationCompat.Builder mStandardNotification;
    /**
     * Constructing a compat style attaches it to the builder, so calling build() on this style
     * builds the attached builder with the big picture added.
     */
    private NotificationCompat.BigPictureStyle mBigPictureStyleNotification;
    private NotificationCompat.BigTextStyle mBigTextStyleNotification;
    private NotificationManager mNotificationManager;
    private onNotificationListener mListener;
    /**
     * Kept in a field so the worker thread in getLastNotificationData can use the text of the
     * current push as the summary line.
     */
    private String message;
    /**
     * Short class name of this app's top activity, written by checkPlayingApp only when the app is
     * found; a previous value survives a call that finds nothing.
     */
    private String sActivity;
    private BitmapFromNetwork mBitmapFromNetwork;

    /**
     * Receives the upload item after its image file has been deleted and the notification posted.
     * This happens both when the preview image loads and when it fails.
     */
    public interface onNotificationListener {
        public void onFinishedUpload(ImageUploadItem item);
    }

    public void setOnNotificationListener(onNotificationListener listener) {
        mListener = listener;
    }


    public NotificationHelper(Context c) {
        mContext = c;
        mNotificationManager = (NotificationManager) mContext.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /**
     * Handles one server push. WEB, NOTICE, UPDATE and CONTEST are posted at once under id 0 with
     * the app icon. BADGE and the user-related types are posted later by getLastNotificationData.
     * Any other type gets its builder prepared and its type stored, but nothing is posted.
     */
    public void notification(String pushType, String message, String web) {
        this.message = message;

        mBitmapFromNetwork = new BitmapFromNetwork();

        // The badge refresh runs on its own thread and is not awaited, so the notification below
        // is built while the count may still be loading.
        setBadge();
        // A resource URI for the raw sound, built from the package name and the numeric resource
        // id; it is attached only when the sound preference is on.
        Uri ring = Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/" + R.raw.jmnoti);
        mStandardNotification = new NotificationCompat.Builder(mContext);
        mStandardNotification.setSmallIcon(R.drawable.notify_icon);
        mStandardNotification.setContentTitle("Prirofen");
        mStandardNotification.setContentText(message);
        // Opaque blue LED, lit for 100 ms and then dark for 3000 ms.
        mStandardNotification.setLights(Color.argb(255, 50, 142, 204), 100, 3000);

        if (PushProperty.getInstance().getVibration()) {
            // Android reads the array as alternating off and on times: wait 100, vibrate 300, wait
            // 100, vibrate 200, and the same again, 1400 ms in all.
            mStandardNotification.setVibrate(new long[] {100, 300, 100, 200, 100, 300, 100, 200});
        }
        if (PushProperty.getInstance().getSound()) {
            mStandardNotification.setSound(ring);
        }

        mStandardNotification.setAutoCancel(true);
        mStandardNotification.setPriority(NotificationCompat.PRIORITY_MAX);
        // Later reposts under the same id, such as the one after a picture has loaded, update the
        // shade without sounding or vibrating again.
        mStandardNotification.setOnlyAlertOnce(true);

        // Becomes the builder's style for the direct-post types; getLastNotificationData attaches
        // a BigPictureStyle to the same builder, and that replaces this one.
        mBigTextStyleNotification = new NotificationCompat.BigTextStyle(mStandardNotification);
        mBigTextStyleNotification.setBigContentTitle("Prirofen");
        mBigTextStyleNotification.bigText(message);

        PendingIntent contentIntent;
        // Three cases. If the app is on top and its top activity is MakeDrawingActivity, the
        // intent is empty and names no component. If the app is on top with any other activity,
        // tapping opens MainActivity. If the app is not on top, tapping opens SplashActivity.
        if (checkPlayingApp()) {
            if (sActivity != null) {
                if (sActivity.equalsIgnoreCase(".Views.Main.Share.MakeDrawing.MakeDrawingActivity")) {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
                } else {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
                }
            } else {
                contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
            }
        } else {
            contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashActivity.class), 0);
        }

        mStandardNotification.setContentIntent(contentIntent);

        // Stored before branching, so even an unrecognised type is saved in the push preferences.
        PushProperty.getInstance().setPushType(pushType);
        Bitmap icon = BitmapFactory.decodeResource(mContext.getResources(), R.drawable.app_icon_prirofen);


        if ("WEB".equals(pushType)) {
            PushProperty.getInstance().setWEB(web);
            mStandardNotification.setLargeIcon(icon);
            mNotificationManager.notify(0, mStandardNotification.build());
        } else if ("NOTICE".equals(pushType)) {
            // NOTICE, UPDATE and CONTEST each set their own flag and clear the other two, so at
            // most one of them stays true after a push.
            PushProperty.getInstance().setNotice(true);
            PushProperty.getInstance().setUpdate(false);
            PushProperty.getInstance().setContest(false);

            mStandardNotification.setLargeIcon(icon);
            mNotificationManager.notify(0, mStandardNotification.build());
        } else if ("UPDATE".equals(pushType)) {
            PushProperty.getInstance().setNotice(false);
            PushProperty.getInstance().setUpdate(true);
            PushProperty.getInstance().setContest(false);

            mStandardNotification.setLargeIcon(icon);
            mNotificationManager.notify(0, mStandardNotification.build());
        } else if ("CONTEST".equals(pushType)) {
            PushProperty.getInstance().setNotice(false);
            PushProperty.getInstance().setUpdate(false);
            PushProperty.getInstance().setContest(true);

            mStandardNotification.setLargeIcon(icon);
            mNotificationManager.notify(0, mStandardNotification.build());
        } else if ("BADGE".equals(pushType)) {
            // Posting is left to the worker thread, which needs the server data and the badge
            // image first.
            getLastNotificationData(pushType);

        } else if ("FOLLOW_ME".equals(pushType) || "FRIEND_IMAGE".equals(pushType)
                || "FRIEND_CONTEST".equals(pushType) || "EMOTION".equals(pushType)
                || "MINI_IMAGE".equals(pushType) || "LIKE".equals(pushType)
                || "SCRAP".equals(pushType) || "PROFILE_SOUND".equals(pushType)
                || "PROFILE_IMAGE".equals(pushType) || "GUEST_BOOK".equalsIgnoreCase(pushType)) {
            getLastNotificationData(pushType);
        }

        // Matched without regard to case, so "guest_book" also raises the new-message flag,
        // separately from the branch above.
        if ("GUEST_BOOK".equalsIgnoreCase(pushType)) {
            AppProperty.getInstance().setIsNewForMessage(true);
        }
    }

    /**
     * Posts the result of an upload under id 2, with the uploaded image as the big picture when
     * the local file can be read. The file is deleted after posting either way. No sound is set
     * here; vibration follows the user's preference.
     */
    public void notificationForUpload(String message, final ImageUploadItem data) {
        this.message = message;
        mBitmapFromNetwork = new BitmapFromNetwork();

        Uri ring = Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/" + R.raw.jmnoti);
        mStandardNotification = new NotificationCompat.Builder(mContext);
        mStandardNotification.setSmallIcon(R.drawable.notify_icon);
        mStandardNotification.setContentTitle("Prirofen");
        mStandardNotification.setTicker(message);
        mStandardNotification.setContentText(message);
        mStandardNotification.setLights(Color.argb(255, 50, 142, 204), 100, 3000);

        if (PushProperty.getInstance().getVibration()) {
            mStandardNotification.setVibrate(new long[] {100, 300, 100, 200, 100, 300, 100, 200});
        }

        mStandardNotification.setAutoCancel(true);
        mStandardNotification.setPriority(NotificationCompat.PRIORITY_MAX);
        PendingIntent contentIntent;
        if (checkPlayingApp()) {
            if (sActivity != null) {
                if (sActivity.equalsIgnoreCase(".Views.Main.Share.MakeDrawing.MakeDrawingActivity")) {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
                } else {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
                }
            } else {
                contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
            }
        } else {
            contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashActivity.class), 0);
        }

        mStandardNotification.setContentIntent(contentIntent);

        mBigPictureStyleNotification = new NotificationCompat.BigPictureStyle(mStandardNotification);
        mBigPictureStyleNotification.setSummaryText(message);

        String url = "file://" + data.imagePath;

        ImageLoader.getInstance().loadImage(url, ImageLoaderManager.getInstance().getDisplayAllNoCacheImageOptions(), new SimpleImageLoadingListener() {
            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                // On failure the text-only notification is still posted and the upload is
                // finished, so the caller always gets onFinishedUpload.
                mNotificationManager.notify(2, mStandardNotification.build());
                FileManager.deleteFile(data.imagePath);
                if (mListener != null) {
                    mListener.onFinishedUpload(data);
                }
            }

            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // The picture is set on the style before build(), so the posted notification
                // carries the preview.
                mBigPictureStyleNotification.bigPicture(loadedImage);
                mNotificationManager.notify(2, mStandardNotification.build());
                // Deletion comes after build(), once the bitmap is already in memory. A cancelled
                // load reaches neither callback, so the file is kept and the listener is not
                // called.
                FileManager.deleteFile(data.imagePath);
                if (mListener != null) {
                    mListener.onFinishedUpload(data);
                }

            }
        });
    }

    /**
     * Posts a locally raised message. A single message (isSingle) goes under id 0 and follows the
     * vibration and sound preferences. Other messages go under id 1, always vibrate and ring, and
     * are posted only when the app is not on top.
     */
    public void notificationForLocal(String message, boolean isSingle) {
        this.message = message;

        mBitmapFromNetwork = new BitmapFromNetwork();

        Uri ring = Uri.parse("android.resource://" + MyApplication.getContext().getPackageName() + "/" + R.raw.jmnoti);
        mStandardNotification = new NotificationCompat.Builder(mContext);
        mStandardNotification.setSmallIcon(R.drawable.notify_icon);
        mStandardNotification.setContentTitle("Prirofen");
        mStandardNotification.setTicker(message);
        mStandardNotification.setContentText(message);
        mStandardNotification.setLights(Color.argb(255, 50, 142, 204), 100, 3000);

        if (isSingle) {
            if (PushProperty.getInstance().getVibration()) {
                mStandardNotification.setVibrate(new long[] {100, 300, 100, 200, 100, 300, 100, 200});
            }
            if (PushProperty.getInstance().getSound()) {
                mStandardNotification.setSound(ring);
            }
        } else {
            mStandardNotification.setVibrate(new long[] {100, 300, 100, 200, 100, 300, 100, 200});
            mStandardNotification.setSound(ring);
        }

        mStandardNotification.setAutoCancel(true);
        mStandardNotification.setPriority(NotificationCompat.PRIORITY_MAX);

        PendingIntent contentIntent;
        if (checkPlayingApp()) {
            if (sActivity != null) {
                if (sActivity.equalsIgnoreCase(".Views.Main.Share.MakeDrawing.MakeDrawingActivity")) {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(), 0);
                } else {
                    contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
                }
            } else {
                contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, MainActivity.class), 0);
            }
        } else {
            contentIntent = PendingIntent.getActivity(mContext, 0, new Intent(mContext, SplashActivity.class), 0);
        }

        mStandardNotification.setContentIntent(contentIntent);

        // checkPlayingApp runs again here and may refresh sActivity. For example, with isSingle
        // false and the app on top, nothing is posted.
        if (isSingle || !checkPlayingApp())
            mNotificationManager.notify(isSingle ? 0 : 1, mStandardNotification.build());
    }

    /**
     * Fetches the unread-notification count from the server and passes it to AppBadgeHelper. It
     * returns at once when no key is stored, because the request needs the key.
     */
    private void setBadge() {
        if (AppProperty.getInstance().getKey() == null)
            return;

        new Thread(new Runnable() {
            @Override
            public void run() {
                // A new JSON-RPC client and proxy are created on every refresh. Any exception is
                // printed and leaves the current badge unchanged.
                int badge;
                try {
                    long t = SystemClock.elapsedRealtime();
                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
                    badge = 0;
                    // The key is read again on the thread because it may have been cleared after
                    // the check above; in that case the count sent is 0.
                    if (AppProperty.getInstance().getKey() != null)
                        badge = mAppService.getNewNotifications(AppProperty.getInstance().getKey());

                    // Elapsed milliseconds of the request, logged with the current network name.
                    int time = (int) (SystemClock.elapsedRealtime() - t);
                    TimeLog.getInstance().timeLogRequest("getNewNotifications", NetworkState.getInstance().getNetworkName(), time);
                    AppBadgeHelper.getInstance().setBadge(badge);

                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Runs on a new thread. It fetches the latest notification data for the given type and builds
     * a big-picture notification under id 0. BADGE uses the badge image. Follow and profile types
     * use the sender's profile image. Content types use the content image, all with the sender's
     * nick as the title.
     */
    private void getLastNotificationData(final String type) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    long t = SystemClock.elapsedRealtime();

                    JsonRpcHttpClient mJsonRpcHttpClient = new JsonRpcHttpClient(new URL(RequestURL.APP));
                    AppService mAppService = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, mJsonRpcHttpClient);
                    final LastNotificationData mLastNotificationData = mAppService.getLastNotificationData10001(AppProperty.getInstance().getKey(),
                            type,
                            PushProperty.getInstance().getGcmRegId());

                    if ("BADGE".equals(type)) {
                        mBigPictureStyleNotification = new NotificationCompat.BigPictureStyle(mStandardNotification);
                        mBigPictureStyleNotification.setSummaryText(message);
                        // Both bitmap calls return the bitmap directly and so run on this worker
                        // thread; the large icon and the picture come from the same badge path.
                        mStandardNotification.setLargeIcon(mBitmapFromNetwork.getBitmapFromNetworkForTargetSize(mLastNotificationData.badgeImagePath));
                        // The count shown on the notification comes from the stored push badge
                        // value, not from the data just fetched.
                        mStandardNotification.setNumber(PushProperty.getInstance().getNotificationBadge());
                        mBigPictureStyleNotification.bigPicture(mBitmapFromNetwork.getBitmapFromNetwork(mLastNotificationData.badgeImagePath));
                        mNotificationManager.notify(0, mStandardNotification.build());
                        // BADGE posts synchronously and stops here; the other branches post later
                        // from loader callbacks.
                        return;
                    } else if ("FOLLOW_ME".equals(type) || "PROFILE_IMAGE".equals(type)
                            || "PROFILE_SOUND".equals(type)) {
                        mBigPictureStyleNotification = new NotificationCompat.BigPictureStyle(mStandardNotification);
                        mBigPictureStyleNotification.setSummaryText(message);
                        mStandardNotification.setContentTitle(mLastNotificationData.nick);
                        mStandardNotification.setLargeIcon(mBitmapFromNetwork.getBitmapFromNetworkForTargetSize(mLastNotificationData.profileImagePath));
                        mStandardNotification.setNumber(PushProperty.getInstance().getNotificationBadge());
                        // Loaded with the loader's default options. The large icon above comes
                        // from the same profile path through a separate synchronous fetch.
                        ImageLoader.getInstance().loadImage(mLastNotificationData.profileImagePath, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                    // The retry loads the image again without a view. All three
                                    // outcomes of the retry post id 0, with or without the picture.
                                    ImageLoader.getInstance().loadImage(mLastNotificationData.profileImagePath, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            mBigPictureStyleNotification.bigPicture(loadedImage);
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                // Scaled to its own width and height, so the bitmap keeps its
                                // loaded size; the null check keeps the style unchanged if no
                                // bitmap comes back.
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth(),
                                        loadedImage.getHeight(), false);
                                if (resizedBitmap != null) {
                                    mBigPictureStyleNotification.bigPicture(resizedBitmap);
                                }

                                // Building through the style builds the attached shared builder
                                // with the picture.
                                mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                            }
                        });
                        // Set after loadImage has been called. The callbacks build from this same
                        // style object, so the title is included only if it is set before their
                        // build() runs.
                        mBigPictureStyleNotification.setBigContentTitle(mLastNotificationData.nick);
                    } else if ("FRIEND_IMAGE".equals(type) || "FRIEND_CONTEST".equals(type)
                            || "EMOTION".equals(type) || "MINI_IMAGE".equals(type)
                            || "LIKE".equals(type) || "SCRAP".equals(type)
                            || "GUEST_BOOK".equals(type)) {
                        mBigPictureStyleNotification = new NotificationCompat.BigPictureStyle(mStandardNotification);
                        mBigPictureStyleNotification.setSummaryText(message);
                        mStandardNotification.setContentTitle(mLastNotificationData.nick);
                        mStandardNotification.setLargeIcon(mBitmapFromNetwork.getBitmapFromNetworkForTargetSize(mLastNotificationData.profileImagePath));
                        mStandardNotification.setNumber(PushProperty.getInstance().getNotificationBadge());
                        // The picture comes from the content image, while the large icon set above
                        // still comes from the sender's profile image.
                        ImageLoader.getInstance().loadImage(mLastNotificationData.contentImagePath, new SimpleImageLoadingListener() {
                            @Override
                            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                if (FailReason.FailType.IO_ERROR == failReason.getType() && imageUri.indexOf("https://t") != -1) {
                                    ImageLoader.getInstance().loadImage(mLastNotificationData.contentImagePath, ImageLoaderManager.getInstance().getDisplayImageOptions(), new SimpleImageLoadingListener() {
                                        @Override
                                        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }

                                        @Override
                                        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                            mBigPictureStyleNotification.bigPicture(loadedImage);
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }

                                        @Override
                                        public void onLoadingCancelled(String imageUri, View view) {
                                            mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                                        }
                                    });
                                }
                            }

                            @Override
                            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                                Bitmap resizedBitmap = Bitmap.createScaledBitmap(loadedImage, loadedImage.getWidth(),
                                        loadedImage.getHeight(), false);
                                if (resizedBitmap != null) {
                                    mBigPictureStyleNotification.bigPicture(resizedBitmap);
                                }

                                mNotificationManager.notify(0, mBigPictureStyleNotification.build());
                            }
                        });
                        mBigPictureStyleNotification.setBigContentTitle(mLastNotificationData.nick);
                    }

                } catch (Exception e) {
                    e.printStackTrace();
                } catch (OutOfMemoryError e) {
                    if (Fabric.isInitialized()) {
                        Crashlytics.logException(e);
                    }
                }
            }
        }).start();
    }

    /**
     * Cancels only id 0, which is used by pushes and single local messages; notifications under
     * ids 1 and 2 remain.
     */
    public void clearNoti() {
        mNotificationManager.cancel(0);
    }

    /**
     * Returns true when a running task has this app's package as its top activity, and records
     * that activity's short class name. For example, a top activity of
     * com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity gives
     * ".Views.Main.Share.MakeDrawing.MakeDrawingActivity".
     */
    private boolean checkPlayingApp() {
        boolean bFoundApp = false;
        ActivityManager activityManager = (ActivityManager) mContext.getSystemService(Context.ACTIVITY_SERVICE);
        // Looks at up to 50 tasks. From Android 5.0 on, this list is limited to the caller's own
        // tasks.
        List<ActivityManager.RunningTaskInfo> pidTask = activityManager.getRunningTasks(50);

        // Stops at the first matching task, so only that task's top activity is recorded.
        for (ActivityManager.RunningTaskInfo task : pidTask) {
            if (task.topActivity.getPackageName().equalsIgnoreCase(MyApplication.getContext().getPackageName())) {
                bFoundApp = true;
                sActivity = task.topActivity.getShortClassName();
                break;
            }
        }

        return bFoundApp;
    }
}
