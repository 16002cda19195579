/*
 * Declares a single no-argument callback, onTrigger, used to signal that an event happened.
 */
package com.melleren.meefon.widget;

public interface Callback2
{
	public abstract void onTrigger();
}
