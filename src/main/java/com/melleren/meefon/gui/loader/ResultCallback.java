/*
 * Receives images for result requests through onResult and parts for batch requests through
 * onResultWithStatus; failures arrive with a null binder.
 */
package com.melleren.meefon.gui.loader;

import com.melleren.meefon.model2.ImageBinder;

import java.util.List;

public interface ResultCallback
{
	public void onResult(ImageBinder binder, int imgType, String flag, List owners);
	public void onResultWithStatus(LoadResult status, ImageBinder binder, String flag, List owners);
}
