package com.Prirofen.Prirofen.Views.Main.Gallery;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Environment;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Adapter;
import android.widget.AdapterView;
import android.widget.HeaderViewListAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.DeviceBack;
import com.Prirofen.Prirofen.Models.Adapters.Gallery.Drawing.GalleryImageListAdapter;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.Server.Gallery.SimpleImage.GalleryToonImageList;
import com.Prirofen.Prirofen.Models.Server.Profile.Share.ImagesVersion10002;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Main.Comment.CommentDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.MainFragmentTest;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;

import backend.Backend;

/**
 * Each case signs up a user with another kid's drawing, which it finds as the newest (the backend lives as long
 * as the JVM). Drawn comments are checked by their pixels, so this runs with real graphics.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {DeviceBack.class, Run.NoGifDecoder.class}, instrumentedPackages = "pl.droidsonroids.gif")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class GalleryTest {

    private Backend backend;
    private MainActivity main;
    private String kid;

    /** Jobs 10, 11: popular drawings page by page; the newest with the queued one uploaded, which its owner deletes. */
    @Test
    public void galleryPagesAndUploadsTheQueuedDrawing() throws Exception {
        start("kidg1");
        for (int i = 0; i < 15; i++) backend.addDrawing(kid);
        File file = new File(main.getCacheDir(), "mine.png");
        Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, new FileOutputStream(file));
        ImageUploadItem queued = new ImageUploadItem();
        queued.type = 1;
        queued.state = ImageUploadService.STATE_START;
        queued.imagePath = file.getPath();
        DataProcessThread.getInstance().startThread(main, new Handler());
        DataProcessThread.getInstance().enqueue(new ImageUploadInsertRequest(queued));

        tap(R.id.iv_main_gallery);
        Run.until("a page", () -> drawings().getTotalCount() == 15);
        Run.until("the next", () -> {
            ((ListView) find(R.id.gv_gallery_drawing)).setSelection(5);
            return drawings().getTotalCount() > 15;
        });
        ((ListView) find(R.id.gv_gallery_drawing)).setSelection(0);
        newest();
        Run.until("the queued drawing", () -> first().isUploading);
        Robolectric.buildService(ImageUploadService.class, shadowOf(main.getApplication()).getNextStartedService()).create().startCommand(0, 1);
        Run.until("its upload", () -> first().imagePk > 0 && !shown(R.id.rl_upload_image1));
        int mine = first().imagePk;
        open(mine);
        tap(R.id.ib_more);
        confirm();
        Run.until("deleted", () -> backend.reports(mine) == -1);
    }

    /** Job 11: like and unlike, who liked, follow, scrap, save (again after a failed save) and share another kid's drawing; the scrap is on the profile. */
    @Test
    public void likeFollowScrapSaveAndShare() throws Exception {
        int drawing = start("kidd1");
        open(drawing);
        tap(R.id.ib_like);
        Run.until("a like", () -> "1".equals(text(R.id.tv_num_like)));
        tap(R.id.ll_list_like);
        Run.until("who liked", () -> text(R.id.tv_nick).equals(AppProperty.getInstance().getUserNickname()));
        back();
        tap(R.id.iv_profile_friend_state);
        Run.until("followed", () -> shadowOf(((ImageView) find(R.id.iv_profile_friend_state)).getDrawable())
                .getCreatedFromResId() == R.drawable.img_gallery_friend_on);
        tap(R.id.iv_drawing);
        tap(R.id.ib_scrap);
        Run.until("scrapped", () -> find(R.id.ib_scrap).getVisibility() == View.GONE
                && ((ImageView) find(R.id.iv_drawing)).getDrawable() != null);
        // a save that can't make its file (a file stands where its folder goes) does not block the next one
        File folder = new File(Environment.getExternalStorageDirectory(), "Prirofen");
        assertTrue(folder.createNewFile());
        tap(R.id.ib_save);
        Run.until("the failed save over", () -> find(R.id.ib_save).isClickable());
        assertTrue(folder.delete());
        tap(R.id.ib_save);
        Run.until("saved", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" saved"));
        tap(R.id.ib_share);
        Run.until("shared", () -> shadowOf(main).peekNextStartedActivity() != null);
        assertEquals(Intent.ACTION_CHOOSER, shadowOf(main).getNextStartedActivity().getAction());
        back();
        Run.until("a scrap", () -> "1".equals(text(R.id.tv_num_scrap)));
        tap(R.id.ib_like);
        Run.until("no like", () -> "0".equals(text(R.id.tv_num_like)));
        while (find(R.id.ll_main_profile) == null) back();
        tap(R.id.ll_main_profile);
        tap(R.id.ll_bottom_collection);
        Run.until("the scrap on the profile", () -> {
            Adapter scraps = ((ListView) find(R.id.lv_main__profile__profile_scrap_image_list)).getAdapter();
            scraps = scraps instanceof HeaderViewListAdapter ? ((HeaderViewListAdapter) scraps).getWrappedAdapter() : scraps;
            return scraps.getCount() > 0 && ((ImagesVersion10002) scraps.getItem(0)).imagePk == drawing;
        });
    }

    /** Job 11: on the day of install a report is only acknowledged; once installed a day earlier, it is sent. */
    @Test
    public void reportIsSentOnlyAfterTheFirstDay() throws Exception {
        int drawing = start("kidr1");
        report(drawing);
        assertEquals(0, backend.reports(drawing));
        AppProperty.getInstance().setDate(System.currentTimeMillis() - 25 * 3600000L);
        report(drawing);
        assertEquals(1, backend.reports(drawing));
    }

    /** Job 12: an emoticon's preview plays its GIF; as a comment it shows under the drawing, and its author deletes it. */
    @Test
    public void emoticonCommentIsListedAndDeleted() throws Exception {
        open(start("kide1"));
        tap(R.id.ib_comment_emoticon);
        pick(R.id.gv_emoticon_view, 3, 1);
        Run.until("its preview", () -> "emoticonFragment".equals(top().getTag()));
        File downloads = main.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        Run.until("its GIF fetched and played", () -> downloads.list((dir, name) -> name.endsWith(".gif")).length == 1
                && main.getFragmentManager().findFragmentByTag("proceesingDialog") == null);
        File gif = downloads.listFiles((dir, name) -> name.endsWith(".gif"))[0];
        assertEquals("GIF8", new String(Files.readAllBytes(gif.toPath()), 0, 4, "US-ASCII"));
        back();
        tap(R.id.ib_ok);
        Run.until("the comment", () -> "1".equals(text(R.id.tv_num_comment)) && shown(R.id.iv_emoticon));
        tap(R.id.ib_delete);
        confirm();
        Run.until("no comment", () -> "0".equals(text(R.id.tv_num_comment)));
    }

    /** Job 13: a comment drawn on a sketch is uploaded and listed under the drawing. */
    @Test
    public void commentDrawnOnASketchIsListed() throws Exception {
        CommentDrawingActivity comment = draw("kidc1", false);
        Run.until("the upload", comment::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(comment).getResultCode());
        shadowOf(main).receiveResult(comment.getIntent(), Activity.RESULT_OK, new Intent());
        Run.until("the drawn comment", () -> "1".equals(text(R.id.tv_num_comment)));
    }

    /** Job 13: a stroke that leaves the canvas blank (the eraser's) is not uploaded; the kid is asked to draw. */
    @Test
    public void blankCommentIsNotUploaded() throws Exception {
        CommentDrawingActivity comment = draw("kidc2", true);
        Run.until("the request to draw", () -> "그림을 그려주세요!".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(false, comment.isFinishing());
    }

    /** Job 14: the top 100 lists the kid whose drawing was liked, and the user follows them. */
    @Test
    public void top100ListsTheLikedKidToFollow() throws Exception {
        int drawing = start("kidt1");
        backend.like(drawing, backend.addMember("kidt1c", "abc123"));
        tap(R.id.iv_main_gallery);
        pick(R.id.cg_popular_gallery, 2, 1);
        Run.until("the top kid", () -> "kidt1b".equals(text(R.id.tv_nick)) && shown(R.id.iv_thumb_image1));
        tap(R.id.iv_contents);
        Run.until("followed", () -> shadowOf(find(R.id.iv_contents).getBackground()).getCreatedFromResId() == R.drawable.img_profile_friend_on);
    }

    /** The user signs up as id onto the main screen; another kid (id + "b") has a drawing; returns its pk. */
    private int start(String id) throws Exception {
        backend = Run.backend();
        kid = id + "b";
        backend.addMember(kid, "abc123");
        int drawing = backend.addDrawing(kid);
        main = MainFragmentTest.main(MainFragmentTest.signedUp(id));
        return drawing;
    }

    private void newest() throws Exception {
        if (!(top() instanceof GalleryListFragment)) tap(R.id.iv_main_gallery);
        Run.until("the arrangements", () -> shown(R.id.ll_gallery_arrange_new) && find(R.id.ll_gallery_arrange_new).isClickable());
        tap(R.id.ll_gallery_arrange_new);
    }

    private void open(int drawing) throws Exception {
        if (!(top() instanceof GalleryListFragment)) newest();
        Run.until("drawing " + drawing + " first", () -> first().imagePk == drawing);
        tap(R.id.iv_thumb_image1);
        Run.until("the drawing's details", () -> text(R.id.tv_num_like).length() > 0);
    }

    private void report(int drawing) throws Exception {
        open(drawing);
        tap(R.id.ib_more);
        confirm();
        Run.until("the notice", () -> main.getFragmentManager().findFragmentByTag("completeDialog") != null
                && top() instanceof GalleryListFragment);
    }

    /** Holds the delete or report button until it fills, then says yes. */
    private void confirm() throws Exception {
        Run.until("the hold button", () -> find(R.id.delete) != null);
        Run.press(find(R.id.delete));
        tap(R.id.btn_ok);
    }

    /** Opens the comment drawing on another kid's drawing, draws (on a sketch, or with the eraser) and uploads. */
    private CommentDrawingActivity draw(String id, boolean eraser) throws Exception {
        open(start(id));
        tap(R.id.ib_comment_drawing);
        Intent intent = shadowOf(main).getNextStartedActivityForResult().intent;
        CommentDrawingActivity comment = Robolectric.buildActivity(CommentDrawingActivity.class, intent).setup().get();
        if (eraser) {
            Run.click(comment.findViewById(R.id.ib_eraser));
        } else {
            Run.click(comment.findViewById(R.id.ib_sub_imagine));
            AdapterView<?> sketches = comment.findViewById(R.id.gv_selector);
            Run.until("the sketches", () -> sketches.getCount() == 2);
            Run.clickItem(sketches, 0);
            Run.click(comment.findViewById(R.id.ib_ok));
            Run.until("the sketch", () -> ((ImageView) comment.findViewById(R.id.iv_draw_back)).getDrawable() != null);
        }
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            comment.findViewById(R.id.drawing_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, 10 + action * 20, 10 + action * 20, 0));
        }
        Run.click(comment.findViewById(R.id.ib_back));
        Run.until("the upload question", () -> comment.getFragmentManager().findFragmentByTag("makeDrawingBackDialog") != null);
        Run.click(((DialogFragment) comment.getFragmentManager().findFragmentByTag("makeDrawingBackDialog")).getDialog().findViewById(R.id.btn_ok));
        return comment;
    }

    /** Waits for the list's items, then picks one. */
    private void pick(int list, int items, int item) throws Exception {
        Run.until("the items", () -> find(list) instanceof AdapterView && ((AdapterView<?>) find(list)).getCount() == items);
        Run.click(find(list));
        Run.clickItem((AdapterView<?>) find(list), item);
    }

    private boolean shown(int id) {
        return find(id) != null && find(id).isShown();
    }

    /** Back, once the screen's own requests are answered, as a kid sees the screen settle first. */
    private void back() throws Exception {
        Fragment leaving = top();
        String screen = leaving.getClass().getName() + "$";
        Run.until("the screen's requests answered", () -> Thread.getAllStackTraces().values().stream().noneMatch(
                stack -> java.util.Arrays.stream(stack).anyMatch(frame -> frame.getClassName().startsWith(screen))));
        main.onBackPressed();
        Run.until("back", () -> top() != leaving);
    }

    private GalleryImageListAdapter drawings() {
        return (GalleryImageListAdapter) ((HeaderViewListAdapter) ((ListView) find(R.id.gv_gallery_drawing)).getAdapter()).getWrappedAdapter();
    }

    private GalleryToonImageList first() {
        return drawings().getTotalCount() > 0 ? (GalleryToonImageList) drawings().getItem(0) : new GalleryToonImageList();
    }

    private Fragment top() {
        return main.getFragmentManager().findFragmentById(R.id.fl_main_container);
    }

    /** The view on the top screen, or else on the dialog shown last. */
    private View find(int id) {
        View view = top() != null && top().getView() != null ? top().getView().findViewById(id) : null;
        Dialog dialog = ShadowDialog.getLatestDialog();
        return view == null && dialog != null && dialog.isShowing() ? dialog.findViewById(id) : view;
    }

    private String text(int id) {
        return find(id) instanceof TextView ? ((TextView) find(id)).getText().toString() : "";
    }

    private void tap(int id) throws Exception {
        // Some buttons (scrap, app) are shown only once the drawing's detail has come in.
        Run.until(main.getResources().getResourceEntryName(id), () -> find(id) != null && find(id).isShown());
        Run.click(find(id));
    }
}
