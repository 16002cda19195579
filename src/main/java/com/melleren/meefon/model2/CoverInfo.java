/*
 * Keeps one row of cover settings in a SQLite table: signature text, picture URL and a
 * remember-password flag. createTable creates the table, or adds the IsRememberPsw column to an
 * existing one. saveRows replaces the table's contents with the current fields, and loadRows
 * copies stored values back into those fields. clear, readFrom, writeTo and save do nothing here.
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

public final class CoverInfo extends BaseTable {
  private String coverSignature = "";
  private String coverPicUrl = "";
  private boolean rememberPassword = true;

  public CoverInfo(SessionManager sessionManager, DatabaseHelper databaseHelper) {
    super(sessionManager, databaseHelper);
    this.modelType = ModelType.Model_CoverInfo;
  }

  @Override
  public final void clear() {
  }

  @Override
  public final void readFrom(DataInputStream input) {
  }

  @Override
  public final void writeTo(DataOutputStream output) {
  }

  public final void setRememberPassword(boolean r) {
    this.rememberPassword = r;
  }

  // replaces the stored row with the current values
  @Override
  protected final void saveRows() {
    SQLiteDatabase database = this.helper.getDatabase();
    // Existing rows are deleted first so the table ends up with a single row. If the delete fails,
    // the insert is skipped and the old rows stay.
    StringBuffer sqlBuffer = new StringBuffer().append("delete from ").append(this.tableName);
    try {
      database.execSQL(sqlBuffer.toString());
    } catch (SQLException e) {
      Logger.log(e.getMessage());
      return;
    }
    ContentValues values = new ContentValues();
    values.put("CoverSignature", this.coverSignature);
    values.put("CoverPicUrl", this.coverPicUrl);
    // The flag is stored as 1 or 0 because the column is an Integer.
    if (this.rememberPassword) {
      values.put("IsRememberPsw", Integer.valueOf(1));
    } else {
      values.put("IsRememberPsw", Integer.valueOf(0));
    }
    database.insert(this.tableName, null, values);
  }

  @Override
  public final void save() {
  }

  @Override
  protected final boolean loadRows() {
    StringBuffer sqlBuffer = new StringBuffer().append("select * from ").append(this.tableName);
    SQLiteDatabase database = this.helper.getDatabase();
    boolean flag = true;
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sqlBuffer.toString(), null);
      int rowCount = cursor.getCount();
      // Each row overwrites the same fields, so with several rows the last one read wins. With
      // zero rows the loop never runs, the fields keep their values and true is returned.
      if (0 <= rowCount) {
        cursor.moveToFirst();
        int r = 0;
        while (r < rowCount) {
          this.coverSignature = cursor.getString(cursor.getColumnIndex("CoverSignature"));
          this.coverPicUrl = cursor.getString(cursor.getColumnIndex("CoverPicUrl"));
          // Only 1 turns the flag on. Any other stored value, 0 included, turns it off.
          int m = cursor.getInt(cursor.getColumnIndex("IsRememberPsw"));
          if (1 == m) {
            this.rememberPassword = true;
          } else {
            this.rememberPassword = false;
          }
          cursor.moveToNext();
          r++;
        }
        cursor.close();
        return flag;
      } else {
        cursor.close();
        return false;
      }
    } catch (Exception e) {
      // Query or column-lookup errors are logged, the cursor is closed and false is returned.
      Logger.log(e.getMessage());
      if (cursor != null) {
        cursor.close();
      }
      return false;
    }
  }

  @Override
  protected final boolean createTable() {
    SQLiteDatabase database = this.helper.getDatabase();
    if (!this.helper.hasTable(this.tableName)) {
      String sql = "Create Table " + this.tableName + " ( CoverSignature Text ,CoverPicUrl Text ,IsRememberPsw Integer );";
      database.execSQL(sql);
      Logger.log("Table \"" + this.tableName + "\" Created.");
    } else if (!this.helper.tableDefinitionContains(this.tableName, "IsRememberPsw")) {
      String addColSql = "Alter Table " + this.tableName + " Add column IsRememberPsw Integer;";
      database.execSQL(addColSql);
    }
    return true;
  }

  public final void setCoverSignature(String s) {
    this.coverSignature = s;
  }

  public final String getCoverSignature() {
    return this.coverSignature;
  }

  public final void setCoverPicUrl(String url) {
    this.coverPicUrl = url;
  }

  public final String getCoverPicUrl() {
    return this.coverPicUrl;
  }

  public final boolean isRemember() {
    return this.rememberPassword;
  }
}
