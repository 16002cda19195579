/*
 * Turns a menu choice about the city view's selected friend into an action: id 0 opens view 10
 * with the friend as an AccountInfo, id 1 either adds the friend or opens view 69, and id 2 opens
 * view 35 with a PropInfo. The three handled ids all read cityView.selectedFriend, so it has to be
 * set before a choice arrives.
 */
package com.melleren.meefon.gui.findfreind;

import com.melleren.meefon.data.RelationType;
import com.melleren.meefon.model.AccountInfo;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.home.PropInfo;

final class CityActionListener
  implements ItemSelectListener
{
  final MeeCityView cityView;

  CityActionListener(MeeCityView paramMeeCityView)
  {
    this.cityView = paramMeeCityView;
  }

  @Override
  public final void onItemSelected3(MenuItem2 paramMenuItem2)
  {
    switch (paramMenuItem2.getId())
    {
    case 0:
    {
      // Selecting oneself opens the own page instead of a profile
      if (this.cityView.getBusinessLayer().getMemberId() == this.cityView.selectedFriend.getId())
      {
        this.cityView.getSession();
        // No payload is passed when the member is the selected friend.
        UiController.openView(33, 1, null, this.cityView);
        break;
      }
      // The friend's fields land under other setter names: id goes to level, nickname to nameA,
      // gender to status and text to nickname; case 1 repeats this mapping.
      AccountInfo localAccountInfo2 = new AccountInfo();
      localAccountInfo2.setLevel(this.cityView.selectedFriend.getId());
      localAccountInfo2.setNameA(this.cityView.selectedFriend.getNickname());
      localAccountInfo2.setStatus(this.cityView.selectedFriend.getGender());
      localAccountInfo2.setNickname(this.cityView.selectedFriend.getText());
      this.cityView.getSession();
      UiController.openView(10, 1, localAccountInfo2, this.cityView);
      break;
    }
    case 1:
    {
      RelationType localRelationType = this.cityView.getSession().getBusinessLayer().getRelation(this.cityView.selectedFriend.getId());
      // Only a HoneyToMeRelation adds the friend in place; any other relation, null included,
      // falls through to opening view 69 with the same account details.
      if (RelationType.HoneyToMeRelation == localRelationType)
      {
        this.cityView.addSelectedFriend();
        break;
      }
      AccountInfo localAccountInfo1 = new AccountInfo();
      localAccountInfo1.setLevel(this.cityView.selectedFriend.getId());
      localAccountInfo1.setNameA(this.cityView.selectedFriend.getNickname());
      localAccountInfo1.setStatus(this.cityView.selectedFriend.getGender());
      localAccountInfo1.setNickname(this.cityView.selectedFriend.getText());
      this.cityView.getSession();
      UiController.openView(69, 1, localAccountInfo1, this.cityView);
      break;
    }
    case 2:
    {
      // PropInfo takes its arguments in this order: id, nickname, display name (text), gender, vip level, age,
      // province.
      PropInfo localPropInfo = new PropInfo(this.cityView.selectedFriend.getId(), this.cityView.selectedFriend.getNickname(), this.cityView.selectedFriend.getText(), this.cityView.selectedFriend.getGender(), this.cityView.selectedFriend.getVipLevel(), this.cityView.selectedFriend.getAge(), this.cityView.selectedFriend.getProvince());
      this.cityView.getSession();
      UiController.openView(35, 1, localPropInfo, this.cityView);
      break;
    }
    // Other menu ids do nothing.
    default:
      break;
    }
  }
}
