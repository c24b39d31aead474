/*
 * Inserts a single friendPk row into friendList without a transaction. The listener gets code 1 on
 * success or 2 on SQLException, called directly on the thread running process, and the database is
 * closed afterwards.
 */
package com.Prirofen.Prirofen.Models.DataController.FriendList;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class FriendListItemInsertRequest extends DataRequest {
    private Integer mData;

    public FriendListItemInsertRequest(Integer friendPk) {
        mData = friendPk;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        ContentValues values = new ContentValues();
        values.clear();
        // A null friendPk is stored as a null value in the ContentValues.
        values.put("friendPk", mData);
        try {
            // Failure throws SQLException, which is reported as code 2.
            db.insertOrThrow("friendList", null, values);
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
