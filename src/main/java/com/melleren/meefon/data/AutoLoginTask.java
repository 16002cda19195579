/*
 * Periodic job that SessionManager schedules. While a client is bound or notifications are
 * enabled, it sends the home refresh for the stored screen once a login profile exists. When there
 * is no profile and no client is bound, it calls isPersonalReady and requests a login.
 */
package com.melleren.meefon.data;

import android.util.Log;

import com.melleren.meefon.gui.ResultListener;

import java.util.TimerTask;

final class AutoLoginTask extends TimerTask {
   final SessionManager owner;
   /**
    * restartTimer compares this value to decide whether the running task can be reused.
    */
   public int intervalSeconds = 30;
   public ResultListener targetScreen = null;

   private AutoLoginTask(SessionManager sessionManager) {
      this.owner = sessionManager;
   }

   AutoLoginTask(SessionManager sessionManager, byte unused) {
      this(sessionManager);
   }

   @Override
   public final void run() {
      if(this.owner.service.isBound() || this.owner.getSettings().getSettings().isNotify()) {
         if(this.owner.getServerInfo() != null) {
            this.owner.locationTracker.sendHomeInit(this.targetScreen);
         } else if(!this.owner.service.isBound()) {
            this.owner.isPersonalReady();
            this.owner.locationTracker.requestLogin(0, null);
            Log.e("WCLogTag", "Auto Login");
         }
      }

   }
}
