/*
 * Tests the app's database request queue end to end. Each request gets a listener, is queued on
 * the DataProcessThread singleton started with a main-looper handler, and is awaited with
 * Run.until until its listener reports a code. Successful requests must report 1 and a refused
 * query 2. Stored rows are read back with select requests. Each test calls Run.newProcess first,
 * so the singletons start fresh.
 */
package com.Prirofen.Prirofen.Utils.DB;

import static org.junit.Assert.assertEquals;

import android.os.Handler;
import android.os.Looper;

import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListDeleteAllRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadDeleteRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadInsertRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadSelectRequest;
import com.Prirofen.Prirofen.Models.DataController.ImageUpload.ImageUploadUpdateRequest;
import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Run;
import com.Prirofen.Prirofen.Utils.Friends.FriendRequestManager;
import com.Prirofen.Prirofen.Utils.MyApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.LinkedBlockingQueue;

@RunWith(RobolectricTestRunner.class)
public class DataProcessThreadTest {

    /** Queues the request as the app's callers do and returns its result once its listener reports code. */
    private static Object run(DataRequest request, int code) throws Exception {
        // The listener may run on another thread than the test, so codes go into a thread-safe
        // queue that keeps them in order.
        final LinkedBlockingQueue<Integer> codes = new LinkedBlockingQueue<>();
        request.setDataProcessedListener((resultCode, done) -> codes.add(resultCode));
        DataProcessThread.getInstance().startThread(MyApplication.getContext(), new Handler(Looper.getMainLooper()));
        DataProcessThread.getInstance().enqueue(request);
        Run.until("the request", () -> !codes.isEmpty());
        // take does not block here, because until has already seen the queue non-empty. Only the
        // first code reported is checked.
        assertEquals(code, (int) codes.take());
        return request.getResult();
    }

    /** The upload queue: a drawing goes in, is read back, changes state and is removed. */
    @Test
    public void uploadQueueInsertsSelectsUpdatesAndDeletes() throws Exception {
        Run.newProcess();
        ImageUploadItem item = new ImageUploadItem();
        // After the round trip only imagePath, contestPk and state are checked. type is set but
        // never asserted.
        item.type = 3;
        item.contestPk = 7;
        item.imagePath = "/drawings/a.png";
        item.state = "start";
        run(new ImageUploadInsertRequest(item), 1);

        // get(0) assumes that this row is the only one in the table.
        ImageUploadItem stored = ((List<ImageUploadItem>) run(new ImageUploadSelectRequest(), 1)).get(0);
        assertEquals("/drawings/a.png 7 start", stored.imagePath + " " + stored.contestPk + " " + stored.state);
        stored.state = "ing";
        // The value is above the int range, so reading it back unchanged shows startTime is stored
        // as a long without truncation.
        stored.startTime = 1234567890123L;
        run(new ImageUploadUpdateRequest(stored), 1);
        stored = ((List<ImageUploadItem>) run(new ImageUploadSelectRequest(), 1)).get(0);
        assertEquals("ing 1234567890123", stored.state + " " + stored.startTime);

        // The delete uses the pk the select returned, since the item built above had none assigned
        // by the table.
        run(new ImageUploadDeleteRequest(stored.pk), 1);
        assertEquals(0, ((List<?>) run(new ImageUploadSelectRequest(), 1)).size());
    }

    /** The friend list: the main screen's bulk insert, a follow and an unfollow in order, then the clear. */
    @Test
    public void friendListTakesTheAppsChangesInOrder() throws Exception {
        Run.newProcess();
        run(new FriendListInsertRequest(new ArrayList<>(Arrays.asList(3, 4))), 1);
        Handler handler = new Handler(Looper.getMainLooper());
        // These calls go through FriendRequestManager rather than run(), so no code is awaited for
        // them. The select queued next must still see both changes.
        FriendRequestManager.getInstance().insertFriendListItem(handler, 5);
        FriendRequestManager.getInstance().deleteFriendListItem(handler, 3);
        // Inserting 3 and 4, adding 5 and removing 3 leaves [4, 5]. The string form also checks
        // the order the select returns.
        assertEquals("[4, 5]", run(new FriendListSelectRequest(), 1).toString());

        run(new FriendListDeleteAllRequest(), 1);
        assertEquals("[]", run(new FriendListSelectRequest(), 1).toString());
    }

    /** A query SQLite refuses reports 2, and the queue goes on with the next request. */
    @Test
    public void failedQueryReportsTwoAndTheQueueGoesOn() throws Exception {
        Run.newProcess();
        RawDataRequest wrong = new RawDataRequest();
        wrong.query = "SELECT * FROM noSuchTable";
        // A missing table makes SQLite refuse the raw query, which must report 2.
        run(wrong, 2);
        // The select still succeeding shows that the worker kept running after the failure.
        assertEquals("[]", run(new FriendListSelectRequest(), 1).toString());
    }
}
