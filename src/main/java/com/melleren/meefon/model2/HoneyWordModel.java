/*
 * Keeps the messages exchanged between the current member and one partner, set by setMeefonUserId,
 * as a list in memory backed by a SQLite table. createTable builds or rebuilds the table schema,
 * and loadRows first moves matching rows from the legacy database, then reloads the list from the
 * database and sorts it by SysId. The add, delete and mark methods change the list and the table
 * together, and each query is limited by the member id and meefonUserId. Deleting a message also
 * removes its cached picture or audio files.
 */
package com.melleren.meefon.model2;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import com.melleren.meefon.cache.CachePathManager;
import com.melleren.meefon.cache.FileUtils;
import com.melleren.meefon.store.sqlite.BaseTable;
import com.melleren.meefon.store.sqlite.DatabaseHelper;
import com.melleren.meefon.store.sqlite.LegacyDatabaseHelper;
import com.melleren.meefon.data.ImageType;
import com.melleren.meefon.data.MediaKind;
import com.melleren.meefon.data.SessionManager;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.PicOrAudioSureRequest;
import com.melleren.meefon.gui.home.HoneyWordView;
import com.melleren.meefon.gui.loader.Request;
import com.melleren.meefon.gui.loader.RequestManager;
import com.melleren.meefon.widget.Logger;

import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

