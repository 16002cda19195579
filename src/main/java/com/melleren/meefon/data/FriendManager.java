/*
 * Keeps the client's friend state and routes server packets that concern it. handle() takes a
 * packet id and raw bytes, decodes them into a model object through decodeMessage and mostly
 * passes that object on with dispatchToUi. Packet 18 goes through applyFriendUpdate, which
 * rebuilds or merges one of six record-id-keyed maps (allFriends and five group maps) before
 * dispatching, and the sync packet also writes notices, counters and records to the settings
 * stores. Three ordered relation lists (friends, honey of me, honey to me) are changed by the add,
 * delete and request methods, which move a FriendInfo between them by id and tell the friend-list
 * screen through Android Message broadcasts. Group maps and relations are linked:
 * removeFromCategories moves entries whose level matches an id out of the groups into allFriends,
 * restoreToCategories moves them back, and reset clears everything.
 */
package com.melleren.meefon.data;

import android.os.Message;

import com.melleren.meefon.R;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.model.BaseMessage2;
import com.melleren.meefon.model.CodeReply;
import com.melleren.meefon.model.DimensionReply;
import com.melleren.meefon.model.FarmPlotListResponse;
import com.melleren.meefon.model.FlagResponse2;
import com.melleren.meefon.model.FriendInfo;
import com.melleren.meefon.model.FriendListResponse;
import com.melleren.meefon.model.GoodsListPacket;
import com.melleren.meefon.model.HoneyWordMessage;
import com.melleren.meefon.model.ListResponse;
import com.melleren.meefon.model.ListResponse2;
import com.melleren.meefon.model.PagingResponse;
import com.melleren.meefon.model.PicOrAudioSureRequest;
import com.melleren.meefon.model.PostcardInfo;
import com.melleren.meefon.model.QueryPacket;
import com.melleren.meefon.model.RankListMsg;
import com.melleren.meefon.model.ResultPacket;
import com.melleren.meefon.model.ServerInfoReply;
import com.melleren.meefon.model.ShortPairResponse;
import com.melleren.meefon.model.SlotListPacket;
import com.melleren.meefon.model.StateResponse2;
import com.melleren.meefon.model.StatusMsg;
import com.melleren.meefon.model.StatusResponse;
import com.melleren.meefon.model.StatusResponse2;
import com.melleren.meefon.model.StatusResponse3;
import com.melleren.meefon.model.StringPairMessage;
import com.melleren.meefon.model.SyncMsg;
import com.melleren.meefon.model.SystemNotifyPacket;
import com.melleren.meefon.model.TripleShortReply;
import com.melleren.meefon.model.UserInfo;
import com.melleren.meefon.model.ValueResponse;
import com.melleren.meefon.model2.MessageCache;
import com.melleren.meefon.model2.MessageMaxIdCache;
import com.melleren.meefon.model2.RemarkListModel;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.AppUtils;
import com.melleren.meefon.widget.Logger;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Overrides handle and reset of MessageHandler; decodeMessage, dispatchToUi and the app field used
 * throughout are inherited from that base.
 */
public final class FriendManager extends MessageHandler {

    private ConcurrentHashMap friendMapA = new ConcurrentHashMap();

    private ConcurrentHashMap friendMapD = new ConcurrentHashMap();

    private ConcurrentHashMap friendMapE = new ConcurrentHashMap();

    private ConcurrentHashMap friendMapF = new ConcurrentHashMap();

    private ConcurrentHashMap friendMapG = new ConcurrentHashMap();

    /**
     * Group maps keyed by record id with AccountInfo values. applyFriendUpdate fills friendGroup0
     * from flags 6 to 8, friendGroup1 from 9 to 11, friendGroup2 from 12 to 14, friendGroup4 from
     * 15 to 17 and friendGroup3 from 18 to 20; getFriendsByGroup reads them by the numbers 0 to 4.
     */
    private ConcurrentHashMap  friendGroup0 = new ConcurrentHashMap();
    private ConcurrentHashMap  friendGroup1 = new ConcurrentHashMap();
    private ConcurrentHashMap  friendGroup2 = new ConcurrentHashMap();
    private ConcurrentHashMap  friendGroup4 = new ConcurrentHashMap();
    private ConcurrentHashMap  friendGroup3 = new ConcurrentHashMap();
    
    /**
     * Keyed by record id and filled by flags 3 to 5, paged by getSortedFriends;
     * removeFromCategories also parks entries here that it takes out of the group maps, until
     * restoreToCategories moves them back.
     */
    private ConcurrentHashMap  allFriends = new ConcurrentHashMap();

    /**
     * The three relation lists hold FriendInfo, and new entries go to index 0. UI messages and
     * getRelationList number them 0, 1 and 2 in the order declared; getRelation checks them in
     * that order, so the first list holding an id decides its relation.
     */
    private List friendList = new ArrayList();

    private List honeyOfMeList = new ArrayList();

    private List honeyToMeList = new ArrayList();

    /**
     * Sort order applied by both paging methods before they slice; the rule itself lives in
     * ItemComparator.
     */
    private ItemComparator sortComparator = new ItemComparator(this);

    /**
     * Last id-22 list packet whose upper flag half equals 33; handed out by getPendingRecord and
     * cleared by reset.
     */
    private ListResponse lastRecord = null;
    
    /**
     * Scratch key set shared by applyFriendUpdate and restoreToCategories. Each use clears it
     * first, so it carries nothing between calls; first() and last() are read under the ordering
     * given by DescIntComparator.
     */
    private TreeSet scratchKeys = new TreeSet(new DescIntComparator(this));

    /**
     * Hands the session manager to MessageHandler; all maps and lists start empty.
     */
    public FriendManager(SessionManager manager) {
        super(manager);
    }

    /**
     * Tells the friend-list screen, with what = 11, that friend was inserted into list listId (0
     * friends, 1 honey of me, 2 honey to me); every caller has already put the entry at index 0.
     */
    private void sendListUpdate(int listId, FriendInfo friend) {

        Message sample = new Message();
        sample.what = 11;
        sample.arg1 = listId;
        sample.obj = friend;
        app.getService().sendToReceiver(sample,
                "com.melleren.meefon.gui.home.myfriendlist");
    }

