/*
 * Listens for the add-friend broadcast and removes the friend it names from the city view.
 */
package com.melleren.meefon.gui.findfreind;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.Message;

import com.melleren.meefon.model.FriendInfo;

final class CityAddFriendReceiver extends BroadcastReceiver
{
  final MeeCityView cityView;

  CityAddFriendReceiver(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onReceive(Context paramContext, Intent paramIntent)
  {
    if (paramIntent.getAction().equals("com.melleren.meefon.addFriend"))
    {
      Message localMessage = (Message)paramIntent.getParcelableExtra("data");
      // The "data" Message is only checked for presence; the friend actually removed comes from
      // the separate "msg" serializable extra, and nothing happens if either extra is missing.
      if (localMessage != null)
      {
        FriendInfo localFriendInfo = (FriendInfo)paramIntent.getSerializableExtra("msg");
        if (localFriendInfo != null)
          this.cityView.removeFriend(localFriendInfo.getId());
      }
    }
  }
}
