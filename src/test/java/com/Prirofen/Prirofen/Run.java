package com.Prirofen.Prirofen;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.concurrent.Callable;

import backend.Backend;

/**
 * What the tests share: the backend replacement, started once per JVM (surefire forks one a test class) with the
 * app pointed at it, and a wait that lets the app's worker threads and main looper run.
 */
public final class Run {

    private static Backend backend;

    private Run() {
    }

    /**
     * The backend, and this device on Wi-Fi (Robolectric's default mobile network has no subtype name, which a
     * real one always has).
     */
    public static Backend backend() throws Exception {
        ConnectivityManager connectivity = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                0, true, NetworkInfo.State.CONNECTED);
        ReflectionHelpers.setField(wifi, "mTypeName", "WIFI");
        shadowOf(connectivity).setActiveNetworkInfo(wifi);
        if (backend == null) {
            backend = Backend.start(0);
            System.setProperty("prirofen.server", backend.getBaseUrl());
        }
        return backend;
    }

    /**
     * Runs the main looper (and its clock) until the condition holds, or fails after 20 seconds.
     */
    public static void until(String what, Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Boolean done = condition.call();
            if (done != null && done) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out waiting for " + what);
    }
}
