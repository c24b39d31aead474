package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.MotionEvent;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail.ToonDetailFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;

import backend.Backend;

/** Drawings, cards and messages: the app reads their pixels, so the canvas draws for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MakeDrawingActivityTest {

    /** The main screen of a new user, with the user's avatar loaded. */
    public static ActivityController<MainActivity> main(String id) throws Exception {
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class, started(splash, MainActivity.class.getName())).setup();
        // The layout shows the avatar, which the main screen's avatar request hides until the avatar has loaded.
        Run.until("the main screen with the user's avatar", () -> main.get().findViewById(R.id.iv_avatar).isShown()
                && main.get().findViewById(R.id.progressBarAvatar).getVisibility() == View.GONE);
        return main;
    }

    /** The next start of an activity of this class name or action, past other starts (the splash may start main twice). */
    public static Intent started(Activity activity, String what) throws Exception {
        Run.until(what, () -> {
            for (Intent next; (next = shadowOf(activity).peekNextStartedActivity()) != null; shadowOf(activity).getNextStartedActivity()) {
                if (what.equals(next.getAction()) || next.getComponent() != null && what.equals(next.getComponent().getClassName())) return true;
            }
            return false;
        });
        return shadowOf(activity).getNextStartedActivity();
    }

    /** The activity a tap on from's button starts. */
    public static <T extends Activity> T open(Activity from, int button, Class<T> type) throws Exception {
        // A button may be shown only once a request has come in, as the message's reply button is.
        ToonDetailFragmentTest.tap(from, button);
        return Robolectric.buildActivity(type, started(from, type.getName())).setup().get();
    }

    /** Hands the result of finished back to main, as Android does. */
    public static void back(ActivityController<MainActivity> main, Activity finished) throws Exception {
        Run.until("the activity to finish", finished::isFinishing);
        main.pause();
        shadowOf(main.get()).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(), shadowOf(finished).getResultIntent());
        main.resume();
    }

    static DrawingView stroke(Activity drawing, float x) {
        DrawingView view = (DrawingView) drawing.findViewById(R.id.drawing_view);
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, 10, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 5, MotionEvent.ACTION_MOVE, x + 60, 30, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 9, MotionEvent.ACTION_UP, x + 90, 40, 0));
        return view;
    }

    /** Back and yes to the upload, after one frame on the screen (Robolectric draws none). */
    static void upload(Activity drawing) throws Exception {
        View screen = drawing.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Run.click(drawing.findViewById(R.id.ib_back));
        Run.click(dialog(drawing, "drawingCheckDialog").findViewById(R.id.btn_ok));
    }

    /** The view of the dialog with this tag, once shown. */
    public static View dialog(Activity activity, String tag) throws Exception {
        Run.until(tag, () -> activity.getFragmentManager().findFragmentByTag(tag) != null);
        return ((DialogFragment) activity.getFragmentManager().findFragmentByTag(tag)).getView();
    }

    /** Records three seconds of voice on the record dialog, and taps its OK. */
    public static void record(Activity activity) throws Exception {
        View recorder = dialog(activity, "cardRecordDialog");
        Run.click(recorder.findViewById(R.id.iv_record));
        Run.until("three seconds of voice", () -> recorder.findViewById(R.id.iv_record).isActivated());
        Run.click(recorder.findViewById(R.id.iv_record));
        Run.until("the recording to end", () -> recorder.findViewById(R.id.ib_ok).isShown());
        // Robolectric's recorder writes no file: the one the app registered gets what the microphone would give.
        String voice = shadowOf(activity.getContentResolver()).getInsertStatements().get(0).getContentValues().getAsString(MediaStore.Audio.AudioColumns.DATA);
        Files.write(new File(voice).toPath(), new byte[]{0, 0, 0, 24, 'f', 't', 'y', 'p', 'M', '4', 'A', ' '});
        Run.click(recorder.findViewById(R.id.ib_ok));
    }

    /** Deletes the picture main shows, holding the delete button down, and sees its list empty. */
    static void delete(Activity main) throws Exception {
        Run.click(main.findViewById(R.id.ib_delete));
        View hold = dialog(main, "deleteReportDialog").findViewById(R.id.delete);
        Run.press(hold);
        Run.click(dialog(main, "CheckDialog").findViewById(R.id.btn_ok));
        Run.until("an empty list", () -> main.findViewById(R.id.ll_nocontent).isShown());
    }

    /** Job 22: strokes, one undone (the other still shown) and redone, go into the upload queue and the service sends them to the gallery. */
    @Test
    public void drawingIsQueuedAndSentToTheGallery() throws Exception {
        Backend backend = Run.backend();
        MakeDrawingActivity drawing = open(main("drawa1").get(), R.id.iv_main_drawing, MakeDrawingActivity.class);
        int gallery = backend.pictures("drawa1", "gallery");
        stroke(drawing, 20);
        DrawingView canvas = stroke(drawing, 150);
        Run.click(drawing.findViewById(R.id.ib_undo));
        assertEquals(1, canvas.getPathSize());
        // the first stroke still shows on the next frame
        Bitmap shown = Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888);
        canvas.draw(new Canvas(shown));
        assertFalse(shown.sameAs(Bitmap.createBitmap(canvas.getWidth(), canvas.getHeight(), Bitmap.Config.ARGB_8888)));
        Run.click(drawing.findViewById(R.id.ib_redo));
        assertEquals(2, canvas.getPathSize());
        upload(drawing);
        Run.until("the drawing queued", drawing::isFinishing);
        assertEquals(11, shadowOf(drawing).getResultCode());
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class, new Intent()).create().startCommand(0, 1).get();
        Run.until("the queue sent", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(gallery + 1, backend.pictures("drawa1", "gallery"));
    }

    /** Job 22: a canvas only erased (all white) is not uploaded; the user is asked to draw. */
    @Test
    public void blankDrawingIsNotUploaded() throws Exception {
        Backend backend = Run.backend();
        MakeDrawingActivity drawing = open(main("drawb1").get(), R.id.iv_main_drawing, MakeDrawingActivity.class);
        int gallery = backend.pictures("drawb1", "gallery");
        Run.click(drawing.findViewById(R.id.ib_eraser));
        stroke(drawing, 20);
        upload(drawing);
        Run.until("the reminder", () -> "그림을 그려주세요!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(drawing.isFinishing());
        assertEquals(gallery, backend.pictures("drawb1", "gallery"));
    }

    /** Job 23: a card on a card theme with a recorded voice is sent, then listed, played, sent again and hidden. */
    @Test
    public void cardWithVoiceIsSentListedAndHidden() throws Exception {
        Backend backend = Run.backend();
        ActivityController<MainActivity> main = main("carda1");
        int cards = backend.pictures("carda1", "card");
        MakeDrawingActivity drawing = open(main.get(), R.id.iv_main_card, MakeDrawingActivity.class);
        GridView themes = (GridView) drawing.findViewById(R.id.gv_selector);
        Run.until("the card themes", () -> themes.getCount() > 0);
        Run.clickItem(themes, 0);
        Run.click(drawing.findViewById(R.id.ib_ok));
        Run.until("the theme on the canvas", () -> ((ImageView) drawing.findViewById(R.id.iv_draw_back)).getDrawable() != null);
        stroke(drawing, 20);
        upload(drawing);
        record(drawing);
        shadowOf(drawing).receiveResult(started(drawing, Intent.ACTION_CHOOSER), 0, null);
        Run.until("the card sent", () -> drawing.getFragmentManager().findFragmentByTag("cardCompletedDialog") != null);
        back(main, drawing);
        assertEquals(cards + 1, backend.pictures("carda1", "card"));

        MainActivity home = main.get();
        Run.until("the card list", () -> home.findViewById(R.id.iv_main__profile__profile__my_image_list_item_1) != null);
        Run.click(home.findViewById(R.id.iv_main__profile__profile__my_image_list_item_1));
        Run.until("the card's voice", () -> home.findViewById(R.id.ib_card_play) != null && home.findViewById(R.id.ib_card_play).isEnabled());
        Run.click(home.findViewById(R.id.ib_card_send));
        started(home, Intent.ACTION_CHOOSER);
        delete(home);
    }

    /** Job 24: a drawn message from a friend is listed and read, answered with a drawn message, and deleted. */
    @Test
    public void messageIsReadAnsweredAndDeleted() throws Exception {
        Backend backend = Run.backend();
        backend.addMember("msgf1", "abc123");
        MainActivity main = main("msgu1").get();
        backend.addMessage("msgf1", "msgu1");
        Run.click(main.findViewById(R.id.iv_main_message));
        Run.until("the message list", () -> main.findViewById(R.id.iv_main__profile__profile__my_image_list_item_1) != null);
        Run.click(main.findViewById(R.id.iv_main__profile__profile__my_image_list_item_1));
        Run.until("the message read", () -> backend.unreadMessages("msgu1") == 0);
        MakeDrawingActivity drawing = open(main, R.id.ib_message_send, MakeDrawingActivity.class);
        stroke(drawing, 20);
        upload(drawing);
        Run.until("the answer sent", drawing::isFinishing);
        assertEquals(1, backend.unreadMessages("msgf1"));
        delete(main);
    }

    /** Job 24: a message screen opened without the friend it is for closes at once. */
    @Test
    public void messageWithoutFriendCloses() throws Exception {
        Run.backend();
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), MakeDrawingActivity.class).putExtra("DrawingMode", 10);
        assertTrue(Robolectric.buildActivity(MakeDrawingActivity.class, intent).setup().get().isFinishing());
    }
}
