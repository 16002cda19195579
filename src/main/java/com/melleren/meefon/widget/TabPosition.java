/*
 * Names which TabBar button was selected: the left, center or right one.
 */
package com.melleren.meefon.widget;

/**
 * <p><b>标题：TabPosition</b></p>
 * <p>说明：左中右标签</p>
 */
public enum TabPosition {

	LeftTab,
	CenterTab,
	RightTab
}
