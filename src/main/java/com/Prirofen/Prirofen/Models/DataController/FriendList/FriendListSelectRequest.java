/*
 * Reads the friendPk of every row in friendList into a list of Integers and stores it in the
 * inherited result field. An empty table yields an empty list, and the cursor is closed even when
 * reading fails.
 */
package com.Prirofen.Prirofen.Models.DataController.FriendList;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Utils.DB.RawDataRequest;

import java.util.ArrayList;

public class FriendListSelectRequest extends RawDataRequest {

    @Override
    protected void executeSQL(SQLiteDatabase db) {
        Cursor c = null;
        try {
            c = db.rawQuery("SELECT * FROM friendList", null);

            ArrayList<Integer> mDatas = new ArrayList<Integer>();
            while (c.moveToNext()) {
                Integer mData = c.getInt(c.getColumnIndex("friendPk"));
                mDatas.add(mData);
            }
            result = mDatas;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }
}
