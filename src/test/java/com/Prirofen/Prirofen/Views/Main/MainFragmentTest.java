/*
 * Checks what the main screen does on start when the app talks to the in-process Backend. signedUp
 * signs a new user up through the splash and returns the intent the splash sent to start
 * MainActivity. main builds the activity from that intent and waits for the main fragment. One
 * test publishes a notice, follows a member and expects three things: the avatar, the notice
 * dialog, and the friend's pk in the SQLite friendList table. Starting again from the same intent
 * then gives the review prompt instead. The other test reaches the review prompt with no popup at
 * all.
 */
package com.Prirofen.Prirofen.Views.Main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.DatabaseUtils;
import android.view.View;

import com.Prirofen.Prirofen.Models.Server.Popup.Popup;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.DB.DatabaseHelper;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /** A new user signed up as id; returns the intent the splash starts the main screen with. */
    public static Intent signedUp(String id) throws Exception {
        // Every user made here shares this one password.
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        // peek leaves the intent queued, so the wait does not use it up. getNextStartedActivity
        // then takes it off the shadow's queue.
        Run.until("the main screen to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        Intent intent = shadowOf(splash).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), intent.getComponent().getClassName());
        return intent;
    }

    public static MainActivity main(Intent intent) throws Exception {
        // Robolectric's setup() takes the activity through create, start and resume, so the
        // fragment transaction the wait looks for can run.
        MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Run.until("the main fragment", () -> main.getFragmentManager().findFragmentByTag("mainFragment") != null);
        return main;
    }

    /**
     * Jobs 9 and 42: with a notice published the start signs in as always; the main screen shows the avatar and the
     * notice (once a day), and keeps whom the kid follows in SQLite.
     */
    @Test
    public void mainScreenShowsTheAvatarAndTheNoticeAndKeepsTheFriends() throws Exception {
        Backend backend = Run.backend();
        int friend = backend.addMember("kidm2", "abc123");
        Popup notice = new Popup();
        notice.type = "notice";
        notice.createdDate = 1;
        // The notice is published before sign-up, so the start that signedUp performs already sees
        // it.
        backend.setPopup(notice);
        Intent intent = signedUp("kidm1");
        // A false isOffline extra shows that the splash reached the server.
        assertFalse(intent.getBooleanExtra("isOffline", false));
        // The follow happens after sign-up but before the main screen is built, so the friend list
        // it fetches has exactly this member.
        backend.follow("kidm1", "kidm2");

        MainActivity main = main(intent);
        Run.until("the avatar", () -> main.findViewById(R.id.iv_avatar).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.progressBarAvatar).getVisibility() == View.GONE);
        Run.until("the notice", () -> main.getFragmentManager().findFragmentByTag("noticePopupDialog") != null);
        // group_concat joins every friendPk with commas. A match against the single pk, for
        // example "7", therefore means exactly one row holding that pk.
        Run.until("the friend list", () -> String.valueOf(friend).equals(DatabaseUtils.stringForQuery(
                new DatabaseHelper(main).getReadableDatabase(), "SELECT group_concat(friendPk) FROM friendList", null)));
        // On the start that showed the notice, the review prompt must not show.
        assertNull(main.getFragmentManager().findFragmentByTag("CommentDeleteDialog"));

        // The same notice waits a day: the next start goes on as with none, to the review prompt.
        AppProperty.getInstance().setReviewLike(20);
        // The backend delays its replies by 300, so they come after the screen is up. The app
        // checks for a review as the reply comes.
        backend.setDelay(300);
        MainActivity again = main(intent);
        Run.until("the review prompt", () -> again.getFragmentManager().findFragmentByTag("CommentDeleteDialog") != null);
        assertNull(again.getFragmentManager().findFragmentByTag("noticePopupDialog"));
        backend.setDelay(0);
    }

    /**
     * Job 42: with no notice, a kid who liked 20 drawings is asked for a review. The app checks as the reply comes,
     * so the reply comes as late as over a real network, once the screen is up.
     */
    @Test
    public void noNoticeAndTwentyLikesAskForAReview() throws Exception {
        Backend backend = Run.backend();
        // Clearing the popup keeps a notice set by another test on the same backend from taking
        // the place of the review prompt.
        backend.setPopup(null);
        Intent intent = signedUp("kidm3");
        AppProperty.getInstance().setReviewLike(20);
        backend.setDelay(300);
        MainActivity main = main(intent);
        Run.until("the review prompt", () -> main.getFragmentManager().findFragmentByTag("CommentDeleteDialog") != null);
        backend.setDelay(0);
    }
}
