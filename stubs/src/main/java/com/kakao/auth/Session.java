// Stand-in for Kakao's Session (Kakao SDK; not served here): a sign-in session for one stand-in account.
// It opens when the Kakao LoginButton is tapped; once opened, later implicit opens succeed until logout.
package com.kakao.auth;

import android.content.Intent;

import java.util.ArrayList;
import java.util.List;

public class Session {
    private static final Session currentSession = new Session();

    private final List<ISessionCallback> callbacks = new ArrayList<ISessionCallback>();
    private boolean opened;
    /**
     * Kept in memory only, so a new process starts signed out, unlike the real SDK, which keeps
     * its token across restarts.
     */
    private boolean signedInBefore;

    public static Session getCurrentSession() {
        return currentSession;
    }

    public void addCallback(ISessionCallback callback) {
        if (callback != null && !callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    public void removeCallback(ISessionCallback callback) {
        callbacks.remove(callback);
    }

    /** Reopens, without callbacks, a session this process signed in before. */
    public boolean checkAndImplicitOpen() {
        if (signedInBefore) {
            opened = true;
        }
        return opened;
    }

    public boolean isOpened() {
        return opened;
    }

    /** No Kakao activity is ever started, so no result is the session's. */
    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        return false;
    }

    /** Called by the stand-in LoginButton. */
    public void open() {
        opened = true;
        signedInBefore = true;
        for (ISessionCallback callback : new ArrayList<ISessionCallback>(callbacks)) {
            callback.onSessionOpened();
        }
    }

    /** Called by the stand-in UserManagement.requestLogout. */
    public void close() {
        opened = false;
        signedInBefore = false;
    }
}
