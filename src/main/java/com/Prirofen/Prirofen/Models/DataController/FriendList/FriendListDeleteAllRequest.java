/*
 * Empties the friendList table as a writable request. The listener gets code 1 after the delete or
 * code 2 on SQLException, called directly on the thread running process.
 */
package com.Prirofen.Prirofen.Models.DataController.FriendList;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class FriendListDeleteAllRequest extends DataRequest {
    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        // The base-class hook runs on the same database before the delete.
        executeSQL(db);

        try {
            db.delete("friendList", null, null);
            if (null != mListener) {
                mListener.OnDataProcessed(1, this);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (null != mListener) {
                mListener.OnDataProcessed(2, this);
            }
        } finally {
            // The database is closed on both paths, so the caller cannot reuse it after process
            // returns.
            db.close();
        }

        // Returns true whatever the outcome; success or failure is only reported through the
        // listener code.
        return true;
    }
}
