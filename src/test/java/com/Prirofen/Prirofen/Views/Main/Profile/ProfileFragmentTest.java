/*
 * Drives profile and social flows on a MainActivity reached by signing up. Every test calls signUp
 * first, and it sets the backend, controller and main fields the other helpers read. view waits
 * for find to locate an id under the fragment tagged with a name. For a DialogFragment the search
 * is done in its dialog window instead. result and the crop step pause the activity before handing
 * back a result and resume it afterward. The tests cover these flows: nickname and cover, nickname
 * length, voice recording, drawing rows, photo upload, the following list, and search.
 */
package com.Prirofen.Prirofen.Views.Main.Profile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.Adapter;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.MediaPlayerManager.MediaPlayerManager;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivityTest;
import com.Prirofen.Prirofen.Views.SplashActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.io.FileOutputStream;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;

import backend.Backend;

/**
 * Profile and social jobs, each from a user signing up on the main screen. The sign-in screen's Google stand-in logs
 * in one account each time, so the tests share its member: none counts on what another leaves or not.
 */
@RunWith(RobolectricTestRunner.class)
public class ProfileFragmentTest {

    /**
     * The tag the own or another member's profile fragment is shown under.
     */
    private static final String PROFILE = "profileFragment";
    /**
     * All three fields are null until signUp runs, so every test calls it first.
     */
    private Backend backend;
    private ActivityController<MainActivity> controller;
    private MainActivity main;

    /** A new user on the main screen, then (toProfile) on the own profile. */
    private void signUp(String id, boolean toProfile) throws Exception {
        backend = Run.backend();
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        // The sign-in screen's Google stand-in may open the main screen before the ID is given.
        Run.until("signed up", () -> backend.hasMember(id) && shadowOf(splash).peekNextStartedActivity() != null);
        // The controller is kept so that result and the crop step can pause and resume the
        // activity.
        controller = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup();
        main = controller.get();
        // With toProfile set, the profile is opened, and the wait holds until its nickname is
        // non-empty, which shows the profile has loaded.
        if (!toProfile) return;
        Run.click(view("mainFragment", R.id.ll_main_profile));
        Run.until("profile", () -> nick().length() > 0);
    }

    /** A view of the screen or dialog last opened under the tag, once it is there. */
    private View view(String tag, int id) throws Exception {
        // find is called again after the wait, because the lambda's value is not returned.
        Run.until(tag + " " + id, () -> find(tag, id) != null);
        return find(tag, id);
    }

    private View find(String tag, int id) {
        Fragment screen = main.getFragmentManager().findFragmentByTag(tag);
        // A missing fragment or view yields null, not an exception, so the wait in view keeps
        // polling.
        View root = screen instanceof DialogFragment ? ((DialogFragment) screen).getDialog().getWindow().getDecorView()
                : screen == null ? null : screen.getView();
        return root == null ? null : root.findViewById(id);
    }

    private String text(String tag, int id) throws Exception {
        return ((TextView) view(tag, id)).getText().toString();
    }

    private String nick() throws Exception {
        return text(PROFILE, R.id.tv_main__profile__nickname);
    }

    /** The activity last started for a result answers, as on Android while the caller is paused. */
    private void result(Intent data) {
        // Pausing before the result and resuming after follows Android's order, where
        // onActivityResult comes before onResume. getNextStartedActivityForResult also takes the
        // request off the queue.
        controller.pause();
        shadowOf(main).receiveResult(shadowOf(main).getNextStartedActivityForResult().intent, Activity.RESULT_OK, data);
        controller.resume();
    }

