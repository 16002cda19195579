/*
 * Stores per-member entries in a SQLite table: insert adds a row tagged with the signed-in member
 * id, and loadList reads that member's undeleted rows back as SessionInfo objects, highest sortId
 * first. The BaseTable hooks saveRows and save do nothing, and loadRows returns false.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.SessionInfo;
import com.melleren.meefon.widget.Logger;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;

import java.util.List;

public final class BlessManager extends BaseTable {
  public BlessManager(SessionManager sessionManager, DatabaseHelper databaseHelper) {
    super(sessionManager, databaseHelper);
    this.modelType = ModelType.Model_BlessManager;
  }

  @Override
  protected final void saveRows() {
  }

  @Override
  public final void save() {
  }

  @Override
  protected final boolean loadRows() {
    return false;
  }

  @Override
  protected final boolean createTable() {
    SQLiteDatabase database = this.helper.getDatabase();
    if (!this.helper.hasTable(this.tableName)) {
      // The table is created only when missing, so existing rows survive. insert never sets Score
      // or IsDel, so they take their defaults of 2 and 0, and an IsDel of 0 is what lets the row
      // pass the filter in loadList.
      database.execSQL("Create Table " + this.tableName + " ( id Integer ,UserID Integer ,sortId Integer ,name Text ,oriImaUrl Text ,imgUrl Text ,Score Integer default 2 ,IsDel Integer default 0 );");
      Logger.log("Table \"" + this.tableName + "\" Created.");
    }
    return true;
  }

  public final void loadList(List sessionList) {
    int memberId = this.application.getMemberId();

    // For example, stored sortIds 1, 5 and 3 are appended to the list as 5, 3, 1.
    String sql = "select * from " + this.tableName + " where UserID=" + memberId + " and IsDel=0 order by sortId desc";
    SQLiteDatabase database = this.helper.getDatabase();
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      int rowCount = cursor.getCount();
      if (rowCount <= 0) {
        cursor.close();
        return;
      } else {
        cursor.moveToFirst();
        int i = 0;
        while (i < rowCount) {
          SessionInfo sessionInfo = new SessionInfo();
          // Columns are looked up by name and map as follows: id to room id, sortId to seat
          // number, oriImaUrl to session key, imgUrl to server address and name to token.
          sessionInfo.setRoomId(cursor.getInt(cursor.getColumnIndex("id")));
          sessionInfo.setSeatNo(cursor.getInt(cursor.getColumnIndex("sortId")));
          sessionInfo.setSessionKey(cursor.getString(cursor.getColumnIndex("oriImaUrl")));
          sessionInfo.setServerAddress(cursor.getString(cursor.getColumnIndex("imgUrl")));
          sessionInfo.setToken(cursor.getString(cursor.getColumnIndex("name")));
          sessionList.add(sessionInfo);
          cursor.moveToNext();
          i++;
        }
      }
      cursor.close();
    } catch (Exception e) {
      Logger.log(e.getMessage());
      if (cursor != null) {
        cursor.close();
      }
    }
  }

  public final boolean insert(int i, int sortId, String name, String offImageUrl, String offUrl) {
    SQLiteDatabase database = this.helper.getDatabase();
    ContentValues values = new ContentValues();
    values.put("id", Integer.valueOf(i));
    values.put("UserID", Integer.valueOf(this.application.getMemberId()));
    values.put("sortId", Integer.valueOf(sortId));
    values.put("name", name);
    values.put("oriImaUrl", offImageUrl);
    values.put("imgUrl", offUrl);
    long result = database.insert(this.tableName, null, values);
    // SQLiteDatabase.insert returns the new row id, or -1 on error, so any non-negative result
    // counts as success.
    if (0L <= result) {
      return true;
    }
    return false;
  }
}
