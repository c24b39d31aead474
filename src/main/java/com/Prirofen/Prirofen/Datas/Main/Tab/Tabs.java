/*
 * Gives the zero-based index of each main tab, from gallery at 0 to profile at 3.
 */
package com.Prirofen.Prirofen.Datas.Main.Tab;

/**
 * This is Tabs Data
 */
public class Tabs {

    public static final int TAB_GALLERY = 0;
    public static final int TAB_CONTEST = 1;
    public static final int TAB_EXHIBITION = 2;
    public static final int TAB_PROFILE = 3;
}
