package com.Prirofen.Prirofen.Views.Main.ToonContest.Gallery;

import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.drawAndUpload;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.festival;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.sent;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.shown;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.started;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ToonContestGalleryFragmentTest {

    /** Job 21: a toon's first panel (mode 15, on the template) from the festival, then a later one (mode 14), both sent by the queue. */
    @Test
    public void firstAndLaterPanels() throws Exception {
        final Backend backend = Run.backend();
        final int hero = backend.addToonContest("Hero", null, "2999-01-01");
        ActivityController<MainActivity> controller = festival("kidt1");
        final MainActivity main = controller.get();
        Run.click(shown(main, R.id.ll_arrange_toon));
        Run.click(((View) shown(main, "Hero").getParent()).findViewById(R.id.iv_contest_draw));
        Intent first = started(main);
        assertEquals(15, first.getIntExtra("DrawingMode", 0));
        controller.pause();
        final MakeDrawingActivity drawing = drawAndUpload(first, true);
        Run.until("the drawing queued", drawing::isFinishing);
        shadowOf(main).receiveResult(first, shadowOf(drawing).getResultCode(), shadowOf(drawing).getResultIntent());
        controller.resume();
        Run.until("the upload", () -> shadowOf(main).peekNextStartedService() != null);
        Robolectric.buildService(ImageUploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        sent(main, R.id.rl_upload_image1);
        final int toon = backend.entries(hero).get(0);

        Intent later = new Intent(main, MakeDrawingActivity.class).putExtra("DrawingMode", 14).putExtra("ContestPK", hero).putExtra("ToonPk", toon);
        Run.until("the later panel queued", drawAndUpload(later, false)::isFinishing);
        Robolectric.buildService(ImageUploadService.class, new Intent(main, ImageUploadService.class)).create().startCommand(0, 1);
        Run.until("the later panel sent", () -> backend.pages(toon) == 2);
    }
}
