/*
 * Drives ID login on SplashActivity against the backend replacement. signIn registers the ID on
 * the server, opens the login form, fills it in and taps sign. With the right password the test
 * follows the nickname and character screens to MainActivity and its main fragment. With a wrong
 * password or a too-short ID it checks that the password reason is shown.
 */
package com.Prirofen.Prirofen.Views.Init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.EditText;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.MyApplication;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignAccountFragmentTest {

    /** Opens the ID login form from a new device's sign-in screen and submits it for a member made elsewhere (password abc123). */
    private static SplashActivity signIn(String id, String password) throws Exception {
        // The server password is always abc123, so the password argument decides the outcome. For
        // example, xyz789 is refused.
        Run.backend().addMember(id, "abc123");
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The sign-in screen counts as ready once its ID-login button exists.
        Run.until("the sign-in screen", () -> splash.findViewById(R.id.ll_sign_account) != null);
        Run.click(splash.findViewById(R.id.ll_sign_account));
        Run.until("the login form", () -> splash.findViewById(R.id.iv_sign) != null);
        ((EditText) splash.findViewById(R.id.et_id)).setText(id);
        ((EditText) splash.findViewById(R.id.et_password)).setText(password);
        Run.click(splash.findViewById(R.id.iv_sign));
        return splash;
    }

    /** Job 5: a member logs in with the ID, goes through the nickname and character screens as after any account, and the main screen opens. */
    @Test
    public void memberLogsInAndReachesTheMainScreen() throws Exception {
        final SplashActivity splash = signIn("kidc1", "abc123");
        // The ID doubles as the nickname, and the sign-up helper completes both screens.
        CreateAccountFragmentTest.nickAndCharacter(splash, "kidc1");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Run.until("the main fragment", () -> main.getFragmentManager().findFragmentByTag("mainFragment") != null);
    }

    /** Job 5: the server refuses a wrong password; the form says so and nothing starts. */
    @Test
    public void wrongPasswordIsRefused() throws Exception {
        final SplashActivity splash = signIn("kidd1", "xyz789");
        final String reason = MyApplication.getContext().getString(R.string.sign_account_id_password_reason);
        // Polled, because the reason appears only after the server's answer comes back.
        Run.until("the reason", () -> reason.equals(((TextView) splash.findViewById(R.id.tv_password_reason)).getText().toString()));
        // Null means no activity was started.
        assertNull(shadowOf(splash).getNextStartedActivity());
    }

    /** Job 5: an ID shorter than four letters is refused with its reason, though the password is good. */
    @Test
    public void shortIdIsRefused() throws Exception {
        final SplashActivity splash = signIn("cl", "abc123");
        // Unlike the wrong-password test there is no wait: the reason must already be shown when
        // the tap returns, with no looper time given for a server answer. It is the same text as
        // for a wrong password.
        assertEquals(MyApplication.getContext().getString(R.string.sign_account_id_password_reason),
                ((TextView) splash.findViewById(R.id.tv_password_reason)).getText().toString());
    }
}
