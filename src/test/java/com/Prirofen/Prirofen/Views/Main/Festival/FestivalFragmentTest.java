package com.Prirofen.Prirofen.Views.Main.Festival;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Adapters.Gallery.ToonDetail.ToonDetailAdapter;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.google.android.youtube.player.YouTubeIntents;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowResolveInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

/** Jobs 16-21: the festival, and the contests, exhibitions and toon contests it opens. */
@RunWith(RobolectricTestRunner.class)
public class FestivalFragmentTest {

    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    @Before
    public void server() throws Exception {
        // sounds play, as on a device; set before Run.backend() drops the music player, so that a player that an
        // earlier test's music download sets up anew has its media info
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        backend = Run.backend();
    }

    /** A new user (the server outlives a test) on the festival. */
    private void festival(String id) throws Exception {
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("the main screen", () -> shadowOf(splash).peekNextStartedActivity() != null);
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        tap(R.id.iv_main_festival);
    }

    private static View shown(Activity activity, int id) throws Exception {
        Run.until("a view", () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        return activity.findViewById(id);
    }

    private void tap(int id) throws Exception {
        Run.click(shown(main, id));
    }

    /** The list row titled title. */
    private View row(String title) throws Exception {
        View[] text = new View[1];
        Run.until(title, () -> (text[0] = find(main.getWindow().getDecorView(), title)) != null);
        return (View) text[0].getParent().getParent();
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText()) && view.isShown()) return view;
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    private static View dialog(Activity activity, String tag) throws Exception {
        Run.until(tag, () -> activity.getFragmentManager().findFragmentByTag(tag) != null
                && activity.getFragmentManager().findFragmentByTag(tag).getView() != null);
        return activity.getFragmentManager().findFragmentByTag(tag).getView();
    }

    private String text(int id) {
        return main.findViewById(id) == null ? "" : ((TextView) main.findViewById(id)).getText().toString();
    }

    private void code(String code) throws Exception {
        View dialog = dialog(main, "exhibitionCodeInputDialog");
        ((EditText) dialog.findViewById(R.id.et_code)).setText(code);
        Run.click(dialog.findViewById(R.id.btn_ok));
    }

    private static void consent(Activity activity, String name) throws Exception {
        View form = dialog(activity, "exhibitionEventRegisterDialog");
        ((EditText) form.findViewById(R.id.et_name)).setText(name);
        ((EditText) form.findViewById(R.id.et_phone)).setText("01012345678");
        Run.click(form.findViewById(R.id.btn_ok));
    }

    /** The next activity started, passing over the sign-up's starts of the main screen. */
    private Intent started() {
        Intent intent = shadowOf(main).getNextStartedActivity();
        boolean mainScreen = intent != null && intent.getComponent() != null
                && intent.getComponent().getClassName().equals(MainActivity.class.getName());
        return mainScreen ? started() : intent;
    }

    /** The main screen, away meanwhile, gets the result another activity gave. */
    private void result(Intent asked, Activity answering) {
        controller.pause();
        shadowOf(main).receiveResult(asked, shadowOf(answering).getResultCode(), shadowOf(answering).getResultIntent());
        controller.resume();
    }

