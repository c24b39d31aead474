// Stand-in for Kakao's UserManagement (Kakao SDK; not served here): answers for the one stand-in account.
package com.kakao.usermgmt;

import com.kakao.auth.ErrorResult;
import com.kakao.auth.Session;
import com.kakao.usermgmt.callback.LogoutResponseCallback;
import com.kakao.usermgmt.callback.MeResponseCallback;
import com.kakao.usermgmt.response.model.UserProfile;

public class UserManagement {
    /** The stand-in account's user id. */
    private static final long STAND_IN_USER_ID = 1000000001L;

    public static void requestMe(MeResponseCallback callback) {
        if (Session.getCurrentSession().isOpened()) {
            // Always the fixed id; onNotSignedUp and onFailure are never called.
            callback.onSuccess(new UserProfile(STAND_IN_USER_ID));
        } else {
            callback.onSessionClosed(new ErrorResult());
        }
    }

    public static void requestLogout(LogoutResponseCallback callback) {
        Session.getCurrentSession().close();
        callback.onCompleteLogout();
    }
}
