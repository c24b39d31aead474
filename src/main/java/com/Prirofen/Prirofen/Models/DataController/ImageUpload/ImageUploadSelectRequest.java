/*
 * Loads every row of the imageUpload table into a list of ImageUploadItem and stores it in the
 * inherited result field. Each cursor row becomes one item with all fifteen columns, including pk.
 * A pk read here can be passed to the delete request, and an item can be passed to the update
 * request, which matches on pk. An empty table gives an empty list rather than null.
 */
package com.Prirofen.Prirofen.Models.DataController.ImageUpload;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Models.Structure.ImageUpload.ImageUploadItem;
import com.Prirofen.Prirofen.Utils.DB.RawDataRequest;

import java.util.ArrayList;

public class ImageUploadSelectRequest extends RawDataRequest {
    @Override
    protected void executeSQL(SQLiteDatabase db) {
        Cursor c = null;

        try {
            // COMMENT Step 1. SELECT문 사용하여 결과값 c에 반환
            c = db.rawQuery(
                    "SELECT * FROM imageUpload"
                    , null);

            // COMMENT Step 2. ArrayList 생성
            ArrayList<ImageUploadItem> mDatas = new ArrayList<>();

            // COMMENT Step 3. mDatas에 c의 값 저장
            while(c.moveToNext()){
                ImageUploadItem mData = new ImageUploadItem();

                // Columns are looked up by name, so the column order of SELECT * does not matter,
                // but a renamed column makes getColumnIndex return -1 and the read fail.
                mData.pk = c.getInt(c.getColumnIndex("pk"));
                mData.type = c.getInt(c.getColumnIndex("type"));
                mData.imagePath = c.getString(c.getColumnIndex("imagePath"));
                mData.state = c.getString(c.getColumnIndex("state"));
                mData.contestPk = c.getInt(c.getColumnIndex("contestPk"));
                mData.consentType = c.getInt(c.getColumnIndex("consentType"));
                mData.exhibitionPk = c.getInt(c.getColumnIndex("exhibitionPk"));
                mData.tryCount = c.getInt(c.getColumnIndex("tryCount"));
                // startTime is the only column read with getLong; the other numeric columns are
                // read as int.
                mData.startTime = c.getLong(c.getColumnIndex("startTime"));
                mData.consent = c.getInt(c.getColumnIndex("consent"));
                mData.name = c.getString(c.getColumnIndex("name"));
                mData.email = c.getString(c.getColumnIndex("email"));
                mData.phone = c.getString(c.getColumnIndex("phone"));
                mData.toonPk = c.getInt(c.getColumnIndex("toonPk"));
                mData.toonPosition = c.getInt(c.getColumnIndex("toonPosition"));

                mDatas.add(mData);
            }

            // COMMENT Step 4. mDatas를 result에 넣음
            result = mDatas;// 결과값 반환
        }
            finally {
                // COMMENT Step 5. while문 종료 후 c 닫음
                if(c != null) {
                    // This runs even when the query or a read throws, so the cursor is always
                    // released; this method does not close the database itself.
                    c.close();
                }
        }
    }
}
