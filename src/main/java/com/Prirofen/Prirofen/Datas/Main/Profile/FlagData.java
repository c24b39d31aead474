/*
 * Defines three two-letter string constants, one each for the Korean, English and Japan options.
 */
package com.Prirofen.Prirofen.Datas.Main.Profile;

/**
 * This is Flag Data
 */
public class FlagData {

    public static final String KOREAN = "kr";
    public static final String ENGLISH = "en";
    public static final String JAPAN = "ja";
}
