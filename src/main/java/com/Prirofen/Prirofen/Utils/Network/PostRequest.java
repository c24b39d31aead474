/*
 * Sends a blocking form-encoded POST through the shared client: callers set urlString, add fields
 * with addPart, then call run, which returns the raw response.
 */
package com.Prirofen.Prirofen.Utils.Network;

import android.util.Log;

import com.Prirofen.Prirofen.Utils.AppInfo;

import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

public class PostRequest
{

    /**
     * Taken at construction, so each request shares the app-wide cookies.
     */
    private final OkHttpClient client = OkhttpClientManager.getInstance().getOkhttpClient();
    public String urlString;
    /**
     * Created by the first addPart; run expects at least one addPart call before it, since the
     * builder is null until then.
     */
    private FormBody.Builder formEncodingBuilder;

    public Response run() throws Exception
    {
        RequestBody requestBody = formEncodingBuilder.build();

        Request request = new Request.Builder()
                .url(urlString)
                .post(requestBody)
                .build();

        Response response = client.newCall(request).execute();

        if(AppInfo.getIsDebug())
        {
            Log.e("test", "response "+ response.isSuccessful() + " "+ response.code() +" "  + urlString + " post");
        }

        // The response goes back unread, so the caller owns its body and must read or close it.
        return response;
    }

    private void initFormEncodingBuilder()
    {
        if( formEncodingBuilder == null )
        {
            formEncodingBuilder = new FormBody.Builder();
        }
    }

    public void addPart(String key, String value)
    {
        initFormEncodingBuilder();
        // Repeated keys are added again rather than replaced.
        formEncodingBuilder.add(key, value);
    }

}
