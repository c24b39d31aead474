/*
 * Checks the splash screen's version gate against the test backend. Run.backend().setVersion gives
 * the server's version; each test then builds SplashActivity, waits for either the update dialog
 * or the sign-in fragment, and asserts the other never appeared.
 */
package com.Prirofen.Prirofen.Views;

import static org.junit.Assert.assertNull;

import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.DialogManager.VersionUpdateDialog;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    /** Job 1: a newer version on the server stops the start at the update dialog. */
    @Test
    public void newerServerVersionShowsTheUpdateDialog() throws Exception {
        Run.backend().setVersion("9.9", "999");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The update dialog is looked up in the support FragmentManager under the empty tag, while
        // sign-in lives in the framework one, so the two checks read different managers.
        Run.until("the update dialog", () -> splash.getSupportFragmentManager().findFragmentByTag("") instanceof VersionUpdateDialog);
        assertNull(splash.getFragmentManager().findFragmentByTag("signInFragment"));
    }

    /** Job 1: the same version goes on to the sign-in screen for a new user. */
    @Test
    public void sameVersionGoesOnToSignIn() throws Exception {
        // A server version equal to the app's own lets the start go on past the version check.
        Run.backend().setVersion("1.0.1", "1");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Run.until("the sign-in screen", () -> splash.getFragmentManager().findFragmentByTag("signInFragment") != null);
        assertNull(splash.getSupportFragmentManager().findFragmentByTag(""));
    }
}
