/*
 * Writes the progress fields of an existing imageUpload row, matched by the item's pk, then
 * reports code 1 or 2 to the listener and closes the database.
 */
package com.Prirofen.Prirofen.Models.DataController.ImageUpload;

import android.content.ContentValues;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteException;
import android.os.Handler;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class ImageUploadUpdateRequest extends DataRequest {
    private ImageUploadItem mData;

    public ImageUploadUpdateRequest(ImageUploadItem data) {
        mData = data;
    }

    @Override
    public boolean isWritable() {
        return true;
    }

    @Override
    public boolean process(SQLiteDatabase db, Handler handler) {
        executeSQL(db);

        // Only state, tryCount and startTime are written; changes to any other field of the item
        // are not saved by this request.
        ContentValues values = new ContentValues();
        values.clear();
        values.put("state",mData.state);
        values.put("tryCount",mData.tryCount);
        values.put("startTime",mData.startTime);

        try {
            // Update
            db.update("imageUpload",
                    values,
                    "pk=?",
                    new String[] {String.valueOf(mData.pk)});

            if(mListener != null) {
                mListener.OnDataProcessed(1, this);
            }
        }
        catch(SQLiteException e) {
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
