/*
 * Holds the analytics API key as one shared string constant.
 */
package com.Prirofen.Prirofen.Datas.Analytics;

public class Analytics {
	
	public final static String ANALYTICS_FURRY_KEY = "YOUR_FLURRY_API_KEY";
}
