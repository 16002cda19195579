/*
 * Notified per list item, both after saving and on failure.
 */
package com.melleren.meefon.gui.loader;

import java.util.List;

public interface ListCallback
{
	public void onLoaded(int imgType, String flag, List owners);
}
