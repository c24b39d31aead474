package com.Prirofen.Prirofen.Models.DataController.UserTime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Models.Structure.UserTime.UserTimeItem;
import com.Prirofen.Prirofen.Utils.DB.RawDataRequest;

import java.util.ArrayList;

/**
 * Returns every userTime row as UserTimeItem objects, or an empty list when the table is empty.
 */
public class UserTimeAllSelectRequest extends RawDataRequest {
    @Override
    protected void executeSQL(SQLiteDatabase db) {
        Cursor c = null;

        try {
            // COMMENT Step 1. SELECT문 사용하여 결과값 c에 반환
            c = db.rawQuery(
                    "SELECT * FROM userTime"
                    , null);

            // COMMENT Step 2. ArrayList 생성
            ArrayList<UserTimeItem> mDatas = new ArrayList<>();

            // COMMENT Step 3. mDatas에 c의 값 저장
            while(c.moveToNext()){
                UserTimeItem mData = new UserTimeItem();

                mData.pk = c.getInt(c.getColumnIndex("pk"));
                mData.timeGroup = c.getInt(c.getColumnIndex("timeGroup"));
                // The column is named accessDate in the table but lands in the item's date field.
                mData.date = c.getString(c.getColumnIndex("accessDate"));

                mDatas.add(mData);
            }

            // COMMENT Step 4. mDatas를 result에 넣음
            result = mDatas;// 결과값 반환
        }
        finally {
            // COMMENT Step 5. while문 종료 후 c 닫음
            if(c != null) {
                // Closing in finally means the cursor is released even on a read error.
                c.close();
            }
        }
    }
}
