/*
 * Reacts to two app broadcasts for HomeView. A recommend broadcast refreshes the list when its
 * refresh extra is true. A delete-friend broadcast removes the friend whose id is in arg1 of the
 * Message carried as the data extra. Other actions change nothing.
 */
package com.melleren.meefon.gui.home;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

final class HomeViewBroadcastReceiver extends BroadcastReceiver {
    final HomeView homeView;

    HomeViewBroadcastReceiver(HomeView homeView) {
        super();
        this.homeView = homeView;
        }

	@Override
    public final void onReceive(Context paramContext, Intent paramIntent) {
        String str = paramIntent.getAction();
        if (str.equals("com.melleren.meefon.recommed"))
        {
          // The extra defaults to false, so a broadcast without it causes no refresh.
          if (paramIntent.getBooleanExtra("refresh", false))
        	  this.homeView.pullToRefresh();
        }
        else if (str.equals("com.melleren.meefon.del_friend"))
        {
          Message localMessage = (Message)paramIntent.getParcelableExtra("data");
          if (localMessage != null)
        	  this.homeView.removeFriend(localMessage.arg1);
        }
        else
        {
          str.equals("");
        }
      }
}
