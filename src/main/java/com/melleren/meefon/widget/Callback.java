/*
 * Listener interface with a single no-argument method, onFinished.
 */
package com.melleren.meefon.widget;

public abstract interface Callback
{
  public abstract void onFinished();
}
