/*
 * One entry of the list returned by AppService.myNotifications. It holds the sender's nick and
 * images, type, national and web strings, and several int ids.
 */
package com.Prirofen.Prirofen.Models.Server.App.Notification;

public class Notification {
    @SuppressWarnings("unused")
    public int notificationPk;

    @SuppressWarnings("unused")
    public String type;

    @SuppressWarnings("unused")
    public String userImage;

    @SuppressWarnings("unused")
    public String badgeImage;

    @SuppressWarnings("unused")
    public String nick;

    @SuppressWarnings("unused")
    public String national;

    @SuppressWarnings("unused")
    public String web;

    public int itemPk;

    /**
     * Kept as an int rather than a boolean.
     */
    public int read;

    public int userPk;

    /**
     * Held as raw text, and nothing here parses it.
     */
    public String datetime;
}
