/*
 * Flat push settings used by setPushSettings and getPushSettings. It holds deviceKey, deviceType
 * and language strings plus eleven int fields.
 */
package com.Prirofen.Prirofen.Models.Server.App.Push;

public class Push {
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
}
