/*
 * Turns taps on the bottom bar's buttons, identified by view ids 1 to 5, into
 * UiController.openView calls, each with its own screen number. It does nothing when the tapped
 * tab is already the owner's selected one. A 0 or 1 flag is passed, worked out by comparing the
 * owner's selectedIndex with the tapped id. The garden tap also raises the settings' update count
 * and records a traffic event.
 */
package com.melleren.meefon.widget;

import android.app.Activity;
import android.view.View;

import com.melleren.meefon.data.DataManager;
import com.melleren.meefon.gui.UiController;

final class BottomBarClickListener
      implements
         View.OnClickListener {

   final BottomBar owner;

   BottomBarClickListener(BottomBar o) {
      owner = o;
   }

   @Override
   public final void onClick(View v) {
      int id = v.getId();
      switch (id) {
         case 1 :
            if (owner.selectedIndex != 1) {
               // Unlike the other tabs, this gives 1 only when no tab is selected (an index of 0
               // or less, such as the default -1); from any tab it gives 0.
               int up = owner.selectedIndex > 0 ? 0 : 1;
               // owner.context must be an Activity, or this cast throws ClassCastException.
               UiController.getInstance().openView(9, up, null,
                     (Activity) owner.context);
            }
            break;
         case 2 :
            if (owner.selectedIndex != 2) {
               // Gives 1 when the current index is lower than the tapped one: coming from tab 1 or
               // from -1 it is 1, and from tab 4 it is 0.
               int up = owner.selectedIndex < 2 ? 1 : 0;
               UiController.getInstance().openView(43, up, null,
                     (Activity) owner.context);
            }
            break;
         case 3 :
            if (owner.selectedIndex != 3) {
               int up = owner.selectedIndex < 3 ? 1 : 0;
               UiController.getInstance().openView(8, up, null,
                     (Activity) owner.context);
            }
            break;
         case 4 :
            // This count is raised on every garden tap with a count of zero or less, even when the
            // garden tab is already selected.
            DataManager mDataManager = UiController.getInstance().getBusinessLayer().getSettings();
            if (mDataManager.getSettings().getUpdateCount() <= 0) {
               mDataManager.getSettings().incrementUpdateCount();
            }

            if (owner.selectedIndex != 4) {
               int up = owner.selectedIndex < 4 ? 1 : 0;
               // The event is recorded only when the garden screen is actually opened, not when
               // the already-selected garden tab is tapped.
               UiController.getInstance().getBusinessLayer().getTrafficMonitor().addEvent(72, 1);
               UiController.getInstance().openView(72, up, null,
                     (Activity) owner.context);
            }
            break;
         case 5 :
            if (owner.selectedIndex != 5) {
               int up = owner.selectedIndex < 5 ? 1 : 0;
               UiController.getInstance().openView(33, up, null,
                     (Activity) owner.context);
            }

            break;
      }
   }
}
