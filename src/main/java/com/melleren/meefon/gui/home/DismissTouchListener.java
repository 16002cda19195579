/*
 * Closes the scratch dialog on every touch event and returns false, so the view still handles the
 * event itself.
 */
package com.melleren.meefon.gui.home;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener{
   final ScratchDialogView dialog;
   
   DismissTouchListener(ScratchDialogView dialog){
      this.dialog = dialog;
   }
   @Override
   public boolean onTouch(View v, MotionEvent event) {
      dialog.dismiss();
      return false;
   }

}
