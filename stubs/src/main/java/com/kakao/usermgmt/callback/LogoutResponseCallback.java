// Stand-in for Kakao's LogoutResponseCallback (Kakao SDK; not served here): told when logout is done.
package com.kakao.usermgmt.callback;

public abstract class LogoutResponseCallback {
    public abstract void onCompleteLogout();
}
