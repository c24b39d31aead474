// Stand-in for Weibo's LoginoutButton (Weibo SDK; not served here): a button whose tap signs the stand-in
// account in, or out when it is signed in.
package com.sina.weibo.sdk.widget;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.net.RequestListener;

public class LoginoutButton extends Button {
    /** The stand-in account's Weibo uid and token. */
    private static final String STAND_IN_UID = "1000000001";
    private static final String STAND_IN_TOKEN = "stand-in-token";

    private AuthInfo authInfo;
    private WeiboAuthListener authListener;
    private RequestListener logoutListener;
    private boolean signedIn;

    public LoginoutButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (signedIn) {
                    signedIn = false;
                    if (logoutListener != null) {
                        logoutListener.onComplete("");
                    }
                } else if (authInfo != null && authListener != null) {
                    signedIn = true;
                    Bundle values = new Bundle();
                    values.putString("uid", STAND_IN_UID);
                    values.putString("access_token", STAND_IN_TOKEN);
                    authListener.onComplete(values);
                }
            }
        });
    }

    public void setWeiboAuthInfo(AuthInfo authInfo, WeiboAuthListener listener) {
        this.authInfo = authInfo;
        this.authListener = listener;
    }

    public void setLogoutListener(RequestListener listener) {
        this.logoutListener = listener;
    }

    /** The stand-in starts no activity, so no result is its. */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