    /**
     * Posts the packet to the UI controller with what = 20, but only while the service reports
     * itself bound; otherwise the packet is dropped and not kept for later.
     */
    private void sendStatusMessage(BaseMessage2 packet) {

        Message sample = new Message();
        sample.what = 20;
        sample.obj = packet;
        if (app.getService().isBound()) {
            UiController.getInstance().dispatchMessage(sample);
        }
    }

    /**
     * Removes the first entry with this id from the list named by type and reports that list's
     * index (0, 1 or 2) with what = 12. The loop breaks right after remove, so the cached size and
     * the shifted indexes never come into play. An absent id sends nothing, and NoRelation does
     * nothing.
     */
    private void removeFromRelation(RelationType type, int targetid) {

        int index;
        switch (type) {
        case FriendOfRelation:
            int friendCount = friendList.size();
            for (index = 0; index < friendCount; index++) {
                if (((FriendInfo) friendList.get(index)).getId() == targetid) {
                    friendList.remove(index);
                    sendRelationChange(0, targetid);
                    break;
                }
            }
            break;
        case HoneyOfMeRelation:
            int honeyOfMeCount = honeyOfMeList.size();
            for (index = 0; index < honeyOfMeCount; index++) {
                if (((FriendInfo) honeyOfMeList.get(index)).getId() == targetid) {
                    honeyOfMeList.remove(index);
                    sendRelationChange(1, targetid);
                    break;
                }
            }
            break;
        case HoneyToMeRelation:
            int honeyToMeCount = honeyToMeList.size();
            for (index = 0; index < honeyToMeCount; index++) {
                if (((FriendInfo) honeyToMeList.get(index)).getId() == targetid) {
                    honeyToMeList.remove(index);
                    sendRelationChange(2, targetid);
                    break;
                }
            }
            break;
        default:
            break;
        }
    }

    /**
     * Copies each entry's remark into the settings remark store, keyed by id; setRelationList
     * calls it for lists 0 and 1 only.
     */
    private void updateRelationStore(List source) {

        RemarkListModel model = app.getSettings()
                .getResourceStore();
        for (Iterator item = source.iterator(); item.hasNext();) {
            FriendInfo friend = (FriendInfo) item.next();
            model.setRemark(friend.getId(),
                    friend.getRemark());
        }
    }
    
    
    /**
     * Applies a decoded id-18 packet to one map chosen by its flag. Flags 3, 6, 9, 12, 15 and 18
     * rebuild allFriends, friendGroup0, 1, 2, 4 and 3 and count new records. The two flags after
     * each rebuild merge into the same map with put, so a repeated record id overwrites the old
     * AccountInfo, and updated becomes true if any incoming id was already present. Any other flag
     * changes no map and still dispatches with updated false.
     */
    private synchronized void applyFriendUpdate(byte[] source, int length) {
        
        boolean updateflag = false;
        GoodsListPacket responsePacket = new GoodsListPacket();
        decodeMessage(responsePacket, source, length);
        int friendFlag = responsePacket.getUnsignedFlags();
        // This local list of decoded items shadows the field friendList for the rest of the
        // method; the relation list is never touched here.
        List friendList = responsePacket.getItems();
        // Cleared once here; only the chosen case fills it, always with that map's keys from
        // before any change.
        scratchKeys.clear();
        switch (friendFlag) {
        case 3:// 0x03
        {
            // full refresh: count the entries newer than the previous newest id
            int maxId = 0;
            // With an empty map maxId stays 0, so every entry with a positive record id counts as
            // added. Example: keys 10, 20, 30 with first() giving 30, and incoming ids 25, 30, 35
            // and 40, yields addCount 2.
            if (allFriends.size() > 0) {
                scratchKeys.addAll(allFriends.keySet());
                maxId = (Integer)scratchKeys.first();
            }
            allFriends.clear();
            // addCount is a byte, so more than 127 counted entries wraps to a negative value.
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                // put overwrites when a record id appears twice in the incoming list, yet each
                // occurrence above maxId still adds to the count.
                allFriends.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            responsePacket.setAddCount(addCount);
            // A rebuild never reports updated, even when ids match the previous contents.
            updateflag = false;
        }
        break;
        case 4:// 0x04
            // The key snapshot is taken before the loop, so an id repeated within the incoming
            // list does not set updated by itself; only ids already present before this packet do.
            scratchKeys.addAll(allFriends.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                allFriends.put(friend.getRecordId(), friend);
                
            }
            break;
        case 5:// 0x05
            // Same merge as flag 4, on allFriends.
            scratchKeys.addAll(allFriends.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                allFriends.put(friend.getRecordId(), friend);
            }
            break;
        case 6:// 0x06
        {
            int maxId = 0;
            if (friendGroup0.size() > 0) {
                scratchKeys.addAll(friendGroup0.keySet());
                maxId = (Integer)scratchKeys.first();
            }
            friendGroup0.clear();
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                friendGroup0.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            
            responsePacket.setAddCount(addCount);
            updateflag = false;
        }
            break;
        case 7:// 0x07
            scratchKeys.addAll(friendGroup0.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                // The extra !updateflag test only skips the lookup once a hit is found; the
                // outcome matches the other merge cases.
                if (!updateflag && scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup0.put(friend.getRecordId(), friend);
            }
            break;
        case 8:// 0x08
            scratchKeys.addAll(friendGroup0.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup0.put(friend.getRecordId(), friend);
            }
            break;
        // Rebuild of friendGroup1, counted the same way as flag 3.
        case 9:// 0x09
        {
            int maxId = 0;
            if (this.friendGroup1.size() > 0) {
                scratchKeys.addAll(this.friendGroup1.keySet());
                 maxId = (Integer)scratchKeys.first();
            }
            this.friendGroup1.clear();
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                this.friendGroup1.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            responsePacket.setAddCount(addCount);
            updateflag = false;
        }
            break;
        case 10:// 0x0A
            
            // Merge into friendGroup1 under the same rules as flag 4.
            scratchKeys.addAll(this.friendGroup1.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                this.friendGroup1.put(friend.getRecordId(), friend);
            }
            break;
        case 11:// 0x0B
            scratchKeys.addAll(this.friendGroup1.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                this.friendGroup1.put(friend.getRecordId(), friend);
            }
            break;
        case 12:// 0x0C
        {
            int maxId = 0;
            if (friendGroup2.size() > 0) {
                scratchKeys.addAll(friendGroup2.keySet());
                maxId = (Integer)scratchKeys.first();
            }
            friendGroup2.clear();
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                friendGroup2.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            responsePacket.setAddCount(addCount);
            updateflag = false;
        }
            break;
        case 13:// 0x0D
            scratchKeys.addAll(friendGroup2.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup2.put(friend.getRecordId(), friend);
            }
            break;
        case 14:// 0x0E
            scratchKeys.addAll(friendGroup2.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup2.put(friend.getRecordId(), friend);
            }
            break;
        // Flags 15 to 17 target friendGroup4 and 18 to 20 target friendGroup3, so past
        // friendGroup2 the flag blocks do not follow the group numbers.
        case 15:// 0x0F
        {
            int maxId = 0;
            if (friendGroup4.size() > 0) {
                scratchKeys.addAll(friendGroup4.keySet());
                maxId = (Integer)scratchKeys.first();
            }
            friendGroup4.clear();
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                friendGroup4.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            responsePacket.setAddCount(addCount);
            updateflag = false;
        }
            break;
        case 16:// 0x10
            scratchKeys.addAll(friendGroup4.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup4.put(friend.getRecordId(), friend);
            }
            break;
        case 17:// 0x11
            scratchKeys.addAll(friendGroup4.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup4.put(friend.getRecordId(), friend);
            }
            break;
        case 18:// 0x12
        {
            int maxId = 0;
            if (friendGroup3.size() > 0) {
                scratchKeys.addAll(friendGroup3.keySet());
                maxId = (Integer)scratchKeys.first();
            }
            friendGroup3.clear();
            byte addCount = 0;
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                friendGroup3.put(friend.getRecordId(), friend);
                if (friend.getRecordId() > maxId) {
                    ++addCount;
                }
            }
            responsePacket.setAddCount(addCount);
            updateflag = false;
        }
            break;
        case 19:// 0x13
            scratchKeys.addAll(friendGroup3.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup3.put(friend.getRecordId(), friend);
            }
            break;
        case 20:// 0x14
            scratchKeys.addAll(friendGroup3.keySet());
            for (Iterator i = friendList.iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                if (scratchKeys.contains(friend.getRecordId())) {
                    updateflag = true;
                }
                friendGroup3.put(friend.getRecordId(), friend);
            }
            break;
        // Unknown flag: no map changes, and the packet is still dispatched below.
        default:
            break;
        }
        // Dispatches the decoded packet carrying the incoming items, the updated flag and, after a
        // rebuild, addCount.
        responsePacket.setFriendList(friendList);
        responsePacket.setUpdated(updateflag);
        dispatchToUi(responsePacket);
    }



