/*
 * Callback interface with a single no-argument method, onComplete, for implementers to supply.
 */
package com.melleren.meefon.widget;

public abstract interface Action
{
  public abstract void onComplete();
}
