/*
 * Stores animation list entries per user and animation type in an SQLite table reached through a
 * DatabaseHelper. BaseTable calls createTable once the table name is set. Entries are written one
 * at a time with insertEntry, removed per user and type with deleteEntry, and read back by
 * loadEntries, which packs each row into a Result and sorts by sort id. No rows are held in
 * memory, so loadRows and saveRows do nothing.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.Result;
import com.melleren.meefon.widget.Logger;

import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public final class AniListTable extends BaseTable {

    public AniListTable(SessionManager pSessionManager, DatabaseHelper dbHelper) {
        super(pSessionManager, dbHelper);
        this.modelType = ModelType.Model_AniManage;
    }

    /**
     * Creates the table only when the helper reports it absent, and returns true either way. The
     * unique constraint on user, type and animation id makes a second insert of the same triple
     * fail.
     */
    @Override
    protected final boolean createTable() {
        boolean result = false;

        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();

        if (!helper.hasTable(tableName)) {
            sqLiteDatabase.execSQL(String.format("create table %1s (%2s integer, %3s integer, %4s integer, %5s integer, %6s text, %7s int, %8s text, unique(%9s, %10s, %11s));",
            tableName, "UserID", "AniType", "SortId", "AniId", "AniName", "Score", "PicUrl", "UserID", "AniType", "AniId"));
            Logger.log("Table \"" + tableName + "\" Created.");
            result = true;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected final boolean loadRows() {
        return false;
    }

    @Override
    protected final void saveRows() {
    }

    public final boolean insertEntry(int userId, int aniType, int aniId, int sortId, short score, String picUrl) {
        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();

        final ContentValues cv = new ContentValues();

        cv.put("UserID", userId);
        cv.put("AniId", aniId);
        cv.put("SortId", sortId);
        cv.put("AniType", aniType);
        cv.put("PicUrl", picUrl);
        cv.put("Score", score);

        // SQLiteDatabase.insert returns the new row id, or -1 on error such as a unique-constraint
        // clash, so a non-negative id means success.
        return 0L <= sqLiteDatabase.insert(tableName, null, cv);
    }

    public final void deleteEntry(int userId, int aniType) {
        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();
        // The ids are formatted into the SQL as decimals, so user 7 and type 2 give "delete from T
        // where UserID=7 and AniType=2;".
        final String sql = String.format("delete from %1s where %2s=%3d and %4s=%5d;",
                tableName, "UserID", userId, "AniType", aniType);
        sqLiteDatabase.execSQL(sql);
    }

    /**
     * Appends to retList instead of replacing it, then sorts the whole list, so any entries
     * already in it take part in the sort and must be Result objects.
     */
    public final void loadEntries(int userId, int aniType, List retList) {
        final StringBuffer sb = new StringBuffer().append("select * from ").append(tableName).append(" where UserID=").append(userId).append(" and AniType=").append(aniType).append(";");
        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();

        try {
            Result node = null;

            final Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), null);
            final int count = cursor.getCount();
            if (count > 0) {
                cursor.moveToFirst();

                for (int i = 0; i < count; ++i) {
                    node = new Result();
                    // Result fields carry the row: index holds the animation id, resultCode the
                    // sort id, title the picture URL, level the score and message the name.
                    node.setIndex(cursor.getInt(cursor.getColumnIndex("AniId")));
                    node.setResultCode(cursor.getInt(cursor.getColumnIndex("SortId")));
                    node.setTitle(cursor.getString(cursor.getColumnIndex("PicUrl")));
                    node.setLevel(cursor.getShort(cursor.getColumnIndex("Score")));
                    node.setMessage(cursor.getString(cursor.getColumnIndex("AniName")));
                    retList.add(node);
                    cursor.moveToNext();
                }
            }
            cursor.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
        }

        Collections.sort(retList, new SortKeyComparator());
    }

    /**
     * Orders Results by ascending resultCode, which is the sort id, for example 1, 3, 5. Equal ids
     * compare as 0, and Collections.sort keeps such items in their existing order.
     */
    static class SortKeyComparator implements Comparator {

        public int compare(Object left, Object right) {
            int result = 0;
            Result leftObj = (Result) left;
            Result rightObj = (Result) right;

            if (leftObj.getResultCode() < rightObj.getResultCode()) {
                result = -1;
            } else if (leftObj.getResultCode() > rightObj.getResultCode()) {
                result = 1;
            }

            return result;
        }
    }
}
