/*
 * Runs the popup menu choice for the friend selected in HomeView. A choice either opens a view
 * with the selected item or with data built from it, or removes the friend. Only ids 0, 1, 3, 4
 * and 5 do anything; any other id returns at once.
 */
package com.melleren.meefon.gui.home;

import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.gui.postCard.ValuePair;

final class HomeViewActionHandler implements ItemSelectListener {
    final HomeView homeView;

    HomeViewActionHandler(HomeView homeView) {
        this.homeView = homeView;
      }

    @Override
    public final void onItemSelected3(MenuItem2 paramMenuItem2) {
      switch (paramMenuItem2.getId())
      {
      case 0:
    	homeView.getSession();
    	UiController.openView(11, 1, homeView.selectedItem, 5, homeView);
        return;
      case 1:
        // With no selection the choice is ignored. Otherwise the selected item's level decides the
        // view: a level equal to the member id opens 33, and any other level opens 10.
        if (homeView.selectedItem != null)
          {
            if (homeView.selectedItem.getLevel() == homeView.getBusinessLayer().getMemberId())
            {
            	homeView.getSession();
            	UiController.openView(33, 1, homeView.selectedItem, homeView);
            } else {
            	homeView.getSession();
            	UiController.openView(10, 1, homeView.selectedItem, homeView);
            }
          }
        return;
        case 3:
            if (homeView.selectedItem != null) {
            	// The active flag is packed as a byte, 1 for active and 0 otherwise, beside the
            	// other fields of the selected item.
            	PropInfo localPropInfo = new PropInfo(homeView.selectedItem.getLevel(), 
            		homeView.selectedItem.getNameA(), homeView.selectedItem.getNickname(), homeView.selectedItem.getStatus(), 
                        (byte)(homeView.selectedItem.isActive() ? 1 : 0), homeView.selectedItem.getWeight(), 
                        homeView.selectedItem.getNameB());
            	homeView.getSession();
            	UiController.openView(35, 1, localPropInfo, homeView);
            }
            return;
        case 4:
        	this.homeView.removeSelectedFriend();
            return;
        case 5:
            if (homeView.selectedItem != null) {
            	ValuePair localValuePair = new ValuePair();
            	// The selected item's level goes in as the count and its nickname as the label.
            	localValuePair.count = homeView.selectedItem.getLevel();
            	localValuePair.label = homeView.selectedItem.getNickname();
            	homeView.getSession();
            	UiController.openView(58, 1, localValuePair, homeView);
            }
            return;
        default:
            return;
        }
    }
}
