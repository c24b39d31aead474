package com.Prirofen.Prirofen.Views.Main.Exhibition.Gallery;

import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.dialog;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.festival;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.sent;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.shown;
import static com.Prirofen.Prirofen.Views.Main.Festival.FestivalFragmentTest.started;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.soundcloud.android.crop.CropImageActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowCamera;

import java.io.FileOutputStream;
import java.time.Duration;

import backend.Backend;

@RunWith(RobolectricTestRunner.class)
public class ExhibitionGalleryFragmentTest {

    /** The exhibition's gallery, past its entry code, with the photo the device's camera took, cropped. */
    static MainActivity photo(String id, String exhibition) throws Exception {
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        final MainActivity main = festival(id).get();
        Run.click(shown(main, R.id.ll_arrange_exhibition));
        Run.click((View) shown(main, exhibition).getParent().getParent());
        Run.click(shown(main, R.id.iv_make_pic));
        View code = dialog(main, "exhibitionCodeInputDialog");
        ((EditText) code.findViewById(R.id.et_code)).setText("code7");
        Run.click(code.findViewById(R.id.btn_ok));

        Intent camera = started(main);
        Uri shot = camera.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        try (FileOutputStream out = new FileOutputStream(shot.getPath())) {
            Bitmap.createBitmap(120, 90, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        shadowOf(main).receiveResult(camera, Activity.RESULT_OK, null);
        Intent crop = started(main);
        final CropImageActivity cropping = Robolectric.buildActivity(CropImageActivity.class, crop).setup().get();
        Run.click(shown(cropping, R.id.btn_done));
        Run.until("the crop", cropping::isFinishing);
        shadowOf(main).receiveResult(crop, shadowOf(cropping).getResultCode(), shadowOf(cropping).getResultIntent());
        return main;
    }

    /** Job 20: a photo through the code, Crop and the consent form, sent by the queue; its detail takes a like. */
    @Test
    public void enterAPhoto() throws Exception {
        final Backend backend = Run.backend();
        final int park = backend.addExhibition("Park", "CODE7", "2999-01-01", 1);
        final MainActivity main = photo("kide1", "Park");
        View consent = dialog(main, "exhibitionEventRegisterDialog");
        ((EditText) consent.findViewById(R.id.et_name)).setText("Juno");
        ((EditText) consent.findViewById(R.id.et_phone)).setText("01055556666");
        Run.click(consent.findViewById(R.id.btn_ok));
        Run.until("the upload", () -> shadowOf(main).peekNextStartedService() != null);
        Robolectric.buildService(ImageUploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        Run.until("the photo sent", () -> backend.entries(park).size() == 1);
        final int sent = backend.entries(park).get(0);
        assertTrue(backend.entrant(sent).contains("Juno"));

        sent(main, R.id.rl_upload_image1);
        Run.click(main.findViewById(R.id.iv_thumb_image1));
        Run.click(shown(main, R.id.ib_like));
        Run.until("the like kept", () -> backend.likes(sent).size() == 1);
    }

    /** Job 20: the consent form without a name and phone is refused: it stays open and nothing is queued. */
    @Test
    public void consentNeedsNameAndPhone() throws Exception {
        Run.backend().addExhibition("Pond", "CODE7", "2999-01-01", 1);
        MainActivity main = photo("kide2", "Pond");
        Run.click(dialog(main, "exhibitionEventRegisterDialog").findViewById(R.id.btn_ok));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(main.getFragmentManager().findFragmentByTag("exhibitionEventRegisterDialog").isAdded());
        assertNull(shadowOf(main).peekNextStartedService());
    }
}
