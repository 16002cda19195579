/*
 * Stores recently contacted users per logged-in member in an SQLite table keyed by user id and
 * member id. addRecord inserts or replaces one row, and queryAll reads the current member's rows
 * newest first into PropInfo objects.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.gui.home.PropInfo;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.List;

public final class RecentFriendModel extends BaseTable {

	/**
	 * 构造函数
	 * 
	 * @param app
	 *            SessionManager
	 * @param help
	 *            DatabaseHelper
	 */
	public RecentFriendModel(SessionManager app, DatabaseHelper help) {
		super(app, help);
		modelType = ModelType.Model_RecentFriendManager;
	}

	/**
	 * 查询所有数据
	 * 
	 * @return List
	 */
	public List queryAll() {
		List list = null;
		// Rows are scoped to the current member. time is a TEXT column, so the order follows
		// string comparison and is chronological only for a fixed-width time format.
		int memberId = application.getMemberId();
		StringBuffer sql = new StringBuffer();
		sql.append("select * from ").append(tableName).append(" where mid=")
				.append(memberId).append(" order by time desc;");
		SQLiteDatabase db = helper.getDatabase();

		Cursor cursor = null;
		try {
			cursor = db.rawQuery(sql.toString(), null);
			int count = cursor.getCount();
			if (count > 0) {
				cursor.moveToFirst();
				list = new ArrayList();
				for (int i = 0; i < count; i++) {
					PropInfo info = new PropInfo();
					// Columns map onto PropInfo as they stand: UserID to propId, name to
					// description, url to name and time to imageUrl.
					info.setPropId(cursor.getInt(cursor.getColumnIndex("UserID")));
					info.setDescription(cursor.getString(cursor
							.getColumnIndex("name")));
					info.setName(cursor.getString(cursor.getColumnIndex("url")));
					info.setImageUrl(cursor.getString(cursor
							.getColumnIndex("time")));
					list.add(info);
					cursor.moveToNext();
				}
			}

			cursor.close();
		} catch (Exception e) {
			Logger.log(e.getMessage());
			if (cursor != null) {
				cursor.close();
			}
		}

		// Null when there are no rows or the query fails before the list exists. A failure during
		// the loop returns the rows read so far.
		return list;
	}

	/**
	 * 插入数据
	 * 
	 * @param userId
	 *            int
	 * @param name
	 *            String
	 * @param url
	 *            String
	 * @param time
	 *            String
	 * @return boolean
	 */
	public boolean addRecord(int userId, String name, String url, String time) {
		SQLiteDatabase db = helper.getDatabase();
		int memberId = application.getMemberId();
		ContentValues cv = new ContentValues();
		cv.put("mid", memberId);
		cv.put("UserID", userId);
		cv.put("name", name);
		cv.put("url", url);
		cv.put("time", time);
		// Because (UserID, mid) is the primary key, replace overwrites the row for a friend
		// already recorded for this member instead of adding a second one.
		long rid = db.replace(tableName, null, cv);

		if (rid == -1) {
			Log.e("RecentFriendModel", "replace error!");
			return false;
		}
		return true;
	}

	@Override
	public void save() {

	}

	@Override
	protected boolean createTable() {

		SQLiteDatabase db = helper.getDatabase();

		// The table is created only when missing, and the method reports true either way.
		if (!helper.hasTable(tableName)) {
			StringBuffer sql = new StringBuffer();

			sql.append("CREATE TABLE ").append(tableName);
			sql.append(" ( UserID INTEGER ,");
			sql.append("mid INTEGER ,");
			sql.append("name TEXT ,");
			sql.append("url TEXT ,");
			sql.append("time TEXT , ");
			sql.append("constraint PK_").append(tableName);
			sql.append(" primary key (UserID, mid));");

			db.execSQL(sql.toString());

			Logger.log("Table \"" + tableName + "\" Created.");
		}

		return true;
	}

	@Override
	protected boolean loadRows() {
		return false;
	}

	@Override
	protected void saveRows() {
	}
}
