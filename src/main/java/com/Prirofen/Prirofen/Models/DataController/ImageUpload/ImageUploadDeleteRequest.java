/*
 * Removes one imageUpload row chosen by primary key, reports code 1 for success or 2 for an SQL
 * error to the listener, and closes the database.
 */
package com.Prirofen.Prirofen.Models.DataController.ImageUpload;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class ImageUploadDeleteRequest extends DataRequest{
    private int iPk;

    public ImageUploadDeleteRequest(int pk) {
        iPk = pk;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        // The base hook runs first, while the database is still open.
        executeSQL(db);
        try {
            // The key is joined into the where clause, so pk 7 gives "pk =7"; a key with no row
            // deletes nothing but still reports code 1.
            db.delete("imageUpload",
                    "pk =" + iPk,null);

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
