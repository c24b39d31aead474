/*
 * Defines the schema version and the CREATE TABLE statements, and picks an upgrade path by the
 * stored version; every upgrade ends in onCreate, whose IF NOT EXISTS clauses add only the tables
 * that are missing.
 */
package com.Prirofen.Prirofen.Utils.DB;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.Prirofen.Prirofen.Utils.DB.DBScheme.FriendList;
import com.Prirofen.Prirofen.Utils.DB.DBScheme.ImageUpload;
import com.Prirofen.Prirofen.Utils.DB.DBScheme.UserTime;

/**
 * Opens prirofen.db and builds or migrates the three tables in DBScheme.
 */
public class DatabaseHelper extends SQLiteOpenHelper  {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on devices holding an older file; the
	 * branches below handle only versions below 5.
	 */
	static final int		DB_VERSION	= 5;

	public DatabaseHelper(Context context) {
		super(context, "prirofen.db", null, DB_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		String createQuery;

		// 이미지 업로드 경로
		createQuery = "CREATE TABLE IF NOT EXISTS " +
				ImageUpload.TABLE_NAME + " ("
				+ ImageUpload.PK + " INTEGER PRIMARY KEY autoincrement , "
				+ ImageUpload.TYPE + " INTEGER , "
				+ ImageUpload.IMAGE_PATH + " TEXT , "
				+ ImageUpload.STATE + " TEXT ,"

				+ ImageUpload.CONTEST_PK + " INTEGER , "
				+ ImageUpload.CONSENT_TYPE + " INTEGER , "
				+ ImageUpload.EXHIBITION_PK + " INTEGER , "
				+ ImageUpload.TRY_COUNT + " INTEGER , "
				+ ImageUpload.START_TIME + " BIGINT , "

				+ ImageUpload.CONSENT + " INTEGER , "
				+ ImageUpload.NAME + " TEXT , "
				+ ImageUpload.EMAIL + " TEXT , "
				+ ImageUpload.PHONE + " TEXT , "

				+ ImageUpload.TOONPK + " INTEGER , "
				+ ImageUpload.TOONPOSITION + " INTEGER "

				+ ");";
		// IF NOT EXISTS lets onUpgrade call this method again without failing on tables that
		// survived the upgrade.
		db.execSQL(createQuery);
		
		// 친구 리스트
		createQuery = "CREATE TABLE IF NOT EXISTS " + FriendList.TABLE_NAME + " ("
				+ FriendList.PK + " INTEGER PRIMARY KEY autoincrement , "
				+ FriendList.FRIEND_PK + " INTEGER "
				+ ");";
		db.execSQL(createQuery);
		
		//유저 접속시간에 대한 정보
		createQuery = "CREATE TABLE IF NOT EXISTS " + UserTime.TABLE_NAME + " ("
				+ UserTime.PK + " INTEGER PRIMARY KEY autoincrement , "
				+ UserTime.TIME_GROUP + " INTEGER , "
				+ UserTime.ACCESSDATE + " DATE "
				+ ");";
		db.execSQL(createQuery);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		if(oldVersion < 5) {
			// From version 3, the existing imageUpload rows are kept and only the two toon columns
			// are added, inside one transaction.
			if(oldVersion == 3) {
				// imageUpload table에 toonPk, toonPosition 컬럼 추가
				try {
					db.beginTransaction();
					db.execSQL("ALTER TABLE " + ImageUpload.TABLE_NAME + " ADD COLUMN " + ImageUpload.TOONPK + " INTEGER DEFAULT 0");
					db.execSQL("ALTER TABLE " + ImageUpload.TABLE_NAME + " ADD COLUMN " + ImageUpload.TOONPOSITION + " INTEGER DEFAULT 0");
					db.setTransactionSuccessful();
				} catch(IllegalStateException e) {
					
				} finally {
					// If an IllegalStateException skips setTransactionSuccessful, ending here
					// rolls back both column additions.
					db.endTransaction();
				}
			} else if(oldVersion == 4) {
				// From version 4, only userTime is dropped; onCreate below recreates it empty,
				// while the other two tables keep their rows.
				db.execSQL("DROP TABLE IF EXISTS '" + UserTime.TABLE_NAME + "'");
			} else {
				// Any other version below 5, such as 1 or 2, loses all three tables, and onCreate
				// rebuilds them empty.
				db.execSQL("DROP TABLE IF EXISTS '" + ImageUpload.TABLE_NAME + "'");
				db.execSQL("DROP TABLE IF EXISTS '" + FriendList.TABLE_NAME + "'");
				db.execSQL("DROP TABLE IF EXISTS '" + UserTime.TABLE_NAME + "'");
			}
		}
		// For oldVersion 5 or above nothing is dropped, so this call leaves existing tables
		// unchanged.
		onCreate(db);
	}
}
