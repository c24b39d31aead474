package com.Prirofen.Prirofen.Models.DataController.UserTime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Utils.DB.RawDataRequest;

/**
 * Finds the timeGroup that occurs most often in userTime.
 */
public class UserTimeSelectRequest extends RawDataRequest {

    @Override
    protected void executeSQL(SQLiteDatabase db) {
        Cursor c = null;

        try {
            // COMMENT Step 1. SELECT문 사용하여 결과값 c에 반환
            c = db.rawQuery(
                    "SELECT * FROM userTime GROUP BY timeGroup ORDER BY COUNT(*) DESC LIMIT 1"
                    , null);

            // COMMENT Step 2. 기본값 -1로 초기화
            Integer mData = new Integer(-1);

            // COMMENT Step 3. mData에 c의 값 저장
            while(c.moveToNext()){
                mData = c.getInt(c.getColumnIndex("timeGroup"));
            }

            // COMMENT Step 4. mData를 result에 넣음
            result = mData;// 결과값 반환
        }
        finally {
            // COMMENT Step 5. while문 종료 후 c 닫음
            if(c != null) {
                c.close();
            }
        }
    }
}
