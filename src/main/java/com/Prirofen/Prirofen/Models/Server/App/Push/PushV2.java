/*
 * Has Push's fields plus guestBook, profileImage and profileSound ints. It is the type used by the
 * V2 setter and getter in AppService.
 */
package com.Prirofen.Prirofen.Models.Server.App.Push;

public class PushV2 {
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

    public int guestBook;

    public int profileImage;

    public int profileSound;
}
