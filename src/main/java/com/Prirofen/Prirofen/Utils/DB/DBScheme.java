/*
 * Holds the table and column name constants that DatabaseHelper builds its SQL from, one nested
 * class per table, each with a TABLE_NAME and its column names.
 */
package com.Prirofen.Prirofen.Utils.DB;

public class DBScheme {
	
	// TABLE NAME
	public static final class ImageUpload {
		/**
		 * Column order here follows the CREATE statement in DatabaseHelper.onCreate, where every
		 * column except pk may be null.
		 */
		public static final String	TABLE_NAME	= "imageUpload";
		
		public static final String	PK			= "pk";
		public static final String	TYPE		= "type";
		public static final String	IMAGE_PATH	= "imagePath";
		public static final String	STATE		= "state";
		public static final String	CONTEST_PK	= "contestPk";
		public static final String	CONSENT_TYPE = "consentType";
		public static final String	EXHIBITION_PK	= "exhibitionPk";
		public static final String	TRY_COUNT	= "tryCount";
		public static final String	START_TIME	= "startTime";
		public static final String	CONSENT		= "consent";
		public static final String	NAME		= "name";
		public static final String	EMAIL		= "email";
		public static final String	PHONE		= "phone";
		/**
		 * These two columns are added by the version 3 upgrade with DEFAULT 0, so rows older than
		 * that upgrade hold 0 rather than null.
		 */
		public static final String	TOONPK = "toonPk";
		public static final String	TOONPOSITION = "toonPosition";

	}

	public static final class FriendList {
		public static final String	TABLE_NAME		= "friendList";

		public static final String	PK				= "pk";
		public static final String	FRIEND_PK		= "friendPk";

	}

	public static final class UserTime {
		public static final String	TABLE_NAME		= "userTime";
		
		public static final String	PK				= "pk";
		public static final String	TIME_GROUP		= "timeGroup";
		public static final String	ACCESSDATE		= "accessDate";
		
	}
}
