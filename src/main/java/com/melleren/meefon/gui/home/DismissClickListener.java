/*
 * Closes the given scratch dialog whenever the view it is attached to is clicked.
 */
package com.melleren.meefon.gui.home;

import android.view.View;

final class DismissClickListener implements View.OnClickListener {
   final ScratchDialogView dialog;

   DismissClickListener(ScratchDialogView dialog) {
      this.dialog = dialog;
   }

   @Override
   public void onClick(View v) {
      dialog.dismiss();
   }

}
