package com.Prirofen.Prirofen.Utils.ImageUpload;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.DB.DatabaseHelper;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.awt.image.BufferedImage;
import java.io.File;
import java.util.Collections;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class ImageUploadServiceTest {

    private final Application app = RuntimeEnvironment.getApplication();

    /** Queues a drawing for the gallery (type 1) and starts the upload service, as the gallery screen does. */
    private void upload() throws Exception {
        File png = new File(app.getFilesDir(), "drawing.png");
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", png);
        SQLiteDatabase db = new DatabaseHelper(app).getWritableDatabase();
        db.execSQL("INSERT INTO imageUpload (type, imagePath, state) VALUES (1, ?, 'start')", new Object[]{png.getPath()});
        db.close();
        Intent start = new Intent(app, ImageUploadService.class);
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class, start).create().startCommand(0, 1).get();
        Run.until("the service to stop", () -> shadowOf(service).isStoppedBySelf());
    }

    /** The queue's rows, as "state" or "deleted" when none is left. */
    private String queue() {
        SQLiteDatabase db = new DatabaseHelper(app).getReadableDatabase();
        Cursor c = db.rawQuery("SELECT state FROM imageUpload", null);
        String state = c.moveToNext() ? c.getString(0) : "deleted";
        c.close();
        db.close();
        return state;
    }

    private ImageUploadItem broadcast() {
        Intent sent = null;
        for (Intent intent : shadowOf(app).getBroadcastIntents()) {
            if (ImageUploadReceiver.IMAGE_UPLOAD_RECEIVER.equals(intent.getAction())) sent = intent;
        }
        return (ImageUploadItem) sent.getSerializableExtra("ImageUploadItem");
    }

    private NotificationManager notifications() {
        return (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    /** Job 36: a queued drawing goes to the gallery; the user is told, the lists get its pk, the row goes. */
    @Test
    public void queuedDrawingIsUploaded() throws Exception {
        CreateAccountFragmentTest.signUp("kidu1", "abc123");
        Run.until("signed up", () -> AppProperty.getInstance().getKey().accessKey != null);
        upload();
        assertEquals("deleted", queue());
        assertEquals(Collections.singletonList(broadcast().detailPk), Run.backend().images("kidu1"));
        assertNotNull(shadowOf(notifications()).getNotification(2));
    }

    /** Job 36: an upload the server refuses (no account here) is marked failed and broadcast, with no notification. */
    @Test
    public void refusedUploadIsMarkedFailed() throws Exception {
        Run.backend();
        upload();
        assertEquals(ImageUploadService.STATE_FAIL, queue());
        assertEquals(ImageUploadService.STATE_FAIL, broadcast().state);
        assertNull(shadowOf(notifications()).getNotification(2));
    }
}
