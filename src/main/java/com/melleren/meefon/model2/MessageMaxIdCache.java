/*
 * Keeps three high-water-mark ids for the logged-in member, each with its own ReentrantLock, and
 * stores them as one row per UserID in a SQLite table. The raise methods only ever increase a
 * value, and the getters read it under the same lock. loadRows copies the first row for this
 * member into the fields, and saveRows deletes this member's rows and inserts one row holding the
 * current values. save hands the object to DataStore instead of writing the row itself.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.cache.DataStore;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.widget.Logger;

import java.io.IOException;
import java.util.concurrent.locks.Lock;
import java.util.concurrent.locks.ReentrantLock;

public final class MessageMaxIdCache extends BaseTable {

	public MessageMaxIdCache(SessionManager application, DatabaseHelper helper) {
		super(application, helper);
		modelType = ModelType.Model_MessageMaxID;
	}

	/**
	 * Starts at 0, so the first raise with any positive id sets it.
	 */
	private int notifyMsgMaxId = 0;
	private Lock notifyMsgLock = new ReentrantLock();

	private int honeyWordMaxId = 0;
	private Lock honeyWordLock = new ReentrantLock();

	private int traceMaxId = 0;
	private Lock traceLock = new ReentrantLock();

	/**
	 * Zeroes all three values without taking their locks.
	 */
	@Override
	public final void clear() {
		this.notifyMsgMaxId = 0;
		this.honeyWordMaxId = 0;
		this.traceMaxId = 0;
	}

	@Override
	public final void save() throws IOException {
		DataStore.getInstance().saveData(this);
	}

	/**
	 * Reads only the first row for this member. With no rows it still returns true and leaves the
	 * current values in place. It returns false only after an exception.
	 */
	@Override
	protected final boolean loadRows() {
		StringBuffer sb = new StringBuffer();
		sb.append("select * from ").append(tableName);
		sb.append(" where UserID = ").append(application.getMemberId());

		SQLiteDatabase db = helper.getDatabase();
		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sb.toString(), null);
			int count = cursor.getCount();
			if (count >= 0) {
				cursor.moveToFirst();
				int numCount = 1;

				// only the first row is read
				while (numCount > 0 && count > 0) {
					// The column value is read before locking, so the lock is held only for the
					// assignment.
					int nNotifyMsgMaxId = cursor.getInt(cursor.getColumnIndex("NotifyMsgMaxID"));                        
					notifyMsgLock.lock();
					this.notifyMsgMaxId = nNotifyMsgMaxId;
					notifyMsgLock.unlock();
										
					int nHoneyWordMaxId = cursor.getInt(cursor.getColumnIndex("HoneyWordMaxID"));
					honeyWordLock.lock();
					this.honeyWordMaxId = nHoneyWordMaxId;
					honeyWordLock.unlock();

					int traceMaxId = cursor.getInt(cursor.getColumnIndex("TraceMaxID"));
					traceLock.lock();
					this.traceMaxId = traceMaxId;
					traceLock.unlock();
					
					cursor.moveToNext();
					numCount--;
				}
				cursor.close();
				return true;
			} else {
				cursor.close();
			}
		} catch (Exception ex) {
			Logger.log(ex.getMessage());
			if (cursor != null) {
				cursor.close();
			}
		}

		return false;
	}

	/**
	 * The delete and the insert do not run in a transaction. If the delete throws, the method
	 * returns before inserting, and the open check comes only after the delete.
	 */
	@Override
	protected final void saveRows() {
		SQLiteDatabase db = helper.getDatabase();
		final StringBuffer sb = new StringBuffer();
		sb.append("delete from ").append(tableName);
		sb.append(" where UserID = ").append(application.getMemberId());

		try {
			db.execSQL(sb.toString());
		} catch (SQLException ex) {
			Logger.log(ex.getMessage());
			return;
		}

		db = helper.getDatabase();
		if (db == null || !db.isOpen()) {
			return;
		}

		ContentValues values = new ContentValues();
		values.put("UserID", application.getMemberId());
		
		// Each value is read under its own lock, so the three stored values are not taken as one
		// atomic snapshot.
		notifyMsgLock.lock();
		values.put("NotifyMsgMaxID", this.notifyMsgMaxId);
		notifyMsgLock.unlock();
		
		honeyWordLock.lock();
		values.put("HoneyWordMaxID", this.honeyWordMaxId);
		honeyWordLock.unlock();
		
		traceLock.lock();
		values.put("TraceMaxID", this.traceMaxId);
		traceLock.unlock();
		
		db.insert(tableName, null, values);
	}

	/**
	 * Creates the table only when it is absent and makes no column changes to an existing table.
	 */
	@Override
	protected final boolean createTable() {
		
	       SQLiteDatabase db = helper.getDatabase();
	        
	        if (!helper.hasTable(tableName)) {
	            db.execSQL("Create Table " + tableName + " ( " 
	                    + "UserID Integer ," 
	                    + "NotifyMsgMaxID Integer ,"
	                    + "HoneyWordMaxID Integer ,"
	                    + "TraceMaxID Integer );");
	            Logger.log("Table \"" + tableName + "\" Created.");
	        }
	        
	        return true;        
	}

	/**
	 * Ignores ids less than or equal to the current value. For example, with 10 stored, raising to
	 * 7 keeps 10 and raising to 12 stores 12.
	 */
	public final void raiseNotifyMsgMaxId(int maxId) {
		
		notifyMsgLock.lock();
		if (maxId > this.notifyMsgMaxId) {
			this.notifyMsgMaxId = maxId;
		}
		notifyMsgLock.unlock();
	}
	
	/**
	 * The value is copied under the lock and returned after unlocking.
	 */
	public final int getNotifyMsgMaxId() {
		notifyMsgLock.lock();
		int nMaxId = this.notifyMsgMaxId;
		notifyMsgLock.unlock();
		
		return nMaxId;
	}

	/**
	 * Works the same way as raiseNotifyMsgMaxId, under honeyWordLock.
	 */
	public final void raiseHoneyWordMaxId(int maxId) {
		
		honeyWordLock.lock();
		if (maxId > this.honeyWordMaxId ) {
			this.honeyWordMaxId = maxId;
		}
		honeyWordLock.unlock();
	}
	
	public final int getHoneyWordMaxId() {
		honeyWordLock.lock();
		int nMaxId  = this.honeyWordMaxId;
		honeyWordLock.unlock();
		
		return nMaxId;
	}

	
	/**
	 * Works the same way as raiseNotifyMsgMaxId, under traceLock.
	 */
	public final void raiseTraceMaxId(int maxId) {

		traceLock.lock();
		if (maxId > this.traceMaxId) {
			this.traceMaxId = maxId;
		}
		traceLock.unlock();
	}
	
	public final int getTraceMaxId() {
		traceLock.lock();
		int nMaxId  = this.traceMaxId;
		traceLock.unlock();
		
		return nMaxId;
	}

}
