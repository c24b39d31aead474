/*
 * Defines the default nickname and character image path, the numeric initial-state codes and the
 * device-key check results.
 */
package com.Prirofen.Prirofen.Datas.Splash;

public class Splash {
    public static final String DEFAULT_NICK = "kids";
    public static final String DEFAULT_CHARACTER = "presetCharacter/01.png";

    public static final int INITSTATE_INTRO = 0;
    public static final int INITSTATE_ACCOUNT = 1;
    public static final int INITSTATE_NICK = 2;
    public static final int INITSTATE_PICTURE = 3;

    /**
     * The values are not declared in numeric order: LOGOEND is 4, yet it is placed after NICK_SNS
     * (5) and VOICE (6).
     */
    public static final int INITSTATE_NICK_SNS = 5;
    public static final int INITSTATE_VOICE = 6;
    public static final int INITSTATE_LOGOEND = 4;

    public static final int CHECK_DEVICE_KEY_ERROR = -1;
    public static final int CHECK_DEVICE_KEY_NO = 0;
    public static final int CHECK_DEVICE_KEY_YES = 1;
}
