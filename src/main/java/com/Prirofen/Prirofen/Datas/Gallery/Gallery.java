/*
 * Gallery state flags and sort orders: default state 0, confirm -1, flag maximum 5, newest first
 * 1, by likes 2.
 */
package com.Prirofen.Prirofen.Datas.Gallery;

public class Gallery {
	
	// 상태플래그
	public final static int GALLERY_STATE_DEFAULT = 0;
	public final static int GALLERY_STATE_CONFIRM = -1;
	public final static int GALLERY_STATE_FLAG_MAX = 5;
	
	public final static int GALLERY_ARRANGE_TYPE_NEW = 1;			// 최신순
	public final static int GALLERY_ARRANGE_TYPE_POP = GALLERY_ARRANGE_TYPE_NEW+1;			// 좋아요순
}
