/*
 * String names for the kinds of push message, from notices, likes, emotions and follows to images,
 * sounds, contests, web links, badges and updates. Each value is spelled exactly like its constant
 * name.
 */
package com.Prirofen.Prirofen.Datas.GCM;

public class PushType {
	
	public final static String NOTICE 				= "NOTICE";
	public final static String SCRAP 				= "SCRAP";
	public final static String LIKE 				= "LIKE";
	public final static String EMOTION 				= "EMOTION";
	public final static String GUEST_BOOK 			= "GUEST_BOOK";
	public final static String FOLLOW_ME 			= "FOLLOW_ME";
	public final static String MINI_IMAGE 			= "MINI_IMAGE";
	public final static String PROFILE_IMAGE 		= "PROFILE_IMAGE";
	public final static String PROFILE_SOUND 		= "PROFILE_SOUND";
	public final static String CONTEST	 			= "CONTEST";
	public final static String FRIEND_CONTEST 		= "FRIEND_CONTEST";
	public final static String FRIEND_IMAGE 		= "FRIEND_IMAGE";
	public final static String WEB 					= "WEB";
	public final static String BADGE 				= "BADGE";
	public final static String UPDATE 				= "UPDATE";
}
