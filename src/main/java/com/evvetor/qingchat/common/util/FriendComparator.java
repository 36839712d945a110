/*
 * Sorts Friend entries by a three-tier rank on their letters field, then by plain string order
 * within the middle tier.
 */
package com.evvetor.qingchat.common.util;

import com.evvetor.qingchat.contacts.bean.Friend;

import java.util.Comparator;

/**
 * Orders friends by their index letter: "@" first, "#" last, the rest A-Z.
 */
public class FriendComparator implements Comparator<Friend> {
    /**
     * The comparator holds no state, so one shared instance serves every sort.
     */
    private static final FriendComparator instance = new FriendComparator();

    public static FriendComparator getInstance() {
        return instance;
    }

    @Override
    public int compare(Friend lhs, Friend rhs) {
        // Different ranks return their difference, e.g. "@" against "B" gives 0 - 1 = -1. Equal
        // ranks fall back to case-sensitive String.compareTo.
        return rank(lhs.letters) != rank(rhs.letters) ? rank(lhs.letters) - rank(rhs.letters)
                : lhs.letters.compareTo(rhs.letters);
    }

    private static int rank(String letters) {
        return "@".equals(letters) ? 0 : "#".equals(letters) ? 2 : 1;
    }
}
