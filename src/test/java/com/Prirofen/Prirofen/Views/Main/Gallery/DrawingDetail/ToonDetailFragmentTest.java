/*
 * Drives the toon detail screen end to end under Robolectric against the backend from Run.backend.
 * Each test seeds members and toons, signs a user up onto MainActivity, pushes a
 * ToonDetailFragment under a tag and then polls with Run.until before every tap, because data and
 * dialogs arrive asynchronously. Helpers find fragments by tag, search view trees for exact text,
 * and pass results between activities in a fixed order: an activity is taken with next, finished
 * by draw, and then handed back with result. ImageUploadService is run by hand so queued uploads
 * reach the backend, and outcomes are checked against backend.toons, whose entries are NEW with
 * single fields changed.
 */
package com.Prirofen.Prirofen.Views.Main.Gallery.DrawingDetail;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.Prirofen.Prirofen.Models.Server.Toon.DetailImage.ToonDetailImage;
import com.Prirofen.Prirofen.R;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.ImageUpload.ImageUploadService;
import com.Prirofen.Prirofen.Utils.PropertyManager.AppProperty;
import com.Prirofen.Prirofen.Views.Init.CreateAccountFragmentTest;
import com.Prirofen.Prirofen.Views.Main.Comment.CommentDrawingActivity;
import com.Prirofen.Prirofen.Views.Main.MainActivity;
import com.Prirofen.Prirofen.Views.Main.Share.MakeDrawing.MakeDrawingActivity;
import com.Prirofen.Prirofen.Views.SplashActivity;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.utils.DiskCacheUtils;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Collections;
import java.util.List;

import backend.Backend;

