/*
 * Hands each message to UiController.dispatchToView, then discards queued messages sharing its
 * what and clears that what from pendingMessages, collapsing duplicates into one dispatch.
 */
package com.melleren.meefon.gui;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler
{
    final UiController manager;
    
    MessageHandler(UiController uicontroller)
    {
        manager = uicontroller;
    }

    @Override
    public final void handleMessage(Message message)
    {
        manager.dispatchToView(message);
        removeMessages(message.what);
        manager.pendingMessages.remove(Integer.valueOf(message.what));
    }
}