    /** Job 27: the own profile takes a nickname, and a cover cut (Crop) from one of the user's drawings. */
    @Test
    public void ownProfileTakesNicknameAndCover() throws Exception {
        signUp("kidp1", false);
        // The drawing is added before the profile opens, so the cover dialog lists it.
        backend.addDrawing("kidp1");
        Run.click(view("mainFragment", R.id.ll_main_profile));
        Run.until("profile", () -> nick().length() > 0);
        Run.click(view(PROFILE, R.id.tv_main__profile__nickname));
        ((EditText) view("nicknameInputDialog", R.id.et_nickname)).setText("Dubu");
        Run.click(view("nicknameInputDialog", R.id.btn_ok));
        // The new nickname showing on the profile shows the dialog's OK was taken.
        Run.until("new nick", () -> "Dubu".equals(nick()));

        // The layout shows the cover button, which the cover request hides until the cover has loaded.
        Run.until("the cover loaded", () -> view(PROFILE, R.id.progressBar1).getVisibility() == View.GONE);
        Run.click(view(PROFILE, R.id.iv_profile_cover_change));
        GridView drawings = (GridView) view("profileCoverSelectDialog", R.id.lv_main__profile__profile_my_image_list);
        // The grid must hold exactly the one drawing added above.
        Run.until("drawing", () -> drawings.getCount() == 1);
        final Intent[] started = new Intent[1];
        // The item is clicked on each round because an early click may start nothing. Only a
        // request that carries data, meaning the crop, is kept. A lambda cannot assign a local
        // variable, hence the one-element array.
        Run.until("the crop", () -> {
            Run.clickItem(drawings, 0);
            ShadowActivity.IntentForResult next = shadowOf(main).getNextStartedActivityForResult();
            if (next != null && next.intent.getData() != null) started[0] = next.intent;
            return started[0] != null;
        });
        Intent crop = started[0];
        Uri output = crop.getParcelableExtra(MediaStore.EXTRA_OUTPUT);
        // The crop's source file is copied to its EXTRA_OUTPUT path, so the app finds a cropped
        // file where it asked for one.
        Files.copy(Paths.get(crop.getData().getPath()), Paths.get(output.getPath()), StandardCopyOption.REPLACE_EXISTING);
        // This uses the same pause and resume as result. The crop intent is passed directly,
        // because the wait has already taken it off the queue.
        controller.pause();
        shadowOf(main).receiveResult(crop, Activity.RESULT_OK, new Intent().putExtra(MediaStore.EXTRA_OUTPUT, output));
        controller.resume();
        // The cover counts as applied once iv_back holds a drawable.
        Run.until("cover", () -> ((ImageView) view(PROFILE, R.id.iv_back)).getDrawable() != null);
    }

    /** Job 27: a nickname of more than ten letters is not taken: the dialog stays, the nickname is as it was. */
    @Test
    public void longNicknameIsRefused() throws Exception {
        signUp("kidp2", true);
        String before = nick();
        Run.click(view(PROFILE, R.id.tv_main__profile__nickname));
        ((EditText) view("nicknameInputDialog", R.id.et_nickname)).setText("Dubu1234567");
        // The text set above is eleven characters long, one more than the limit of ten.
        Run.click(view("nicknameInputDialog", R.id.btn_ok));
        // Three seconds of main-looper time let any reply or dismissal run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        // The dialog must still be showing and the nickname unchanged, so the long nickname was
        // refused.
        assertTrue(((DialogFragment) main.getFragmentManager().findFragmentByTag("nicknameInputDialog")).getDialog().isShowing());
        assertEquals(before, nick());
    }

