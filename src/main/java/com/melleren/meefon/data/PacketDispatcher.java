/*
 * Routes incoming packets by type code to the model class that decodes them: each handled code
 * builds a new model object, fills it from data starting at offset through decodeMessage, and
 * passes it to dispatchToUi. Codes outside the five cases match no branch and are dropped without
 * any notice.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.DetailReply;
import com.melleren.meefon.model.DownloadFileResponse;
import com.melleren.meefon.model.FlagResultMsg;
import com.melleren.meefon.model.LevelMsg;
import com.melleren.meefon.model.ScoreResponse;

public final class PacketDispatcher extends MessageHandler {

    public PacketDispatcher(final SessionManager session) {
        super(session);
    }

    @Override
    public final void handle(final int msto_UIType, final byte[] data, final int offset) {
        switch (msto_UIType) {
        case 14:
            ScoreResponse score = new ScoreResponse();
            decodeMessage(score, data, offset);
            dispatchToUi(score);
            break;

        case 16:
            LevelMsg level = new LevelMsg();
            decodeMessage(level, data, offset);
            dispatchToUi(level);
            break;

        case 92:
        	FlagResultMsg flag = new FlagResultMsg();
            decodeMessage(flag, data, offset);
            dispatchToUi(flag);
            break;
            
        case 162:
        	DetailReply detail = new DetailReply();
            decodeMessage(detail, data, offset);
            dispatchToUi(detail);
            break;
            
        case 10202:
            DownloadFileResponse downloadRes = new DownloadFileResponse();
            decodeMessage(downloadRes, data, offset);
            dispatchToUi(downloadRes);
            break;
            
        }
    }

    /**
     * Keeps no per-session state of its own, so there is nothing to clear here.
     */
    @Override
    public final void reset() {
    }
}
