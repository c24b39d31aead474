/*
 * Integer codes for avatar trade states and avatar kinds, in two groups that each start at 1, so
 * both states and types run from 1 to 5.
 */
package com.Prirofen.Prirofen.Datas.Avatar;

public class AvatarType {
	
	// 거래 가능여부
	public final static int AVATAR_STATE_PRE = 1;
	/**
	 * Each value is the previous one plus one, so inserting a constant shifts every later code.
	 */
	public final static int AVATAR_STATE_REG = AVATAR_STATE_PRE+1;
	public final static int AVATAR_STATE_ON = AVATAR_STATE_REG+1;
	public final static int AVATAR_STATE_NEW = AVATAR_STATE_ON+1;
	public final static int AVATAR_STATE_POPULAR = AVATAR_STATE_NEW+1;
	
	// 아바타 타입
	public final static int AVATAR_TYPE_DEFAULT = 1;
	public final static int AVATAR_TYPE_BUY = AVATAR_TYPE_DEFAULT + 1;
	public final static int AVATAR_TYPE_COLOR = AVATAR_TYPE_BUY + 1;
	public final static int AVATAR_TYPE_SET = AVATAR_TYPE_COLOR + 1;
	public final static int AVATAR_TYPE_ANI = AVATAR_TYPE_SET + 1;
}
