/*
 * Sends an elapsed-time log entry to the server without blocking the caller: a lazily created
 * single instance hands a method label, a network label and a duration to a TimeLogRequest, which
 * runs on a new thread.
 */
package com.Prirofen.Prirofen.Utils.Log;

import com.Prirofen.Prirofen.Models.Server.Log.TimeLogRequest;

public class TimeLog
{
    private static TimeLog mInstance = null;

    public static TimeLog getInstance()
    {
        // The instance is created on the first call and reused afterwards; the private constructor
        // stops other code from making more.
        if(mInstance == null)
        {
            mInstance = new TimeLog();
        }

        return mInstance;
    }

    private TimeLog()
    {

    }

    /********************************************************
     * 소요 시간 로그 전송 (백그라운드 스레드)
     ********************************************************/
    public void timeLogRequest(final String method, final String network, final int time)
    {
        try
        {
            Thread td = new Thread(new Runnable()
            {
                @Override
                public void run()
                {
                    TimeLogRequest request = new TimeLogRequest(method, network, time);

                    try
                    {
                        // A failed request is only printed, so callers never learn whether the
                        // entry reached the server.
                        request.run();
                    }catch(Exception e)
                    {
                        e.printStackTrace();
                    }
                }
            });

            td.start();
        }catch(InternalError e)
        {
            e.printStackTrace();
        }

    }
}
