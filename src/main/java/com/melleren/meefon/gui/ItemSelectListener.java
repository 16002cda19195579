/*
 * Callback that GridMenuView and ListMenuView invoke with the MenuItem2 the user picked.
 */
package com.melleren.meefon.gui;

public interface ItemSelectListener {
	
	public void onItemSelected3(MenuItem2 item);
}
