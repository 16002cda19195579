/*
 * Per-part outcome passed to batch callbacks through onResultWithStatus.
 */
package com.melleren.meefon.gui.loader;

public enum LoadResult
{
	Failed,
	Success
}
