/*
 * Defines four string tags for screen classes, phone480, phone, tablet7 and tablet10, which are
 * compared as plain strings.
 */
package com.Prirofen.Prirofen.Datas.Screen;

/**
 * This is Screen Type Data
 */
public class ScreenType {

    public static final String SCREEN_TYPE_PHONE_480 = "phone480";
    public static final String SCREEN_TYPE_PHONE = "phone";
    public static final String SCREEN_TYPE_TABLET_7 = "tablet7";
    public static final String SCREEN_TYPE_TABLET_10 = "tablet10";
}
