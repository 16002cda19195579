/*
 * Wraps the main SQLite database, opened from a file path given by CachePathManager, with table
 * checks and transaction helpers. The other calls do nothing until open succeeds, since each first
 * checks that the database exists and is open. getDatabase returns the raw handle, which is null
 * before open.
 */
package com.melleren.meefon.store.sqlite;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.widget.Logger;

import java.io.File;

public final class DatabaseHelper {
	
	private Context context = null;
	
	private SQLiteDatabase database = null;
	
	public DatabaseHelper(Context context) {
		this.context = context;
	}
	
	public final boolean open() {
		// Only opens when the handle is missing or closed, so repeated calls reuse one connection.
		if (database == null || !database.isOpen()) {
			CachePathManager.getInstance();
			final String databasePath = CachePathManager.getDatabasePath();
			database = SQLiteDatabase.openOrCreateDatabase(new File(databasePath), null);
			Logger.log("Data Base \"Meefon2.db\" Opened.");
		}
		return (database != null);
	}
	
	public final boolean hasTable(String tableName) {
		boolean has = false;
		if (database != null && database.isOpen()) {
			// type = 'table' keeps an index or view with the same name from counting, and the
			// bound argument means the name needs no quoting.
			final String query = "Select * From sqlite_master Where name = ? and type = 'table'";
			
			final Cursor cursor = database.rawQuery(query, new String[] { String.valueOf(tableName) });
			final int rows = cursor.getCount();
			cursor.close();
			if (rows > 0) {
				has = true;
			}
		}
		
		return has;
	}
	
	/**
	 * Plain substring test on the table's stored CREATE statement, so the text "Score" matches any
	 * column name containing it. Blank arguments, a missing table or a failed query give false.
	 */
	public final boolean tableDefinitionContains(String tableName, String text) {
		boolean result = false;
		
		if (tableName == null || tableName.length() <= 0) {
			return result;
		}
		if (text == null || text.length() <= 0) {
			return result;
		}
		
		if (database != null && database.isOpen()) {
			final String query = "Select sql From sqlite_master Where name = ? and type = 'table'";
			try {
				final Cursor cursor = database.rawQuery(query, new String[] { tableName });
				final int rows = cursor.getCount();
				if (rows > 0) {
					cursor.moveToFirst();
					final String sql = cursor.getString(cursor.getColumnIndex("sql"));
					if (sql != null && sql.length() > 0) {
						if (sql.indexOf(text) >= 0) {
							result = true;
						}
					}
					cursor.close();
				} else {
					cursor.close();
				}
				
			} catch (Exception e) {
				Logger.log(e.getMessage());
			}
		}
		
		return result;
	}
	
	public final void close() {		
		if(database != null && database.isOpen()) {
			database.close();
			Logger.log("Data Base \"Meefon2.db\" Closed.");
		}
	}
	
	public final SQLiteDatabase getDatabase() {
		return database;
	}
	
	public final void beginTransaction() {
		if(database != null && database.isOpen()) {
			database.beginTransaction();
		}
	}
	
	/**
	 * Marks the transaction opened by beginTransaction as successful and ends it; when the
	 * database is closed, both calls do nothing.
	 */
	public final void commitTransaction() {
		if(database != null && database.isOpen()) {
			database.setTransactionSuccessful();
			database.endTransaction();
		}
	}
}
