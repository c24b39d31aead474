/*
 * Tests the notifications list, the push settings and the launcher badge, always going through a
 * real sign-up. signedUp waits until the splash has queued the main screen's intent. main builds
 * MainActivity from that intent. sent finds the most recent broadcast with a given action. tap
 * waits until a view is found and shown before clicking it. Most steps search from the activity's
 * decor view by id. The parent popup is the exception: it is a dialog, so its view is passed in as
 * the root instead.
 */
package com.Prirofen.Prirofen.Views.Main.Notifications;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.PropertyManager.PushProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Jobs 31, 32 and 37: the notifications list, the push settings and the launcher badge. */
@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /** A new user, signed up: the splash that is starting the main screen. */
    public static SplashActivity signedUp(String id) throws Exception {
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        // Waiting with peek keeps the started intent queued for main to take.
        Run.until("signed up", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return splash;
    }

    public static MainActivity main(String id) throws Exception {
        // getNextStartedActivity takes the splash's queued intent off the queue. Each call to main
        // therefore signs up a fresh user.
        return Robolectric.buildActivity(MainActivity.class, shadowOf(signedUp(id)).getNextStartedActivity()).setup().get();
    }

    /** The last broadcast the app sent with this action. */
    public static Intent sent(String action) {
        Intent last = null;
        // Broadcasts come back in the order they were sent. The loop keeps overwriting last, so
        // the most recent match wins, and it is null if nothing matched.
        for (Intent intent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
            if (action.equals(intent.getAction())) last = intent;
        }
        return last;
    }

    private static void tap(View root, int id) throws Exception {
        // findViewById returns the first match in the tree. Waiting for isShown makes sure that
        // first match is the visible one, and not a copy in a fragment left on the back stack.
        Run.until("view " + id, () -> root.findViewById(id) != null && root.findViewById(id).isShown());
        Run.click(root.findViewById(id));
    }

    /** Job 31: a follow shows in the list; tapping it opens the follower's profile and shows it read. */
    @Test
    public void followOpensTheFollowersProfile() throws Exception {
        int follower = Run.backend().addMember("kidn2", "xyz789");
        MainActivity main = main("kidn1");
        View screen = main.getWindow().getDecorView();
        // The follow comes after the main screen is up. The list fetched when the notifications
        // open then contains it.
        Run.backend().follow("kidn2", "kidn1");
        tap(screen, R.id.ll_main_profile);
        tap(screen, R.id.btn_main_notifications);
        // The first tv_nick in the tree is the nickname in the first notification row.
        tap(screen, R.id.tv_nick);
        // The profile opened must carry the pk that addMember returned for the follower as its
        // userPk argument.
        Run.until("the follower's profile", () -> main.getFragmentManager().findFragmentByTag("profileFragment")
                .getArguments().getInt("userPk") == follower);
        // Row 0's ll_back background turning Color.WHITE is how a read row is recognized. The cast
        // assumes that background is a plain color.
        Run.until("the row shown read", () -> ((ColorDrawable) ((ListView) main.findViewById(R.id.lv_notifications_list))
                .getChildAt(0).findViewById(R.id.ll_back).getBackground()).getColor() == Color.WHITE);
    }

    /** Job 31: another kid's like of the user's drawing shows in the list as a like; tapping it opens the drawing. */
    @Test
    public void likeOpensTheLikedDrawing() throws Exception {
        int liker = Run.backend().addMember("kidn4", "xyz789");
        MainActivity main = main("kidn3");
        View screen = main.getWindow().getDecorView();
        // The drawing is added and liked after the main screen starts, so the like is new when the
        // list loads.
        int drawing = Run.backend().addDrawing("kidn3");
        Run.backend().like(drawing, liker);
        tap(screen, R.id.ll_main_profile);
        tap(screen, R.id.btn_main_notifications);
        // A like row is recognized by the liker's nickname together with the img_noti_like
        // resource, which the Robolectric shadow records as the drawable's source.
        Run.until("the like", () -> screen.findViewById(R.id.tv_nick) != null
                && "kidn4".equals(((TextView) screen.findViewById(R.id.tv_nick)).getText().toString())
                && shadowOf(screen.findViewById(R.id.iv_contents).getBackground()).getCreatedFromResId() == R.drawable.img_noti_like);
        tap(screen, R.id.tv_nick);
        // The drawing screen must carry the id that addDrawing returned as its drawingPK argument.
        Run.until("the liked drawing", () -> main.getFragmentManager().findFragmentByTag("galleryDetailFragment") != null
                && main.getFragmentManager().findFragmentByTag("galleryDetailFragment").getArguments().getInt("drawingPK") == drawing);
    }

    /** Job 32: settings from the parent popup register the device, show its settings and save a change; sound stays on the device. */
    @Test
    public void pushSettingsAreFetchedAndSaved() throws Exception {
        MainActivity main = main("kidp1");
        View screen = main.getWindow().getDecorView();
        tap(screen, R.id.iv_main_parent);
        Run.until("the parent popup", () -> main.getFragmentManager().findFragmentByTag("parentPopupDialog") != null);
        // The parent popup is a DialogFragment, and its view is not under the activity's decor
        // view. So the search starts from the dialog's own view.
        tap(((DialogFragment) main.getFragmentManager().findFragmentByTag("parentPopupDialog")).getView(), R.id.ll_parent_setting);
        // Waiting until the checkbox is clickable is the sign that the fetched settings are on
        // screen.
        Run.until("the settings", () -> main.findViewById(R.id.cb_push_setting_like) != null
                && main.findViewById(R.id.cb_push_setting_like).isClickable());
        // Like and sound are each toggled once. Scrap is left as it came.
        tap(screen, R.id.cb_push_setting_like);
        tap(screen, R.id.cb_push_setting_sound);
        tap(screen, R.id.btn_main_push_save);
        // The backend keeps the settings under the user together with this device registration ID.
        String device = PushProperty.getInstance().getGcmRegId();
        // Like reading 0 after the toggle shows the change was saved. Scrap still reading 1 shows
        // the untouched settings kept their values.
        Run.until("the change saved", () -> Run.backend().pushSettings("kidp1", device).like == 0);
        assertEquals(1, Run.backend().pushSettings("kidp1", device).scrap);
        // Sound is checked on the device's PushProperty only, not on the backend.
        assertFalse(PushProperty.getInstance().getSound());
    }

    /** Job 37: a start tells the launcher how many notifications are new. */
    @Test
    public void startTellsTheLauncherTheNewCount() throws Exception {
        Run.backend().addMember("kidb2", "xyz789");
        Run.backend().addMember("kidb3", "xyz789");
        // The main screen is never built here. The start being tested is the next splash.
        signedUp("kidb1");
        Run.backend().follow("kidb2", "kidb1");
        Run.backend().follow("kidb3", "kidb1");
        // A fresh splash with no intent is a new start of the app by the same signed-in user. It
        // must see the two follows as new.
        Robolectric.buildActivity(SplashActivity.class).setup();
        // The default of 0 keeps the wait from matching before a badge broadcast carries a count
        // of 2.
        Run.until("the count on the launcher", () -> sent("android.intent.action.BADGE_COUNT_UPDATE").getIntExtra("badge_count", 0) == 2);
        assertEquals(SplashActivity.class.getName(), sent("android.intent.action.BADGE_COUNT_UPDATE").getStringExtra("badge_count_class_name"));
    }
}
