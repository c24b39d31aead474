package com.Prirofen.Prirofen.Utils.Push;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.AppInfo;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Main.Notifications.NotificationsFragmentTest;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GooglePlayServicesUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class PushHelperTest {

    /** Google Play services, which a real device has and Robolectric lacks. */
    @Implements(GooglePlayServicesUtil.class)
    public static class PlayServices {
        @Implementation
        public static int isGooglePlayServicesAvailable(Context context) {
            return ConnectionResult.SUCCESS;
        }
    }

    /** Signs up, leaves the push registration an earlier start made, and starts the app again. */
    private static void restart(String id, String registration, int versionCode) throws Exception {
        NotificationsFragmentTest.main(id);
        PushProperty.getInstance().setGcmRegId(registration);
        PushProperty.getInstance().setAppVersionCode(versionCode);
        Robolectric.buildActivity(SplashActivity.class).setup();
        Run.until("a device key on the server", () -> !Run.backend().deviceKeys(id).isEmpty());
    }

    /** Job 33: after an update the start registers the device again, for this version. */
    @Test
    @Config(shadows = PlayServices.class)
    public void registersAgainAfterAnUpdate() throws Exception {
        int version = Integer.valueOf(AppInfo.getVersionCode());
        restart("kidg1", "key-of-the-last-version", version - 1);
        Run.until("the version registered", () -> PushProperty.getInstance().getAppVersionCode() == version);
        assertEquals(Collections.singleton(PushProperty.getInstance().getGcmRegId()), Run.backend().deviceKeys("kidg1"));
    }

    /** Job 33: a device key the server does not hold (checkDeviceKey 0) is registered again. */
    @Test
    public void unknownDeviceKeyIsRegisteredAgain() throws Exception {
        restart("kidg2", "key-the-server-lost", Integer.valueOf(AppInfo.getVersionCode()));
        Run.until("the new key kept", () -> !"key-the-server-lost".equals(PushProperty.getInstance().getGcmRegId()));
        assertEquals(Collections.singleton(PushProperty.getInstance().getGcmRegId()), Run.backend().deviceKeys("kidg2"));
    }
}
