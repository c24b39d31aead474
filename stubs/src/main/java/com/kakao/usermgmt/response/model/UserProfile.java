// Stand-in for Kakao's UserProfile (Kakao SDK; not served here): the signed-in stand-in account's profile.
package com.kakao.usermgmt.response.model;

public class UserProfile {
    private final long id;

    public UserProfile(long id) {
        this.id = id;
    }

    public long getId() {
        return id;
    }

    /**
     * Stores nothing here.
     */
    public void saveUserToCache() {
    }
}
