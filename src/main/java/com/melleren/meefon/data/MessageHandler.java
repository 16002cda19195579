/*
 * Base for the id-specific handlers: a subclass decodes a buffer into a ServerMessage with
 * decodeMessage, then hands it to dispatchToUi, which attaches the pending result listener and
 * posts the message to the UI controller.
 */
package com.melleren.meefon.data;

import android.os.Message;

import com.melleren.meefon.gui.ResultListener;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.model.DetailReply;
import com.melleren.meefon.model.FlagResultMsg;
import com.melleren.meefon.model.ServerMessage;
import com.melleren.meefon.widget.Logger;

public abstract class MessageHandler
{
	
    public abstract void handle(int i, byte[] abyte, int j);

    protected SessionManager app;		// The application data manager instance
    
	public MessageHandler(SessionManager sessionmanager) {
        app = sessionmanager;
    }

    public abstract void reset();
 
    /**
     * The listener is polled with a success flag that is false only for a failed DetailReply (id
     * 162) or an unverified FlagResultMsg (id 92), and true otherwise. Nothing reaches the UI
     * while the service is unbound, even though the listener has already been polled.
     */
    protected final void dispatchToUi(ServerMessage servermessage) {
        int msg_resp_id = servermessage.getExpectedId(); 
        ResultListener listener = null;
        if(msg_resp_id == 162){
        	if(!((DetailReply)servermessage).isSucceeded())
            	listener = app.pollResult(servermessage.getStatus(), false);
            else
				listener = app.pollResult(servermessage.getStatus(), true);
        } else if(msg_resp_id == 92) {
        	if(!((FlagResultMsg)servermessage).isVerified()) 
            	listener = app.pollResult(servermessage.getStatus(), false);
            else
				listener = app.pollResult(servermessage.getStatus(), true);
        } else {
        	listener = app.pollResult(servermessage.getStatus(), true);
        }
        servermessage.setScreen(listener);

        Message msg = new Message();
        msg.what = 0;
        msg.arg1 = servermessage.getExpectedId();
        msg.arg2 = servermessage.getFlags();
        msg.obj = servermessage;
        if (app.getService().isBound())
            UiController.getInstance().dispatchMessage(msg);
    }

    /**
     * A non-negative getCode marks an encrypted message: before decode reads the buffer, it is
     * passed to XorCipher.decrypt with that offset, the length minus one and the user name. A -1
     * from decode is only logged.
     */
    protected final void decodeMessage(ServerMessage servermessage, byte[] abyte0, int i) {
        assert servermessage != null;
        int j = servermessage.getCode();
        if(j >= 0)
        {
        	XorCipher.decrypt(abyte0, j, i - 1, app.getUserName());
        }
        i = servermessage.decode(abyte0);
        if(-1 == i){
        	Logger.log("Decode msg error");
        }
    }
}