/** Job 15, toons. The user's member is the device's, the same in every test of a class. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = Run.NoGifDecoder.class, instrumentedPackages = "pl.droidsonroids.gif")
public class ToonDetailFragmentTest {

    /**
     * The backend's entry for a one-page toon with nothing on it. Tests compare backend.toons to
     * it, or to it with one field replaced (pages=2, or state=3 becoming state=10 after a report
     * is sent).
     */
    private static final String NEW = "pages=1 state=3 likes=0 scraps=0 emoticons=0 comments=0";
    /**
     * 2 × 86,400,000 = 172,800,000 ms. Setting the install date back by this makes the app send
     * reports instead of only acknowledging them.
     */
    private static final long TWO_DAYS = 2 * 86400000L;
    /**
     * Static so the static helpers can reach it. start reassigns it before every test.
     */
    private static Backend backend;

    @Before
    public void start() throws Exception {
        backend = Run.backend();
    }

    /**
     * Registers the artist first so the toon has an owner, then returns the new toon's pk with the
     * given page count.
     */
    private static int toonBy(String artist, int pages) {
        backend.addMember(artist, "xyz789");
        return backend.addToon(artist, pages);
    }

    /** A user signed up as id, on the main screen. */
    public static MainActivity main(String id) throws Exception {
        SplashActivity splash = CreateAccountFragmentTest.signUp(id, "abc123");
        // signUp only leaves the splash screen. MainActivity is built from the exact intent the
        // splash started, so it gets whatever extras that intent carries.
        Run.until("MainActivity", () -> shadowOf(splash).peekNextStartedActivity() != null);
        MainActivity main = Robolectric.buildActivity(MainActivity.class, shadowOf(splash).getNextStartedActivity()).setup().get();
        Run.until("the main screen", () -> screen(main, "mainFragment") != null);
        return main;
    }

    /** The toon, opened as its lists open it. */
    private static MainActivity open(MainActivity main, int toonPk) throws Exception {
        // Pushed onto the back stack under the tag that list and screen look up. The tests see
        // three rows with no comments and one more per comment, so more than two rows means the
        // toon's data has loaded.
        main.fragmentTransaction(ToonDetailFragment.newInstance(toonPk, false, false, "", true, false, null), true, "toonDetailFragment");
        Run.until("the toon", () -> list(main) != null && list(main).getCount() > 2);
        return main;
    }

    /** The list of the toon on top. */
    private static ListView list(Activity main) {
        View toon = screen(main, "toonDetailFragment");
        // Null while the fragment is absent or has no view yet, so this can be polled.
        return toon == null ? null : (ListView) toon.findViewById(R.id.lv_comment);
    }

    private static String me() {
        // The signed-up user's nickname, used to find the user's own rows in lists.
        return AppProperty.getInstance().getUserNickname();
    }

    /**
     * Depth-first, root before children, returning the first TextView whose whole text equals
     * text. A partial match never counts. Returns null when nothing matches.
     */
    private static View find(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) return root;
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View found = find(((ViewGroup) root).getChildAt(i), text);
            if (found != null) return found;
        }
        return null;
    }

    /** The view with that id in the row showing the text. */
    private static View inRow(View root, String text, int id) {
        // Precondition: the text must be on screen, because a null here fails at once. Climbing
        // from the text view to the nearest ancestor that holds the id picks the button in that
        // same row, not in a neighbouring one.
        View view = find(root, text);
        while (view.findViewById(id) == null) view = (View) view.getParent();
        return view.findViewById(id);
    }

    /** The screen or dialog with that tag. */
    private static View screen(Activity activity, String tag) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag(tag);
        // Null until the fragment is added and its view created, which lets Run.until poll it.
        return fragment == null ? null : fragment.getView();
    }

    private static void shows(Activity activity, String tag, String text) throws Exception {
        Run.until(tag + " showing " + text, () -> screen(activity, tag) != null && find(screen(activity, tag), text) != null);
    }

    public static String text(Activity activity, int id) {
        // Null when the id is not in the hierarchy. The view is assumed to be a TextView.
        View view = activity.findViewById(id);
        return view == null ? null : ((TextView) view).getText().toString();
    }

    public static void tap(Activity activity, int id) throws Exception {
        // A list's row may be rebuilt while its data comes in: the view is taken once it is shown.
        Run.until("a view to tap", () -> activity.findViewById(id) != null && activity.findViewById(id).isShown());
        Run.click(activity.findViewById(id));
    }

    private static void tap(Activity activity, String tag, int id) throws Exception {
        // Waits only for the tagged fragment's view. The id is then looked up once, so it must
        // already be inside that view.
        Run.until(tag, () -> screen(activity, tag) != null);
        Run.click(screen(activity, tag).findViewById(id));
    }

    /** Holds the delete/report dialog's button until it gives way. */
    private static void hold(Activity activity) throws Exception {
        Run.until("the delete/report dialog", () -> screen(activity, "deleteReportDialog") != null);
        Run.press(screen(activity, "deleteReportDialog").findViewById(R.id.delete));
        // The dialog's fragment going away marks the end of the hold. Later waits for the next
        // dialog depend on it being gone.
        Run.until("the hold", () -> screen(activity, "deleteReportDialog") == null);
    }

    /** The screen the activity started last. */
    private static <T extends Activity> T next(Activity from, Class<T> type) {
        // Takes and removes the last activity that was started for a result, so a second call gets
        // the one started after it.
        return Robolectric.buildActivity(type, shadowOf(from).getNextStartedActivityForResult().intent).setup().get();
    }

    /** Hands a finished screen's result to the one that started it. */
    private static void result(Activity from, Activity done) {
        // The finished activity's own starting intent lets Robolectric match the request. The
        // result code is always RESULT_OK, with the finished activity's result intent as data.
        shadowOf(from).receiveResult(done.getIntent(), Activity.RESULT_OK, shadowOf(done).getResultIntent());
    }

    /** Draws a stroke, leaves and uploads. */
    private static Activity draw(Activity drawing) throws Exception {
        Run.until("the canvas", () -> drawing.findViewById(R.id.drawing_view) != null);
        // Produces a stroke that is not blank: DOWN at (20,20), then MOVE and UP at (90,90).
        for (int action : new int[] {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP}) {
            float at = action == MotionEvent.ACTION_DOWN ? 20 : 90;
            drawing.findViewById(R.id.drawing_view).dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at, at, 0));
        }
        Run.click(drawing.findViewById(R.id.ib_back));
        // Leaving asks whether to upload. The comment drawing screen shows makeDrawingBackDialog,
        // and the other drawing screens show drawingCheckDialog.
        tap(drawing, drawing instanceof CommentDrawingActivity ? "makeDrawingBackDialog" : "drawingCheckDialog", R.id.btn_ok);
        Run.until("the upload", drawing::isFinishing);
        return drawing;
    }

    /** Runs the upload service on the intent the activity started (or none) until it stops. */
    private static void upload(Activity from) throws Exception {
        // With a null from, the service is built with no intent. It still drains the queue the app
        // already holds.
        Intent intent = from == null ? null : shadowOf(from).getNextStartedService();
        // startCommand(0, 1) passes flags 0 and start id 1. The wait ends once the service stops
        // itself, which happens when the queue is empty.
        ImageUploadService service = Robolectric.buildService(ImageUploadService.class, intent).create().startCommand(0, 1).get();
        Run.until("the upload queue to empty", () -> shadowOf(service).isStoppedBySelf());
    }

    /** A drawn comment is uploaded and listed; another's is reported with a reason; one's own is removed. */
    @Test
    public void drawnComments() throws Exception {
        // One existing comment by critic3 gives the list four rows before anything is drawn.
        int toon = toonBy("artist3", 1);
        backend.addMember("critic3", "xyz789");
        backend.addComment("critic3", toon);
        MainActivity main = open(main("kid10c"), toon);
        // Set back before any report so that critic3's report is actually sent.
        AppProperty.getInstance().setDate(System.currentTimeMillis() - TWO_DAYS);
        tap(main, R.id.ib_comment_drawing);
        result(main, draw(next(main, CommentDrawingActivity.class)));
        // The comments' reload, which lists the new one, scrolls the toon to them: back up to the counts.
        ListView list = list(main);
        // Five rows is three fixed rows plus the two comments.
        Run.until("the new comment listed", () -> list.getCount() == 5);
        list.setSelection(0);
        Run.until("two comments", () -> "2".equals(text(main, R.id.tv_num_comment)));
        tap(main, R.id.ll_list_comment);
        shows(main, "listFragment", me());
        main.onBackPressed();
        // Scrolls the comments into view so that critic3's row is laid out and can be found.
        list.setSelection(3);
        Run.until("the other's comment", () -> find(list, "critic3") != null);
        // On another member's comment the hold leads to reportReasonDialog. On the user's own
        // comment it goes straight to CheckDialog.
        Run.click(inRow(list, "critic3", R.id.ib_delete));
        hold(main);
        tap(main, "reportReasonDialog", R.id.rb_violence);
        tap(main, "reportReasonDialog", R.id.btn_ok);
        tap(main, "CheckDialog", R.id.btn_ok);
        // The reported comment leaves both the count and the list: 5 rows become 4.
        Run.until("the report", () -> "1".equals(text(main, R.id.tv_num_comment)) && list.getCount() == 4);
        list.setSelection(2);
        Run.until("my comment", () -> find(list, me()) != null);
        Run.click(inRow(list, me(), R.id.ib_delete));
        hold(main);
        tap(main, "CheckDialog", R.id.btn_ok);
        Run.until("no comment", () -> list.getCount() == 3);
        // The toon's own entry ends as NEW, so drawn, reported and deleted comments leave nothing
        // on it in the backend.
        assertEquals(Collections.singletonList(NEW), backend.toons("artist3"));
    }

    /** An emoticon is put on the toon, then taken off from the emoticon list. */
    @Test
    public void emoticonAddedAndRemoved() throws Exception {
        MainActivity main = open(main("kid10d"), toonBy("artist4", 1));
        tap(main, R.id.ib_comment_emoticon);
        Run.until("the emoticons", () -> main.findViewById(R.id.gv_emoticon_view) != null
                && ((GridView) main.findViewById(R.id.gv_emoticon_view)).getChildCount() > 0);
        GridView grid = (GridView) main.findViewById(R.id.gv_emoticon_view);
        // Chooses the first emoticon. Back closes its preview, and ib_ok then puts it on the toon.
        Run.clickItem(grid, 0);
        Run.until("its preview", () -> main.getFragmentManager().findFragmentByTag("emoticonFragment") != null);
        main.onBackPressed();
        tap(main, R.id.ib_ok);
        Run.until("one emoticon", () -> "1".equals(text(main, R.id.tv_num_emoticon)));
        tap(main, R.id.ll_emoticon);
        shows(main, "listFragment", me());
        Run.click(inRow(screen(main, "listFragment"), me(), R.id.ib_delete));
        hold(main);
        tap(main, "CheckDialog", R.id.btn_ok);
        // Polls the backend rather than the screen, since the list may close or refresh after the
        // delete.
        Run.until("no emoticon", () -> backend.toons("artist4").equals(Collections.singletonList(NEW)));
    }

    private static void report(MainActivity main) throws Exception {
        tap(main, R.id.ll_more);
        hold(main);
        // Pressed once before a reason is chosen. The assertNull shows that no confirmation comes
        // without a reason.
        tap(main, "reportReasonDialog", R.id.btn_ok);
        tap(main, "reportReasonDialog", R.id.rb_curse);
        assertNull(screen(main, "CheckDialog"));
        tap(main, "reportReasonDialog", R.id.btn_ok);
        tap(main, "CheckDialog", R.id.btn_ok);
        // Every report closes the toon, so the second report in the test reopens it first.
        Run.until("the toon to close", () -> screen(main, "toonDetailFragment") == null);
    }

    /** A report needs a reason; it is not sent from a device installed less than a day ago, later it is. */
    @Test
    public void toonReportedWithAReason() throws Exception {
        int toon = toonBy("artist5", 1);
        MainActivity main = open(main("kid10e"), toon);
        report(main);
        // On a fresh install the report is only acknowledged, and the toon stays unchanged.
        assertEquals(Collections.singletonList(NEW), backend.toons("artist5"));
        AppProperty.getInstance().setDate(System.currentTimeMillis() - TWO_DAYS);
        report(open(main, toon));
        // Once the device is older than a day, the sent report changes the toon's state from 3 to
        // 10.
        assertEquals(Collections.singletonList(NEW.replace("state=3", "state=10")), backend.toons("artist5"));
    }

    /** One's own toon is deleted; opened again, it says it is gone and closes. */
    @Test
    public void ownToonDeleted() throws Exception {
        MainActivity main = main("kid10f");
        // Added after sign-up so that the toon belongs to the signed-up user, which leads the hold
        // to CommentDeleteDialog rather than a report.
        int toon = backend.addToon("kid10f", 1);
        tap(open(main, toon), R.id.ll_more);
        hold(main);
        tap(main, "CommentDeleteDialog", R.id.btn_ok);
        Run.until("the toon to close", () -> screen(main, "toonDetailFragment") == null);
        assertEquals(Collections.emptyList(), backend.toons("kid10f"));
        // Pushed directly rather than through open, because open waits for list rows that a
        // deleted toon never gets.
        main.fragmentTransaction(ToonDetailFragment.newInstance(toon, false, false, "", true, false, null), true, "toonDetailFragment");
        tap(main, "CheckDialog", R.id.btn_ok);
        Run.until("the toon to close", () -> screen(main, "toonDetailFragment") == null);
    }

    /** A drawing on one's gallery drawing (opened as its detail does) starts a toon of the two via the upload queue. */
    @Test
    public void galleryDrawingStartsAToon() throws Exception {
        main("kid10g");
        // Counting the user's toons first makes this count the index of the toon the upload adds.
        int toons = backend.toons("kid10g").size();
        // MakeDrawingActivity is started directly with DrawingMode 12 and a drawing's pk under
        // ToonPk, as the gallery detail starts it. No activity starts it here, so the upload uses
        // no intent.
        Intent intent = new Intent().putExtra("DrawingMode", 12).putExtra("ToonPk", backend.addDrawing("kid10g"));
        assertEquals(Activity.RESULT_OK, shadowOf(draw(Robolectric.buildActivity(MakeDrawingActivity.class, intent).setup().get())).getResultCode());
        upload(null);
        // The new toon holds two pages, the drawing and the one just drawn.
        assertEquals(NEW.replace("pages=1", "pages=2"), backend.toons("kid10g").get(toons));
    }

    /** Another's toon is liked; zoomed and turned a page, it is scrapped, shared and saved; its detail counts and lists both. */
    @Test
    public void likeAndZoom() throws Exception {
        // Two pages so that the zoom can turn to a second one.
        MainActivity main = open(main("kid10b"), toonBy("artist2", 2));
        tap(main, R.id.ib_like);
        tap(main, R.id.iv_drawing);
        Activity zoom = next(main, ToonDetailZoomActivity.class);
        ((ViewPager) zoom.findViewById(R.id.view_pager)).setCurrentItem(1);
        assertTrue(zoom.findViewById(R.id.ib_share).isEnabled());
        tap(zoom, R.id.iv_switch);
        tap(zoom, R.id.ib_scrap);
        Run.until("the scrap", () -> zoom.findViewById(R.id.ib_scrap).getVisibility() == View.GONE);
        tap(zoom, R.id.ib_share);
        // The share goes through a chooser, and the real share intent sits in its EXTRA_INTENT.
        Intent share = shadowOf(zoom).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).contains(zoom.getIntent().getStringExtra("shareUrl")));
        String page = ((List<ToonDetailImage>) zoom.getIntent().getSerializableExtra("toonImage")).get(1).imagePath;
        // Saving needs the page's image in the disk cache, so the test waits for the second page's
        // path to be cached.
        Run.until("the page", () -> DiskCacheUtils.findInCache(page, ImageLoader.getInstance().getDiskCache()) != null);
        tap(zoom, R.id.ib_save);
        Run.until("the save", () -> String.valueOf(ShadowToast.getTextOfLatestToast()).endsWith(" saved"));
        zoom.onBackPressed();
        // Hands the zoom's result to the main screen so that the detail reloads its counts.
        result(main, zoom);
        list(main).setSelection(2);
        Run.until("a like and a scrap", () -> "1".equals(text(main, R.id.tv_num_like)) && "1".equals(text(main, R.id.tv_num_scrap)));
        tap(main, R.id.ll_list_like);
        shows(main, "listFragment", me());
        main.onBackPressed();
        tap(main, R.id.ll_list_scrap);
        shows(main, "listFragment", me());
    }

    /** One's toon takes a drawn page, then from the zoom a redrawn second page, via the upload queue; ten pages take no more. */
    @Test
    public void ownToonPages() throws Exception {
        MainActivity main = main("kid10h");
        int toon = backend.addToon("kid10h", 1);
        assertTrue(open(main, toon).findViewById(R.id.iv_toon).isEnabled());
        tap(main, R.id.iv_toon);
        result(main, draw(next(main, MakeDrawingActivity.class)));
        upload(main);
        // The upload adds a page at index 1, after the existing page.
        String added = backend.page(toon, 1);
        assertNotNull(added);
        // The upload overlay going hidden marks the page as shown on the detail.
        Run.until("the page done", () -> main.findViewById(R.id.rl_upload_image) != null && !main.findViewById(R.id.rl_upload_image).isShown());

        list(main).setSelection(0);
        tap(main, R.id.iv_drawing);
        Activity zoom = next(main, ToonDetailZoomActivity.class);
        // No modify button on the first page. It is shown only after turning to the second.
        assertEquals(View.GONE, zoom.findViewById(R.id.ib_modify).getVisibility());
        ((ViewPager) zoom.findViewById(R.id.view_pager)).setCurrentItem(1);
        tap(zoom, R.id.iv_switch);
        tap(zoom, R.id.ib_modify);
        result(zoom, draw(next(zoom, MakeDrawingActivity.class)));
        result(main, zoom);
        upload(main);
        // The redrawn page replaces the page at index 1 instead of appending one, so index 2 stays
        // empty.
        assertNotEquals(added, backend.page(toon, 1));
        assertNull(backend.page(toon, 2));
        open(main, backend.addToon("kid10h", 10));
        // A ten-page toon disables adding a page.
        assertFalse(screen(main, "toonDetailFragment").findViewById(R.id.iv_toon).isEnabled());
    }
}