    /** The drawing screen intent opens (on its template, if asked), with a stroke drawn and the upload asked for. */
    private static MakeDrawingActivity draw(Intent intent, boolean template) throws Exception {
        MakeDrawingActivity drawing = Robolectric.buildActivity(MakeDrawingActivity.class, intent).setup().get();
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

    /** Android runs the upload queue the app started; the gallery's first cell then loses its upload mark. */
    private void upload() throws Exception {
        Run.until("the upload", () -> shadowOf(main).peekNextStartedService() != null);
        Robolectric.buildService(ImageUploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Run.until("sent", () -> main.findViewById(R.id.rl_upload_image1) != null
                && main.findViewById(R.id.rl_upload_image1).getVisibility() == View.GONE);
    }

    /** Likes the drawing its detail shows, once loaded. */
    private void like() throws Exception {
        Run.until("the detail", () -> text(R.id.tv_num_like).equals("0"));
        tap(R.id.ib_like);
    }

    /**
     * Job 16: the three lists; a contest's info dialog and music; a finished exhibition's video (an open one shows
     * its entry button instead).
     */
    @Test
    public void listsInfoMusicAndVideo() throws Exception {
        backend.addContest("Sea", null, "2999-01-01", 0);
        int zoo = backend.addExhibition("Zoo", null, "2000-01-01", 0);
        backend.addToonContest("Kite", null, "2999-01-01");
        festival("kidf1");
        Run.click(row("Sea").findViewById(R.id.ll_contest_content));
        assertEquals("About Sea", ((TextView) dialog(main, "contestDialog").findViewById(R.id.tv_explanation)).getText().toString());
        File music = main.getExternalFilesDir(Environment.DIRECTORY_MUSIC);
        Run.until("the music", () -> music.list().length == 1);
        ((DialogFragment) main.getFragmentManager().findFragmentByTag("contestDialog")).dismiss();

        Intent video = YouTubeIntents.createPlayVideoIntentWithOptions(main, "", true, false);
        shadowOf(main.getPackageManager()).addResolveInfoForIntent(video, ShadowResolveInfo.newResolveInfo("Video", "video.app"));
        tap(R.id.ll_arrange_exhibition);
        Run.click(row("Zoo").findViewById(R.id.iv_contest_play));
        assertEquals("https://www.youtube.com/watch?v=exhibition" + zoo, started().getDataString());
        tap(R.id.ll_arrange_toon);
        row("Kite");
    }

    /** Job 17: the entry code opens the drawing on the contest's template; the consent form and the queue send it. */
    @Test
    public void enterAContest() throws Exception {
        int sky = backend.addContest("Sky", "SKY7", "2999-01-01", 1);
        festival("kidf2");
        Run.click(row("Sky").findViewById(R.id.iv_contest_draw));
        code("sky7");
        Intent entry = started();
        assertEquals(3, entry.getIntExtra("DrawingMode", 0));
        MakeDrawingActivity drawing = draw(entry, true);
        consent(drawing, "Mina");
        Run.until("the drawing queued", drawing::isFinishing);
        result(entry, drawing);
        upload();
        assertTrue(backend.entrant(backend.entries(sky).get(0)).contains("Mina"));
    }

    /** Job 17: a wrong entry code is refused, and the drawing does not open. */
    @Test
    public void wrongCodeIsRefused() throws Exception {
        backend.addContest("Moon", "MOON5", "2999-01-01", 0);
        festival("kidf3");
        Run.click(row("Moon").findViewById(R.id.iv_contest_draw));
        code("sun5");
        assertEquals("Code not match", ShadowToast.getTextOfLatestToast());
        assertNull(started());
    }

    /** Job 18: another child's entry in the contest's gallery opens its detail, where a like is kept and counted. */
    @Test
    public void likeAnEntry() throws Exception {
        int entry = backend.addEntry(backend.addContest("Star", null, "2999-01-01", 0), backend.addMember("kidg2", "pw1234"), 0);
        festival("kidg1");
        Run.click(row("Star"));
        tap(R.id.iv_thumb_image1);
        like();
        Run.until("the like", () -> backend.likes(entry).size() == 1 && text(R.id.tv_num_like).equals("1"));
    }

    /**
     * Jobs 19 and 21: finished drawing and toon contests show their results, the winner first with the badge. (A tall
     * screen shows the whole list: finished contests come after all the open ones other tests add.)
     */
    @Test
    @Config(qualifiers = "h4000dp")
    public void resultsShowTheWinnerFirst() throws Exception {
        int other = backend.addMember("kidr2", "pw1234");
        for (int finished : new int[] {backend.addContest("Old", null, "2000-01-01", 0), backend.addToonContest("Gone", null, "2000-01-01")}) {
            backend.addEntry(finished, other, 0);
            backend.addEntry(finished, other, 1);
        }
        festival("kidr1");
        Run.click(row("Old"));
        shown(main, R.id.iv_winner_first);
        assertEquals(View.GONE, main.findViewById(R.id.iv_winner_middle).getVisibility());
        main.onBackPressed();
        tap(R.id.ll_arrange_toon);
        Run.click(row("Gone"));
        shown(main, R.id.iv_winner_first);
        assertEquals(View.GONE, main.findViewById(R.id.iv_winner_middle).getVisibility());
    }

    /** The exhibition's gallery, past its code, with the photo the camera took, cropped by Crop. */
    private void photo(String id, String exhibition) throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        festival(id);
        tap(R.id.ll_arrange_exhibition);
        Run.click(row(exhibition));
        tap(R.id.iv_make_pic);
        code("code7");
        Intent camera = started();
        try (FileOutputStream out = new FileOutputStream(((Uri) camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT)).getPath())) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started();
        CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Run.until("the crop box", () -> !ShadowDialog.getLatestDialog().isShowing());
        Run.click(shown(cropping, R.id.btn_done));
        Run.until("the crop", cropping::isFinishing);
        result(crop, cropping);
    }

