package com.Prirofen.Prirofen.Utils.DB;

import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

/**
 * One unit of work for DataProcessThread. Read requests only override executeSQL and get their
 * result reported on the handler; write requests override process and call mListener themselves.
 */
public class DataRequest {

    public interface DataProcessedListener {
        /**
         * resultCode 1 means done, 2 means an SQLException.
         */
        void OnDataProcessed(int resultCode, DataRequest request);
    }

    protected DataProcessedListener mListener;
    protected Object result;

    public void setDataProcessedListener(DataProcessedListener listener) {
        mListener = listener;
    }

    public Object getResult() {
        return result;
    }

    /**
     * Read requests get a readable database, write requests a writable one.
     */
    public boolean isWritable() {
        return false;
    }

    /**
     * Subclasses put their query here; the base does nothing.
     */
    protected void executeSQL(SQLiteDatabase db) {
    }

    /**
     * Runs on the worker thread; the listener is called on the given handler's thread, or right
     * here when there is no handler.
     */
    public boolean process(SQLiteDatabase db, Handler handler) {
        int resultCode;
        try {
            executeSQL(db);
            resultCode = 1;
        } catch (SQLException e) {
            e.printStackTrace();
            resultCode = 2;
        }

        final int code = resultCode;
        if (mListener != null) {
            Runnable report = new Runnable() {
                @Override
                public void run() {
                    mListener.OnDataProcessed(code, DataRequest.this);
                }
            };
            if (handler != null) {
                handler.post(report);
            } else {
                report.run();
            }
        }

        return true;
    }
}
