package com.Prirofen.Prirofen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;

import com.Prirofen.Prirofen.Models.Server.App.AppService;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.googlecode.jsonrpc4j.JsonRpcHttpClient;
import com.googlecode.jsonrpc4j.ProxyUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.URL;

@RunWith(RobolectricTestRunner.class)
public class GCMIntentServiceTest {

    /** A GCM message reaches the app's receiver, which hands it to the service, as Android does. */
    private static void push(String type, String message, String deviceKey) {
        Application app = RuntimeEnvironment.getApplication();
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName())
                .putExtra("type", type).putExtra("message", message).putExtra("deviceKey", deviceKey);
        shadowOf(app).clearStartedServices();
        app.sendBroadcast(gcm);
        shadowOf(Looper.getMainLooper()).idle();
        Robolectric.buildService(GCMIntentService.class, shadowOf(app).getNextStartedService()).create().startCommand(0, 1);
    }

    private static NotificationManager notifications() {
        return (NotificationManager) RuntimeEnvironment.getApplication().getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Job 34: a contest push shows its message, and a tap starts the app. */
    @Test
    public void contestPushIsShown() throws Exception {
        Run.backend();
        push("CONTEST", "A new contest", null);
        Run.until("the notification", () -> shadowOf(notifications()).getNotification(0) != null);
        Notification shown = shadowOf(notifications()).getNotification(0);
        assertEquals("A new contest", shadowOf(shown).getContentText().toString());
        assertEquals(SplashActivity.class.getName(), shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());
        assertTrue(PushProperty.getInstance().getContest());
    }

    /** Job 34: a push for a device key this device no longer has unregisters that key and shows nothing. */
    @Test
    public void pushForAnotherDeviceKeyUnregistersIt() throws Exception {
        CreateAccountFragmentTest.signUp("kidr1", "abc123");
        Run.until("signed up", () -> AppProperty.getInstance().getKey().accessKey != null);
        AppService app = ProxyUtil.createClientProxy(getClass().getClassLoader(), AppService.class,
                new JsonRpcHttpClient(new URL(Run.backend().getBaseUrl() + "AppServlet")));
        app.registDeviceKey(AppProperty.getInstance().getKey(), "old-key", "GCM", "en");
        PushProperty.getInstance().setGcmRegId("new-key");
        push("LIKE", "A like", "old-key");
        Run.until("the old key unregistered", () -> Run.backend().deviceKeys("kidr1").isEmpty());
        assertEquals(0, shadowOf(notifications()).size());
    }
}
