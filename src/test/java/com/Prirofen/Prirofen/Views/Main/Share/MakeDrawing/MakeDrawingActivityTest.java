package com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.CustomViews.DrawingView.DrawingView;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import backend.Backend;

/** The app reads its drawings' pixels, so the canvas draws for real. */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class MakeDrawingActivityTest {

    /** A new user's main screen. */
    public static MainActivity main(String id) throws Exception {
        final SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        Run.until("MainActivity to start", () -> shadowOf(splash).peekNextStartedActivity() != null);
        final MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Run.until("the main fragment", () -> main.findViewById(R.id.iv_main_drawing) != null);
        return main;
    }

    /** Starts the activity that a tap on button of the activity from starts. */
    public static <T extends android.app.Activity> T open(android.app.Activity from, int button, Class<T> type) {
        Run.click(from.findViewById(button));
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivity()).setup().get();
    }

    /** A finger stroke across the view. */
    public static void stroke(View view, float x, float y) {
        long t = SystemClock.uptimeMillis();
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            view.dispatchTouchEvent(MotionEvent.obtain(t, t + i, MotionEvent.ACTION_MOVE, x + 20 * i, y + 10 * i, 0));
        }
        view.dispatchTouchEvent(MotionEvent.obtain(t, t + 6, MotionEvent.ACTION_UP, x + 100, y + 50, 0));
    }

    /** Leaves the drawing with back and confirms the upload, after one frame on the screen (Robolectric draws none). */
    public static void upload(MakeDrawingActivity drawing) throws Exception {
        View screen = drawing.getWindow().getDecorView();
        screen.draw(new Canvas(Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888)));
        Run.click(drawing.findViewById(R.id.ib_back));
        Run.until("the check dialog", () -> drawing.getFragmentManager().findFragmentByTag("drawingCheckDialog") != null);
        Run.click(drawing.getFragmentManager().findFragmentByTag("drawingCheckDialog").getView().findViewById(R.id.btn_ok));
    }

    /** Job 22: strokes drawn, one undone and redone, go into the upload queue and the service sends them to the gallery. */
    @Test
    public void drawingIsQueuedAndSentToTheGallery() throws Exception {
        Backend backend = Run.backend();
        final MakeDrawingActivity drawing = open(main("drawa1"), R.id.iv_main_drawing, MakeDrawingActivity.class);
        DrawingView canvas = (DrawingView) drawing.findViewById(R.id.drawing_view);
        stroke(canvas, 20, 10);
        stroke(canvas, 150, 20);
        Run.click(drawing.findViewById(R.id.ib_undo));
        assertEquals(1, canvas.getPathSize());
        assertTrue(drawing.findViewById(R.id.ib_redo).isEnabled());
        Run.click(drawing.findViewById(R.id.ib_redo));
        assertEquals(2, canvas.getPathSize());
        assertFalse(drawing.findViewById(R.id.ib_redo).isEnabled());

        upload(drawing);
        Run.until("the drawing to be queued", drawing::isFinishing);
        assertEquals(11, shadowOf(drawing).getResultCode());
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class, new Intent()).create().startCommand(0, 1).get();
        Run.until("the queue to be sent", () -> shadowOf(service).isStoppedBySelf());
        assertEquals(1, backend.pictures("drawa1", "gallery").size());
    }

    /** Job 22: a canvas only erased (all white) is not uploaded; the user is asked to draw. */
    @Test
    public void blankDrawingIsNotUploaded() throws Exception {
        Backend backend = Run.backend();
        MakeDrawingActivity drawing = open(main("drawb1"), R.id.iv_main_drawing, MakeDrawingActivity.class);
        Run.click(drawing.findViewById(R.id.ib_eraser));
        stroke(drawing.findViewById(R.id.drawing_view), 20, 10);

        upload(drawing);
        Run.until("the reminder", () -> "그림을 그려주세요!".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(drawing.isFinishing());
        assertTrue(backend.pictures("drawb1", "gallery").isEmpty());
    }
}
