/*
 * Callback that SwitchView calls with the new checked state when a touch lift changes it.
 */
package com.melleren.meefon.widget;

public interface ToggleListener
{
	void onToggle(boolean isChecked);
}
