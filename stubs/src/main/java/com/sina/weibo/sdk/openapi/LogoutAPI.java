// Stand-in for Weibo's LogoutAPI (Weibo SDK; not served here): logging out always succeeds.
package com.sina.weibo.sdk.openapi;

import android.content.Context;

import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.net.RequestListener;

public class LogoutAPI {

    public LogoutAPI(Context context, String appKey, Oauth2AccessToken token) {
    }

    public void logout(RequestListener listener) {
        // Succeeds at once with an empty response.
        listener.onComplete("");
    }
}
