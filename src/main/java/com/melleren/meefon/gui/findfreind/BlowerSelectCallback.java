/*
 * Returns the blower view's blow value to the caller as the "info" extra on the view's own intent,
 * then finishes that activity.
 */
package com.melleren.meefon.gui.findfreind;

import android.app.Activity;
import android.content.Intent;

import com.melleren.meefon.gui.UiController;
import com.melleren.meefon.widget.DoneCallback;

final class BlowerSelectCallback
  implements DoneCallback
{
  final MeeBlowerView blowerView;

  BlowerSelectCallback(MeeBlowerView paramMeeBlowerView)
  {
    this.blowerView = paramMeeBlowerView;
  }

  @Override
  public final void onDone()
  {
    Intent localIntent = this.blowerView.getIntent();
    localIntent.putExtra("info", this.blowerView.blow);
    // -1 is Activity.RESULT_OK, so the caller sees a successful result carrying that extra.
    this.blowerView.setResult(-1, localIntent);
    this.blowerView.getSession();
    UiController.finishActivity((Activity)this.blowerView);
  }
}
