/*
 * A singleton that queues friend-list insert and delete requests on the shared DataProcessThread.
 * Each call passes the caller's Handler to startThread, wraps the Integer in the matching request
 * type, and enqueues it. The listeners attached here ignore the result code and request, so
 * nothing in this class reacts to completion.
 */
package com.Prirofen.Prirofen.Utils.Friends;

import android.os.Handler;

import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListDeleteRequest;
import com.Prirofen.Prirofen.Models.DataController.FriendList.FriendListItemInsertRequest;
import com.Prirofen.Prirofen.Utils.DB.DataProcessThread;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;
import com.Prirofen.Prirofen.Utils.MyApplication;

public class FriendRequestManager {
    private static FriendRequestManager mInstance;
    private DataProcessThread mTh;

    public static FriendRequestManager getInstance() {
        if (mInstance == null)
            mInstance = new FriendRequestManager();
        return mInstance;
    }

    private FriendRequestManager() {
        this.mTh = DataProcessThread.getInstance();
    }

    public void insertFriendListItem(Handler handler, Integer n) {
        // startThread runs on every call, before enqueue, with the handler supplied for this
        // request.
        this.mTh.startThread(MyApplication.getContext(), handler);
        FriendListItemInsertRequest frm = new FriendListItemInsertRequest(n);
        frm.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            public void OnDataProcessed(int resultCode, DataRequest request) {

            }
        });
        // The request is enqueued after its listener is set, so processing never sees a request
        // without one.
        this.mTh.enqueue(frm);
    }

    /**
     * Mirrors insertFriendListItem but builds a FriendListDeleteRequest from the same Integer
     * argument.
     */
    public void deleteFriendListItem(Handler handler, Integer n) {
        this.mTh.startThread(MyApplication.getContext(), handler);
        FriendListDeleteRequest fld = new FriendListDeleteRequest(n);
        fld.setDataProcessedListener(new DataRequest.DataProcessedListener() {
            public void OnDataProcessed(int resultCode, DataRequest request) {

            }
        });
        this.mTh.enqueue(fld);
    }
}
