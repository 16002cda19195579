/*
 * Decodes the feed-group family of server replies and forwards each one to the UI through the
 * shared dispatchToUi path. Each handled id builds its own reply object, decodes the raw buffer
 * into it with decodeMessage, then dispatches it; ids with no case are dropped silently. Only the
 * group reply also touches stored state: its name is compared with the city name kept in the
 * counter store to decide between resetting the stores and merging into the cached group info.
 * reset has nothing to clear, since the handler keeps no state of its own.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.ActionMessage;
import com.melleren.meefon.model.FlagResponse;
import com.melleren.meefon.model.GroupResponse;
import com.melleren.meefon.model.MemberListResponse;
import com.melleren.meefon.model.ModeMessage;
import com.melleren.meefon.model.NameReply;
import com.melleren.meefon.model.NameResponse;
import com.melleren.meefon.model.PlayerInfoPacket;
import com.melleren.meefon.model.StateResponse;
import com.melleren.meefon.model.StatusReply;

public final class FeedMessageHandler extends MessageHandler{
	
    public FeedMessageHandler(SessionManager sessionmanager) {
        super(sessionmanager);
    }

    @Override
    public final void reset() {
    }

    @Override
    public final void handle(int msgId, byte[] abyte0, int i) {
        switch(msgId){

        // When the reply's name differs from the stored city name, resetStores runs first; then
        // the name, the title (saved as the city code) and the whole reply are stored.
        case 96://0x60
        {
            GroupResponse response = new GroupResponse();
        	decodeMessage(response, abyte0, i);
            DataManager datamanager = app.getSettings();
            if(response.getName().compareTo(datamanager.getCounterStore().getCityName())!=0){
            	response.getName();
            	response.getTitle(); 
            	datamanager.resetStores();          
            	datamanager.getCounterStore().setCityName(response.getName());
            	datamanager.getCounterStore().setCityCode(response.getTitle());
            	datamanager.getCounterStore().setCityInfo(response);
            } else{
            	GroupResponse groupresponse = datamanager.getCounterStore().getCityInfo();
                if(response.getMembers().size() > 0 && groupresponse != null){
                	groupresponse.setRank(response.getRank());
                	groupresponse.setMembers(response.getMembers());
                }
                if(groupresponse == null){
                	datamanager.getCounterStore().setCityInfo(response);
                }
            }
            // Dispatch runs on both branches, after the store has been updated.
            dispatchToUi(response);
            break;
        }

        // The remaining ids need no stored state: decode, then dispatch.
        case  102://0x66
        {
            PlayerInfoPacket playerinfopacket = new PlayerInfoPacket();
            decodeMessage(playerinfopacket, abyte0, i);
            dispatchToUi(playerinfopacket);
            break;
        }

        case 104://0x68
        {
            StateResponse r = new StateResponse();
            decodeMessage(r, abyte0, i);
            dispatchToUi(r);
            break;
        }

        case 126://0x7e
        {
            NameResponse namersp = new NameResponse();
            decodeMessage(namersp, abyte0, i);
            dispatchToUi(namersp);
            break;
        }
        
        case 138://0x8a
        {
            StatusReply h = new StatusReply();
            decodeMessage(h, abyte0, i);
            dispatchToUi(h);
            break;
        }
        
        case 166://0xa6
        {
            ModeMessage mode = new ModeMessage();
            decodeMessage(mode, abyte0, i);
            dispatchToUi(mode);
            break;
        }
         
        case 168://0xa8
        {
            ActionMessage action = new ActionMessage();
            decodeMessage(action, abyte0, i);
            dispatchToUi(action);
            break;
        }
        
        case 174://0xae
        {
            MemberListResponse memberlist = new MemberListResponse();
            decodeMessage(memberlist, abyte0, i);
            dispatchToUi(memberlist);
            break;
        }
        
        case 204://0xcc
        {
            NameReply k = new NameReply();
            decodeMessage(k, abyte0, i);
            dispatchToUi(k);
            break;
        }
        
        case 208://0xd0
        {
            FlagResponse flagresp = new FlagResponse();
            decodeMessage(flagresp, abyte0, i);
            dispatchToUi(flagresp);
            break;
        }
        default:break;
        }
    }
}
