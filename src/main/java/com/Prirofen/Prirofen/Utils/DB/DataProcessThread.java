package com.Prirofen.Prirofen.Utils.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.os.Handler;

import java.util.concurrent.LinkedBlockingQueue;

/**
 * Runs the queued DataRequests one at a time on a single worker thread, in the order they were
 * enqueued, against DatabaseHelper's database.
 */
public class DataProcessThread {

    private static DataProcessThread mInstance;

    public static synchronized DataProcessThread getInstance() {
        if (mInstance == null) {
            mInstance = new DataProcessThread();
        }
        return mInstance;
    }

    /**
     * A request together with the handler that was current when it was queued.
     */
    private static class Job {
        DataRequest request;
        Handler handler;
    }

    private final LinkedBlockingQueue<Job> mQueue = new LinkedBlockingQueue<>();
    private DatabaseHelper mHelper;
    private Handler mHandler;
    private Thread mThread;

    private DataProcessThread() {
    }

    /**
     * Sets the handler that the following requests report on and starts the worker if it is not
     * running yet.
     */
    public synchronized void startThread(Context context, Handler handler) {
        mHandler = handler;
        if (mHelper == null) {
            mHelper = new DatabaseHelper(context.getApplicationContext());
        }
        if (mThread == null || !mThread.isAlive()) {
            mThread = new Thread(new Runnable() {
                @Override
                public void run() {
                    processQueue();
                }
            }, "DataProcessThread");
            mThread.start();
        }
    }

    public synchronized void enqueue(DataRequest request) {
        Job job = new Job();
        job.request = request;
        job.handler = mHandler;
        mQueue.add(job);
    }

    private void processQueue() {
        while (true) {
            Job job;
            try {
                job = mQueue.take();
            } catch (InterruptedException e) {
                return;
            }

            try {
                SQLiteDatabase db = job.request.isWritable() ? mHelper.getWritableDatabase() : mHelper.getReadableDatabase();
                job.request.process(db, job.handler);
            } catch (RuntimeException e) {
                // A failing request must not stop the queue behind it.
                e.printStackTrace();
            }
        }
    }
}
