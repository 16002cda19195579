/*
 * Routes each raw server message to one of eight MessageHandler instances by the integer id read
 * at offset 0 of the buffer. The case lists here must match the switch inside each handler: an id
 * sent to a handler with no case for it is silently ignored there, and an id not listed here is
 * only logged. getHandler gives callers the same instances by MsgProcessType, and resetAll resets
 * every handler at once.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.widget.Logger;

public class MessageDispatcher {
    private MessageHandler loginHandler;
    private MessageHandler homeHandler; 
    private MessageHandler infoHandler;
    private MessageHandler meeHandler;
    private MessageHandler postcardHandler;
    private MessageHandler gardenHandler;
    private MessageHandler updownHandler;
    private MessageHandler errorHandler;

    /**
     * Field names differ from the classes: login holds ProfileMessageHandler, info holds
     * GameHandler, mee holds FeedMessageHandler, home holds FriendManager, postcard holds
     * GroupListHandler, garden holds MessageHandler2, updown holds PacketDispatcher and error
     * holds ControlHandler.
     */
    public MessageDispatcher(SessionManager sessionmanager) {
        loginHandler = new ProfileMessageHandler(sessionmanager);
        infoHandler = new GameHandler(sessionmanager);
        meeHandler = new FeedMessageHandler(sessionmanager);
        homeHandler = new FriendManager(sessionmanager);
        postcardHandler = new GroupListHandler(sessionmanager);
        gardenHandler = new MessageHandler2(sessionmanager);
        updownHandler = new PacketDispatcher(sessionmanager);
        errorHandler = new ControlHandler(sessionmanager);
    }

    public final MessageHandler getHandler(MsgProcessType msgprocesstype) {
        MessageHandler h;
        switch (msgprocesstype) {
            case MSG_ERROR_PROCESS:
                h = errorHandler;
                break;

            case MSG_LOGIN_PROCESS:
                h = loginHandler;
                break;

            case MSG_FIND_FRIEND_PROCESS:
               	h = infoHandler;
                break;

            case MSG_MEE_PROCESS:
            	h = meeHandler;
                break;

            case MSG_HOME_PROCESS:
                h = homeHandler;
                break;

            case MSG_POST_CARD_PROCESS:
                h = postcardHandler;
                break;

            case MSG_GARDEN_PROCESS:
            	h = gardenHandler;
                break;


            case MSG_UPDOWLOAD_PROCESS:
            	h = updownHandler;
                break;

            // An unmapped type returns null; the assert fails only when assertions are enabled.
            default:
                h = null;
                assert false;
                break;
        }
		return h;
    }

    /**
     * Calls reset on all eight handlers; each handler decides what it clears.
     */
    public final void resetAll() {
        loginHandler.reset();
        infoHandler.reset();
        meeHandler.reset();
        updownHandler.reset();
        errorHandler.reset();
        postcardHandler.reset();
        homeHandler.reset();
        gardenHandler.reset();
    }

    /**
     * The second argument j is passed unchanged to the handler, where decodeMessage uses j - 1 as
     * the decrypt limit.
     */
    public final void dispatch(byte abyte0[], int j) {
        int id = ByteUtils.readInt(abyte0, 0);
        switch (id) {
        
        case 0:
        case 10000:
        	errorHandler.handle(id, abyte0, j);
        	break;
 
            /* 用户登录处理 */
        case 2://0x2
        case 4://0x4
        case 6://0x6
        case 8://0x8
        case 10://0xa
        case 12://0xc
        case 132://0x84
        case 188://0xbc
        case 190://0xbe
        	loginHandler.handle(id, abyte0, j);
        	break;

        // Ids 92 and 162 go to the updown handler; MessageHandler.dispatchToUi treats replies with
        // those expected ids specially, casting them to FlagResultMsg and DetailReply.
        case 14://0xe
        case 16://0x10
        case 92://0x5c
        case 162://0xa2
        case 10202://0x27da
        	updownHandler.handle(id, abyte0, j);
        	break;

        	
        	/*本人家园*/
        case 18://0x12
        case 20://0x14
        case 22://0x16
        case 24://0x18
        case 26://0x1a
        case 32://0x20
        case 34://0x22
        case 36://0x24
        case 50://0x32
        case 54://0x36
        case 60://0x3c
        case 62://0x3e
        case 116://0x74
        case 128://0x80
        case 130://0x82
        case 134://0x86
        case 136://0x88
        case 140://0x8c
        case 142://0x8e
        case 144://0x90
        case 160://0xa0
        case 170://0xaa
		case 172://0xac
		case 206://0xce
			homeHandler.handle(id, abyte0, j);
        	break;
        
        case 48://0x30
        case 146://0x92
        case 192://0xc0
        case 194://0xc2
        case 196://0xc4
        case 198://0xc6
        case 200://0xc8
        	infoHandler.handle(id, abyte0, j);
        	break;
        	
        	
        	/*明信片handler*/
        case 94://0x5e
        case 148://0x94
        case 150://0x96
        case 152://0x98
        case 154://0x9a
        case 156://0x9c
        case 158://0x9e
        	postcardHandler.handle(id, abyte0, j);
        	break;
        
        case 96://0x60
        case 102://0x66
        case 104://0x68
        case 126://0x7e
        case 138://0x8a
        case 166://0xa6
        case 168://0xa8
        case 174://0xae
        case 204://0xcc
        case 208://0xd0
        	meeHandler.handle(id, abyte0, j);
        	break;

        	/*M花园*/
        case 176://0xb0
       	// 0xca (202) joins the garden group; it is the only case written in hex.
       	case 178://0xb2
       	case 180://0xb4
       	case 182://0xb6
       	case 184://0xb8
       	case 186://0xba
       	case 0xca:
       		gardenHandler.handle(id, abyte0, j);
    	break;
    	
            /* error handle*/
        default:
        	Logger.log("msg error!Reason:id " + id + " is invalid.");
        break;
        }
    }
}
