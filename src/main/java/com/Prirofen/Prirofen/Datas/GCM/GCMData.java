/*
 * Holds the GCM sender ID as one shared string constant.
 */
package com.Prirofen.Prirofen.Datas.GCM;

public class GCMData {
	public final static String GCMID = "YOUR_GCM_SENDER_ID";
}
