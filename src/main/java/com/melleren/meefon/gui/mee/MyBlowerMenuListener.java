/*
 * Handles the blower list's long-press menu using the list view's currentBlower. Menu id 0 opens
 * the same view with the same arguments as a tap. Id 1 shows a delete confirmation whose answer
 * goes to sendCallback. Any other id is ignored.
 */
package com.melleren.meefon.gui.mee;

import com.melleren.meefon.R;
import com.melleren.meefon.gui.ItemSelectListener;
import com.melleren.meefon.gui.MenuItem2;
import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DialogHelper;

final class MyBlowerMenuListener
  implements ItemSelectListener
{
  final MyBlowerListView view;

  MyBlowerMenuListener(MyBlowerListView paramMyBlowerListView)
  {
    this.view = paramMyBlowerListView;
  }

  @Override
  public final void onItemSelected3(MenuItem2 paramMenuItem2) {
    switch (paramMenuItem2.getId()) {
    case 0:
      this.view.getSession();
      UiController.openView(11, 1, this.view.currentBlower, 13, this.view);
      break;
    case 1:
      DialogHelper.showResChoiceDialog(0, this.view, R.string.delete_my_blower_tips, R.string.button_ok, R.string.button_cancel, this.view.sendCallback);
      break;
    }
  }
}
