/*
 * Language code strings for push: Korean, Japanese, English, and Chinese as tw and cn.
 */
package com.Prirofen.Prirofen.Datas.GCM;

public class GCMLocale {
	public final static String GCM_KOREAN = "ko";
	public final static String GCM_JAPAN = "ja";
	public final static String GCM_ENGLISH = "en";
	public final static String GCM_CH_TW = "tw";
	public final static String GCM_CH_CN = "cn";
}
