/*
 * Keeps each member's linked external accounts in an in-memory list and mirrors them to an SQLite
 * table. loadRows replaces the list with every row of the table, and saveRows wipes the table and
 * writes the list back, so the list is what counts between the two calls. Lookups and updates
 * match on account type plus the current session's member id, except refreshAccount, which matches
 * on the remote user uid. save hands the object to DataStore and then empties the list.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.melleren.meefon.cache.DataStore;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.widget.Logger;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class SynchronousAccountTable extends BaseTable {

    public SynchronousAccountTable(SessionManager pSessionManager, DatabaseHelper dbHelper) {
        super(pSessionManager, dbHelper);
        this.modelType = ModelType.Model_SynchronousAccount;
    }

    /**
     * Creates the table only when it is missing, and reports success either way. The columns carry
     * no key or unique constraint.
     */
    @Override
    protected final boolean createTable() {
        boolean result = false;

        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();

        if (!helper.hasTable(tableName)) {
            StringBuffer sb = new StringBuffer();
            sb.append("Create Table ");
            sb.append(tableName);
            sb.append(" ( ");
            sb.append("UserType Integer ,");
            sb.append("MeefonUserId Integer ,");
            sb.append("UserID Text ,");
            sb.append("UserPwd Text ,");
            sb.append("UserUid Text ,");
            sb.append("AccessToken Text ,");
            sb.append("ExpireIn Integer ,");
            sb.append("Expire_In Text ,");
            sb.append("IsGetInfo Integer ,");
            sb.append("IsChecked Integer");
            sb.append(" );");
            sqLiteDatabase.execSQL(sb.toString());
            Logger.log("Table \"" + tableName + "\" Created.");
            result = true;
        } else {
            result = true;
        }

        return result;
    }

    @Override
    protected final boolean loadRows() {

        boolean ret = true;
        Account acc = null;

        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(tableName);

        final SQLiteDatabase sqLiteDatabase = helper.getDatabase();

        // Clearing first means a reload never appends to old entries; if the query then fails, the
        // list stays empty and false is returned.
        accounts.clear();

        try {
            Cursor cursor = sqLiteDatabase.rawQuery(sb.toString(), null);

            int rows = cursor.getCount();
            if (rows >= 0) {
                cursor.moveToFirst();

                for (int i = 0; i < rows; i++) {
                    acc = new Account();
                    acc.type = cursor.getInt(cursor.getColumnIndex("UserType"));
                    acc.meefonUserId = cursor.getInt(cursor.getColumnIndex("MeefonUserId"));
                    acc.userId = cursor.getString(cursor.getColumnIndex("UserID"));
                    acc.userPwd = cursor.getString(cursor.getColumnIndex("UserPwd"));
                    acc.userUid = cursor.getString(cursor.getColumnIndex("UserUid"));
                    acc.accessToken = cursor.getString(cursor.getColumnIndex("AccessToken"));
                    // ExpireIn holds the absolute expiry in epoch milliseconds, while Expire_In
                    // keeps the lifetime text as it was passed to addAccount.
                    acc.expireIn = cursor.getLong(cursor.getColumnIndex("ExpireIn"));
                    acc.expireInText = cursor.getString(cursor.getColumnIndex("Expire_In"));

                    // Flags are stored as 0 or 1, and any value other than 1 reads back as false.
                    if (cursor.getInt(cursor.getColumnIndex("IsGetInfo")) == 1) {
                        acc.isGetInfo = true;
                    } else {
                        acc.isGetInfo = false;
                    }

                    if (cursor.getInt(cursor.getColumnIndex("IsChecked")) == 1) {
                        acc.isChecked = true;
                    } else {
                        acc.isChecked = false;
                    }
                    accounts.add(acc);
                    cursor.moveToNext();
                }
            } else {
                ret = false;
            }
            cursor.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
            ret = false;
        }

        return ret;
    }

    @Override
    protected final void saveRows() {

        SQLiteDatabase sqLiteDatabase = helper.getDatabase();
 
        StringBuffer sb = new StringBuffer();

        // This is a full replace: all rows are deleted before the list is reinserted, so an
        // account dropped from the list also leaves the table. If the delete fails, nothing is
        // written.
        sb.append("delete from ").append(tableName);
        try {
            sqLiteDatabase.execSQL(sb.toString());
        } catch (SQLException e) {
            Logger.log(e.getMessage());
            return;
        }

        int i = -1;
        final int accountsCount = accounts.size();
        while (++i < accountsCount) {
            Account acc = (Account) accounts.get(i);

            // The database is fetched again for each row, and rows are skipped while it is null or
            // closed, so a close partway through drops the remaining accounts without an error.
            sqLiteDatabase = helper.getDatabase();
            if (sqLiteDatabase == null || !sqLiteDatabase.isOpen()) {
                continue;
            }
            ContentValues cv = new ContentValues();
            cv.put("UserType", acc.type);
            cv.put("MeefonUserId", acc.meefonUserId);
            cv.put("UserID", acc.userId);
            cv.put("UserPwd", acc.userPwd);
            cv.put("UserUid", acc.userUid);
            cv.put("AccessToken", acc.accessToken);
            cv.put("ExpireIn", acc.expireIn);
            cv.put("Expire_In", acc.expireInText);

            // Booleans are written as byte 1 or 0 to match the == 1 test in loadRows.
            if (acc.isGetInfo) {
                cv.put("IsGetInfo", (byte) 1);
            } else {
                cv.put("IsGetInfo", (byte) 0);
            }

            if (acc.isChecked) {
                cv.put("IsChecked", (byte) 1);
            } else {
                cv.put("IsChecked", (byte) 0);
            }

            sqLiteDatabase.insert(tableName, null, cv);
        }
    }

    /**
     * Returns the checked flag of the first account matching the type and the current member id,
     * or false when none matches.
     */
    public final boolean isChecked(int userType) {
        final int meefonUserId = application.getMemberId();
        final Iterator<Account> it = accounts.iterator();
        Account account = null;
        while (it.hasNext()) {
            account = it.next();
            if (account.type == userType && account.meefonUserId == meefonUserId) {
                return account.isChecked;
            }
        }
        return false;
    }

    /**
     * Clears the checked flag of the first matching account only; the account stays in the list
     * with its token kept.
     */
    public final void unbind(int userType) {
        final int meefonUserId = application.getMemberId();
        final Iterator<Account> it = accounts.iterator();
        Account account = null;
        while (it.hasNext()) {
            account = it.next();
            if (account.type == userType && account.meefonUserId == meefonUserId) {
                account.isChecked = false;
                break;
            }
        }
    }

    /**
     * Returns the first account whose type and member id both match, or null.
     */
    public final Account findAccount(int accountType) {
        Account acc = null;
        Account retAcc = null;
        final int meefonUserId = application.getMemberId();
        final Iterator<Account> it = accounts.iterator();

        while (it.hasNext()) {
            acc = it.next();
            if (acc.type == accountType && acc.meefonUserId == meefonUserId) {
                retAcc = acc;
                break;
            }
        }

        return retAcc;
    }

    public final Account addAccount(int accountType, String pAccessToken, String userUid, String pExpireIn) {
        // The cache store is updated first, even when parsing pExpireIn below throws.
        application.getSettings().getCacheStore().updateToken(accountType, pAccessToken, userUid, pExpireIn);
        Account acc = null;
        final int meefonUserId = application.getMemberId();
        final Iterator<Account> it = accounts.iterator();

        while (it.hasNext()) {
            acc = it.next();
            if (acc.type == accountType && acc.meefonUserId == meefonUserId) {
                acc.accessToken = pAccessToken;
                acc.userUid = userUid;
                acc.expireInText = pExpireIn;
                // pExpireIn is a lifetime in seconds, so "3600" gives now plus 3,600,000 ms. A
                // non-numeric value throws NumberFormatException after the token and uid above are
                // already changed.
                acc.expireIn = System.currentTimeMillis() + (Long.parseLong(pExpireIn) * 1000);
                return acc;
            }
        }
        // With no match, a new account for the current member is appended with an empty id and
        // password and the info flag set; the checked flag is not set here.
        acc = new Account();
        acc.type = accountType;
        acc.meefonUserId = meefonUserId;
        acc.userId = "";
        acc.userPwd = "";
        acc.userUid = userUid;
        acc.accessToken = pAccessToken;
        acc.expireInText = pExpireIn;
        acc.expireIn = System.currentTimeMillis() + (Long.parseLong(pExpireIn) * 1000);
        acc.isGetInfo = true;
        accounts.add(acc);
        return acc;
    }

    /**
     * Unlike the other lookups, this ignores the member id and updates every account of the type
     * whose uid equals userUid. TextUtils.equals treats two nulls as equal.
     */
    public final void refreshAccount(int accountType, String pAccessToken, String userUid, String pExpireIn) {
        final Iterator<Account> it = accounts.iterator();
        while (it.hasNext()) {
            Account account = it.next();
            if (account.type == accountType && TextUtils.equals(account.userUid, userUid)) {
                account.accessToken = pAccessToken;
                account.expireInText = pExpireIn;
                account.expireIn = System.currentTimeMillis() + (Long.parseLong(pExpireIn) * 1000);
            }
        }
    }

    @Override
    public final void clear() {
        accounts.clear();
    }

    @Override
    public final void readFrom(DataInputStream is) {

    }

    @Override
    public final void writeTo(DataOutputStream os) {

    }
    /**
     * Raw list of Account objects shared by every method here; only loadRows, clear and save empty
     * it.
     */
    private List accounts = new LinkedList();

    /**
     * The list is cleared after DataStore.saveData returns, so lookups find nothing until the
     * table is loaded again. An IOException from saveData skips the clear.
     */
    @Override
    public final void save() throws IOException {
        DataStore.getInstance().saveData(this);
        accounts.clear();
    }
}