    /**
     * Job 27: a new member with no voice records one on the profile picture's screen; the backend keeps it, and the
     * screen plays it. Another member's picture offers no recording.
     */
    @Test
    public void ownVoiceIsRecordedAndPlayed() throws Exception {
        // Every media source gets a duration of 1000 and a preparation delay of 0, so the shadow
        // MediaPlayer can prepare and play the recorded voice.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(1000, 0));
        // A second member is made before sign-up, so it can be followed later on.
        Run.backend().addMember("Bori", "x");
        signUp("kidv1", true);
        Run.click(view(PROFILE, R.id.iv_main__profile__profile_image));
        Run.until("the record button", () -> main.findViewById(R.id.iv_record) != null && main.findViewById(R.id.iv_record).isShown());
        // The button refuses taps until the screen's profile request has ended.
        Run.until("the record dialog", () -> {
            // Each round clicks the record button again until the dialog appears, because the
            // button refuses taps while the profile request runs.
            if (main.getFragmentManager().findFragmentByTag("cardRecordDialog") != null) return true;
            Run.click(main.findViewById(R.id.iv_record));
            return false;
        });
        MakeDrawingActivityTest.record(main);
        // The play button showing, with no network dialog left, means the uploaded voice has been
        // fetched back.
        Run.until("the voice fetched", () -> main.findViewById(R.id.iv_play).isShown()
                && main.getFragmentManager().findFragmentByTag("networkProceesingDialog") == null);
        Run.click(main.findViewById(R.id.iv_play));
        Run.until("the voice playing", () -> MediaPlayerManager.getInstance().getMediaPlayer().isPlaying());

        // The follow lets the second member be reached from the following list.
        backend.follow("kidv1", "Bori");
        main.onBackPressed();
        main.onBackPressed();
        // Two back presses close the picture screen and the profile. The main screen is back once
        // the back stack is empty.
        Run.until("the main screen", () -> main.getFragmentManager().getBackStackEntryCount() == 0);
        Run.click(view("mainFragment", R.id.iv_main_profile_setting));
        Run.until("following", () -> text("searchFragment", R.id.tv_main__profile__following_count).equals("1"));
        Run.click(view("searchFragment", R.id.ll_profile_following));
        ListView following = (ListView) view("followingFragment", R.id.lv_list);
        Run.until("Bori", () -> following.getChildCount() == 1);
        Run.click(following.getChildAt(0).findViewById(R.id.tv_nick));
        Run.until("her", () -> "Bori".equals(nick()));
        Run.click(view(PROFILE, R.id.iv_main__profile__profile_image));
        // The other member has no voice, so her picture screen has a play button that is not
        // shown.
        Run.until("her picture's screen", () -> main.findViewById(R.id.iv_play) != null && !main.findViewById(R.id.iv_play).isShown());
        // Her picture screen must offer no recording either.
        assertFalse(main.findViewById(R.id.iv_record).isShown());
    }

    /** Job 27: the own drawings show three to a row, so two drawings make one row and no empty one. */
    @Test
    public void twoDrawingsMakeOneRow() throws Exception {
        signUp("kidp3", false);
        // Two drawings at three to a row need one row, since two divided by three rounds up to
        // one.
        backend.addDrawing("kidp3");
        backend.addDrawing("kidp3");
        Run.click(view("mainFragment", R.id.ll_main_profile));
        Run.click(view(PROFILE, R.id.ll_bottom_drawing));
        ListView rows = (ListView) view("profileListToonFragment", R.id.lv_main__profile__profile_my_image_list);
        // The list has header views, so the count is read from the wrapped adapter. That count
        // covers rows only.
        Adapter drawings = ((HeaderViewListAdapter) rows.getAdapter()).getWrappedAdapter();
        Run.until("the drawings", () -> drawings.getCount() > 0);
        assertEquals(1, drawings.getCount());
    }

