// Stand-in for Weibo's Oauth2AccessToken (Weibo SDK; not served here): the signed-in account's token,
// read from the values a sign-in hands back ("uid", "access_token") or set field by field.
package com.sina.weibo.sdk.auth;

import android.os.Bundle;

public class Oauth2AccessToken {
    private String uid = "";
    private String token = "";
    private long expiresTime;

    public static Oauth2AccessToken parseAccessToken(Bundle values) {
        if (values == null) {
            return null;
        }
        Oauth2AccessToken accessToken = new Oauth2AccessToken();
        accessToken.setUid(values.getString("uid", ""));
        // No expiry or refresh token is read from values.
        accessToken.setToken(values.getString("access_token", ""));
        return accessToken;
    }

    public boolean isSessionValid() {
        return token.length() > 0;
    }

    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public long getExpiresTime() {
        return expiresTime;
    }

    public void setExpiresTime(long expiresTime) {
        this.expiresTime = expiresTime;
    }
}
