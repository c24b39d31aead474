package com.Prirofen.Prirofen.Views.Main;

import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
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
import org.robolectric.RuntimeEnvironment;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class MainFragmentTest {

    /** A new user signed up as id; returns the intent the splash starts the main screen with. */
    public static Intent signedUp(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("the main screen to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return shadowOf(splash).getNextStartedActivity();
    }

    public static MainActivity main(Intent intent) throws Exception {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        Run.until("the main fragment", () -> main.getFragmentManager().findFragmentByTag("mainFragment") != null);
        return main;
    }

    /** Job 9: the main screen shows the avatar and the notice, and keeps whom the kid follows in SQLite. */
    @Test
    public void mainScreenShowsTheAvatarAndTheNoticeAndKeepsTheFriends() throws Exception {
        Backend backend = Run.backend();
        int friend = backend.addMember("kidm2", "abc123");
        Intent intent = signedUp("kidm1");
        backend.follow("kidm1", friend);
        Popup notice = new Popup();
        notice.type = "notice";
        notice.createdDate = 1;
        backend.setPopup(notice);

        final MainActivity main = main(intent);
        Run.until("the avatar", () -> main.findViewById(R.id.iv_avatar).getVisibility() == View.VISIBLE
                && main.findViewById(R.id.progressBarAvatar).getVisibility() == View.GONE);
        Run.until("the notice", () -> main.getFragmentManager().findFragmentByTag("noticePopupDialog") != null);
        Run.until("the friend list", () -> friends().equals("[" + friend + "]"));
        assertNull(main.getFragmentManager().findFragmentByTag("CommentDeleteDialog"));
    }

    /**
     * Job 42: with no notice, a kid who liked 20 drawings is asked for a review (the check runs as the reply comes,
     * so the reply comes as late as over a real network, after the screen is up).
     */
    @Test
    public void noNoticeAndTwentyLikesAskForAReview() throws Exception {
        Backend backend = Run.backend();
        backend.setPopup(null);
        Intent intent = signedUp("kidm3");
        AppProperty.getInstance().setReviewLike(20);
        backend.setDelay(300);
        final MainActivity main = main(intent);
        Run.until("the review prompt", () -> main.getFragmentManager().findFragmentByTag("CommentDeleteDialog") != null);
        backend.setDelay(0);
    }

    private static String friends() {
        Cursor c = new DatabaseHelper(RuntimeEnvironment.getApplication()).getReadableDatabase()
                .rawQuery("SELECT friendPk FROM friendList", null);
        StringBuilder pks = new StringBuilder("[");
        while (c.moveToNext()) pks.append(pks.length() > 1 ? ", " : "").append(c.getInt(0));
        c.close();
        return pks.append("]").toString();
    }
}
