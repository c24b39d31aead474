package com.Prirofen.Prirofen.Utils.LocalPush;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Models.Server.LocalPush.LocalPush;
import com.Prirofen.Prirofen.Models.Server.LocalPush.Message;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.DB.DatabaseHelper;
import com.Prirofen.Prirofen.Views.Main.Notifications.NotificationsFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowAlarmManager.ScheduledAlarm;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class LocalPushManagerTest {

    /** The alarm for this message, or the first welcome one (request code 1) for null. */
    private static ScheduledAlarm alarm(ShadowAlarmManager alarms, String message) {
        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) {
            String sent = shadowOf(alarm.operation).getSavedIntent().getStringExtra("message");
            if (message == null ? shadowOf(alarm.operation).getRequestCode() == 1 : message.equals(sent)) return alarm;
        }
        return null;
    }

    /**
     * Job 35: the main screen sets the server's reminders (the welcome ones at the hour the app is used most, none
     * whose time has passed); an alarm shows its message; after a boot they are set again.
     */
    @Test
    public void remindersAreSetShownAndSetAgainAfterABoot() throws Exception {
        SimpleDateFormat utc = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
        utc.setTimeZone(TimeZone.getTimeZone("UTC"));
        LocalPush push = new LocalPush();
        push.welcome = new String[]{"Come and draw", "We miss you", "New crayons"};
        push.messageArrayList = new ArrayList<>();
        for (int days : new int[]{2, -2}) {
            Message message = new Message();
            message.time = utc.format(System.currentTimeMillis() + days * 86400000L);
            message.message = days > 0 ? "A contest starts" : "Yesterday's news";
            push.messageArrayList.add(message);
        }
        Run.backend().setLocalPush(push);
        Application app = RuntimeEnvironment.getApplication();
        int hour = (Calendar.getInstance().get(Calendar.HOUR_OF_DAY) + 5) % 24;
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        for (int day = 1; day <= 2; day++) {
            db.execSQL("INSERT INTO userTime (timeGroup, accessDate) VALUES (?, date('now', 'localtime', ?))", new Object[]{hour, -day + " day"});
        }
        db.close();

        NotificationsFragmentTest.main("kidl1");
        final ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        Run.until("the reminders", () -> alarms.getScheduledAlarms().size() == 4 && alarm(alarms, "A contest starts") != null);
        long welcome = alarm(alarms, null).triggerAtTime;
        Calendar at = Calendar.getInstance();
        at.setTimeInMillis(welcome);
        assertEquals(hour, at.get(Calendar.HOUR_OF_DAY));

        alarms.fireAlarm(alarm(alarms, "A contest starts"));
        NotificationManager notifications = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Run.until("the reminder shown", () -> shadowOf(notifications).getNotification(0) != null);
        assertEquals("A contest starts", shadowOf(shadowOf(notifications).getNotification(0)).getContentText().toString());

        for (ScheduledAlarm alarm : alarms.getScheduledAlarms()) ((AlarmManager) app.getSystemService(Context.ALARM_SERVICE)).cancel(alarm.operation);
        app.sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
        Run.until("the reminders set again", () -> alarms.getScheduledAlarms().size() == 4);
        assertEquals(welcome, alarm(alarms, null).triggerAtTime);
    }
}
