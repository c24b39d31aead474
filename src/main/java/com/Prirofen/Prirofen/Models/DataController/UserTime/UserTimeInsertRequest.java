/*
 * Records one access as a userTime row that holds a time group and a date string, then reports
 * code 1 or 2 to the listener and closes the database.
 */
package com.Prirofen.Prirofen.Models.DataController.UserTime;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class UserTimeInsertRequest extends DataRequest {
    /**
     * Stored as timeGroup; UserTimeSelectRequest returns the value that appears in the most rows.
     */
    private int iTimeGroup;
    /**
     * Stored as accessDate unchanged; the fourteen-day pruning passes it to strftime, so it must
     * be in a form SQLite date functions parse, or the row is never pruned.
     */
    private String sDate;

    public UserTimeInsertRequest(int timeGroup, String date) {
        iTimeGroup = timeGroup;
        sDate = date;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        // COMMENT Step 1. ContentValues 생성
        ContentValues values = new ContentValues();
        values.clear();
        values.put("timeGroup", iTimeGroup);
        values.put("accessDate",sDate);

        // COMMENT Step 2. DB에 Insert
        try {
            db.insertOrThrow("userTime", null, values);

            if(mListener != null) {
                mListener.OnDataProcessed(1, this);
            }
        }
        catch(SQLException e) {
            e.printStackTrace();
            if(mListener != null) {
                mListener.OnDataProcessed(2, this);
            }
        }
        finally {
            db.close();
        }

        return true;
    }
}