    /** Job 20: a photo through the code, Crop and the consent form, sent by the queue; its detail takes a like, and its owner deletes it. */
    @Test
    public void enterAPhoto() throws Exception {
        int park = backend.addExhibition("Park", "CODE7", "2999-01-01", 1);
        photo("kide1", "Park");
        consent(main, "Juno");
        upload();
        int sent = backend.entries(park).get(0);
        assertTrue(backend.entrant(sent).contains("Juno"));
        tap(R.id.iv_thumb_image1);
        like();
        Run.until("the like", () -> backend.likes(sent).size() == 1);
        tap(R.id.ib_more);
        Run.press(dialog(main, "deleteReportDialog").findViewById(R.id.delete));
        Run.click(dialog(main, "CommentDeleteDialog").findViewById(R.id.btn_ok));
        Run.until("the photo deleted", () -> backend.entries(park).isEmpty());
    }

    /** Job 20: the consent form without a name and phone is refused: it stays open and nothing is queued. */
    @Test
    public void consentNeedsNameAndPhone() throws Exception {
        backend.addExhibition("Pond", "CODE7", "2999-01-01", 1);
        photo("kide2", "Pond");
        Run.click(dialog(main, "exhibitionEventRegisterDialog").findViewById(R.id.btn_ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(main.getFragmentManager().findFragmentByTag("exhibitionEventRegisterDialog").isAdded());
        assertNull(shadowOf(main).peekNextStartedService());
    }

    /**
     * Job 21: a toon's first panel (mode 15, on the template) from the festival, then a later one (mode 14); the
     * entry opened from the contest's gallery shows both pages.
     */
    @Test
    public void toonPanels() throws Exception {
        int hero = backend.addToonContest("Hero", null, "2999-01-01");
        festival("kidt1");
        tap(R.id.ll_arrange_toon);
        Run.click(row("Hero").findViewById(R.id.iv_contest_draw));
        Intent first = started();
        assertEquals(15, first.getIntExtra("DrawingMode", 0));
        MakeDrawingActivity drawing = draw(first, true);
        Run.until("the drawing queued", drawing::isFinishing);
        result(first, drawing);
        upload();
        int toon = backend.entries(hero).get(0);

        // A later panel, as the toon's detail (ToonDetailFragment) asks for it
        Intent later = new Intent(main, MakeDrawingActivity.class).putExtra("DrawingMode", 14).putExtra("ContestPK", hero).putExtra("ToonPk", toon);
        Run.until("the later panel queued", draw(later, false)::isFinishing);
        Robolectric.buildService(ImageUploadService.class, new Intent(main, ImageUploadService.class)).create().startCommand(0, 1);
        Run.until("the later panel", () -> backend.pages(toon) == 2);
        tap(R.id.iv_thumb_image1);
        // The first page heads the detail's list, each later one is a row of it.
        Run.until("the entry's two pages", () -> {
            Fragment detail = main.getFragmentManager().findFragmentByTag("toonDetailFragment");
            ListView pages = detail == null || detail.getView() == null ? null : (ListView) detail.getView().findViewById(R.id.lv_comment);
            return pages != null && ((ToonDetailAdapter) ((HeaderViewListAdapter) pages.getAdapter()).getWrappedAdapter()).getToonCount() == 1;
        });
    }
}
