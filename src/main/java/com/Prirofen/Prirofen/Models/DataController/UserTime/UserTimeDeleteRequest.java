/*
 * Prunes userTime access records dated two weeks ago or earlier, then reports code 1 or 2 to the
 * listener and closes the database.
 */
package com.Prirofen.Prirofen.Models.DataController.UserTime;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class UserTimeDeleteRequest extends DataRequest {
    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        try {
            // Both sides are cut to year/month/day strings, which sort in date order, against
            // today's local date: a row exactly 14 days old is deleted and one 13 days old is
            // kept.
            db.delete("userTime", "strftime(\"%Y/%m/%d\",accessDate) <= strftime(\"%Y/%m/%d\",'now','localtime','-14 day')",null);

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
