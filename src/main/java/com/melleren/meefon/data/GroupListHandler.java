/*
 * Handles the list-related server replies: each listed id is decoded with decodeMessage and passed
 * to the UI through dispatchToUi. Id 148 also appends its items to a per-kind list cache whose
 * keys come from the kinds in the server info message, and getList reads that cache back. The
 * cache lives as long as the handler, because reset does nothing, so the lists grow with every 148
 * reply.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.AckResponse;
import com.melleren.meefon.model.InfoResponse;
import com.melleren.meefon.model.InfoResponse2;
import com.melleren.meefon.model.ItemListMsg;
import com.melleren.meefon.model.KindTextPair;
import com.melleren.meefon.model.LevelReply;
import com.melleren.meefon.model.RankListPacket;
import com.melleren.meefon.model.ResultReply;
import com.melleren.meefon.model.ServerInfoMessage;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class GroupListHandler extends MessageHandler {
	/**
	 * Maps an Integer kind to the item list gathered for it; entries are created only from the
	 * server info kinds.
	 */
	private ConcurrentHashMap listCache;


    public GroupListHandler(SessionManager sessionmanager) {
        super(sessionmanager);
        listCache = new ConcurrentHashMap();
    }

    /**
     * Returns null both for an unknown kind and for a kind with no items yet, so one null check
     * covers both cases.
     */
    public final List getList(Integer integer) {
        List list = (List)listCache.get(integer);
        return list == null || list.size() == 0 ? null : list;
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void handle(int msgId, byte[] abyte0, int i) {
        switch(msgId){

        case  94://0x5e
        {
            LevelReply talented = new LevelReply();
            decodeMessage(talented, abyte0, i);
            dispatchToUi(talented);
            break;
        }     
        
        // Without server info nothing is decoded or dispatched. Otherwise each kind gets an empty
        // list if it has none, and the items go to the list whose kind equals the reply's unsigned
        // flags: with kinds 1 and 3 cached, flags 3 with five items adds five to kind 3, while
        // flags 2 finds no list and the items are only dispatched.
        case 148://0x94
        {
            ItemListMsg itemlistmsg = null;
            ServerInfoMessage user_info_msg = app.getServerInfo();
            if(user_info_msg!= null){
	            for (KindTextPair pair : (List<KindTextPair>) user_info_msg.getEntries())
	            {
	                if(!listCache.containsKey(Integer.valueOf((int) pair.getKind())))
	                    listCache.put(Integer.valueOf((int) pair.getKind()), new ArrayList());
	            }
	            itemlistmsg = new ItemListMsg();
	            decodeMessage(itemlistmsg, abyte0, i);
	            int state = itemlistmsg.getUnsignedFlags();
	            List arraylist = itemlistmsg.getItems();
	            List list = (List)listCache.get(Integer.valueOf(state));
	            if(list != null)
	            {
	                list.addAll(arraylist);
	            }
	            dispatchToUi(itemlistmsg);
            }
        	break;
        }
        
        case 150://0x96
        {
            AckResponse n = new AckResponse();
            decodeMessage(n, abyte0, i);
            dispatchToUi(n);
            break;
        }
        
        case 152://0x98
        {
            InfoResponse2 b = new InfoResponse2();
            decodeMessage(b, abyte0, i);
            dispatchToUi(b);
            break;
        }
        
        case 154://0x9a
        {
            RankListPacket llist = new RankListPacket();
            decodeMessage(llist, abyte0, i);
            dispatchToUi(llist);
            break;
        }
        
        case 156://0x9c
        {
            InfoResponse a = new InfoResponse();
            decodeMessage(a, abyte0, i);
            dispatchToUi(a);
            break;
        }
        
        case 158://0x9e
        {
            ResultReply c = new ResultReply();
            decodeMessage(c, abyte0, i);
            dispatchToUi(c);
            break;
        }
        	
       default:
        break;
        }
    }
}
