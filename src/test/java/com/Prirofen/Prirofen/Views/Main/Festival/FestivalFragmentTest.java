package com.Prirofen.Prirofen.Views.Main.Festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.google.android.youtube.player.YouTubeIntents;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class FestivalFragmentTest {

    /**
     * A new user's festival screen: signed up, on the main screen, festival tapped. Every sound the device is given
     * plays for a second (Robolectric's player knows none by itself).
     */
    public static ActivityController<MainActivity> festival(String id) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        shown(main.get(), R.id.iv_main_festival);
        Run.click(main.get().findViewById(R.id.iv_main_festival));
        return main;
    }

    /** The view of that id, once the activity shows it. */
    public static View shown(final Activity activity, final int id) throws Exception {
        Run.until("view " + activity.getResources().getResourceEntryName(id), () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    /** Waits until the activity has a view of that id and it is gone: the first cell's upload mark, once sent. */
    public static void sent(final Activity activity, final int id) throws Exception {
        Run.until("the upload marked sent", () -> activity.findViewById(id) != null && activity.findViewById(id).getVisibility() == View.GONE);
    }

    /** The view of the dialog fragment tagged tag, once it shows. */
    public static View dialog(final Activity activity, final String tag) throws Exception {
        Run.until(tag, () -> activity.getFragmentManager().findFragmentByTag(tag) instanceof DialogFragment
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    /** The next activity the app started, passing over the sign-up's starts of the main screen; null if none. */
    public static Intent started(Activity activity) {
        Intent intent = shadowOf(activity).getNextStartedActivity();
        boolean main = intent != null && intent.getComponent() != null && intent.getComponent().getClassName().equals(MainActivity.class.getName());
        return main ? started(activity) : intent;
    }

    /** The drawing screen that intent opens, its template shown if asked, with a stroke drawn and its upload asked for. */
    public static MakeDrawingActivity drawAndUpload(Intent intent, boolean template) throws Exception {
        final MakeDrawingActivity drawing = Robolectric.buildActivity(MakeDrawingActivity.class, intent).setup().get();
        if (template) Run.until("the template", () -> ((ImageView) drawing.findViewById(R.id.iv_draw_back)).getDrawable() != null);
        View canvas = drawing.findViewById(R.id.drawing_view);
        long t = SystemClock.uptimeMillis();
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 80, 90, 0));
        canvas.dispatchTouchEvent(MotionEvent.obtain(t, t + 100, MotionEvent.ACTION_UP, 80, 90, 0));
        Run.click(shown(drawing, R.id.ib_back));
        Run.click(dialog(drawing, "drawingCheckDialog").findViewById(R.id.btn_ok));
        return drawing;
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
        final MainActivity main = festival("kidf1").get();

        Run.click((View) shown(main, "Sea").getParent());
        assertEquals("About Sea", ((TextView) dialog(main, "contestDialog").findViewById(R.id.tv_explanation)).getText().toString());
        final File music = main.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        Run.until("the contest's music", () -> music.list().length == 1);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("contestDialog")).dismiss();

        Intent video = YouTubeIntents.createPlayVideoIntentWithOptions(main, "", true, false);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(video, ShadowResolveInfo.newResolveInfo("YouTube", "com.example.video"));
        Run.click(main.findViewById(R.id.ll_arrange_exhibition));
        View row = (View) shown(main, "Zoo").getParent().getParent();
        Run.click(row.findViewById(R.id.iv_contest_play));
        assertEquals("https://www.youtube.com/watch?v=exhibition" + zoo, started(main).getDataString());

        Run.click(main.findViewById(R.id.ll_arrange_toon));
        shown(main, "Hero");
    }

    /** Job 17: the entry code opens the drawing on the contest's template; the consent form and the queue send it in. */
    @Test
    public void enterAContest() throws Exception {
        Backend backend = Run.backend();
        int sky = backend.addContest("Sky", "SKY7", "2999-01-01", 1);
        ActivityController<MainActivity> controller = festival("kidf2");
        final MainActivity main = controller.get();
        Run.click(((View) shown(main, "Sky").getParent()).findViewById(R.id.iv_contest_draw));
        View code = dialog(main, "exhibitionCodeInputDialog");
        ((EditText) code.findViewById(R.id.et_code)).setText("sky7");
        Run.click(code.findViewById(R.id.btn_ok));
        Intent entry = started(main);
        assertEquals(3, entry.getIntExtra("DrawingMode", 0));

        controller.pause();
        final MakeDrawingActivity drawing = drawAndUpload(entry, true);
        View consent = dialog(drawing, "exhibitionEventRegisterDialog");
        ((EditText) consent.findViewById(R.id.et_name)).setText("Mina");
        ((EditText) consent.findViewById(R.id.et_phone)).setText("01012345678");
        Run.click(consent.findViewById(R.id.btn_ok));
        Run.until("the drawing queued", drawing::isFinishing);

        shadowOf(main).receiveResult(entry, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        controller.resume();
        Run.until("the upload", () -> shadowOf(main).peekNextStartedService() != null);
        Robolectric.buildService(ImageUploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Run.until("the entry sent", () -> backend.entries(sky).size() == 1);
        assertTrue(backend.entrant(backend.entries(sky).get(0)).contains("Mina"));
        sent(main, R.id.rl_upload_image1);
    }

    /** Job 17: a wrong entry code is refused, and the drawing does not open. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        Run.backend().addContest("Moon", "MOON5", "2999-01-01", 0);
        MainActivity main = festival("kidf3").get();
        Run.click(((View) shown(main, "Moon").getParent()).findViewById(R.id.iv_contest_draw));
        View code = dialog(main, "exhibitionCodeInputDialog");
        ((EditText) code.findViewById(R.id.et_code)).setText("sun5");
        Run.click(code.findViewById(R.id.btn_ok));
        assertEquals("Code not match", ShadowToast.getTextOfLatestToast());
        assertNull(started(main));
    }
}
