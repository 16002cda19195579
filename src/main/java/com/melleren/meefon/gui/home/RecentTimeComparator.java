/*
 * Sorts FriendInfo by rank, highest first. Example: ranks 40 and 25 compare as 25 - 40 = -15,
 * which places 40 before 25.
 */
package com.melleren.meefon.gui.home;

import java.util.Comparator;

import com.melleren.meefon.model.FriendInfo;

final class RecentTimeComparator implements Comparator {

    RecentTimeComparator(FriendListPanel hwcv) {
        owner = hwcv;
    }
    @Override
    public final int compare(Object obj, Object obj1) {
        FriendInfo hwi1 = (FriendInfo) obj;
        FriendInfo hwi2 = (FriendInfo) obj1;
        return hwi2.getRank() - hwi1.getRank();
    }

    private final FriendListPanel owner;

}
