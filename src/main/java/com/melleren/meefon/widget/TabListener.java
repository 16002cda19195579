/*
 * Callback through which TabBar reports each selection, including repeated clicks on the active
 * tab.
 */
package com.melleren.meefon.widget;

/**
 * <p><b>标题：TabListener</b></p>
 * <p>说明：左中右标签</p>
 */
public interface TabListener {

	public void onTabSelected(TabPosition position);
}
