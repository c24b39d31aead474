/*
 * Has Push's fields plus profileImage and profileSound, but not PushV2's guestBook. The
 * Version10001 getter and setter in AppService use it.
 */
package com.Prirofen.Prirofen.Models.Server.App.Push;

public class PushVersion10001 {
    public String deviceKey;

    public int notice;

    public int contest;

    public int friendContest;

    public String deviceType;

    public int update;

    public int miniImage;

    public int friendImage;

    public int badge;

    public int like;

    public int followMe;

    public int emotion;

    public String language;

    public int scrap;

    public int profileImage;

    public int profileSound;
}
