/*
 * Against the backend replacement, checks that starting SplashActivity leads to a checkVersion
 * time log on the server. It also checks that the installed default uncaught exception handler
 * sends a crash report there.
 */
package com.Prirofen.Prirofen.Utils.Exception;

import static org.junit.Assert.assertTrue;

import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExceptionHandlerTest {

    /** Job 43: each timed call is logged on the server, and a crash is reported there before the app goes down. */
    @Test
    public void callsAreTimedAndCrashesReported() throws Exception {
        final Backend backend = Run.backend();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Run.until("the version check's time log", () -> backend.timeLogs().contains("checkVersion"));

        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        assertTrue(handler instanceof ExceptionHandler);
        // The handler is called directly on the test thread, so nothing really goes down. The
        // report is checked as soon as the call returns, so it must reach the server within the
        // call.
        handler.uncaughtException(Thread.currentThread(), new IllegalStateException("drawing lost"));
        // On failure the message lists every report. Only the first one is checked, by its ending
        // with the exception's class and message.
        assertTrue(backend.errorReports().toString(), backend.errorReports().get(0).endsWith("java.lang.IllegalStateException: drawing lost"));
    }
}
