/*
 * Orders UserInfo2 objects by getLevel() from highest to lowest.
 */
package com.melleren.meefon.gui.garden;

import com.melleren.meefon.model.UserInfo2;

import java.util.Comparator;

/**
 * 用户信息比较器。
 */
final class HoneyExciseComparator implements Comparator<Object> {
	
	final HoneyExciseView honeyExciseView;
	
	/**
	 * Constructor.
	 */
	HoneyExciseComparator(final HoneyExciseView honeyExciseView) {
		this.honeyExciseView = honeyExciseView;
	}

	public final int compare(final Object object1, final Object object2) {
        UserInfo2 info1 = (UserInfo2) object1;
        UserInfo2 info2 = (UserInfo2) object2;
        // Subtracting first from second gives a descending order. For example, level 3 against
        // level 7 gives 7 - 3 = 4, so the level-7 entry sorts first.
        return info2.getLevel() - info1.getLevel();
	}
}
