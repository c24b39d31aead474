/*
 * Deletes the friendList rows whose friendPk equals the value given to the constructor. The
 * listener gets code 1 on success or 2 on SQLException, called directly on the calling thread, and
 * the database is closed afterwards.
 */
package com.Prirofen.Prirofen.Models.DataController.FriendList;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class FriendListDeleteRequest extends DataRequest {

    private int iPk;

    public FriendListDeleteRequest(int friendPk) {
        iPk = friendPk;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        try {
            // The where clause is built from the int, so pk 42 gives "friendPk =42". When no row
            // matches, nothing is deleted and code 1 is still reported.
            db.delete("friendList", "friendPk =" + iPk, null);
            if (null != mListener) {
                mListener.OnDataProcessed(1, this);
            }
        } catch (SQLException e) {
            e.printStackTrace();
            if (null != mListener) {
                mListener.OnDataProcessed(2, this);
            }
        } finally {
            db.close();
        }

        return true;
    }
}
