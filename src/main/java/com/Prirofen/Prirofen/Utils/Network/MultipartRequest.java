/*
 * Builds a multipart/form-data POST from text fields and files and sends it synchronously with the
 * OkHttpClient from OkhttpClientManager. Every addPart call adds to one builder, which is created
 * on the first part. run() then builds the body from everything added so far and posts it to
 * urlString, returning the reply body as text.
 */
package com.Prirofen.Prirofen.Utils.Network;

import android.util.Log;

import com.Prirofen.Prirofen.Utils.AppInfo;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Base for the upload requests: subclasses set urlString and add their parts in the constructor,
 * then run() posts them as multipart/form-data through the shared client, with its cookies.
 */
public class MultipartRequest
{
    public static final MediaType MEDIA_TYPE_PNG = MediaType.parse("image/png");
    /**
     * Recorded sounds are AAC in an MPEG-4 container (.m4a).
     */
    public static final MediaType MEDIA_TYPE_SOUND = MediaType.parse("audio/mp4");

    private final OkHttpClient client = OkhttpClientManager.getInstance().getOkhttpClient();
    /**
     * Must be set before run(); it goes to Request.Builder.url as it is.
     */
    public String urlString;
    private MultipartBody.Builder multipartBuilder;

    /**
     * Blocks, so it must not be called on the main thread; returns the reply's body as text.
     */
    public String run() throws Exception
    {
        // At least one part is needed; okhttp refuses an empty multipart body.
        Request request = new Request.Builder()
                .url(urlString)
                .post(multipartBuilder.build())
                .build();

        // execute() runs the call on the calling thread and throws on a network failure; the
        // status code is not checked, so the body of an error reply is returned like any other.
        Response response = client.newCall(request).execute();

        if(AppInfo.getIsDebug())
        {
            Log.e("test", "response "+ response.isSuccessful() + " "+ response.code() +" "  + urlString + " multipart");
        }

        // string() reads the whole body into memory and closes it.
        return response.body().string();
    }

    /**
     * The builder is created lazily on the first part.
     */
    private void initMultipartBuilder()
    {
        if( multipartBuilder == null )
        {
            multipartBuilder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        }
    }

    public void addPart(String key, String value)
    {
        initMultipartBuilder();
        multipartBuilder.addFormDataPart(key, value);
    }

    /**
     * The file goes under its own name, labelled with the given media type.
     */
    public void addPart(String key, File file, MediaType mediaType)
    {
        initMultipartBuilder();
        // okhttp reads the file when the request is written in run(), not here, so the file must
        // still exist then.
        multipartBuilder.addFormDataPart(key, file.getName(), RequestBody.create(mediaType, file));
    }

    public void addFormDataPart(String key, File file, MediaType mediaType)
    {
        addPart(key, file, mediaType);
    }
}
