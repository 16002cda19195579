/*
 * Runs after the password-change success toast: its onDone finishes the password view's activity
 * through UiController.finishActivity, ending the screen once the user has seen the message.
 */
package com.melleren.meefon.gui.mee;

import android.app.Activity;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class UpdatePasswordCallback
  implements DoneCallback
{
  final UpdatePasswordView view;

  UpdatePasswordCallback(UpdatePasswordView paramUpdatePasswordView)
  {
    this.view = paramUpdatePasswordView;
  }

  @Override
  public final void onDone()
  {
    this.view.getSession();
    UiController.finishActivity((Activity) this.view);
  }
}
