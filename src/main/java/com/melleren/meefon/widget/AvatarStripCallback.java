/*
 * Receives avatar strip events: list changed, deletion requested by 0-based index, add tapped.
 */
package com.melleren.meefon.widget;

public abstract interface AvatarStripCallback
{
  public abstract void onAvatarsChanged();

  public abstract void onAvatarDeleteRequested(int paramInt);

  public abstract void onAddRequested();
}
