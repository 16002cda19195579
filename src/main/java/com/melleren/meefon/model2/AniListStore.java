/*
 * Keeps each user's animation entries in a SQLite table keyed by user and animation code,
 * converting rows to BaseMessage items and back. loadList reads one user's rows into a caller's
 * list, filtered to downloaded entries or to codes above 100, and seeds a built-in entry when a
 * downloaded-list load finds no rows. mergeList folds new items into a stored list and rewrites
 * all of the user's rows in one transaction. setDownloaded flips one row's flag.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.BaseMessage;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class AniListStore extends BaseTable {
	public AniListStore(SessionManager owner, DatabaseHelper helper) {
		super(owner, helper);
		modelType = ModelType.Model_AniListManage;
	}

	/**
	 * Builds the built-in entry with code 1 and SortId 10000, marked locked (stored as IsDownload)
	 * and not a member.
	 */
	private static void addDefaults(List list) {
		BaseMessage a = new BaseMessage();
		a.setCode((short) 1);
		a.setSequence(10000);
		a.setEnabled(false);
		a.setDescription("");
		a.setTitle("红发小茶");
		a.setAuthor("");
		a.setLocked(true);
		a.setUrl("/property/type/1a.png");
		a.setPath("/property/type/1b.png");
		a.setLabel(0, "/property/type/1c.png");
		a.setLabel(1, "/property/type/1d.png");
		a.setLabel(2, "/property/type/1e.png");
		a.setLabel(3, "/property/type/1f.png");
		list.add(a);
	}

	/**
	 * Stops at the first failed insert and returns false; rows already inserted stay unless the
	 * caller's transaction rolls back. A repeated user and code pair fails against the unique key.
	 */
	private boolean insertAll(int userId, List list) {
		SQLiteDatabase db = helper.getDatabase();
		for (Object o : list) {
			BaseMessage m = (BaseMessage) o;
			ContentValues initialValues = new ContentValues();
			initialValues.put("UserID", userId);
			initialValues.put("AniType", m.getCode());
			initialValues.put("SortId", m.getSequence());
			initialValues.put("Title", m.getTitle());
			// Description goes to the Author column and author to Brief; loadList reads them back
			// in the same crossed order, so both places must change together.
			initialValues.put("Author", m.getDescription());
			initialValues.put("Brief", m.getAuthor());
			initialValues.put("NormalUrl", m.getUrl());
			initialValues.put("SmallUrl", m.getPath());
			initialValues.put("IsMember", m.isEnabled());
			initialValues.put("IsDownload", m.isLocked());
			initialValues.put("Thumbnail1", m.getLabel(0));
			initialValues.put("Thumbnail2", m.getLabel(1));
			initialValues.put("Thumbnail3", m.getLabel(2));
			initialValues.put("Thumbnail4", m.getLabel(3));
			if (0 > db.insert(this.tableName, null, initialValues)) {
				return false;
			}
		}
		return true;
	}

	public final void setDownloaded(int id, int type, boolean value) {
		SQLiteDatabase db = helper.getDatabase();
		int parseBoolean = value ? 1 : 0;
		db
				.execSQL(String.format(
						"update %1s set %2s=%3d where %4s=%5d and %6s=%7d;",
						tableName, "IsDownload", parseBoolean, "UserID", id,
						"AniType", type));
	}

	public final void loadList(int userId, boolean dlFlag, List list) {

		String sql = String.format("select * from %1s where %2s=%3d",
				tableName, "UserID", userId);
		SQLiteDatabase db = helper.getDatabase();
		try {
			Cursor c = db.rawQuery(sql, null);
			int count = c.getCount();
			if (count > 0) {
				c.moveToFirst();
				// With dlFlag only rows whose IsDownload is 1 pass, without it only codes above
				// 100, so the built-in code 1 never appears in the second case.
				for (int i = 0; i < count; i++, c.moveToNext()) {
					boolean SuccessIsDownloaded;
					if (c.getInt(c.getColumnIndex("IsDownload")) == 1) {
						SuccessIsDownloaded = true;
					} else {
						SuccessIsDownloaded = false;
					}
					short code = c.getShort(c.getColumnIndex("AniType"));
					if (dlFlag) {
						if (!SuccessIsDownloaded) {
							continue;
						}
					} else {
						if (100 >= code) {
							continue;
						}
					}
					BaseMessage a = new BaseMessage();
					a.setLocked(SuccessIsDownloaded);
					a.setCode(code);
					a.setSequence(c.getInt(c.getColumnIndex("SortId")));
					a.setTitle(c.getString(c.getColumnIndex("Title")));
					a.setDescription(c.getString(c.getColumnIndex("Author")));
					a.setAuthor(c.getString(c.getColumnIndex("Brief")));
					a.setUrl(c.getString(c.getColumnIndex("NormalUrl")));
					a.setPath(c.getString(c.getColumnIndex("SmallUrl")));
					a.setEnabled(c.getInt(c.getColumnIndex("IsMember")) == 1);
					a.setLabel(0, c.getString(c.getColumnIndex("Thumbnail1")));
					a.setLabel(1, c.getString(c.getColumnIndex("Thumbnail2")));
					a.setLabel(2, c.getString(c.getColumnIndex("Thumbnail3")));
					a.setLabel(3, c.getString(c.getColumnIndex("Thumbnail4")));
					list.add(a);
				}
				c.close();
			} else {
				c.close();
				// The table is seeded only on a downloaded-list load that finds no rows; the
				// insert result is not checked.
				if (dlFlag) {
					addDefaults(list);
					insertAll(userId, list);
				}
			}
			// The sort covers anything the caller's list already held. Exceptions are only logged,
			// leaving the list as filled so far.
			Collections.sort(list, new AniItemComparator(this, (byte) 0));
		} catch (Exception e) {
			Logger.log(e.getMessage());
		}
	}

	/**
	 * A toAdd item whose code is already in merge only passes its locked flag to the first match;
	 * an unmatched one is added only when locked. For example, with list codes 1 and 205 and toAdd
	 * 205 unlocked and 310 locked, 205 becomes unlocked and 310 is appended.
	 */
	public final boolean mergeList(int userId, List toAdd, List list, List merge) {
		merge.addAll(list);
		for (Object a1 : toAdd) {
			BaseMessage ma1 = (BaseMessage) a1;
			short code = ma1.getCode();
			boolean find = false;
			for (Object b1 : merge) {
				BaseMessage mb1 = (BaseMessage) b1;
				if (code == mb1.getCode()) {
					mb1.setLocked(ma1.isLocked());
					find = true;
					break;
				}
			}
			if (!find && ma1.isLocked()) {
				merge.add(ma1);
			}
		}
		Collections.sort(merge, new AniItemComparator(this, (byte) 0));

		boolean ret = true;
		SQLiteDatabase db = helper.getDatabase();
		try {
			// If an insert fails, setTransactionSuccessful is not called, so endTransaction rolls
			// back and the delete is undone.
			db.beginTransaction();
			String sql = String.format("delete from %1s where %2s=%3d;",
					tableName, "UserID", userId);
			helper.getDatabase().execSQL(sql);

			ArrayList ll = new ArrayList();
			addDefaults(ll);
			// The built-in row stands for code 1, so an entry with that code in merge is left
			// out; the unique key would stop insertAll there.
			for (Object o : merge) {
				if (((BaseMessage) o).getCode() != 1) {
					ll.add(o);
				}
			}
			if (this.insertAll(userId, ll)) {
				db.setTransactionSuccessful();
			} else {
				ret = false;
			}

			db.endTransaction();
		} catch (Exception e) {
			ret = false;
			db.endTransaction();
		}
		return ret;
	}

	@Override
	protected final boolean createTable() {
		SQLiteDatabase db = helper.getDatabase();
		// An existing table is left unchanged; the unique pair allows one row per user and code.
		if (!helper.hasTable(tableName)) {
			String sql = String
					.format(
							"Create table %1s (%2s Integer NOT NULL, %3s Integer NOT NULL, %4s Integer, %5s Text, %6s Text, %7s Text, %8s Text, %9s Text, %10s Integer, %11s Integer, %12s Text, %13s Text, %14s Text, %15s Text, unique(%16s, %17s));",
							tableName, "UserID", "AniType", "SortId", "Title",
							"Author", "Brief", "NormalUrl", "SmallUrl",
							"IsMember", "IsDownload", "Thumbnail1",
							"Thumbnail2", "Thumbnail3", "Thumbnail4", "UserID",
							"AniType");

			db.execSQL(sql);
			Logger.log("Table \"" + tableName + "\" Created.");
		}
		return true;
	}

	/**
	 * Nothing is cached in memory; loadList and mergeList go to the table directly, so saveRows
	 * has nothing to write.
	 */
	@Override
	protected final boolean loadRows() {
		return false;
	}

	@Override
	protected final void saveRows() {

	}
}
