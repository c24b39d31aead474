/*
 * Year, month and ten-day group from which popular gallery periods begin.
 */
package com.Prirofen.Prirofen.Datas.Gallery;

public class PopularGallery {
	
	public final static int START_YEAR = 2013;
	public final static int START_MONTH = 7;
	public final static int START_DAY_GROUP = 2; // 1(1~10), 2(11~20), 3(21~)
}
