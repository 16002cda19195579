/*
 * Listens for broadcasts with the action com.melleren.meefon.addFriend. When such an intent
 * carries a Message under the "data" extra, it asks the owning MeeTraceView to remove every item
 * whose id equals that message's arg1.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class AddFriendReceiver extends BroadcastReceiver {	
	final MeeTraceView owner;
	
	private AddFriendReceiver(final MeeTraceView owner) {
		this.owner = owner;
	}
	
	// The byte parameter is unused; it only gives access to the private constructor.
	AddFriendReceiver(final MeeTraceView owner, final byte b) {
		this(owner);
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		if (intent.getAction().equals("com.melleren.meefon.addFriend")) {
			// Intents with any other action, or with no Message under "data", leave the owner
			// unchanged.
			final Message message = (Message)intent.getParcelableExtra("data");
			if (message != null) {
				this.owner.removeItemsById(message.arg1);
			}
		}
	}
}
