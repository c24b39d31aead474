package com.Prirofen.Prirofen.Views.Main.Festival;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.google.android.youtube.player.YouTubeIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowResolveInfo;

import java.io.File;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FestivalFragmentTest {

    /** A new user's festival screen: signed up, on the main screen, festival tapped. */
    public static MainActivity festival(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Run.until("the festival button", () -> main.findViewById(R.id.iv_main_festival) != null);
        Run.click(main.findViewById(R.id.iv_main_festival));
        return main;
    }

    /** The view (or its parent row) showing text, once it shows. */
    public static View shown(final Activity activity, final String text) throws Exception {
        final View[] found = new View[1];
        Run.until(text, () -> (found[0] = find(activity.getWindow().getDecorView(), text)) != null);
        return found[0];
    }

    static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** Job 16: the three lists, a contest's info dialog with its music, an exhibition's video. */
    @Test
    public void listsInfoMusicAndVideo() throws Exception {
        Backend backend = Run.backend();
        backend.addContest("Sea", null, "2999-01-01", 0);
        int zoo = backend.addExhibition("Zoo", null, "2999-01-01", 0);
        backend.addToonContest("Hero", null, "2999-01-01");
        final MainActivity main = festival("kidf1");

        Run.click((View) shown(main, "Sea").getParent());
        Run.until("the contest's dialog", () -> main.getFragmentManager().findFragmentByTag("contestDialog") != null);
        DialogFragment dialog = (DialogFragment) main.getFragmentManager().findFragmentByTag("contestDialog");
        assertEquals("About Sea", ((TextView) dialog.getView().findViewById(R.id.tv_explanation)).getText().toString());
        final File music = main.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        Run.until("the contest's music", () -> music.list().length == 1);
        dialog.dismiss();

        Intent video = YouTubeIntents.createPlayVideoIntentWithOptions(main, "", true, false);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(video, ShadowResolveInfo.newResolveInfo("YouTube", "com.example.video"));
        Run.click(main.findViewById(R.id.ll_arrange_exhibition));
        View row = (View) shown(main, "Zoo").getParent().getParent();
        Run.click(row.findViewById(R.id.iv_contest_play));
        assertEquals("https://www.youtube.com/watch?v=exhibition" + zoo, shadowOf(main).getNextStartedActivity().getDataString());

        Run.click(main.findViewById(R.id.ll_arrange_toon));
        shown(main, "Hero");
    }
}