public final class HoneyWordModel
  extends BaseTable
{
  /**
   * Holds the rows for the current member and partner. After loadRows it is sorted by ascending
   * SysId, and new messages are appended at the end, so the trimming code treats index 0 as the
   * oldest.
   */
  private List messages;
  /**
   * Limits every select, update and delete together with the member id. It defaults to 0, so set
   * it before loading, saving or deleting.
   */
  private int meefonUserId;
  private SysIdComparator comparator;
  
  public HoneyWordModel(SessionManager application, DatabaseHelper helper)
  {
    super(application, helper);
    this.messages = new LinkedList();
    this.comparator = new SysIdComparator(this);
    this.modelType = ModelType.Model_HoneyWord;
  }
  

  
  @Override
  protected boolean createTable()
  {
    SQLiteDatabase helper = this.helper.getDatabase();
    // These three columns are newer than the rest, and they are added to both create statements
    // and checked for below to decide whether the table must be rebuilt.
    String mAdImageUrl = "IsPayingClubMembers Integer ,Level Integer ," +
        "MeefonTitle Text ,";
    if (!this.helper.hasTable(tableName)) {

      helper.execSQL("Create Table " + tableName + 
      	" ( UserID Integer ," + 
      	"MessageType Integer ," + 
      	"Title Text ," + 
      	"Time Text ," + 
      	"IsHaveRead Integer ," + 
      	"SysId Integer ," + 
      	"MeefonUserID Integer ," + 
      	"NickName Text ," + 
      	
      	"HeadImageUrl Text ," + 
      	"Sex Integer ," + 
      	"Type Integer ," + 
      	"Detail Text ," + 
      	"BigChatImageUrl Text ," + 
      	"RecordTime Integer ," + 
      	"IsMe Integer ," + 
      	"ControlId Integer ," + 
      	"Status Integer ," + 

      	mAdImageUrl + 
      	"constraint PK_" + tableName + " primary key (MeefonUserID, SysId) );");
      
      

      Logger.log("Table \"" + tableName + "\" Created.");
    } else {
      // An existing table is rebuilt if any of the three newer columns is missing from its
      // definition.
      boolean bNeedAlter = false;
      String[] keys = { "IsPayingClubMembers", "Level", "MeefonTitle" };
      
      for (String key : keys) {
        if (!this.helper.tableDefinitionContains(tableName, key)) {
          bNeedAlter = true;
          break;
        }
      }
      
      // Older tables lack the newer columns: rebuild through a temporary table
      if (bNeedAlter) {
        String idx = tableName + "_temp";
        
        // Any temporary table left behind by an earlier rebuild is dropped first, because the
        // create below would fail if the name was still in use.
        if (this.helper.hasTable(idx)) {
          helper.execSQL("Drop Table " + idx);
        }
        
        helper.execSQL("Create Table " + idx + 
        	" ( UserID Integer ," + 
        	"MessageType Integer ," + 
        	"Title Text ," + 
        	"Time Text ," + 
        	"IsHaveRead Integer ," + 
        	"SysId Integer ," + 
        	"MeefonUserID Integer ," + 
        	"NickName Text ," + 
        	
        	"HeadImageUrl Text ," + 
        	"Sex Integer ," + 
        	"Type Integer ," + 
        	"Detail Text ," + 
        	"BigChatImageUrl Text ," + 
        	"RecordTime Integer ," + 
        	"IsMe Integer ," + 
        	"ControlId Integer ," + 
        	"Status Integer ," + 

        	mAdImageUrl + 
        	"constraint PK_" + idx + " primary key (MeefonUserID, SysId) );");
        

        // The select * maps by position onto the 17 listed columns, so it relies on the old table
        // having exactly those columns in this order. Grouping by (MeefonUserID, SysId) keeps one
        // row per key so the new primary key is not violated. The three new columns are left NULL
        // for the copied rows.
        helper.execSQL("Insert Into " + idx + 
        	" (UserID, MessageType, Title, Time, IsHaveRead, SysId, MeefonUserID, NickName, HeadImageUrl, Sex, Type, Detail, BigChatImageUrl, RecordTime, IsMe, ControlId, Status) " + 
        	" select* from " + tableName + 
        	" group by MeefonUserID, SysId");
        


        helper.execSQL("Drop Table " + tableName);
        
        // The renamed temporary table takes the original name, so all later SQL runs against the
        // new schema.
        helper.execSQL("Alter Table " + idx + " Rename To " + tableName);
      }
      
      // This log is written whenever the table already existed, whether or not it was rebuilt.
      Logger.log("Table \"" + tableName + "\" Alert.");
    }
    
    // Matches the UserID and MeefonUserID filter used by every query in this class, and "if not
    // exists" lets this line run on each call without error.
    helper.execSQL("create index if not exists WordUserIndex on " + tableName + "(UserID, MeefonUserID);");
    
    return true;
  }
  
  @Override
  protected boolean loadRows()
  {
    // The import adds legacy rows to the list and inserts them into the current table through
    // addMessage. The clear() call then empties the list so loadMessages can reread everything,
    // including the imported rows, and no row is loaded twice.
    importLegacyData();
    clear();
    loadMessages();
    
    // Orders the list by getSequence (SysId), so getLastMessage and the trimming code see the
    // highest and lowest SysId at the two ends.
    Collections.sort(messages, comparator);
    
    return true;
  }
  
  @Override
  protected void saveRows()
  {
    SQLiteDatabase helper = this.helper.getDatabase();
    
    // saveRows rewrites the stored set: it deletes every row for this member and partner, then
    // inserts the list again inside a single transaction. If the delete throws, the method returns
    // before inserting, so the table keeps its old rows.
    String sql = "delete from " + tableName + " where UserID = " + 
    application.getMemberId() + 
    " and MeefonUserID = " + meefonUserId;
    try
    {
      helper.execSQL(sql);
    } catch (SQLException e) { Logger.log(e.getMessage());
      return;
    }
    
    int count = messages.size();
    
    this.helper.beginTransaction();
    for (int i = 0; i < count; i++) {
      // The result of each insert is ignored here, so a failed row is simply missing from the
      // table.
      insertMessage((HoneyWordMessage)messages.get(i));
    }
    this.helper.commitTransaction();
  }
  
  // Keeps at most 300 messages by dropping the oldest one first
  public boolean addMessage(HoneyWordMessage message)
  {
    // The oldest message is removed from both the table and the list before the insert is tried.
    // If the insert then fails, the list is one shorter than before.
    if (messages.size() >= 300) {
      deleteBySysId(((HoneyWordMessage)messages.get(0)).getSequence());
      messages.remove(0);
    }
    
    if (insertMessage(message)) {
      messages.add(message);
      return true;
    }
    
    return false;
  }
  
  // Messages that could not be stored are removed from msgs
  public boolean addMessages(List msgs)
  {
    // All trimming and inserts share one transaction. The trim runs only if the list already holds
    // more than 300 messages and brings it down to exactly 300. For example, 305 messages lose the
    // first 5, and the new messages may then push the list past 300 again.
    boolean successful = false;
    helper.beginTransaction();
    int max = messages.size();
    if (max > 300) {
      for (int i = 0; i < max - 300; i++) {
        deleteBySysId(((HoneyWordMessage)messages.get(0)).getSequence());
        messages.remove(0);
      }
    }
    int i = 0;
    // i advances only after a successful insert. After a failure, remove(i) shifts the next
    // message into position i, so no message is skipped. The method returns true if at least one
    // message was stored.
    while (i < msgs.size()) {
      HoneyWordMessage message = (HoneyWordMessage)msgs.get(i);
      
      if (insertMessage(message)) {
        messages.add(message);
        successful = true;
        i++;
      } else {
        msgs.remove(i);
      }
    }
    helper.commitTransaction();
    return successful;
  }
  
  /**
   * Marks picture and audio messages (getKind2 1 or 2) as enabled when a request in images has the
   * same index and count as the message's sequence and total. Each match sets Status to 1 in the
   * table, removes its request from images so it cannot match twice, and counts toward the return
   * value. After the call, images holds only the requests that matched nothing.
   */
  public int markMatchedRead(List images, HoneyWordView view, RequestManager requestManager)
  {
    int count = 0;
    
    if (images.size() > 0) {
      Request resultRequest = null;
      Request listRequest = null;
      
      if (view != null) {
        // Both requests are created only when a view is given, and they are loaded after the
        // commit, once every matched item has been registered with them.
        resultRequest = requestManager.createResultRequest(0, view);
      }
      
      if (view != null) {
        listRequest = requestManager.createListRequest(view);
      }
      
      helper.beginTransaction();
      int max = messages.size();
      for (int i = 0; i < max; i++) {
        HoneyWordMessage msg = (HoneyWordMessage)messages.get(i);
        
        if ((msg != null) && (((1 == msg.getKind2()) || 
          (2 == msg.getKind2())))) {
          for (int j = 0; j < images.size(); j++) {
            PicOrAudioSureRequest imageRequest = 
              (PicOrAudioSureRequest)images.get(j);
            
            if ((msg.getSequence() == imageRequest.getIndex()) && 
              (msg.getTotal() == imageRequest.getCount())) {
              msg.setEnabled((byte)1);
              
              int sysId = msg.getSequence();
              // This local shadows the helper field inside this block only. The commitTransaction
              // call below uses the field again.
              SQLiteDatabase helper = this.helper.getDatabase();
              if ((helper != null) && (helper.isOpen())) {
                ContentValues values = new ContentValues();
                values.put("Status", Integer.valueOf(1));
                String where = "UserID = " + application.getMemberId() + 
                  " and SysId = " + sysId + 
                  " and MeefonUserID = " + meefonUserId;
                helper.update(tableName, values, where, null);
              }
              
              images.remove(j);
              if (view != null) {
                view.updateItemRequests(msg, resultRequest, listRequest);
              }
              count++;
              // The break stops the inner loop right after images.remove(j), so the shifted
              // indices of images are never read for this message.
              break;
            }
          }
        }
      }
      helper.commitTransaction();
      
      if (view != null) {
        resultRequest.load();
        listRequest.load();
      }
    }
    
    return count;
  }
  
  /**
   * Matches by object identity, so a distinct but equal message is not found and false is
   * returned. Cached files are deleted only after the row and list entry are removed.
   */
  public boolean deleteMessage(HoneyWordMessage message)
  {
    if (!removeMessage(message)) {
      return false;
    }
    dispatchMessage(message);
    
    return true;
  }
  
  public List getMessages()
  {
    // Returns the list field itself, so changes made by the caller affect this model's state
    // directly.
    return messages;
  }
  
  public HoneyWordMessage getLastMessage()
  {
    // The last message in the list is the one with the highest SysId after loadRows, or the one
    // appended most recently since then.
    if (messages.size() <= 0) {
      return null;
    }
    return (HoneyWordMessage)messages.get(messages.size() - 1);
  }
  
  // Newest message that was not sent by the current user
  public HoneyWordMessage getLastReceivedMessage()
  {
    if (messages.size() > 0) {
      for (int i = messages.size() - 1; i >= 0; i--) {
        HoneyWordMessage msg = (HoneyWordMessage)messages.get(i);
        // isReady is the flag stored in the IsMe column, so the loop returns the newest message
        // with IsMe 0. It returns null if the list is empty or every message has isReady true.
        if (!msg.isReady()) {
          return msg;
        }
      }
      return null;
    }
    return null;
  }
  
  @Override
  public void clear()
  {
    // Only empties the list in memory; the table rows remain.
    messages.clear();
  }
  
  public void deleteAllMessages()
  {
    SQLiteDatabase db = helper.getDatabase();
    
    // A failed or skipped table delete does not stop the steps below, so cached files are deleted
    // and the list is cleared in either case.
    if ((db != null) && (db.isOpen())) {
      String sql = "delete from " + tableName + " where UserID = " + 
      application.getMemberId() + 
      " and MeefonUserID = " + meefonUserId;
      
      try
      {
        db.execSQL(sql);
      } catch (SQLException e) { Logger.log(e.getMessage());
      }
    }
    for (Iterator iter = messages.iterator(); iter.hasNext();) {
      HoneyWordMessage message = (HoneyWordMessage)iter.next();
      
      dispatchMessage(message);
    }
    
    messages.clear();
  }
  
  public void setMeefonUserId(int meefonUserId)
  {
    this.meefonUserId = meefonUserId;
  }
  
  public int getMeefonUserId() {
    return meefonUserId;
  }
  
  /**
   * Only empties the list in memory and writes nothing; the rows are persisted by saveRows.
   */
  @Override
  public void save()
  {
    messages.clear();
  }
  
  private boolean removeMessage(HoneyWordMessage message)
  {
    boolean exists = false;
    for (Iterator iter = messages.iterator(); iter.hasNext();) {
      HoneyWordMessage msg = (HoneyWordMessage)iter.next();
      if (msg == message) {
        exists = true;
        // Removing through the list while iterating is allowed only because the break follows at
        // once. If the loop went on, the LinkedList iterator would throw
        // ConcurrentModificationException.
        messages.remove(msg);
        deleteBySysId(msg.getSequence());
        break;
      }
    }
    
    return exists;
  }
  
  /**
   * The delete key adds the member id and meefonUserId to SysId. If the database is null or
   * closed, nothing happens, and SQL errors are only logged.
   */
  private void deleteBySysId(int sysId)
  {
    SQLiteDatabase helper = this.helper.getDatabase();
    
    if ((helper != null) && (helper.isOpen())) {
      String sql = "delete from " + tableName + " where UserID = " + 
      application.getMemberId() + 
      " and MeefonUserID = " + meefonUserId + 
      " and SysId = " + sysId;
      
      try
      {
        helper.execSQL(sql);
      } catch (SQLException e) { Logger.log(e.getMessage());
      }
    }
  }
  
  // Deletes the picture or audio files that belong to the message
  private static void dispatchMessage(HoneyWordMessage message) {
    // isReady selects how the file names are resolved: for a message with isReady true, getNameA
    // is used as the file path directly, while for other messages the names are resolved into the
    // download cache. A getKind2 value other than 1 or 2 deletes nothing.
    boolean isMe = message.isReady();
    
    CachePathManager.getInstance();
    if (1 == message.getKind2()) {
      if (isMe) {
        FileUtils.deleteFile(message.getNameA());
        // For a picture message with isReady true, the file at getNameA and its scaled copy are
        // deleted.
        FileUtils.deleteFile(
          CachePathManager.getScaledPicturePath(message.getNameA()));
      } else {
        // For any other picture message, the small chat image is stored under getNameA and the
        // normal chat image under getNameB, and both are deleted.
        FileUtils.deleteFile(
          CachePathManager.getPictureDownloadPath(
            ImageType.ChatSmall, message.getNameA()));
        
        FileUtils.deleteFile(
          CachePathManager.getPictureDownloadPath(
            ImageType.ChatNormal, message.getNameB()));
      }
    } else if (2 == message.getKind2()) {
      if (isMe) {
        FileUtils.deleteFile(message.getNameA());

      }
      else
      {
        // For any other audio message, the file under getNameA in the ESweetWordsType audio cache
        // is deleted.
        FileUtils.deleteFile(
          CachePathManager.getAudioDownloadPath(
            MediaKind.ESweetWordsType, message.getNameA()));
      }
    }
  }
  
  /**
   * Maps each message getter to one column, and readRow performs the exact reverse mapping.
   * Boolean flags are stored as 1 or 0.
   */
  private boolean insertMessage(HoneyWordMessage message) {
    SQLiteDatabase db = helper.getDatabase();
    
    if ((db != null) && (db.isOpen())) {
      ContentValues values = new ContentValues();
      
      int memberID = application.getMemberId();
      values.put("UserID", Integer.valueOf(memberID));
      values.put("MessageType", Byte.valueOf(message.getTypeCode()));
      values.put("Title", message.getSubtitle());
      values.put("Time", message.getDetail());
      
      if (message.isRead()) {
        values.put("IsHaveRead", Integer.valueOf(1));
      } else {
        values.put("IsHaveRead", Integer.valueOf(0));
      }
      values.put("SysId", Integer.valueOf(message.getSequence()));
      // The MeefonUserID column takes the message's getTotal rather than the meefonUserId field,
      // so the deletes and updates in this class match the row only when these two values are
      // equal.
      values.put("MeefonUserID", 
        Integer.valueOf(message.getTotal()));
      values.put("NickName", message.getContent());
      values.put("IsPayingClubMembers", 
        Byte.valueOf(message.getKind()));
      values.put("Level", 
        Short.valueOf(message.getExtra()));
      values.put("MeefonTitle", message.getTitle());
      values.put("HeadImageUrl", message.getSenderName());
      
      values.put("Sex", Byte.valueOf(message
        .getLevel()));
      values.put("Type", Byte.valueOf(message.getKind2()));
      values.put("Detail", message.getNameA());
      values.put("BigChatImageUrl", message.getNameB());
      values.put("RecordTime", Short.valueOf(message.getRank()));
      
      if (message.isEnabled()) {
        values.put("Status", Integer.valueOf(1));
      } else {
        values.put("Status", Integer.valueOf(0));
      }
      if (message.isReady()) {
        values.put("IsMe", Integer.valueOf(1));
      } else {
        values.put("IsMe", Integer.valueOf(0));
      }
      values.put("ControlId", Integer.valueOf(message.getOffset()));
      // SQLiteDatabase.insert returns -1 on failure, which includes a duplicate (MeefonUserID,
      // SysId) key, so only a positive row id counts as success. A null or closed database also
      // returns false.
      long code = db.insert(tableName, null, values);
      if (code > 0L) {
        return true;
      }
    }
    
    return false;
  }
  
  // Moves the rows of this user from the old database into the current one
  private boolean importLegacyData() {
    Log.e("Database", "honey importDataForV20__0");
    LegacyDatabaseHelper helper = new LegacyDatabaseHelper(application
      .getContext());
    
    // If the legacy database fails to open or lacks the table, false is returned and nothing is
    // imported.
    if (helper.open()) {
      Log.e("Database", "honey importDataForV20__1");
      if (!helper.hasTable(tableName)) {
        Log.e("Database", "honey importDataForV20__2");
        helper.close();
      }
      else {
        // Only rows for the current member and meefonUserId are imported, so a call made before
        // setMeefonUserId imports partner 0.
        String sql = "select * from " + tableName + " where UserID = " + 
        application.getMemberId() + 
        " and MeefonUserID = " + meefonUserId;
        
        SQLiteDatabase database = helper.getDatabase();
        
        int rowCount = 0;
        
        Cursor cursor = null;
        try {
          Log.e("Database", "honey importDataForV20__3");
          cursor = database.rawQuery(sql, null);
          rowCount = cursor.getCount();
          
          if (rowCount >= 0) {
            Log.e("Database", "honey importDataForV20__4");
            cursor.moveToFirst();
            

            for (int index = 0; index < rowCount; index++) {
             HoneyWordMessage message = new HoneyWordMessage();
              
              readRow(cursor, message);
              
              // Each row goes through addMessage, so it is inserted into the current table,
              // subject to the 300-message cap. A row whose key already exists is dropped.
              addMessage(message);
              
              cursor.moveToNext();
            }
            
            cursor.close();
            
            // The imported rows are deleted from the legacy table so that a later load does not
            // import them again.
            deleteRowsOfTable(helper, tableName);
            

            helper.close();
            return true;
          }
          Log.e("Database", "honey importDataForV20__5");
          cursor.close();
          deleteRowsOfTable(helper, tableName);
          helper.close();

        }
        catch (Exception e)
        {
          // If an error stops the import partway through, the legacy rows are still deleted, so
          // any rows not yet read are lost from the old table.
          Log.e("Database", "honey importDataForV20__6");
          Logger.log(e.getMessage());
          if (cursor != null) {
            cursor.close();
          }
          
          deleteRowsOfTable(helper, tableName);
          

          helper.close();
        }
      }
    }
    return false;
  }
  
  /**
   * Appends rows from two tables of the current database: first an optional per-partner table
   * named by getHoneyWordListName, then the main table. Errors are logged, and the cursor is
   * closed on every path. The method returns true only if the query on the main table succeeded.
   */
  private boolean loadMessages() {
    boolean successful = false;
    
    CachePathManager.getInstance();
    String cachForV200_250 = CachePathManager.getHoneyWordListName(Integer.toString(meefonUserId));
    // The per-partner table is read only when it exists. Its rows are appended as they are and are
    // not copied into the main table here.
    if (helper.hasTable(cachForV200_250)) {
      String sql = "select * from " + cachForV200_250 + " where UserID = " + 
      application.getMemberId() + 
      " and MeefonUserID = " + meefonUserId;
      
      SQLiteDatabase database = helper.getDatabase();
      
      int rowCount = 0;
      
      Cursor cursor = null;
      try {
        cursor = database.rawQuery(sql, null);
        rowCount = cursor.getCount();
        
        if (rowCount >= 0) {
          cursor.moveToFirst();
          

          // moveToFirst is called before the loop and moveToNext after each row, so each iteration
          // reads the next row in cursor order.
          for (int index = 0; index < rowCount; index++) {
            HoneyWordMessage message = new HoneyWordMessage();
            
            readRow(cursor, message);
            
            messages.add(message);
            
            cursor.moveToNext();
          }
          
          cursor.close();
          

        } else {
          cursor.close();
        }
      }
      catch (Exception e)
      {
        Logger.log(e.getMessage());
        if (cursor != null) {
          cursor.close();
        }
      }
    }
    

    String sql = "select * from " + tableName + " where UserID = " + 
    application.getMemberId() + 
    " and MeefonUserID = " + meefonUserId;
    
    SQLiteDatabase database = helper.getDatabase();
    
    int rowCount = 0;
    
    Cursor cursor = null;
    try {
      cursor = database.rawQuery(sql, null);
      rowCount = cursor.getCount();
      
      if (rowCount >= 0) {
        cursor.moveToFirst();
        

        for (int index = 0; index < rowCount; index++) {
        	HoneyWordMessage message = new HoneyWordMessage();
          
          readRow(cursor, message);
          
          messages.add(message);
          
          cursor.moveToNext();
        }
        
        cursor.close();
        
        successful = true;
      } else {
        cursor.close();
      }
    }
    catch (Exception e) {
      Logger.log(e.getMessage());
      if (cursor != null) {
        cursor.close();
      }
    }
    
    return successful;
  }
  
  /**
   * Inverse of insertMessage. IsHaveRead counts as read for any nonzero value, while IsMe sets
   * ready only when it equals exactly 1. Status is passed on as a raw byte.
   */
  private static void readRow(Cursor cursor, HoneyWordMessage msg)
  {
    msg.setType((byte)cursor.getInt(cursor.getColumnIndex("MessageType")));
    msg.setSubtitle(cursor.getString(cursor.getColumnIndex("Title")));
    msg.setDetail(cursor.getString(cursor.getColumnIndex("Time")));
    
    int isread = cursor.getInt(cursor.getColumnIndex("IsHaveRead"));
    
    if (isread != 0) {
      msg.setRead(true);
    } else {
      msg.setRead(false);
    }
    msg.setSequence(cursor.getInt(cursor.getColumnIndex("SysId")));
    msg.setTotal(cursor.getInt(cursor.getColumnIndex("MeefonUserID")));
    

    msg.setContent(cursor.getString(cursor.getColumnIndex("NickName")));
    msg.setKind((byte)cursor.getInt(cursor.getColumnIndex("IsPayingClubMembers")));
    msg.setExtra((short)cursor.getInt(cursor.getColumnIndex("Level")));
    msg.setTitle(cursor.getString(cursor.getColumnIndex("MeefonTitle")));
    msg.setSenderName(cursor.getString(cursor.getColumnIndex("HeadImageUrl")));
    

    msg.setLevel((byte)cursor.getInt(cursor.getColumnIndex("Sex")));
    msg.setKind2((byte)cursor.getInt(cursor.getColumnIndex("Type")));
    msg.setNameA(cursor.getString(cursor.getColumnIndex("Detail")));
    msg.setNameB(cursor.getString(cursor.getColumnIndex("BigChatImageUrl")));
    msg.setRank((short)cursor.getInt(cursor.getColumnIndex("RecordTime")));
    

    msg.setEnabled((byte)cursor.getInt(cursor.getColumnIndex("Status")));
    
    int ismy = cursor.getInt(cursor.getColumnIndex("IsMe"));
    
    if (ismy == 1) {
      msg.setReady(true);
    } else {
      msg.setReady(false);
    }
    
    msg.setOffset(cursor.getInt(cursor.getColumnIndex("ControlId")));
  }
  
  /**
   * Runs against the legacy database passed in, with the same member and meefonUserId filter used
   * for the import. SQL errors are only logged.
   */
  private void deleteRowsOfTable(LegacyDatabaseHelper legacyHelper, String table)
  {
    StringBuffer sqlBuffer = new StringBuffer();
    int userId = application.getMemberId();
    sqlBuffer.append("delete from " + table + " where UserID = " + 
    userId + 
      " and MeefonUserID = " + meefonUserId);
    
    try
    {
      legacyHelper.getDatabase().execSQL(sqlBuffer.toString());
    } catch (SQLException e) { Logger.log(e.getMessage());
    }
  }
}
