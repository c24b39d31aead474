// Stand-in for Weibo's UsersAPI (Weibo SDK; not served here): answers users/show for the signed-in stand-in account.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;

import org.json.JSONException;
import org.json.JSONObject;

public class UsersAPI {
    public UsersAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void show(long uid, RequestListener listener) {
        try {
            // Answers at once with only id and screen_name; no request is sent.
            listener.onComplete(new JSONObject().put("id", String.valueOf(uid)).put("screen_name", "Weibo stand-in").toString());
        } catch (JSONException e) {
            listener.onWeiboException(new WeiboException());
        }
    }
}
