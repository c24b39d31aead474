// Stand-in for Kakao's MeResponseCallback (Kakao SDK; not served here): the outcomes of UserManagement.requestMe.
package com.kakao.usermgmt.callback;

import com.kakao.auth.ErrorResult;
import com.kakao.usermgmt.response.model.UserProfile;

public abstract class MeResponseCallback {
    public abstract void onSessionClosed(ErrorResult errorResult);

    public abstract void onNotSignedUp();

    public abstract void onFailure(ErrorResult errorResult);

    public abstract void onSuccess(UserProfile result);
}