    /**
     * Linear scan by id; false for an empty list.
     */
    private static boolean containsId(List source, int targetid) {
        boolean isMatch = false;
        for (Iterator item = source.iterator(); item.hasNext();) {
            FriendInfo friend = (FriendInfo) item.next();
            if (friend.getId() == targetid) {
                isMatch = true;
                break;
            }
        }
        return isMatch;
    }

    /**
     * Returns the first entry with this id, or null when the list is null or holds no match.
     */
    private static FriendInfo findById(List source, int targetid) {

        if (source != null) {
            for (Iterator item = source.iterator(); item.hasNext();) {
                FriendInfo friend = (FriendInfo) item.next();
                if (friend.getId() == targetid) {
                    return friend;
                }
            }
        }
        return null;
    }

    /**
     * Tells the friend-list screen, with what = 12, that targetid left list listId; arg2 carries
     * the id.
     */
    private void sendRelationChange(int listId, int targetid) {

        Message sample = new Message();
        sample.what = 12;
        sample.arg1 = listId;
        sample.arg2 = targetid;
        app.getService().sendToReceiver(sample,
                "com.melleren.meefon.gui.home.myfriendlist");
    }

    /**
     * Adds one to the home score kept by app; the sync handler calls it for postcard types 3 and
     * 6.
     */
    private void refreshBadge() {

        app.addHomeScore(1);
    }

