/*
 * String values that name gallery banner kinds, plus the sub type of content or list that each
 * banner points to.
 */
package com.Prirofen.Prirofen.Datas.Gallery;

public class GalleryBannerType {
	
	/**
	 * This value is mixed case, unlike the upper-case banner types below, so any exact string
	 * match must keep this spelling.
	 */
	public final static String GALLERY_BANNER_TYPE_LOCAL = "LocalApp";
	public final static String GALLERY_BANNER_TYPE_RECOMMEND = "RECOMMEND";
	public final static String GALLERY_BANNER_TYPE_POPULAR = "POPULAR";
	public final static String GALLERY_BANNER_TYPE_FEATURE = "FEATURE";
	public final static String GALLERY_BANNER_TYPE_PRODUCT = "PRODUCT";
	public final static String GALLERY_BANNER_TYPE_INSTALL = "INSTALL";
	
	/**
	 * Sub types are lower case, and each list variant adds "_List" with a capital L, so contest
	 * becomes contest_List.
	 */
	public final static String GALLERY_BANNER_SUB_TYPE_GALLERY = "gallery";
	public final static String GALLERY_BANNER_SUB_TYPE_CONTEST = "contest";
	public final static String GALLERY_BANNER_SUB_TYPE_CONTEST_LIST = "contest_List";
	public final static String GALLERY_BANNER_SUB_TYPE_EXHIBITION = "exhibition";
	public final static String GALLERY_BANNER_SUB_TYPE_EXHIBITION_LIST = "exhibition_List";
	public final static String GALLERY_BANNER_SUB_TYPE_TOON = "toon";
	public final static String GALLERY_BANNER_SUB_TYPE_TOON_LIST = "toon_List";
	public final static String GALLERY_BANNER_SUB_TYPE_JUNITOON = "junitoon";
	public final static String GALLERY_BANNER_SUB_TYPE_USER = "user";
	public final static String GALLERY_BANNER_SUB_TYPE_TOP100 = "top100";
}
