package com.Prirofen.Prirofen.Datas.Main.Notification;

/**
 * This is Notification read type Data
 */
public class NotificationReadType {

    /**
     * Zero means unread and one means read, so a plain int flag can carry the state.
     */
    public static final int NOTIFICATION_READ_NO = 0;    // Not read
    public static final int NOTIFICATION_READ_ALREADY = 1;    // Already read
}
