/*
 * Base for models backed by one SQLite table. Subclasses supply createTable, loadRows and
 * saveRows, and the two final entry points set the table name, make sure the table exists, then
 * either write rows out or read them in. The stream and save hooks do nothing unless overridden.
 */
package com.melleren.meefon.store.sqlite;

import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.model2.BaseModel;
import com.melleren.meefon.data.SessionManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;

public abstract class BaseTable extends BaseModel {
	
	protected DatabaseHelper helper = null;
	
	protected String tableName = "";
	
	protected abstract void saveRows();
	
	protected abstract boolean createTable();
	
	protected abstract boolean loadRows();

	public BaseTable(SessionManager pSessionManager, DatabaseHelper dbHelper) {
		super(pSessionManager);
		this.helper = dbHelper;
	}

	@Override
	public void clear() {
		
	}

	@Override
	public void readFrom(DataInputStream is) {
		
	}

	@Override
	public void writeTo(DataOutputStream os) {
		
	}
	
	public void save() throws IOException {
		
	}
	
	// Uses the given table, creating it if missing, and writes the rows to it.
	public final void setTableName(String tableName) {
		if (helper == null) {
			return;
		}
		
		final SQLiteDatabase sqLiteDatabase = helper.getDatabase();
		
		if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
			return;
		}
		
		// The name is set before createTable because subclasses build their SQL from tableName.
		// Both entry points return early, keeping the old name, when there is no helper or the
		// database is not open.
		this.tableName = tableName;
		this.createTable();
		this.saveRows();
	}
	
	/**
	 * Returns what loadRows returns, or false when there is no helper or no open database.
	 */
	public final boolean loadTable(String tableName) {
		boolean result = false;
		
		if (helper == null) {
			return result;
		}
		
		final SQLiteDatabase sqLiteDatabase = helper.getDatabase();
		
		if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
			return result;
		}
		
		this.tableName = tableName;
		this.createTable();
		result = this.loadRows();
		
		return result;
	}
}
