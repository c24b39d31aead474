/*
 * Device maker name strings, each in lower-case English, with the first maker also given in
 * Korean.
 */
package com.Prirofen.Prirofen.Datas.Main.Contest;

public class Manufacturer {
	
	//--------------삼성---------------//
	public static final String MANUFACTURER_SAMSUNG_ENG = "samsung";
	public static final String MANUFACTURER_SAMSUNG_KOR = "삼성";
	
	//--------------엘지---------------//
	public static final String MANUFACTURER_LG_ENG = "lge";
	
	//--------------아수스---------------//
	public static final String MANUFACTURER_ASUS_ENG = "asus";
}
