/*
 * Runs query with args bound to its ? placeholders and leaves the open cursor in the inherited
 * result field.
 */
package com.Prirofen.Prirofen.Utils.DB;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

public class RawDataRequest extends DataRequest {
	public String	query;
	public String[]	args;

	@Override
	protected void executeSQL(SQLiteDatabase db) {
		Cursor c = db.rawQuery(query, args);
		result = c;
	}
}
