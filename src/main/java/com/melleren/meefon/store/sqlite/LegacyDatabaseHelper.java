/*
 * Opens the older database file Meefon.db through the Context in private mode and exposes it with
 * a table check and a close method. The handle stays null until open is called.
 */
package com.melleren.meefon.store.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.widget.Logger;

public final class LegacyDatabaseHelper {
	
	private Context context = null;
	
	private SQLiteDatabase database = null;
	
	public LegacyDatabaseHelper(Context context) {
		this.context = context;
	}
	
	public final boolean open() {
		if (database == null || !database.isOpen()) {
			database = context.openOrCreateDatabase("Meefon.db", Context.MODE_PRIVATE, null);
			Logger.log("Data Base \"Meefon.db\" Opened.");
		}
		return (database != null && database.isOpen());
	}
	
	public final boolean hasTable(String tableName) {
		boolean has = false;
		if (database != null && database.isOpen()) {
			// Unlike DatabaseHelper, this query has no type filter, so an index, view or trigger
			// with the given name also counts as present.
			final String query = "Select * From sqlite_master Where name = ?";
			
			final Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(tableName) });
			final int rows = cursor.getCount();
			cursor.close();
			if (rows > 0) {
				has = true;
			}
		}
		
		return has;
	}
	
	public final void close() {		
		if(database != null && database.isOpen()) {
			database.close();
			Logger.log("Data Base \"Meefon.db\" Closed.");
		}
	}
	
	public final SQLiteDatabase getDatabase() {
		return database;
	}
}
