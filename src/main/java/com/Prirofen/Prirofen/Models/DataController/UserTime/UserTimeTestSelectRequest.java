package com.Prirofen.Prirofen.Models.DataController.UserTime;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.Prirofen.Prirofen.Utils.DB.RawDataRequest;

import java.util.ArrayList;

/**
 * Lists the timeGroup of every row that the 14-day purge in UserTimeDeleteRequest would remove.
 */
public class UserTimeTestSelectRequest extends RawDataRequest {
    @Override
    protected void executeSQL(SQLiteDatabase db) {
        Cursor c = null;

        try {
            // COMMENT Step 1. SELECT문 사용하여 결과값 c에 반환
            c = db.rawQuery(
                    "SELECT * FROM userTime WHERE strftime(\"%Y/%m/%d\",accessDate) <= strftime(\"%Y/%m/%d\",'now','localtime','-14 day')"
                    , null);

            // COMMENT Step 2. ArrayList 생성
            ArrayList<Integer> mDatas = new ArrayList<>();
            // COMMENT Step 3. mDatas에 c의 값 저장
            while(c.moveToNext()){
                Integer mData = c.getInt(c.getColumnIndex("timeGroup"));
                mDatas.add(mData);
            }

            // COMMENT Step 4. mDatas를 result에 넣음
            result = mDatas;// 결과값 반환
        }
        finally {
            // COMMENT Step 5. while문 종료 후 c 닫음
            if(c != null) {
                c.close();
            }
        }
    }
}
