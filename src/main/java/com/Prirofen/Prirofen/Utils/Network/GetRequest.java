/*
 * Performs a blocking HTTP GET on the shared cookie-aware OkHttp client and returns the response
 * body as text.
 */
package com.Prirofen.Prirofen.Utils.Network;

import android.util.Log;

import com.Prirofen.Prirofen.Utils.AppInfo;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class GetRequest
{
    private final OkHttpClient client;
    /**
     * Must be set before run, because the request is built from it at call time.
     */
    public String urlString;

    public GetRequest()
    {
        client = OkhttpClientManager.getInstance().getOkhttpClient();
    }


    public String run() throws Exception
    {
        Request request = new Request.Builder()
                .url(urlString)
                .build();

        // execute blocks until the response arrives, so run belongs on a worker thread.
        Response response = client.newCall(request).execute();

        if(AppInfo.getIsDebug())
        {
            Log.e("test", "response "+ response.isSuccessful() + " " + urlString +
                    " get");
        }

        // The body is returned whether or not the status was successful.
        return response.body().string();
    }
}
