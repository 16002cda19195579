/*
 * Notified by LocationHelper.clearCallback, which fires it once and then drops it.
 */
package com.melleren.meefon.data;

public interface LocateCallback{
	void onLocateFail();
}
