/*
 * Robolectric tests walk a new user through the parent area: the parent popup, the parental gate
 * and parent page, the guide, a maintenance popup and the in-app browser. Each test builds a
 * MainActivity from the intent the splash starts after sign-up, then clicks views and polls with
 * Run.until until the screen reaches the expected state. The gate helpers find the parental gate
 * dialog by its fragment tag and compute the sum its question asks for. PostingWebView keeps the
 * last posted page in a static field for the analytics check. The maintenance test stops the
 * shared backend and changes a system property, restoring both in a finally block.
 */
package com.Prirofen.Prirofen.Views.Main.Parent;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Datas.Server.RequestURL;
import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.InAppBrowser.InAppBrowser;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.PushSetting.PushSettingFragment;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowWebView;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ParentAreaTest {

    /**
     * Waits for the splash to start its next activity and builds MainActivity from that intent. It
     * returns only once iv_main_parent exists, so callers can click it at once.
     */
    static MainActivity signedUpMain(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity())
                .setup().get();
        Run.until("the main screen", () -> main.findViewById(R.id.iv_main_parent) != null);
        return main;
    }

    /**
     * Waits until the dialog fragment is added and has inflated its view; calling findViewById on
     * a view that is not there yet would throw a NullPointerException.
     */
    static View popupItem(final MainActivity main, int id) throws Exception {
        Run.until("the parent popup", () -> main.getFragmentManager().findFragmentByTag("parentPopupDialog") != null
                && main.getFragmentManager().findFragmentByTag("parentPopupDialog").getView() != null);
        return main.getFragmentManager().findFragmentByTag("parentPopupDialog").getView().findViewById(id);
    }

    /** Robolectric's web view, which keeps no page it is asked to post: this one keeps the last. */
    @Implements(WebView.class)
    public static class PostingWebView extends ShadowWebView {
        /**
         * Static so the test can read it without reaching the shadow instance; each post
         * overwrites it.
         */
        static String posted;

        @Implementation
        protected void postUrl(String url, byte[] postData) {
            // Stores the address, a space, then the body decoded with the default charset; an
            // address u and a body a=1 give "u a=1", the shape the analytics assertion expects.
            posted = url + " " + new String(postData);
        }
    }

    /** Job 38: the parent popup's settings open the push settings, its feedback item a mail. */
    @Test
    public void parentPopupOpensSettingsAndFeedbackMail() throws Exception {
        final MainActivity main = signedUpMain("parenta");
        Run.click(main.findViewById(R.id.iv_main_parent));
        // The feedback item starts a chooser, so the mail intent sits in the chooser's
        // EXTRA_INTENT and is unwrapped before its action and recipient are checked.
        Run.click(popupItem(main, R.id.ll_parent_idea));
        Intent chooser = shadowOf(main).getNextStartedActivity();
        Intent mail = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, mail.getAction());
        assertEquals("feedback@doodlekids.example", mail.getStringArrayExtra(Intent.EXTRA_EMAIL)[0]);

        Run.click(main.findViewById(R.id.iv_main_parent));
        Run.click(popupItem(main, R.id.ll_parent_setting));
        Run.until("the push settings", () -> main.getFragmentManager().findFragmentByTag("pushSettingFragment") instanceof PushSettingFragment);
    }

    /** The parental gate's dialog, once it shows a question. */
    static View gate(final MainActivity main) throws Exception {
        // The fragment is added before its dialog exists, so both must be non-null before
        // getWindow is called.
        Run.until("the parental gate", () -> main.getFragmentManager().findFragmentByTag("parentalGateDialog") != null
                && ((DialogFragment) main.getFragmentManager().findFragmentByTag("parentalGateDialog")).getDialog() != null);
        return ((DialogFragment) main.getFragmentManager().findFragmentByTag("parentalGateDialog")).getDialog().getWindow().getDecorView();
    }

    static String question(final MainActivity main) throws Exception {
        return ((TextView) gate(main).findViewById(R.id.tv_question)).getText().toString();
    }

    /** The answer to tap: the sum of the question as shown ("2 + 3"), or (right false) another one. */
    public static View answer(final MainActivity main, boolean right) throws Exception {
        View gate = gate(main);
        // The plus is escaped because split takes a regex, where a bare plus is a quantifier. "2 +
        // 3" splits into "2 " and " 3", which are trimmed and summed to "5". A question with no
        // plus leaves one term, so terms[1] would throw.
        String[] terms = question(main).split("\\+");
        String sum = String.valueOf(Integer.parseInt(terms[0].trim()) + Integer.parseInt(terms[1].trim()));
        // Each pair holds the tappable layout and the text view that shows its number; the text is
        // compared and the layout is returned.
        int[][] answers = {{R.id.ll_answer_1, R.id.tv_answer_1}, {R.id.ll_answer_2, R.id.tv_answer_2},
                {R.id.ll_answer_3, R.id.tv_answer_3}, {R.id.ll_answer_4, R.id.tv_answer_4}};
        for (int[] answer : answers) {
            // Comparing the match with right returns the first answer showing the sum when right
            // is true, and the first one not showing it when false. For sum "5" and answers 4, 5,
            // 6, 7 this gives ll_answer_2 or ll_answer_1.
            if (sum.equals(((TextView) gate.findViewById(answer[1])).getText().toString()) == right) {
                return gate.findViewById(answer[0]);
            }
        }
        // Reached only when no answer qualifies, such as right being true while no answer shows
        // the sum.
        throw new AssertionError("no such answer to " + question(main));
    }

    /**
     * Jobs 39 and 40: the toolbar's parent button asks the parental gate's question first: three wrong answers close
     * it, a right one opens the parent page with the user; its guide has pages and opens again at the page it was left
     * at, and offers no sign-in once signed in.
     */
    @Test
    @Config(shadows = PostingWebView.class)
    public void parentPageShowsTheUserAndItsGuide() throws Exception {
        final MainActivity main = signedUpMain("parentb");
        Run.click(main.findViewById(R.id.iv_main_profile_setting));
        Run.until("the search screen with the toolbar", () -> main.getFragmentManager().findFragmentByTag("searchFragment") != null
                && main.findViewById(R.id.btn_main_parent).isShown());
        Run.click(main.findViewById(R.id.btn_main_parent));
        // After each wrong answer the loop waits for a new question or a closed gate. The or
        // short-circuits, so question, which would wait for the gate, is not called once the gate
        // is gone after the third answer.
        for (int i = 0; i < 3; i++) {
            final String asked = question(main);
            Run.click(answer(main, false));
            Run.until("the next question or the gate closed", () -> main.getFragmentManager().findFragmentByTag("parentalGateDialog") == null
                    || !asked.equals(question(main)));
        }
        Run.until("the gate closed", () -> main.getFragmentManager().findFragmentByTag("parentalGateDialog") == null);
        // Three wrong answers must leave the parent page unopened.
        assertNull(main.getFragmentManager().findFragmentByTag("parentFragment"));

        Run.click(main.findViewById(R.id.btn_main_parent));
        Run.click(answer(main, true));
        Run.until("the user's nickname", () -> main.findViewById(R.id.tv_main__profile__nickname) != null
                && "parentb".equals(((TextView) main.findViewById(R.id.tv_main__profile__nickname)).getText().toString()));

        Run.click(main.findViewById(R.id.ll_parent_analytics));
        Run.until("the analytics page", () -> main.getFragmentManager().findFragmentByTag("analyticsWebviewFragment") != null);
        // the keys go in the posted form, not in the address
        assertEquals("https://app.kidsgallery.example/analysis.jsp a=" + AppProperty.getInstance().getKey().accessKey
                + "&b=" + AppProperty.getInstance().getKey().secretKey, PostingWebView.posted);
        main.popBackStack();

        Run.click(main.findViewById(R.id.btn_main_guide));
        Run.until("the guide", () -> main.getFragmentManager().findFragmentByTag("guideFragment") != null);
        Run.until("its pages", () -> main.findViewById(R.id.cg_guide_gallery) != null
                && ((android.widget.Gallery) main.findViewById(R.id.cg_guide_gallery)).getAdapter().getCount() > 0);
        // Moves the guide to its second page, so the check after reopening shows whether the guide
        // kept the page.
        tapPage((android.widget.Gallery) main.findViewById(R.id.cg_guide_gallery));
        main.onBackPressed();
        Run.until("the guide to close", () -> main.getFragmentManager().findFragmentByTag("guideFragment") == null);
        Run.click(main.findViewById(R.id.btn_main_guide));
        Run.until("the guide at its second page", () -> main.findViewById(R.id.cg_guide_gallery) != null
                && ((android.widget.Gallery) main.findViewById(R.id.cg_guide_gallery)).getSelectedItemPosition() == 1);
        // The user has signed in, so the guide offers no sign-in (an old user's is in SignInFragmentTest).
        assertFalse(main.findViewById(R.id.ll_guide_sign_btn).isShown());
        assertFalse(main.isFinishing());
    }

    /** A finger's tap on the page shown, which turns the guide to the next one. */
    private static void tapPage(final android.widget.Gallery pages) throws Exception {
        // Before layout the width and height are zero and no child exists, so a tap at the centre
        // would land on nothing.
        Run.until("the pages shown", () -> pages.isShown() && pages.getWidth() > 0 && pages.getHeight() > 0 && pages.getChildCount() > 0);
        // The down and up events share the down time t and the same point, so the gallery receives
        // a tap rather than a drag.
        long t = SystemClock.uptimeMillis();
        // The centre of the gallery; for a 480 by 800 gallery the tap lands at (240, 400).
        float x = pages.getWidth() / 2f;
        float y = pages.getHeight() / 2f;
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        pages.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        Run.until("the second page", () -> pages.getSelectedItemPosition() == 1);
    }

    /**
     * Job 42: with the app server down and a maintenance popup published (popups have a host of their own), the start
     * goes offline, the main screen shows the popup and OK closes the app.
     */
    @Test
    public void maintenancePopupClosesTheApp() throws Exception {
        Backend backend = Run.backend();
        // The app takes its servers' addresses once, on first use.
        assertEquals(backend.getBaseUrl() + "AppServlet", RequestURL.APP);
        // A second backend serves only the maintenance popup, kept apart from the app server that
        // is stopped below.
        Backend popups = Backend.start(0);
        Popup maintenance = new Popup();
        maintenance.type = "maintenance";
        maintenance.title = "Maintenance";
        maintenance.content = "Back at noon";
        popups.setPopup(maintenance);
        // The property points to the popup server before the app backend stops.
        System.setProperty("prirofen.server", popups.getBaseUrl());
        backend.stop();
        // The finally block restarts the shared backend, points the property back at it and stops
        // the popup server even when a check fails, so later tests that use Run.backend find the
        // backend running.
        try {
            closesTheApp();
        } finally {
            backend.restart();
            System.setProperty("prirofen.server", backend.getBaseUrl());
            popups.stop();
        }
    }

    private static void closesTheApp() throws Exception {
        final SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        Run.until("the offline start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent offline = shadowOf(splash).getNextStartedActivity();
        // The offline start is detected only by this extra on the intent the splash starts.
        assertTrue(offline.getBooleanExtra("isOffline", false));

        // MainActivity is built from the splash's own intent so that it receives the isOffline
        // extra.
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, offline).setup().get();
        Run.until("the maintenance popup", () -> main.getFragmentManager().findFragmentByTag("PopupNewDialog") != null);
        // The dialog is cast to AlertDialog to reach its positive button, which is the OK that
        // should close the app.
        AlertDialog dialog = (AlertDialog) ((DialogFragment) main.getFragmentManager().findFragmentByTag("PopupNewDialog")).getDialog();
        Run.click(dialog.getButton(AlertDialog.BUTTON_POSITIVE));
        Run.until("the app to close", main::isFinishing);
    }

    /** Job 41: the in-app browser shows the page with its title, and hands market links to the store. */
    @Test
    public void inAppBrowserLoadsThePageAndHandsMarketLinksOn() throws Exception {
        // The page is served by the shared backend, so the browser loads a real address.
        String page = Run.backend().getBaseUrl() + "Files/terms.html";
        Intent intent = new Intent().putExtra("url", page).putExtra("type", InAppBrowser.TYPE_TERMS);
        InAppBrowser browser = Robolectric.buildActivity(InAppBrowser.class, intent).setup().get();
        android.webkit.WebView web = browser.findViewById(R.id.in_web_view);
        assertEquals(page, shadowOf(web).getLastLoadedUrl());
        assertEquals(browser.getString(R.string.parent_popup_terms), ((TextView) browser.findViewById(R.id.tv_title)).getText().toString());

        // A true return means the web view does not load the market link itself; the browser
        // starts an activity carrying the link as its data, which the next line checks.
        assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "market://details?id=com.Prirofen.Prirofen"));
        assertEquals("market://details?id=com.Prirofen.Prirofen", shadowOf(browser).getNextStartedActivity().getDataString());
    }
}
