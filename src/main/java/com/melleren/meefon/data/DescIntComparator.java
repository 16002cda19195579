/*
 * Orders boxed Integer values from largest to smallest: compare returns the second value minus the
 * first, so 3 against 7 gives 4.
 */
package com.melleren.meefon.data;

import java.util.Comparator;

final class DescIntComparator implements Comparator {
    final FriendManager owner;

    DescIntComparator(FriendManager manager) {
        owner = manager;
    }

    @Override
    public final int compare(Object t1, Object t2) {
        return ((Integer) t2).intValue() - ((Integer) t1).intValue();
    }
}
