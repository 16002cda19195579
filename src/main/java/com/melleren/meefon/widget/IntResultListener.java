/*
 * Callback interface that receives a single int result.
 */
package com.melleren.meefon.widget;

public interface IntResultListener {
	void onResult(int ret);
}