    /** Job 28: a sticker camera photo is queued as type 9, the upload service sends it, the photo list gets its key. */
    @Test
    public void photoIsQueuedAndSent() throws Exception {
        signUp("kidq1", true);
        Run.click(view(PROFILE, R.id.ll_bottom_photo));
        View camera = view("profileListFragment", R.id.iv_make_pic);
        Run.until("camera", () -> camera.getVisibility() == View.VISIBLE);
        // The photo is taken once the list has loaded: a load still under way would end the one the photo starts.
        Run.until("no photos", () -> view("profileListFragment", R.id.ll_nocontent).isShown());
        // A camera with id 0 is registered so that opening the camera has one to find.
        ShadowCamera.addCameraInfo(0, new Camera.CameraInfo());
        Run.click(camera);
        String photo = main.getCacheDir() + "/photo.png";
        // A 40 by 40 PNG is written to the cache, and its path is returned under RESULT_DATA_FILE
        // as the camera screen's result.
        Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(photo));
        result(new Intent().putExtra("RESULT_DATA_FILE", photo));
        Run.until("upload", () -> shadowOf(main).peekNextStartedService() != null);
        // The queued intent is run through the Robolectric service controller, with start flags 0
        // and start id 1.
        Robolectric.buildService(ImageUploadService.class, shadowOf(main).getNextStartedService()).create().startCommand(0, 1);
        ListView photos = (ListView) view("profileListFragment", R.id.lv_main__profile__profile_pic_list);
        // The first item after the headers is the photo. Its imagePk becoming positive shows the
        // backend assigned it a key.
        Run.until("sent", () -> photos.getAdapter().getCount() > photos.getHeaderViewsCount()
                && ((ImagesVersion10002) photos.getAdapter().getItem(photos.getHeaderViewsCount())).imagePk > 0);
    }

    /**
     * Job 29: the following list, filtered by a first consonant typed in the toolbar; one unfollowed and followed again.
     * Her profile leaves the device's own nickname and flag as they were.
     */
    @Test
    public void followingIsFilteredUnfollowedAndFollowed() throws Exception {
        Run.backend().addMember("하나", "x");
        Run.backend().addMember("두부", "x");
        signUp("kidf1", false);
        // The follows are added after sign-up, so the following list fetched later has both
        // members.
        backend.follow("kidf1", "하나");
        backend.follow("kidf1", "두부");
        Run.click(view("mainFragment", R.id.iv_main_profile_setting));
        Run.until("following", () -> text("searchFragment", R.id.tv_main__profile__following_count).length() > 0);
        Run.click(view("searchFragment", R.id.ll_profile_following));
        ListView following = (ListView) view("followingFragment", R.id.lv_list);
        Run.until("2", () -> following.getChildCount() >= 2);
        assertTrue(main.findViewById(R.id.et_main_search).isShown());
        ((EditText) main.findViewById(R.id.et_main_search)).setText("ㅎ");
        Run.until("1", () -> following.getChildCount() == 1);
        // The flag is saved before her profile opens, to show afterward that viewing another
        // member leaves the device's own values alone.
        String flag = AppProperty.getInstance().getFlag();
        Run.click(following.getChildAt(0).findViewById(R.id.tv_nick));
        Run.until("her", () -> "하나".equals(nick()));
        assertEquals("kidf1", AppProperty.getInstance().getUserNickname());
        assertEquals(flag, AppProperty.getInstance().getFlag());
        // ll_profile_fan toggles the follow. The follower count must go from 1 to 0 and then back
        // to 1.
        Run.click(view(PROFILE, R.id.ll_profile_fan));
        Run.until("unfollowed", () -> "0".equals(text(PROFILE, R.id.tv_main__profile__follower_count)));
        Run.click(view(PROFILE, R.id.ll_profile_fan));
        Run.until("followed", () -> "1".equals(text(PROFILE, R.id.tv_main__profile__follower_count)));
    }

    /** Job 30: a nickname typed in the search screen's toolbar finds a member, who is followed from the list. */
    @Test
    public void searchFindsAndFollows() throws Exception {
        Run.backend().addMember("Mandu", "x");
        signUp("kids1", false);
        Run.click(view("mainFragment", R.id.iv_main_profile_setting));
        // The returned view is not used. The call only waits for the search screen to be shown.
        view("searchFragment", R.id.ll_drawing_new);
        EditText search = (EditText) main.findViewById(R.id.et_main_search);
        // A width above zero means the box has been laid out before text is typed into it.
        Run.until("the search box", () -> search.isShown() && search.getWidth() > 0);
        search.setText("MAND");
        // Calling onEditorAction with IME_ACTION_SEARCH runs the search the way the keyboard's
        // action key would.
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        ListView found = (ListView) view("recommendFragment", R.id.lv_list);
        // The test expects the upper-case prefix to find exactly the one member.
        Run.until("Mandu", () -> found.getChildCount() == 1);
        Run.click(found.getChildAt(0).findViewById(R.id.iv_contents));
        // Tapping the row's iv_contents follows the member, and the completeDialog appearing
        // confirms it.
        Run.until("followed", () -> main.getFragmentManager().findFragmentByTag("completeDialog") != null);
    }
}
