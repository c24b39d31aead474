package com.Prirofen.Prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Looper;

import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.DB.DatabaseHelper;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadReceiver;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Main.Notifications.NotificationsFragmentTest;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;
import com.google.gson.Gson;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.awt.image.BufferedImage;
import java.io.File;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Collections;
import java.util.TimeZone;

import javax.imageio.ImageIO;

/** Jobs 33 to 36: GCM registration, receiving a push, local reminders, the upload queue. */
@RunWith(RobolectricTestRunner.class)
public class BackgroundJobsTest {

    private final Application app = RuntimeEnvironment.getApplication();
    private final NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    private final SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
    private final int version = Integer.valueOf(AppInfo.getVersionCode());

    /** Google Play services, which a device has and Robolectric lacks. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** The server takes this device key for the signed-up user, as from an earlier start or another device. */
    private void serverHolds(String key) throws Exception {
        ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class, new JsonRpcHttpClient(new URL(Run.backend()
                .getBaseUrl() + "AppServlet"))).registDeviceKey(AppProperty.getInstance().getKey(), key, "GCM", "en");
    }

    /** The user's last start left this registration; the app starts again and registers anew. */
    private void restart(String registration, int versionCode) throws Exception {
        PushProperty.getInstance().setGcmRegId(registration);
        PushProperty.getInstance().setAppVersionCode(versionCode);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Run.until("registered anew", () -> !registration.equals(PushProperty.getInstance().getGcmRegId())
                && PushProperty.getInstance().getAppVersionCode() == version);
    }

    /** A GCM message reaches the app's receiver, which hands it to the service, as on a device. */
    private void push(String type, String message, String deviceKey) {
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("message", message).putExtra("deviceKey", deviceKey));
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    /** Job 33: after an update the start registers the device again, for this version. */
    @Test
    @Config(shadows = PlayServices.class)
    public void registersAgainAfterAnUpdate() throws Exception {
        NotificationsFragmentTest.signedUp("kidg1");
        serverHolds("key-of-the-last-version");
        restart("key-of-the-last-version", version - 1);
        assertTrue(Run.backend().deviceKeys("kidg1").contains(PushProperty.getInstance().getGcmRegId()));
    }

    /** Job 33: a device key the server does not hold (checkDeviceKey 0) is registered again. */
    @Test
    public void unknownDeviceKeyIsRegisteredAgain() throws Exception {
        NotificationsFragmentTest.signedUp("kidg2");
        restart("key-the-server-lost", version);
        assertEquals(Collections.singleton(PushProperty.getInstance().getGcmRegId()), Run.backend().deviceKeys("kidg2"));
    }

    /** Job 34: a contest push shows its message, and a tap starts the app. */
    @Test
    public void contestPushIsShown() throws Exception {
        Run.backend();
        push("CONTEST", "A new contest", null);
        Run.until("the notification", () -> shadowOf(notifications).getNotification(0) != null);
        Notification shown = shadowOf(notifications).getNotification(0);
        assertEquals("A new contest", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(PushProperty.getInstance().getContest());
    }

    /** Job 34: a like push shows who liked the user's drawing, as the server's newest like notification tells. */
    @Test
    public void likePushIsShown() throws Exception {
        NotificationsFragmentTest.signedUp("kidk1");
        int liker = Run.backend().addMember("kidk2", "xyz789");
        Run.backend().like(Run.backend().addDrawing("kidk1"), liker);
        push("LIKE", "A like", null);
        Run.until("the notification", () -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("kidk2", shadowOf(shadowOf(notifications).getNotification(0)).getContentTitle().toString());
    }

    /** Job 34: a push for a device key this device no longer has unregisters that key and shows nothing. */
    @Test
    public void pushForAnotherDeviceKeyUnregistersIt() throws Exception {
        NotificationsFragmentTest.signedUp("kidr1");
        serverHolds("old-key");
        PushProperty.getInstance().setGcmRegId("new-key");
        push("LIKE", "A like", "old-key");
        Run.until("the old key unregistered", () -> Run.backend().deviceKeys("kidr1").isEmpty());
        assertEquals(0, shadowOf(notifications).size());
    }

    /** The alarm for this message, or for null the first welcome one (request code 1). */
    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, String message) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String sent = shadowOf(alarm.operation).getSavedIntent().getStringExtra("message");
            if (message == null ? shadowOf(alarm.operation).getRequestCode() == 1 : message.equals(sent)) return alarm;
        }
        return null;
    }

    /**
     * Job 35: the main screen sets the server's reminders, the welcome ones at the hour the app is used most and
     * none whose time has passed; an alarm shows its message; a boot sets them again.
     */
    @Test
    public void remindersAreSetShownAndSetAgainAfterABoot() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        String soon = utc.format(System.currentTimeMillis() + 2 * 86400000L), past = utc.format(System.currentTimeMillis() - 2 * 86400000L);
        Run.backend().setLocalPush(new Gson().fromJson("{'welcome':['Come and draw','We miss you','New crayons'],'single':[{'time':'"
                + soon + "','message':'A contest starts'},{'time':'" + past + "','message':'Old news'}]}", LocalPush.class));
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 24;
        for (String day : new String[]{"-1 day", "-2 day"}) {
            db.execSQL("INSERT INTO userTime (timeGroup, accessDate) VALUES (?, date('now', 'localtime', ?))", new Object[]{hour, day});
        }

        NotificationsFragmentTest.main("kidl1");
        AlarmManager alarmManager = (AlarmManager) app.getSystemService(Context.ALARM_SERVICE);
        ShadowAlarmManager alarms = shadowOf(alarmManager);
        Run.until("the reminders", () -> alarms.getScheduledAlarms().size() == 4 && alarm(alarms, "A contest starts") != null);
        Calendar welcome = Calendar.getInstance();
        welcome.setTimeInMillis(alarm(alarms, null).triggerAtTime);
        assertEquals(hour, welcome.get(Calendar.HOUR_OF_DAY));

        alarms.fireAlarm(alarm(alarms, "A contest starts"));
        Run.until("the reminder shown", () -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("A contest starts", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) alarmManager.cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Run.until("the reminders set again", () -> alarms.getScheduledAlarms().size() == 4);
        assertEquals(welcome.getTimeInMillis(), alarm(alarms, null).triggerAtTime);
    }

    /** Queues a drawing for the gallery (type 1) and starts the service, as the gallery screen does. */
    private ImageUploadService queue() throws Exception {
        File png = new File(app.getFilesDir(), "drawing.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        db.execSQL("INSERT INTO imageUpload (type, imagePath, state) VALUES (?, ?, ?)", new Object[]{1, png.getPath(), "start"});
        return Robolectric.buildService(ImageUploadService.class, new Intent(app, ImageUploadService.class)).create().startCommand(0, 1).get();
    }

    /** Queues a drawing and lets the service run until it stops; returns what it broadcast. */
    private ImageUploadItem upload() throws Exception {
        ImageUploadService service = queue();
        Run.until("the service to stop", () -> shadowOf(service).isStoppedBySelf());
        return (ImageUploadItem) NotificationsFragmentTest.sent(ImageUploadReceiver.IMAGE_UPLOAD_RECEIVER).getSerializableExtra("ImageUploadItem");
    }

    /** The queued row's state, "deleted" when it is gone. */
    private String row() {
        Cursor c = db.rawQuery("SELECT state FROM imageUpload", null);
        String state = c.moveToNext() ? c.getString(0) : "deleted";
        c.close();
        return state;
    }

    /** Job 36: a queued drawing goes to the gallery: the user is told, the lists get its pk, the row goes. */
    @Test
    public void queuedDrawingIsUploaded() throws Exception {
        NotificationsFragmentTest.signedUp("kidu1");
        ImageUploadItem sent = upload();
        assertEquals("deleted", row());
        assertEquals(Collections.singletonList(sent.detailPk), Run.backend().images("kidu1"));
        assertNotNull(shadowOf(notifications).getNotification(2));
    }

    /** Job 36: a drawing done while another is still uploading leaves the service on for that one. */
    @Test
    public void serviceStaysOnForAnUploadStillGoing() throws Exception {
        NotificationsFragmentTest.signedUp("kidu2");
        db.execSQL("INSERT INTO imageUpload (type, imagePath, state, startTime) VALUES (?, ?, ?, ?)", new Object[]{1, "going.png", "ing", System.currentTimeMillis()});
        ImageUploadService service = queue();
        Run.until("the done one's row gone", () -> DatabaseUtils.queryNumEntries(db, "imageUpload") == 1);
        for (long end = System.currentTimeMillis() + 3000; System.currentTimeMillis() < end; Thread.sleep(20)) {
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertFalse(shadowOf(service).isStoppedBySelf());
    }

    /** Job 36: an upload the server refuses (no account here) is marked failed and broadcast, with no notification. */
    @Test
    public void refusedUploadIsMarkedFailed() throws Exception {
        Run.backend();
        assertEquals(ImageUploadService.STATE_FAIL, upload().state);
        assertEquals(ImageUploadService.STATE_FAIL, row());
        assertNull(shadowOf(notifications).getNotification(2));
    }
}
