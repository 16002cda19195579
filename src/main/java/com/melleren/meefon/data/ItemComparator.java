/*
 * Sorts AccountInfo objects by record id, highest first: compare returns the second id minus the
 * first, so ids 5 and 9 give 4.
 */
package com.melleren.meefon.data;

import com.melleren.meefon.model.AccountInfo;

import java.util.Comparator;

final class ItemComparator implements Comparator {
    final FriendManager owner;

	ItemComparator(FriendManager manager) {
        owner = manager;
    }

    @Override
    public final int compare(Object t1, Object t2) {
    	AccountInfo accountinfo = (AccountInfo) t1;
    	AccountInfo accountinfo1 = (AccountInfo) t2;
        return accountinfo1.getRecordId() - accountinfo.getRecordId();
    }
}
