/*
 * Caches the current member's messages in three in-memory lists and mirrors them in four SQLite
 * tables, one per MessageType. Each table's name is the base tableName plus a type suffix, its
 * rows are scoped by UserID, and SysID is its primary key. loadRows first copies rows from a
 * legacy database into the current tables through the add methods, then clears each list, rebuilds
 * it from the current tables and sorts it. The add, remove, mark and clear methods update a list
 * and the matching rows together, mostly inside helper transactions, while saveRows rewrites all
 * four tables from the lists. System-notify and friend-or-postcard items share the notices list;
 * follow-blow-wind and honey-word items each have their own list.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.model.BaseMessage2;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.MessageType;
import com.melleren.meefon.model.PicOrAudioSureRequest;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.model.UserInfo;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.store.sqlite.LegacyDatabaseHelper;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.widget.IntHolder;
import com.melleren.meefon.widget.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MessageCache extends BaseTable {
    /**
     * Holds both SystemNotifyMsg and FriendOrPostcardMsg items, so removing or clearing either
     * type acts on this one list. Before appending, addSystemNotices trims it from the tail to 600
     * entries.
     */
    private List notices = new LinkedList();
    /**
     * Holds follow-blow-wind items as UserInfo objects. Before appending, addFollowBlowWinds trims
     * it from the tail to 300 entries, and getUnreadBlowWinds counts its unread entries.
     */
    private List blowWinds = new LinkedList();
    /**
     * Holds honey-word items and has no size cap. fetchHoneyWords drains entries from it by the
     * value stored in MeefonUserId and reports the remaining size back to its caller.
     */
    private List honeyWords = new LinkedList();
    /**
     * Orders notices and blowWinds after each load and add. The entries dropped by the 600 and 300
     * caps are therefore whichever sit last in this order.
     */
    private ReverseOrderComparator timeComparator = new ReverseOrderComparator(this, (byte) 0);
    /**
     * Orders honeyWords after loadRows and addHoneyWords. markPicDownloaded and fetchHoneyWords
     * walk the list in this order.
     */
    private AscendingOrderComparator honeyComparator = new AscendingOrderComparator(this, (byte) 0);

    /**
     * Passes the session and helper to BaseTable and tags this table with Model_MeeMessage; no
     * rows are read here.
     */
    public MessageCache(SessionManager sessionManager, DatabaseHelper databaseHelper) {
        super(sessionManager, databaseHelper);
        modelType = ModelType.Model_MeeMessage;
    }

    /**
     * Deletes the one row selected by the current member's UserID and the given SysID from the
     * table for messageType. When the database is null or closed nothing happens. An SQLException
     * is only logged, so callers cannot tell whether the row went away.
     */
    private void deleteMessage(int i, MessageType messageType) {
        SQLiteDatabase database = helper.getDatabase();
        if (database != null && database.isOpen()) {
            // The statement is built by concatenation as delete from <table> where UserID =
            // <member> and SysID = <i>. For a honey word with i = 42, it targets the _HoneyWord
            // table with SysID = 42.
            String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(messageType)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
            String stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString()).append(" and ").toString()).append("SysID").toString()).append(" = ").toString();
            stringBuffer = new StringBuffer().append(stringBuffer2).append(i).toString();
            try {
                database.execSQL(stringBuffer);
            } catch (SQLException e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Copies the columns that all four tables share into a message. SysID goes to the sequence,
     * HeadImageUrl to the sender name, NickName to the content, Title to the subtitle, Time to the
     * detail, and IsHaveRead to the read flag, where only 1 counts as read. insertMessage writes
     * the same pairings, so both must change together. The per-type loaders call this first and
     * then read their own columns from the same cursor row, which the caller must already have
     * positioned.
     */
    private static void readFields(BaseMessage2 baseMessage2, Cursor cursor) {
        baseMessage2.setSequence(cursor.getInt(cursor.getColumnIndex("SysID")));
        baseMessage2.setSenderName(cursor.getString(cursor.getColumnIndex("HeadImageUrl")));
        baseMessage2.setContent(cursor.getString(cursor.getColumnIndex("NickName")));
        // the system notify table has no member columns
        int columnIndex = cursor.getColumnIndex("IsPayingClubMembers");
        // Cursor.getColumnIndex returns -1 for an absent column. Each of these three fields
        // therefore keeps its default when the row comes from a table without that column.
        if (columnIndex >= 0) {
            baseMessage2.setKind((byte) cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("Level");
        if (columnIndex >= 0) {
            baseMessage2.setExtra((short) cursor.getInt(columnIndex));
        }
        columnIndex = cursor.getColumnIndex("MeefonTitle");
        if (columnIndex >= 0) {
            baseMessage2.setTitle(cursor.getString(columnIndex));
        }
        baseMessage2.setSubtitle(cursor.getString(cursor.getColumnIndex("Title")));
        baseMessage2.setDetail(cursor.getString(cursor.getColumnIndex("Time")));
        baseMessage2.setRead(cursor.getInt(cursor.getColumnIndex("IsHaveRead")) == 1);
    }

    /**
     * Deletes every row owned by the current member from the named table in the legacy database
     * and leaves other members' rows alone. The migrate methods call it after reading that table,
     * and it logs and swallows an SQLException.
     */
    private void clearTable(LegacyDatabaseHelper legacyHelper, String str) {
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(str).toString()).append(" where ").toString();
        String stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("UserID").toString()).append(" = ").toString()).append(application.getMemberId()).toString();
        try {
            legacyHelper.getDatabase().execSQL(stringBuffer2);
        } catch (SQLException e) {
            Logger.log(e.getMessage());
        }
    }

    /**
     * Appends a per-type suffix to the inherited base tableName, giving each MessageType its own
     * table. A type outside the four listed gets an empty suffix and resolves to the base name
     * itself.
     */
    private String getTableName(MessageType messageType) {
        String stringBuffer = "";
        String str = "";
        if (MessageType.SystemNotifyMsg == messageType) {
            stringBuffer = new StringBuffer().append(str).append("_SystemNotify").toString();
        } else if (MessageType.FriendOrPostcardMsg == messageType) {
            stringBuffer = new StringBuffer().append(str).append("_FriendOrPostcard").toString();
        } else if (MessageType.FollowBlowWindMsg == messageType) {
            stringBuffer = new StringBuffer().append(str).append("_FollowBlowWind").toString();
        } else if (MessageType.HoneyWordMsg == messageType) {
            stringBuffer = new StringBuffer().append(str).append("_HoneyWord").toString();
        }
        return new StringBuffer().append(tableName).append(stringBuffer).toString();
    }

    /**
     * Writes one message to the table for its type. Success means SQLiteDatabase.insert returned a
     * row id above 0; insert returns -1 on failure, for example when the SysID primary key is
     * already present. The add methods use a false result to keep such messages out of the lists.
     * Common columns are put first, then each branch casts the message to the class its type
     * implies and adds the subtype columns. A null or closed database, or a type outside the four,
     * yields false without writing.
     */
    private boolean insertMessage(BaseMessage2 baseMessage2) {
        boolean z = false;
        SQLiteDatabase database = helper.getDatabase();
        if (database != null && database.isOpen()) {
            boolean z2 = false;
            ContentValues contentValues = new ContentValues();
            String tableName = getTableName(baseMessage2.getType());
            contentValues.put("UserID", Integer.valueOf(application.getMemberId()));
            contentValues.put("SysID", Integer.valueOf(baseMessage2.getSequence()));
            contentValues.put("HeadImageUrl", baseMessage2.getSenderName());
            contentValues.put("NickName", baseMessage2.getContent());
            // The system-notify table is created without these three columns, so putting them for
            // that type would make its insert fail.
            if (MessageType.SystemNotifyMsg != baseMessage2.getType()) {
                contentValues.put("IsPayingClubMembers", Byte.valueOf(baseMessage2.getKind()));
                contentValues.put("Level", Short.valueOf(baseMessage2.getExtra()));
                contentValues.put("MeefonTitle", baseMessage2.getTitle());
            }
            contentValues.put("Title", baseMessage2.getSubtitle());
            contentValues.put("Time", baseMessage2.getDetail());
            // Booleans are stored as 1 or 0, matching readFields, which treats only 1 as read.
            if (baseMessage2.isRead()) {
                contentValues.put("IsHaveRead", Integer.valueOf(1));
            } else {
                contentValues.put("IsHaveRead", Integer.valueOf(0));
            }
            if (MessageType.SystemNotifyMsg == baseMessage2.getType()) {
                SystemNotifyPacket systemNotifyPacket = (SystemNotifyPacket) baseMessage2;
                contentValues.put("Type", Byte.valueOf(systemNotifyPacket.getKind3()));
                contentValues.put("DetailContent", systemNotifyPacket.getText());
                if (database.insert(tableName, null, contentValues) > 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
            } else if (MessageType.FriendOrPostcardMsg == baseMessage2.getType()) {
                PostcardInfo postcardInfo = (PostcardInfo) baseMessage2;
                // The int from getType2 is narrowed to a byte before it is stored, so values
                // outside -128..127 wrap; 300, for example, is stored as 44.
                String str = "Type";
                int type2 = postcardInfo.getType2();
                contentValues.put(str, Byte.valueOf((byte) type2));
                contentValues.put("MeefonUserId", Integer.valueOf(postcardInfo.getAmount()));
                contentValues.put("Sex", Byte.valueOf(postcardInfo.getState()));
                contentValues.put("PostcardId", Integer.valueOf(postcardInfo.getIndex()));
                contentValues.put("WishWord", postcardInfo.getName());
                contentValues.put("ScratchUrl", postcardInfo.getMessage());
                if (database.insert(tableName, null, contentValues) > 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
            } else if (MessageType.FollowBlowWindMsg == baseMessage2.getType()) {
                // These pairings must mirror loadBlowWind and migrateBlowWind column by column.
                // For example, MasterIconUrl holds getNickname and is read back into setNickname.
                UserInfo userInfo = (UserInfo) baseMessage2;
                contentValues.put("Type", Byte.valueOf((byte) userInfo.getStatus()));
                contentValues.put("PublisherID", Integer.valueOf(userInfo.getCoins()));
                contentValues.put("HoneyTraceID", Integer.valueOf(userInfo.getLevel()));
                contentValues.put("BlowContext", userInfo.getTitle2());
                contentValues.put("BlowTime", userInfo.getContent2());
                contentValues.put("ReplyCount", Integer.valueOf(userInfo.getEnergy()));
                contentValues.put("RepeatCount", Integer.valueOf(userInfo.getScore()));
                contentValues.put("IsRepeat", Byte.valueOf(userInfo.getFlag()));
                contentValues.put("MasterId", Integer.valueOf(userInfo.getTimestamp()));
                contentValues.put("MasterIconUrl", userInfo.getNickname());
                contentValues.put("MasterNickName", userInfo.getAvatarUrl());
                // The member columns were already put above; ContentValues.put replaces the
                // earlier entry for the same key, so each column is written once.
                contentValues.put("IsPayingClubMembers", Byte.valueOf(userInfo.getKind()));
                contentValues.put("Level", Short.valueOf(userInfo.getExtra()));
                contentValues.put("MeefonTitle", userInfo.getTitle());
                contentValues.put("MasterContent", userInfo.getSignature());
                contentValues.put("MasterReplyCount", Integer.valueOf(userInfo.getPageIndex()));
                contentValues.put("MasterRepeatCount", Integer.valueOf(userInfo.getPageSize()));
                contentValues.put("ReplyID", Integer.valueOf(userInfo.getExp()));
                if (database.insert(tableName, null, contentValues) > 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
            } else if (MessageType.HoneyWordMsg == baseMessage2.getType()) {
                HoneyWordMessage honeyWordMessage = (HoneyWordMessage) baseMessage2;
                contentValues.put("Type", Byte.valueOf(honeyWordMessage.getKind2()));
                // isReady is stored in IsMe as 1 or 0, and the loaders turn IsMe == 1 back into
                // setReady.
                if (honeyWordMessage.isReady()) {
                    contentValues.put("IsMe", Integer.valueOf(1));
                } else {
                    contentValues.put("IsMe", Integer.valueOf(0));
                }
                contentValues.put("MeefonUserId", Integer.valueOf(honeyWordMessage.getTotal()));
                contentValues.put("Sex", Byte.valueOf(honeyWordMessage.getLevel()));
                contentValues.put("DetailContent", honeyWordMessage.getNameA());
                contentValues.put("BigPictureUrl", honeyWordMessage.getNameB());
                // The short rank goes into RecordTime, and the loaders narrow it back with a short
                // cast.
                contentValues.put("RecordTime", Short.valueOf(honeyWordMessage.getRank()));
                // isEnabled is stored in IsGetPicOrAudio. markPicDownloaded later sets this column
                // to 1 for matched messages.
                if (honeyWordMessage.isEnabled()) {
                    contentValues.put("IsGetPicOrAudio", Integer.valueOf(1));
                } else {
                    contentValues.put("IsGetPicOrAudio", Integer.valueOf(0));
                }
                contentValues.put("NotReadNumber", Integer.valueOf(honeyWordMessage.getHits()));
                if (database.insert(tableName, null, contentValues) > 0) {
                    z2 = true;
                } else {
                    z2 = false;
                }
            }
            // z2 stays false when the type matched no branch, so nothing was inserted.
            z = z2;
        }
        return z;
    }

    /**
     * Appends every system-notify row of the current member from the current database to notices,
     * without clearing the list first; loadRows clears it beforehand. An empty result leaves
     * notices unchanged and still returns true. Any exception is logged, the cursor is closed and
     * false is returned; rows added before the failure stay in the list.
     */
    private boolean loadSystemNotify() {
        boolean z = false;
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.SystemNotifyMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
        stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
        SQLiteDatabase database = helper.getDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery(stringBuffer, null);
            // getCount is the number of result rows. The loop starts at the first row and advances
            // once per row, so a count of 0 skips it.
            int count = rawQuery.getCount();
            if (count >= 0) {
                rawQuery.moveToFirst();
                for (int i = 0; i < count; i++) {
                    SystemNotifyPacket systemNotifyPacket = new SystemNotifyPacket();
                    readFields(systemNotifyPacket, rawQuery);
                    // Type is narrowed to a byte as insertMessage stored it, and DetailContent
                    // holds the notice text.
                    systemNotifyPacket.setKind3((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                    systemNotifyPacket.setText(rawQuery.getString(rawQuery.getColumnIndex("DetailContent")));
                    notices.add(systemNotifyPacket);
                    rawQuery.moveToNext();
                }
                rawQuery.close();
            } else {
                rawQuery.close();
            }
            z = true;
        } catch (Exception e) {
            Logger.log(e.getMessage());
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return z;
    }

    // Moves the rows of the legacy database into this cache and clears them there.
    private boolean migrateSystemNotify() {
        // Returns true only when the legacy database opened, the table existed and the read
        // completed. A failed open, a missing table or an exception yields false, and loadRows
        // ignores the result.
        boolean z = false;
        // A new legacy helper is opened for each migrate call, and every branch after a successful
        // open closes it.
        LegacyDatabaseHelper legacyHelper = new LegacyDatabaseHelper(application.getContext());
        if (legacyHelper.open()) {
            if (legacyHelper.hasTable(getTableName(MessageType.SystemNotifyMsg))) {
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.SystemNotifyMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
                stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
                SQLiteDatabase database = legacyHelper.getDatabase();
                Cursor rawQuery = null;
                try {
                    rawQuery = database.rawQuery(stringBuffer, null);
                    int count = rawQuery.getCount();
                    if (count >= 0) {
                        rawQuery.moveToFirst();
                        List linkedList = new LinkedList();
                        for (int i = 0; i < count; i++) {
                            SystemNotifyPacket systemNotifyPacket = new SystemNotifyPacket();
                            readFields(systemNotifyPacket, rawQuery);
                            systemNotifyPacket.setKind3((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                            systemNotifyPacket.setText(rawQuery.getString(rawQuery.getColumnIndex("DetailContent")));
                            linkedList.add(systemNotifyPacket);
                            rawQuery.moveToNext();
                        }
                        // addSystemNotices inserts the rows into the current tables inside its own
                        // transaction and appends them to notices. Rows whose SysID already exists
                        // there fail to insert and are skipped. loadRows clears notices after both
                        // notice migrations and reloads from the tables, so migrated rows end up
                        // in the list once.
                        addSystemNotices(linkedList);
                        rawQuery.close();
                        // The member's legacy rows are deleted once they have been handed to the
                        // current tables. The catch branch below deletes them too, so a read that
                        // throws still removes them from the legacy table.
                        clearTable(legacyHelper, getTableName(MessageType.SystemNotifyMsg));
                        legacyHelper.close();
                        return true;
                    }
                    rawQuery.close();
                    clearTable(legacyHelper, getTableName(MessageType.SystemNotifyMsg));
                    legacyHelper.close();
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    clearTable(legacyHelper, getTableName(MessageType.SystemNotifyMsg));
                    legacyHelper.close();
                }
            } else {
                legacyHelper.close();
            }
        }
        return z;
    }

    /**
     * Appends the member's friend-or-postcard rows to notices after the system-notify ones, with
     * the same cursor walk and error handling as loadSystemNotify. loadRows sorts notices after
     * each of the two loads.
     */
    private boolean loadFriendOrPostcard() {
        boolean z = false;
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.FriendOrPostcardMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
        stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
        SQLiteDatabase database = helper.getDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery(stringBuffer, null);
            int count = rawQuery.getCount();
            if (count >= 0) {
                rawQuery.moveToFirst();
                for (int i = 0; i < count; i++) {
                    PostcardInfo postcardInfo = new PostcardInfo();
                    readFields(postcardInfo, rawQuery);
                    // Type maps to setType2 and MeefonUserId to setAmount here, the same pairings
                    // insertMessage writes for PostcardInfo.
                    postcardInfo.setType2((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                    postcardInfo.setAmount(rawQuery.getInt(rawQuery.getColumnIndex("MeefonUserId")));
                    postcardInfo.setState((byte) rawQuery.getInt(rawQuery.getColumnIndex("Sex")));
                    postcardInfo.setIndex(rawQuery.getInt(rawQuery.getColumnIndex("PostcardId")));
                    postcardInfo.setName(rawQuery.getString(rawQuery.getColumnIndex("WishWord")));
                    postcardInfo.setMessage(rawQuery.getString(rawQuery.getColumnIndex("ScratchUrl")));
                    notices.add(postcardInfo);
                    rawQuery.moveToNext();
                }
                rawQuery.close();
            } else {
                rawQuery.close();
            }
            z = true;
        } catch (Exception e) {
            Logger.log(e.getMessage());
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return z;
    }

    /**
     * Migrates legacy friend-or-postcard rows the same way migrateSystemNotify does. It hands them
     * to addSystemNoticesBatch, which performs the same steps as addSystemNotices, so they land in
     * the shared notices list and the current FriendOrPostcard table.
     */
    private boolean migrateFriendOrPostcard() {
        boolean z = false;
        LegacyDatabaseHelper legacyHelper = new LegacyDatabaseHelper(application.getContext());
        if (legacyHelper.open()) {
            if (legacyHelper.hasTable(getTableName(MessageType.FriendOrPostcardMsg))) {
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.FriendOrPostcardMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
                stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
                SQLiteDatabase database = legacyHelper.getDatabase();
                Cursor rawQuery = null;
                try {
                    rawQuery = database.rawQuery(stringBuffer, null);
                    int count = rawQuery.getCount();
                    if (count >= 0) {
                        rawQuery.moveToFirst();
                        List linkedList = new LinkedList();
                        for (int i = 0; i < count; i++) {
                            PostcardInfo postcardInfo = new PostcardInfo();
                            readFields(postcardInfo, rawQuery);
                            postcardInfo.setType2((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                            postcardInfo.setAmount(rawQuery.getInt(rawQuery.getColumnIndex("MeefonUserId")));
                            postcardInfo.setState((byte) rawQuery.getInt(rawQuery.getColumnIndex("Sex")));
                            postcardInfo.setIndex(rawQuery.getInt(rawQuery.getColumnIndex("PostcardId")));
                            postcardInfo.setName(rawQuery.getString(rawQuery.getColumnIndex("WishWord")));
                            // older legacy tables may lack this column
                            int columnIndex = rawQuery.getColumnIndex("ScratchUrl");
                            if (columnIndex >= 0) {
                                postcardInfo.setMessage(rawQuery.getString(columnIndex));
                            }
                            linkedList.add(postcardInfo);
                            rawQuery.moveToNext();
                        }
                        addSystemNoticesBatch(linkedList);
                        rawQuery.close();
                        clearTable(legacyHelper, getTableName(MessageType.FriendOrPostcardMsg));
                        legacyHelper.close();
                        return true;
                    }
                    rawQuery.close();
                    clearTable(legacyHelper, getTableName(MessageType.FriendOrPostcardMsg));
                    legacyHelper.close();
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    clearTable(legacyHelper, getTableName(MessageType.FriendOrPostcardMsg));
                    legacyHelper.close();
                }
            } else {
                legacyHelper.close();
            }
        }
        return z;
    }

    /**
     * Fills blowWinds from the current blow-wind table for the member. It reads the common columns
     * through readFields, which also picks up the member columns, and then the fifteen subtype
     * columns that insertMessage writes for UserInfo.
     */
    private boolean loadBlowWind() {
        boolean z = false;
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.FollowBlowWindMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
        stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
        SQLiteDatabase database = helper.getDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery(stringBuffer, null);
            int count = rawQuery.getCount();
            if (count >= 0) {
                rawQuery.moveToFirst();
                for (int i = 0; i < count; i++) {
                    UserInfo userInfo = new UserInfo();
                    readFields(userInfo, rawQuery);
                    userInfo.setStatus((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                    userInfo.setCoins(rawQuery.getInt(rawQuery.getColumnIndex("PublisherID")));
                    userInfo.setLevel(rawQuery.getInt(rawQuery.getColumnIndex("HoneyTraceID")));
                    userInfo.setTitle2(rawQuery.getString(rawQuery.getColumnIndex("BlowContext")));
                    userInfo.setContent2(rawQuery.getString(rawQuery.getColumnIndex("BlowTime")));
                    userInfo.setEnergy(rawQuery.getInt(rawQuery.getColumnIndex("ReplyCount")));
                    userInfo.setScore(rawQuery.getInt(rawQuery.getColumnIndex("RepeatCount")));
                    userInfo.setFlag((byte) rawQuery.getInt(rawQuery.getColumnIndex("IsRepeat")));
                    userInfo.setTimestamp(rawQuery.getInt(rawQuery.getColumnIndex("MasterId")));
                    userInfo.setNickname(rawQuery.getString(rawQuery.getColumnIndex("MasterIconUrl")));
                    userInfo.setAvatarUrl(rawQuery.getString(rawQuery.getColumnIndex("MasterNickName")));
                    userInfo.setSignature(rawQuery.getString(rawQuery.getColumnIndex("MasterContent")));
                    userInfo.setPageIndex(rawQuery.getInt(rawQuery.getColumnIndex("MasterReplyCount")));
                    userInfo.setPageSize(rawQuery.getInt(rawQuery.getColumnIndex("MasterRepeatCount")));
                    userInfo.setExp(rawQuery.getInt(rawQuery.getColumnIndex("ReplyID")));
                    blowWinds.add(userInfo);
                    rawQuery.moveToNext();
                }
                rawQuery.close();
            } else {
                rawQuery.close();
            }
            z = true;
        } catch (Exception e) {
            Logger.log(e.getMessage());
            if (rawQuery != null) {
                rawQuery.close();
            }
        }
        return z;
    }

    /**
     * Moves legacy blow-wind rows into blowWinds and the current table through addFollowBlowWinds,
     * which may first trim blowWinds to 300. It then deletes the member's legacy rows and closes
     * the helper, returning true unless opening, the table check or the read fails.
     */
    private boolean migrateBlowWind() {
        boolean z = false;
        LegacyDatabaseHelper legacyHelper = new LegacyDatabaseHelper(application.getContext());
        if (legacyHelper.open()) {
            if (legacyHelper.hasTable(getTableName(MessageType.FollowBlowWindMsg))) {
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.FollowBlowWindMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
                stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
                SQLiteDatabase database = legacyHelper.getDatabase();
                Cursor rawQuery = null;
                try {
                    rawQuery = database.rawQuery(stringBuffer, null);
                    int count = rawQuery.getCount();
                    if (count >= 0) {
                        rawQuery.moveToFirst();
                        List linkedList = new LinkedList();
                        for (int i = 0; i < count; i++) {
                            UserInfo userInfo = new UserInfo();
                            readFields(userInfo, rawQuery);
                            userInfo.setStatus((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                            userInfo.setCoins(rawQuery.getInt(rawQuery.getColumnIndex("PublisherID")));
                            userInfo.setLevel(rawQuery.getInt(rawQuery.getColumnIndex("HoneyTraceID")));
                            userInfo.setTitle2(rawQuery.getString(rawQuery.getColumnIndex("BlowContext")));
                            userInfo.setContent2(rawQuery.getString(rawQuery.getColumnIndex("BlowTime")));
                            userInfo.setEnergy(rawQuery.getInt(rawQuery.getColumnIndex("ReplyCount")));
                            userInfo.setScore(rawQuery.getInt(rawQuery.getColumnIndex("RepeatCount")));
                            userInfo.setFlag((byte) rawQuery.getInt(rawQuery.getColumnIndex("IsRepeat")));
                            userInfo.setTimestamp(rawQuery.getInt(rawQuery.getColumnIndex("MasterId")));
                            userInfo.setNickname(rawQuery.getString(rawQuery.getColumnIndex("MasterIconUrl")));
                            userInfo.setAvatarUrl(rawQuery.getString(rawQuery.getColumnIndex("MasterNickName")));
                            userInfo.setSignature(rawQuery.getString(rawQuery.getColumnIndex("MasterContent")));
                            userInfo.setPageIndex(rawQuery.getInt(rawQuery.getColumnIndex("MasterReplyCount")));
                            userInfo.setPageSize(rawQuery.getInt(rawQuery.getColumnIndex("MasterRepeatCount")));
                            userInfo.setExp(rawQuery.getInt(rawQuery.getColumnIndex("ReplyID")));
                            linkedList.add(userInfo);
                            rawQuery.moveToNext();
                        }
                        // addFollowBlowWinds appends to blowWinds. loadRows clears and reloads the
                        // list right after this call, so only the rows that reached the current
                        // table remain in it.
                        addFollowBlowWinds(linkedList);
                        rawQuery.close();
                        clearTable(legacyHelper, getTableName(MessageType.FollowBlowWindMsg));
                        legacyHelper.close();
                    } else {
                        rawQuery.close();
                        clearTable(legacyHelper, getTableName(MessageType.FollowBlowWindMsg));
                        legacyHelper.close();
                    }
                    z = true;
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    clearTable(legacyHelper, getTableName(MessageType.FollowBlowWindMsg));
                    legacyHelper.close();
                }
            } else {
                legacyHelper.close();
            }
        }
        return z;
    }

    /**
     * Rebuilds honeyWords from the current honey-word table. The result starts as true and only
     * the catch branch sets it to false, so an empty table also reports success.
     */
    private boolean loadHoneyWord() {
        boolean z = true;
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.HoneyWordMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
        stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
        SQLiteDatabase database = helper.getDatabase();
        Cursor rawQuery = null;
        try {
            rawQuery = database.rawQuery(stringBuffer, null);
            int count = rawQuery.getCount();
            if (count >= 0) {
                rawQuery.moveToFirst();
                for (int i = 0; i < count; i++) {
                    HoneyWordMessage honeyWordMessage = new HoneyWordMessage();
                    readFields(honeyWordMessage, rawQuery);
                    honeyWordMessage.setKind2((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                    honeyWordMessage.setReady(rawQuery.getInt(rawQuery.getColumnIndex("IsMe")) == 1);
                    honeyWordMessage.setTotal(rawQuery.getInt(rawQuery.getColumnIndex("MeefonUserId")));
                    honeyWordMessage.setLevel((byte) rawQuery.getInt(rawQuery.getColumnIndex("Sex")));
                    honeyWordMessage.setNameA(rawQuery.getString(rawQuery.getColumnIndex("DetailContent")));
                    honeyWordMessage.setNameB(rawQuery.getString(rawQuery.getColumnIndex("BigPictureUrl")));
                    honeyWordMessage.setRank((short) rawQuery.getInt(rawQuery.getColumnIndex("RecordTime")));
                    // IsGetPicOrAudio is read as a byte for setEnabled, the counterpart of the 1
                    // or 0 that insertMessage stores from isEnabled.
                    honeyWordMessage.setEnabled((byte) rawQuery.getInt(rawQuery.getColumnIndex("IsGetPicOrAudio")));
                    honeyWordMessage.setHits(rawQuery.getInt(rawQuery.getColumnIndex("NotReadNumber")));
                    honeyWords.add(honeyWordMessage);
                    rawQuery.moveToNext();
                }
                rawQuery.close();
                return z;
            }
            rawQuery.close();
        } catch (Exception e) {
            Logger.log(e.getMessage());
            if (rawQuery != null) {
                rawQuery.close();
            }
            z = false;
        }
        return z;
    }

    /**
     * Moves legacy honey-word rows through addHoneyWords, which has no cap, then deletes the
     * member's legacy rows. If an exception occurs, the rows are still cleared and the result
     * stays false.
     */
    private boolean migrateHoneyWord() {
        boolean z = false;
        LegacyDatabaseHelper legacyHelper = new LegacyDatabaseHelper(application.getContext());
        if (legacyHelper.open()) {
            if (legacyHelper.hasTable(getTableName(MessageType.HoneyWordMsg))) {
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("select * from ").append(getTableName(MessageType.HoneyWordMsg)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
                stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
                SQLiteDatabase database = legacyHelper.getDatabase();
                Cursor rawQuery = null;
                try {
                    rawQuery = database.rawQuery(stringBuffer, null);
                    int count = rawQuery.getCount();
                    if (count >= 0) {
                        rawQuery.moveToFirst();
                        List linkedList = new LinkedList();
                        for (int i = 0; i < count; i++) {
                            HoneyWordMessage honeyWordMessage = new HoneyWordMessage();
                            readFields(honeyWordMessage, rawQuery);
                            honeyWordMessage.setKind2((byte) rawQuery.getInt(rawQuery.getColumnIndex("Type")));
                            honeyWordMessage.setReady(rawQuery.getInt(rawQuery.getColumnIndex("IsMe")) == 1);
                            honeyWordMessage.setTotal(rawQuery.getInt(rawQuery.getColumnIndex("MeefonUserId")));
                            honeyWordMessage.setLevel((byte) rawQuery.getInt(rawQuery.getColumnIndex("Sex")));
                            honeyWordMessage.setNameA(rawQuery.getString(rawQuery.getColumnIndex("DetailContent")));
                            honeyWordMessage.setNameB(rawQuery.getString(rawQuery.getColumnIndex("BigPictureUrl")));
                            honeyWordMessage.setRank((short) rawQuery.getInt(rawQuery.getColumnIndex("RecordTime")));
                            honeyWordMessage.setEnabled((byte) rawQuery.getInt(rawQuery.getColumnIndex("IsGetPicOrAudio")));
                            honeyWordMessage.setHits(rawQuery.getInt(rawQuery.getColumnIndex("NotReadNumber")));
                            linkedList.add(honeyWordMessage);
                            rawQuery.moveToNext();
                        }
                        addHoneyWords(linkedList);
                        rawQuery.close();
                        clearTable(legacyHelper, getTableName(MessageType.HoneyWordMsg));
                        legacyHelper.close();
                    } else {
                        rawQuery.close();
                        clearTable(legacyHelper, getTableName(MessageType.HoneyWordMsg));
                        legacyHelper.close();
                    }
                    z = true;
                } catch (Exception e) {
                    Logger.log(e.getMessage());
                    if (rawQuery != null) {
                        rawQuery.close();
                    }
                    clearTable(legacyHelper, getTableName(MessageType.HoneyWordMsg));
                    legacyHelper.close();
                }
            } else {
                legacyHelper.close();
            }
        }
        return z;
    }

    /**
     * Replaces the member's rows in the blow-wind table with the current contents of blowWinds
     * inside one transaction. If the delete throws, the transaction is committed and the method
     * returns before reinserting. The result of each reinsert is ignored.
     */
    private void clearBlowWindDb() {
        helper.beginTransaction();
        SQLiteDatabase database = helper.getDatabase();
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(MessageType.FollowBlowWindMsg)).toString()).append(" where ").toString();
        String stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("UserID").toString()).append(" = ").toString()).append(application.getMemberId()).toString();
        try {
            database.execSQL(stringBuffer2);
        } catch (SQLException e) {
            helper.commitTransaction();
            Logger.log(e.getMessage());
            return;
        }
        int size = blowWinds.size();
        for (int i = 0; i < size; i++) {
            insertMessage((UserInfo) blowWinds.get(i));
        }
        helper.commitTransaction();
    }

    /**
     * Does the same for the honey-word table from honeyWords. saveRows calls this after rewriting
     * the notice tables and the blow-wind table.
     */
    private void clearHoneyWordDb() {
        helper.beginTransaction();
        SQLiteDatabase database = helper.getDatabase();
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(MessageType.HoneyWordMsg)).toString()).append(" where ").toString();
        String stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("UserID").toString()).append(" = ").toString()).append(application.getMemberId()).toString();
        try {
            database.execSQL(stringBuffer2);
        } catch (SQLException e) {
            Logger.log(e.getMessage());
            helper.commitTransaction();
            return;
        }
        int size = honeyWords.size();
        for (int i = 0; i < size; i++) {
            insertMessage((HoneyWordMessage) honeyWords.get(i));
        }
        helper.commitTransaction();
    }

    @Override
    public final void clear() {
        // Empties only the three in-memory lists. The tables keep their rows, so a later loadRows
        // brings the items back.
        notices.clear();
        blowWinds.clear();
        honeyWords.clear();
    }

    /**
     * Removes a message from the list for its type by equality and deletes its row by SysID. The
     * row is deleted even when the object was not in the list, and a null message does nothing.
     * Both notice types fall into the same branch because they share notices.
     */
    public final void removeMessage(BaseMessage2 baseMessage2) {
        if (baseMessage2 != null) {
            MessageType messageType = baseMessage2.getType();
            if (MessageType.SystemNotifyMsg != messageType && MessageType.FriendOrPostcardMsg != messageType) {
                if (MessageType.FollowBlowWindMsg == messageType) {
                    blowWinds.remove(baseMessage2);
                } else if (MessageType.HoneyWordMsg == messageType) {
                    honeyWords.remove(baseMessage2);
                }
            } else {
                notices.remove(baseMessage2);
            }
            deleteMessage(baseMessage2.getSequence(), messageType);
        }
    }

    /**
     * Empties the list for the given type and deletes the member's rows from that type's table.
     * Because the two notice types share notices, clearing either one empties all notices in
     * memory, yet only the named type's table loses its rows; the other type's rows return on the
     * next loadRows.
     */
    public final void clearType(MessageType messageType) {
        if (MessageType.SystemNotifyMsg != messageType && MessageType.FriendOrPostcardMsg != messageType) {
            if (MessageType.FollowBlowWindMsg == messageType) {
                blowWinds.clear();
            } else if (MessageType.HoneyWordMsg == messageType) {
                honeyWords.clear();
            }
        } else {
            notices.clear();
        }
        SQLiteDatabase database = helper.getDatabase();
        if (database != null && database.isOpen()) {
            String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(messageType)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
            stringBuffer = new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString();
            try {
                database.execSQL(stringBuffer);
            } catch (SQLException e) {
                Logger.log(e.getMessage());
            }
        }
    }

    /**
     * Takes honey words of kind 1 or 2 and looks for a request whose getIndex equals the message's
     * sequence and whose getCount equals its getTotal. On a match it sets the message's flag to 1,
     * writes IsGetPicOrAudio = 1 to its row and removes that request from the caller's list, so
     * each request marks at most one message. All updates share one transaction, and an empty list
     * skips the whole method. Requests still left in the list afterwards matched nothing.
     */
    public final void markPicDownloaded(List list) {
        if (list.size() > 0) {
            helper.beginTransaction();
            int size = honeyWords.size();
            int i = 0;
            while (i < size) {
                HoneyWordMessage honeyWordMessage = (HoneyWordMessage) honeyWords.get(i);
                if (honeyWordMessage != null && (1 == honeyWordMessage.getKind2() || 2 == honeyWordMessage.getKind2())) {
                    for (int i2 = 0; i2 < list.size(); i2++) {
                        PicOrAudioSureRequest picOrAudioSureRequest = (PicOrAudioSureRequest) list.get(i2);
                        // For a request with index 12 and count 5, a kind-1 message with sequence
                        // 12 and total 5 is marked and the request leaves the list.
                        if (honeyWordMessage.getSequence() == picOrAudioSureRequest.getIndex() && honeyWordMessage.getTotal() == picOrAudioSureRequest.getCount()) {
                            honeyWordMessage.setEnabled((byte) 1);
                            int sequence = honeyWordMessage.getSequence();
                            MessageType type = honeyWordMessage.getType();
                            SQLiteDatabase database = helper.getDatabase();
                            if (database != null && database.isOpen()) {
                                ContentValues contentValues = new ContentValues();
                                contentValues.put("IsGetPicOrAudio", Integer.valueOf(1));
                                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("UserID").append(" = ").toString()).append(application.getMemberId()).toString()).append(" and ").toString();
                                stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("SysId").toString()).append(" = ").toString()).append(sequence).toString();
                                // The where clause names SysId, and SQLite compares column names
                                // case-insensitively, so it addresses the SysID column.
                                database.update(getTableName(type), contentValues, stringBuffer, null);
                            }
                            // Breaking right after the removal keeps the inner loop from reading
                            // past the shifted elements; later messages then search the shortened
                            // list.
                            list.remove(i2);
                            break;
                        }
                    }
                }
                i++;
            }
            helper.commitTransaction();
        }
    }

    /**
     * Removes from honeyWords every message at or after the position held in intHolder whose
     * getTotal equals i. When z is true the messages go to the honey-word model; otherwise they go
     * to the caller's list. Their rows are then deleted and the remaining size is written back to
     * intHolder. A negative start is raised to 0. Returns true when at least one message matched.
     */
    public final boolean fetchHoneyWords(int i, List list, IntHolder intHolder, boolean z) {
        if (intHolder.value < 0) {
            intHolder.value = 0;
        }
        List linkedList = new LinkedList();
        int i2 = intHolder.value;
        boolean z2 = false;
        int i3 = 0;
        // The index advances only on a miss, because remove shifts later entries down. For totals
        // [5, 7, 5, 9], i = 5 and start 0: index 0 is removed, leaving [7, 5, 9]; the 7 moves the
        // index to 1; the 5 there is removed, leaving [7, 9]; the 9 moves the index to 2, and the
        // loop ends with i3 = 2.
        while (i2 < honeyWords.size()) {
            HoneyWordMessage honeyWordMessage = (HoneyWordMessage) honeyWords.get(i2);
            if (i == honeyWordMessage.getTotal()) {
                z2 = true;
                if (z) {
                    linkedList.add(honeyWordMessage);
                } else {
                    list.add(honeyWordMessage);
                }
                honeyWords.remove(i2);
                i3++;
            } else {
                i2++;
            }
        }
        // The collected messages reach the model in a single addMessages call, after which the
        // temporary list is emptied.
        if (linkedList.size() > 0) {
            application.getSettings().getHoneyWordModel().addMessages(linkedList);
            linkedList.clear();
        }
        // The delete matches MeefonUserId, the column that holds getTotal. It therefore removes
        // every honey-word row of the member with that value, including rows of matching messages
        // before the start position, which stay in the list.
        if (i3 > 0) {
            MessageType messageType = MessageType.HoneyWordMsg;
            SQLiteDatabase database = helper.getDatabase();
            if (database != null && database.isOpen()) {
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(messageType)).toString()).append(" where ").toString()).append("UserID").append(" = ").toString();
                stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append(application.getMemberId()).toString()).append(" and ").toString()).append("MeefonUserId").append(" = ").toString()).append(i).toString();
                try {
                    database.execSQL(stringBuffer);
                } catch (SQLException e) {
                    Logger.log(e.getMessage());
                }
            }
        }
        // intHolder receives the list size, not the last scanned index; in the example above it
        // becomes 2.
        intHolder.value = honeyWords.size();
        return z2;
    }

    /**
     * Does nothing; this class writes through its add, remove and mark methods and saveRows
     * instead.
     */
    @Override
    public final void save() {
    }

    /**
     * Sets the in-memory flag first, so the message reads as read even when the database is null
     * or closed and the update is skipped. The update sets IsHaveRead to 1 on the row with the
     * member's UserID and the message's SysID in its type's table; a missing row simply updates
     * nothing.
     */
    public final void markRead(BaseMessage2 baseMessage2) {
        if (baseMessage2 != null) {
            baseMessage2.setRead(true);
            int sequence = baseMessage2.getSequence();
            MessageType type = baseMessage2.getType();
            SQLiteDatabase database = helper.getDatabase();
            if (database != null && database.isOpen()) {
                ContentValues contentValues = new ContentValues();
                contentValues.put("IsHaveRead", Integer.valueOf(1));
                String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("UserID").append(" = ").toString()).append(application.getMemberId()).toString()).append(" and ").toString();
                stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("SysID").toString()).append(" = ").toString()).append(sequence).toString();
                database.update(getTableName(type), contentValues, stringBuffer, null);
            }
        }
    }

    /**
     * Trims notices, inserts each new message, keeps only those whose insert succeeded and then
     * re-sorts; returns true if any message was inserted. The trim looks only at the size before
     * the new messages arrive, so a batch can leave notices above 600 until the next call. At size
     * 650, the last 50 entries are deleted from their tables and from the list; at 600 or fewer,
     * nothing is trimmed.
     */
    public final boolean addSystemNotices(List list) {
        boolean z = false;
        helper.beginTransaction();
        int size = notices.size();
        if (size > 600) {
            int size2 = size - 600;
            for (int i = 0; i < size2; i++) {
                // Each tail entry is deleted from the table of its own type, since notices mixes
                // system-notify and friend-or-postcard rows.
                BaseMessage2 baseMessage2 = (BaseMessage2) notices.get(notices.size() - 1);
                deleteMessage(baseMessage2.getSequence(), baseMessage2.getType());
                notices.remove(notices.size() - 1);
            }
        }
        int size3 = list.size();
        for (int i = 0; i < size3; i++) {
            BaseMessage2 baseMessage22 = (BaseMessage2) list.get(i);
            // A failed insert, such as one with a repeated SysID, keeps the message out of notices
            // so the list and the table stay in step.
            if (insertMessage(baseMessage22)) {
                notices.add(baseMessage22);
                z = true;
            }
        }
        helper.commitTransaction();
        // Sorting after the commit restores timeComparator order, which the next trim relies on
        // when it drops tail entries.
        Collections.sort(notices, timeComparator);
        return z;
    }

    @Override
    protected final boolean createTable() {
        // Creates each of the four tables when it is absent. When a table already exists, it adds
        // any of the later columns the table lacks: ScratchUrl for friend-or-postcard, and
        // IsPayingClubMembers, Level and MeefonTitle for friend-or-postcard, blow-wind and
        // honey-word. insertMessage writes to these columns. Every table uses SysID alone as its
        // primary key, shared by the rows of all members.
        String tableName;
        SQLiteDatabase database = helper.getDatabase();
        String tableName2 = getTableName(MessageType.SystemNotifyMsg);
        if (!helper.hasTable(tableName2)) {
            database.execSQL("Create Table " + tableName2
                    + " ( UserID Integer ,SysID Integer primary key,HeadImageUrl Text ,NickName Text ,Title Text ,Time Text ,Type Integer ,IsHaveRead Integer ,DetailContent Text );");
            Logger.log("Table \"" + tableName2 + "\" Created.");
        }
        database = helper.getDatabase();
        String tableName3 = getTableName(MessageType.FriendOrPostcardMsg);
        if (!helper.hasTable(tableName3)) {
            database.execSQL("Create Table " + tableName3
                    + " ( UserID Integer ,SysID Integer primary key,HeadImageUrl Text ,NickName Text ,Title Text ,Time Text ,Type Integer ,IsHaveRead Integer ,MeefonUserId Integer ,Sex Integer ,PostcardId Integer ,ScratchUrl Text ,WishWord Text ,IsPayingClubMembers Integer ,Level Integer ,MeefonTitle Text );");
            Logger.log("Table \"" + tableName3 + "\" Created.");
        } else {
            // Each missing column is checked and added separately, so a table that lacks only some
            // of them gets just those.
            if (!helper.tableDefinitionContains(tableName3, "ScratchUrl")) {
                database.execSQL("Alter Table " + tableName3 + " Add column ScratchUrl Text;");
            }
            if (!helper.tableDefinitionContains(tableName3, "IsPayingClubMembers")) {
                database.execSQL("Alter Table " + tableName3 + " Add column IsPayingClubMembers Integer;");
            }
            if (!helper.tableDefinitionContains(tableName3, "Level")) {
                database.execSQL("Alter Table " + tableName3 + " Add column Level Integer;");
            }
            if (!helper.tableDefinitionContains(tableName3, "MeefonTitle")) {
                database.execSQL("Alter Table " + tableName3 + " Add column MeefonTitle Text;");
            }
            Logger.log("Table \"" + tableName3 + "\" Alert.");
        }
        database = helper.getDatabase();
        String tableName4 = getTableName(MessageType.FollowBlowWindMsg);
        if (!helper.hasTable(tableName4)) {
            database.execSQL("Create Table " + tableName4
                    + " ( UserID Integer ,SysID Integer primary key,HeadImageUrl Text ,NickName Text ,Title Text ,Time Text ,Type Integer ,IsHaveRead Integer ,PublisherID Integer ,HoneyTraceID Integer ,BlowContext Text ,BlowTime Text ,ReplyCount Integer ,RepeatCount Integer ,IsRepeat Integer ,MasterId Integer ,MasterIconUrl Text ,MasterNickName Text ,MasterContent Text ,MasterReplyCount Integer ,MasterRepeatCount Integer ,ReplyID Integer ,IsPayingClubMembers Integer ,Level Integer ,MeefonTitle Text );");
            Logger.log("Table \"" + tableName4 + "\" Created.");
        } else {
            if (!helper.tableDefinitionContains(tableName4, "IsPayingClubMembers")) {
                database.execSQL("Alter Table " + tableName4 + " Add column IsPayingClubMembers Integer;");
            }
            if (!helper.tableDefinitionContains(tableName4, "Level")) {
                database.execSQL("Alter Table " + tableName4 + " Add column Level Integer;");
            }
            if (!helper.tableDefinitionContains(tableName4, "MeefonTitle")) {
                database.execSQL("Alter Table " + tableName4 + " Add column MeefonTitle Text;");
            }
            Logger.log("Table \"" + tableName4 + "\" Alert.");
        }
        database = helper.getDatabase();
        tableName = getTableName(MessageType.HoneyWordMsg);
        if (!helper.hasTable(tableName)) {
            database.execSQL("Create Table " + tableName
                    + " ( UserID Integer ,SysID Integer primary key,HeadImageUrl Text ,NickName Text ,Title Text ,Time Text ,Type Integer ,IsHaveRead Integer ,IsMe Integer ,MeefonUserId Integer ,Sex Integer ,DetailContent Text ,BigPictureUrl Text ,RecordTime Text ,IsGetPicOrAudio Integer ,NotReadNumber Integer ,IsPayingClubMembers Integer ,Level Integer ,MeefonTitle Text );");
            Logger.log("Table \"" + tableName + "\" Created.");
        } else {
            if (!helper.tableDefinitionContains(tableName, "IsPayingClubMembers")) {
                database.execSQL("Alter Table " + tableName + " Add column IsPayingClubMembers Integer;");
            }
            if (!helper.tableDefinitionContains(tableName, "Level")) {
                database.execSQL("Alter Table " + tableName + " Add column Level Integer;");
            }
            if (!helper.tableDefinitionContains(tableName, "MeefonTitle")) {
                database.execSQL("Alter Table " + tableName + " Add column MeefonTitle Text;");
            }
            Logger.log("Table \"" + tableName + "\" Alert.");
        }
        return true;
    }

    /**
     * Performs the same trim, insert and sort as addSystemNotices; migrateFriendOrPostcard uses it
     * for the legacy postcard rows.
     */
    public final boolean addSystemNoticesBatch(List list) {
        boolean z = false;
        helper.beginTransaction();
        int size = notices.size();
        if (size > 600) {
            int size2 = size - 600;
            for (int i = 0; i < size2; i++) {
                BaseMessage2 baseMessage2 = (BaseMessage2) notices.get(notices.size() - 1);
                deleteMessage(baseMessage2.getSequence(), baseMessage2.getType());
                notices.remove(notices.size() - 1);
            }
        }
        int size3 = list.size();
        for (int i = 0; i < size3; i++) {
            BaseMessage2 baseMessage2 = (BaseMessage2) list.get(i);
            if (insertMessage(baseMessage2)) {
                notices.add(baseMessage2);
                z = true;
            }
        }
        helper.commitTransaction();
        Collections.sort(notices, timeComparator);
        return z;
    }

    @Override
    protected final boolean loadRows() {
        migrateSystemNotify();
        migrateFriendOrPostcard();
        notices.clear();
        loadSystemNotify();
        Collections.sort(notices, timeComparator);
        loadFriendOrPostcard();
        Collections.sort(notices, timeComparator);
        migrateBlowWind();
        blowWinds.clear();
        loadBlowWind();
        Collections.sort(blowWinds, timeComparator);
        migrateHoneyWord();
        honeyWords.clear();
        loadHoneyWord();
        Collections.sort(honeyWords, honeyComparator);
        return true;
    }

    /**
     * Follows the same pattern as addSystemNotices, with a cap of 300 checked on blowWinds before
     * the new items are added. With 310 entries, the last 10 are deleted from the table and the
     * list.
     */
    public final boolean addFollowBlowWinds(List list) {
        boolean z = false;
        helper.beginTransaction();
        int size = blowWinds.size();
        int i = 0;
        if (size > 300) {
            int size2 = size - 300;
            int i2 = 0;
            while (i2 < size2) {
                UserInfo userInfo = (UserInfo) blowWinds.get(blowWinds.size() - 1);
                deleteMessage(userInfo.getSequence(), userInfo.getType());
                blowWinds.remove(blowWinds.size() - 1);
                i2++;
            }
        }
        int size3 = list.size();
        while (i < size3) {
            UserInfo userInfo2 = (UserInfo) list.get(i);
            if (insertMessage(userInfo2)) {
                blowWinds.add(userInfo2);
                z = true;
            }
            i++;
        }
        helper.commitTransaction();
        Collections.sort(blowWinds, timeComparator);
        return z;
    }

    @Override
    protected final void saveRows() {
        // Rewrites the member's rows in all four tables from the lists. Both notice tables are
        // emptied and refilled from notices in one transaction, with insertMessage choosing each
        // item's table by its type. clearBlowWindDb and clearHoneyWordDb then do the same for the
        // other two lists in their own transactions.
        helper.beginTransaction();
        SQLiteDatabase database = helper.getDatabase();
        String stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(MessageType.SystemNotifyMsg)).toString()).append(" where ").toString();
        stringBuffer = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer).append("UserID").toString()).append(" = ").toString()).append(application.getMemberId()).toString();
        String stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append("delete").append(" from ").toString()).append(getTableName(MessageType.FriendOrPostcardMsg)).toString()).append(" where ").toString();
        stringBuffer2 = new StringBuffer().append(new StringBuffer().append(new StringBuffer().append(stringBuffer2).append("UserID").toString()).append(" = ").toString()).append(application.getMemberId()).toString();
        try {
            database.execSQL(stringBuffer);
            database.execSQL(stringBuffer2);
        } catch (SQLException e) {
            // If either notice delete throws, the transaction is committed without reinserting
            // notices, and the blow-wind and honey-word tables are still rewritten.
            helper.commitTransaction();
            Logger.log(e.getMessage());
            clearBlowWindDb();
            clearHoneyWordDb();
            return;
        }
        int size = this.notices.size();
        for (int i = 0; i < size; i++) {
            insertMessage((BaseMessage2) this.notices.get(i));
        }
        helper.commitTransaction();
        clearBlowWindDb();
        clearHoneyWordDb();
    }

    /**
     * Unlike the other add methods, this one applies no size cap. Messages whose insert succeeded
     * are appended and the list is re-sorted with honeyComparator; returns true if any insert
     * succeeded.
     */
    public final boolean addHoneyWords(List list) {
        int size = list.size();
        helper.beginTransaction();
        boolean z = false;
        for (int i = 0; i < size; i++) {
            HoneyWordMessage honeyWordMessage = (HoneyWordMessage) list.get(i);
            if (insertMessage(honeyWordMessage)) {
                honeyWords.add(honeyWordMessage);
                z = true;
            }
        }
        helper.commitTransaction();
        Collections.sort(honeyWords, honeyComparator);
        return z;
    }

    public final int getUnreadCount() {
        // Adds unread notices, unread blow winds and the help store's unread total; honey words do
        // not count toward it.
        return (getUnreadNotices() + 0) + getUnreadBlowWinds() + getOtherUnreadCount();
    }

    public final int getUnreadNotices() {
        int size = notices.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            BaseMessage2 baseMessage2 = (BaseMessage2) notices.get(i2);
            // Null entries are skipped, and a notice counts when isRead is false.
            if (baseMessage2 != null && !baseMessage2.isRead()) {
                i++;
            }
        }
        return i;
    }

    public final int getUnreadBlowWinds() {
        int size = blowWinds.size();
        int i = 0;
        for (int i2 = 0; i2 < size; i2++) {
            BaseMessage2 baseMessage2 = (BaseMessage2) blowWinds.get(i2);
            if (baseMessage2 != null && !baseMessage2.isRead()) {
                i++;
            }
        }
        return i;
    }

    public final int getOtherUnreadCount() {
        // This count comes from the help store reached through the session's settings, not from
        // this cache's lists.
        return application.getSettings().getHelpStore().getTotalUnreadNum();
    }

    public final List getNotices() {
        // Returns the list itself, so changes a caller makes go straight into the cache without
        // touching the tables.
        return notices;
    }

    public final List getBlowWinds() {
        // Returns the list itself, like getNotices; edits by a caller reach the cache but not the
        // blow-wind table.
        return blowWinds;
    }
}
