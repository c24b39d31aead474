// Stand-in for Weibo's AuthInfo (Weibo SDK; not served here): the app's Weibo sign-in settings.
package com.sina.weibo.sdk.auth;

import android.content.Context;

public class AuthInfo {
    /**
     * Keeps none of its arguments.
     */
    public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
    }
}
