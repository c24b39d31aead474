/*
 * Adds one imageUpload row built from an ImageUploadItem and reports code 1 for success or 2 for
 * an SQL error to the listener. The pk is not put into the values, so the database assigns it.
 * process returns true after either outcome and closes the database it was given.
 */
package com.Prirofen.Prirofen.Models.DataController.ImageUpload;

import android.content.ContentValues;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Utils.DB.DataRequest;

public class ImageUploadInsertRequest extends DataRequest {
    private ImageUploadItem mData;

    public ImageUploadInsertRequest(ImageUploadItem data) {
        mData = data;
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
        // Fourteen columns are copied one by one; a new ImageUploadItem field is stored only if a
        // put is added here and the table has a matching column.
        values.clear();
        values.put("type", mData.type);
        values.put("imagePath", mData.imagePath);
        values.put("state", mData.state);
        values.put("contestPk", mData.contestPk);
        values.put("consentType", mData.consentType);
        values.put("exhibitionPk", mData.exhibitionPk);
        values.put("tryCount", mData.tryCount);
        values.put("startTime", mData.startTime);
        values.put("consent", mData.consent);
        values.put("name", mData.name);
        values.put("email", mData.email);
        values.put("phone", mData.phone);
        values.put("toonPk", mData.toonPk);
        values.put("toonPosition", mData.toonPosition);

        // COMMENT Step 2. DB에 Insert
        try {
            // insertOrThrow raises SQLException on a failed insert, such as a constraint
            // violation, instead of returning -1, which sends control to the code-2 branch.
            db.insertOrThrow("imageUpload", null, values);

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
            // This runs on both paths, so the caller cannot use this SQLiteDatabase after process
            // returns.
            db.close();
        }

        return true;
    }
}
