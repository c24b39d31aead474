package com.Prirofen.Prirofen.Views.Init;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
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
public class CreateAccountFragmentTest {

    /** Opens the sign-up form from a new user's sign-in screen and submits it. */
    public static SplashActivity signUp(String id, String password) throws Exception {
        Run.backend();
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Run.until("the sign-in screen", () -> splash.getFragmentManager().findFragmentByTag("signInFragment") != null);
        Run.until("the create-account button", () -> splash.findViewById(R.id.ll_create_account) != null);
        Run.click(splash.findViewById(R.id.ll_create_account));
        Run.until("the create-account form", () -> splash.findViewById(R.id.et_id) != null);
        ((EditText) splash.findViewById(R.id.et_id)).setText(id);
        ((EditText) splash.findViewById(R.id.et_password)).setText(password);
        ((EditText) splash.findViewById(R.id.et_confirm)).setText(password);
        Run.click(splash.findViewById(R.id.iv_create));
        return splash;
    }

    /** Job 4: a new ID signs up and the main screen opens with the main fragment. */
    @Test
    public void newUserSignsUpAndReachesTheMainScreen() throws Exception {
        final SplashActivity splash = signUp("kida1", "abc123");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent started = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), started.getComponent().getClassName());

        final MainActivity main = Robolectric.buildActivity(MainActivity.class, started).setup().get();
        Run.until("the main fragment", () -> main.getFragmentManager().findFragmentByTag("mainFragment") != null);
    }

    /** Job 4: an ID already taken is refused with its reason, and nothing starts. */
    @Test
    public void takenIdIsRefused() throws Exception {
        Run.backend().addMember("kidb1", "xyz789");
        final SplashActivity splash = signUp("kidb1", "abc123");
        final String reason = MyApplication.getContext().getString(R.string.create_account_id_reason_already);
        Run.until("the reason", () -> reason.equals(((TextView) splash.findViewById(R.id.tv_id_reason)).getText().toString()));
        assertNull(shadowOf(splash).getNextStartedActivity());
    }
}
