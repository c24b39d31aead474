/*
 * Groups two independent sets of int codes for the profile screen: menu types numbered 1 to 5, and
 * viewer types numbered 1 to 4.
 */
package com.Prirofen.Prirofen.Datas.Main.Profile;

/**
 * This is Profile Viewer Type Data
 */
public class ProfileViewerType {

    public static final int PROFILE_MENU_TYPE_MY = 1;
    public static final int PROFILE_MENU_TYPE_PIC = 2;
    public static final int PROFILE_MENU_TYPE_CLIP = 3;
    public static final int PROFILE_MENU_TYPE_CARD = 4;
    public static final int PROFILE_MENU_TYPE_MESSAGE = 5;

    /**
     * Viewer codes reuse the values 1 to 4 that the menu codes also take, so a stored int does not
     * show which set it belongs to. Values follow declaration order, so TYPE_THREE holds 2, not 3.
     */
    public static final int PROFILE_VIEWER_TYPE_ONE = 1;
    public static final int PROFILE_VIEWER_TYPE_THREE = 2;
    public static final int PROFILE_VIEWER_TYPE_DRAWING = 3;
    public static final int PROFILE_VIEWER_TYPE_TOON = 4;
}
