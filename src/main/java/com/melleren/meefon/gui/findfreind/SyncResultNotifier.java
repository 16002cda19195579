/*
 * Runnable posted to the session that shows one toast on the listener's MeeTraceView after a
 * failed sync, chosen by syncId and errorCode.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.R;

final class SyncResultNotifier
    implements Runnable
{

    private final byte syncId;
    private final int errorCode;
    /**
     * Used only for its trace field, which hosts the toast and supplies the message resources.
     */
    final TraceSyncListener owner;

    SyncResultNotifier(TraceSyncListener traceSyncListener, byte syncType, int errCode)
    {
    	owner = traceSyncListener;
        syncId = syncType;
        errorCode = errCode;
    }

    @Override
    public final void run()
    {
    	// For sync types 0 and 1, error code 21327 or 21315 picks the token-expired text and any
    	// other code picks the general failure text; type 2 ignores the code, and other types show
    	// nothing.
    	if (syncId == 0) {
    		if (errorCode == 21327 || errorCode == 21315) {
    			MeeTraceView.showToast(owner.trace, owner.trace.getResources().getString(R.string.sina_sync_token_expired));
    		} else {
    			MeeTraceView.showToast(owner.trace, owner.trace.getResources().getString(R.string.sina_sync_failure));
    		}
    	} else if (syncId == 1) {
            if (errorCode == 21327 || errorCode == 21315) {
            	MeeTraceView.showToast(owner.trace, owner.trace.getResources().getString(R.string.sohu_sync_token_expired));
            }else {
            	MeeTraceView.showToast(owner.trace, owner.trace.getResources().getString(R.string.sohu_sync_failure));
            }
        } else if (syncId == 2) {
        	MeeTraceView.showToast(owner.trace, owner.trace.getResources().getString(R.string.qq_sync_failure));
        }
    }
}