    /**
     * Moves group entries whose level equals resourceId into allFriends. Each of the five group
     * maps is copied to a list first and removed from by record id, so the live map is not changed
     * under its own iterator. A moved entry is marked 0 and added to allFriends only when that
     * record id is absent there, so an existing allFriends entry for the id stays and the group
     * copy is dropped; allFriends itself is not scanned.
     */
    private void removeFromCategories(int resourceId) {
        
        
        byte removeFlag = 0;
        
        List tmpFriendGroup = new ArrayList(friendGroup0.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                friend.setMark(removeFlag);
                if(!allFriends.containsKey(friend.getRecordId())){
                    allFriends.put(friend.getRecordId(), friend);
                }
                friendGroup0.remove(friend.getRecordId());
                
            }
        }
        // tmpFriendGroup is reused for the next map's snapshot; clear empties only the old copy,
        // never the map.
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup1.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                friend.setMark(removeFlag);
                if(!allFriends.containsKey(friend.getRecordId())){
                    allFriends.put(friend.getRecordId(), friend);
                }
                friendGroup1.remove(friend.getRecordId());
                
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup2.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                friend.setMark(removeFlag);
                if(!allFriends.containsKey(friend.getRecordId())){
                    allFriends.put(friend.getRecordId(), friend);
                }
                friendGroup2.remove(friend.getRecordId());
                
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup3.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                friend.setMark(removeFlag);
                if(!allFriends.containsKey(friend.getRecordId())){
                    allFriends.put(friend.getRecordId(), friend);
                }
                friendGroup3.remove(friend.getRecordId());
                
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup4.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                friend.setMark(removeFlag);
                if(!allFriends.containsKey(friend.getRecordId())){
                    allFriends.put(friend.getRecordId(), friend);
                }
                friendGroup4.remove(friend.getRecordId());
                
            }
        }
        tmpFriendGroup.clear();
        
        
    }
    
    /**
     * Reverse of removeFromCategories: every allFriends entry whose level equals resourceId is
     * marked 1 and then removed from allFriends. Only when its done value is 0 is it offered to
     * friendGroup0 and, by kind, to friendGroup1 (kind 0) or friendGroup2 (kind 1); other kinds go
     * to no group besides friendGroup0. An entry that no group accepts ends up in no map at all.
     */
    private void restoreToCategories(int resourceId) {
        
        
        byte removeFlag = 1;
        
        List tmpFriendGroup = new ArrayList(allFriends.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == resourceId) {
                int resid = friend.getRecordId();
                friend.setMark(removeFlag);
                if(friend.getDone()==0){
                    // only put back entries that fall inside the range already loaded
                    scratchKeys.clear();
                    scratchKeys.addAll(friendGroup0.keySet());
                    // The record id must lie strictly between first() and last() and be absent,
                    // and an empty map accepts nothing. Example: with keys 50, 40, 30 where
                    // first() gives 50 and last() gives 30, record 35 goes in, while 60 and 30 do
                    // not.
                    if( !scratchKeys.isEmpty() && 
                            resid < (Integer)(scratchKeys.first()) && 
                        resid > (Integer)(scratchKeys.last()) && !scratchKeys.contains(resid)){
                        friendGroup0.put(resid, friend);
                    }
                    scratchKeys.clear();
                    // scratchKeys was cleared just above, so the next check sees only the chosen
                    // group's keys.
                    byte sortFlag = friend.getKind();
                    if(sortFlag == 0){
                        scratchKeys.addAll(friendGroup1.keySet());
                        if( !scratchKeys.isEmpty() && 
                                resid < (Integer)(scratchKeys.first()) && 
                                resid > (Integer)(scratchKeys.last()) && !scratchKeys.contains(resid)){
                            friendGroup1.put(resid, friend);
                        }
                        
                    }else if(1 == sortFlag){
                        scratchKeys.addAll(friendGroup2.keySet());
                        if( !scratchKeys.isEmpty() && 
                                resid < (Integer)(scratchKeys.first()) && 
                                resid > (Integer)(scratchKeys.last()) && !scratchKeys.contains(resid)){
                            friendGroup2.put(resid, friend);
                        }
                    }
                }
                // Removal happens whether or not the entry was put back; iterating the snapshot
                // list keeps this removal from disturbing the loop.
                allFriends.remove(resid);
            }
        }
        tmpFriendGroup.clear();
        
    }

    



    /**
     * Checks friendList, then honeyOfMeList, then honeyToMeList, each by linear scan; NoRelation
     * when none holds the id.
     */
    public final RelationType getRelation(int targetid) {

        RelationType relation;
        if (containsId(friendList, targetid)) {
            relation = RelationType.FriendOfRelation;
        } else if (containsId(honeyOfMeList, targetid)) {
            relation = RelationType.HoneyOfMeRelation;
        } else if (containsId(honeyToMeList, targetid)) {
            relation = RelationType.HoneyToMeRelation;
        } else {
            relation = RelationType.NoRelation;
        }
        return relation;
    }

    /**
     * Returns the live list, not a copy, so callers see later changes and their own changes reach
     * this manager; null for an unknown id and also for an empty list.
     */
    public final List getRelationList(byte listId) {

        List requestedList = null;
        switch (listId) {
        case 0:
            requestedList = friendList;
            break;
        case 1:
            requestedList = honeyOfMeList;
            break;
        case 2:
            requestedList = honeyToMeList;
            break;
        default:
            break;
        }
        return requestedList == null || requestedList.size() == 0 ? null
                : requestedList;
    }

    
    /**
     * Sorts a snapshot of allFriends and returns up to count entries. startIndex 0 takes them from
     * the top; any other value keeps only records whose id is below startIndex. Example: sorted
     * ids 60, 45, 40 with startIndex 50 and count 2 give 45 and 40. A count of 0 or less gives an
     * empty list, and a negative startIndex takes the filter branch.
     */
    public final List getSortedFriends(int startIndex, int count) {
        
        List friends = new ArrayList(allFriends.values());
        List filteredList = new ArrayList();
        if (friends.size() == 0) {
            return filteredList;
        }
        Collections.sort(friends, sortComparator);
        int remaining = count;
        Iterator item = friends.iterator();
        if (startIndex == 0) {
            while (item.hasNext() && remaining > 0) {
                AccountInfo friend = (AccountInfo) item.next();
                filteredList.add(friend);
                --remaining;
            }
        } else {
            while (item.hasNext() && remaining > 0) {
                AccountInfo friend = (AccountInfo) item.next();
                if (startIndex > friend.getRecordId()) {
                    filteredList.add(friend);
                    --remaining;
                }
            }
        }
        return filteredList;
    }

    /**
     * Same paging as getSortedFriends over group 0 to 4. An unknown group gives an empty list, and
     * here any startIndex of 0 or less takes entries from the top.
     */
    public final List getFriendsByGroup(int groupType, int startIndex,
            int count) {
        
        List friends = null;
        switch (groupType) {
        case 0:
            friends = new ArrayList(friendGroup0.values());
            break;
        case 1:
            friends = new ArrayList(this.friendGroup1.values());
            break;
        case 2:
            friends = new ArrayList(friendGroup2.values());
            break;
        case 3:
            friends = new ArrayList(friendGroup3.values());
            break;
        case 4:
            friends = new ArrayList(friendGroup4.values());
            break;

        default:
            break;
        }
        List filteredList =new ArrayList();
        if (friends == null || friends.size() <= 0) {
            return filteredList;
        }
        Collections.sort(friends, sortComparator);
        int remaining = count;
        Iterator item = friends.iterator();
        if (startIndex <= 0) {
            while (item.hasNext() && remaining > 0) {
                AccountInfo friend = (AccountInfo) item.next();
                filteredList.add(friend);
                --remaining;
            }
        } else {
            while (item.hasNext() && remaining > 0) {
                AccountInfo friend = (AccountInfo) item.next();
                if (startIndex > friend.getRecordId()) {
                    filteredList.add(friend);
                    --remaining;
                }
            }
        }
        return filteredList;
    }

    /**
     * Clears the pending record, the relation lists and every map in place; the objects stay the
     * same, so lists already handed out by getRelationList become empty too.
     */
    @Override
    public final void reset() {

        lastRecord = null;
        friendList.clear();
        honeyOfMeList.clear();
        honeyToMeList.clear();
        
        this.friendMapA.clear();
        this.friendMapD.clear();
        this.friendMapE.clear();
        this.friendMapF.clear();
        this.friendMapG.clear();
        
        this.friendGroup0.clear();
        this.friendGroup1.clear();
        this.friendGroup2.clear();
        this.friendGroup4.clear();
        this.friendGroup3.clear();
        
        this.allFriends.clear();
    }

    /**
     * First moves group entries whose level equals this id into allFriends, then updates the
     * relation lists. A HoneyToMe id becomes a friend at the front of friendList, and a new id
     * joins honeyOfMeList; the removal message for the old list goes out before the insert
     * message. Ids already in friendList or honeyOfMeList change no list and send no broadcast,
     * although the category step has already run.
     */
    public final void addFriend(int targetid, String name, String alias,
            byte age, String signature) {

                
        removeFromCategories(targetid);
                
        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation != relation&&RelationType.HoneyOfMeRelation != relation) {
            FriendInfo friend = new FriendInfo();
            friend.setId(targetid);
            friend.setText(name);
            friend.setNickname(alias);
            friend.setAge(age);
            friend.setSignature(signature);
            if (RelationType.HoneyToMeRelation == relation) {
                removeFromRelation(RelationType.HoneyToMeRelation, targetid);
                friendList.add(0, friend);
                sendListUpdate(0, friend);
            }
            if (RelationType.NoRelation == relation) {
                honeyOfMeList.add(0, friend);
                sendListUpdate(1, friend);
            }
            // The addFriend broadcast carries only the id in arg1, with what left at 0.
            Message sample = new Message();
            sample.arg1 = targetid;
            app.getService().sendToReceiver(sample,
                    "com.melleren.meefon.addFriend");
        }
    }

    /**
     * Routes one packet by id: most ids are decoded into their model type and passed to
     * dispatchToUi unchanged, and ids not listed are ignored. Ids 18, 22, 50 and 144 do extra work
     * before or instead of the plain dispatch.
     */
    @Override
    public final void handle(int packetId, byte[] source, int length) {

        switch (packetId) {
        case 18:// 0x12
            applyFriendUpdate(source, length);
            break;
        case 20:// 0x14
            QueryPacket querypacket = new QueryPacket();
            decodeMessage(querypacket, source, length);
            dispatchToUi(querypacket);
            break;
        case 22:// 0x16
            ListResponse listresponse = new ListResponse();
            decodeMessage(listresponse, source, length);
            // The mask keeps the top 16 bits and the shift moves them down. With flags 0x00210005
            // this gives 0x21, which is 33, so the packet is kept as lastRecord. The shift is
            // signed, so a set top bit yields a negative value that never matches.
            int state = (listresponse.getFlags() & 0xffff0000) >> 16;
            if (state == 33) {
                lastRecord = listresponse;
            }
            dispatchToUi(listresponse);
            break;
        case 24:// 0x18
            StateResponse2 stateresponse = new StateResponse2();
            decodeMessage(stateresponse, source, length);
            dispatchToUi(stateresponse);
            break;
        case 26:// 0x1A
            DimensionReply dimensionReply = new DimensionReply();
            decodeMessage(dimensionReply, source, length);
            dispatchToUi(dimensionReply);
            break;
        case 32:// 0x20
            ShortPairResponse shortPairResponse = new ShortPairResponse();
            decodeMessage(shortPairResponse, source, length);
            dispatchToUi(shortPairResponse);
            break;
        case 34:// 0x22
            FriendListResponse friendListResponse = new FriendListResponse();
            decodeMessage(friendListResponse, source, length);
            dispatchToUi(friendListResponse);
            break;
        case 36:// 0x24
            FarmPlotListResponse farmPlotListResponse = new FarmPlotListResponse();
            decodeMessage(farmPlotListResponse, source, length);
            dispatchToUi(farmPlotListResponse);
            break;
        case 50:// 0x32
            int checkcode;
            SyncMsg syncpacket = new SyncMsg();
            decodeMessage(syncpacket, source, length);
            // All store work below runs only when totalCount is above 0; processList and the
            // dispatch at the end run for every sync packet.
            int pending = syncpacket.totalCount();
            if (pending > 0) {
                MessageCache cache = app.getSettings()
                        .getSearchStore();
                MessageMaxIdCache profilemodel = app.getSettings()
                        .getThemeStore();
                List systemMessages = syncpacket.getPlaces();
                int index = 0;
                checkcode = systemMessages.size();
                if (checkcode > 0) {
                    // The max id is raised from the last element before filtering, so entries
                    // removed below still count toward it.
                    int lastIndex = checkcode - 1;
                    profilemodel
                            .raiseNotifyMsgMaxId(((SystemNotifyPacket) systemMessages
                                    .get(lastIndex)).getSequence());
                    index = 0;
                    // index advances only when an entry stays, because a removal shifts the next
                    // entry into the same slot. Example: kinds 0, 1 and 2 send the first to the
                    // UI, keep the second with a notification and request a user update for the
                    // third, leaving one entry.
                    while (index < systemMessages.size()) {
                        SystemNotifyPacket messagepacket = (SystemNotifyPacket) systemMessages
                                .get(index);
                        if (messagepacket.getKind3() == 0) {
                            messagepacket
                                    .setContext(syncpacket.getScreen());
                            sendStatusMessage(messagepacket);
                            systemMessages.remove(index);
                        } else {
                            if (2 == messagepacket.getKind3()) {
                                app.getRequestSender().requestUserUpdate(1, null);
                                systemMessages.remove(index);
                            } else {
                                app.getService().showNotification(R.string.notification_honeyword,
                                                messagepacket.getSubtitle());
                                ++index;
                            }
                        }
                    }
                }
                // Only the entries the loop kept are saved as system notices.
                cache.addSystemNotices(systemMessages);
                List cardMessages = syncpacket.getGroups();
                index = 0;
                checkcode = cardMessages.size();
                if (checkcode > 0) {
                    int lastIndex = checkcode - 1;
                    profilemodel
                            .raiseNotifyMsgMaxId(((PostcardInfo) cardMessages
                                    .get(lastIndex)).getSequence());
                    index = 0;
                    // Type 4 or 5 goes to the UI and is dropped; 2 and 7 are handed to app and
                    // dropped; 0, 1, 3, 6, 8 and any other type are kept. Types 3 and 8 also write
                    // a service record, and 3 and 6 bump the home score.
                    while (index < cardMessages.size()) {
                        PostcardInfo delivery = (PostcardInfo) cardMessages
                                .get(index);
                        if (4 != delivery.getType2() && 5 != delivery.getType2()) {
                            if (1 == delivery.getType2()) {
                                app.sendHomeAlert(delivery.getAmount(),
                                        delivery.getContent(), delivery
                                                .getSenderName(), delivery
                                                .getExtra(), "");
                                ++index;
                            } else if (2 == delivery.getType2()) {
                                app.handleFriendInvite(delivery.getAmount());
                                cardMessages.remove(index);
                            } else if (delivery.getType2() == 0) {
                                app.sendHomeNotice(delivery.getAmount(),
                                        delivery.getContent(), delivery
                                                .getSenderName(), delivery
                                                .getExtra(), "");
                                ++index;
                            } else if (7 == delivery.getType2()) {
                                app.handleFriendCancel(delivery.getAmount());
                                cardMessages.remove(index);
                            } else {
                                if (3 == delivery.getType2()) {
                                    refreshBadge();
                                    app
                                            .getService().showNotification(R.string.notification_postcard,
                                                    delivery.getContent());
                                    app.getSettings()
                                            .getServiceItemStore()
                                            .addRecord(
                                                    delivery.getAmount(),
                                                    delivery.getContent(),
                                                    delivery.getSenderName(),
                                                    AppUtils.getCurrentDateTime());
                                } else if (6 == delivery.getType2()) {
                                    refreshBadge();
                                } else if (8 == delivery.getType2()) {
                                    app.getSettings()
                                            .getServiceItemStore()
                                            .addRecord(
                                                    delivery.getAmount(),
                                                    delivery.getContent(),
                                                    delivery.getSenderName(),
                                                    AppUtils.getCurrentDateTime());
                                }
                                ++index;
                            }
                        } else {
                            // Gets the sync packet's screen as context before going to the UI, the
                            // same step kind-0 system notices take.
                            delivery.setContext(syncpacket.getScreen());
                            sendStatusMessage(delivery);
                            cardMessages.remove(index);
                        }
                    }
                }
                cache.addSystemNoticesBatch(syncpacket.getGroups());
                List honeyWordMessages = syncpacket.getHoneys();
                index = 0;
                checkcode = honeyWordMessages.size();
                if (checkcode > 0) {
                    int lastIndex = checkcode - 1;
                    profilemodel
                            .raiseTraceMaxId(((UserInfo) honeyWordMessages
                                    .get(lastIndex)).getSequence());
                    index = 0;
                    // Nothing is removed from this list, so the fixed count bounds the loop; every
                    // reply shows a notification and writes a service record whose first argument
                    // is getExp.
                    while (index < checkcode) {
                        UserInfo honeyWord = (UserInfo) honeyWordMessages
                                .get(index);
                        app.getService().showNotification(R.string.notification_reply, honeyWord.getContent());
                        app.getSettings()
                                .getServiceItemStore()
                                .addRecord(honeyWord.getExp(), honeyWord.getContent(),
                                        honeyWord.getSenderName(),
                                        AppUtils.getCurrentDateTime());
                        ++index;
                    }
                }
                cache.addFollowBlowWinds(syncpacket.getHoneys());
                List textWordMessages = syncpacket.getPics();
                index = 0;
                checkcode = textWordMessages.size();
                if (checkcode > 0) {
                    int lastIndex = checkcode - 1;
                    profilemodel
                            .raiseHoneyWordMaxId(((HoneyWordMessage) textWordMessages
                                    .get(lastIndex)).getSequence());
                    // The help-store updates and service records for all pictures run inside one
                    // store transaction, begun and committed only when the list is not empty; the
                    // two calls must stay paired around the loop.
                    app.getSettings().getStore().beginTransaction();
                    index = 0;
                    while (index < checkcode) {
                        HoneyWordMessage wordPkt = (HoneyWordMessage) textWordMessages
                                .get(index);
                        app.getService().showNotification(R.string.notification_honeyword, wordPkt
                                .getContent());
                        app.getSettings().getHelpStore()
                                .updateMessage(wordPkt,0);
                        app.getSettings()
                                .getServiceItemStore()
                                .addRecord(wordPkt.getTotal(), wordPkt.getContent(),
                                        wordPkt.getSenderName(),
                                        AppUtils.getCurrentDateTime());
                        ++index;
                    }
                    app.getSettings().getStore()
                            .commitTransaction();
                }
                cache.addHoneyWords(syncpacket.getPics());
                List processList = syncpacket.getFriends();
                checkcode = processList.size();
                if (checkcode > 0) {
                    // This list raises the same honey word max id as the picture list above, using
                    // its last entry's sequence.
                    profilemodel
                            .raiseHoneyWordMaxId(((PicOrAudioSureRequest) processList
                                    .get(checkcode - 1))
                                    .getSequence());
                }
                // Unlike the lists above, this one is neither filtered nor notified; the whole
                // list goes to markPicDownloaded.
                cache.markPicDownloaded(processList);
            }
            app.getSettings().processList(syncpacket.getFriends());
            dispatchToUi(syncpacket);
            break;
        case 54:// 0x36
            StringPairMessage stringPairMessage = new StringPairMessage();
            decodeMessage(stringPairMessage, source, length);
            dispatchToUi(stringPairMessage);
            break;
        case 60:// 0x3c
            StatusMsg statusMsg = new StatusMsg();
            decodeMessage(statusMsg, source, length);
            dispatchToUi(statusMsg);
            break;
        case 62:// 0x3e
            ServerInfoReply serverInfoReply = new ServerInfoReply();
            decodeMessage(serverInfoReply, source, length);
            dispatchToUi(serverInfoReply);
            break;
        case 116:// 0x74
            RankListMsg rankListMsg = new RankListMsg();
            decodeMessage(rankListMsg, source, length);
            dispatchToUi(rankListMsg);
            break;
        case 128:// 0x80
            StatusResponse3 statusresponse3 = new StatusResponse3();
            decodeMessage(statusresponse3, source, length);
            break;
        case 130:// 0x82
            StatusResponse statusresponse = new StatusResponse();
            decodeMessage(statusresponse, source, length);
            dispatchToUi(statusresponse);
            break;
        case 134:// 0x86
            PagingResponse pagingresponse = new PagingResponse();
            decodeMessage(pagingresponse, source, length);
            dispatchToUi(pagingresponse);
            break;
        case 136:// 0x88
            StatusResponse2 accountnoResponse = new StatusResponse2();
            decodeMessage(accountnoResponse, source, length);
            dispatchToUi(accountnoResponse);
            break;
        case 140:// 0x8c
            ValueResponse valueResponse = new ValueResponse();
            decodeMessage(valueResponse, source, length);
            dispatchToUi(valueResponse);
            break;
        case 142:// 0x8e
            CodeReply codeReply = new CodeReply();
            decodeMessage(codeReply, source, length);
            dispatchToUi(codeReply);
            break;
        case 144:// 0x90
            Logger.log(
                    "Locate afterGetOffsetByLonAndLatRes...0");
            ResultPacket resultPacket = new ResultPacket();
            decodeMessage(resultPacket, source, length);
            // && binds tighter than ||, so the location update is skipped when both coordinates
            // are 0 or the address is empty. clearCallback runs in both branches.
            boolean bool = (resultPacket.getLongitude() == 0
                    && resultPacket.getLatitude() == 0 || resultPacket.getAddress()
                    .length() <= 0) ? true : false;
            if (!bool) {
                // GeoPoint is built longitude first, and the address is set on it before it is
                // passed to updateLocation.
                GeoPoint offsetLatLon = new GeoPoint(resultPacket.getLongitude(), resultPacket.getLatitude());
                offsetLatLon.address = resultPacket.getAddress();
                app.updateLocation(offsetLatLon,
                        ActiveMode.ACTIVE_LOGIN_GET);
                app.getNetworkManager().clearCallback();
            } else {
                app.getNetworkManager().clearCallback();
            }
            break;
        case 160:// 0xa0
            ListResponse2 listresponse2 = new ListResponse2();
            decodeMessage(listresponse2, source, length);
            dispatchToUi(listresponse2);
            break;
        case 170:// 0xaa
            TripleShortReply tshort = new TripleShortReply();
            decodeMessage(tshort, source, length);
            dispatchToUi(tshort);
            break;
        case 172:// 0xac
            FlagResponse2 flagresponse2 = new FlagResponse2();
            decodeMessage(flagresponse2, source, length);
            dispatchToUi(flagresponse2);
            break;
        case 206:// 0xce
            SlotListPacket statepacket = new SlotListPacket();
            decodeMessage(statepacket, source, length);
            statepacket.getFlags();
            dispatchToUi(statepacket);
            break;
        default:
            break;
        }
    }


    /**
     * Copies nickname and avatar (nameA) into every map that holds the same record id; maps without it
     * are skipped. Other fields are not touched.
     */
    public final void updateFriendInfo(AccountInfo friend) {
        
        
        // Lookups use the record id, which is the key every map is filled with.
        AccountInfo friendA =(AccountInfo) allFriends.get(friend.getRecordId());
        if(friendA != null){
            friendA.setNickname(friend.getNickname());
            friendA.setNameA(friend.getNameA());
        }
        AccountInfo friendD =(AccountInfo) friendGroup0.get(friend.getRecordId());
        if(friendD != null){
            friendD.setNickname(friend.getNickname());
            friendD.setNameA(friend.getNameA());
        }
        AccountInfo friendE =(AccountInfo) friendGroup3.get(friend.getRecordId());
        if(friendE != null){
            friendE.setNickname(friend.getNickname());
            friendE.setNameA(friend.getNameA());
        }
        AccountInfo friendF =(AccountInfo) friendGroup2.get(friend.getRecordId());
        if(friendF != null){
            friendF.setNickname(friend.getNickname());
            friendF.setNameA(friend.getNameA());
        }
        AccountInfo friendG =(AccountInfo) this.friendGroup1.get(friend.getRecordId());
        if(friendG != null){
            friendG.setNickname(friend.getNickname());
            friendG.setNameA(friend.getNameA());
        }
        AccountInfo friendH =(AccountInfo) friendGroup4.get(friend.getRecordId());
        if(friendH != null){
            friendH.setNickname(friend.getNickname());
            friendH.setNameA(friend.getNameA());
        }
    }

    /**
     * Replaces contents in place with clear and addAll, so references returned by getRelationList
     * stay valid. Lists 0 and 1 also write their remarks to the remark store, list 2 does not, and
     * an unknown id changes nothing. No UI message is sent.
     */
    public final void setRelationList(List data, byte relationListId) {

        
        
        switch (relationListId) {
        case 0:
            friendList.clear();
            friendList.addAll(data);
            updateRelationStore(data);
            break;
        case 1:
            honeyOfMeList.clear();
            honeyOfMeList.addAll(data);
            updateRelationStore(data);
            break;
        case 2:
            honeyToMeList.clear();
            honeyToMeList.addAll(data);
            break;
        default:
            break;
        }
    }

    /**
     * The last id-22 packet whose state part was 33, or null before one arrives or after reset.
     */
    public final ListResponse getPendingRecord() {

        return lastRecord;
    }

    /**
     * Puts category entries for this id back first, then demotes. A friend leaves friendList and
     * honeyOfMeList, and the same FriendInfo object goes to the front of honeyToMeList; a
     * HoneyOfMe id just leaves its list. HoneyToMe and unknown ids keep their lists. The
     * del_friend broadcast with the id in arg1 is sent in every case.
     */
    public final void deleteFriend(int targetid) {
        
        restoreToCategories(targetid);
        
        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation == relation) {
            FriendInfo friend = findById(friendList, targetid);
            removeFromRelation(RelationType.FriendOfRelation,
                    targetid);
            removeFromRelation(RelationType.HoneyOfMeRelation,
                    targetid);
            // findById returned the very object removed from friendList, so the entry keeps all
            // its fields when it moves.
            honeyToMeList.add(0, friend);
            sendListUpdate(2, friend);
        }
        if (RelationType.HoneyOfMeRelation == relation) {
            removeFromRelation(RelationType.HoneyOfMeRelation,
                    targetid);
        }
        Message sample = new Message();
        sample.arg1 = targetid;
        app.getService().sendToReceiver(sample,
                "com.melleren.meefon.del_friend");
    }

    /**
     * An incoming request: a HoneyOfMe id is promoted to friendList with a fresh FriendInfo built
     * from the arguments, a new id joins honeyToMeList, and ids already in friendList or
     * honeyToMeList change nothing. Unlike addFriend, the group maps are not touched and nothing
     * is broadcast.
     */
    public final void addFriendRequest(int targetid, String name,
            String alias, short age, String signature) {

        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation != relation) {
            FriendInfo friend = new FriendInfo();
            friend.setId(targetid);
            friend.setText(name);
            friend.setNickname(alias);
            friend.setAge(age);
            friend.setSignature(signature);
            if (RelationType.HoneyOfMeRelation == relation) {
                removeFromRelation(RelationType.HoneyOfMeRelation,
                        targetid);
                friendList.add(0, friend);
                sendListUpdate(0, friend);
            }
            // HoneyToMe ids fail this test and pass through unchanged.
            if (RelationType.HoneyToMeRelation != relation) {
                if (RelationType.NoRelation == relation) {
                    honeyToMeList.add(0, friend);
                    sendListUpdate(2, friend);
                }
            }
        }
    }

    /**
     * Matches on level rather than record id and, in each map, updates only the first match met
     * while iterating, then stops. ConcurrentHashMap iteration has no fixed order, so when several
     * entries share the level, which one is updated is not fixed.
     */
    public final void updateFriendDetails(AccountInfo _friend) {
        
        
        for (Iterator item = allFriends.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        
        for (Iterator item = friendGroup0.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        for (Iterator item = friendGroup3.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        for (Iterator item = friendGroup2.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        for (Iterator item = this.friendGroup1.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        for (Iterator item = friendGroup4.values().iterator(); item
                .hasNext();) {
            AccountInfo friend = (AccountInfo) item.next();
            if (friend.getLevel() == _friend.getLevel()) {
                friend.setNickname(_friend.getNickname());
                friend.setNameA(_friend.getNameA());
                break;
            }

        }
        
    }

    /**
     * A friend moves to the front of honeyOfMeList as the same object, with a what = 11 message
     * for list 1; a HoneyOfMe or HoneyToMe id is simply removed. relation is read once, so only
     * one branch runs, and no broadcast follows.
     */
    public final void setHoneyToMe(int targetid) {

        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation == relation) {
            FriendInfo friend = findById(friendList, targetid);
            removeFromRelation(RelationType.FriendOfRelation,
                    targetid);
            removeFromRelation(RelationType.HoneyToMeRelation,
                    targetid);
            honeyOfMeList.add(0, friend);
            sendListUpdate(1, friend);
        }
        if (RelationType.HoneyOfMeRelation == relation) {
            removeFromRelation(RelationType.HoneyOfMeRelation,
                    targetid);
        }
        if (RelationType.HoneyToMeRelation == relation) {
            removeFromRelation(RelationType.HoneyToMeRelation,
                    targetid);
        }
    }
    
    
    /**
     * For an id in either honey list, both honey lists drop it, a fresh FriendInfo goes to the
     * front of friendList, and group entries whose level matches the id move into allFriends. A
     * new id joins honeyToMeList, and friends are left as they are.
     */
    public final void addHoneyRequest(int targetid, String name,
            String alias, short age, String signature) {
        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation != relation) {
            FriendInfo friend = new FriendInfo();
            friend.setId(targetid);
            friend.setText(name);
            friend.setNickname(alias);
            friend.setAge(age);
            friend.setSignature(signature);
            if (RelationType.HoneyOfMeRelation == relation || RelationType.HoneyToMeRelation == relation) {
                removeFromRelation(RelationType.HoneyOfMeRelation,
                        targetid);
                removeFromRelation(RelationType.HoneyToMeRelation,
                        targetid);
                friendList.add(0, friend);
                sendListUpdate(0, friend);
                // Runs only on promotion to friend; for a new id the group maps are left alone.
                removeFromCategories(targetid);
            }
            if (RelationType.NoRelation == relation) {
                honeyToMeList.add(0, friend);
                sendListUpdate(2, friend);
            }
        }
    }
    
    
    /**
     * Same effect as removeFriend.
     */
    public final void dismissFriend(int targetid) {
        
        removeFriend(targetid);
    }

    /**
     * Friends and HoneyOfMe ids leave their list and then have their category entries restored
     * from allFriends; HoneyToMe ids just leave theirs. del_friend is broadcast for every id,
     * related or not. Unlike deleteFriend, no entry moves to another list.
     */
    public final void removeFriend(int targetid) {

        RelationType relation = getRelation(targetid);
        if (RelationType.FriendOfRelation == relation) {
            removeFromRelation(RelationType.FriendOfRelation,
                    targetid);
            // restoreToCategories does not read the relation lists, so running it after the
            // removal gives the same result as running it before.
            restoreToCategories(targetid);
        }
        if (RelationType.HoneyOfMeRelation == relation) {
            removeFromRelation(RelationType.HoneyOfMeRelation,
                    targetid);
            restoreToCategories(targetid);
            
        }
        if (RelationType.HoneyToMeRelation == relation) {
            removeFromRelation(RelationType.HoneyToMeRelation,
                    targetid);
        }
        Message sample = new Message();
        sample.arg1 = targetid;
        app.getService().sendToReceiver(sample,
                "com.melleren.meefon.del_friend");
    }

    /**
     * Drops entries whose level equals targetid from allFriends and all five group maps without
     * marking or moving them. Each map is scanned through a snapshot copy, so removals never touch
     * a live iterator.
     */
    public final void purgeFriend(int targetid) {
        
        List tmpFriendGroup = new ArrayList(allFriends.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                allFriends.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup0.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                friendGroup0.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup1.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                friendGroup1.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup2.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                friendGroup2.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup4.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                friendGroup4.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
        tmpFriendGroup = new ArrayList(friendGroup3.values());
        for (Iterator i = tmpFriendGroup.iterator(); i.hasNext();) {
            AccountInfo friend = (AccountInfo) i.next();
            if (friend.getLevel() == targetid) {
                friendGroup3.remove(friend.getRecordId());
            }
        }
        tmpFriendGroup.clear();
    
        
    }

    /**
     * Removes every entry of this blow (group id) from allFriends and the five group maps, as
     * after the blow was deleted.
     */
    public final void removeBlower(int blowId) {
        // Listing the six maps lets one loop cover them. The values-view iterator of
        // ConcurrentHashMap supports remove, which deletes the entry from the map itself, so no
        // snapshot copy is needed.
        ConcurrentHashMap[] maps = {allFriends, friendGroup0, friendGroup1, friendGroup2,
                friendGroup3, friendGroup4};
        for (int m = 0; m < maps.length; m++) {
            for (Iterator i = maps[m].values().iterator(); i.hasNext();) {
                AccountInfo friend = (AccountInfo) i.next();
                // Matches on getGroup, not on level or record id as the other removal methods do.
                if (friend.getGroup() == blowId) {
                    i.remove();
                }
            }
        }
    }
}
