/*
 * Tests the sticker camera (job 25), opened from a drawing screen. The first sticker is placed,
 * then pinched larger by synthetic two-finger events from touch. The shot is taken by feeding
 * Robolectric's camera preview frames. The confirmed picture's file is checked to decode, then
 * handed back to the drawing, which must show it.
 */
package com.Prirofen.Prirofen.Views.Main.Camera;

import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.main;
import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.BitmapFactory;
import android.hardware.Camera;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class StickerCameraActivityTest {

    /** Two fingers on view, spread apart by spread, doing action. */
    static void touch(ImageView view, int action, int spread) {
        // Pointer ids are 0 and 1; pointer i sits at 100 + (2i − 1) × spread on both axes, so
        // spread 30 puts the fingers at (70,70) and (130,130).
        MotionEvent.PointerProperties[] fingers = {new MotionEvent.PointerProperties(), new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] at = {new MotionEvent.PointerCoords(), new MotionEvent.PointerCoords()};
        for (int i = 0; i < 2; i++) {
            fingers[i].id = i;
            at[i].x = at[i].y = 100 + (2 * i - 1) * spread;
        }
        // The pointer count is 1 for ACTION_DOWN and ACTION_UP and 2 otherwise; an
        // ACTION_POINTER_DOWN carrying an index never equals ACTION_DOWN, so it gets 2.
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_UP ? 1 : 2,
                fingers, at, 0, 0, 1, 1, 0, 0, 0, 0));
    }

    /** Job 25: a sticker placed on the camera's picture and pinched larger; the picture goes back to the drawing as its file. */
    @Test
    public void pictureWithStickerIsReturnedAsItsFile() throws Exception {
        Run.backend();
        MakeDrawingActivity drawing = open(main("cama1").get(), R.id.iv_main_card, MakeDrawingActivity.class);
        StickerCameraActivity camera = open(drawing, R.id.ib_camera, StickerCameraActivity.class);
        Run.click(((ViewGroup) camera.findViewById(R.id.sticker_layout)).getChildAt(0));
        ImageView sticker = (ImageView) camera.findViewById(R.id.sticker);
        // 1 << 8 puts pointer index 1 into the action's index bits, so it is the second finger
        // that goes down and later up.
        int[] pinch = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_POINTER_DOWN | 1 << 8, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE,
                MotionEvent.ACTION_MOVE, MotionEvent.ACTION_POINTER_UP | 1 << 8, MotionEvent.ACTION_UP};
        // spread is 30 + 40 × min(step, 4), giving 30, 70, 110, 150 and 190, then 190 for the last
        // two steps; the fingers move apart during the moves and lift where they stopped.
        for (int step = 0; step < pinch.length; step++) touch(sticker, pinch[step], 30 + 40 * Math.min(step, 4));
        float[] scale = new float[9];
        sticker.getImageMatrix().getValues(scale);
        // Index 0 of the matrix values is the x scale; a value above 1 means the sticker grew.
        assertTrue(scale[0] > 1);

        // Robolectric's camera gives a preview frame only when asked: one before the shot and the one it takes.
        Camera device = ReflectionHelpers.getField(camera, "mCamera");
        // 1.5 bytes per pixel, the size of an NV21 preview frame: a 640 × 480 preview would give
        // 460800 bytes.
        byte[] frame = new byte[device.getParameters().getPreviewSize().width * device.getParameters().getPreviewSize().height * 3 / 2];
        shadowOf(device).invokePreviewCallback(frame);
        Run.click(camera.findViewById(R.id.btn_camera));
        shadowOf(device).invokePreviewCallback(frame);
        Run.until("the taken picture", () -> camera.findViewById(R.id.btn_confirm) != null);
        Run.click(camera.findViewById(R.id.btn_confirm));
        assertEquals(Activity.RESULT_OK, shadowOf(camera).getResultCode());
        // The path in RESULT_DATA_FILE must decode to a bitmap, so the picture was written as a
        // real image file.
        assertNotNull(BitmapFactory.decodeFile(shadowOf(camera).getResultIntent().getStringExtra(StickerCameraActivity.RESULT_DATA_FILE)));

        // Delivers the camera's result to the drawing with the camera's own intent as the request,
        // so the drawing matches it to the start it made.
        shadowOf(drawing).receiveResult(camera.getIntent(), Activity.RESULT_OK, shadowOf(camera).getResultIntent());
        Run.until("the picture on the drawing", () -> ((ImageView) drawing.findViewById(R.id.iv_draw_back)).getDrawable() != null);
    }
}
