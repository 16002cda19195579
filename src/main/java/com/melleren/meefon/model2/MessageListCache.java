/*
 * Keeps an in-memory list of HoneyWordMessage entries, keyed by getTotal(), which is stored in the
 * MeefonUserID column. The list is mirrored in a SQLite table whose rows are scoped to the
 * logged-in member's UserID. updateMessage either overwrites the matching entry and its row, or
 * inserts a copy, evicting the last entry once the list holds over 300. After each change the list
 * is re-sorted by descending sequence with MessageOrderComparator. loadRows first merges rows from
 * a legacy database through updateMessage and deletes them there, then rebuilds the list from the
 * current table. saveRows replaces all of this member's rows with the list contents inside one
 * transaction.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.store.sqlite.LegacyDatabaseHelper;
import com.melleren.meefon.widget.Logger;

import java.util.Collections;
import java.util.LinkedList;
import java.util.List;

public final class MessageListCache extends BaseTable {
    
    /**
     * Kept sorted highest-sequence-first after updateMessage and loadRows. getMessages hands out
     * this same list object, so callers share it with the cache.
     */
    private List messages = new LinkedList();    
    /**
     * Sorts by getSequence() descending, so index 0 holds the highest sequence and the last index
     * the lowest, which is the one evicted by updateMessage.
     */
    private MessageOrderComparator comparator = new MessageOrderComparator(this, (byte) 0);
    
    public MessageListCache(SessionManager application, DatabaseHelper helper) {
        super(application, helper);
        modelType = ModelType.Model_LastHoneyWordList;
    }
    
    /**
     * Removes only the first entry whose key matches, then deletes every row for this member with
     * that MeefonUserID. Returning straight after the removal keeps the stale loop bound from
     * being used. If nothing matches, the database is left untouched.
     */
    public final void removeMessageById(int meefonUserId) {
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            HoneyWordMessage message = (HoneyWordMessage) messages.get(i);
            if (message.getTotal() == meefonUserId) {
                messages.remove(i);
                deleteRowById(meefonUserId);
                return;
            }
        }
    }
    
    /**
     * The list removal uses the list's own equality lookup, while the row delete by key runs
     * whether or not the entry was found in the list.
     */
    public final void removeMessage(HoneyWordMessage message) {
        messages.remove(message);
        deleteRowById(message.getTotal());
    }
    
    /**
     * nMode controls the unread counter: -1 resets it to 0, 0 adds one, and any other value (the
     * merge passes 1) keeps it as is. A null message is ignored. Either way, the list is re-sorted
     * at the end.
     */
    public final void updateMessage(HoneyWordMessage message,int nMode) {
        if (message == null) {
            return;
        }
        
        int size = messages.size();
        int i = 0;
        for (; i < size; i++) {
            HoneyWordMessage currentMessage = (HoneyWordMessage)messages.get(i);                
            // Only the first entry with the same key is updated, because the loop breaks after it.
            if (currentMessage.getTotal() == message.getTotal()) {
                currentMessage.setDetail(message.getDetail());
                currentMessage.setSequence(message.getSequence());
                // The boolean enabled state is stored on the cached entry as the byte 1 or 0.
                if (message.isEnabled()) {
                    currentMessage.setEnabled((byte) 1);
                }
                else {
                    currentMessage.setEnabled((byte) 0);
                }
                
                currentMessage.setOffset(message.getOffset());
                currentMessage.setNameA(message.getNameA());
                currentMessage.setSenderName(message.getSenderName());
                currentMessage.setRead(message.isRead());
                currentMessage.setReady(message.isReady());
                currentMessage.setRank(message.getRank());
                currentMessage.setLevel(message.getLevel());
                currentMessage.setKind2(message.getKind2());
                currentMessage.setContent(message.getContent());
                
                currentMessage.setKind(message.getKind());
                currentMessage.setExtra(message.getExtra());
                currentMessage.setTitle(message.getTitle());
                currentMessage.setNameB(message.getNameB());
                
                // The -1 and 0 modes are exclusive, so at most one of these two adjustments runs
                // on a given call.
                if (-1 == nMode) {
                	currentMessage.setHits(0);
                }
                
                if (nMode == 0){
                    currentMessage.incrementHits();
                }
                
                // Read after the mode adjustment so the row receives the new count. For example,
                // stored hits 2 with nMode 0 writes NotReadNum 3.
                int iNotReadCount = currentMessage.getHits();
                SQLiteDatabase db = helper.getDatabase();
                
                // The in-memory entry has already been changed, so when no open database is
                // available, the list and the table differ until the next saveRows.
                if (db != null && db.isOpen()) {
                    ContentValues values = new ContentValues();
                    // Apart from NotReadNum, every column comes from the incoming message.
                    // MessageType and Title use getTypeCode() and getSubtitle(), which are not
                    // copied onto the cached entry above. UserID and MeefonUserID are left out
                    // because they are the WHERE keys.
                    values.put("MessageType", message.getTypeCode());
                    values.put("Title", message.getSubtitle());
                    values.put("Time", message.getDetail());
                    if (message.isRead()){
                        values.put("IsHaveRead", 1);
                    } else {
                        values.put("IsHaveRead", 0);
                    }

                    values.put("SysId", message.getSequence());
                    values.put("NickName", message.getContent());
                    values.put("IsPayingClubMembers", message.getKind());
                    values.put("Level", message.getExtra());
                    values.put("MeefonTitle", message.getTitle());
                    
                    values.put("HeadImageUrl", message.getSenderName());
                    values.put("Sex", message.getLevel());
                    values.put("Type", message.getKind2());
                    values.put("Detail", message.getNameA());
                    values.put("BigChatImageUrl", message.getNameB());
                    values.put("RecordTime", message.getRank());
                    if (message.isEnabled()){
                        values.put("Status", 1);
                    } else {
                        values.put("Status", 0);
                    }

                    if (message.isReady()) {
                        values.put("IsMe", 1);
                    } else {
                        values.put("IsMe", 0);
                    }

                    values.put("NotReadNum", iNotReadCount);

                    // Matches on member and MeefonUserID only, so every row with that key is
                    // rewritten, whatever its SysId.
                    StringBuffer where = new StringBuffer();
                    where.append("UserID = ").append(application.getMemberId());
                    where.append(" and ");
                    where.append("MeefonUserID = ").append(message.getTotal());
                    db.update(tableName, values, where.toString(), null);
                }
                
                // Breaking leaves i below size, which is how the code after the loop tells an
                // update from a new entry.
                break;
            }
        }

        // i reaches size only when no entry matched, which includes an empty list.
        if (i >= size) {
            //如果缓存的消息太多了，只能删除最后的一条。
            if (messages.size() > 300) {
                int msgIndex = messages.size() - 1;
                HoneyWordMessage msg = (HoneyWordMessage) messages.get(msgIndex);
                
                // The evicted entry's rows are deleted from the table before it leaves the list,
                // so it is not reloaded later.
                deleteRowById(msg.getTotal());
                messages.remove(msgIndex);
            }
            
            // The list stores the object returned by copy(), not the argument, and the hit
            // adjustment below is applied to that stored object.
            HoneyWordMessage msg = message.copy();
            if (-1 == nMode) {
            	msg.setHits(0);
            }
            
            if (nMode == 0) {
            	msg.incrementHits();
            }
            
            // The copy joins the list only when the insert returns a positive row id. With no open
            // database, or a failed insert such as a clash on the (MeefonUserID, SysId) primary
            // key, the new message is dropped from the cache.
            if (insertMessage(msg)){
                messages.add(msg);
            }
        }

        // Runs on every call, including updates that do not change the sequence.
        Collections.sort(messages, comparator);
    }
    
    @Override
    public final void clear() {
        messages.clear();
    }
    
    @Override
    public final void save() {
        messages.clear();
    }
    
    /**
     * Sets the read flag on the passed object only. A different list entry with the same key keeps
     * its flag, although every matching row for this member gets IsHaveRead 1.
     */
    public final void markAsRead(HoneyWordMessage message) {
        if (message == null) {
            return;
        }
        
    	message.setRead(true);
    	int meefonUserId = message.getTotal();
    	
        SQLiteDatabase db = helper.getDatabase();            
        if (db != null && db.isOpen()) {
            ContentValues values = new ContentValues();                                        
            values.put("IsHaveRead", 1);
            
            StringBuffer where = new StringBuffer();
            where.append("UserID = ").append(application.getMemberId());
            where.append(" and ");
            where.append("MeefonUserID = ").append(meefonUserId);
            db.update(tableName, values, where.toString(), null);
        }        
    }
    
    /**
     * Deletes all of this member's rows from tableName in the legacy database. SQL errors are
     * logged and then ignored.
     */
    private void deleteUserRows(LegacyDatabaseHelper db, String tableName) {
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ").append(tableName).append(" where UserID = ");
        sb.append(application.getMemberId());
        
        try {
            db.getDatabase().execSQL(sb.toString());
        }
        catch (SQLException ex) {
            Logger.log(ex.getMessage());
        }
    }
    
    /**
     * Deletes every row for this member and key. It does nothing when no open database is
     * available, and SQL errors are only logged.
     */
    private void deleteRowById(int meefonUserId) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || !db.isOpen()) {
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ").append(tableName).append(" where UserID = ");
        sb.append(application.getMemberId());
        sb.append(" and MeefonUserID = ").append(meefonUserId);
        
        try {
            db.execSQL(sb.toString());
        }
        catch (SQLException ex) {
            Logger.log(ex.getMessage());
        }
    }
    
    /**
     * Writes a full row, including the UserID and MeefonUserID keys, and returns true only when
     * the insert gives a positive row id; it returns false at once when no open database is
     * available.
     */
    private boolean insertMessage(HoneyWordMessage message) {
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || !db.isOpen()) {
            return false;
        }
        
        ContentValues values = new ContentValues();
        
        values.put("UserID", application.getMemberId());
        values.put("MessageType", message.getTypeCode());
        values.put("Title", message.getSubtitle());
        values.put("Time", message.getDetail());
        if (message.isRead()){
            values.put("IsHaveRead", 1);
        } else {
            values.put("IsHaveRead", 0);
        }
        
        values.put("SysId", message.getSequence());        
        values.put("MeefonUserID", message.getTotal());        
        values.put("NickName", message.getContent());
        values.put("IsPayingClubMembers", message.getKind());
        values.put("Level", message.getExtra());
        values.put("MeefonTitle", message.getTitle());
        values.put("HeadImageUrl", message.getSenderName());
        values.put("Sex", message.getLevel());
        values.put("Type", message.getKind2());
        values.put("Detail", message.getNameA());
        values.put("BigChatImageUrl", message.getNameB());
        values.put("RecordTime", message.getRank());
        if (message.isEnabled()){
            values.put("Status", 1);
        } else {
            values.put("Status", 0);
        }
        
        if (message.isReady()) {
            values.put("IsMe", 1);
        } else {
            values.put("IsMe", 0);            
        }
        
        // The in-memory unread counter is what gets persisted as NotReadNum.
        values.put("NotReadNum", message.getHits());
        
        return (db.insert(tableName, null, values) > 0);
    }
    
    /**
     * Returns false when the legacy database cannot be opened or lacks the table. Otherwise it
     * feeds each of this member's legacy rows through updateMessage, which writes them into the
     * current table and list. It then deletes those legacy rows on every exit path, including an
     * exception part-way through. It returns true only when the loop finishes.
     */
    private boolean mergeRowsIntoCache() {
        LegacyDatabaseHelper db = new LegacyDatabaseHelper(application.getContext());
        
        if (!db.open()){
            return false;
        }
        
        if (!db.hasTable(tableName)) {
            db.close();
            return false;
        }
        
        boolean result = false;
        
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(tableName);
        sb.append(" where UserID = ").append(application.getMemberId());
        
        SQLiteDatabase src = db.getDatabase();
        Cursor cursor = null;
        try {
            cursor = src.rawQuery(sb.toString(), null);
            int count = cursor.getCount();
            // The loop counts rows down from getCount() instead of testing the cursor position, so
            // it reads each row exactly once.
            if (count >= 0) {
                cursor.moveToFirst();
                HoneyWordMessage wordsMsg;
                while (count > 0) {
                    wordsMsg = new HoneyWordMessage();
                    // This read skips the IsPayingClubMembers, Level and MeefonTitle columns, so
                    // merged entries leave those fields unset.
                    wordsMsg.setType((byte)cursor.getInt(cursor.getColumnIndex("MessageType")));
                    wordsMsg.setSubtitle(cursor.getString(cursor.getColumnIndex("Title")));
                    wordsMsg.setDetail(cursor.getString(cursor.getColumnIndex("Time")));
                    
                    if ( cursor.getInt(cursor.getColumnIndex("IsHaveRead")) != 0) {
                        wordsMsg.setRead(true);
                    }else {
                        wordsMsg.setRead(false);
                    }
                    wordsMsg.setSequence(cursor.getInt(cursor.getColumnIndex("SysId")));
                    wordsMsg.setTotal(cursor.getInt(cursor.getColumnIndex("MeefonUserID")));
                    
                    wordsMsg.setContent(cursor.getString(cursor.getColumnIndex("NickName")));
                    
                    wordsMsg.setSenderName(cursor.getString(cursor.getColumnIndex("HeadImageUrl")));
                    wordsMsg.setLevel((byte)cursor.getInt(cursor.getColumnIndex("Sex")));
                    wordsMsg.setKind2((byte)cursor.getInt(cursor.getColumnIndex("Type")));
                    wordsMsg.setNameA(cursor.getString(cursor.getColumnIndex("Detail")));
                    wordsMsg.setNameB(cursor.getString(cursor.getColumnIndex("BigChatImageUrl")));
                    
                    wordsMsg.setRank((short)cursor.getInt(cursor.getColumnIndex("RecordTime")));
                    wordsMsg.setEnabled((byte)cursor.getInt(cursor.getColumnIndex("Status")));
                    if (cursor.getInt(cursor.getColumnIndex("IsMe")) == 1){
                        wordsMsg.setReady(true);
                    } else {
                        wordsMsg.setReady(false);
                    }
                    
                    wordsMsg.setHits(cursor.getInt(cursor.getColumnIndex("NotReadNum")));
                    
                    // Read rows use mode 1 and keep their stored count. Unread rows use mode 0,
                    // which adds one. For example, a new unread row with NotReadNum 4 is cached
                    // with 5; if the key already exists, the cached entry's own count is raised
                    // instead and the row's count is ignored.
                    if ( wordsMsg.isRead()) {
                        updateMessage(wordsMsg, 1);
                    } else {
                        updateMessage(wordsMsg, 0);
                    }
                    
                    cursor.moveToNext();
                    count --;
                }
                cursor.close();
                result = true;
                
                // Deleting the merged legacy rows keeps the next loadRows from merging them a
                // second time.
                deleteUserRows(db, tableName);
                
                db.close();
            } else {
                cursor.close();
                
                deleteUserRows(db, tableName);
                
                db.close();
            }
        } catch(Exception e) {
            Logger.log(e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            deleteUserRows(db, tableName);
            
            db.close();
        }

        return result;
    }
    
    /**
     * Appends every row for this member to the list with no key check and no sorting. loadRows
     * clears the list before calling it and sorts it afterwards.
     */
    private boolean loadMessagesFromDb() {        
        StringBuffer sb = new StringBuffer();
        sb.append("select * from ").append(tableName);
        sb.append(" where UserID = ").append(application.getMemberId());
        
        SQLiteDatabase db = helper.getDatabase();
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(sb.toString(), null);
            int count = cursor.getCount();
            // As in the merge, rows are read by counting down from getCount(), so each row is
            // added once.
            if (count >= 0) {
                cursor.moveToFirst();
                
                HoneyWordMessage message;
                while (count > 0) {
                    message = new HoneyWordMessage();
                    message.setType((byte) cursor.getInt(cursor.getColumnIndex("MessageType")));
                    message.setSubtitle(cursor.getString(cursor.getColumnIndex("Title")));
                    message.setDetail(cursor.getString(cursor.getColumnIndex("Time")));
                    
                    if ( cursor.getInt(cursor.getColumnIndex("IsHaveRead")) != 0) {
                        message.setRead(true);
                    }else {
                        message.setRead(false);
                    }
                    message.setSequence(cursor.getInt(cursor.getColumnIndex("SysId")));
                    message.setTotal(cursor.getInt(cursor.getColumnIndex("MeefonUserID")));
                    message.setContent(cursor.getString(cursor.getColumnIndex("NickName")));
                    message.setKind((byte) cursor.getInt(cursor.getColumnIndex("IsPayingClubMembers")));
                    message.setExtra((short) cursor.getInt(cursor.getColumnIndex("Level")));
                    message.setTitle(cursor.getString(cursor.getColumnIndex("MeefonTitle")));
                    
                    message.setSenderName(cursor.getString(cursor.getColumnIndex("HeadImageUrl")));
                    message.setLevel((byte) cursor.getInt(cursor.getColumnIndex("Sex")));
                    message.setKind2((byte)cursor.getInt(cursor.getColumnIndex("Type")));
                    message.setNameA(cursor.getString(cursor.getColumnIndex("Detail")));
                    message.setNameB(cursor.getString(cursor.getColumnIndex("BigChatImageUrl")));
                    
                    message.setRank((short) cursor.getInt(cursor.getColumnIndex("RecordTime")));
                    message.setEnabled((byte) cursor.getInt(cursor.getColumnIndex("Status")));
                    if (cursor.getInt(cursor.getColumnIndex("IsMe")) == 1) {
                        message.setReady(true);
                    } else {
                        message.setReady(false);
                    }
                    
                    message.setHits(cursor.getInt(cursor.getColumnIndex("NotReadNum")));
                    
                    // The table's primary key is (MeefonUserID, SysId), so two rows with the same
                    // MeefonUserID can both end up in the list here.
                    messages.add(message);
                    
                    cursor.moveToNext();
                    count --;
                }
                cursor.close();
                return true;
            } else {
                cursor.close();
                return false;
            }
        } catch(Exception e) {
            Logger.log(e.getMessage());
            if (cursor != null) {
                cursor.close();
            }
            return false;
        }
    }

    /**
     * Creates the table when it is absent. If it exists but lacks any of IsPayingClubMembers,
     * Level or MeefonTitle, it rebuilds it under a temporary name and renames it back.
     */
    @Override
    protected final boolean createTable() {   
        SQLiteDatabase db = helper.getDatabase();
        
        if (!helper.hasTable(tableName)) {
            db.execSQL("Create Table " + tableName + " ( " 
                    + "UserID Integer ," 
                    + "MessageType Integer ,"
                    + "Title Text ,"
                    + "Time Text ,"
                    + "IsHaveRead Integer ,"
                    + "SysId Integer ,"
                    + "MeefonUserID Integer ,"
                    + "NickName Text ,"
                    + "HeadImageUrl Text ,"
                    + "Sex Integer ,"
                    + "Type Integer ,"
                    + "Detail Text ,"
                    + "BigChatImageUrl Text ,"
                    + "RecordTime Integer ,"
                    + "IsMe Integer ,"
                    + "Status Integer ,"
                    + "NotReadNum Integer ,"
                    + "IsPayingClubMembers Integer ,"
                    + "Level Integer ,"
                    + "MeefonTitle Text ,"
                    + "constraint PK_" + tableName + " primary key (MeefonUserID, SysId) );");
            Logger.log("Table \"" + tableName + "\" Created.");
        }
        else {
            if (!helper.tableDefinitionContains(tableName, "IsPayingClubMembers") || 
                    !helper.tableDefinitionContains(tableName, "Level") ||
                    !helper.tableDefinitionContains(tableName, "MeefonTitle")) {
                /* 创建临时表（新的表结构） */
                String tempTableName = tableName + "_temp";
                // Drops any leftover temp table first, so the Create Table below does not fail on
                // an existing name.
                if (helper.hasTable(tempTableName)) {
                    db.execSQL("Drop Table " + tempTableName);
                }
                // The following copy uses select * into 17 named columns, so the old table must
                // have exactly those columns in that order. Its group by keeps one row per
                // (MeefonUserID, SysId), so the new primary key is not violated.
                db.execSQL("Create Table " + tempTableName + " ( " 
                        + "UserID Integer ," 
                        + "MessageType Integer ,"
                        + "Title Text ,"
                        + "Time Text ,"
                        + "IsHaveRead Integer ,"
                        + "SysId Integer ,"
                        + "MeefonUserID Integer ,"
                        + "NickName Text ,"
                        + "HeadImageUrl Text ,"
                        + "Sex Integer ,"
                        + "Type Integer ,"
                        + "Detail Text ,"
                        + "BigChatImageUrl Text ,"
                        + "RecordTime Integer ,"
                        + "IsMe Integer ,"
                        + "Status Integer ,"
                        + "NotReadNum Integer ,"
                        + "IsPayingClubMembers Integer ,"
                        + "Level Integer ,"
                        + "MeefonTitle Text ,"
                        + "constraint PK_" + tempTableName + " primary key (MeefonUserID, SysId) );");
                
                /* 新表创建完成，现在从旧表向新表赋值 */
                db.execSQL("Insert Into " + tempTableName + " (UserID , MessageType, Title, Time, IsHaveRead , SysId, " +  
                        "MeefonUserID, NickName, HeadImageUrl, Sex, Type, Detail, BigChatImageUrl, RecordTime, IsMe, Status, NotReadNum) " +
                        "select* from " + tableName + " group by MeefonUserID, SysId");
                
                /* 从旧表向新表赋值完成，现在删除旧表，并把新表名设为旧表 */
                db.execSQL("Drop Table " + tableName);
                // After the rename, the table carries the new columns, which are empty for the
                // copied rows; its constraint keeps the name made from the temp table name.
                db.execSQL("Alter Table " + tempTableName + " Rename To " + tableName);
            }
            // Logged whenever the table already existed, whether or not it was rebuilt.
            Logger.log("Table \"" + tableName + "\" Alert.");
        }
        
        return true;        
    }

    /**
     * The merge goes first because it writes through updateMessage into both the table and the
     * list. The list is then cleared and rebuilt from the table alone, so afterwards it matches
     * the stored rows, and sorting restores the descending order.
     */
    @Override
    protected final boolean loadRows() {
        mergeRowsIntoCache();
        messages.clear();
        loadMessagesFromDb();
        Collections.sort(messages, comparator);
        return true;                
    }

    /**
     * Inside one transaction, it deletes all of this member's rows and reinserts each list entry;
     * individual insert failures are ignored. If the delete throws, it commits and returns without
     * reinserting, leaving the rows untouched.
     */
    @Override
    protected final void saveRows() {
        helper.beginTransaction();
        
        SQLiteDatabase db = helper.getDatabase();
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ").append(tableName);
        sb.append(" where UserID = ").append(application.getMemberId());
        
        try {
            db.execSQL(sb.toString());
        }
        catch (SQLException ex) {
            Logger.log(ex.getMessage());
            helper.commitTransaction();
            return;
        }
        
        int count = messages.size();
        for (int i = 0; i < count; i++) {
            insertMessage((HoneyWordMessage) messages.get(i));            
        }
        
        helper.commitTransaction();
    }

    /**
     * Returns the live list itself, so callers see later changes and any change they make alters
     * the cache.
     */
    public final List getMessages() {
        return this.messages;
    }

    /**
     * 清除所有与登录用户ID相同的消息
     **/
    public final void clearAll() {
        // The list is emptied even when no open database is available, in which case the rows
        // remain.
        messages.clear();
        SQLiteDatabase db = helper.getDatabase();
        if (db == null || !db.isOpen()) {
            return;
        }
        
        StringBuffer sb = new StringBuffer();
        sb.append("delete from ").append(tableName);
        sb.append(" where UserID = ").append(application.getMemberId());
        
        try {
            db.execSQL(sb.toString());
        }
        catch (SQLException ex) {
            Logger.log(ex.getMessage());
        }
    }


    /**
     * Adds up each entry's hit count, the value stored as NotReadNum. For example, counts 2, 0 and
     * 3 give 5; an empty list gives 0.
     */
    public final int getTotalUnreadNum() {
        int count = messages.size();        
        int totalUnread= 0;
        
        for (int i = 0; i < count; i++) {
            HoneyWordMessage message = (HoneyWordMessage) messages.get(i);
            totalUnread += message.getHits();
        }
        
        return totalUnread;
    }
}
