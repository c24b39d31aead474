/*
 * Robolectric tests that drive the avatar editor against a test backend, checking what the backend
 * stores and what the main screen then shows. Each test signs a user into the main screen through
 * shared helpers and opens the editor from the main screen's avatar view. editor() returns only
 * after the loading overlay hides. save() presses back, confirms the save dialog and waits for the
 * activity to finish. Each test uses its own user id.
 */
package com.Prirofen.Prirofen.Views.Main.Avatar;

import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.back;
import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.dialog;
import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.main;
import static com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest.open;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Models.Adapters.Avatar.Item.AvatarItemRecyclerViewAdapter;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarDetail;
import com.Prirofen.Prirofen.Models.Server.Avatar.Structure.AvatarView;
import com.Prirofen.Prirofen.Views.Main.MainActivity;

import org.apache.commons.io.IOUtils;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;

import java.net.URL;

import backend.Backend;

/**
 * Native graphics mode lets BitmapFactory decode the server's PNG and lets sameAs compare real
 * pixels, which the first test relies on.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@RunWith(RobolectricTestRunner.class)
public class AvatarActivityTest {

    /**
     * Returns the editor only once its loading overlay is no longer shown, so callers find the
     * item list and avatar already loaded.
     */
    static AvatarActivity editor(ActivityController<MainActivity> main) throws Exception {
        AvatarActivity avatar = open(main.get(), R.id.iv_avatar, AvatarActivity.class);
        Run.until("the avatar loaded", () -> !avatar.findViewById(R.id.rl_loading).isShown());
        return avatar;
    }

    /** Back, and yes to saving. */
    static void save(AvatarActivity avatar) throws Exception {
        Run.click(avatar.findViewById(R.id.iv_back));
        Run.click(dialog(avatar, "avatarSaveDialog").findViewById(R.id.btn_ok));
        Run.until("the avatar saved", avatar::isFinishing);
    }

    /** Job 26: an item chosen in the editor is saved into the avatar, which the main screen then shows. */
    @Test
    public void chosenItemIsSavedAndShownOnTheMainScreen() throws Exception {
        Backend backend = Run.backend();
        ActivityController<MainActivity> main = main("avaa1");
        AvatarActivity avatar = editor(main);
        RecyclerView items = (RecyclerView) avatar.findViewById(R.id.gv_selector);
        Run.until("the items", () -> items.getChildCount() > 0);
        // The first item's pk is read from the adapter before the click, so it can be looked for
        // among the saved details afterwards.
        int chosen = ((com.Prirofen.Prirofen.Models.Server.Avatar.Structure.Basic) ((AvatarItemRecyclerViewAdapter) items.getAdapter()).getItem(0)).pk;
        Run.click(items.getChildAt(0).findViewById(R.id.iv_image));
        save(avatar);
        back(main, avatar);
        boolean saved = false;
        // The save counts if any detail of the stored avatar has the chosen pk; |= keeps a match
        // once found.
        for (AvatarDetail detail : backend.avatar("avaa1").avatarDetailList) saved |= detail.detailPk == chosen;
        assertTrue(saved);

        // The main screen must show exactly the bitmap decoded from the server's image URL,
        // compared pixel by pixel; the wait covers the screen reloading its avatar after the
        // editor closes.
        ImageView shown = (ImageView) main.get().findViewById(R.id.iv_avatar);
        byte[] png = IOUtils.toByteArray(new URL(backend.avatar("avaa1").image));
        Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
        Run.until("the new avatar on the main screen", () -> shown.getDrawable() instanceof BitmapDrawable
                && ((BitmapDrawable) shown.getDrawable()).getBitmap().sameAs(picture));
    }

    /** Job 26: with the server down the editor asks to try again, and loads once it is back. */
    @Test
    public void editorAsksAgainWhileTheServerIsDown() throws Exception {
        Backend backend = Run.backend();
        ActivityController<MainActivity> main = main("avac1");
        backend.stop();
        View ask;
        AvatarActivity avatar;
        // The backend is down only while the editor opens and its network dialog appears; finally
        // restarts it even if that wait fails.
        try {
            avatar = open(main.get(), R.id.iv_avatar, AvatarActivity.class);
            ask = dialog(avatar, "networkStateDialog");
        } finally {
            backend.restart();
        }
        // OK on the dialog retries the load, which must now succeed against the restarted server.
        Run.click(ask.findViewById(R.id.btn_ok));
        Run.until("the avatar loaded", () -> !avatar.findViewById(R.id.rl_loading).isShown());
    }

    /** Job 26: a save refused because the session expired is made again once the app has signed in anew. */
    @Test
    public void saveAfterTheSessionExpired() throws Exception {
        Backend backend = Run.backend();
        AvatarActivity avatar = editor(main("avab1"));
        AvatarView before = backend.avatar("avab1");
        // Ending the sessions makes the save's first request be refused, so the save only lands if
        // the editor signs in again and repeats it.
        backend.endSessions();
        save(avatar);
        // assertNotSame checks only that the backend now returns a different avatar object than
        // the one read before the save.
        assertNotSame(before, backend.avatar("avab1"));
    }
}
