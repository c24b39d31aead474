/*
 * Plain holder of a nick and three image path strings. Both getLastNotificationData calls in
 * AppService return it.
 */
package com.Prirofen.Prirofen.Models.Server.App.LastNotificationData;

public class LastNotificationData {

    @SuppressWarnings("unused")
    public String nick;

    @SuppressWarnings("unused")
    public String profileImagePath;

    @SuppressWarnings("unused")
    public String contentImagePath;

    @SuppressWarnings("unused")
    public String badgeImagePath;
}
