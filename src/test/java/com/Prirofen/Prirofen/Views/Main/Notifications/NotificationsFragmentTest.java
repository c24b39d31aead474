package com.Prirofen.Prirofen.Views.Main.Notifications;

import static org.robolectric.Shadows.shadowOf;

import android.app.Fragment;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.ListView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class NotificationsFragmentTest {

    /** A new user, signed up, on the main screen. */
    public static MainActivity main(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        return Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
    }

    /** Job 31: a follow shows in the list; tapping it opens the follower's profile and marks it read. */
    @Test
    public void followOpensTheFollowersProfile() throws Exception {
        int follower = Run.backend().addMember("kidn2", "xyz789");
        final MainActivity main = main("kidn1");
        Run.backend().follow("kidn2", "kidn1");
        Run.until("the main screen", () -> main.findViewById(R.id.ll_main_profile) != null);
        Run.click(main.findViewById(R.id.ll_main_profile));
        Run.until("the toolbar", () -> main.findViewById(R.id.btn_main_notifications).isShown());
        Run.click(main.findViewById(R.id.btn_main_notifications));
        Run.until("the follow in the list", () -> {
            ListView list = (ListView) main.findViewById(R.id.lv_notifications_list);
            return list != null && list.getChildCount() > 0;
        });
        final View row = ((ListView) main.findViewById(R.id.lv_notifications_list)).getChildAt(0);
        Run.click(row.findViewById(R.id.tv_nick));
        Run.until("the follower's profile", () -> {
            Fragment top = main.getFragmentManager().findFragmentByTag("profileFragment");
            return top != null && top.getArguments().getInt("userPk") == follower;
        });
        Run.until("the row shown read", () -> ((ColorDrawable) ((ListView) main.findViewById(R.id.lv_notifications_list))
                .getChildAt(0).findViewById(R.id.ll_back).getBackground()).getColor() == Color.WHITE);
    }

    /** Job 37: a start tells the launcher how many notifications are new. */
    @Test
    public void startTellsTheLauncherTheNewCount() throws Exception {
        Run.backend().addMember("kidb2", "xyz789");
        Run.backend().addMember("kidb3", "xyz789");
        CreateAccountFragmentTest.signUp("kidb1", "abc123");
        Run.until("signed up", () -> AppProperty.getInstance().getKey().accessKey != null);
        Run.backend().follow("kidb2", "kidb1");
        Run.backend().follow("kidb3", "kidb1");
        Robolectric.buildActivity(SplashActivity.class).setup();
        Run.until("the count on the launcher", () -> {
            Intent badge = null;
            for (Intent sent : shadowOf(RuntimeEnvironment.getApplication()).getBroadcastIntents()) {
                if ("android.intent.action.BADGE_COUNT_UPDATE".equals(sent.getAction())) badge = sent;
            }
            return badge.getIntExtra("badge_count", -1) == 2
                    && SplashActivity.class.getName().equals(badge.getStringExtra("badge_count_class_name"));
        });
    }
}
