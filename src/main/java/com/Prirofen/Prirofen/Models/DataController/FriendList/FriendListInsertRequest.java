/*
 * Inserts each friendPk from the given list into friendList inside one transaction. Unlike the
 * single-row requests, it reports through the supplied Handler, posting code 1 after a commit or
 * code 2 on any exception, so the listener runs on that handler's thread. The transaction is ended
 * and the database closed whether or not the inserts succeeded.
 */
package com.Prirofen.Prirofen.Models.DataController.FriendList;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

import java.util.ArrayList;

public class FriendListInsertRequest extends DataRequest {
    private ArrayList<Integer> mDatas;

    public FriendListInsertRequest(ArrayList<Integer> datas) {
        mDatas = datas;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        try {
            // Everything runs in one transaction, so a failing insert skips
            // setTransactionSuccessful and rolls back rows already inserted.
            db.beginTransaction();
            for (int i = 0; i < mDatas.size(); i++) {
                ContentValues values = new ContentValues();
                values.clear();
                values.put("friendPk", mDatas.get(i));
                // insertOrThrow raises SQLException on a failed insert, such as a constraint
                // violation, which ends the loop.
                db.insertOrThrow("friendList", null, values);
            }
            // An empty list commits nothing and still reports code 1.
            db.setTransactionSuccessful();

            // UI 변경 사항들은 Main Thread에서.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mListener) {
                        mListener.OnDataProcessed(1, FriendListInsertRequest.this);
                    }
                }
            });
        } catch (SQLException e1) {
            e1.printStackTrace();
            // UI 변경 사항들은 Main Thread에서.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mListener) {
                        mListener.OnDataProcessed(2, FriendListInsertRequest.this);
                    }
                }
            });
        } catch (Exception e) {
            // Any other exception, such as one from a null list, is also reported as code 2.
            e.printStackTrace();
            // UI 변경 사항들은 Main Thread에서.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    if (null != mListener) {
                        mListener.OnDataProcessed(2, FriendListInsertRequest.this);
                    }
                }
            });
        } finally {
            // endTransaction commits only when the transaction was marked successful and otherwise
            // rolls it back. It must run before close.
            db.endTransaction();
            db.close();
        }
        return true;
    }

}
