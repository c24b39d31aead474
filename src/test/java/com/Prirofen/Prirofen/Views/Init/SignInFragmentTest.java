/*
 * Drives the app's sign-in flows under Robolectric against the Backend from Run.backend(). Each
 * test builds SplashActivity or MainActivity, taps views with Run.click and polls with Run.until
 * for views or server state. It then checks what AppProperty stored and what the Backend recorded.
 * The helpers chain together: start builds a splash, signInScreen waits for its sign-in rows, and
 * main turns the splash's started intent into a MainActivity. oldUserSignIn and guideSignInScreen
 * first store an old member's keys in AppProperty, then reach a sign-in screen from the main
 * screen. Tests run in method-name order, and each one uses its own member ids.
 */
package com.Prirofen.Prirofen.Views.Init;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.*;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;

import com.Prirofen.Prirofen.*;
import com.Prirofen.Prirofen.Utils.Cookies.PersistentCookieStore;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Parent.ParentAreaTest;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.facebook.FacebookActivity;
import com.google.android.gms.plus.Plus;

import org.junit.*;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.*;
import org.robolectric.annotation.*;
import org.robolectric.shadows.*;
import org.robolectric.util.reflector.ForType;

import backend.Backend;

/** Account jobs 2, 3, 6, 7, 8. In name order: the Kakao stand-in is one account, which job 8 links to another member. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = SignInFragmentTest.Back.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class SignInFragmentTest {

    /**
     * Kept from setUp so tests can add members and read back keys, sessions, nicks and characters.
     */
    private Backend backend;

    @Before
    public void setUp() throws Exception {
        // Runs before every test; the returned Backend is the one the assertions query.
        backend = Run.backend();
    }

    /** Job 2: a later start logs in with the stored keys (a new session cookie kept), then the main screen. */
    @Test
    public void autoLogin() throws Exception {
        // Signs up a new member so AppProperty holds its keys, and waits until the splash starts
        // MainActivity; the session cookie is read only after that.
        main(CreateAccountFragmentTest.signUp("kidl1", "abc123"));
        String before = session();
        // Calls Run.backend() again between the two starts; the field still holds the earlier
        // result, which the assertions below query.
        Run.backend();
        // A second SplashActivity, given only the stored keys, must reach MainActivity by itself.
        main(start());
        // The cookie must differ from the sign-up's, so the second start opened a new session, and
        // the Backend must tie that session to the access key AppProperty holds.
        assertNotEquals(before, session());
        assertEquals(key(), backend.sessionKey(session()));
    }

    /** Job 2: an old user whose account the server calls "email" gets the old users' sign-in screen. */
    @Test
    public void autoLoginOldEmailUser() throws Exception {
        // The member is made with a null id and only an email address, and its keys go straight
        // into AppProperty before any start.
        app().setKeySet(backend.addOldMember(null, "old@example.com"));
        SplashActivity splash = start();
        // ll_create_account appears on the old users' screen; the regular screen's Kakao row must
        // then be absent.
        Run.until("the old users' sign-in", () -> splash.findViewById(R.id.ll_create_account) != null);
        assertNull(splash.findViewById(R.id.rl_kakao_login));
    }

    /** Job 3: Google+ sign-in goes through the account chooser its resolution opens, then the main screen. */
    @Test
    public void googleSignIn() throws Exception {
        SplashActivity splash = signInScreen();
        // google taps the Google row, runs the account chooser and feeds its result back to the
        // splash.
        google(splash);
        main(splash);
        assertEquals("Google", app().getLoginType());
    }

    /**
     * Job 3: the Facebook row opens the SDK's screen (its sign-in needs Facebook's servers); Kakao sign-in makes the
     * member, sets its nick (the id's first 4 characters, for the default "kids") and opens the main screen.
     */
    @Test
    public void kakaoSignIn() throws Exception {
        SplashActivity splash = signInScreen();
        // The Facebook row is only checked to start FacebookActivity; getNextStartedActivity also
        // takes that intent off Robolectric's queue, so main(splash) below waits for the next
        // start, the MainActivity one.
        Run.click(splash.findViewById(R.id.rl_facebook_login));
        assertEquals(FacebookActivity.class.getName(), shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        Run.click(splash.findViewById(R.id.rl_kakao_login));
        main(splash);
        // Polled with Run.until rather than asserted once, so the check waits for the server's
        // record of the nick and character for the stored key.
        Run.until("the nick", () -> "1000/0".equals(backend.nickAndCharacter(key())));
    }

    /** Job 3: Weibo sign-in makes the member and opens the main screen. */
    @Test
    public void weiboSignIn() throws Exception {
        SplashActivity splash = signInScreen();
        Run.click(splash.findViewById(R.id.rl_weibo_login));
        main(splash);
        // The comparison is exact, so the stored type must be "weibo" in lower case, unlike
        // "Google".
        assertEquals("weibo", app().getLoginType());
    }

    /**
     * Jobs 5 and 40: on the parent popup's sign-in, and on the guide's, an old user logs in with an ID made elsewhere
     * and takes its member; the form and the progress leave, and the main screen shows that member.
     */
    @Test
    public void idLogInOnTheMainScreen() throws Exception {
        // Each ID is added with addMember before its login, so it exists on the server but not in
        // AppProperty.
        backend.addMember("kidm1", "abc123");
        idLogIn(oldUserSignIn(), "kidm1");
        backend.addMember("kidm2", "abc123");
        // Clears the login type the first login stored, so the second pass, like the first, starts
        // without one.
        app().removeLoginType(); // another old user's device
        idLogIn(guideSignInScreen(), "kidm2");
    }

    /**
     * Opens the ID form from whichever sign-in screen main shows, submits id with the password
     * used by addMember, and waits until the app has taken that member.
     */
    private void idLogIn(MainActivity main, String id) throws Exception {
        Run.click(main.findViewById(R.id.ll_sign_account));
        // iv_sign is the form's submit button; its presence means the form is in place.
        Run.until("the login form", () -> main.findViewById(R.id.iv_sign) != null);
        ((EditText) main.findViewById(R.id.et_id)).setText(id);
        ((EditText) main.findViewById(R.id.et_password)).setText("abc123");
        Run.click(main.findViewById(R.id.iv_sign));
        // All four conditions are waited on together: the nickname becomes the ID, the
        // networkProceesingDialog fragment is gone, and both the form and the Kakao row have left,
        // so the assertions below never run while the form or progress is still up.
        Run.until("the ID's member on the main screen", () -> id.equals(app().getUserNickname())
                && main.getFragmentManager().findFragmentByTag("networkProceesingDialog") == null
                && main.findViewById(R.id.iv_sign) == null && main.findViewById(R.id.rl_kakao_login) == null);
        assertEquals("prirofen", app().getLoginType());
        // For id "kidm1" the Backend must report "kidm1/0": the member keeps its ID as nick, with
        // character 0.
        assertEquals(id + "/0", backend.nickAndCharacter(key()));
    }

    /** Job 6: on the start, an email whose mailed link was followed signs in as its member and the main screen opens. */
    @Test
    public void emailSignInOnTheStart() throws Exception {
        SplashActivity splash = signInScreen();
        // ll_login starts EmailActivity, which is built below from that very intent so it gets its
        // extras.
        Run.click(splash.findViewById(R.id.ll_login));
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("kid2@example.com");
        Run.click(email.findViewById(R.id.iv_email));
        // confirmEmail is polled until it returns true, that is, until the mail for the address
        // exists and its link has been followed; only then does iv_ok sign in.
        Run.until("the mail, its link followed", () -> backend.confirmEmail("kid2@example.com"));
        Run.click(email.findViewById(R.id.iv_ok));
        main(splash);
        assertEquals("email", app().getLoginType());
    }

    /**
     * Job 6: on the parent popup's sign-in, an email whose mailed link was followed signs in as its member; a
     * wrong address first gets the check dialog.
     */
    @Test
    public void emailSignIn() throws Exception {
        MainActivity main = oldUserSignIn();
        Run.click(main.findViewById(R.id.ll_login));
        EmailActivity email = Robolectric.buildActivity(EmailActivity.class, shadowOf(main).getNextStartedActivity()).setup().get();
        ((EditText) email.findViewById(R.id.et_email)).setText("kid.example.com");
        Run.click(email.findViewById(R.id.iv_email));
        // Commits the dialog's pending transaction now, so findFragmentByTag sees it without
        // waiting on the looper.
        email.getFragmentManager().executePendingTransactions();
        assertNotNull(email.getFragmentManager().findFragmentByTag("emailCheckDialog"));
        ((EditText) email.findViewById(R.id.et_email)).setText("kid@example.com");
        Run.click(email.findViewById(R.id.iv_email));
        Run.until("the mail, its link followed", () -> backend.confirmEmail("kid@example.com"));
        Run.click(email.findViewById(R.id.iv_ok));
        // back on the main screen, with the email member's profile (default nick)
        Run.until("the profile", () -> "kids".equals(app().getUserNickname()) && parent(main) != null);
        assertEquals("email", app().getLoginType());
    }

    /** Job 7: the nickname and character a new user picks are the server's, and the main screen opens. */
    @Test
    public void nickAndCharacter() throws Exception {
        // CreateAccountFragmentTest.signUp goes through the nickname and character screens; the
        // Backend must then hold nick "kidn1" and character 1 for the stored key.
        main(CreateAccountFragmentTest.signUp("kidn1", "abc123"));
        assertEquals("kidn1/1", backend.nickAndCharacter(key()));
    }

    /** Job 7: the nickname screen shows its picture; a one-letter nickname is not taken: no character screen. */
    @Test
    public void nickTooShort() throws Exception {
        // submit stops at the nickname screen instead of finishing the sign-up, leaving the splash
        // to be driven by hand.
        SplashActivity splash = CreateAccountFragmentTest.submit("kidn2", "abc123");
        Run.until("the nickname screen", () -> splash.findViewById(R.id.et_nickname) != null);
        // Waits for the picture's background to load before typing, so the check below runs on a
        // fully shown screen.
        Run.until("its picture", () -> splash.findViewById(R.id.iv_nick_bg_bottom).getBackground() != null);
        ((EditText) splash.findViewById(R.id.et_nickname)).setText("a");
        Run.click(splash.findViewById(R.id.iv_nick_ok_new));
        // Runs all posted main-looper work, so a character screen the tap would open has had its
        // chance to appear; ib_ok belongs to that screen.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(splash.findViewById(R.id.ib_ok));
    }

    /**
     * Job 8: an old user signs in with Google on the parent popup, then logs out (a first tap only warns; Google's
     * log-out connects first).
     */
    @Test
    public void signInAgainAndLogOut() throws Exception {
        // The old member from oldUserSignIn signs in with Google from the parent popup; the wait
        // then needs both the new login type and the rebuilt main screen.
        MainActivity main = oldUserSignIn();
        google(main);
        Run.until("the refreshed main screen", () -> "Google".equals(app().getLoginType()) && parent(main) != null);
        // popup reopens the parent popup on the refreshed screen; the same logout view is then
        // tapped twice.
        View logOut = popup(main).findViewById(R.id.ll_parent_logout);
        Run.click(logOut);
        // The first tap only shows parent_popup_logout_exit as a toast and stays on the screen.
        assertEquals(main.getString(R.string.parent_popup_logout_exit), ShadowToast.getTextOfLatestToast());
        Run.click(logOut);
        // The second tap ends in a start of SplashActivity that carries LOGOUT as true, and the
        // stored access key is cleared.
        Run.until("the start again", () -> shadowOf(main).peekNextStartedActivity() != null);
        Intent start = shadowOf(main).getNextStartedActivity();
        assertEquals(SplashActivity.class.getName(), start.getComponent().getClassName());
        assertTrue(start.getBooleanExtra(SplashActivity.LOGOUT, false));
        // key() reads getKey().accessKey, so this passes only while getKey() itself still returns
        // an object.
        assertNull(key());
    }

    /** Job 40: an old user signs in with Google from the guide's sign-in button, and the main screen is refreshed. */
    @Test
    public void guideSignIn() throws Exception {
        MainActivity main = guideSignInScreen();
        google(main);
        // Done once the login type is Google and the Google row has left the screen.
        Run.until("the refreshed main screen", () -> "Google".equals(app().getLoginType()) && main.findViewById(R.id.rl_google_login) == null);
    }

    /** An old user on the sign-in screen of the guide, opened from the parent page. */
    private MainActivity guideSignInScreen() throws Exception {
        // Old member with an id and no email; its keys are set before the splash starts, so the
        // splash goes on to MainActivity.
        app().setKeySet(backend.addOldMember("kidg9", null));
        MainActivity main = main(start());
        Run.until("the main screen", () -> parent(main) != null);
        // The guide is reached in steps, each waited for: the profile setting shows the toolbar,
        // and its parent button leads to the view ParentAreaTest.answer(main, true) returns.
        // Tapping that view opens the parent page, whose guide button shows the guide's sign-in
        // button.
        Run.click(main.findViewById(R.id.iv_main_profile_setting));
        Run.until("the toolbar", () -> main.findViewById(R.id.btn_main_parent).isShown());
        Run.click(main.findViewById(R.id.btn_main_parent));
        Run.click(ParentAreaTest.answer(main, true));
        Run.until("the parent page", () -> main.findViewById(R.id.btn_main_guide).isShown());
        Run.click(main.findViewById(R.id.btn_main_guide));
        Run.until("the guide", () -> main.findViewById(R.id.ll_guide_sign_btn) != null);
        Run.click(main.findViewById(R.id.ll_guide_sign_btn));
        Run.until("the sign-in screen", () -> main.findViewById(R.id.rl_google_login) != null);
        return main;
    }

    /** Taps the Google row; its resolution opens the stand-in's account chooser, whose answer the activity gets. */
    private static void google(Activity screen) throws Exception {
        // Requests made through an IntentSender are recorded apart from plain starts, so the wait
        // polls getLastIntentSenderRequest.
        ShadowActivity shadow = shadowOf(screen);
        Run.click(screen.findViewById(R.id.rl_google_login));
        Run.until("the account chooser", () -> shadow.getLastIntentSenderRequest() != null);
        // Builds and sets up the chooser activity from the started intent, so it runs as the shown
        // chooser would.
        Robolectric.buildActivity(Plus.AccountPicker.class, shadow.getNextStartedActivity()).setup();
        // Delivers RESULT_OK under the recorded request code, which is what the activity's
        // onActivityResult matches its request by.
        shadow.callOnActivityResult(shadow.getLastIntentSenderRequest().requestCode, Activity.RESULT_OK, null);
    }

    private static SplashActivity start() {
        // A new SplashActivity taken through create, start and resume on every call; nothing is
        // shared between calls.
        return Robolectric.buildActivity(SplashActivity.class).setup().get();
    }

    private static SplashActivity signInScreen() throws Exception {
        SplashActivity splash = start();
        // rl_kakao_login exists only on the regular sign-in screen, so its presence marks that
        // screen as ready.
        Run.until("the sign-in screen", () -> splash.findViewById(R.id.rl_kakao_login) != null);
        return splash;
    }

    /** The main screen the splash starts. */
    private static MainActivity main(SplashActivity splash) throws Exception {
        // peekNextStartedActivity leaves the intent queued; getNextStartedActivity then takes it,
        // and the MainActivity is built from it so it keeps the splash's extras.
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** An old user (keys from an earlier version, no login type) on the parent popup's sign-in screen. */
    private MainActivity oldUserSignIn() throws Exception {
        // Old member made from an id only, its keys stored before the start so the splash opens
        // the main screen directly.
        app().setKeySet(backend.addOldMember("kido1", null));
        MainActivity main = main(start());
        // ll_parent_sign in the parent popup opens the sign-in screen inside MainActivity.
        Run.click(popup(main).findViewById(R.id.ll_parent_sign));
        Run.until("the sign-in screen", () -> main.findViewById(R.id.rl_kakao_login) != null);
        return main;
    }

    private static View parent(MainActivity main) {
        // iv_main_parent is null until the main screen has its content, so the helpers use it as a
        // readiness check.
        return main.findViewById(R.id.iv_main_parent);
    }

    /** Taps the main screen's parent button; the popup's view. */
    private static View popup(MainActivity main) throws Exception {
        // Waits for the main screen first, since the parent button does not exist before it loads;
        // the popup's view is returned once its DialogFragment is registered under
        // parentPopupDialog.
        Run.until("the main screen", () -> parent(main) != null);
        Run.click(parent(main));
        Run.until("the parent popup", () -> main.getFragmentManager().findFragmentByTag("parentPopupDialog") != null);
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("parentPopupDialog")).getView();
    }

    private static AppProperty app() {
        // AppProperty's single instance, which holds the login type, nickname and keys the
        // assertions read.
        return AppProperty.getInstance();
    }

    private static String key() {
        return app().getKey().accessKey;
    }

    /** The session cookie the app keeps (the only cookie). */
    private static String session() {
        // Builds a new PersistentCookieStore on the application context on each call and reads the
        // first cookie's value; it throws if no cookie is stored.
        return new PersistentCookieStore(RuntimeEnvironment.getApplication()).getCookies().get(0).getValue();
    }

    /** Back as on a device: Robolectric's shadow only finishes; Activity.onBackPressed first pops the back stack. */
    @Implements(Activity.class)
    public static class Back extends ShadowActivity {
        /**
         * The Activity this shadow belongs to, injected by Robolectric.
         */
        @RealObject
        private Activity activity;

        @Implementation
        protected void onBackPressed() {
            // Calls the real Activity.onBackPressed on that activity, which pops the fragment back
            // stack before finishing.
            reflector(Direct.class, activity).onBackPressed();
        }

        /**
         * direct = true sends the call to the framework's own method instead of back through this
         * shadow, which would otherwise call itself forever.
         */
        @ForType(value = Activity.class, direct = true)
        interface Direct {
            void onBackPressed();
        }
    }
}
