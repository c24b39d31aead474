/*
 * Holds the Facebook application identifier as a shared string constant.
 */
package com.Prirofen.Prirofen.Datas.Sns;

public class SnsData {
    public static final String FACEBOOK_ID = "YOUR_FACEBOOK_APP_ID";
}
