/*
 * Handles login and profile replies, decoding each into its message type and forwarding it to the
 * UI through dispatchToUi. Two replies are also kept: the server info from id 10, returned by
 * getFriendList, and the item list from id 12, returned by getProfile; both stay null until their
 * reply arrives. Id 10 also reloads the settings stores and feeds the request sender, and id 12
 * updates the stored page index, the lists, the location and the avatar URL.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.AuthResponse;
import com.melleren.meefon.model.ByteResponse;
import com.melleren.meefon.model.NameListResponse;
import com.melleren.meefon.model.NameMsg;
import com.melleren.meefon.model.ServerInfoMessage;
import com.melleren.meefon.model.StateResponse3;
import com.melleren.meefon.model.TagListMsg;
import com.melleren.meefon.model.ItemListReply;

public final class ProfileMessageHandler extends MessageHandler {
    private ServerInfoMessage friendListMsg = null;						// saving friend list info
    private ItemListReply lastMsg = null;			//saving personal profile

    public ProfileMessageHandler(SessionManager sessionmanager) {
        super(sessionmanager);
    }

    /**
     * Clears only the id 10 message; the id 12 reply stays available through getProfile.
     */
    @Override
    public final void reset() {
        friendListMsg = null;
    }

    @Override
    public final void handle(int msgId, byte[] abyte0, int i) {
        switch(msgId){

        case  2://0x2
        {
            NameListResponse namelistresp = new NameListResponse();
            decodeMessage(namelistresp, abyte0, i);
            dispatchToUi(namelistresp);
            break;
        }
        	
        case  4://0x4
        {
            ByteResponse n = new ByteResponse();
            decodeMessage(n, abyte0, i);
            dispatchToUi(n);
            break;
        }

        case  6://0x6
        {
            AuthResponse c = new AuthResponse();
            decodeMessage(c, abyte0, i);
            dispatchToUi(c);
            break;
        }
        
        // Id 8 is accepted but neither decoded nor dispatched.
        case 8: //0x8
        break;

        // The stores are loaded and the traffic event flushed before the UI sees the message;
        // afterwards the request sender gets the entry list and its current item is cleared.
        case  10://0x0a
        {
        	friendListMsg = new ServerInfoMessage();
            decodeMessage(friendListMsg, abyte0, i);

            app.getSettings().loadAllStores();
            app.getTrafficMonitor().addEventAndFlush();
            dispatchToUi(friendListMsg);
            app.getRequestSender().setList(friendListMsg.getEntries());
       	    app.getRequestSender().setCurrent(null);
            break;
        }
        
        case  12://0x0c
        {
            lastMsg = new ItemListReply();
            decodeMessage(lastMsg, abyte0, i);
            dispatchToUi(lastMsg);
            DataManager confsetholder = app.getSettings();
            // The lists are replaced only when the page index changes; an equal index keeps the
            // stored lists even if the reply holds different ones.
            if(lastMsg.getPageIndex() != confsetholder.getIndex())
            {
                confsetholder.setIndex(lastMsg.getPageIndex());
                confsetholder.setList(lastMsg.getGroups());
                confsetholder.addList(lastMsg.getFlaggedItems());
            }
            // Read as (both values zero) or (empty title): timestamp 5, revision 0 and title "x"
            // still update the location, with the two values passed to the int GeoPoint
            // constructor as packed coordinates.
            boolean e = (lastMsg.getTimestamp() == 0 && lastMsg.getRevision() == 0 || lastMsg.title.length() <= 0 ? true : false);
            if(!e) {
	            GeoPoint geopoint = new GeoPoint(lastMsg.getTimestamp(), lastMsg.getRevision());
	            geopoint.address = lastMsg.title;
	            app.updateLocation(geopoint, ActiveMode.ACTIVE_LOGIN_GET);
            }
            String signature = lastMsg.getSignature();
            confsetholder.getSettings().setAvatarUrl(signature);
            break;
        }
        
        case 132:
        {
            StateResponse3 statersponse3 = new StateResponse3();
            decodeMessage(statersponse3, abyte0, i);
        	dispatchToUi(statersponse3);
            break;
        }
        
        case 188://0xbc
        {
            TagListMsg b3 = new TagListMsg();
            decodeMessage(b3, abyte0, i);
            dispatchToUi(b3);
            break;
        }
        
        case 190://0xbe
        {
          NameMsg  t = new NameMsg();
          decodeMessage(t, abyte0, i);
          dispatchToUi(t);
          break;
        }
        
        default: break;
        }
    }

    public final ServerInfoMessage getFriendList() {
        return friendListMsg;
    }

    public final ItemListReply getProfile() {
        return lastMsg;
    }
}
