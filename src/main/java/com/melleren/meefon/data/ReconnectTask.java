/*
 * Job that SessionManager.scheduleReconnect posts with a delay to retry startExtLib without
 * forcing it.
 */
package com.melleren.meefon.data;

final class ReconnectTask implements Runnable {
   final SessionManager owner;

   ReconnectTask(SessionManager sessionManager) {
      this.owner = sessionManager;
   }

   @Override
   public final void run() {
      this.owner.startExtLib(false);
   }
}
