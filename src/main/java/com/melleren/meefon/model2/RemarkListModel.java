/*
 * Keeps the current member's remarks on other users in a concurrent map from user id to NamedId
 * and mirrors them in an SQLite table. loadRows fills the map from the member's rows, and saveRows
 * replaces those rows with the map's content. The accessors work on the map only.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.NamedId;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.cache.DataStore;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

public final class RemarkListModel extends BaseTable {

	/**
	 * Keys are the autoboxed user ids passed to the accessors. In the table those ids go to MeeID,
	 * while UserID holds the logged-in member's id.
	 */
	private ConcurrentHashMap remarks = new ConcurrentHashMap();

	public RemarkListModel(SessionManager host, DatabaseHelper help) {
		super(host, help);
		modelType = ModelType.Model_RemarkListData;
	}

	@Override
	public void clear() {
	}

	@Override
	public void readFrom(DataInputStream stream) {
	}

	@Override
	public void writeTo(DataOutputStream stream) {
	}

	@Override
	public void save() throws IOException {
		// The map is emptied after DataStore.saveData returns, so getRemark yields null for every
		// id until loadRows runs again.
		DataStore.getInstance().saveData(this);
		remarks.clear();
	}

	@Override
	protected boolean createTable() {
		SQLiteDatabase db = helper.getDatabase();

		if (!helper.hasTable(tableName)) {
			StringBuffer sql = new StringBuffer();

			sql.append("Create Table ");
			sql.append(tableName);
			sql.append(" ( UserID Integer ,");
			sql.append("MeeID Integer ,");
			sql.append("Remark Text ");
			sql.append(");");

			db.execSQL(sql.toString());
			Logger.log("Table \"" + tableName + "\" Created.");
		}

		return true;
	}

	@Override
	protected boolean loadRows() {
		boolean result = false;
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(tableName);
		sql.append(" where UserID = ").append(application.getMemberId());
		SQLiteDatabase db = helper.getDatabase();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), null);
			int count = cursor.getCount();
			NamedId nId = null;

			// getCount never returns a negative number, so any query that runs returns true and
			// only an exception yields false. Rows are merged into the map without clearing it,
			// and a later duplicate MeeID overwrites an earlier one.
			if (count >= 0) {
				if (count > 0) {
					cursor.moveToFirst();

					for (int i = 0; i < count; ++i) {
						nId = new NamedId();
						nId.setId(cursor.getInt(cursor.getColumnIndex("MeeID")));
						nId.setName(cursor.getString(cursor
								.getColumnIndex("Remark")));
						remarks.put(nId.getId(), nId);
						cursor.moveToNext();
					}
				}

				cursor.close();
				return true;
			}

			cursor.close();
		} catch (Exception e) {
			Logger.log(e.getMessage());
			if (cursor != null) {
				cursor.close();
			}
		}

		return result;
	}

	@Override
	protected void saveRows() {
		SQLiteDatabase db = helper.getDatabase();

		// All of the member's rows are deleted and rewritten from the map inside one transaction.
		// If the delete throws, the transaction is committed and no rows are inserted.
		helper.beginTransaction();
		StringBuffer sql = new StringBuffer();
		sql.append("delete from ").append(tableName);
		sql.append(" where UserID = ").append(application.getMemberId());

		try {
			db.execSQL(sql.toString());
		} catch (SQLException e) {
			helper.commitTransaction();
			Logger.log(e.getMessage());
			return;
		}

		Collection c = remarks.values();
		Iterator it = c.iterator();
		while (it.hasNext()) {
			NamedId nId = (NamedId) it.next();
			ContentValues cv = new ContentValues();
			cv.put("UserID", this.application.getMemberId());
			cv.put("MeeID", nId.getId());
			cv.put("Remark", nId.getName());
			db.insert(tableName, null, cv);
		}

		helper.commitTransaction();
	}

	public String getRemark(int id) {
		NamedId nId = (NamedId) remarks.get(id);

		if (nId == null)
			return null;

		return nId.getName();
	}

	public void updateRemark(int userId, String remark) {
		NamedId nd = (NamedId) remarks.get(userId);

		if (nd == null) {
			nd = new NamedId();
		}
		nd.setId(userId);
		nd.setName(remark);

		// An empty or null remark removes the entry. setRemark differs: it ignores such a remark
		// and keeps the old text.
		if (TextUtils.isEmpty(remark)) {
			remarks.remove(userId);
		} else {
			remarks.put(userId, nd);
		}
	}

	public void setRemark(int userId, String reamrk) {
		if (TextUtils.isEmpty(reamrk)) {
			return;
		}
		NamedId nd = (NamedId) remarks.get(userId);

		if (nd == null) {
			nd = new NamedId();
		}
		nd.setId(userId);
		nd.setName(reamrk);

		remarks.put(userId, nd);
	}
}
