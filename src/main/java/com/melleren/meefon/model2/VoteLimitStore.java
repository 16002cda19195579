/*
 * Tracks vote counts in a SQLite table with one row per user, item id and batch, each row holding
 * two groups of five counters. Type 1 uses Count6 to Count10 and any other type uses Count1 to
 * Count5, in both loadCounts and incrementCount. resetBatch creates a batch's zeroed rows, and
 * incrementCount only updates existing rows, so a row never created keeps every count at zero.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.ContactInfo;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.util.List;

public final class VoteLimitStore extends BaseTable {

	public VoteLimitStore(SessionManager owner, DatabaseHelper helper) {
		super(owner, helper);
		this.modelType = ModelType.Model_VoteLimit;
	}

	/**
	 * With no matching row every count stays 0; only the cursor's first row is read.
	 */
	public final VoteCount loadCounts(int userId, int meeFoneId, byte type,
			int batchId) {
		VoteCount result = new VoteCount(this);
		SQLiteDatabase db = helper.getDatabase();

		if (1 == type) {
			Cursor cAddCount = db.rawQuery(String.format(
					"select %1s,%2s,%3s,%4s,%5s from %6s where %7s=%8d and %9s=%10d and %11s=%12d",
					AddColumns[0], AddColumns[1], AddColumns[2], AddColumns[3],
					AddColumns[4], tableName, ColumnNames[0], userId,
					ColumnNames[1], meeFoneId, ColumnNames[2], batchId), null);
			if (cAddCount.getCount() > 0) {
				cAddCount.moveToFirst();
				result.count1 = cAddCount.getInt(cAddCount
						.getColumnIndex(AddColumns[0]));
				result.count2 = cAddCount.getInt(cAddCount
						.getColumnIndex(AddColumns[1]));
				result.count3 = cAddCount.getInt(cAddCount
						.getColumnIndex(AddColumns[2]));
				result.count4 = cAddCount.getInt(cAddCount
						.getColumnIndex(AddColumns[3]));
				result.count5 = cAddCount.getInt(cAddCount
						.getColumnIndex(AddColumns[4]));
			}
			cAddCount.close();
		} else {
			Cursor cData = db.rawQuery(String.format(
					"select %1s,%2s,%3s,%4s,%5s from %6s where %7s=%8d and %9s=%10d and %11s=%12d",
					ColumnNames[3], ColumnNames[4], ColumnNames[5],
					ColumnNames[6], ColumnNames[7], tableName, ColumnNames[0],
					userId, ColumnNames[1], meeFoneId, ColumnNames[2], batchId),
					null);
			if (cData.getCount() > 0) {
				cData.moveToFirst();
				result.count1 = cData.getInt(cData
						.getColumnIndex(ColumnNames[3]));
				result.count2 = cData.getInt(cData
						.getColumnIndex(ColumnNames[4]));
				result.count3 = cData.getInt(cData
						.getColumnIndex(ColumnNames[5]));
				result.count4 = cData.getInt(cData
						.getColumnIndex(ColumnNames[6]));
				result.count5 = cData.getInt(cData
						.getColumnIndex(ColumnNames[7]));
			}
			cData.close();
		}

		return result;
	}

	public final void incrementCount(int userId, int meeFoneId, byte type,
			int batchId, int index) {
		SQLiteDatabase db = helper.getDatabase();

		String actColumn = "";
		// Index 0 to 4 picks the counter in the type's group: type 1 with index 2 gives Count8,
		// and type 0 with index 2 gives Count3. Any other index returns without touching the
		// table.
		if (1 == type) {
			switch (index) {
			case 0:
				actColumn = AddColumns[0];
				break;
			case 1:
				actColumn = AddColumns[1];
				break;
			case 2:
				actColumn = AddColumns[2];
				break;
			case 3:
				actColumn = AddColumns[3];
				break;
			case 4:
				actColumn = AddColumns[4];
				break;
			default:
				return;
			}
		} else {
			switch (index) {
			case 0:
				actColumn = ColumnNames[3];
				break;
			case 1:
				actColumn = ColumnNames[4];
				break;
			case 2:
				actColumn = ColumnNames[5];
				break;
			case 3:
				actColumn = ColumnNames[6];
				break;
			case 4:
				actColumn = ColumnNames[7];
				break;
			default:
				return;
			}
		}
		// The column is added to itself in SQL, so the increment is one statement; when no row
		// matches, nothing changes and no row is created.
		db.execSQL(String
				.format(
						"update %1s set %2s=%3s+1 where %4s=%5d and %6s=%7d and %8s=%9d",
						tableName, actColumn, actColumn, ColumnNames[0],
						userId, ColumnNames[1], meeFoneId, ColumnNames[2],
						batchId));
	}

	/**
	 * An empty contact list returns before any query, so no other batch's rows are removed.
	 */
	public final void resetBatch(int userId, int batchId, List meeFones) {
		if (0 == meeFones.size()) {
			return;
		}
		String sqlQuery = String
				.format("select 1 from %1s where %2s=%3d and %4s=%5d limit 1",
						tableName, ColumnNames[0], userId, ColumnNames[2],
						batchId);
		Cursor queryCount = helper.getDatabase().rawQuery(sqlQuery, null);
		// needToReset is true when the batch already has a row for this user, and the reset runs
		// only when it is false, so a batch is set up once.
		boolean needToReset = queryCount.getCount() > 0;
		queryCount.close();

		if (!needToReset) {
			SQLiteDatabase db = helper.getDatabase();

			// In one transaction the user's rows from every other batch are deleted and a zeroed
			// row is inserted per contact, so only the current batch remains.
			db.beginTransaction();
			String sqlReset = String.format(
					"delete from %1s where %2s=%3d and %4s<>%5d", tableName,
					ColumnNames[0], userId, ColumnNames[2], batchId);

			helper.getDatabase().execSQL(sqlReset);

			for (Object temp : meeFones) {
				ContactInfo c = (ContactInfo) temp;

				ContentValues values = new ContentValues();
				values.put(ColumnNames[0], userId);
				values.put(ColumnNames[1], c.getCode());
				values.put(ColumnNames[2], batchId);

				values.put(ColumnNames[3], 0);
				values.put(ColumnNames[4], 0);
				values.put(ColumnNames[5], 0);
				values.put(ColumnNames[6], 0);
				values.put(ColumnNames[7], 0);

				values.put(AddColumns[0], 0);
				values.put(AddColumns[1], 0);
				values.put(AddColumns[2], 0);
				values.put(AddColumns[3], 0);
				values.put(AddColumns[4], 0);

				// A contact code repeated in meeFones fails the unique index on its second insert;
				// insert returns -1 and the loop goes on, leaving one row.
				db.insert(tableName, null, values);
			}

			db.setTransactionSuccessful();
			db.endTransaction();
		}
	}

	/**
	 * Entries 0 to 2 form the row key and 3 to 7 hold counters for types other than 1; code
	 * throughout picks them by index.
	 */
	private final static String[] ColumnNames = { "UserId", "MeeShowId",
			"Batch", "Count1", "Count2", "Count3", "Count4", "Count5" };

	private final static String[] AddColumns = { "Count6", "Count7", "Count8",
			"Count9", "Count10" };

	@Override
	protected final boolean createTable() {
		SQLiteDatabase db = helper.getDatabase();
		if (!helper.hasTable(tableName)) {

			StringBuffer sql = new StringBuffer();
			sql.append("create table ").append(tableName).append(" (");

			sql.append(ColumnNames[0]).append(" integer, ");
			sql.append(ColumnNames[1]).append(" integer, ");
			sql.append(ColumnNames[2]).append(" integer, ");
			sql.append(ColumnNames[3]).append(" integer, ");
			sql.append(ColumnNames[4]).append(" integer, ");
			sql.append(ColumnNames[5]).append(" integer, ");
			sql.append(ColumnNames[6]).append(" integer, ");
			sql.append(ColumnNames[7]).append(" integer, ");

			sql.append(AddColumns[0]).append(" integer, ");
			sql.append(AddColumns[1]).append(" integer, ");
			sql.append(AddColumns[2]).append(" integer, ");
			sql.append(AddColumns[3]).append(" integer, ");
			sql.append(AddColumns[4]).append(" integer");

			sql.append(")");

			db.execSQL(sql.toString());
			Logger.log("Table \"" + tableName + "\" Created.");

			// Created only with a new table, this unique index keeps one row per user, item and
			// batch.
			db.execSQL(String.format(
					"create unique index if not exists %1s on %2s (%3s, %4s, %5s)",
					new StringBuffer(64).append(tableName).append('_').append(
							ColumnNames[0]).append('_').append(ColumnNames[1])
							.append('_').append(ColumnNames[2]).append('_')
							.append("Index").toString(), tableName,
					ColumnNames[0], ColumnNames[1], ColumnNames[2]));
		}
		return true;
	}

	/**
	 * Nothing is cached, so loading and saving have no work.
	 */
	@Override
	protected final boolean loadRows() {
		return true;
	}

	@Override
	protected final void saveRows() {
	}

}
