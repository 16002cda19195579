/*
 * Holds login accounts in memory, one Account per integer type, mirrored to a SQLite table whose
 * primary key is that type. loadRows replaces the list with the table's rows and saveRows rewrites
 * the table from the list, so changes made by the setters, saveLogin and updateToken reach storage
 * only when saveRows runs. Each lookup walks the list and acts on the first Account with a
 * matching type, and the setters add an Account only when none matches, so the list keeps one
 * entry per type.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class UserInfoStore extends BaseTable {
	public UserInfoStore(SessionManager owner, DatabaseHelper helper) {
		super(owner, helper);
		modelType = ModelType.Model_UserInfo;
	}

	private List entries = new LinkedList();

	/**
	 * First pushes the login to the store from getPlaylistStore when there is one. Expiry is now
	 * plus expire seconds, so "7200" gives now + 7,200,000 ms. A non-numeric expire throws
	 * NumberFormatException after token, uid and text are already set on a matching entry, while a
	 * new entry is never added.
	 */
	public final Account saveLogin(final int type, final String token,
			final String uid, final String expire) {
		SynchronousAccountTable table = application.getSettings().getPlaylistStore();
		if(null != table){
			table.refreshAccount(type, token, uid, expire);
		}
		
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				result.accessToken = token;
				result.userUid = uid;
				result.expireInText = expire;
				result.expireIn = System.currentTimeMillis()
						+ Long.parseLong(expire) * 1000;
				return result;
			}
		}
		// A new login gets an empty user id and password and isGetInfo set, unlike the bare
		// entries the setters add.
		result = new Account();
		result.type = type;
		result.userId = "";
		result.userPwd = "";
		result.userUid = uid;
		result.accessToken = token;
		result.expireInText = expire;
		result.expireIn = System.currentTimeMillis()
				+ Long.parseLong(expire) * 1000;
		result.isGetInfo = true;
		entries.add(result);
		return result;
	}

	/**
	 * Returns an empty string, not null, when no entry has this type; getPassword does the same,
	 * while getAccount returns null.
	 */
	public final String getUserId(final int type) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				return result.userId;
			}
		}
		return "";
	}

	public final Account getAccount(final int type) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				return result;
			}
		}
		return null;
	}

	public final String getPassword(final int type) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				return result.userPwd;
			}
		}
		return "";
	}

	/**
	 * With no entry of this type, a bare one is added that holds only type and id. The same holds
	 * for setPassword and setNickName.
	 */
	public final void setUserId(final int type, final String id) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				result.userId = id;
				return;
			}
		}
		result = new Account();
		result.type = type;
		result.userId = id;
		entries.add(result);
	}

	public final boolean isValid(final int type) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				return result.isValid();
			}
		}
		return false;
	}

	public final void setPassword(final int type, final String word) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				result.userPwd = word;
				return;
			}
		}
		result = new Account();
		result.type = type;
		result.userPwd = word;
		entries.add(result);
	}

	/**
	 * Only one of two things happens. A matching in-memory entry is removed with no database call,
	 * and its row goes at the next saveRows. With no match, the row with that UserType is deleted
	 * directly, and an SQL error is logged.
	 */
	public final void removeUser(final int account) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == account) {
				entries.remove(result);
				return;
			}
		}
		SQLiteDatabase db = helper.getDatabase();
		if (db != null && db.isOpen()) {
			StringBuffer sql = new StringBuffer().append("delete from ")
					.append(tableName).append(" where UserType = ")
					.append(account);
			try {
				db.execSQL(sql.toString());
			} catch (SQLException e) {
				Logger.log(e.getMessage());
			}
		}
	}

	/**
	 * Unlike saveLogin, both type and uid must match, two null uids counting as equal, and nothing
	 * is added when no entry matches.
	 */
	public final void updateToken(final int type, final String token,
			final String uid, final String expire) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type && (result.userUid == null ? uid == null : result.userUid.equals(uid))) {
				result.accessToken = token;
				result.expireInText = expire;
				result.expireIn = System.currentTimeMillis()
						+ Long.parseLong(expire) * 1000;
				break;
			}
		}
	}

	@Override
	protected final boolean createTable() {
		SQLiteDatabase db = helper.getDatabase();
		// UserType as primary key mirrors the one-entry-per-type rule of the list.
		if (!helper.hasTable(tableName)) {
			StringBuffer sql = new StringBuffer();
			sql.append("Create Table ")
					.append(tableName)
					.append(" ( ")
					.append("UserType Integer primary key ,")
					.append("UserID Text ,")
					.append("UserPwd Text ,")
					.append("UserUid Text ,")
					.append("AccessToken Text ,")
					.append("ExpireIn Integer ,")
					.append("Expire_In Text ,")
					.append("IsGetInfo Integer ,")
					.append("IsChecked Integer ,").append("NickName Text )")
					.append(";");
			db.execSQL(sql.toString());
			Logger.log("Table \"" + tableName + "\" Created.");
		} else {
			// Older tables get the NickName column added so loadRows can read it; the log line
			// runs for every existing table, altered or not.
			if (!helper.tableDefinitionContains(tableName, "NickName")) {
				StringBuffer altertable = new StringBuffer();
				altertable.append("Alter Table ").append(tableName)
						.append(" Add ").append("column NickName").append(" ")
						.append("Text;");
				db.execSQL(altertable.toString());
			}
			Logger.log("Table \"" + tableName + "\" Alert.");
		}
		return true;
	}

	@Override
	protected final boolean loadRows() {
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(tableName);
		SQLiteDatabase db = helper.getDatabase();
		// Cleared before the query, so a failed load leaves the list empty or partly filled, never
		// holding old entries.
		entries.clear();
		try {
			Cursor c = db.rawQuery(sql.toString(), null);
			int row_count = c.getCount();
			// A count of zero passes; moveToFirst finds nothing, the loop does not run, and the
			// load succeeds with an empty list.
			if (row_count < 0) {
				c.close();
				return false;
			}
			c.moveToFirst();
			for (int i = 0; i < row_count; i++) {
				Account account = new Account();
				account.type = c.getInt(c.getColumnIndex("UserType"));
				account.userId = c.getString(c.getColumnIndex("UserID"));
				account.userPwd = c.getString(c.getColumnIndex("UserPwd"));
				account.userUid = c.getString(c.getColumnIndex("UserUid"));
				account.accessToken = c.getString(c
						.getColumnIndex("AccessToken"));
				account.expireIn = c.getLong(c.getColumnIndex("ExpireIn"));
				account.expireInText = c.getString(c
						.getColumnIndex("Expire_In"));
				if (c.getInt(c.getColumnIndex("IsGetInfo")) == 1)
					account.isGetInfo = true;
				else
					account.isGetInfo = false;
				if (c.getInt(c.getColumnIndex("IsChecked")) == 1)
					account.isChecked = true;
				else
					account.isChecked = false;
				account.nickName = c.getString(c.getColumnIndex("NickName"));
				entries.add(account);
				c.moveToNext();
			}
			c.close();
			return true;
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
		return false;
	}

	@Override
	protected final void saveRows() {
		// The table is emptied and rebuilt from the list. If the delete fails the method returns
		// at once, leaving the old rows. Insert results are not checked.
		SQLiteDatabase db = helper.getDatabase();
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append(tableName);
		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			Logger.log(e.getMessage());
			return;
		}
		int count = entries.size();
		for (int i = 0; i < count; i++) {
			Account account = (Account) entries.get(i);
			SQLiteDatabase dbsql = helper.getDatabase();
			// An entry is skipped when the database is missing or closed, so it is not written
			// this time.
			if (dbsql == null || !dbsql.isOpen()) {
				continue;
			}
			ContentValues values = new ContentValues();
			values.put("UserType", account.type);
			values.put("UserID", account.userId);
			values.put("UserPwd", account.userPwd);
			values.put("UserUid", account.userUid);
			values.put("AccessToken", account.accessToken);
			values.put("ExpireIn", account.expireIn);
			values.put("Expire_In", account.expireInText);
			if (account.isGetInfo)
				values.put("IsGetInfo", (byte) 1);
			else
				values.put("IsGetInfo", (byte) 0);
			if (account.isChecked)
				values.put("IsChecked", (byte) 1);
			else
				values.put("IsChecked", (byte) 0);
			values.put("NickName", account.nickName);
			dbsql.insert(tableName, null, values);
		}
	}

	public final void setNickName(final int type, final String name) {
		Iterator iter = entries.iterator();
		Account result = null;
		while (iter.hasNext()) {
			result = (Account) iter.next();
			if (result.type == type) {
				result.nickName = name;
				return;
			}
		}
		result = new Account();
		result.type = type;
		result.nickName = name;
		entries.add(result);
	}

	/**
	 * Empties only the list; the table keeps its rows until saveRows runs.
	 */
	@Override
	public final void clear() {
		entries.clear();
	}

	/**
	 * The stream hooks are empty, so this model reaches storage only through the table.
	 */
	@Override
	public final void readFrom(DataInputStream input) {
	}

	@Override
	public final void save() {
	}

	@Override
	public final void writeTo(DataOutputStream output) {
	}
}
